package server;

import static server.StubServer.map;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;

/**
 * Part of the server stand-in: picture captcha, SMS codes, login by phone, WeChat and Alipay,
 * binding accounts, token check and logout.
 * The WeChat code and the Alipay auth code stand for the third-party account they come from: the
 * same code always gives the same account.
 */
final class Auth {

    private static final SecureRandom RANDOM = new SecureRandom();

    private Auth() {
    }

    static void register(StubServer s) {
        s.prefix("/imageCode/getImageCode/", Auth::captcha);
        s.route("/auth/auth/sendsms", Auth::sendSms);
        s.route("/auth/auth/worker", r -> {
            String phone = phone(r.get("phoneNum"));
            r.st().useSms(phone, r.need("verifyCode", "请输入短信验证码"));
            return login(r, r.st().workerFor(phone));
        });
        s.route("/auth/auth/getWechatLogin", r -> {
            String code = r.need("code", "code不能为空");
            // Unlike a real WeChat login, which exchanges the code with WeChat for the user's ids
            // and name, this stub builds the unionid, openid and nickname from the code itself, so
            // a different code for the same person gives a different account.
            return third(r, r.st().byWechat("u" + code), map("wechatUnionid", "u" + code, "wechatOpenid", "o" + code, "wechatNickname", wechatName(code)));
        });
        s.route("/auth/auth/aliLogin", r -> {
            String id = aliUserId(r.need("authCode", "authCode不能为空"));
            return third(r, r.st().byAli(id), map("aliUserid", id, "aliNickname", aliName(id)));
        });
        s.route("/auth/auth/bindingWorkerPhoneNumber", Auth::bindPhone);
        // The sign here is the SHA-256 hex of a clock reading, not an RSA2 signature over the
        // other fields as sign_type names.
        s.route("/auth/auth/sendSign", r -> "apiname=com.alipay.account.auth&app_id=2021000000000000&biz_type=openservice"
                + "&pid=2088000000000000&product_id=APP_FAST_LOGIN&scope=kuaijie&target_id=" + System.nanoTime()
                + "&auth_type=AUTHACCOUNT&sign_type=RSA2&sign=" + hex(String.valueOf(System.nanoTime())));
        s.route("/auth/auth/bindingAli", r -> {
            State.Worker w = r.worker();
            String id = aliUserId(r.need("authCode", "authCode不能为空"));
            State.Worker x = r.st().byAli(id);
            if (x != null && x != w) throw new StubServer.Refused(1, "该支付宝账号已绑定其他手机号");
            w.aliUserid = id;
            w.aliNickname = aliName(id);
            w.withdrawType = 1;
            return w.aliNickname;
        });
        s.route("/auth/auth/bindingWechat", r -> {
            State.Worker w = r.worker();
            String code = r.need("code", "code不能为空");
            State.Worker x = r.st().byWechat("u" + code);
            if (x != null && x != w) throw new StubServer.Refused(1, "该微信已绑定其他手机号");
            w.wechatUnionid = "u" + code;
            w.wechatOpenid = "o" + code;
            w.wechatNickname = wechatName(code);
            w.withdrawType = 2;
            return w.wechatNickname;
        });
        s.route("/auth/auth/validateToken", r -> {
            String old = StubServer.bearer(r.get("oldToken"));
            State.Worker w = r.st().resolve(old);
            r.st().tokens.remove(old);
            return r.st().newToken(w.id);
        });
        s.route("/user/workerCer/workerLogout", r -> {
            r.anyWorker();
            r.st().tokens.remove(r.token);
            return null;
        });
    }

    private static Object captcha(StubServer.Req r) {
        if (r.rest.isEmpty()) throw new StubServer.Refused(1, "验证码的key不能为空");
        String code = String.format("%04d", RANDOM.nextInt(10000));
        r.st().captchas.put(r.rest, new State.Code(code));
        StubServer.log("captcha " + r.rest + ": " + code);
        return new StubServer.Raw(200, "image/png", Png.captcha(code, RANDOM.nextLong()));
    }

    private static Object sendSms(StubServer.Req r) {
        State.Code pic = r.st().captchas.remove(r.get("verifyCodeKey"));
        if (pic == null) throw new StubServer.Refused(1, "图形验证码已失效，请刷新");
        if (!pic.code.equalsIgnoreCase(r.get("verifyCode"))) throw new StubServer.Refused(1, "图形验证码错误");
        String phone = phone(r.get("phoneNum"));
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        r.st().sms.put(phone, new State.Code(code));
        // The SMS code is only written to the log, not sent as a text message.
        StubServer.log("SMS code for " + phone + ": " + code);
        return null;
    }

    private static Object bindPhone(StubServer.Req r) {
        String phone = phone(r.get("phoneNumber"));
        r.st().useSms(phone, r.need("verifyCode", "请输入短信验证码"));
        State.Worker w = r.st().workerFor(phone);
        String union = r.get("wechatUnionid"), ali = r.get("aliUserid");
        State.Worker byUnion = union.isEmpty() ? null : r.st().byWechat(union), byAli = ali.isEmpty() ? null : r.st().byAli(ali);
        if (byUnion != null && byUnion != w) throw new StubServer.Refused(1, "该微信已绑定其他手机号");
        if (byAli != null && byAli != w) throw new StubServer.Refused(1, "该支付宝账号已绑定其他手机号");
        if (!union.isEmpty()) {
            w.wechatUnionid = union;
            w.wechatOpenid = r.get("wechatOpenid");
            w.wechatNickname = r.get("wechatNickname");
        }
        if (!ali.isEmpty()) {
            w.aliUserid = ali;
            w.aliNickname = r.get("aliNickname");
            if (w.withdrawType == 0) w.withdrawType = 1;
        }
        return login(r, w);
    }

    /** LoginModel.data: a new token and the user */
    private static Object login(StubServer.Req r, State.Worker w) {
        return map("token", r.st().issue(w), "user", map("userId", w.id, "phoneNumber", w.phone, "realName", w.realName));
    }

    /** A third-party login: a bound account logs in, an unbound one is a first login (isFristLogin 0, no token). */
    private static Object third(StubServer.Req r, State.Worker w, Map<String, Object> user) {
        if (w == null) return map("token", "", "isFristLogin", 0, "user", user);
        user.put("userId", w.id);
        user.put("phoneNumber", w.phone);
        return map("token", r.st().issue(w), "isFristLogin", 1, "user", user);
    }

    private static String phone(String phone) {
        if (!phone.matches("1\\d{10}")) throw new StubServer.Refused(1, "手机号格式错误");
        return phone;
    }

    private static String wechatName(String code) {
        return "微信用户" + hex(code).substring(0, 4);
    }

    private static String aliName(String id) {
        return "支付宝用户" + id.substring(12);
    }

    private static String aliUserId(String authCode) {
        // The user id is made here from a hash of the auth code, rather than from Alipay's
        // exchange of the code.
        return "2088" + Long.toString(Long.parseLong(hex(authCode).substring(0, 12), 16) % 1_0000_0000_0000L + 1_0000_0000_0000L).substring(1);
    }

    private static String hex(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(s.getBytes("UTF-8"))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
