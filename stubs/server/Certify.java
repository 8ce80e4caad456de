package server;

import static server.StubServer.map;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Part of the server stand-in: the worker's certification steps and profile: service city and
 * partner company, skills, identity, documents, emergency contact, service region, review status,
 * personal centre, phone change, rest/busy and the punch-in calendar.
 * Statuses as in the app's Constant.WorkerStatus: 100 to book, 109 booked, 102 interview failed,
 * 108 interview passed, 103 in review, 104 certified, 105 review failed, 106 frozen, 107 blacklisted,
 * 200 region change in review.
 */
final class Certify {

    private static final List<String> ID_PHOTOS = Arrays.asList("idCardFront", "idCardBack", "userWithCard");
    private static final List<String> CAR_PHOTOS = Arrays.asList("driverLicensePhoto", "minorDriverLicensePhoto", "driverPermitPhoto", "carPhoto");

    private Certify() {
    }

    static void register(StubServer s) {
        s.route("/user/workerCer/showCitiesInNormal", r -> {
            r.worker();
            List<Object> list = new ArrayList<>();
            for (State.Place p : r.st().provinces) {
                List<Object> cities = new ArrayList<>();
                for (State.Place c : p.children) cities.add(map("id", c.id, "name", c.name));
                list.add(map("id", p.id, "name", p.name, "regionInfoList", cities));
            }
            return list;
        });
        s.route("/user/workerCer/selectCity", r -> {
            State.Worker w = r.worker();
            if (!w.beforeInterview()) throw new StubServer.Refused(1, "当前状态不能修改服务城市");
            State.Place city = city(r, r.get("cityId"));
            if (!city.id.equals(w.cityId)) w.areaIds.clear();
            w.cityId = city.id;
            return null;
        });
        s.route("/user/workerCer/findCompanyInformation", r -> {
            r.worker();
            State.Company c = r.st().companyOf(r.need("cityId", "cityId不能为空"));
            if (c == null) throw new StubServer.Refused(1, "该城市暂无合作公司");
            return map("id", c.id, "companyName", c.companyName, "detailAddress", c.detailAddress, "belongCity", r.st().placeName(c.cityId),
                    "linkman", c.linkman, "linkmanPhone", c.linkmanPhone);
        });
        s.route("/user/workerCer/saveCompanyToWorkerInfo", r -> {
            State.Worker w = r.worker();
            State.Company c = r.st().company(r.get("companyId"));
            if (c == null) throw new StubServer.Refused(1, "合作公司不存在");
            w.companyId = c.id;
            if (w.cityId == null) w.cityId = c.cityId;
            return null;
        });
        s.route("/user/workerCer/selectSkillType", r -> {
            r.worker();
            List<State.Skill> tree = r.st().skills.get(r.get("skillType"));
            if (tree == null) throw new StubServer.Refused(1, "技能类型错误");
            List<Object> list = new ArrayList<>();
            for (State.Skill second : tree) {
                List<Object> third = new ArrayList<>();
                for (State.Skill t : second.items) third.add(map("id", t.id, "skillType", t.name));
                list.add(map("secondarySkill", map("id", second.id, "skillType", second.name, "thirdList", third)));
            }
            return list;
        });
        s.route("/user/workerCer/saveOrUpdateSkill", Certify::saveSkill);
        s.route("/user/workerCer/subscribeOrder", r -> {
            State.Worker w = r.worker();
            if (!w.beforeInterview()) throw new StubServer.Refused(1, "当前状态不能预约面试");
            if (w.cityId == null) throw new StubServer.Refused(1, "请先选择服务城市");
            w.realName = r.need("realName", "请输入您的真实姓名");
            w.idNo = idNo(r.get("idNo"));
            w.workYear = r.need("workYear", "请选择您的工作年限");
            w.skillDescription = r.get("skillDescription");
            w.status = 109;
            w.record("提交预约面试");
            return null;
        });
        s.route("/user/workerCer/checkInformation", r -> {
            State.Worker w = r.worker();
            w.identityChecked = r.get("realName").equals(w.realName) && r.get("idNo").equalsIgnoreCase(String.valueOf(w.idNo));
            if (!w.identityChecked) throw new StubServer.Refused(1, "姓名或身份证号码不正确");
            return null;
        });
        s.route("/user/workerCer/updatePhone", r -> {
            State.Worker w = r.worker();
            if (!w.identityChecked) throw new StubServer.Refused(1, "请先验证身份信息");
            String phone = r.get("phoneNumber");
            if (phone.equals(w.phone)) throw new StubServer.Refused(1, "新手机号不能与原手机号相同");
            if (r.st().byPhone(phone) != null) throw new StubServer.Refused(1, "该手机号已注册");
            r.st().useSms(phone, r.need("verifyCode", "请输入短信验证码"));
            w.phone = phone;
            w.identityChecked = false;
            w.record("修改手机号为" + phone);
            return null;
        });
        s.route("/user/workerCer/saveUrgentLinkMan", r -> {
            State.Worker w = r.worker();
            String phone = r.get("linkmanPhone");
            if (!phone.matches("1\\d{10}")) throw new StubServer.Refused(1, "手机号有误");
            if (phone.equals(w.phone)) throw new StubServer.Refused(1, "紧急联系人不能是本人");
            w.linkmanName = r.need("linkmanName", "请输入紧急联系人");
            w.linkmanPhone = phone;
            return null;
        });
        s.route("/user/workerCer/validatePhoto", r -> photos(r, ID_PHOTOS));
        s.route("/user/workerCer/validateSkill", r -> photos(r, CAR_PHOTOS));
        s.route("/area/region/findAllAreaByCity", r -> {
            r.worker();
            List<Object> list = new ArrayList<>();
            for (State.Place d : city(r, r.get("cityId")).children) list.add(map("id", d.id, "name", d.name));
            return list;
        });
        s.route("/user/workerCer/submitCheck", r -> {
            State.Worker w = r.worker();
            if (w.status != 108 && w.status != 105) throw new StubServer.Refused(1, "当前状态不能提交审核");
            if (w.linkmanPhone == null) throw new StubServer.Refused(1, "请先填写紧急联系人");
            for (String p : ID_PHOTOS) if (!w.photos.containsKey(p)) throw new StubServer.Refused(1, "请先上传身份证照片");
            if (w.firstSkill.contains("配送")) for (String p : CAR_PHOTOS) if (!w.photos.containsKey(p)) throw new StubServer.Refused(1, "请先上传驾驶证、行驶证和车辆照片");
            areas(r, w, w.cityId, r.get("serviceAreaIds"), Boolean.parseBoolean(r.get("allCityFlag")));
            w.status = 103;
            w.record("提交认证审核");
            return null;
        });
        s.route("/user/workerCer/updateArea", r -> {
            State.Worker w = r.worker();
            if (w.status != 104) throw new StubServer.Refused(1, w.status == 200 ? "服务区域修改审核中" : "审核通过后才能修改服务区域");
            String cityId = city(r, r.get("cityId")).id, ids = r.need("areaIds", "请至少选择一个区域");
            areas(r, w, cityId, ids, ids.equals(cityId));
            w.status = 200;
            w.record("修改服务区域，等待审核");
            return null;
        });
        s.route("/user/workerCer/showNoPassReason", r -> map("reason", r.worker().reasons));
        s.route("/user/workerCer/showWorkerName", r -> {
            List<String> names = new ArrayList<>();
            for (State.Worker w : r.st().workers) if (w.certified() && w.realName != null && names.size() < 30) names.add(w.realName.substring(0, 1));
            return names;
        });
        s.route("/user/workerCer/getAppWorkerByUserId", Certify::personalCenter);
        s.route("/user/workerCer/showSkill", Certify::skillInfo);
        s.route("/user/workerCer/showArea", r -> map("workAreaList", workAreas(r, r.worker())));
        s.route("/user/workerCer/restOrBusy", r -> {
            State.Worker w = r.workingWorker();
            boolean working = r.get("workState").equals("2");
            w.workState = working ? 2 : 1;
            if (working) w.punches.add(LocalDate.now().toString());
            w.record(working ? "开始接单" : "停止接单");
            return null;
        });
        s.route("/user/workerCer/selectDateByMonth", r -> {
            State.Worker w = r.worker();
            String[] ym = r.need("monthTime", "当前时间不能为空").split("\\D+");
            String prefix = String.format("%s-%02d-", ym[0], Integer.parseInt(ym[1]));
            List<Object> list = new ArrayList<>();
            for (String day : w.punches) if (day.startsWith(prefix)) list.add(map("punchDate", day + " 00:00:00"));
            return list;
        });
    }

