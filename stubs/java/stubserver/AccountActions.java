// Part of the stand-in backend (see StubServer): account actions (password, SMS-code and third-party logins, register, password and phone changes, help pages).
package stubserver;

import com.standin.DeviceAccount;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;

import static stubserver.Req.fail;
import static stubserver.Req.map;
import static stubserver.Req.ok;
import static stubserver.Store.str;

/**
 * Users live in table "users" (uid, username, phone, phoneareacode, password, temp_password, cost, score,
 * logo, is_bdqq, is_bdwx, is_bdface, regtime, and wxopenid / qqopenid / faceopenid once bound).
 * SMS codes live in table "smscode" (phone, phoneareacode, type, code, addtime in ms); each code is
 * also printed to stdout as "[stub] sms ... code=NNNN", and is answered as msg, where the bind,
 * find-password and change-phone screens read it. A code is good for {@link #CODE_LIFE_MS} and is
 * used up by the action that accepts it.
 */
public class AccountActions {

    /** The temporary password the app takes as "this account has no password of its own yet". */
    static final String NO_PASSWORD_TEMP = "ghwmr123456789";
    static final long CODE_LIFE_MS = 5 * 60 * 1000;

    /** sendregphone types: 0 register, 2 find password, 4 SMS login, 7 third-party bind, 8 change phone. */
    static final String REGISTER = "0", FINDPWD = "2", FASTLOGIN = "4", BIND = "7", NEWPHONE = "8";

    private static final SecureRandom RANDOM = new SecureRandom();

    public static void register(StubServer s) {
        s.on("loginapi", AccountActions::loginapi);
        s.on("phonecodelist", AccountActions::phonecodelist);
        s.on("appMemlogin", AccountActions::appMemlogin);
        s.on("sendregphone", AccountActions::sendregphone);
        s.on("fastlogin", AccountActions::fastlogin);
        s.on("checkshowinvitecode", AccountActions::checkshowinvitecode);
        s.on("reg", AccountActions::reg);
        s.on("findpwd", AccountActions::findpwd);
        s.on("modify", AccountActions::modify);
        s.on("modifyphone", AccountActions::modifyphone);
        s.on("fastloginmodifyname", AccountActions::fastloginmodifyname);
        s.on("wxinfo", req -> thirdInfo(req, "wechat", "wxcode", req.param("code"), null));
        s.on("qqinfo", req -> thirdInfo(req, "qq", "qqtoken", req.param("access_token"), req.param("openid")));
        s.on("facebookinfo", req -> thirdInfo(req, "facebook", "fbtoken", req.param("access_token"), null));
        s.on("wxlogin", req -> thirdBind(req, "wechat"));
        s.on("qqlogin", req -> thirdBind(req, "qq"));
        s.on("facelogin", req -> thirdBind(req, "facebook"));
        s.on("getonesingle", AccountActions::getonesingle);
    }

    /**
     * The sign-in services the site has set up (data file loginapi: wxappid, qqappid, faceappid); "" when
     * none. The login screen shows QQ and Facebook from it, the register screen WeChat and QQ.
     */
    static Object loginapi(Req req) {
        Map<String, Object> c = req.store.obj("loginapi");
        String wx = str(c, "wxappid"), qq = str(c, "qqappid"), fb = str(c, "faceappid");
        if (wx.isEmpty() && qq.isEmpty() && fb.isEmpty()) {
            return ok("");
        }
        return ok(map("wxappid", wx, "qqappid", qq, "faceappid", fb));
    }

    /** The phone area codes of the picker (data file phonecodes). */
    static Object phonecodelist(Req req) {
        List<Map<String, Object>> out = new java.util.ArrayList<>();
        for (Map<String, Object> row : req.store.table("phonecodes")) {
            out.add(map("code2", str(row, "code2"), "name", str(row, "name")));
        }
        return ok(out);
    }

