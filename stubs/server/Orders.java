package server;

import static server.StubServer.map;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Part of the server stand-in: service orders (measure 0, install 1, delivery 2) and their states
 * as in the app's Constant.ServiceStatus: 2 to receive -> 3 taken, then
 * measure 8 measuring -> (photos) 9 -> 5 finished;
 * install 11 -> (prepare photos) 12 -> 13 working -> (site photos) 14 -> (finish photos) 4 to confirm;
 * delivery 27 picked up -> (photos) 28 on the way -> 29 arrived -> (photos) 30 -> 5 finished;
 * 6 cancelled with a reason. A finished order pays its fee into the worker's balance.
 * Orders to receive are either dispatched to a worker or in the pool, offered to every certified
 * worker taking orders who has the order's skill. Also: the list counts, unread orders, the home
 * feed, service records and install types.
 */
final class Orders {

    /** path -> {type, from status, to status} */
    private static final String[] STEPS = {
        "/worker/worker/updateMeasureOrderStart 0 3 8", "/worker/worker/updateMeasureOrderComplate 0 9 5",
        "/worker/worker/updatePrepareRoadWork 1 3 11", "/worker/worker/updateInstallOrderRoadWork 1 12 13",
        "/worker/worker/getDeliveryOrderBool 2 3 27", "/worker/worker/orderStateTodelivere 2 28 29",
        "/worker/worker/updateDeliverOrderComplate 2 30 5"};
    /** {type, picType, from status, to status} of the order photos */
    private static final int[][] PHOTOS = {{1, 1, 11, 12}, {1, 3, 13, 14}, {1, 2, 14, 4}, {0, 3, 8, 9}, {2, 1, 27, 28}, {2, 2, 29, 30}};
    private static final String[] SKILLS = {"测量", "安装", "配送"};

    private Orders() {
    }

