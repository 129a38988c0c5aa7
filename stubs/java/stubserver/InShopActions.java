// Part of the stand-in backend (see StubServer): in-shop dining, self-pickup, life-help and app-update actions.
package stubserver;

import static stubserver.Req.fail;
import static stubserver.Req.map;
import static stubserver.Req.ok;
import static stubserver.Req.page;
import static stubserver.Store.money;
import static stubserver.Store.num;
import static stubserver.Store.str;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Tables: shophui (a shop's in-store offer: shopid, name, type "1" pay zhekou tenths / "2" take
 * downcost off, from limitcost up; personcost), huiorder (in-store payments: uid, shopid, huiname,
 * dno, addtime, xfcost spent, sjcost paid, paystatus, paytype "0" balance / "1" online), lifehelp
 * (posts: areaid "0" every city, title, img, describe, content, phone, shopid, sort) and the object
 * appversion (versioncode, downloadurl).
 */
public class InShopActions {

    public static void register(StubServer s) {
        s.on("shophuilist", InShopActions::shophuilist);
        s.on("payhuiorder", InShopActions::payhuiorder);
        s.on("useryhorderlist", InShopActions::useryhorderlist);
        s.on("getonehuiorder", InShopActions::getonehuiorder);
        s.on("delyhorder", InShopActions::delyhorder);
        s.on("ztshoplist", InShopActions::ztshoplist);
        s.on("getLifehelpList", InShopActions::getLifehelpList);
        s.on("getoneLifehelp", InShopActions::getoneLifehelp);
        s.on("appversion", InShopActions::appversion);
    }

