// Part of the stand-in backend (see StubServer): shop-page actions (shop info, menu, goods, special
// column, evaluations, merchant photos, favourites, shop coupons, reports).
package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.Req.fail;
import static stubserver.Req.map;
import static stubserver.Req.ok;
import static stubserver.Store.list;
import static stubserver.Store.num;
import static stubserver.Store.str;

/**
 * Tables: shops, goodstype, goods (menu); ping (order evaluations, written by savepingorder: uid,
 * orderid, type "1" shop order, shopid, shoppoint, pspoint, content, replycontent, addtime, imgs; the
 * goods they name are the goods of their order); collect (favourites: uid, shopid);
 * shopjuan (coupons a shop hands out: shopid, name, cost, limitcost, days, endtime), claimed into
 * the user coupon table juan (with shopjuanid); reporttype and shopreport (complaints); share (object).
 */
public class ShopActions {

    public static void register(StubServer s) {
        s.on("newshopinfo", ShopActions::newshopinfo);
        s.on("shopallgoods", ShopActions::shopallgoods);
        s.on("shopcomment", ShopActions::shopcomment);
        s.on("getShopRealInfo", ShopActions::getShopRealInfo);
        s.on("addcollect", ShopActions::addcollect);
        s.on("delcollect", ShopActions::delcollect);
        s.on("getjuan", ShopActions::getjuan);
        s.on("shopreport", ShopActions::shopreport);
        s.on("saveshopreport", ShopActions::saveshopreport);
    }

    // ---------------------------------------------------------------- shop header

    /** The shop page header: shop info, share data, promotions and the shop's coupons for this user. */
    static Object newshopinfo(Req req) {
        Map<String, Object> shop = req.store.find("shops", "id", req.param("shopid"));
        if (shop == null) {
            return fail("The shop does not exist");
        }
        Map<String, Object> user = req.user();
        String uid = user == null ? "" : str(user, "uid");
        String shopid = str(shop, "id");

        Map<String, Object> info = head(req, shop);
        info.put("shopid", shopid);
        info.put("shopimg", req.img(shop.get("shoplogo")));
        info.put("point", num(shop, "point"));
        info.put("monthsellcount", (long) num(shop, "sellcount"));
        info.put("arrivetime", str(shop, "arrivetime"));
        info.put("starttime", hours(shop));
        info.put("notice_info", str(shop, "notice_info"));
        info.put("collect", uid.isEmpty() || findCollect(req.store, uid, shopid) == null ? 0 : 1);
        info.put("showallgoods", str(shop, "showallgoods"));
        info.put("address", str(shop, "address"));
        info.put("phone", str(shop, "phone"));
        info.put("baidupscost", str(shop, "pscost"));

        Map<String, Object> share = req.store.obj("share");
        Map<String, Object> shareInfo = map(
                "title", str(shop, "shopname"),
                "descr", str(shop, "notice_info"),
                "logo", req.img(shop.get("shoplogo")),
                "link", req.img(str(share, "shoplink") + shopid),
                "qqshareappid", str(share, "qqshareappid"),
                "wxshareappid", str(share, "wxshareappid"));

        // ShopGoodListActivity reads cx as plain names (InShopMerchantActivity would want objects)
        List<Object> cx = new ArrayList<>();
        List<Object> cxlist = new ArrayList<>();
        for (Map<String, Object> c : Shops.cx(shop)) {
            cx.add(str(c, "name"));
            cxlist.add(map("name", str(c, "name"), "imgurl", req.img(Shops.cxImg(req.store, c))));
        }

        List<Object> juaninfo = new ArrayList<>();
        for (Map<String, Object> j : liveCoupons(req.store, shopid)) {
            boolean claimed = !uid.isEmpty() && claimed(req.store, uid, str(j, "id")) != null;
            juaninfo.add(map("id", str(j, "id"), "type", claimed ? "1" : "0", "cost", str(j, "cost")));
        }
        return ok(map("shopinfo", info, "shareShopInfo", shareInfo, "cx", cx, "cxlist", cxlist, "juaninfo", juaninfo));
    }

    /** The head every shop screen reads (SpecialBean.MsgBean.Shop): name, open state, start price, delivery fee, pickup. */
    static Map<String, Object> head(Req req, Map<String, Object> shop) {
        String opentype = Shops.opentype(shop, Shops.now(req.store));
        boolean ziti = OrderActions.zitiAllowed(req.store, shop);
        return map("shopname", str(shop, "shopname"),
                "opentype", Integer.parseInt(opentype),
                "openName", openName(opentype),
                "limitcost", String.valueOf(Math.round(num(shop, "limitcost"))),
                "pscost", str(shop, "pscost"),
                "is_ziti", ziti ? "1" : "0");
    }

