// Part of the stand-in backend (see StubServer): start and home page actions (site config, home
// feed, home shop list, hot search words, the coupon notice, the user's saved location).
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.Req.fail;
import static stubserver.Req.map;
import static stubserver.Req.ok;
import static stubserver.Store.num;
import static stubserver.Store.str;

public class HomeActions {

    static final int PAGE_SIZE = 20;

    public static void register(StubServer s) {
        s.on("getnewconfig", HomeActions::getnewconfig);
        s.on("waimairenindex", HomeActions::waimairenindex);
        s.on("newwaimairenindexPage", HomeActions::newwaimairenindexPage);
        s.on("searchhotkey", HomeActions::searchhotkey);
        s.on("closejuannotice", HomeActions::closejuannotice);
        s.on("InitAddress", HomeActions::initAddress);
        s.on("single", HomeActions::single);
    }

    /** A site page (table single) by code, as HTML for a WebView: the page the topics and banners link to. */
    static Object single(Req req) {
        Map<String, Object> page = req.store.find("single", "code", req.param("code"));
        if (page == null) {
            return "<html><body><p>Page not found</p></body></html>";
        }
        return "<html><head><meta charset=\"utf-8\"><title>" + str(page, "title") + "</title></head><body><h2>"
                + str(page, "title") + "</h2>" + str(page, "content") + "</body></html>";
    }

    /** Site settings (StartActivity, RegisterActivity); with uid also the user's new coupons (MainActivity). */
    static Object getnewconfig(Req req) {
        Map<String, Object> c = req.store.obj("config");
        Map<String, Object> msg = map(
                "sitename", str(c, "sitename"),
                "description", str(c, "description"),
                "APPindex", str(c, "APPindex"),
                "apppayacount", str(c, "apppayacount"),
                "apppayonline", str(c, "apppayonline"),
                "appdataver", str(c, "appdataver"),
                "mobilemodule", str(c, "mobilemodule"),
                "color", str(c, "color"),
                "colorName", str(c, "colorName"),
                "phonecode", str(c, "phonecode"),
                "regestercode", str(c, "regestercode"),
                "hb_imgBg", req.img(c.get("hb_imgBg")),
                "hb_BgColor", str(c, "hb_BgColor"));
        List<Object> juanlist = new ArrayList<>();
        if (!req.param("uid").isEmpty()) {
            Map<String, Object> user = req.userByUid();
            if (user == null) {
                return fail("nologin");
            }
            for (Map<String, Object> j : UserActions.usableCoupons(req.store, str(user, "uid"))) {
                if (!"1".equals(str(j, "noticed"))) { // the coupons whose arrival notice was not closed yet
                    juanlist.add(map("id", str(j, "id"), "name", str(j, "name"), "cost", str(j, "cost"),
                            "limitcost", str(j, "limitcost"), "endtime", str(j, "endtime")));
                }
            }
        }
        msg.put("juanlist", juanlist);
        return ok(msg);
    }

    /** Marks the user's coupon notice as seen, so getnewconfig no longer lists those coupons. */
    static Object closejuannotice(Req req) {
        Map<String, Object> user = req.userByUid();
        if (user == null) {
            return fail("nologin");
        }
        for (Map<String, Object> j : req.store.where("juan", "uid", str(user, "uid"))) {
            j.put("noticed", "1");
        }
        return ok("");
    }

    /**
     * The user's default address as the home page's location. With no saved address the answer
     * is still a success with an empty cityinfo: MainActivity then reloads with the location it
     * has (an error answer would leave a logged-in home page unloaded).
     */
    static Object initAddress(Req req) {
        Map<String, Object> user = req.userByUid();
        if (user == null) {
            return fail("nologin");
        }
        List<Map<String, Object>> mine = req.store.where("address", "uid", str(user, "uid"));
        Map<String, Object> addr = null;
        for (Map<String, Object> a : mine) {
            if ("1".equals(str(a, "default"))) {
                addr = a;
            }
        }
        Map<String, Object> cityinfo = map();
        if (addr != null) {
            Map<String, Object> area = Shops.area(req.store, str(addr, "adcode"), num(addr, "lat"), num(addr, "lng"));
            cityinfo = map("address", str(addr, "address"), "lat", str(addr, "lat"), "lng", str(addr, "lng"),
                    "adcode", str(addr, "adcode").isEmpty() && area != null ? str(area, "adcode") : str(addr, "adcode"),
                    "name", area != null ? str(area, "name") : "");
        }
        return ok(map("cityinfo", cityinfo));
    }