    /** Password login by phone number (or user name). */
    static Object appMemlogin(Req req) {
        String uname = req.param("uname").trim();
        if (uname.isEmpty()) {
            return fail("Please enter your phone number");
        }
        String pwd = req.param("pwd");
        for (Map<String, Object> u : req.store.table("users")) {
            boolean named = uname.equals(str(u, "phone")) || uname.equals(str(u, "username"));
            if (named && !str(u, "password").isEmpty() && str(u, "password").equals(pwd)) {
                Map<String, Object> m = userMsg(req, u);
                m.put("is_bdqq", str(u, "is_bdqq"));
                m.put("is_bdwx", str(u, "is_bdwx"));
                return ok(m);
            }
        }
        return fail("Wrong phone number or password");
    }

    /** Issues a new 4-digit code for the phone, area code and type. */
    static Object sendregphone(Req req) {
        String phone = req.param("phone").trim();
        String area = req.param("phoneareacode", "86");
        String type = req.param("type");
        if (phone.isEmpty()) {
            return fail("Please enter your phone number");
        }
        if (!util.MD5.MD5Encode(req.param("deviceId") + phone).equals(req.param("token"))) {
            return fail("The request signature is wrong");
        }
        Map<String, Object> owner = userByPhone(req, phone, area);
        if (type.equals(REGISTER) && owner != null) {
            return fail("This phone number is already registered");
        }
        if (type.equals(FINDPWD) && owner == null) {
            return fail("This phone number is not registered");
        }
        String code = String.format("%04d", RANDOM.nextInt(10000));
        req.store.table("smscode").removeIf(r -> str(r, "phone").equals(phone)
                && str(r, "phoneareacode").equals(area) && str(r, "type").equals(type));
        req.store.insert("smscode", map("phone", phone, "phoneareacode", area, "type", type, "code", code,
                "addtime", String.valueOf(System.currentTimeMillis())));
        System.out.println("[stub] sms to +" + area + " " + phone + " type=" + type + " code=" + code);
        return ok(code);
    }

    /** SMS login: a new phone becomes a user with no password yet (the app then asks for one). */
    static Object fastlogin(Req req) {
        String phone = req.param("phone").trim();
        String area = req.param("phoneareacode", "86");
        if (phone.isEmpty()) {
            return fail("Please enter your phone number");
        }
        String bad = useCode(req, phone, area, FASTLOGIN, req.param("code"));
        if (bad != null) {
            return fail(bad);
        }
        Map<String, Object> u = userByPhone(req, phone, area);
        if (u == null) {
            u = newUser(req, phone, area, phone);
        }
        issueTemp(u);
        return ok(userMsg(req, u));
    }

    /** Whether the register screen shows the invite-code field: only for a phone not registered yet. */
    static Object checkshowinvitecode(Req req) {
        Map<String, Object> u = userByPhone(req, req.param("phone").trim(), req.param("phoneareacode", "86"));
        return ok(map("showinvitecode", u == null ? "1" : "0"));
    }

    static Object reg(Req req) {
        String name = req.param("tname").trim();
        String phone = req.param("phone").trim();
        String area = req.param("phoneareacode", "86");
        String pwd = req.param("pwd");
        if (phone.isEmpty()) {
            return fail("Please enter your phone number");
        }
        if (name.isEmpty()) {
            return fail("Please enter a user name");
        }
        if (pwd.isEmpty()) {
            return fail("Please enter a password");
        }
        if (!pwd.equals(req.param("pwd2"))) {
            return fail("The two passwords do not match");
        }
        if (userByPhone(req, phone, area) != null) {
            return fail("This phone number is already registered");
        }
        if (req.store.find("users", "username", name) != null) {
            return fail("This user name is taken");
        }
        if ("1".equals(str(req.store.obj("config"), "regestercode"))) {
            String bad = useCode(req, phone, area, REGISTER, req.param("code"));
            if (bad != null) {
                return fail(bad);
            }
        }
        Map<String, Object> u = newUser(req, phone, area, name);
        u.put("password", pwd);
        u.put("temp_password", "");
        if (!req.param("invitecode").isEmpty()) {
            u.put("invitecode", req.param("invitecode"));
        }
        return ok(userMsg(req, u));
    }

