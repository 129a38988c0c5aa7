// Part of the stand-in backend (see StubServer): shop computations shared by the actions that list
// or show shops (distance, opening state, promotions, the shop-list row).
package stubserver;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Shops {

    /** Great-circle distance in km (haversine). */
    public static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371.0;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** Distance as the list shows it: "850m" below one km, else "1.2km". */
    public static String juli(double km) {
        if (km < 1) {
            return Math.round(km * 1000) + "m";
        }
        return String.format(java.util.Locale.US, "%.1fkm", km);
    }

    /** False for a missing location, which the app sends as 0.0 / 0.0 or empty. */
    public static boolean known(double lat, double lng) {
        return !Double.isNaN(lat) && !Double.isNaN(lng) && !(lat == 0 && lng == 0);
    }

    public static double distanceKm(Map<String, Object> shop, double lat, double lng) {
        return distanceKm(lat, lng, Store.num(shop, "lat"), Store.num(shop, "lng"));
    }

    /** Whether the point lies inside the shop's delivery range (column psrange, km). */
    public static boolean delivers(Map<String, Object> shop, double lat, double lng) {
        return known(lat, lng) && distanceKm(shop, lat, lng) <= Store.num(shop, "psrange");
    }

    /** The site's clock, in the time zone of config.timezone (default: the JVM's). */
    public static LocalDateTime now(Store store) {
        String tz = Store.str(store.obj("config"), "timezone");
        return LocalDateTime.now(tz.isEmpty() ? ZoneId.systemDefault() : ZoneId.of(tz));
    }

    /**
     * The opening state the app reads as opentype: "0" not operating (is_open 0), "4" resting
     * (is_rest 1), "2" open now (inside one of the opentime ranges "HH:mm-HH:mm,...";
     * "00:00-00:00" is all day, a range past midnight such as "18:00-02:00" is allowed), "3" closed
     * now but taking advance orders (is_book 1), "1" closed now.
     */
    public static String opentype(Map<String, Object> shop, LocalDateTime now) {
        if ("0".equals(Store.str(shop, "is_open"))) {
            return "0";
        }
        if ("1".equals(Store.str(shop, "is_rest"))) {
            return "4";
        }
        LocalTime t = now.toLocalTime();
        for (String[] range : ranges(shop)) {
            LocalTime from = LocalTime.parse(range[0]);
            LocalTime to = LocalTime.parse(range[1]);
            boolean in = from.equals(to) ? true : from.isAfter(to) ? !t.isBefore(from) || t.isBefore(to) : !t.isBefore(from) && t.isBefore(to);
            if (in) {
                return "2";
            }
        }
        return "1".equals(Store.str(shop, "is_book")) ? "3" : "1";
    }

    /** The next opening time "HH:mm" after now (the first one tomorrow if none is left today). */
    public static String starttime(Map<String, Object> shop, LocalDateTime now) {
        LocalTime t = now.toLocalTime();
        String first = "";
        String next = "";
        for (String[] range : ranges(shop)) {
            LocalTime from = LocalTime.parse(range[0]);
            if (first.isEmpty() || from.isBefore(LocalTime.parse(first))) {
                first = range[0];
            }
            if (from.isAfter(t) && (next.isEmpty() || from.isBefore(LocalTime.parse(next)))) {
                next = range[0];
            }
        }
        return next.isEmpty() ? first : next;
    }

    private static List<String[]> ranges(Map<String, Object> shop) {
        List<String[]> out = new ArrayList<>();
        for (String part : Store.str(shop, "opentime").split(",")) {
            String[] r = part.trim().split("-");
            if (r.length == 2) {
                out.add(new String[]{r[0].trim(), r[1].trim()});
            }
        }
        return out;
    }

    /** The shop's promotions (column cx): id, name, controltype (1 gift, 2 amount off, 3 discount, 4 free delivery), ... */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> cx(Map<String, Object> shop) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : Store.list(shop, "cx")) {
            out.add((Map<String, Object>) o);
        }
        return out;
    }

    /** A promotion's icon: its own img, else config.cximg by controltype. */
    @SuppressWarnings("unchecked")
    public static String cxImg(Store store, Map<String, Object> cx) {
        String img = Store.str(cx, "img");
        Object byType = store.obj("config").get("cximg");
        if (img.isEmpty() && byType instanceof Map) {
            img = Store.str((Map<String, Object>) byType, Store.str(cx, "controltype"));
        }
        return img;
    }

    public static boolean hasCxType(Map<String, Object> shop, String controltype) {
        for (Map<String, Object> c : cx(shop)) {
            if (controltype.equals(Store.str(c, "controltype"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * One shop as the shop lists read it (ShopListBean.MsgBean.ShoplistBean): the distance is
     * worked out from lat/lng, the opening state from the clock.
     */
    public static Map<String, Object> row(Req req, Map<String, Object> shop, double lat, double lng) {
        LocalDateTime now = now(req.store);
        List<Object> cxinfo = new ArrayList<>();
        List<Object> labels = new ArrayList<>();
        for (Map<String, Object> c : cx(shop)) {
            cxinfo.add(Req.map("id", Store.str(c, "id"), "name", Store.str(c, "name"),
                    "controltype", Store.str(c, "controltype"), "imgurl", req.img(cxImg(req.store, c))));
            labels.add(Store.str(c, "name"));
        }
        boolean ziti = OrderActions.zitiAllowed(req.store, shop);
        return Req.map(
                "shopid", Store.str(shop, "id"),
                "shopname", Store.str(shop, "shopname"),
                "shopimg", req.img(shop.get("shoplogo")),
                "shoptype", Store.str(shop, "shoptype"),
                "opentype", opentype(shop, now),
                "starttime", starttime(shop, now),
                "limitcost", Store.str(shop, "limitcost"),
                "pscost", Store.str(shop, "pscost"),
                "arrivetime", Store.str(shop, "arrivetime"),
                "point", Store.str(shop, "point"),
                "monthcount", Store.str(shop, "sellcount"),
                "juli", known(lat, lng) ? juli(distanceKm(shop, lat, lng)) : "",
                "sendtype", Store.str(shop, "sendtype"),
                "is_show_ztimg", ziti,
                "isforyou", Store.str(shop, "isforyou"),
                "goodlistmodule", Store.str(shop, "goodlistmodule"),
                "cxinfo", cxinfo,
                "cxinfox", labels,
                "recomgoodslist", new ArrayList<>(),
                "tag", "0");
    }

    /**
     * The city (areas row with parent_id 0) of an adcode (a district's adcode gives its city), or
     * else the nearest city within 100 km of lat/lng, or null.
     */
    public static Map<String, Object> area(Store store, String adcode, double lat, double lng) {
        if (!adcode.isEmpty() && !"null".equals(adcode)) {
            Map<String, Object> a = store.find("areas", "adcode", adcode);
            if (a != null && !"0".equals(Store.str(a, "parent_id"))) {
                a = store.find("areas", "id", Store.str(a, "parent_id"));
            }
            if (a != null) {
                return a;
            }
        }
        if (!known(lat, lng)) {
            return null;
        }
        Map<String, Object> best = null;
        double bestKm = 100;
        for (Map<String, Object> a : store.where("areas", "parent_id", "0")) {
            double km = distanceKm(lat, lng, Store.num(a, "lat"), Store.num(a, "lng"));
            if (km <= bestKm) {
                best = a;
                bestKm = km;
            }
        }
        return best;
    }
}