    /** The home feed: banners, categories, topics, notice and weather of the area at lat/lng or adcode. */
    static Object waimairenindex(Req req) {
        Store store = req.store;
        Map<String, Object> c = store.obj("config");
        double lat = req.numParam("lat", Double.NaN);
        double lng = req.numParam("lng", Double.NaN);
        Map<String, Object> area = Shops.area(store, req.param("adcode"), lat, lng);
        String areaid = area == null ? "" : str(area, "id");

        List<Object> imgtran1 = new ArrayList<>();
        List<Object> imgtran2 = new ArrayList<>();
        for (Map<String, Object> a : sorted(store.filter("adv", r -> inArea(r, areaid)))) {
            if ("top".equals(str(a, "position"))) {
                imgtran1.add(map("img", req.img(a.get("img")), "title", str(a, "title"), "linkurl", req.img(a.get("linkurl"))));
            } else if ("middle".equals(str(a, "position"))) {
                imgtran2.add(map("img", req.img(a.get("img")), "linkurl", req.img(a.get("linkurl"))));
            }
        }

        // category icons: the top takeaway shop types marked for the home page, then "all"
        List<Object> appadv = new ArrayList<>();
        for (Map<String, Object> t : sorted(store.filter("shoptype", r -> "0".equals(str(r, "cattype"))
                && "0".equals(str(r, "parent_id")) && "1".equals(str(r, "is_index"))))) {
            appadv.add(map("type", "2", "id", str(t, "id"), "name", str(t, "name"), "img", req.img(t.get("img")),
                    "activity", "", "param", "", "link", ""));
        }
        Map<String, Object> all = asMap(c.get("allsort"));
        if (!all.isEmpty()) {
            appadv.add(map("type", "2", "id", "0", "name", str(all, "name"), "img", req.img(all.get("img")),
                    "activity", "AllSortActivity", "param", "", "link", ""));
        }

        List<Object> ztylist = new ArrayList<>();
        for (Map<String, Object> z : sorted(store.filter("topics", r -> inArea(r, areaid)))) {
            ztylist.add(map("id", str(z, "id"), "name", str(z, "name"), "img", req.img(z.get("img")),
                    "showtype", str(z, "showtype"), "cx_type", str(z, "cx_type"), "is_custom", str(z, "is_custom"),
                    "zdylink", req.img(z.get("zdylink")), "listids", str(z, "listids")));
        }

        // the newest notice of the area
        Map<String, Object> notice = null;
        for (Map<String, Object> n : store.filter("notice", r -> inArea(r, areaid))) {
            if (notice == null || str(n, "addtime").compareTo(str(notice, "addtime")) > 0) {
                notice = n;
            }
        }

        Map<String, Object> weather = area == null ? map() : asMap(area.get("weather"));
        Map<String, Object> flx = asMap(c.get("flximginfo"));
        Map<String, Object> msg = map(
                "classlisttype", str(c, "classlisttype"),
                "is_open_weather", area == null ? "0" : str(c, "is_open_weather"),
                "weatherinfo", map("img", req.img(weather.get("img")), "tmp", str(weather, "tmp")),
                "footinfo", map("shangou", map("is_show", str(c, "shangou_is_show")),
                        "paotui", map("is_show", str(c, "paotui_is_show"))),
                "is_allow_ziti", str(c, "is_allow_ziti"),
                "imgtran1", imgtran1,
                "flfontcolor", str(c, "flfontcolor"),
                "flimgurl", req.img(c.get("flimgurl")),
                "flximginfo", map("imgurl", req.img(flx.get("imgurl")), "gourltit", str(flx, "gourltit"),
                        "gourl", req.img(flx.get("gourl")), "is_gourl", str(flx, "is_gourl"), "is_showflximg", str(flx, "is_showflximg")),
                "appadv", appadv,
                "noticeInfo", notice == null ? map() : map("id", str(notice, "id"), "title", str(notice, "title")),
                "ztylist", ztylist,
                "ztymode", map("type", str(c, "ztymode")),
                "imgtran2", imgtran2,
                "fyshoplist", new ArrayList<>(),
                "regimg", req.img(c.get("regimg")));
        return ok(msg);
    }