    private static Object saveSkill(StubServer.Req r) {
        State.Worker w = r.worker();
        int type = r.num("skillType", -1);
        if (type == 2) {
            w.delivery = new ArrayList<>(Arrays.asList(r.need("carType", "请选择车辆类型"), r.need("carLicense", "请选择车辆牌照"),
                    r.need("carLicenseNumber", "请输入车牌号").toUpperCase()));
            if (!w.firstSkill.contains("配送")) w.firstSkill.add("配送");
            return null;
        }
        String first = type == 0 ? "测量" : type == 1 ? "安装" : null;
        if (first == null) throw new StubServer.Refused(1, "技能类型错误");
        List<String> names = new ArrayList<>();
        for (String id : r.get("thirdItemArr").split(",")) {
            if (id.trim().isEmpty()) continue;
            String name = null;
            for (State.Skill second : r.st().skills.get(first)) for (State.Skill t : second.items) if (t.id.equals(id.trim())) name = t.name;
            if (name == null) throw new StubServer.Refused(1, "技能不存在：" + id);
            names.add(name);
        }
        if (names.isEmpty()) throw new StubServer.Refused(1, "请选择您的技能");
        if (type == 0) w.measure = names;
        else w.setUp = names;
        if (!w.firstSkill.contains(first)) w.firstSkill.add(first);
        return null;
    }