    static void register(StubServer s) {
        s.route("/worker/worker/listOrderWorker", r -> {
            State.Worker w = r.worker();
            List<Object> items = new ArrayList<>();
            for (State.Order o : tab(r.st(), w, r.num("status", 2))) items.add(item(o, w));
            return State.page(items, r.num("pageNum", 1), r.num("pageSize", 15));
        });
        s.route("/worker/worker/getServiceDetails", r -> detail(r, visible(r, r.worker(), r.get("serviceOrderCode"))));
        s.route("/worker/orderserviceinfo/selectbyid", r -> {
            State.Worker w = r.worker();
            State.Order o = visible(r, w, r.get("id"));
            Map<String, Object> m = item(o, w);
            m.putAll(detail(r, o));
            return m;
        });
        s.route("/worker/worker/workerOrderState", Orders::take);
        s.route("/worker/worker/cancleOrder", r -> {
            State.Worker w = r.worker();
            String reason = r.need("remark", "请选择取消原因");
            State.Order o = visible(r, w, r.get("serverOrderCode"));
            if (o.status == 6) throw new StubServer.Refused(10094, "该服务单已取消");
            if (o.status != 2 && o.status != 3) throw new StubServer.Refused(1, "服务单已开始服务，不能取消");
            o.status = 6;
            o.worker = w.id;
            o.cancelReason = reason;
            w.message(310, "服务单" + o.code + "已取消：" + reason);
            w.record("取消服务单" + o.code + "：" + reason);
            return null;
        });
        for (String step : STEPS) {
            String[] p = step.split(" ");
            s.route(p[0], r -> {
                State.Worker w = r.worker();
                State.Order o = mine(r, w, r.get("serviceOrderCode"));
                if (o.type != Integer.parseInt(p[1]) || o.status != Integer.parseInt(p[2])) throw new StubServer.Refused(1, "服务单状态已变化，请刷新");
                move(r.st(), w, o, Integer.parseInt(p[3]));
                return null;
            });
        }
        s.route("/worker/worker/insertOrderPic", r -> {
            State.Worker w = r.worker();
            State.Order o = mine(r, w, r.get("serverOrderCode"));
            int picType = r.num("picType", 0);
            for (int[] p : PHOTOS) {
                if (p[0] == o.type && p[1] == picType && p[2] == o.status) {
                    attach(r, o, picType);
                    move(r.st(), w, o, p[3]);
                    return null;
                }
            }
            throw new StubServer.Refused(1, "当前状态不能上传该类照片");
        });
        s.route("/worker/worker/insertDestroyPic", r -> {
            State.Worker w = r.worker();
            State.Order o = mine(r, w, r.get("serverOrderCode"));
            if (o.status == 4 || o.status == 5 || o.status == 6) throw new StubServer.Refused(1, "服务单已结束");
            r.need("remark", "请描述您发现的问题");
            attach(r, o, r.num("picType", 4));
            w.record("服务单" + o.code + "上报问题：" + r.get("remark"));
            return null;
        });
        s.route("/worker/worker/listServiceCount", r -> {
            State.Worker w = r.worker();
            return map("pendorder", tab(r.st(), w, 2).size(), "receiptorder", tab(r.st(), w, 3).size(),
                    "distribution", tab(r.st(), w, 51).size(), "construction", tab(r.st(), w, 52).size());
        });
        s.route("/worker/worker/getUnRead", r -> {
            State.Worker w = r.worker();
            int n = 0;
            for (State.Order o : tab(r.st(), w, 2)) if (!w.seen.contains(o.code)) n++;
            return map("pendorder", n);
        });
        s.route("/worker/worker/readService", r -> {
            State.Worker w = r.worker();
            for (State.Order o : tab(r.st(), w, r.num("status", 2))) w.seen.add(o.code);
            return null;
        });
        s.route("/worker/worker/listCycleWorkerInfo", r -> {
            r.worker();
            List<State.Order> done = new ArrayList<>();
            for (State.Order o : r.st().orders) if ((o.status == 4 || o.status == 5) && o.worker != null) done.add(o);
            done.sort((a, b) -> String.valueOf(b.finishTime).compareTo(String.valueOf(a.finishTime)));
            List<Object> list = new ArrayList<>();
            for (State.Order o : done.subList(0, Math.min(20, done.size()))) {
                State.Worker x = r.st().byId(o.worker);
                boolean bulk = o.orderCode.startsWith("3");
                list.add(map("type", o.type, "isUser", bulk ? 0 : 1, "cost", bulk ? 0 : (int) Math.round(o.profit),
                        "realName", (x == null || x.realName == null ? "" : x.realName.substring(0, 1)) + "师傅"));
            }
            return list;
        });
        s.route("/worker/worker/listWorkerStatus", r -> {
            List<State.Rec> recs = new ArrayList<>(r.worker().records);
            Collections.reverse(recs);
            return State.page(recs, r.num("pageNum", 1), r.num("pageSize", 20));
        });
        s.route("/goods/goods/serviceDetails/showDetailsByType", r -> {
            List<Object> list = new ArrayList<>();
            for (State.InstallType t : r.st().installTypes) if (String.valueOf(t.type).equals(r.get("type"))) list.add(t);
            return list;
        });
    }

    /** the worker's orders of a list tab: 2 to receive, 3 taken, 51 delivering, 52 measuring/installing, 53 finished */
    static List<State.Order> tab(State st, State.Worker w, int tab) {
        List<State.Order> list = new ArrayList<>();
        for (State.Order o : st.orders) {
            boolean mine = w.id.equals(o.worker);
            boolean in;
            switch (tab) {
                case 2: in = o.status == 2 && (mine || o.worker == null && w.certified() && w.workState == 2 && w.firstSkill.contains(SKILLS[o.type])); break;
                case 3: in = mine && (o.status == 3 || o.status == 27); break;
                case 51: in = mine && Arrays.asList(28, 29, 30).contains(o.status); break;
                case 52: in = mine && Arrays.asList(8, 9, 11, 12, 13, 14).contains(o.status); break;
                case 53: in = mine && (o.status == 4 || o.status == 5); break;
                default: throw new StubServer.Refused(1, "状态错误");
            }
            if (in) list.add(o);
        }
        return list;
    }

