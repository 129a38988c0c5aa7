// Part of the stand-in backend (see StubServer): actions of the older shop page (menu, goods detail, delivery cost, in-shop search).
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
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
 * The older shop page (ShopDishesActivity with FramentOrder, the market twin with FramentOrder2, the goods
 * details DishesActivity2/DishesParticularActivity, SpecialActivity2, SearchInShop) and its checkout
 * CarOrdernewActivity. They call the newer page's actions (ShopActions: newgetshopnew, goodsone, shopzcinfo;
 * OrderActions: getcx) but read older keys from the answers; those answers are given here with the old keys
 * added. Tables read: shops, goodstype, goods, ping (the evaluations, as ShopActions finds a goods' ones).
 */
public class LegacyShopActions {

    /** newgetshopnew, goodsone, shopzcinfo and getcx are ShopActions' and OrderActions' answers with the old keys added. */
    public static void register(StubServer s) {
        s.on("newgetshopnew", req -> oldMenu(req, ShopActions.newgetshopnew(req)));
        s.on("goodsone", req -> oldGoods(req, ShopActions.goodsone(req)));
        s.on("shopzcinfo", req -> oldColumn(req, ShopActions.shopzcinfo(req)));
        s.on("getcx", req -> oldTotals(req, OrderActions.getcx(req)));
        s.on("getshopnew", LegacyShopActions::getshopnew);
        s.on("foodshow", LegacyShopActions::foodshow);
        s.on("getpscost", LegacyShopActions::getpscost);
        s.on("stroresearchlist", LegacyShopActions::stroresearchlist);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> msgOf(Object answer) {
        Map<String, Object> a = (Map<String, Object>) answer;
        return "false".equals(str(a, "error")) && a.get("msg") instanceof Map ? (Map<String, Object>) a.get("msg") : null;
    }

    /** A goods' score: the average of its evaluations, else its shop's. */
    private static String point(Req req, Map<String, Object> g) {
        List<Map<String, Object>> cs = ShopActions.evaluations(req.store, g);
        if (cs.isEmpty()) {
            return str(req.store.find("shops", "id", str(g, "shopid")), "point");
        }
        double sum = 0;
        for (Map<String, Object> c : cs) {
            sum += num(c, "shoppoint");
        }
        return String.format(Locale.US, "%.1f", sum / cs.size());
    }

    /** One goods in the old shape (menu rows, special column, search rows). */
    static Map<String, Object> oldGood(Req req, Map<String, Object> g) {
        return map("id", str(g, "id"), "shopid", str(g, "shopid"), "typeid", str(g, "typeid"), "name", str(g, "name"),
                "img", req.img(g.get("img")), "point", point(req, g), "sellcount", str(g, "sellcount"),
                "virtualsellcount", str(g, "sellcount"), "descgoods", str(g, "instro"), "goodattr", str(g, "goodattr"),
                "cost", str(g, "cost"), "oldcost", str(g, "oldcost"), "count", str(g, "count"), "is_cx", str(g, "is_cx"),
                "cxnum", str(g, "cxnum"), "zhekou", str(g, "zhekou"), "bagcost", num(g, "bagcost") > 0 ? str(g, "bagcost") : "0",
                "have_det", list(g, "product").isEmpty() ? "0" : "1");
    }

    // ---------------------------------------------------------------- the newer page's actions, old keys added

    /** FramentOrder's menu: the special columns (zclogo, zcinfo) and the other categories with their goods (goodsinfo). */
    static Object oldMenu(Req req, Object answer) {
        Map<String, Object> msg = msgOf(answer);
        Map<String, Object> shop = req.store.find("shops", "id", req.param("shopid"));
        if (msg == null || shop == null) {
            return answer;
        }
        String zclogo = "";
        List<Object> zcinfo = new ArrayList<>();
        List<Object> goodsinfo = new ArrayList<>();
        for (Map<String, Object> t : ShopActions.categories(req.store, str(shop, "id"))) {
            if ("1".equals(str(t, "is_zc"))) {
                if (zclogo.isEmpty()) {
                    zclogo = req.img(t.get("img"));
                }
                // a whole column (goodsid ""): the row opens SpecialActivity2 on it
                zcinfo.add(map("id", str(t, "id"), "goodsid", "", "shopid", str(shop, "id"), "ztimg", req.img(t.get("img"))));
                continue;
            }
            List<Object> det = new ArrayList<>();
            for (Map<String, Object> g : req.store.where("goods", "typeid", str(t, "id"))) {
                det.add(oldGood(req, g));
            }
            if (!det.isEmpty()) {
                goodsinfo.add(map("id", str(t, "id"), "name", str(t, "name"), "img", req.img(t.get("img")), "det", det));
            }
        }
        msg.put("zclogo", zclogo);
        msg.put("zcinfo", zcinfo);
        msg.put("goodsinfo", goodsinfo);
        return answer;
    }

    /** The old goods details: praise rate, score, description, packing fee, spec flag, spec value ids, evaluation scores. */
    @SuppressWarnings("unchecked")
    static Object oldGoods(Req req, Object answer) {
        Map<String, Object> msg = msgOf(answer);
        Map<String, Object> g = req.store.find("goods", "id", req.param("goodsid"));
        if (msg == null || g == null) {
            return answer;
        }
        Map<String, Object> goods = (Map<String, Object>) msg.get("goods");
        Map<String, Object> old = oldGood(req, g);
        for (String k : new String[]{"point", "virtualsellcount", "descgoods", "zhekou", "bagcost", "have_det"}) {
            goods.put(k, old.get(k));
        }
        List<Object> products = new ArrayList<>();
        for (Object o : list(g, "product")) {
            Map<String, Object> p = new LinkedHashMap<>((Map<String, Object>) o);
            p.put("attrids", attrids(g, str(p, "attrname")));
            p.put("is_cx", num(p, "cost") < num(p, "oldcost") ? "1" : "0");
            p.put("cxnum", str(g, "cxnum"));
            products.add(p);
        }
        goods.put("product", products);
        List<Map<String, Object>> cs = ShopActions.evaluations(req.store, g);
        List<Object> shown = list(msg, "comment");
        int good = 0;
        for (int i = 0; i < cs.size(); i++) {
            good += num(cs.get(i), "shoppoint") >= 4 ? 1 : 0;
            if (i < shown.size()) {
                ((Map<String, Object>) shown.get(i)).put("point", str(cs.get(i), "shoppoint"));
            }
        }
        msg.put("haoping", cs.isEmpty() ? "0" : String.valueOf(Math.round(good * 100.0 / cs.size())));
        return answer;
    }

    /** The ids of the spec values named in attrname ("Large" or "Large,Hot"), comma separated. */
    @SuppressWarnings("unchecked")
    private static String attrids(Map<String, Object> g, String attrname) {
        StringBuilder ids = new StringBuilder();
        for (String name : attrname.split(",")) {
            for (Object a : list(g, "product_attr")) {
                for (Object d : list((Map<String, Object>) a, "det")) {
                    if (name.trim().equals(str((Map<String, Object>) d, "name"))) {
                        ids.append(ids.length() == 0 ? "" : ",").append(str((Map<String, Object>) d, "id"));
                    }
                }
            }
        }
        return ids.toString();
    }

    /** SpecialActivity2's column: each goods also with its packing fee and spec flag. */
    @SuppressWarnings("unchecked")
    static Object oldColumn(Req req, Object answer) {
        Map<String, Object> msg = msgOf(answer);
        if (msg == null) {
            return answer;
        }
        for (Object o : list(msg, "goodsinfo")) {
            Map<String, Object> row = (Map<String, Object>) o;
            Map<String, Object> old = oldGood(req, req.store.find("goods", "id", str(row, "id")));
            row.put("bagcost", old.get("bagcost"));
            row.put("have_det", old.get("have_det"));
        }
        return answer;
    }

    /**
     * CarOrdernewActivity's totals: the goods cost (allcost), nops as a boolean (no delivery: the shop takes
     * no orders now), the shop's promotions (cxlist) and each delivery time's start, end and day (s, e, d).
     */
    @SuppressWarnings("unchecked")
    static Object oldTotals(Req req, Object answer) throws Exception {
        Map<String, Object> msg = msgOf(answer);
        Map<String, Object> shop = req.store.find("shops", "id", req.param("shopid"));
        if (msg == null || shop == null) {
            return answer;
        }
        double goods = 0;
        for (OrderActions.Line l : OrderActions.lines(req.store, str(shop, "id"), req.param("ids"), req.param("idscount"),
                req.param("pids"), req.param("pnum"))) {
            goods += l.cost();
        }
        msg.put("allcost", OrderActions.plain(goods));
        msg.put("nops", "1".equals(str(msg, "nops")));
        List<Object> cxlist = new ArrayList<>();
        for (Map<String, Object> c : Shops.cx(shop)) {
            cxlist.add(map("id", str(c, "id"), "name", str(c, "name"), "controltype", str(c, "controltype"),
                    "presenttitle", str(c, "presenttitle")));
        }
        msg.put("cxlist", cxlist);
        for (Object o : list(msg, "timelist")) {
            Map<String, Object> t = (Map<String, Object>) o;
            long v = (long) num(t, "value");
            String at = OrderActions.fmt(req.store, v);
            String end = OrderActions.fmt(req.store, v + 1800);
            t.put("d", at.substring(0, 10));
            t.put("s", at.substring(11, 16));
            t.put("e", end.substring(11, 16));
        }
        return answer;
    }

    // ---------------------------------------------------------------- the old page's own actions

    /** FramentOrder2's market menu: every category of the shop (parent_id tells the level), goods under det. */
    static Object getshopnew(Req req) {
        Map<String, Object> shop = req.store.find("shops", "id", req.param("shopid"));
        if (shop == null) {
            return fail("The shop does not exist");
        }
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> t : ShopActions.categories(req.store, str(shop, "id"))) {
            List<Object> det = new ArrayList<>();
            for (Map<String, Object> g : req.store.where("goods", "typeid", str(t, "id"))) {
                det.add(oldGood(req, g));
            }
            out.add(map("id", str(t, "id"), "name", str(t, "name"), "img", req.img(t.get("img")),
                    "parent_id", str(t, "parent_id"), "det", det));
        }
        return ok(out);
    }

    /** The goods' description page shown in DishesParticularActivity's web view. */
    static Object foodshow(Req req) {
        Map<String, Object> g = req.store.find("goods", "id", req.param("id"));
        if (g == null) {
            return "<html><body><p>This item is no longer sold.</p></body></html>";
        }
        String instro = str(g, "instro").isEmpty() ? "" : "<p>" + InShopActions.esc(str(g, "instro")) + "</p>";
        return "<html><head><meta charset=\"utf-8\"></head><body><h3>" + InShopActions.esc(str(g, "name")) + "</h3>"
                + "<img src=\"" + req.img(g.get("img")) + "\" style=\"max-width:100%\"/>" + instro + "</body></html>";
    }

    /** The delivery fee of the shop to the point: its fee within its delivery range, refused beyond it. */
    static Object getpscost(Req req) {
        Map<String, Object> shop = req.store.find("shops", "id", req.param("shopid"));
        if (shop == null) {
            return fail("The shop does not exist");
        }
        double lat = req.numParam("lat", Double.NaN);
        double lng = req.numParam("lng", Double.NaN);
        if (!Shops.known(lat, lng)) {
            return fail("Your location is unknown");
        }
        if (!Shops.delivers(shop, lat, lng)) {
            return fail("You are outside the shop's delivery area");
        }
        return ok(map("pscost", str(shop, "pscost"), "juli", Shops.juli(Shops.distanceKm(shop, lat, lng))));
    }

    /** SearchInShop: the shop's goods whose name holds searchname, in menu order; img is a path (the list adds the site). */
    static Object stroresearchlist(Req req) {
        Map<String, Object> shop = req.store.find("shops", "id", req.param("shopid"));
        if (shop == null) {
            return fail("The shop does not exist");
        }
        String key = req.param("searchname").trim().toLowerCase(Locale.ROOT);
        String opentype = Shops.opentype(shop, Shops.now(req.store));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> t : ShopActions.categories(req.store, str(shop, "id"))) {
            for (Map<String, Object> g : req.store.where("goods", "typeid", str(t, "id"))) {
                if (!key.isEmpty() && str(g, "name").toLowerCase(Locale.ROOT).contains(key)) {
                    out.add(map("id", str(g, "id"), "name", str(g, "name"), "img", str(g, "img"), "count", str(g, "count"),
                            "product_attr", str(g, "goodattr"), "cost", str(g, "cost"), "opentype", opentype,
                            "sellcount", str(g, "sellcount"), "have_det", list(g, "product").isEmpty() ? "0" : "1"));
                }
            }
        }
        return ok(map("goodssearchlist", out));
    }
}
