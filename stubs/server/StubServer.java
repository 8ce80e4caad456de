package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app's server, which can't be had: plain JSON over HTTP on 127.0.0.1 (the JDK's
 * HttpServer), answering every WorkerApi call, the domain-info URL, the picture captcha, uploads and
 * images from the state it keeps (State, seeded from stubs/server/seed.json).
 * This file is the core: routing, requests, JSON envelopes, logins. The handlers are split by area:
 * Auth, Certify, Orders, Messages, Money, Misc.
 *
 * In tests: {@code StubServer.start()} starts it once per JVM on a free port and sets the system
 * property jx.apiInfoUrl (read by App.getApiInfoUrl()) to its info URL and jx.shareHost (read by
 * ShareActivity) to its base URL; {@code reset()} reseeds it.
 * On its own: {@code java -cp target/classes:<gson jar> server.StubServer [port]}.
 */
public final class StubServer {

    /** the system property App.getApiInfoUrl() reads */
    public static final String INFO_PROPERTY = "jx.apiInfoUrl";
    /** the system property ShareActivity reads: the host of its invitation page */
    public static final String SHARE_PROPERTY = "jx.shareHost";
    static final String INFO_PATH = "/prod/worker/android/version/v120";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static StubServer instance;

    /** Answers a request with the data of a success envelope (null for none), or throws Refused. */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A refused request: answered as {errorCode: code, message}. */
    static final class Refused extends RuntimeException {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** An answer sent as it is, not in the envelope. */
    static final class Raw {
        final int status;
        final String type;
        final byte[] body;

        Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** One request: its form, query or JSON fields, its body, and the login its token names. */
    static final class Req {
        final StubServer server;
        String rest = "";
        final Map<String, String> params = new HashMap<>();
        String contentType = "";
        byte[] body = new byte[0];
        String token;

        Req(StubServer server) {
            this.server = server;
        }

        State st() {
            return server.state;
        }

        String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        /** the field, or a refusal with message when it is empty */
        String need(String key, String message) {
            String v = get(key);
            if (v.isEmpty()) throw new Refused(1, message);
            return v;
        }

        int num(String key, int def) {
            try {
                return Integer.parseInt(get(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** the logged-in worker, whatever its status */
        State.Worker anyWorker() {
            return st().resolve(token);
        }

        /** the logged-in worker; a blacklisted one is refused (10011) */
        State.Worker worker() {
            State.Worker w = anyWorker();
            if (w.status == 107) throw new Refused(10011, "账号已被拉黑");
            return w;
        }

        /** the logged-in worker, who may take orders and work: neither frozen nor uncertified */
        State.Worker workingWorker() {
            State.Worker w = worker();
            if (w.status == 106) throw new Refused(1, "账号已冻结");
            if (!w.certified()) throw new Refused(1, "认证后可用");
            return w;
        }
    }

    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Handler> prefixes = new LinkedHashMap<>();
    /** answers a test has set for a call in place of its handler's (the JSON sent as it is), until reset */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final AtomicInteger answersSent = new AtomicInteger();
    private final String base;
    volatile boolean verbose;
    State state;

    private StubServer(int port, boolean daemon) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(daemon);
            return t;
        }));
        http.createContext("/", this::exchange);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        Auth.register(this);
        Certify.register(this);
        Orders.register(this);
        Messages.register(this);
        Money.register(this);
        Misc.register(this);
        reset();
    }

    /** Starts the server once per JVM on a free loopback port, sets jx.apiInfoUrl to its info URL and returns it. */
    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                StubServer s = new StubServer(0, true);
                // HttpServer's dispatcher thread takes its daemon flag from the thread that starts it
                Thread t = new Thread(s.http::start);
                t.setDaemon(true);
                t.start();
                t.join();
                instance = s;
                log("started at " + s.base);
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty(INFO_PROPERTY, instance.infoUrl());
        System.setProperty(SHARE_PROPERTY, instance.baseUrl());
        return instance;
    }

    public static void main(String[] args) throws IOException {
        StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090, false);
        s.verbose = true;
        s.http.start();
        System.out.println("Stub server of the workers' app");
        System.out.println("  info URL (-D" + INFO_PROPERTY + "): " + s.infoUrl());
        System.out.println("  api/upload/validate: " + s.baseUrl() + "   images: " + s.imgUrl());
        System.out.println("  invitation page host (-D" + SHARE_PROPERTY + "): " + s.baseUrl());
        System.out.println("  seeded workers (log in with SMS code, printed here when sent):");
        for (State.Worker w : s.state.workers) System.out.println("    " + w.phone + "  status " + w.status + "  " + w.realName);
    }

