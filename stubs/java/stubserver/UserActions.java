// Part of the stand-in backend (see StubServer): user-center actions (account summary, favourites, evaluations, feedback, coupons, balance, points, gifts, applications, sharing).
package stubserver;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.Req.fail;
import static stubserver.Req.map;
import static stubserver.Req.ok;
import static stubserver.Req.page;
import static stubserver.Store.money;
import static stubserver.Store.num;
import static stubserver.Store.str;

public class UserActions {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static void register(StubServer s) {
        s.on("appuserinfo", UserActions::appuserinfo);
        s.on("collectshop", UserActions::collectshop);
        s.on("mypinglist", UserActions::mypinglist);
        s.on("delmyping", UserActions::delmyping);
        s.on("savesuggestion", UserActions::savesuggestion);
        s.on("myjuan", UserActions::myjuan);
        s.on("memcard", UserActions::memcard);
        s.on("exchangcard", UserActions::exchangcard);
        s.on("paylog", UserActions::paylog);
        s.on("scorelog", UserActions::scorelog);
        s.on("giftlist", UserActions::giftlist);
        s.on("giftinfo", UserActions::giftinfo);
        s.on("exchange", UserActions::exchange);
        s.on("giftlog", UserActions::giftlog);
        s.on("getapplyinfo", UserActions::getapplyinfo);
        s.on("saveapply", UserActions::saveapply);
        s.on("checkopen", UserActions::checkopen);
        s.on("shareinvite", UserActions::shareinvite);
        s.on("sharesetxxx", UserActions::sharesetxxx);
        s.on("myxiaxian", UserActions::myxiaxian);
        s.on("tixianjilu", UserActions::tixianjilu);
    }

    /**
     * Appends one movement of the user's balance to the balance log (table paylog, read by action
     * paylog): amount is signed (+ money in, - money out), title is the text the log shows. Call it
     * after changing the user's cost: the row keeps the balance after the movement.
     */
    public static void logBalance(Store store, String uid, double amount, String title) {
        Map<String, Object> user = store.find("users", "uid", uid);
        store.insert("paylog", map("userid", uid, "type", "1", "addtype", amount >= 0 ? "1" : "2",
                "result", money(Math.abs(amount)), "addtime", now(store), "content", title, "title", title,
                "acount", money(num(user, "cost"))));
    }

    static String now(Store store) {
        return Shops.now(store).format(TIME);
    }