    /** Sets a new password for the phone after its code; the app is logged in with it. */
    static Object findpwd(Req req) {
        String phone = req.param("phone").trim();
        String area = req.param("phoneareacode", "86");
        String pwd = req.param("newpwd");
        Map<String, Object> u = userByPhone(req, phone, area);
        if (u == null) {
            return fail("This phone number is not registered");
        }
        if (pwd.isEmpty()) {
            return fail("Please enter a password");
        }
        if (!pwd.equals(req.param("surepwd"))) {
            return fail("The two passwords do not match");
        }
        String bad = useCode(req, phone, area, FINDPWD, req.param("code"));
        if (bad != null) {
            return fail(bad);
        }
        u.put("password", pwd);
        u.put("temp_password", "");
        return ok(userMsg(req, u));
    }

    /**
     * Changes the password. The old one is the password, or the temporary password while one is set
     * (how a new SMS user sets the first password).
     */
    static Object modify(Req req) {
        Map<String, Object> u = req.user();
        if (u == null) {
            return fail("nologin");
        }
        String old = req.param("oldpwd");
        String temp = str(u, "temp_password");
        if (!old.equals(str(u, "password")) && !(!temp.isEmpty() && old.equals(temp))) {
            return fail("The current password is wrong");
        }
        String pwd = req.param("newpwd");
        if (pwd.isEmpty()) {
            return fail("Please enter a password");
        }
        if (!pwd.equals(req.param("surepwd"))) {
            return fail("The two passwords do not match");
        }
        u.put("password", pwd);
        u.put("temp_password", "");
        return ok("Password changed");
    }

    /**
     * Moves the account to a new phone after that phone's code. A phone bound to another account is
     * refused unless suremodify=1, which takes it from that account.
     */
    static Object modifyphone(Req req) {
        Map<String, Object> u = req.user();
        if (u == null) {
            return fail("nologin");
        }
        String phone = req.param("newphone").trim();
        String area = req.param("phoneareacode", "86");
        if (phone.isEmpty()) {
            return fail("Please enter your phone number");
        }
        if (phone.equals(str(u, "phone")) && area.equals(str(u, "phoneareacode"))) {
            return fail("This is already your phone number");
        }
        Map<String, Object> other = userByPhone(req, phone, area);
        if (other != null && !"1".equals(req.param("suremodify"))) {
            return fail("This phone number is bound to another account");
        }
        String bad = useCode(req, phone, area, NEWPHONE, req.param("code"));
        if (bad != null) {
            return fail(bad);
        }
        if (other != null) {
            other.put("phone", "");
        }
        u.put("phone", phone);
        u.put("phoneareacode", area);
        return ok("Phone number changed");
    }

    static Object fastloginmodifyname(Req req) {
        Map<String, Object> u = req.user();
        if (u == null) {
            return fail("nologin");
        }
        String name = req.param("username").trim();
        if (name.isEmpty()) {
            return fail("Please enter a user name");
        }
        for (Map<String, Object> o : req.store.where("users", "username", name)) {
            if (o != u) {
                return fail("This user name is taken");
            }
        }
        u.put("username", name);
        return ok(name);
    }

    /**
     * wxinfo / qqinfo / facebookinfo: the open id inside the sign-in service's code or token. An open
     * id bound to an account with a phone logs that account in; otherwise the answer has an empty
     * phone and the app asks for one to bind.
     */
    static Object thirdInfo(Req req, String service, String kind, String credential, String openidSent) {
        String openid = credential.startsWith(kind + ".") ? DeviceAccount.openIdOf(credential) : null;
        if (openid == null || (openidSent != null && !openid.equals(openidSent))) {
            return fail("The sign-in is not valid");
        }
        Map<String, Object> u = req.store.find("users", openidColumn(service), openid);
        if (u == null || str(u, "phone").isEmpty()) {
            return ok(map("openid", openid, "phone", "", "nickname", DeviceAccount.nickname(service, openid)));
        }
        issueTemp(u);
        return ok(userMsg(req, u));
    }