    private static String openName(String opentype) {
        switch (opentype) {
            case "0": return "Not operating";
            case "1": return "Closed";
            case "4": return "Resting";
            case "3": return "Pre-order";
            default: return "Open";
        }
    }

    /** Opening hours as text: "10:00-22:00", the all-day range "00:00-00:00" as "00:00-24:00". */
    private static String hours(Map<String, Object> shop) {
        return str(shop, "opentime").replace("00:00-00:00", "00:00-24:00");
    }

    // ---------------------------------------------------------------- menu and goods

    /** The menu: the shop's categories in order, each with its goods under det. */
    static Object newgetshopnew(Req req) {
        Map<String, Object> shop = req.store.find("shops", "id", req.param("shopid"));
        if (shop == null) {
            return fail("The shop does not exist");
        }
        List<Object> cats = new ArrayList<>();
        for (Map<String, Object> t : categories(req.store, str(shop, "id"))) {
            List<Object> det = new ArrayList<>();
            for (Map<String, Object> g : req.store.where("goods", "typeid", str(t, "id"))) {
                det.add(good(req, g));
            }
            cats.add(map("id", str(t, "id"), "name", str(t, "name"), "img", req.img(t.get("img")),
                    "is_zc", str(t, "is_zc"), "parent_id", str(t, "parent_id"), "det", det));
        }
        return ok(map("shop", head(req, shop), "goods", cats));
    }

    static List<Map<String, Object>> categories(Store store, String shopid) {
        return HomeActions.sorted(store.where("goodstype", "shopid", shopid));
    }

    /** One goods row of the menu (GoodListBean.MsgBean.GoodsBean.DetBean). */
    static Map<String, Object> good(Req req, Map<String, Object> g) {
        return map("id", str(g, "id"), "shopid", str(g, "shopid"), "typeid", (long) num(g, "typeid"),
                "name", str(g, "name"), "img", req.img(g.get("img")), "ztimg", "", "instro", str(g, "instro"),
                "cost", str(g, "cost"), "oldcost", str(g, "oldcost"), "count", str(g, "count"),
                "is_cx", (long) num(g, "is_cx"), "cxnum", (long) num(g, "cxnum"), "zhekou", str(g, "zhekou"),
                "product", list(g, "product"), "product_attr", list(g, "product_attr"));
    }

    /** One goods row of the special column and the in-shop search (SpecialBean.MsgBean.GoodsinfoBean). */
    static Map<String, Object> goodsinfo(Req req, Map<String, Object> g) {
        return map("id", str(g, "id"), "shopid", str(g, "shopid"), "typeid", (long) num(g, "typeid"),
                "name", str(g, "name"), "img", req.img(g.get("img")), "descgoods", str(g, "instro"),
                "goodattr", str(g, "goodattr"), "sellcount", str(g, "sellcount"),
                "cost", str(g, "cost"), "oldcost", str(g, "oldcost"), "count", str(g, "count"),
                "is_cx", (long) num(g, "is_cx"), "cxnum", str(g, "cxnum"), "zhekou", str(g, "zhekou"),
                "product", list(g, "product"), "product_attr", list(g, "product_attr"));
    }

    /** Goods detail: the goods, its shop's head, and the evaluations that name it. */
    static Object goodsone(Req req) {
        Map<String, Object> g = req.store.find("goods", "id", req.param("goodsid"));
        Map<String, Object> shop = g == null ? null : req.store.find("shops", "id", str(g, "shopid"));
        if (shop == null) {
            return fail("This item is no longer sold");
        }
        Map<String, Object> goods = map("id", str(g, "id"), "shopid", str(g, "shopid"), "typeid", (long) num(g, "typeid"),
                "name", str(g, "name"), "img", listOf(map("imgurl", req.img(g.get("img")))), "instro", str(g, "instro"),
                "goodattr", str(g, "goodattr"), "sellcount", str(g, "sellcount"), "cost", str(g, "cost"),
                "oldcost", str(g, "oldcost"), "count", str(g, "count"), "is_cx", (long) num(g, "is_cx"),
                "cxnum", (long) num(g, "cxnum"), "product", list(g, "product"), "product_attr", list(g, "product_attr"));
        List<Object> comments = new ArrayList<>();
        for (Map<String, Object> p : evaluations(req.store, g)) {
            comments.add(comment(req, p));
        }
        return ok(map("goods", goods, "shopinfo", head(req, shop), "comment", comments,
                "pingcounts", String.valueOf(comments.size())));
    }

