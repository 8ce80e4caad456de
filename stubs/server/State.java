/*
 * Holds the stub server's data in public lists and maps that Gson fills from
 * stubs/server/seed.json in load(); init() then turns seed-only fields into live ones: punch days
 * become ISO dates, and missing message ids and creation times are filled in. It also gives each
 * order a fresh id from the shared SEQ counter, fills empty goods lists from goods by order type,
 * and gives each photo or picture path a solid-colour PNG in images. Lookups scan the lists in
 * order and return null when nothing matches (placeName returns an empty string). Tokens, SMS
 * codes and captchas live in transient maps, so a reload starts without them; resolve refuses
 * unknown or expired tokens, replaced ones and those whose worker is gone, and useSms removes a
 * matching code before it checks the code's age.
 */
package server;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's server, part of the server stand-in: everything it keeps (workers, tokens,
 * SMS and picture codes, orders, messages, money, uploaded images), seeded from seed.json.
 */
public class State {

    public static class Version { public int code, minCode, forcee; public String name, remarks, file; }

    /** A province, city or district; children are the next level down. */
    public static class Place { public String id, name; public List<Place> children = new ArrayList<>(); }

    public static class Company { public String id, cityId, companyName, detailAddress, linkman, linkmanPhone; }

    /** A second-level skill (items = third level) or a third-level one. */
    public static class Skill { public String id, name; public List<Skill> items = new ArrayList<>(); }

    public static class Bill { public int detailType; public double changeMoney, overMoney; public String dtime; }

    public static class Msg { public String propelId, propelRemarks, createTime; public int propelType, propelRead = 1; }

    public static class Rec { public String remark, time; }

    public static class Item { public String name, info, pic; public int num; }

    public static class InstallType { public int type; public String title, content; }

    public static class Pic { public int picType; public String url, remark, time; }

    public static class Worker {
        public String id, phone, realName, idNo, workYear, skillDescription, cityId, companyId;
        public int status = 100, workState = 1, withdrawType;
        public List<String> firstSkill = new ArrayList<>(), measure = new ArrayList<>(), setUp = new ArrayList<>(),
                delivery = new ArrayList<>(), areaIds = new ArrayList<>(), reasons = new ArrayList<>();
        public boolean allCity;
        /** idCardFront, idCardBack, userWithCard, driverLicensePhoto, minorDriverLicensePhoto, driverPermitPhoto, carPhoto */
        public Map<String, String> photos = new HashMap<>();
        public String linkmanName, linkmanPhone;
        public double balance, income;
        public String aliUserid, aliNickname, wechatUnionid, wechatOpenid, wechatNickname;
        public Map<String, String> card;
        /** seed only: punch-in days as days before today */
        public List<Integer> punchDays = new ArrayList<>();
        public Set<String> punches = new LinkedHashSet<>();
        public List<Bill> bills = new ArrayList<>();
        public List<Msg> messages = new ArrayList<>();
        public List<Rec> records = new ArrayList<>();
        /** to-receive orders already read (readService) */
        public Set<String> seen = new LinkedHashSet<>();
        /** set by checkInformation; needed by updatePhone */
        public transient boolean identityChecked;

        void record(String remark) {
            Rec r = new Rec();
            r.remark = remark;
            r.time = now();
            records.add(r);
        }

        void message(int type, String remark) {
            Msg m = new Msg();
            m.propelType = type;
            m.propelRemarks = remark;
            m.createTime = now();
            m.propelId = String.valueOf(nextId());
            messages.add(m);
        }

        /** a bill line of the balance as it now is */
        void bill(int type, double change, String time) {
            Bill b = new Bill();
            b.detailType = type;
            b.changeMoney = change;
            b.overMoney = balance;
            b.dtime = time;
            bills.add(b);
        }

        boolean certified() { return status == 104 || status == 200 || status == 106; }

        /** not yet past the interview: the city and the interview can still be changed */
        boolean beforeInterview() { return status == 100 || status == 101 || status == 102 || status == 109; }
    }

    public static class Order {
        public String code, orderCode, worker, customer, customerPhone, region, address, time, info, remark,
                pickup, pickupCode, createTime, receiptTime, finishTime, cancelReason;
        public long id;
        public int type, status;
        public double profit;
        public List<Item> items = new ArrayList<>();
        public List<Pic> pics = new ArrayList<>();
    }

    static final class Token {
        final String workerId;
        Instant issued = Instant.now();
        boolean replaced;
        Token(String workerId) { this.workerId = workerId; }
    }

    static final class Code {
        final String code;
        final Instant issued = Instant.now();
        Code(String code) { this.code = code; }
    }

    public Version version;
    public List<Place> provinces = new ArrayList<>();
    public List<Company> companies = new ArrayList<>();
    /** first-level skill name (测量, 安装) -> its second-level skills */
    public Map<String, List<Skill>> skills = new HashMap<>();
    /** the goods of an order of each type (measure 0, install 1, delivery 2) that names none */
    public Map<String, List<Item>> goods = new HashMap<>();
    public List<InstallType> installTypes = new ArrayList<>();
    public List<Worker> workers = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();

    transient Map<String, Token> tokens = new HashMap<>();
    transient Map<String, Code> sms = new HashMap<>();
    transient Map<String, Code> captchas = new HashMap<>();
    public transient Map<String, byte[]> images = new HashMap<>();
    private static final java.util.concurrent.atomic.AtomicLong SEQ = new java.util.concurrent.atomic.AtomicLong(1000);

