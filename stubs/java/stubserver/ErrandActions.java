// Part of the stand-in backend (see StubServer): errand actions (buy-for-me and send-for-me: fees, publishing, errand orders).
package stubserver;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.OrderActions.btn;
import static stubserver.Req.fail;
import static stubserver.Req.map;
import static stubserver.Req.ok;
import static stubserver.Store.money;
import static stubserver.Store.num;
import static stubserver.Store.str;

/**
 * Errand orders live in table "paotui" (ids from 5001; uid, pttype "1" send / "2" buy, allcost, paystatus,
 * paytype, paytime, psuid (the courier, table "courier"), status: 0 waiting, 1 courier assigned, 2 delivering,
 * 3 delivered, 4 cancelled, 5 completed). The server's clock moves a paid order on, see {@link #expire}.
 * Fee rules and service hours: object "paotuiset"; the buy and send categories: table "paotuitype".
 */
public class ErrandActions {

    static final int PAGE_SIZE = 10;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Seconds after its payment when a courier takes an errand (status 1), picks it up (2) and delivers it (3). */
    static final long[] STEPS = {OrderActions.ACCEPT_AFTER, OrderActions.SEND_AFTER, 2 * OrderActions.SEND_AFTER};

    public static void register(StubServer s) {
        s.on("getSiteTel", req -> ok(str(req.store.obj("paotuiset"), "tel")));
        s.on("getpaotuiinfo", ErrandActions::getpaotuiinfo);
        s.on("pthelpme", ErrandActions::pthelpme);
        s.on("paotuitime", ErrandActions::paotuitime);
        s.on("paotuiajax", ErrandActions::paotuiajax);
        s.on("fabupaotui", ErrandActions::fabupaotui);
        s.on("newPaotuiorder", ErrandActions::newPaotuiorder);
        s.on("ptorderdet", ErrandActions::ptorderdet);
    }

    /** The buy categories (with a description) and the send goods types, in their order. */
    static Object getpaotuiinfo(Req req) {
        List<Object> buy = new ArrayList<>();
        List<Object> move = new ArrayList<>();
        List<Map<String, Object>> types = req.store.table("paotuitype");
        types.sort(Comparator.comparingDouble(t -> num(t, "orderid")));
        for (Map<String, Object> t : types) {
            Map<String, Object> row = map("id", str(t, "id"), "name", str(t, "name"), "imgurl", req.img(t.get("imgurl")),
                    "isnotsee", str(t, "isnotsee"), "orderid", str(t, "orderid"));
            if ("2".equals(str(t, "pttype"))) {
                row.put("description", str(t, "description"));
                buy.add(row);
            } else {
                move.add(row);
            }
        }
        return ok(map("helpbuyinfo", buy, "helpmoveinfo", move));
    }

    /** One buy category with its quick tags. */
    static Object pthelpme(Req req) {
        Map<String, Object> t = req.store.find("paotuitype", "id", req.param("id"));
        if (t == null || !req.param("pttype").equals(str(t, "pttype"))) {
            return fail("No such errand category");
        }
        List<Object> tags = new ArrayList<>();
        for (Object name : Store.list(t, "tags")) {
            tags.add(map("name", str(name)));
        }
        return ok(map("title", map("name", str(t, "name")), "bqlist", tags));
    }

    /** The base distance, weight and fee, and the delivery times open now (none outside the service hours). */
    static Object paotuitime(Req req) {
        Map<String, Object> set = req.store.obj("paotuiset");
        String base = money(kmcost(set, 0));
        List<Object> classes = Store.list(set, "kmclass");
        String minkm = classes.isEmpty() ? "0" : str(((Map<?, ?>) classes.get(0)).get("km"));
        return ok(map("minkm", minkm, "minkg", str(set, "minkg"), "minkmcost", base, "pscost", base,
                "pstimelist", slots(req.store)));
    }

    /** The fee of a route: by the distance class of the two points and by the weight beyond the base weight. */
    static Object paotuiajax(Req req) {
        Map<String, Object> set = req.store.obj("paotuiset");
        double km = routeKm(req);
        if (Double.isNaN(km)) {
            return fail("Please choose both addresses");
        }
        return ok(map("allkmcost", money(kmcost(set, km)), "allkgcost", money(kgcost(set, req.numParam("ptkg", 0))),
                "juli", String.format(java.util.Locale.US, "%.2f", km)));
    }

