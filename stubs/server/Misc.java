package server;

import static server.StubServer.map;

import java.nio.charset.StandardCharsets;

/**
 * Part of the server stand-in: the domain-info answer (this server's own URLs), the latest app
 * version, picture uploads (multipart "uploadFile"; answered with the picture's path), the
 * pictures served back under img/, and the invitation page (worker/index.html) that ShareActivity
 * shows, whose buttons share it to WeChat through the page's "xbxm" interface.
 */
final class Misc {

    private Misc() {
    }

    static void register(StubServer s) {
        s.route(StubServer.INFO_PATH, r -> StubServer.json(map("api", r.server.baseUrl(), "upload", r.server.baseUrl(),
                "validate", r.server.baseUrl(), "img", r.server.imgUrl())));
        s.route("/user/user/userserver/queryTerminal", r -> {
            if (!r.get("osType").equals("2")) throw new StubServer.Refused(1, "不支持的系统类型");
            State.Version v = r.st().version;
            return map("appType", v.code, "version", v.name, "remarks", v.remarks, "updateUrl", r.server.baseUrl() + "download/" + v.file,
                    "forcee", r.num("appType", 0) < v.minCode ? 1 : v.forcee);
        });
        s.route("/pic/upload", Misc::upload);
        s.route("/worker/index.html", r -> new StubServer.Raw(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<title>邀请工友</title></head><body><h3>邀请工友</h3><p>安装、测量、配送，海量订单，入驻即可接单</p>"
                + "<button onclick=\"xbxm.javaMethod('invitation')\">发送给好友</button>"
                + "<button onclick=\"xbxm.javaMethod('share')\">分享到朋友圈</button></body></html>").getBytes(StandardCharsets.UTF_8)));
        s.prefix("/img/", r -> {
            byte[] png = r.st().images.get(r.rest);
            return png == null ? new StubServer.Raw(404, "text/plain", new byte[0]) : new StubServer.Raw(200, r.rest.endsWith(".png") ? "image/png" : "image/jpeg", png);
        });
    }

    /** the path of an uploaded picture named by its path or its full URL; refused when nothing was uploaded there */
    static String uploaded(StubServer.Req r, String url) {
        String path = url.trim().replace(r.server.imgUrl(), "");
        if (!r.st().images.containsKey(path)) throw new StubServer.Refused(1, "图片不存在，请重新上传");
        return path;
    }

    private static Object upload(StubServer.Req r) {
        r.worker();
        int b = r.contentType.indexOf("boundary=");
        if (b < 0) throw new StubServer.Refused(1, "请选择照片");
        String boundary = "--" + r.contentType.substring(b + 9).replace("\"", "").trim();
        // ISO-8859-1 keeps one char per byte, so string offsets are byte offsets
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (int at = body.indexOf(boundary); at >= 0; ) {
            int next = body.indexOf(boundary, at + boundary.length());
            int headEnd = body.indexOf("\r\n\r\n", at);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = body.substring(at, headEnd);
            if (head.contains("name=\"uploadFile\"")) {
                String name = head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                String ext = name.matches(".*\\.(png|jpg|jpeg)$") ? name.substring(name.lastIndexOf('.')) : ".png";
                byte[] data = java.util.Arrays.copyOfRange(r.body, headEnd + 4, next - 2);
                if (data.length == 0) break;
                String path = "pic/" + State.nextId() + ext;
                r.st().images.put(path, data);
                return map("url", path);
            }
            at = next;
        }
        throw new StubServer.Refused(1, "请选择照片");
    }
}