    /** A special column of the menu (a goodstype row with is_zc 1): its picture, title and goods. */
    static Object shopzcinfo(Req req) {
        Map<String, Object> shop = req.store.find("shops", "id", req.param("shopid"));
        Map<String, Object> t = req.store.find("goodstype", "id", req.param("id"));
        if (shop == null || t == null || !str(t, "shopid").equals(str(shop, "id"))) {
            return fail("The column does not exist");
        }
        List<Object> goods = new ArrayList<>();
        for (Map<String, Object> g : req.store.where("goods", "typeid", str(t, "id"))) {
            goods.add(goodsinfo(req, g));
        }
        return ok(map("ztimg", req.img(t.get("img")), "zttitle", str(t, "name"), "shop", head(req, shop), "goodsinfo", goods));
    }

    /** All goods of a shop, menu order (the in-shop search filters them on the phone). */
    static Object shopallgoods(Req req) {
        Map<String, Object> shop = req.store.find("shops", "id", req.param("shopid"));
        if (shop == null) {
            return fail("The shop does not exist");
        }
        List<Object> goods = new ArrayList<>();
        for (Map<String, Object> t : categories(req.store, str(shop, "id"))) {
            for (Map<String, Object> g : req.store.where("goods", "typeid", str(t, "id"))) {
                goods.add(goodsinfo(req, g));
            }
        }
        return ok(map("goodsinfo", goods));
    }

    // ---------------------------------------------------------------- evaluations and merchant