    static final long TOKEN_DAYS = 7, SMS_MINUTES = 5;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** ids of messages, orders and uploads */
    static long nextId() { return SEQ.incrementAndGet(); }

    static String now() { return LocalDateTime.now().format(TIME); }

    /** Reads the seed, stubs/server/seed.json (the server runs from the project root). */
    static State load() {
        try {
            State s;
            try (InputStreamReader reader = new InputStreamReader(Files.newInputStream(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8)) {
                s = StubServer.GSON.fromJson(reader, State.class);
            }
            s.init();
            return s;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void init() {
        for (Worker w : workers) {
            for (int d : w.punchDays) w.punches.add(LocalDate.now().minusDays(d).toString());
            for (Msg m : w.messages) if (m.propelId == null) m.propelId = String.valueOf(nextId());
            for (String p : w.photos.values()) placeholder(p);
        }
        for (Order o : orders) {
            o.id = nextId();
            if (o.createTime == null) o.createTime = now();
            if (o.items.isEmpty()) o.items = goods.getOrDefault(String.valueOf(o.type), o.items);
            for (Item i : o.items) placeholder(i.pic);
            for (Pic p : o.pics) placeholder(p.url);
        }
    }

    private void placeholder(String path) {
        if (path != null && !path.isEmpty() && !images.containsKey(path)) images.put(path, Png.solid(path.hashCode()));
    }

    // ---- lookups ----

    Worker byPhone(String phone) {
        for (Worker w : workers) if (w.phone.equals(phone)) return w;
        return null;
    }

    /** the worker of phone, or a new one */
    Worker workerFor(String phone) {
        Worker w = byPhone(phone);
        return w == null ? newWorker(phone) : w;
    }

    Worker byWechat(String unionid) {
        for (Worker w : workers) if (unionid.equals(w.wechatUnionid)) return w;
        return null;
    }

    Worker byAli(String userid) {
        for (Worker w : workers) if (userid.equals(w.aliUserid)) return w;
        return null;
    }

    Worker byId(String id) {
        for (Worker w : workers) if (w.id.equals(id)) return w;
        return null;
    }

    Worker newWorker(String phone) {
        long max = 10000;
        for (Worker w : workers) max = Math.max(max, Long.parseLong(w.id));
        Worker w = new Worker();
        w.id = String.valueOf(max + 1);
        w.phone = phone;
        workers.add(w);
        StubServer.log("new worker " + w.id + " for " + phone);
        return w;
    }

    Order order(String code) {
        for (Order o : orders) if (o.code.equals(code) || String.valueOf(o.id).equals(code)) return o;
        return null;
    }

    /** the city with that id, with its districts */
    Place city(String id) {
        for (Place p : provinces) for (Place c : p.children) if (c.id.equals(id)) return c;
        return null;
    }

    Company companyOf(String cityId) {
        for (Company c : companies) if (c.cityId.equals(cityId)) return c;
        return null;
    }

    Company company(String id) {
        for (Company c : companies) if (c.id.equals(id)) return c;
        return null;
    }

    String placeName(String id) {
        for (Place p : provinces) for (Place c : p.children) {
            if (c.id.equals(id)) return c.name;
            for (Place d : c.children) if (d.id.equals(id)) return d.name;
        }
        return "";
    }

    // ---- tokens and codes ----

    /** A new login: earlier tokens of the worker answer 780 (logged in elsewhere) from now on. */
    String issue(Worker w) {
        for (Token t : tokens.values()) if (t.workerId.equals(w.id)) t.replaced = true;
        return newToken(w.id);
    }

    String newToken(String workerId) {
        String token = java.util.UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, new Token(workerId));
        return token;
    }

    /** The worker of a token, or a refusal: 9527 unknown or expired, 780 replaced by a later login. */
    Worker resolve(String token) {
        Token t = token == null ? null : tokens.get(token);
        if (t == null || t.issued.plusSeconds(TOKEN_DAYS * 86400).isBefore(Instant.now()))
            throw new StubServer.Refused(9527, "登录已过期，请重新登录");
        if (t.replaced) throw new StubServer.Refused(780, "您的账号已在其他设备登录");
        Worker w = byId(t.workerId);
        if (w == null) throw new StubServer.Refused(775, "用户不存在");
        return w;
    }

    /** Checks and uses up the SMS code sent to phone. */
    void useSms(String phone, String code) {
        Code c = sms.get(phone);
        if (c == null || !c.code.equals(code)) throw new StubServer.Refused(1, "短信验证码错误");
        sms.remove(phone);
        if (c.issued.plusSeconds(SMS_MINUTES * 60).isBefore(Instant.now())) throw new StubServer.Refused(1, "短信验证码已过期");
    }

    // ---- answers shared by several areas ----

    /** One page of list as {pageNum, pageSize, totalCount, totalPage, startIndex, isMore, items}. */
    static Map<String, Object> page(List<?> list, int pageNum, int pageSize) {
        pageNum = Math.max(1, pageNum);
        pageSize = pageSize < 1 ? 15 : pageSize;
        int from = Math.min(list.size(), (pageNum - 1) * pageSize), to = Math.min(list.size(), from + pageSize);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("pageNum", pageNum);
        m.put("pageSize", pageSize);
        m.put("totalCount", list.size());
        m.put("totalPage", (list.size() + pageSize - 1) / pageSize);
        m.put("startIndex", from);
        m.put("isMore", to < list.size() ? 1 : 0);
        m.put("items", new ArrayList<>(list.subList(from, to)));
        return m;
    }

    static double money(double v) { return Math.round(v * 100) / 100.0; }
}
