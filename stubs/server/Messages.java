package server;

import static server.StubServer.map;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the server stand-in: the worker's messages of the three types (310 orders, 320 money,
 * 330 system): the summary per type with its unread count, the list of one type (read once
 * listed), and delete.
 */
final class Messages {

    private static final int[] TYPES = {310, 320, 330};

    private Messages() {
    }

    static void register(StubServer s) {
        s.route("/message/messageserver/message/alert", r -> {
            State.Worker w = r.worker();
            List<Object> list = new ArrayList<>();
            for (int type : TYPES) {
                int unread = 0;
                String latest = null;
                for (State.Msg m : w.messages) {
                    if (m.propelType != type) continue;
                    unread += m.propelRead;
                    latest = m.propelRemarks;
                }
                list.add(map("propelType", type, "propelReadCount", unread, "propelRemarks", latest));
            }
            return list;
        });
        s.route("/message/messageserver/workid", r -> {
            State.Worker w = r.worker();
            int type = r.num("propelType", 310);
            List<Object> list = new ArrayList<>();
            for (State.Msg m : w.messages) {
                if (m.propelType != type) continue;
                list.add(0, map("propelId", m.propelId, "propelType", m.propelType, "createTime", m.createTime,
                        "propelRemarks", m.propelRemarks, "propelRead", m.propelRead));
                m.propelRead = 0;
            }
            return list;
        });
        s.route("/message/messageserver/message/delete", r -> {
            State.Worker w = r.worker();
            String id = r.need("propelId", "消息id不能为空");
            if (!w.messages.removeIf(m -> id.equals(m.propelId))) throw new StubServer.Refused(1, "消息不存在");
            return null;
        });
    }
}