    /** The shop's evaluations, newest first, with the average shop and delivery scores. */
    static Object shopcomment(Req req) {
        Map<String, Object> shop = req.store.find("shops", "id", req.param("shopid"));
        if (shop == null) {
            return fail("The shop does not exist");
        }
        List<Map<String, Object>> all = evaluations(req.store, str(shop, "id"));
        double point = 0;
        double pspoint = 0;
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> p : all) {
            point += num(p, "shoppoint");
            pspoint += num(p, "pspoint");
            Map<String, Object> row = comment(req, p);
            row.put("point", String.valueOf(Math.round(num(p, "shoppoint"))));
            rows.add(row);
        }
        String shoppoint = all.isEmpty() ? str(shop, "point") : one(point / all.size());
        String ps = all.isEmpty() ? str(shop, "point") : one(pspoint / all.size());
        return ok(map("shoppoint", shoppoint, "pspoint", ps, "commentlist", rows));
    }

    private static String one(double v) {
        return String.format(Locale.US, "%.1f", v);
    }

    /** The evaluations of the shop's orders (table ping, type "1"), newest first. */
    private static List<Map<String, Object>> evaluations(Store store, String shopid) {
        List<Map<String, Object>> all = store.filter("ping", p -> shopid.equals(str(p, "shopid")) && "1".equals(str(p, "type")));
        all.sort(Comparator.comparing((Map<String, Object> p) -> str(p, "addtime")).reversed());
        return all;
    }

    /** The evaluations of the goods' shop whose order holds the goods, newest first. */
    static List<Map<String, Object>> evaluations(Store store, Map<String, Object> g) {
        String id = str(g, "id");
        List<Map<String, Object>> all = evaluations(store, str(g, "shopid"));
        all.removeIf(p -> orderGoods(store, p).stream().noneMatch(x -> id.equals(str(x, "goodsid"))));
        return all;
    }

    /** The goods rows ({goodsid, name, ...}) of the order an evaluation is about. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> orderGoods(Store store, Map<String, Object> ping) {
        List<Map<String, Object>> out = new ArrayList<>();
        Map<String, Object> order = str(ping, "orderid").isEmpty() ? null : store.find("orders", "id", str(ping, "orderid"));
        for (Object o : list(order, "goods")) {
            out.add((Map<String, Object>) o);
        }
        return out;
    }

    /** One evaluation as the goods detail and the shop tab read it. */
    private static Map<String, Object> comment(Req req, Map<String, Object> p) {
        Map<String, Object> u = req.store.find("users", "uid", str(p, "uid"));
        List<Object> names = new ArrayList<>();
        for (Map<String, Object> g : orderGoods(req.store, p)) {
            names.add(str(g, "name"));
        }
        List<Object> imgs = new ArrayList<>();
        for (Object img : list(p, "imgs")) {
            imgs.add(req.img(img));
        }
        return map("username", u == null ? "" : str(u, "username"), "userlogo", u == null ? "" : req.img(u.get("logo")),
                "addtime", str(p, "addtime"), "content", str(p, "content"), "replycontent", str(p, "replycontent"),
                "replytime", str(p, "replytime"), "name", names, "imglist", imgs);
    }

    /** The shop's photos, in named groups. */
    @SuppressWarnings("unchecked")
    static Object getShopRealInfo(Req req) {
        Map<String, Object> shop = req.store.find("shops", "id", req.param("shopid"));
        if (shop == null) {
            return fail("The shop does not exist");
        }
        List<Object> groups = new ArrayList<>();
        for (Object o : list(shop, "realinfo")) {
            Map<String, Object> group = (Map<String, Object>) o;
            List<Object> imgs = new ArrayList<>();
            for (Object p : list(group, "imglist")) {
                imgs.add(map("img", p));
            }
            groups.add(map("name", str(group, "name"), "imgcount", String.valueOf(imgs.size()), "imglist", imgs));
        }
        return ok(map("shopRealInfo", groups));
    }

    // ---------------------------------------------------------------- favourites

    static Map<String, Object> findCollect(Store store, String uid, String shopid) {
        for (Map<String, Object> c : store.where("collect", "uid", uid)) {
            if (shopid.equals(str(c, "shopid"))) {
                return c;
            }
        }
        return null;
    }

    /** Adds the shop (collectid) to the user's favourites. */
    static Object addcollect(Req req) {
        Map<String, Object> user = req.user();
        if (user == null) {
            return fail("nologin");
        }
        Map<String, Object> shop = req.store.find("shops", "id", req.param("collectid"));
        if (shop == null) {
            return fail("The shop does not exist");
        }
        String uid = str(user, "uid");
        if (findCollect(req.store, uid, str(shop, "id")) == null) {
            req.store.insert("collect", map("uid", uid, "shopid", str(shop, "id"), "addtime", UserActions.now(req.store)));
        }
        return ok("");
    }

    /** Removes the shop (collectid) from the user's favourites. */
    static Object delcollect(Req req) {
        Map<String, Object> user = req.user();
        if (user == null) {
            return fail("nologin");
        }
        Map<String, Object> c = findCollect(req.store, str(user, "uid"), req.param("collectid"));
        if (c == null) {
            return fail("The shop is not in your favourites");
        }
        req.store.table("collect").remove(c);
        return ok("");
    }

    // ---------------------------------------------------------------- shop coupons

    /** The shop's coupons still to be handed out (end date not passed). */
    private static List<Map<String, Object>> liveCoupons(Store store, String shopid) {
        String today = LocalDate.now().toString();
        return store.filter("shopjuan", j -> shopid.equals(str(j, "shopid")) && str(j, "endtime").compareTo(today) >= 0);
    }

    private static Map<String, Object> claimed(Store store, String uid, String shopjuanid) {
        for (Map<String, Object> j : store.where("juan", "uid", uid)) {
            if (shopjuanid.equals(str(j, "shopjuanid"))) {
                return j;
            }
        }
        return null;
    }

    /** Claims shop coupon id for the user: once per user; it becomes one of the user's coupons (table juan). */
    static Object getjuan(Req req) {
        Map<String, Object> user = req.user();
        if (user == null) {
            return fail("nologin");
        }
        String shopid = req.param("shopid");
        Map<String, Object> offer = null;
        for (Map<String, Object> j : liveCoupons(req.store, shopid)) {
            if (str(j, "id").equals(req.param("id"))) {
                offer = j;
            }
        }
        if (offer == null) {
            return fail("This coupon is no longer available");
        }
        String uid = str(user, "uid");
        if (claimed(req.store, uid, str(offer, "id")) != null) {
            return fail("You have already claimed this coupon");
        }
        String end = LocalDate.now().plusDays((long) num(offer, "days")).toString();
        if (end.compareTo(str(offer, "endtime")) > 0) {
            end = str(offer, "endtime");
        }
        req.store.insert("juan", map("uid", uid, "shopid", shopid, "name", str(offer, "name"), "cost", str(offer, "cost"),
                "limitcost", str(offer, "limitcost"), "endtime", end, "status", "0", "noticed", "1",
                "shopjuanid", str(offer, "id")));
        return ok("Coupon claimed");
    }

    // ---------------------------------------------------------------- complaints

    /** The complaint types a user picks from. */
    static Object shopreport(Req req) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> t : HomeActions.sorted(new ArrayList<>(req.store.table("reporttype")))) {
            out.add(map("id", str(t, "id"), "name", str(t, "name")));
        }
        return ok(map("typelist", out));
    }

    /** Files a complaint about the shop named shopname: the chosen types, the text and a phone number. */
    static Object saveshopreport(Req req) {
        String types = req.param("typeidContent").trim();
        String content = req.param("content").trim();
        String phone = req.param("phone").trim();
        Map<String, Object> shop = req.store.find("shops", "shopname", req.param("shopname"));
        if (types.isEmpty() || content.isEmpty() || phone.isEmpty()) {
            return fail("Please fill in the type, the details and your phone number");
        }
        if (shop == null) {
            return fail("The shop does not exist");
        }
        req.store.insert("shopreport", map("shopid", str(shop, "id"), "shopname", str(shop, "shopname"),
                "types", types, "content", content, "phone", phone, "addtime", UserActions.now(req.store)));
        return ok("Thank you, your report was sent");
    }

    private static List<Object> listOf(Object o) {
        List<Object> l = new ArrayList<>();
        l.add(o);
        return l;
    }
}