    /** The rows of a user's log, newest first (by addtime, then id). */
    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        rows.sort(Comparator.<Map<String, Object>, String>comparing(r -> str(r, "addtime"))
                .thenComparingDouble(r -> num(r, "id")).reversed());
        return rows;
    }

    /** The user's coupons that can still be used: unused and not past their end date. */
    static List<Map<String, Object>> usableCoupons(Store store, String uid) {
        String today = LocalDate.now().toString();
        return store.filter("juan", j -> uid.equals(str(j, "uid")) && "0".equals(str(j, "status"))
                && str(j, "endtime").compareTo(today) >= 0);
    }

    /** The user's shop application (saveapply type 3), or null. */
    private static Map<String, Object> shopApplication(Store store, String uid) {
        List<Map<String, Object>> rows = store.filter("apply", a -> "3".equals(str(a, "type")) && uid.equals(str(a, "uid")));
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The user center's summary (UserCenterActivity2): uid in the URL, pwd in the body. */
    static Object appuserinfo(Req req) {
        Map<String, Object> user = req.user();
        if (user == null) {
            return fail("nologin");
        }
        String uid = str(user, "uid");
        Map<String, Object> site = req.store.obj("usercenter");
        Map<String, Object> shop = shopApplication(req.store, uid);
        return ok(map(
                "uid", uid,
                "username", str(user, "username"),
                "logo", req.img(user.get("logo")),
                "score", str(user, "score"),
                "cost", str(user, "cost"),
                "juancount", String.valueOf(usableCoupons(req.store, uid).size()),
                "is_bdqq", str(user, "is_bdqq"),
                "is_bdwx", str(user, "is_bdwx"),
                "advimg", req.img(site.get("advimg")),
                "shopid", shop == null ? "0" : str(shop, "id"),
                "shoppass", shop == null ? "0" : str(shop, "is_pass"),
                "is_show_fx", str(site, "is_show_fx"),
                "sitephone", str(site, "sitephone")));
    }

    /** The user's favourite shops (table collect: uid, shopid), as the shop lists show them. */
    static Object collectshop(Req req) {
        Map<String, Object> user = req.user();
        if (user == null) {
            return fail("nologin");
        }
        double lat = req.numParam("lat", Double.NaN);
        double lng = req.numParam("lng", Double.NaN);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : req.store.where("collect", "uid", str(user, "uid"))) {
            Map<String, Object> shop = req.store.find("shops", "id", str(c, "shopid"));
            if (shop == null) {
                continue;
            }
            Map<String, Object> row = Shops.row(req, shop, lat, lng);
            row.put("id", str(shop, "id"));
            row.put("address", str(shop, "address"));
            row.put("sellcount", str(shop, "sellcount"));
            out.add(row);
        }
        return ok(out);
    }

    /** The user's evaluations (table ping), 10 per page, newest first. */
    static Object mypinglist(Req req) {
        Map<String, Object> user = req.user();
        if (user == null) {
            return fail("nologin");
        }
        List<Object> list = new ArrayList<>();
        List<Map<String, Object>> rows = newestFirst(req.store.where("ping", "uid", str(user, "uid")));
        for (Map<String, Object> p : page(rows, req.intParam("page", 1), 10)) {
            Map<String, Object> shop = req.store.find("shops", "id", str(p, "shopid"));
            List<Object> imgs = new ArrayList<>();
            for (Object img : Store.list(p, "imgs")) {
                imgs.add(map("img", req.img(img)));
            }
            list.add(map(
                    "id", str(p, "id"),
                    "type", str(p, "type"),
                    "shopid", str(p, "shopid"),
                    "shopname", shop == null ? "" : str(shop, "shopname"),
                    "shoplogo", shop == null ? "" : req.img(shop.get("shoplogo")),
                    "shoptype", str(shop, "shoptype"),
                    "opentype", shop == null ? "" : Shops.opentype(shop, Shops.now(req.store)),
                    "goodlistmodule", str(shop, "goodlistmodule"),
                    "shoppoint", str(p, "shoppoint"),
                    "pspoint", str(p, "pspoint"),
                    "content", str(p, "content"),
                    "replycontent", str(p, "replycontent"),
                    "addtime", str(p, "addtime"),
                    "goodsimglist", imgs));
        }
        return ok(map("list", list));
    }

    /** Deletes one of the user's own evaluations. */
    static Object delmyping(Req req) {
        Map<String, Object> user = req.user();
        if (user == null) {
            return fail("nologin");
        }
        Map<String, Object> p = req.store.find("ping", "id", req.param("id"));
        if (p == null || !str(user, "uid").equals(str(p, "uid"))) {
            return fail("Evaluation not found");
        }
        req.store.delete("ping", "id", str(p, "id"));
        return ok("");
    }

    /** Stores a feedback message (typeid 1 system, 2 shop, 3 delivery). */
    static Object savesuggestion(Req req) {
        Map<String, Object> user = req.user();
        if (user == null) {
            return fail("nologin");
        }
        if (req.param("problem").trim().isEmpty() && req.param("suggestion").trim().isEmpty()) {
            return fail("Please describe the problem");
        }
        req.store.insert("suggestion", map("uid", str(user, "uid"), "typeid", req.param("typeid", "1"),
                "problem", req.param("problem"), "suggestion", req.param("suggestion"), "addtime", now(req.store)));
        return ok("");
    }

    /**
     * The user's coupons (QuanActivity reads them all from "disabled"); status as the screen reads it:
     * 0 usable, 2 used, 3 expired.
     */
    static Object myjuan(Req req) {
        Map<String, Object> user = req.user();
        if (user == null) {
            return fail("nologin");
        }
        String today = LocalDate.now().toString();
        List<Object> all = new ArrayList<>();
        for (Map<String, Object> j : req.store.where("juan", "uid", str(user, "uid"))) {
            String status = "1".equals(str(j, "status")) ? "2" : str(j, "endtime").compareTo(today) < 0 ? "3" : "0";
            all.add(map("id", str(j, "id"), "name", str(j, "name"), "cost", str(j, "cost"),
                    "limitcost", str(j, "limitcost"), "endtime", str(j, "endtime"), "status", status));
        }
        return ok(map("disabled", all));
    }

    /** The recharge packages (table memcard) for a top-up. */
    static Object memcard(Req req) {
        if (req.user() == null) {
            return fail("nologin");
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> r : HomeActions.sorted(new ArrayList<>(req.store.table("memcard")))) {
            list.add(map("cost", str(r, "cost"), "totalsendcost", str(r, "totalsendcost"), "juanname", str(r, "juanname")));
        }
        return ok(map("rechargelist", list));
    }

    /** Redeems a recharge card (table card): right number and password, not used before; credits the balance once. */
    static Object exchangcard(Req req) {
        Map<String, Object> user = req.user();
        if (user == null) {
            return fail("nologin");
        }
        Map<String, Object> card = req.store.find("card", "card", req.param("card").trim());
        if (card == null || !str(card, "password").equals(req.param("password").trim())) {
            return fail("Wrong card number or password");
        }
        if (!str(card, "uid").isEmpty()) {
            return fail("This card has already been used");
        }
        String uid = str(user, "uid");
        card.put("uid", uid);
        card.put("usetime", now(req.store));
        double cost = num(card, "cost");
        user.put("cost", money(num(user, "cost") + cost));
        logBalance(req.store, uid, cost, "Recharge card " + str(card, "card"));
        return ok(money(cost));
    }

    /** The balance log (table paylog), newest first. */
    static Object paylog(Req req) {
        Map<String, Object> user = req.user();
        if (user == null) {
            return fail("nologin");
        }
        List<Map<String, Object>> rows = newestFirst(req.store.where("paylog", "userid", str(user, "uid")));
        return ok(page(rows, req.intParam("page", 1), req.intParam("pagesize", 10)));
    }

    /** The points log (table scorelog), newest first. */
    static Object scorelog(Req req) {
        Map<String, Object> user = req.user();
        if (user == null) {
            return fail("nologin");
        }
        List<Map<String, Object>> rows = newestFirst(req.store.where("scorelog", "userid", str(user, "uid")));
        return ok(page(rows, req.intParam("page", 1), req.intParam("pagesize", 10)));
    }

    /** The points gifts (table gift) in their order, one page. */
    static Object giftlist(Req req) {
        if (req.user() == null) {
            return fail("nologin");
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> g : page(HomeActions.sorted(new ArrayList<>(req.store.table("gift"))), req.intParam("page", 1), req.intParam("pagesize", 6))) {
            list.add(map("id", str(g, "id"), "score", str(g, "score"), "stock", str(g, "stock"),
                    "title", str(g, "title"), "img", req.img(g.get("img"))));
        }
        return ok(map("giftinfo", list, "jfimg", req.img(req.store.obj("usercenter").get("jfimg"))));
    }

    /** One gift with its description. */
    static Object giftinfo(Req req) {
        Map<String, Object> g = req.store.find("gift", "id", req.param("id"));
        if (g == null) {
            return fail("Gift not found");
        }
        return ok(map("id", str(g, "id"), "title", str(g, "title"), "img", req.img(g.get("img")),
                "score", str(g, "score"), "stock", str(g, "stock"), "content", str(g, "content")));
    }

    /** Exchanges points for shuliang of a gift: refused when the user has too few points or the stock is short. */
    static Object exchange(Req req) {
        Map<String, Object> user = req.user();
        if (user == null) {
            return fail("nologin");
        }
        Map<String, Object> g = req.store.find("gift", "id", req.param("id"));
        if (g == null) {
            return fail("Gift not found");
        }
        int count = req.intParam("shuliang", 1);
        if (count < 1) {
            return fail("Wrong quantity");
        }
        if (req.param("contactname").isEmpty() || req.param("phone").isEmpty() || req.param("address").isEmpty()) {
            return fail("Please fill in the contact name, phone and address");
        }
        if (num(g, "stock") < count) {
            return fail("Out of stock");
        }
        long need = Math.round(num(g, "score")) * count;
        long have = Math.round(num(user, "score"));
        if (have < need) {
            return fail("Not enough points");
        }
        String uid = str(user, "uid");
        user.put("score", String.valueOf(have - need));
        g.put("stock", String.valueOf(Math.round(num(g, "stock")) - count));
        req.store.insert("giftlog", map("uid", uid, "giftid", str(g, "id"), "title", str(g, "title"), "img", str(g, "img"),
                "score", str(g, "score"), "count", String.valueOf(count), "address", req.param("address"),
                "contactname", req.param("contactname"), "phone", req.param("phone"),
                "phoneareacode", req.param("phoneareacode"), "status", "0", "addtime", now(req.store)));
        OrderActions.logScore(req.store, uid, (int) -need, "Exchanged: " + str(g, "title"));
        return ok(String.valueOf(have - need));
    }

    /** The user's gift exchanges, newest first; status as text. */
    static Object giftlog(Req req) {
        Map<String, Object> user = req.user();
        if (user == null) {
            return fail("nologin");
        }
        List<Object> list = new ArrayList<>();
        List<Map<String, Object>> rows = newestFirst(req.store.where("giftlog", "uid", str(user, "uid")));
        for (Map<String, Object> r : page(rows, req.intParam("page", 1), req.intParam("pagesize", 10))) {
            String status = "1".equals(str(r, "status")) ? "Sent" : "2".equals(str(r, "status")) ? "Cancelled" : "Waiting to be sent";
            list.add(map("id", str(r, "id"), "img", req.img(r.get("img")), "title", str(r, "title"),
                    "score", str(r, "score"), "count", str(r, "count"), "addtime", str(r, "addtime"), "status", status));
        }
        return ok(list);
    }

    /** The picture and text of an application page: type 1 agent, 2 rider, 3 shop. */
    static Object getapplyinfo(Req req) {
        Map<String, Object> info = req.store.find("applyinfo", "type", req.param("type"));
        if (info == null) {
            return fail("Unknown application");
        }
        return ok(map("img", req.img(info.get("img")), "questions", str(info, "questions")));
    }

    /**
     * Stores an application (table apply): type 1 agent (username, phone, city, email), 2 rider (address,
     * phone, city), 3 shop (logged-in user; shopname, username, phone, city, address; one per user, is_pass
     * "0" until reviewed).
     */
    static Object saveapply(Req req) {
        String type = req.param("type");
        String[] need;
        String uid = "";
        if ("1".equals(type)) {
            need = new String[]{"username", "phone", "city", "email"};
        } else if ("2".equals(type)) {
            need = new String[]{"address", "phone", "city"};
        } else if ("3".equals(type)) {
            Map<String, Object> user = req.user();
            if (user == null) {
                return fail("nologin");
            }
            uid = str(user, "uid");
            if (shopApplication(req.store, uid) != null) {
                return fail("You have already applied");
            }
            need = new String[]{"shopname", "username", "phone", "city", "address"};
        } else {
            return fail("Unknown application");
        }
        Map<String, Object> row = map("type", type, "uid", uid, "is_pass", "0", "addtime", now(req.store));
        for (String k : need) {
            if (req.param(k).trim().isEmpty()) {
                return fail("Please fill in all the fields");
            }
            row.put(k, req.param(k).trim());
        }
        req.store.insert("apply", row);
        return ok("Application submitted, we will contact you soon");
    }

    /** The user's shop application: "waitopen" when there is none, else its review state is_pass. */
    static Object checkopen(Req req) {
        Map<String, Object> user = req.user();
        if (user == null) {
            return fail("nologin");
        }
        Map<String, Object> shop = shopApplication(req.store, str(user, "uid"));
        if (shop == null) {
            return ok("waitopen");
        }
        return ok(map("is_pass", str(shop, "is_pass")));
    }

    /** The invitation the user shares: texts and a link carrying the user's id. */
    static Object shareinvite(Req req) {
        Map<String, Object> user = req.user();
        if (user == null) {
            return fail("nologin");
        }
        Map<String, Object> site = req.store.obj("usercenter");
        String link = req.img(str(site, "invite_link") + str(user, "uid"));
        return ok(map("title", str(site, "invite_title"), "describe", str(site, "invite_describe"),
                "img", req.img(site.get("invite_img")), "link", link,
                "content", str(user, "username") + ": " + str(site, "invite_title") + ". " + str(site, "invite_describe") + ".\n" + link));
    }

    /** The QQ and WeChat share app ids. */
    static Object sharesetxxx(Req req) {
        if (req.user() == null) {
            return fail("nologin");
        }
        Map<String, Object> site = req.store.obj("usercenter");
        return ok(map("qqshareappid", str(site, "qqshareappid"), "wxshareappid", str(site, "wxshareappid")));
    }

    /**
     * The users the user brought in (table fenxiao: uid, xxuid, befxtime), with their paid orders, the
     * commission on them (usercenter.fxrate) and how many users they brought in themselves.
     */
    static Object myxiaxian(Req req) {
        Map<String, Object> user = req.user();
        if (user == null) {
            return fail("nologin");
        }
        double rate = num(req.store.obj("usercenter"), "fxrate");
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> f : req.store.where("fenxiao", "uid", str(user, "uid"))) {
            Map<String, Object> x = req.store.find("users", "uid", str(f, "xxuid"));
            if (x == null) {
                continue;
            }
            String xuid = str(x, "uid");
            int orders = 0;
            double paid = 0;
            for (String t : new String[]{"orders", "paotui"}) {
                for (Map<String, Object> o : req.store.where(t, "uid", xuid)) {
                    if ("1".equals(str(o, "paystatus"))) {
                        orders++;
                        paid += num(o, "allcost");
                    }
                }
            }
            list.add(map("xxlogo", req.img(x.get("logo")), "xxusername", str(x, "username"),
                    "xxbefxtime", str(f, "befxtime"), "xxordershu", String.valueOf(orders),
                    "xxyjbcost", money(paid * rate),
                    "xxjuniorcount", String.valueOf(req.store.where("fenxiao", "uid", xuid).size())));
        }
        return ok(list);
    }

    /** The user's commission withdrawals (table tixian), newest first. */
    static Object tixianjilu(Req req) {
        Map<String, Object> user = req.user();
        if (user == null) {
            return fail("nologin");
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> t : newestFirst(req.store.where("tixian", "uid", str(user, "uid")))) {
            String status = "1".equals(str(t, "status")) ? "Paid" : "2".equals(str(t, "status")) ? "Refused" : "Pending";
            list.add(map("txstatus", status, "txaddtime", str(t, "addtime"), "txcost", str(t, "cost")));
        }
        return ok(list);
    }
}