    /**
     * wxlogin / qqlogin / facelogin: binds the open id to the phone after its code (type 7). The phone's
     * account gets the open id (taken from any account that had it); a new phone becomes an account
     * named after the sign-in nickname, with no password yet.
     */
    static Object thirdBind(Req req, String service) {
        String openid = req.param("openid").trim();
        String phone = req.param("phone").trim();
        String area = req.param("phoneareacode", "86");
        if (openid.isEmpty()) {
            return fail("The sign-in is not valid");
        }
        if (phone.isEmpty()) {
            return fail("Please enter your phone number");
        }
        String bad = useCode(req, phone, area, BIND, req.param("phonecode"));
        if (bad != null) {
            return fail(bad);
        }
        String col = openidColumn(service);
        for (Map<String, Object> o : req.store.where("users", col, openid)) {
            o.put(col, "");
            o.put(boundFlag(service), "0");
        }
        Map<String, Object> u = userByPhone(req, phone, area);
        if (u == null) {
            u = newUser(req, phone, area, DeviceAccount.nickname(service, openid));
        }
        u.put(col, openid);
        u.put(boundFlag(service), "1");
        issueTemp(u);
        return ok(userMsg(req, u));
    }

    /** The page of the given type (help, userxieyi, about) from table single. */
    static Object getonesingle(Req req) {
        Map<String, Object> page = req.store.find("single", "code", req.param("type"));
        if (page == null) {
            return fail("Page not found");
        }
        return ok(map("id", str(page, "id"), "title", str(page, "title"), "content", str(page, "content")));
    }

    // ---- helpers

    static Map<String, Object> userByPhone(Req req, String phone, String area) {
        if (phone.isEmpty()) {
            return null;
        }
        for (Map<String, Object> u : req.store.where("users", "phone", phone)) {
            if (area.equals(str(u, "phoneareacode"))) {
                return u;
            }
        }
        return null;
    }

    static Map<String, Object> newUser(Req req, String phone, String area, String name) {
        Map<String, Object> u = map(
                "uid", req.store.nextId("users", "uid"), "username", name, "phone", phone, "phoneareacode", area,
                "password", "", "temp_password", NO_PASSWORD_TEMP, "cost", "0.00", "score", "0",
                "logo", "/upload/user/default.png", "is_bdqq", "0", "is_bdwx", "0", "is_bdface", "0",
                "regtime", UserActions.now(req.store));
        req.store.table("users").add(u);
        return u;
    }

    /**
     * The temporary password an SMS or third-party login keeps as the app's pass: the marker while the
     * account has no password, else the one already issued or a new random one.
     */
    static void issueTemp(Map<String, Object> u) {
        String temp = str(u, "temp_password");
        if (str(u, "password").isEmpty()) {
            temp = NO_PASSWORD_TEMP;
        } else if (temp.isEmpty() || temp.equals(NO_PASSWORD_TEMP)) {
            temp = String.format("%016x", RANDOM.nextLong());
        }
        u.put("temp_password", temp);
    }

    /** Checks the latest code of the phone and type and uses it up; the refusal text, or null. */
    static String useCode(Req req, String phone, String area, String type, String code) {
        Map<String, Object> row = null;
        for (Map<String, Object> r : req.store.table("smscode")) {
            if (str(r, "phone").equals(phone) && str(r, "phoneareacode").equals(area) && str(r, "type").equals(type)) {
                row = r;
            }
        }
        if (row == null || code.isEmpty() || !code.equals(str(row, "code"))) {
            return "The verification code is wrong";
        }
        if (System.currentTimeMillis() - Long.parseLong(str(row, "addtime")) > CODE_LIFE_MS) {
            return "The verification code has expired, please get a new one";
        }
        req.store.table("smscode").remove(row);
        return null;
    }

    /** The user fields the login screens store. */
    static Map<String, Object> userMsg(Req req, Map<String, Object> u) {
        String uid = str(u, "uid");
        int juancount = UserActions.usableCoupons(req.store, uid).size();
        return map("uid", uid, "username", str(u, "username"), "phone", str(u, "phone"),
                "phonecode", str(u, "phoneareacode"), "logo", req.img(u.get("logo")),
                "temp_password", str(u, "temp_password"), "score", str(u, "score"), "cost", str(u, "cost"),
                "juancount", String.valueOf(juancount));
    }

    static String openidColumn(String service) {
        return service.equals("wechat") ? "wxopenid" : service.equals("qq") ? "qqopenid" : "faceopenid";
    }

    static String boundFlag(String service) {
        return service.equals("wechat") ? "is_bdwx" : service.equals("qq") ? "is_bdqq" : "is_bdface";
    }
}