    private static Object photos(StubServer.Req r, List<String> keys) {
        State.Worker w = r.worker();
        for (String k : keys) w.photos.put(k, Misc.uploaded(r, r.need(k, "请先上传全部照片")));
        return null;
    }

    private static Object personalCenter(StubServer.Req r) {
        State.Worker w = r.anyWorker();
        Map<String, Object> skill = map("userId", Long.parseLong(w.id), "skillDescription", w.skillDescription, "workYear", w.workYear);
        for (String k : CAR_PHOTOS) skill.put(k, img(r, w.photos.get(k)));
        List<Object> linkmen = new ArrayList<>();
        if (w.linkmanPhone != null) linkmen.add(map("id", w.id, "userId", Long.parseLong(w.id), "linkmanName", w.linkmanName, "linkmanPhone", w.linkmanPhone));
        List<String> areaNames = new ArrayList<>();
        for (Object a : workAreas(r, w)) areaNames.add((String) ((Map<?, ?>) a).get("serviceAreaName"));
        Map<String, Object> d = map("id", w.id, "userId", w.id, "realName", w.realName, "isFrozen", w.status == 106 ? 1 : 0,
                "phoneNumber", w.phone, "idNum", w.idNo, "workerNumber", w.id, "workerStatus", w.status, "workerSkill", skill,
                "workerSource", "app", "orderCount", Orders.finished(r.st(), w), "totalIncome", State.money(w.income),
                "overMoney", State.money(w.balance), "withdrawType", w.withdrawType, "urgentLinkmanList", linkmen,
                "skillList", w.firstSkill, "areaList", areaNames, "deliveryList", w.delivery, "aliUserid", w.aliUserid,
                "aliNickname", w.aliNickname, "workState", w.workState);
        for (String k : ID_PHOTOS) d.put(k, img(r, w.photos.get(k)));
        if (w.card != null) d.put("workerCreditCard", w.card);
        if (!w.reasons.isEmpty()) d.put("workerInterview", map("userId", Long.parseLong(w.id), "interviewResult", w.status == 102 ? 0 : 1, "remark", String.join("；", w.reasons)));
        return d;
    }

    private static Object skillInfo(StubServer.Req r) {
        State.Worker w = r.worker();
        return map("realName", w.realName, "workNumber", w.id, "workYear", w.workYear, "skillDescription", w.skillDescription == null ? "" : w.skillDescription,
                "firstSkill", w.firstSkill, "measure", w.measure, "setUp", w.setUp, "delivery", w.delivery,
                "serviceCityId", w.cityId, "cityName", w.cityId == null ? null : r.st().placeName(w.cityId),
                "workAreaList", workAreas(r, w), "orderCount", Orders.finished(r.st(), w), "totalIncome", State.money(w.income), "phoneNumber", w.phone);
    }

    /** the worker's service areas, each with the number of certified workers serving it */
    static List<Object> workAreas(StubServer.Req r, State.Worker w) {
        List<Object> list = new ArrayList<>();
        if (w.cityId == null) return list;
        List<String> ids = w.allCity ? Arrays.asList(w.cityId) : w.areaIds;
        for (String id : ids) {
            int n = 0;
            for (State.Worker x : r.st().workers) if (x.certified() && w.cityId.equals(x.cityId) && (x.allCity || x.areaIds.contains(id))) n++;
            list.add(map("serviceAreaId", id, "serviceAreaName", r.st().placeName(id), "workersNum", n, "allCityFlag", w.allCity));
        }
        return list;
    }

    private static void areas(StubServer.Req r, State.Worker w, String cityId, String ids, boolean allCity) {
        State.Place city = city(r, cityId);
        List<String> chosen = new ArrayList<>();
        if (!allCity) {
            for (String id : ids.split(",")) {
                boolean known = false;
                for (State.Place d : city.children) known |= d.id.equals(id.trim());
                if (!known) throw new StubServer.Refused(1, "服务区域不属于" + city.name);
                chosen.add(id.trim());
            }
            if (chosen.size() > 3) throw new StubServer.Refused(1, "最多只能选择三个城区");
        }
        w.cityId = city.id;
        w.allCity = allCity;
        w.areaIds = chosen;
    }

    private static State.Place city(StubServer.Req r, String id) {
        State.Place c = r.st().city(id);
        if (c == null) throw new StubServer.Refused(1, "城市不存在");
        return c;
    }

    private static String idNo(String idNo) {
        if (!idNo.matches("\\d{17}[\\dXx]")) throw new StubServer.Refused(1, "请输入正确的身份证号码");
        return idNo.toUpperCase();
    }

    static String img(StubServer.Req r, String path) {
        return path == null ? null : r.server.imgUrl() + path;
    }
}