    /** Creates the errand order with the fee computed here; answers its id. */
    static Object fabupaotui(Req req) {
        Map<String, Object> user = req.user();
        if (user == null) {
            return fail("nologin");
        }
        String pttype = req.param("pttype");
        if (!"1".equals(pttype) && !"2".equals(pttype)) {
            return fail("Unknown errand type");
        }
        if (!Shops.known(req.numParam("shoulat", Double.NaN), req.numParam("shoulng", Double.NaN))
                || req.param("shouetaddress").trim().isEmpty()) {
            return fail("Please choose the delivery address");
        }
        boolean nearby = "2".equals(pttype) && "1".equals(req.param("default"));
        if (!nearby && (!Shops.known(req.numParam("getlat", Double.NaN), req.numParam("getlng", Double.NaN))
                || req.param("getdetaddress").trim().isEmpty())) {
            return fail("1".equals(pttype) ? "Please choose the pickup address" : "Please choose where to buy");
        }
        double tip = req.numParam("farecost", 0);
        if (tip < 0) {
            return fail("Invalid tip");
        }
        Map<String, Object> set = req.store.obj("paotuiset");
        double km = nearby ? 0 : routeKm(req);
        double kmcost = kmcost(set, km);
        double kgcost = "1".equals(pttype) ? kgcost(set, req.numParam("ptkg", 0)) : 0;
        LocalDateTime now = Shops.now(req.store);
        String id = String.valueOf(Math.max(5001, Long.parseLong(req.store.nextId("paotui"))));
        int minit = Math.max(0, req.intParam("minit", 0));
        return ok(str(req.store.insert("paotui", map("id", id, "uid", str(user, "uid"), "pttype", pttype,
                "ordernumber", now.format(DateTimeFormatter.ofPattern("yyyyMMdd")) + id,
                "demand", req.param("demandcontent"), "movegoodstype", req.param("movegoodstype"),
                "movegoodscost", req.param("movegoodscost"), "ptkg", "1".equals(pttype) ? money(req.numParam("ptkg", 0)) : "",
                "getname", req.param("getname"), "getphone", req.param("getphone"),
                "getaddress", nearby ? "" : req.param("getdetaddress"),
                "getlat", nearby ? "" : req.param("getlat"), "getlng", nearby ? "" : req.param("getlng"),
                "shouname", req.param("shouname"), "shouphone", req.param("shouphone"), "shouaddress", req.param("shouetaddress"),
                "shoulat", req.param("shoulat"), "shoulng", req.param("shoulng"),
                "juli", String.format(java.util.Locale.US, "%.2f", km), "allkmcost", money(kmcost), "allkgcost", money(kgcost),
                "farecost", money(tip), "allcost", money(kmcost + kgcost + tip),
                "operate_time", minit == 0 ? "As soon as possible" : now.plusMinutes(minit).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")),
                "addtime", now.format(TIME), "posttime", System.currentTimeMillis() / 1000,
                "paystatus", "0", "paytype", "", "status", 0)), "id"));
    }

