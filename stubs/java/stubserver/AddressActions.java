// Part of the stand-in backend (see StubServer): address and city actions (areas, the user's delivery addresses).
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Req.*;
import static stubserver.Store.num;
import static stubserver.Store.str;

/**
 * Table `address`: id, uid, contactname, phone, phonecode, sex ("0" man, "1" woman), bigadr (the picked place, then
 * "%" and the typed parts joined by "-"), detailadr (door number), address (bigadr and detailadr), lat, lng,
 * adcode (the city of the point), tag ("0" none, "1" home, "2" company, "3" school), default ("1" for one address
 * of the user). InitAddress (HomeActions) reads uid, default, address, lat, lng, adcode.
 */
public class AddressActions {
    public static void register(StubServer s) {
        s.on("appallarea", AddressActions::appallarea);
        s.on("addresslist", AddressActions::addresslist);
        s.on("addaddress", AddressActions::addaddress);
        s.on("setdefaddress", AddressActions::setdefaddress);
        s.on("deladdress", AddressActions::deladdress);
    }

    /** All areas, each city (by sort) followed by its districts: id, name, adcode, parent_id, lat, lng. */
    static Object appallarea(Req req) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> city : HomeActions.sorted(req.store.where("areas", "parent_id", "0"))) {
            out.add(area(city));
            for (Map<String, Object> d : HomeActions.sorted(req.store.where("areas", "parent_id", str(city, "id")))) {
                out.add(area(d));
            }
        }
        return ok(out);
    }

    private static Map<String, Object> area(Map<String, Object> a) {
        return map("id", str(a, "id"), "name", str(a, "name"), "adcode", str(a, "adcode"),
                "parent_id", str(a, "parent_id"), "lat", str(a, "lat"), "lng", str(a, "lng"));
    }

    /**
     * The user's addresses, the default first, then the newest. With shopid (checkout), canps tells whether the
     * shop delivers there ("1"/"0") and pscost is the shop's delivery fee.
     */
    static Object addresslist(Req req) {
        Map<String, Object> user = req.user();
        if (user == null) {
            return fail("nologin");
        }
        String shopid = req.param("shopid");
        Map<String, Object> shop = shopid.isEmpty() || "0".equals(shopid) || "null".equals(shopid)
                ? null : req.store.find("shops", "id", shopid);
        List<Map<String, Object>> mine = req.store.where("address", "uid", str(user, "uid"));
        mine.sort(Comparator.<Map<String, Object>>comparingInt(a -> "1".equals(str(a, "default")) ? 0 : 1)
                .thenComparing(Comparator.<Map<String, Object>>comparingDouble(a -> num(a, "id")).reversed()));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> a : mine) {
            boolean canps = shop == null || Shops.delivers(shop, num(a, "lat"), num(a, "lng"));
            out.add(map("id", str(a, "id"), "contactname", str(a, "contactname"), "phone", str(a, "phone"),
                    "phonecode", str(a, "phonecode"), "sex", str(a, "sex"), "bigadr", str(a, "bigadr"),
                    "detailadr", str(a, "detailadr"), "address", str(a, "address"), "lat", str(a, "lat"),
                    "lng", str(a, "lng"), "adcode", str(a, "adcode"), "tag", str(a, "tag"),
                    "default", str(a, "default"), "canps", canps ? "1" : "0",
                    "pscost", shop == null ? "0" : str(shop, "pscost")));
        }
        return ok(out);
    }

    /** Adds an address, or changes the user's address `addresid`; default=1 makes it the only default. */
    static Object addaddress(Req req) {
        Map<String, Object> user = req.user();
        if (user == null) {
            return fail("nologin");
        }
        String uid = str(user, "uid");
        String name = req.param("contactname").trim();
        String phone = req.param("addressphone").trim();
        String bigadr = req.param("bigadr").trim();
        double lat = req.numParam("lat", Double.NaN);
        double lng = req.numParam("lng", Double.NaN);
        if (name.isEmpty()) {
            return fail("Please enter the contact name");
        }
        if (phone.isEmpty()) {
            return fail("Please enter the contact phone");
        }
        if (bigadr.isEmpty()) {
            return fail("Please enter the address");
        }
        if (!Shops.known(lat, lng)) {
            return fail("Please choose the address on the map");
        }
        Map<String, Object> row;
        String id = req.param("addresid");
        if (id.isEmpty()) {
            row = new LinkedHashMap<>();
            row.put("uid", uid);
        } else {
            row = mine(req, uid, id);
            if (row == null) {
                return fail("Address not found");
            }
        }
        String detailadr = req.param("detailadr").trim();
        Map<String, Object> city = Shops.area(req.store, "", lat, lng);
        row.put("contactname", name);
        row.put("phone", phone);
        row.put("phonecode", req.param("phoneareacode", "86"));
        row.put("sex", req.param("sex", "0"));
        row.put("bigadr", bigadr);
        row.put("detailadr", detailadr);
        row.put("address", (bigadr + " " + detailadr).trim());
        row.put("lat", req.param("lat"));
        row.put("lng", req.param("lng"));
        row.put("adcode", city == null ? "" : str(city, "adcode"));
        row.put("tag", req.param("tag", "0"));
        if ("1".equals(req.param("default"))) {
            for (Map<String, Object> a : req.store.where("address", "uid", uid)) {
                a.put("default", "0");
            }
            row.put("default", "1");
        } else {
            row.put("default", "0");
        }
        if (id.isEmpty()) {
            req.store.insert("address", row);
        }
        return ok(str(row, "id"));
    }

    /** Makes the user's address `addresid` the default. */
    static Object setdefaddress(Req req) {
        Map<String, Object> user = req.user();
        if (user == null) {
            return fail("nologin");
        }
        Map<String, Object> row = mine(req, str(user, "uid"), req.param("addresid"));
        if (row == null) {
            return fail("Address not found");
        }
        for (Map<String, Object> a : req.store.where("address", "uid", str(user, "uid"))) {
            a.put("default", "0");
        }
        row.put("default", "1");
        return ok(str(row, "id"));
    }

    /** Deletes the user's address `addresid`. */
    static Object deladdress(Req req) {
        Map<String, Object> user = req.user();
        if (user == null) {
            return fail("nologin");
        }
        Map<String, Object> row = mine(req, str(user, "uid"), req.param("addresid"));
        if (row == null) {
            return fail("Address not found");
        }
        req.store.table("address").remove(row);
        return ok(str(row, "id"));
    }

    private static Map<String, Object> mine(Req req, String uid, String id) {
        Map<String, Object> row = req.store.find("address", "id", id);
        return row != null && uid.equals(str(row, "uid")) ? row : null;
    }
}