    /**
     * The home shop list: takeaway shops (shoptype 0) that deliver to lat/lng, 20 a page.
     * order: 0 comprehensive (column sort), 1 rating, 2 lowest start price, 3 monthly sales,
     * 4 distance; open shops come first in every order. sendtype: 1 shop delivers, 2 platform
     * delivers, 3 self-pickup; cxtype: shops with a promotion of that controltype (1 gift,
     * 2 amount off, 3 discount, 4 free delivery). 0 or empty: no filter.
     */
    static Object newwaimairenindexPage(Req req) {
        final double lat = req.numParam("lat", Double.NaN);
        final double lng = req.numParam("lng", Double.NaN);
        final String sendtype = req.param("sendtype", "0");
        final String cxtype = req.param("cxtype", "0");
        List<Map<String, Object>> shops = req.store.filter("shops", s -> "0".equals(str(s, "shoptype"))
                && Shops.delivers(s, lat, lng)
                && BrowseActions.sendtypeMatches(s, sendtype)
                && ("0".equals(cxtype) || Shops.hasCxType(s, cxtype)));

        shops.sort(order(req.param("order", "0"), lat, lng, Shops.now(req.store)));

        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> s : Req.page(shops, req.intParam("page", 1), PAGE_SIZE)) {
            rows.add(Shops.row(req, s, lat, lng));
        }
        return ok(map("shoplist", rows));
    }

    /**
     * The five sort orders of the shop lists: 0 comprehensive (column sort), 1 rating, 2 lowest start
     * price, 3 monthly sales, 4 distance; open shops come first in every order, ties go by distance.
     */
    static Comparator<Map<String, Object>> order(String order, double lat, double lng, java.time.LocalDateTime now) {
        Comparator<Map<String, Object>> openFirst = Comparator.comparingInt(s -> openRank(Shops.opentype(s, now)));
        Comparator<Map<String, Object>> byDistance = Comparator.comparingDouble(s -> Shops.distanceKm(s, lat, lng));
        Comparator<Map<String, Object>> by;
        switch (order) {
            case "1":
                by = Comparator.comparingDouble((Map<String, Object> s) -> -num(s, "point"));
                break;
            case "2":
                by = Comparator.comparingDouble((Map<String, Object> s) -> num(s, "limitcost"));
                break;
            case "3":
                by = Comparator.comparingDouble((Map<String, Object> s) -> -num(s, "sellcount"));
                break;
            case "4":
                by = byDistance;
                break;
            default:
                by = Comparator.comparingDouble((Map<String, Object> s) -> num(s, "sort"));
                break;
        }
        return openFirst.thenComparing(by).thenComparing(byDistance);
    }

    /** Open shops first, then advance orders, then closed, resting and not operating. */
    static int openRank(String opentype) {
        switch (opentype) {
            case "2":
                return 0;
            case "3":
                return 1;
            default:
                return 2;
        }
    }

    /** The ten most searched words (table hotkeys, column count). */
    static Object searchhotkey(Req req) {
        List<Map<String, Object>> keys = new ArrayList<>(req.store.table("hotkeys"));
        keys.sort(Comparator.comparingDouble((Map<String, Object> k) -> -num(k, "count")));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> k : Req.page(keys, 1, 10)) {
            out.add(map("id", str(k, "id"), "name", str(k, "name")));
        }
        return ok(out);
    }

    /** Rows whose areaid is "0" (every area) or the given area. */
    static boolean inArea(Map<String, Object> row, String areaid) {
        String a = str(row, "areaid");
        return a.isEmpty() || "0".equals(a) || a.equals(areaid);
    }

    /** By column sort, ascending. */
    static List<Map<String, Object>> sorted(List<Map<String, Object>> rows) {
        rows.sort(Comparator.comparingDouble(r -> num(r, "sort")));
        return rows;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : map();
    }
}