    static int finished(State st, State.Worker w) {
        return tab(st, w, 53).size();
    }

    private static Object take(StubServer.Req r) {
        State.Worker w = r.workingWorker();
        if (!r.get("status").isEmpty() && !r.get("status").equals("3")) throw new StubServer.Refused(1, "状态错误");
        State.Order o = r.st().order(r.get("serverOrderCode"));
        if (o == null) throw new StubServer.Refused(1, "服务单不存在");
        if (o.status != 2 || o.worker != null && !o.worker.equals(w.id)) throw new StubServer.Refused(10094, "该服务单已被接单或已取消");
        o.worker = w.id;
        o.receiptTime = State.now();
        w.seen.add(o.code);
        move(r.st(), w, o, 3);
        return null;
    }

    private static void move(State st, State.Worker w, State.Order o, int status) {
        o.status = status;
        w.record("服务单" + o.code + "状态：" + status);
        if (status == 3) w.message(310, "接单成功：服务单" + o.code);
        if (status != 5) return;
        o.finishTime = State.now();
        w.income = State.money(w.income + o.profit);
        w.balance = State.money(w.balance + o.profit);
        w.bill(1, o.profit, o.finishTime);
        w.message(310, "服务单" + o.code + "已完成");
        w.message(320, "服务费" + o.profit + "元已到账");
    }

    private static void attach(StubServer.Req r, State.Order o, int picType) {
        String[] urls = r.need("imgs", "至少上传一张图片").split(",");
        for (String url : urls) {
            State.Pic p = new State.Pic();
            p.picType = picType;
            p.url = Misc.uploaded(r, url);
            p.remark = r.get("remark");
            p.time = State.now();
            o.pics.add(p);
        }
    }

    /** an order of the worker, or one in the pool it may take */
    private static State.Order visible(StubServer.Req r, State.Worker w, String code) {
        State.Order o = r.st().order(code);
        if (o == null || !w.id.equals(o.worker) && !(o.worker == null && o.status == 2)) throw new StubServer.Refused(1, "服务单不存在");
        return o;
    }

    private static State.Order mine(StubServer.Req r, State.Worker w, String code) {
        State.Order o = r.st().order(code);
        if (o == null || !w.id.equals(o.worker)) throw new StubServer.Refused(1, "服务单不存在");
        return o;
    }

    /** ReceiveOrderModel item */
    private static Map<String, Object> item(State.Order o, State.Worker w) {
        return map("id", o.id, "serverOrderCode", o.code, "serverOrderId", String.valueOf(o.id), "orderCode", o.orderCode,
                "type", o.type, "status", o.status, "profit", o.profit, "appointmentTime", o.time, "createTime", o.createTime,
                "dispatchTime", o.createTime, "receiptTime", o.receiptTime, "serviceInfo", o.info, "userName", o.customer,
                "userPhone", o.customerPhone, "userRegion", o.region, "userAddress", o.region + o.address, "workerId", Long.parseLong(w.id));
    }

    /** ServiceRecordDetailModel data */
    private static Map<String, Object> detail(StubServer.Req r, State.Order o) {
        List<Object> items = new ArrayList<>();
        for (State.Item i : o.items) items.add(map("pic", Certify.img(r, i.pic), "showName", i.name, "num", i.num, "info", i.info));
        List<Object> pics = new ArrayList<>();
        for (State.Pic p : o.pics) pics.add(map("picType", p.picType, "url", Certify.img(r, p.url), "remark", p.remark));
        return map("serviceStatus", o.status, "takeGoodStatus", o.status == 2 || o.status == 3 ? 0 : 1, "cost", o.profit,
                "code", o.code, "orderCode", o.orderCode, "type", o.type, "serviceTime", o.time, "address", o.region + o.address,
                "consigneeName", o.customer, "consigneePhone", o.customerPhone, "userRemark", o.remark, "serviceInfo", o.info,
                "getGoodsAddress", o.pickup, "getGoodsCode", o.pickupCode, "cancelReason", o.cancelReason,
                "orderServiceItems", items, "pics", pics);
    }
}
