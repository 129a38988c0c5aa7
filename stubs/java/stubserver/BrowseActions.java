// Part of the stand-in backend (see StubServer): browsing actions (notices, shop types, market, channel, category and takeaway lists, search).
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.Req.fail;
import static stubserver.Req.map;
import static stubserver.Req.ok;
import static stubserver.Store.num;
import static stubserver.Store.str;

public class BrowseActions {
    static final int NOTICE_PAGE = 10;
    static final int LIST_PAGE = 10;
    static final int CHANNEL_PAGE = 20;

    public static void register(StubServer s) {
        s.on("getNoticeList", BrowseActions::getNoticeList);
        s.on("getshoptype", BrowseActions::getshoptype);
        s.on("marketshop", BrowseActions::marketshop);
        s.on("channelindex", BrowseActions::channelindex);
        s.on("alltype", BrowseActions::alltype);
        s.on("newshop", BrowseActions::newshop);
        s.on("newsearchshop", BrowseActions::newsearchshop);
    }

    /** The platform notices of the user's area, newest first, 10 a page (logged-in users only). */
    static Object getNoticeList(Req req) {
        if (req.user() == null) {
            return fail("nologin");
        }
        String areaid = areaId(req);
        List<Map<String, Object>> rows = req.store.filter("notice", n -> HomeActions.inArea(n, areaid));
        rows.sort(Comparator.comparing((Map<String, Object> n) -> str(n, "addtime")).reversed());
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> n : Req.page(rows, req.intParam("page", 1), NOTICE_PAGE)) {
            out.add(map("id", str(n, "id"), "title", str(n, "title"), "img", req.img(n.get("img")),
                    "addtime", str(n, "addtime"), "content", str(n, "content")));
        }
        return ok(map("noticeList", out));
    }

    /** The top shop types: takeaway (cattype 0), or market (cattype 1) with is_market=1. */
    static Object getshoptype(Req req) {
        String cattype = "1".equals(req.param("is_market")) ? "1" : "0";
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> t : topTypes(req.store, cattype)) {
            out.add(map("id", str(t, "id"), "name", str(t, "name"), "img", req.img(t.get("img"))));
        }
        return ok(out);
    }

    /** The market tab: its adverts and the market shops (shoptype 1) delivering to lat/lng, of category shopcat. */
    static Object marketshop(Req req) {
        double lat = req.numParam("lat", Double.NaN);
        double lng = req.numParam("lng", Double.NaN);
        String cat = req.param("shopcat", "0");
        List<Map<String, Object>> shops = req.store.filter("shops", s -> "1".equals(str(s, "shoptype"))
                && Shops.delivers(s, lat, lng) && ofType(req.store, s, cat));
        shops.sort(HomeActions.order("0", lat, lng, Shops.now(req.store)));
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> s : Req.page(shops, req.intParam("page", 1), LIST_PAGE)) {
            rows.add(beanRow(req, s, lat, lng));
        }
        List<Object> imglist = new ArrayList<>();
        String areaid = areaId(req);
        for (Map<String, Object> a : HomeActions.sorted(req.store.filter("adv",
                a -> "market".equals(str(a, "position")) && HomeActions.inArea(a, areaid)))) {
            imglist.add(map("img", req.img(a.get("img")), "linkurl", req.img(a.get("linkurl")), "title", str(a, "title")));
        }
        return ok(map("imglist", imglist, "shoplist", rows));
    }

    /**
     * A channel (shop type): its banners, its sub-types and its takeaway shops delivering to
     * lat/lng, in one of the five orders, with the delivery-type and promotion filters, 20 a page.
     */
    static Object channelindex(Req req) {
        Store store = req.store;
        double lat = req.numParam("lat", Double.NaN);
        double lng = req.numParam("lng", Double.NaN);
        String type = req.param("shoptype", "0");
        String sendtype = req.param("sendtype", "0");
        String cxtype = req.param("cxtype", "0");
        List<Map<String, Object>> shops = store.filter("shops", s -> "0".equals(str(s, "shoptype"))
                && Shops.delivers(s, lat, lng) && ofType(store, s, type)
                && sendtypeMatches(s, sendtype) && ("0".equals(cxtype) || Shops.hasCxType(s, cxtype)));
        shops.sort(HomeActions.order(req.param("ordertype", "0"), lat, lng, Shops.now(store)));
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> s : Req.page(shops, req.intParam("page", 1), CHANNEL_PAGE)) {
            Map<String, Object> row = Shops.row(req, s, lat, lng);
            row.put("recomgoodslist", goodsRows(req, topGoods(store, s, 3)));
            rows.add(row);
        }
        String areaid = areaId(req);
        List<Object> lblist = new ArrayList<>();
        for (Map<String, Object> a : HomeActions.sorted(store.filter("adv", a -> "channel".equals(str(a, "position"))
                && HomeActions.inArea(a, areaid) && (str(a, "typeid").isEmpty() || "0".equals(str(a, "typeid"))
                || type.equals(str(a, "typeid")))))) {
            lblist.add(map("id", str(a, "id"), "img", req.img(a.get("img")), "linkurl", req.img(a.get("linkurl"))));
        }
        List<Object> sonlist = new ArrayList<>();
        for (Map<String, Object> t : HomeActions.sorted(store.where("shoptype", "parent_id", type))) {
            sonlist.add(map("id", str(t, "id"), "name", str(t, "name"), "img", req.img(t.get("img"))));
        }
        return ok(map("lblist", lblist, "sonstyle", str(store.obj("config"), "sonstyle"), "sonlist", sonlist,
                "shoplist", rows));
    }

    /**
     * All takeaway categories with the number of shops delivering to lat/lng in each. A category
     * without sub-types lists itself as its only entry (parent_id its own id), as the home icons open it.
     */
    static Object alltype(Req req) {
        Store store = req.store;
        double lat = req.numParam("lat", Double.NaN);
        double lng = req.numParam("lng", Double.NaN);
        List<Map<String, Object>> near = store.filter("shops", s -> "0".equals(str(s, "shoptype")) && Shops.delivers(s, lat, lng));
        List<Object> all = new ArrayList<>();
        for (Map<String, Object> t : topTypes(store, "0")) {
            String id = str(t, "id");
            List<Object> sons = new ArrayList<>();
            List<Map<String, Object>> children = HomeActions.sorted(store.where("shoptype", "parent_id", id));
            if (children.isEmpty()) {
                children.add(t);
            }
            for (Map<String, Object> c : children) {
                String cid = str(c, "id");
                sons.add(map("id", cid, "parent_id", cid.equals(id) ? id : str(c, "parent_id"), "name", str(c, "name"),
                        "img", req.img(c.get("img")), "shopcount", String.valueOf(count(store, near, cid))));
            }
            all.add(map("id", id, "name", str(t, "name"), "shopcount", String.valueOf(count(store, near, id)), "sonlist", sons));
        }
        return ok(map("alllist", all));
    }

    /**
     * The takeaway list (is_waimai=1) or the market list (else): shops delivering to lat/lng, filtered by
     * type, name, district, delivery type, promotion and delivery-fee band (limitcosttype), 10 a page.
     * ordertype, takeaway: 0 default, 1 distance, 2 start price, 3 recommended first;
     * market: 0 comprehensive, 1 rating, 2 start price, 3 delivery fee.
     */
    static Object newshop(Req req) {
        Store store = req.store;
        double lat = req.numParam("lat", Double.NaN);
        double lng = req.numParam("lng", Double.NaN);
        boolean waimai = "1".equals(req.param("is_waimai"));
        String type = req.param("shoptype", "0");
        String search = req.param("searchvalue").trim().toLowerCase(Locale.ROOT);
        String areaid = req.param("areaid");
        String sendtype = req.param("sendtype", "0");
        String cxtype = req.param("cxtype", "0");
        String band = req.param("limitcosttype", "0");
        double[] limits = waimai ? new double[]{10, 20} : new double[]{5, 10};
        List<Map<String, Object>> shops = store.filter("shops", s -> (waimai ? "0" : "1").equals(str(s, "shoptype"))
                && Shops.delivers(s, lat, lng) && ofType(store, s, type)
                && str(s, "shopname").toLowerCase(Locale.ROOT).contains(search)
                && (areaid.isEmpty() || "0".equals(areaid) || inDistrict(store, s, areaid))
                && sendtypeMatches(s, sendtype) && ("0".equals(cxtype) || Shops.hasCxType(s, cxtype))
                && inBand(num(s, "pscost"), band, limits));
        String order = req.param("ordertype", "0");
        Comparator<Map<String, Object>> by;
        if (waimai && "1".equals(order)) {
            by = HomeActions.order("4", lat, lng, Shops.now(store));
        } else if (waimai && "3".equals(order)) {
            by = Comparator.comparing((Map<String, Object> s) -> !"1".equals(str(s, "isforyou")))
                    .thenComparing(HomeActions.order("0", lat, lng, Shops.now(store)));
        } else if ("3".equals(order)) {
            Comparator<Map<String, Object>> fee = Comparator.comparingDouble(s -> num(s, "pscost"));
            by = Comparator.comparingInt((Map<String, Object> s) -> HomeActions.openRank(Shops.opentype(s, Shops.now(store))))
                    .thenComparing(fee);
        } else {
            by = HomeActions.order(order, lat, lng, Shops.now(store));
        }
        shops.sort(by);
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> s : Req.page(shops, req.intParam("page", 1), LIST_PAGE)) {
            rows.add(beanRow(req, s, lat, lng));
        }
        return ok(rows);
    }

    /**
     * Shops delivering to lat/lng whose name or goods contain the search words, 20 a page: a shop found by
     * its goods lists those goods, one found by its name its best sellers. The words count as a hot search.
     */
    static Object newsearchshop(Req req) {
        Store store = req.store;
        double lat = req.numParam("lat", Double.NaN);
        double lng = req.numParam("lng", Double.NaN);
        String words = req.param("searchvalue").trim();
        String key = words.toLowerCase(Locale.ROOT);
        List<Object> rows = new ArrayList<>();
        if (key.isEmpty()) {
            return ok(map("shoplist", rows));
        }
        List<Map<String, Object>> shops = store.filter("shops", s -> Shops.delivers(s, lat, lng));
        shops.sort(HomeActions.order("4", lat, lng, Shops.now(store)));
        List<Map<String, Object>> found = new ArrayList<>();
        List<List<Map<String, Object>>> goodsOf = new ArrayList<>();
        for (Map<String, Object> s : shops) {
            List<Map<String, Object>> goods = store.filter("goods", g -> str(g, "shopid").equals(str(s, "id"))
                    && str(g, "name").toLowerCase(Locale.ROOT).contains(key));
            boolean byName = str(s, "shopname").toLowerCase(Locale.ROOT).contains(key);
            if (byName || !goods.isEmpty()) {
                found.add(s);
                goodsOf.add(goods.isEmpty() ? topGoods(store, s, 3) : goods);
            }
        }
        int page = req.intParam("page", 1);
        List<Map<String, Object>> slice = Req.page(found, page, CHANNEL_PAGE);
        int first = (Math.max(page, 1) - 1) * CHANNEL_PAGE;
        for (int i = 0; i < slice.size(); i++) {
            Map<String, Object> row = Shops.row(req, slice.get(i), lat, lng);
            row.put("recomgoodslist", goodsRows(req, goodsOf.get(first + i)));
            rows.add(row);
        }
        if (page == 1) {
            Map<String, Object> hot = null;
            for (Map<String, Object> k : store.table("hotkeys")) {
                if (str(k, "name").equalsIgnoreCase(words)) {
                    hot = k;
                }
            }
            if (hot == null) {
                store.insert("hotkeys", map("name", words, "count", 1L));
            } else {
                hot.put("count", (long) num(hot, "count") + 1);
            }
        }
        return ok(map("shoplist", rows));
    }

    // ---- helpers

    /** The id of the city at adcode or lat/lng ("" when unknown). */
    static String areaId(Req req) {
        Map<String, Object> area = Shops.area(req.store, req.param("adcode"), req.numParam("lat", Double.NaN),
                req.numParam("lng", Double.NaN));
        return area == null ? "" : str(area, "id");
    }

    static List<Map<String, Object>> topTypes(Store store, String cattype) {
        return HomeActions.sorted(store.filter("shoptype", t -> cattype.equals(str(t, "cattype")) && "0".equals(str(t, "parent_id"))));
    }

    /** Whether the shop is of the type or of one of its sub-types ("0" or "": any type). */
    static boolean ofType(Store store, Map<String, Object> shop, String type) {
        if (type.isEmpty() || "0".equals(type)) {
            return true;
        }
        for (Object t : Store.list(shop, "typeids")) {
            String id = Store.str(t);
            if (id.equals(type)) {
                return true;
            }
            Map<String, Object> row = store.find("shoptype", "id", id);
            if (row != null && type.equals(str(row, "parent_id"))) {
                return true;
            }
        }
        return false;
    }

    private static int count(Store store, List<Map<String, Object>> shops, String type) {
        int n = 0;
        for (Map<String, Object> s : shops) {
            if (ofType(store, s, type)) {
                n++;
            }
        }
        return n;
    }

    /** sendtype 1 shop delivers, 2 platform delivers, 3 self-pickup; "0": any. */
    static boolean sendtypeMatches(Map<String, Object> shop, String sendtype) {
        if ("0".equals(sendtype)) {
            return true;
        }
        return "3".equals(sendtype) ? "1".equals(str(shop, "is_ziti")) : sendtype.equals(str(shop, "sendtype"));
    }

    /** Band 1 below limits[0], 2 from limits[0] below limits[1], 3 from limits[1]; else any. */
    private static boolean inBand(double fee, String band, double[] limits) {
        switch (band) {
            case "1":
                return fee < limits[0];
            case "2":
                return fee >= limits[0] && fee < limits[1];
            case "3":
                return fee >= limits[1];
            default:
                return true;
        }
    }

    /** A city id matches its shops; a district id the shops nearest to that district of their city. */
    static boolean inDistrict(Store store, Map<String, Object> shop, String areaid) {
        if (areaid.equals(str(shop, "areaid"))) {
            return true;
        }
        Map<String, Object> best = null;
        double bestKm = Double.MAX_VALUE;
        for (Map<String, Object> d : store.where("areas", "parent_id", str(shop, "areaid"))) {
            double km = Shops.distanceKm(shop, num(d, "lat"), num(d, "lng"));
            if (km < bestKm) {
                best = d;
                bestKm = km;
            }
        }
        return best != null && areaid.equals(str(best, "id"));
    }

    /** The shop's best-selling goods. */
    static List<Map<String, Object>> topGoods(Store store, Map<String, Object> shop, int n) {
        List<Map<String, Object>> goods = store.where("goods", "shopid", str(shop, "id"));
        goods.sort(Comparator.comparingDouble((Map<String, Object> g) -> -num(g, "sellcount")));
        return goods.size() > n ? new ArrayList<>(goods.subList(0, n)) : goods;
    }

    private static List<Object> goodsRows(Req req, List<Map<String, Object>> goods) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> g : goods) {
            out.add(map("id", str(g, "id"), "shopid", str(g, "shopid"), "name", str(g, "name"), "img", req.img(g.get("img")),
                    "cost", str(g, "cost"), "sellcount", str(g, "sellcount")));
        }
        return out;
    }

    /**
     * A shop as the hand-parsed lists read it into ShopBean (newshop, marketshop): the shop-list row with
     * the pickup flag as "1"/"0", its icons, address, sales, promotions and best sellers (comgoodslist).
     */
    static Map<String, Object> beanRow(Req req, Map<String, Object> shop, double lat, double lng) {
        Map<String, Object> row = Shops.row(req, shop, lat, lng);
        boolean ziti = Boolean.TRUE.equals(row.get("is_show_ztimg"));
        row.put("is_show_ztimg", ziti ? "1" : "0");
        row.put("ztimg", ziti ? req.img("/upload/ps/ziti.png") : "");
        row.put("psimg", req.img("1".equals(str(shop, "sendtype")) ? "/upload/ps/shop.png" : "/upload/ps/platform.png"));
        row.put("sellcount", str(shop, "sellcount"));
        row.put("address", str(shop, "address"));
        row.put("canps", "1");
        row.put("pstime", str(shop, "arrivetime"));
        List<Object> goods = new ArrayList<>();
        for (Map<String, Object> g : topGoods(req.store, shop, 3)) {
            boolean cx = num(g, "is_cx") == 1 && num(g, "oldcost") > 0;
            String zhekou = str(g, "zhekou");
            if (cx && zhekou.isEmpty()) {
                zhekou = String.format(Locale.ROOT, "%.1f", num(g, "cost") * 10 / num(g, "oldcost"));
            }
            goods.add(map("id", str(g, "id"), "name", str(g, "name"), "img", req.img(g.get("img")), "cost", str(g, "cost"),
                    "oldcost", str(g, "oldcost"), "is_cx", cx ? "1" : "0", "zhekou", zhekou));
        }
        row.put("comgoodslist", goods);
        return row;
    }
}
