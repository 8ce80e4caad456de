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

    /** the worker's messages of one type, newest first */
    private static List<State.Msg> ofType(State.Worker w, int type) {
        List<State.Msg> of = new ArrayList<>();
        for (State.Msg m : w.messages) if (m.propelType == type) of.add(0, m);
        of.sort((a, b) -> b.createTime.compareTo(a.createTime));
        return of;
    }

    static void register(StubServer s) {
        s.route("/message/messageserver/message/alert", r -> {
            State.Worker w = r.worker();
            List<Object> list = new ArrayList<>();
            for (int type : TYPES) {
                int unread = 0;
                List<State.Msg> of = ofType(w, type);
                for (State.Msg m : of) unread += m.propelRead;
                list.add(map("propelType", type, "propelReadCount", unread, "propelRemarks", of.isEmpty() ? null : of.get(0).propelRemarks));
            }
            return list;
        });
        s.route("/message/messageserver/workid", r -> {
            State.Worker w = r.worker();
            int type = r.num("propelType", 310);
            List<Object> list = new ArrayList<>();
            for (State.Msg m : ofType(w, type)) {
                list.add(map("propelId", m.propelId, "propelType", m.propelType, "createTime", m.createTime,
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