    /** The user's errand orders, newest first, with the buttons their state allows. */
    static Object newPaotuiorder(Req req) {
        Map<String, Object> user = req.user();
        if (user == null) {
            return fail("nologin");
        }
        String tel = str(req.store.obj("paotuiset"), "tel");
        List<Map<String, Object>> rows = req.store.where("paotui", "uid", str(user, "uid"));
        rows.sort(Comparator.comparingLong(r -> -(long) num(r, "id")));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : Req.page(rows, req.intParam("page", 1), PAGE_SIZE)) {
            expire(req.store, r);
            boolean send = "1".equals(str(r, "pttype"));
            out.add(map("id", str(r, "id"), "paotuitype", str(r, "pttype"),
                    "shopname", send ? str(r, "getname") : buyPlace(r), "shopphone", str(r, "getphone"), "shopaddress", buyPlace(r),
                    "content", send ? str(r, "movegoodstype") : str(r, "demand"), "orderwuliustatus", state(req.store, r)[0],
                    "addtime", str(r, "addtime"), "buyername", str(r, "shouname"), "buyerphone", str(r, "shouphone"),
                    "buyeraddress", str(r, "shouaddress"), "allcost", str(r, "allcost"), "kefuphone", tel, "btnarr", listButtons(req.store, r)));
        }
        return ok(out);
    }

    /** One errand order of the user, as the detail screen shows it. */
    static Object ptorderdet(Req req) {
        Map<String, Object> user = req.user();
        if (user == null) {
            return fail("nologin");
        }
        Map<String, Object> r = req.store.find("paotui", "id", req.param("orderid"));
        if (r == null || !str(user, "uid").equals(str(r, "uid"))) {
            return fail("Order not found");
        }
        expire(req.store, r);
        String[] state = state(req.store, r);
        List<Object> costs = new ArrayList<>();
        costs.add(map("name", "Distance fee (" + str(r, "juli") + " km)", "cost", str(r, "allkmcost")));
        if ("1".equals(str(r, "pttype"))) {
            costs.add(map("name", "Weight fee (" + str(r, "ptkg") + " kg)", "cost", str(r, "allkgcost")));
        }
        costs.add(map("name", "Tip", "cost", str(r, "farecost")));
        List<Object> steps = new ArrayList<>();
        steps.add(map("title", "Order placed", "time", str(r, "addtime")));
        if (!str(r, "paytime").isEmpty()) {
            steps.add(map("title", "Paid", "time", time(req.store, (long) num(r, "paytime"))));
        }
        int status = (int) num(r, "status");
        if (status > 0) {
            steps.add(map("title", state[0], "time", str(r, "endtime")));
        }
        Map<String, Object> courier = OrderActions.courier(req.store, r);
        boolean onTheWay = courier != null && (status == 1 || status == 2);
        Map<String, Object> none = map("logo", "", "lat", "", "lng", "");
        return ok(map("status", str(r, "status"), "paystatus", str(r, "paystatus"),
                "psstatus", courier == null ? "0" : status == 5 ? "3" : "2", "is_show_map", onTheWay ? 1 : 0,
                "endtime", (long) num(r, "posttime") + payLimit(req.store) * 60L,
                "orderstatus", map("ordtitle", state[0], "describe", state[1]),
                "addtime", str(r, "addtime"), "ordernumber", str(r, "ordernumber"),
                "pttype", "1".equals(str(r, "pttype")) ? "帮我送" : "帮我买",
                "demand", "1".equals(str(r, "pttype")) ? str(r, "movegoodstype") : str(r, "demand"),
                "operate_time", str(r, "operate_time"), "remarks", "1".equals(str(r, "pttype")) ? str(r, "demand") : "",
                "ptcost", str(r, "allcost"), "consultphone", str(req.store.obj("paotuiset"), "tel"),
                "psyinfo", courier == null ? map("name", "", "logo", "", "grade", "0", "phone", "") : map("name", str(courier, "name"),
                        "logo", req.img(courier.get("logo")), "grade", str(courier, "point"), "phone", str(courier, "phone")),
                "buyaddress", map("buyaddress", buyPlace(r), "distance", str(r, "juli") + "km"),
                "pick_addressinfo", map("address", str(r, "getaddress"), "username", str(r, "getname"), "phone", str(r, "getphone")),
                "receiving_addressinfo", map("address", str(r, "shouaddress"), "username", str(r, "shouname"), "phone", str(r, "shouphone")),
                "psy_coordinate", onTheWay ? courierAt(req, r, courier) : none, "receiving_coordinate", map("logo", onTheWay ? req.img(user.get("logo")) : "", "lat", str(r, "shoulat"), "lng", str(r, "shoulng")),
                "songda_coordinate", none, "ptcostdet", costs, "orderstatuslist", steps, "btnarr", detailButtons(req.store, r)));
    }

    /**
     * newordercontrol for an errand order (OrderActions hands errand ids here): closeorder cancels an unpaid
     * order that no courier has taken, sureorder confirms receipt once a courier has it, delorder removes a
     * cancelled or completed order.
     */
    public static Object control(Req req) {
        Map<String, Object> user = req.user();
        if (user == null) {
            return fail("nologin");
        }
        Map<String, Object> r = req.store.find("paotui", "id", req.param("orderid"));
        if (r == null || !str(user, "uid").equals(str(r, "uid"))) {
            return fail("Order not found");
        }
        expire(req.store, r);
        int status = (int) num(r, "status");
        boolean paid = "1".equals(str(r, "paystatus"));
        String now = UserActions.now(req.store);
        switch (req.param("doname")) {
            case "closeorder":
                if (status != 0 || paid) {
                    return fail(paid && status == 0 ? "A paid order is cancelled by applying for a refund" : "This order can no longer be cancelled");
                }
                r.put("status", 4);
                r.put("endtime", now);
                return ok("");
            case "sureorder":
                if (!paid || status < 1 || status > 3) {
                    return fail("This order can not be confirmed now");
                }
                r.put("status", 5);
                r.put("endtime", now);
                return ok("");
            case "delorder":
                if (status != 4 && status != 5) {
                    return fail("Only cancelled or completed orders can be deleted");
                }
                req.store.delete("paotui", "id", str(r, "id"));
                return ok("");
            default:
                return fail("Unknown operation");
        }
    }

    /**
     * The server's clock: an unpaid order still waiting after the pay limit is cancelled; a paid one without a refund
     * request gets a courier, is picked up and delivered {@link #STEPS} seconds after its payment.
     */
    static void expire(Store store, Map<String, Object> r) {
        long now = OrderActions.now();
        if (num(r, "status") == 0 && !"1".equals(str(r, "paystatus"))
                && now > (long) num(r, "posttime") + payLimit(store) * 60L) {
            r.put("status", 4);
            r.put("endtime", UserActions.now(store));
        }
        long paid = (long) num(r, "paytime");
        if (!"1".equals(str(r, "paystatus")) || paid == 0 || store.find("refund", "orderid", str(r, "id")) != null) {
            return;
        }
        for (int s = (int) num(r, "status"); s < STEPS.length && now >= paid + STEPS[s]; s++) {
            if (s == 0) {
                r.put("psuid", OrderActions.pickCourier(store, r));
            }
            r.put("status", s + 1);
            r.put("endtime", time(store, paid + STEPS[s]));
        }
    }

    /** An epoch second as the site's clock shows it. */
    static String time(Store store, long epoch) {
        return Shops.now(store).minusSeconds(OrderActions.now() - epoch).format(TIME);
    }

    /** Where the courier is: at the pickup point until picking the errand up, then on the way as far as the time says. */
    static Map<String, Object> courierAt(Req req, Map<String, Object> r, Map<String, Object> courier) {
        boolean nearby = str(r, "getlat").isEmpty();
        double slat = num(r, "shoulat"), slng = num(r, "shoulng");
        double glat = nearby ? slat : num(r, "getlat"), glng = nearby ? slng : num(r, "getlng");
        double f = Math.min(1, Math.max(0, (double) (OrderActions.now() - (long) num(r, "paytime") - STEPS[1]) / (STEPS[2] - STEPS[1])));
        return map("logo", req.img(courier.get("logo")), "lat", String.valueOf(glat + (slat - glat) * f),
                "lng", String.valueOf(glng + (slng - glng) * f));
    }

    static long payLimit(Store store) {
        return (long) num(store.obj("paotuiset"), "paylimit");
    }

    /** {title, description} of the order's state. */
    static String[] state(Store store, Map<String, Object> r) {
        Map<String, Object> refund = store.find("refund", "orderid", str(r, "id"));
        if (refund != null) {
            return "2".equals(str(r, "paystatus")) ? new String[]{"Refunded", "The fee was refunded"}
                    : new String[]{"Refund requested", "Your refund request is being reviewed"};
        }
        switch ((int) num(r, "status")) {
            case 0:
                return "1".equals(str(r, "paystatus")) ? new String[]{"Waiting for a courier", "Paid, a courier will take it soon"}
                        : new String[]{"Awaiting payment", "Unpaid orders are cancelled after the pay limit"};
            case 1:
                return new String[]{"Courier assigned", "The courier is on the way"};
            case 2:
                return new String[]{"Delivering", "The courier is delivering your errand"};
            case 3:
                return new String[]{"Delivered", "Please confirm receipt"};
            case 4:
                return new String[]{"Cancelled", "The order was cancelled"};
            default:
                return new String[]{"Completed", "Thank you for using the errand service"};
        }
    }

    /**
     * Buttons of the order list (PaoTuiOrderActivity dotypes: 1 again, 2 cancel, 3 cancel by refund, 4 pay,
     * 5 refund details, 6 confirm, 7 rate, 8 delete).
     */
    static List<Object> listButtons(Store store, Map<String, Object> r) {
        return buttons(store, r, new String[]{"Cancel", "2", "Pay", "4", "Cancel", "3", "Confirm receipt", "6"},
                new String[]{"Delete", "8", "Order again", "1"});
    }

    /**
     * Buttons of the detail (RunOrderDetailActivity dotypes: 1 again, 2 cancel, 3 pay, 4 call, 5 refund details,
     * 6 refund, 7 rate, 9 confirm).
     */
    static List<Object> detailButtons(Store store, Map<String, Object> r) {
        List<Object> b = buttons(store, r, new String[]{"Cancel order", "2", "Pay now", "3", "Apply for refund", "6",
                "Confirm receipt", "9"}, new String[]{"Order again", "1"});
        b.add(btn("Customer service", "1", "4"));
        return b;
    }

    /**
     * The buttons a state allows, as {text, dotype} pairs of the screen: open = cancel, pay, refund, confirm;
     * closed = the buttons of a cancelled or completed order. A pending refund leaves only its details.
     */
    static List<Object> buttons(Store store, Map<String, Object> r, String[] open, String[] closed) {
        int status = (int) num(r, "status");
        boolean paid = "1".equals(str(r, "paystatus"));
        boolean refund = store.find("refund", "orderid", str(r, "id")) != null;
        List<Object> b = new ArrayList<>();
        if (refund) {
            b.add(btn("Refund details", "1", "5"));
        }
        if (status == 0 && !paid) {
            b.add(btn(open[0], "1", open[1]));
            b.add(btn(open[2], "2", open[3]));
        } else if (refund && status <= 3) {
            return b;
        } else if (status == 0) {
            b.add(btn(open[4], "1", open[5]));
        } else if (status <= 3) {
            b.add(btn(open[6], "2", open[7]));
        } else {
            if (status == 5 && !"1".equals(str(r, "is_ping"))) {
                b.add(btn("Rate", "2", "7"));
            }
            for (int i = 0; i < closed.length; i += 2) {
                b.add(btn(closed[i], i == 0 ? "1" : "3", closed[i + 1]));
            }
        }
        return b;
    }

    static String buyPlace(Map<String, Object> r) {
        return str(r, "getaddress").isEmpty() ? "Nearby" : str(r, "getaddress");
    }

    /** Distance between the pickup (getlat/getlng) and delivery (shoulat/shoulng) points, NaN when one is missing. */
    static double routeKm(Req req) {
        double glat = req.numParam("getlat", Double.NaN), glng = req.numParam("getlng", Double.NaN);
        double slat = req.numParam("shoulat", Double.NaN), slng = req.numParam("shoulng", Double.NaN);
        if (!Shops.known(glat, glng) || !Shops.known(slat, slng)) {
            return Double.NaN;
        }
        return Shops.distanceKm(glat, glng, slat, slng);
    }

    /** The fee of the first distance class that covers km; beyond the last class, overkmcost per started km. */
    static double kmcost(Map<String, Object> set, double km) {
        double lastKm = 0, last = 0;
        for (Object o : Store.list(set, "kmclass")) {
            @SuppressWarnings("unchecked") Map<String, Object> c = (Map<String, Object>) o;
            if (km <= num(c, "km")) {
                return num(c, "cost");
            }
            lastKm = num(c, "km");
            last = num(c, "cost");
        }
        return last + Math.ceil(km - lastKm) * num(set, "overkmcost");
    }

    /** overkgcost per started kg beyond minkg. */
    static double kgcost(Map<String, Object> set, double kg) {
        return kg <= num(set, "minkg") ? 0 : Math.ceil(kg - num(set, "minkg")) * num(set, "overkgcost");
    }

    /** "Now" (value 0) and the next slots inside the service hours; value = minutes from now. */
    static List<Object> slots(Store store) {
        Map<String, Object> set = store.obj("paotuiset");
        String[] hours = str(set, "servicetime").split("-");
        LocalDateTime now = Shops.now(store);
        int from = minutes(hours[0]), to = minutes(hours[1]), nowMin = now.getHour() * 60 + now.getMinute();
        List<Object> out = new ArrayList<>();
        if (nowMin < from || nowMin >= to) {
            return out;
        }
        DateTimeFormatter hm = DateTimeFormatter.ofPattern("HH:mm");
        String day = now.toLocalDate().toString();
        out.add(map("name", "Now", "s", now.format(hm), "e", now.format(hm), "d", day, "value", "0"));
        int step = (int) num(set, "slotminutes");
        int start = (nowMin / step + 1) * step;
        for (int i = 0; i < (int) num(set, "slotcount") && start + step <= Math.min(to, 24 * 60); i++, start += step) {
            String s = LocalTime.MIN.plusMinutes(start).format(hm), e = LocalTime.MIN.plusMinutes(start + step).format(hm);
            out.add(map("name", s + "-" + (start + step == 24 * 60 ? "24:00" : e), "s", s, "e", e, "d", day,
                    "value", String.valueOf(start - nowMin)));
        }
        return out;
    }

    static int minutes(String hhmm) {
        String[] p = hhmm.trim().split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }
}