    /**
     * Shops with an in-store offer, nearest first: those of the area picked (a city, or a district:
     * the shops of its city nearest to that district) or else of the device's city; search_input
     * matches the shop name. No shop gives msg null.
     */
    static Object shophuilist(Req req) {
        double lat = req.numParam("lat", Double.NaN);
        double lng = req.numParam("lng", Double.NaN);
        String areaid = req.param("areaid");
        Map<String, Object> area = areaid.isEmpty() ? Shops.area(req.store, req.param("adcode"), lat, lng)
                : req.store.find("areas", "id", areaid);
        if (!areaid.isEmpty() && area == null) {
            return fail("Unknown area");
        }
        String key = req.param("search_input").trim().toLowerCase(Locale.ROOT);
        List<Map<String, Object>> shops = new ArrayList<>();
        for (Map<String, Object> hui : req.store.table("shophui")) {
            Map<String, Object> shop = req.store.find("shops", "id", str(hui, "shopid"));
            if (shop != null && (area == null || BrowseActions.inDistrict(req.store, shop, str(area, "id")))
                    && str(shop, "shopname").toLowerCase(Locale.ROOT).contains(key)) {
                shops.add(shop);
            }
        }
        if (Shops.known(lat, lng)) {
            shops.sort(Comparator.comparingDouble(s -> Shops.distanceKm(s, lat, lng)));
        }
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> shop : shops) {
            Map<String, Object> hui = req.store.find("shophui", "shopid", str(shop, "id"));
            rows.add(map("id", str(shop, "id"), "shopname", str(shop, "shopname"),
                    "shoplogo", req.img(shop.get("shoplogo")), "shoptype", str(shop, "shoptype"),
                    "is_open", str(shop, "is_open"), "point", String.valueOf(Math.round(num(shop, "point"))),
                    "address", str(shop, "address"),
                    "juli", Shops.known(lat, lng) ? Shops.juli(Shops.distanceKm(shop, lat, lng)) : "",
                    "personcost", str(hui, "personcost"),
                    "shopshui", map("id", str(hui, "id"), "name", str(hui, "name"))));
        }
        return ok(rows.isEmpty() ? null : rows);
    }

    /** What is paid for xfcost spent at a shop with this offer, to the cent. */
    static BigDecimal discounted(Map<String, Object> hui, BigDecimal xfcost) {
        if (xfcost.compareTo(new BigDecimal(str(hui, "limitcost").isEmpty() ? "0" : str(hui, "limitcost"))) < 0) {
            return xfcost.setScale(2, RoundingMode.HALF_UP);
        }
        BigDecimal paid = "2".equals(str(hui, "type"))
                ? xfcost.subtract(new BigDecimal(str(hui, "downcost"))).max(BigDecimal.ZERO)
                : xfcost.multiply(new BigDecimal(str(hui, "zhekou"))).divide(BigDecimal.TEN);
        return paid.setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * In-store payment (ConsumeInShop): xfcost is what was spent; the shop's offer gives sjcost,
     * which is taken from the user's balance; the paid order is kept in huiorder.
     */
    static Object payhuiorder(Req req) {
        Map<String, Object> user = req.user();
        if (user == null) {
            return fail("nologin");
        }
        Map<String, Object> shop = req.store.find("shops", "id", req.param("shopid"));
        Map<String, Object> hui = req.store.find("shophui", "shopid", req.param("shopid"));
        if (shop == null || hui == null) {
            return fail("This shop has no in-store offer");
        }
        BigDecimal xfcost;
        try {
            xfcost = new BigDecimal(req.param("xfcost").trim());
        } catch (NumberFormatException e) {
            xfcost = BigDecimal.ZERO;
        }
        if (xfcost.signum() <= 0) {
            return fail("Enter the amount you spent");
        }
        BigDecimal sjcost = discounted(hui, xfcost);
        BigDecimal balance = BigDecimal.valueOf(num(user, "cost"));
        if (balance.compareTo(sjcost) < 0) {
            return fail("Your balance is not enough");
        }
        user.put("cost", money(balance.subtract(sjcost).doubleValue()));
        UserActions.logBalance(req.store, str(user, "uid"), -sjcost.doubleValue(), "In-store payment, " + str(shop, "shopname"));
        String id = req.store.nextId("huiorder");
        String addtime = UserActions.now(req.store);
        req.store.insert("huiorder", map("id", id, "uid", str(user, "uid"), "shopid", str(shop, "id"),
                "huiname", str(hui, "name"), "dno", addtime.replaceAll("\\D", "") + id, "addtime", addtime,
                "xfcost", money(xfcost.doubleValue()), "sjcost", sjcost.toPlainString(), "paystatus", "1", "paytype", "0"));
        return ok(map("orderid", id, "xfcost", money(xfcost.doubleValue()), "sjcost", sjcost.toPlainString(),
                "usercost", str(user, "cost")));
    }

    private static Map<String, Object> orderRow(Req req, Map<String, Object> o) {
        Map<String, Object> shop = req.store.find("shops", "id", str(o, "shopid"));
        return map("id", str(o, "id"), "dno", str(o, "dno"), "addtime", str(o, "addtime"),
                "shopid", str(o, "shopid"), "shopname", str(shop, "shopname"), "shoplogo", req.img(shop == null ? "" : shop.get("shoplogo")),
                "huiname", str(o, "huiname"), "xfcost", str(o, "xfcost"), "sjcost", str(o, "sjcost"),
                "paystatus", str(o, "paystatus"), "paytype", str(o, "paytype"));
    }

    /** The user's in-store orders, newest first, 10 a page; startday (yyyy-MM-dd) keeps those from that day. */
    static Object useryhorderlist(Req req) {
        Map<String, Object> user = req.user();
        if (user == null) {
            return fail("nologin");
        }
        String startday = req.param("startday");
        List<Map<String, Object>> orders = req.store.filter("huiorder",
                o -> str(o, "uid").equals(str(user, "uid")) && str(o, "addtime").compareTo(startday) >= 0);
        orders.sort(Comparator.<Map<String, Object>, String>comparing(o -> str(o, "addtime"))
                .thenComparingDouble(o -> num(o, "id")).reversed());
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> o : page(orders, req.intParam("page", 1), 10)) {
            rows.add(orderRow(req, o));
        }
        return ok(rows);
    }

    /** One in-store order by its id (the app sends no user). */
    static Object getonehuiorder(Req req) {
        Map<String, Object> o = req.store.find("huiorder", "id", req.param("orderid"));
        if (o == null) {
            return fail("The order does not exist");
        }
        return ok(orderRow(req, o));
    }

    /** Deletes one of the user's unpaid in-store orders (the list offers delete only on those). */
    static Object delyhorder(Req req) {
        Map<String, Object> user = req.user();
        if (user == null) {
            return fail("nologin");
        }
        Map<String, Object> o = req.store.find("huiorder", "id", req.param("orderid"));
        if (o == null || !str(o, "uid").equals(str(user, "uid"))) {
            return fail("The order does not exist");
        }
        if ("1".equals(str(o, "paystatus"))) {
            return fail("A paid order cannot be deleted");
        }
        req.store.delete("huiorder", "id", str(o, "id"));
        return ok("Deleted");
    }

    /** Shops of the device's city that offer self-pickup, nearest first. */
    static Object ztshoplist(Req req) {
        if (!"1".equals(str(req.store.obj("config"), "is_allow_ziti"))) {
            return fail("Self-pickup is not offered");
        }
        double lat = req.numParam("lat", Double.NaN);
        double lng = req.numParam("lng", Double.NaN);
        Map<String, Object> city = Shops.area(req.store, req.param("adcode"), lat, lng);
        if (city == null) {
            return fail("No service in your area yet");
        }
        List<Map<String, Object>> shops = req.store.filter("shops",
                s -> "1".equals(str(s, "is_ziti")) && str(s, "areaid").equals(str(city, "id")));
        if (Shops.known(lat, lng)) {
            shops.sort(Comparator.comparingDouble(s -> Shops.distanceKm(s, lat, lng)));
        }
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> shop : shops) {
            Map<String, Object> row = Shops.row(req, shop, lat, lng);
            row.put("shoplogo", req.img(shop.get("shoplogo")));
            row.put("lat", str(shop, "lat"));
            row.put("lng", str(shop, "lng"));
            row.put("address", str(shop, "address"));
            rows.add(row);
        }
        return ok(map("shopcount", String.valueOf(rows.size()), "shoplist", rows));
    }

    /** Life-help posts of the device's city and of every city, by sort, 10 a page. */
    static Object getLifehelpList(Req req) {
        String cityId = BrowseActions.areaId(req);
        List<Map<String, Object>> posts = HomeActions.sorted(req.store.filter("lifehelp", p -> HomeActions.inArea(p, cityId)));
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> p : page(posts, req.intParam("page", 1), 10)) {
            rows.add(map("id", str(p, "id"), "title", str(p, "title"), "img", req.img(p.get("img")),
                    "describe", str(p, "describe"), "content", str(p, "content")));
        }
        return ok(map("lifehelpList", rows));
    }

    /** One post as a page; its links call the app's bridge "waimai" (call a number, open the shop). */
    static Object getoneLifehelp(Req req) {
        Map<String, Object> p = req.store.find("lifehelp", "id", req.param("id"));
        if (p == null) {
            return "<html><body><p>This post no longer exists.</p></body></html>";
        }
        StringBuilder html = new StringBuilder("<html><head><meta name=\"viewport\" content=\"width=device-width\"></head><body>");
        html.append("<h3>").append(esc(str(p, "title"))).append("</h3>").append(str(p, "content"));
        html.append("<p><a href=\"javascript:waimai.call('").append(esc(str(p, "phone"))).append("')\">")
                .append(esc(str(p, "phone"))).append("</a></p>");
        Map<String, Object> shop = req.store.find("shops", "id", str(p, "shopid"));
        if (shop != null) {
            html.append("<p><a href=\"javascript:waimai.goshop('").append(str(shop, "id")).append("','")
                    .append(str(shop, "shoptype")).append("','").append(esc(str(shop, "shopname")).replace("'", "\\'"))
                    .append("','0')\">").append(esc(str(shop, "shopname"))).append("</a></p>");
        }
        return html.append("</body></html>").toString();
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The newest app version the site offers (Plugclass.updateManager compares it with the installed one). */
    static Object appversion(Req req) {
        Map<String, Object> v = req.store.obj("appversion");
        return ok(map("versioncode", str(v, "versioncode"), "downloadurl", req.img(v.get("downloadurl"))));
    }
}