    /** Drops all state and reloads the seed. */
    public synchronized void reset() {
        state = State.load();
        answers.clear();
        answersSent.set(0);
    }

    /** Answers the call of path with this JSON, as the real server might, until reset; null hands it back to its handler. */
    public void answer(String path, String json) {
        if (json == null) answers.remove(path);
        else answers.put(path, json);
    }

    /** how many of the answers set by answer() have been sent */
    public int answersSent() {
        return answersSent.get();
    }

    public String baseUrl() {
        return base;
    }

    public String infoUrl() {
        return base + INFO_PATH.substring(1);
    }

    public String imgUrl() {
        return base + "img/";
    }

    /** the state, for tests that look at or change it directly (hold the server's lock) */
    public State state() {
        return state;
    }

    /** the last SMS code sent to phone and not yet used, or null */
    public synchronized String smsCode(String phone) {
        State.Code c = state.sms.get(phone);
        return c == null ? null : c.code;
    }

    /** the code drawn into the captcha image of key, or null */
    public synchronized String captchaCode(String key) {
        State.Code c = state.captchas.get(key);
        return c == null ? null : c.code;
    }

    /** Logs the worker in as the SMS login does (a new worker for an unknown phone) and returns its token. */
    public synchronized String login(String phone) {
        return state.issue(state.workerFor(phone));
    }

    /** Makes every login of the worker expire (answered 9527 from now on). */
    public synchronized void expireLogins(String phone) {
        String id = state.byPhone(phone).id;
        for (State.Token t : state.tokens.values()) if (t.workerId.equals(id)) t.issued = java.time.Instant.EPOCH;
    }

    void route(String path, Handler h) {
        routes.put(path, h);
    }

    void prefix(String path, Handler h) {
        prefixes.put(path, h);
    }

    static void log(String s) {
        System.out.println("[stub-server] " + s);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Raw json(Object o) {
        return json(200, o);
    }

    static Raw json(int status, Object o) {
        return new Raw(status, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    /** the token of an "Authorization: Bearer ..." value, or the value itself */
    static String bearer(String value) {
        return value.regionMatches(true, 0, "bearer ", 0, 7) ? value.substring(7).trim() : value;
    }

    private void exchange(HttpExchange ex) throws IOException {
        Raw answer;
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
        try {
            Req r = new Req(this);
            r.body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            r.contentType = type == null ? "" : type;
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth != null && auth.regionMatches(true, 0, "bearer ", 0, 7)) r.token = bearer(auth);
            parse(ex.getRequestURI().getRawQuery(), r.params);
            if (r.contentType.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(r.body, StandardCharsets.UTF_8), r.params);
            } else if (r.contentType.startsWith("application/json") && r.body.length > 0) {
                JsonObject o = new JsonParser().parse(new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject();
                o.entrySet().forEach(e -> r.params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
            }
            Handler h = routes.get(path);
            String given = answers.get(path);
            if (given != null) h = req -> {
                answersSent.incrementAndGet();
                return new Raw(200, "application/json; charset=utf-8", given.getBytes(StandardCharsets.UTF_8));
            };
            if (h == null) {
                for (Map.Entry<String, Handler> e : prefixes.entrySet()) {
                    if (h == null && path.startsWith(e.getKey())) {
                        h = e.getValue();
                        r.rest = path.substring(e.getKey().length());
                    }
                }
            }
            if (h == null) {
                log("no such call: " + ex.getRequestMethod() + " " + path);
                answer = json(404, map("errorCode", 404, "message", "接口不存在"));
            } else {
                Object data;
                synchronized (this) {
                    data = h.handle(r);
                }
                answer = data instanceof Raw ? (Raw) data : json(map("errorCode", 0, "message", "成功", "success", true, "data", data));
            }
        } catch (Refused e) {
            answer = json(map("errorCode", e.code, "message", e.getMessage(), "success", false));
        } catch (Exception e) {
            log("error in " + path + ": " + e);
            answer = json(map("errorCode", 500, "message", "服务器内部错误", "success", false));
        }
        if (verbose) log(ex.getRequestMethod() + " " + path + " -> " + answer.status + " " + (answer.type.contains("json") ? new String(answer.body, StandardCharsets.UTF_8) : answer.body.length + " bytes"));
        ex.getResponseHeaders().set("Content-Type", answer.type);
        ex.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(answer.body);
        }
    }

    private static void parse(String query, Map<String, String> into) throws UnsupportedEncodingException {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
