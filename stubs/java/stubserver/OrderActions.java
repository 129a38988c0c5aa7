// Part of the stand-in backend (see StubServer): cart, checkout, payment and order actions (totals, placing, paying, listing, state changes, refunds, ratings).
package stubserver;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Req.fail;
import static stubserver.Req.map;
import static stubserver.Req.ok;
import static stubserver.Req.page;
import static stubserver.Store.money;
import static stubserver.Store.num;
import static stubserver.Store.str;

/**
 * Table `orders` (food orders, ids from 1001): id, dno, uid, shopid, shopname, shoplogo, shoptype, shopphone,
 * shopaddress, shoplat, shoplng, sendtype ("1" shop delivers, "2" platform), is_ziti, paytype ("0" cash, "1" online),
 * paystatus, paymethod ("balance" once paid from the balance), status, goodscost, bagcost, pscost, cxcost, yhjid,
 * yhjcost, shopyhjid, shopyhjcost, score (points spent), scorecost, allcost (amount due), buyername, buyerphone,
 * buyeraddress, buyerlat, buyerlng, content (remark), posttime (wanted delivery or pickup time, epoch seconds),
 * addtime, paytime, activetime (epoch seconds: when the shop got the order: placing for cash, paying for online),
 * psuid (courier id, "0" none), is_make, is_ping, userdel, goods [{goodsid, productid, name, img, attrname, count,
 * cost, oldcost}], cxlist [{name, img, downcost}], statuslog [{name, time}].
 * <p>
 * Status: 0 waiting for online payment, 1 placed (the shop has it), 2 the shop is preparing it, 3 on the way (or ready
 * for pickup), 4 cancelled, 5 completed. The server's clock moves orders on: an unpaid online order is cancelled when
 * its payment window ends; a placed order is accepted after {@link #ACCEPT_AFTER} seconds and on its way (a courier
 * takes it, or it is ready for pickup) after {@link #SEND_AFTER}; the user confirms receipt. Refund requests
 * (table `refund`: id, orderid, uid, cost, reason, addtime, status "0" in review / "1" refunded / "2" refused,
 * reply) are answered by the shop {@link #REFUND_AFTER} seconds after they were made. Ratings go to table `ping`
 * (read by mypinglist): uid, orderid, type ("1" shop order, "2" errand), shopid, shoppoint, pspoint, content, imgs,
 * replycontent, addtime. Couriers: table `courier` (id, name, phone, logo, point).
 * Errand orders (table `paotui`, helper "errands") are paid, refunded and rated here too; their other state changes
 * are ErrandActions' work.
 */
public class OrderActions {

    static final long PAY_WINDOW = 15 * 60;
    static final long ACCEPT_AFTER = 60;
    static final long SEND_AFTER = 5 * 60;
    static final long REFUND_AFTER = 10 * 60;
    /** Points per one unit of money when points pay part of an order. */
    static final int SCORE_BILI = 100;
    static final int PAGE_SIZE = 10;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    public static void register(StubServer s) {
        s.on("index_cart", OrderActions::indexCart);
        s.on("maybelikeshop", OrderActions::maybelikeshop);
        s.on("getpaytype", OrderActions::getpaytype);
        s.on("usablejuan", OrderActions::usablejuan);
        s.on("newmakeorder2022", OrderActions::newmakeorder2022);
        s.on("orderpayinfo", OrderActions::orderpayinfo);
        s.on("balancepay", OrderActions::balancepay);
        s.on("neworder", OrderActions::neworder);
        s.on("lastorderdet", OrderActions::lastorderdet);
        s.on("neworderdet", OrderActions::neworderdet);
        s.on("newordercontrol", OrderActions::newordercontrol);
        s.on("ajaxroutemapshow", OrderActions::ajaxroutemapshow);
        s.on("ordersharejuan", OrderActions::ordersharejuan);
        s.on("applyrefund", OrderActions::applyrefund);
        s.on("refundinfo", OrderActions::refundinfo);
        s.on("savepingorder", OrderActions::savepingorder);
    }

    // ---------------------------------------------------------------- cart lines and totals

    /** One line of a cart: a goods row, or one spec (product) of it, and how many. */
    static class Line {
        Map<String, Object> goods;
        Map<String, Object> product;
        int count;

        double unit() {
            return num(product != null ? product : goods, "cost");
        }

        double oldUnit() {
            return num(product != null ? product : goods, "oldcost");
        }

        int stock() {
            return (int) num(product != null ? product.get("stock") : goods.get("count"));
        }

        String attr() {
            return product == null ? "" : str(product, "attrname");
        }

        /** The price of the line: a special price (is_cx) holds for at most cxnum pieces, the rest cost the old price. */
        double cost() {
            int limit = (int) num(goods, "cxnum");
            if ("1".equals(str(goods, "is_cx")) && limit > 0 && count > limit) {
                return unit() * limit + oldUnit() * (count - limit);
            }
            return unit() * count;
        }

        double bag() {
            return num(goods, "bagcost") * count;
        }
    }

    /** A problem with the posted goods (unknown goods, another shop's goods), as the text the app shows. */
    static class CartError extends Exception {
        CartError(String msg) {
            super(msg);
        }
    }

    private static String[] parts(String s) {
        return s.isEmpty() ? new String[0] : s.split(",", -1);
    }

    private static String at(String[] a, int i) {
        return i < a.length ? a[i].trim() : "";
    }

    /**
     * The lines of one shop from the app's parallel lists: ids/counts hold goods without specs, pids/pcounts spec
     * ids; each position is one cart row and fills one of the two pairs. Rows of the same goods or spec are merged.
     */
    static List<Line> lines(Store store, String shopid, String ids, String counts, String pids, String pcounts) throws CartError {
        List<Line> out = new ArrayList<>();
        String[] a = parts(ids);
        String[] b = parts(counts);
        String[] c = parts(pids);
        String[] d = parts(pcounts);
        int n = Math.max(a.length, c.length);
        for (int i = 0; i < n; i++) {
            String gid = at(a, i);
            String pid = at(c, i);
            if (!gid.isEmpty()) {
                add(out, goods(store, shopid, gid), null, at(b, i));
            } else if (!pid.isEmpty()) {
                Map<String, Object>[] gp = product(store, shopid, pid);
                add(out, gp[0], gp[1], at(d, i));
            }
        }
        return out;
    }

    private static void add(List<Line> out, Map<String, Object> goods, Map<String, Object> product, String count) throws CartError {
        int n;
        try {
            n = Integer.parseInt(count);
        } catch (NumberFormatException e) {
            throw new CartError("Wrong amount for " + str(goods, "name"));
        }
        if (n <= 0) {
            return;
        }
        for (Line l : out) {
            if (l.goods == goods && l.product == product) {
                l.count += n;
                return;
            }
        }
        Line l = new Line();
        l.goods = goods;
        l.product = product;
        l.count = n;
        out.add(l);
    }

    private static Map<String, Object> goods(Store store, String shopid, String id) throws CartError {
        Map<String, Object> g = store.find("goods", "id", id);
        if (g == null || !shopid.equals(str(g, "shopid"))) {
            throw new CartError("Some goods in your cart are no longer sold");
        }
        return g;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object>[] product(Store store, String shopid, String pid) throws CartError {
        for (Map<String, Object> g : store.where("goods", "shopid", shopid)) {
            for (Object o : Store.list(g, "product")) {
                Map<String, Object> p = (Map<String, Object>) o;
                if (pid.equals(str(p, "id"))) {
                    return new Map[]{g, p};
                }
            }
        }
        throw new CartError("Some goods in your cart are no longer sold");
    }

    private static double goodsCost(List<Line> lines) {
        double t = 0;
        for (Line l : lines) {
            t += l.cost();
        }
        return r2(t);
    }

    private static double bagCost(List<Line> lines) {
        double t = 0;
        for (Line l : lines) {
            t += l.bag();
        }
        return r2(t);
    }

    static double r2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** "5" for 5.0, "5.5" for 5.5: money the way the app shows counts of money without padding. */
    static String plain(double v) {
        return str(r2(v));
    }

    /** The shop's promotions that hold for these goods: [{name, img (path), downcost, down (the money off)}]. */
    static List<Map<String, Object>> promotions(Req req, Map<String, Object> shop, double goods, double ps) {
        List<Map<String, Object>> out = new ArrayList<>();
        Map<String, Object> best = null;
        for (Map<String, Object> c : Shops.cx(shop)) {
            String type = str(c, "controltype");
            double limit = num(c, "limitcontent");
            String img = Shops.cxImg(req.store, c);
            if ("1".equals(type) && goods >= limit) {
                out.add(map("name", str(c, "name"), "img", img, "downcost", "+ " + str(c, "presenttitle"), "down", 0.0));
            } else if ("2".equals(type) && goods >= limit && (best == null || num(c, "downcost") > num(best, "downcost"))) {
                best = c;
            } else if ("3".equals(type)) {
                double down = r2(goods * (1 - num(c, "zhekou") / 10));
                if (down > 0) {
                    out.add(map("name", str(c, "name"), "img", img, "downcost", "-" + money(down), "down", down));
                }
            } else if ("4".equals(type) && goods >= limit && ps > 0) {
                out.add(map("name", str(c, "name"), "img", img, "downcost", "exempt", "down", ps));
            }
        }
        if (best != null) {
            double down = Math.min(goods, num(best, "downcost"));
            out.add(0, map("name", str(best, "name"), "img", Shops.cxImg(req.store, best), "downcost", "-" + money(down), "down", down));
        }
        return out;
    }

    /** The user's coupons that could pay part of an order of the shop: unused, not expired; shop "0" = platform coupons. */
    static List<Map<String, Object>> coupons(Store store, String uid, String shopid) {
        List<Map<String, Object>> out = UserActions.usableCoupons(store, uid);
        out.removeIf(j -> !shopid.equals(str(j, "shopid")));
        return out;
    }

    /** The usable coupon of the scope whose value is the amount the app sent ("" or "no": none). */
    private static Map<String, Object> couponByCost(Store store, String uid, String shopid, String cost, double goods) {
        if (cost.isEmpty() || "no".equals(cost)) {
            return null;
        }
        for (Map<String, Object> j : coupons(store, uid, shopid)) {
            if (Math.abs(num(j, "cost") - num(cost)) < 0.005 && goods >= num(j, "limitcost")) {
                return j;
            }
        }
        return null;
    }

    /** Whether cash on delivery and online payment are open for the shop: site settings, a shop may switch one off. */
    static boolean hdpay(Store store, Map<String, Object> shop) {
        return !"0".equals(str(store.obj("config"), "is_hdpay")) && !"0".equals(str(shop, "hdpay"));
    }

    static boolean zxpay(Store store, Map<String, Object> shop) {
        Map<String, Object> c = store.obj("config");
        return ("1".equals(str(c, "apppayacount")) || "1".equals(str(c, "apppayonline"))) && !"0".equals(str(shop, "zxpay"));
    }

    static boolean zitiAllowed(Store store, Map<String, Object> shop) {
        return "1".equals(str(shop, "is_ziti")) && "1".equals(str(store.obj("config"), "is_allow_ziti"));
    }

    /** Whether the shop takes orders now: open, or closed but taking advance orders. */
    static boolean takesOrders(Store store, Map<String, Object> shop) {
        String t = Shops.opentype(shop, Shops.now(store));
        return "2".equals(t) || "3".equals(t);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String fmt(Store store, long epoch) {
        if (epoch <= 0) {
            return "";
        }
        String tz = str(store.obj("config"), "timezone");
        return Instant.ofEpochSecond(epoch).atZone(tz.isEmpty() ? ZoneId.systemDefault() : ZoneId.of(tz)).format(TIME);
    }

    private static long lnum(Map<String, Object> row, String col) {
        return (long) num(row, col);
    }

    /** Delivery times: now, then every 30 minutes of the next two hours. Pickup times: every 15 minutes from +15. */
    private static List<Object> timelist(Store store, double ps) {
        List<Object> out = new ArrayList<>();
        long t = now();
        out.add(map("value", String.valueOf(t), "name", "Deliver now", "cost", plain(ps)));
        long slot = (t / 1800 + 1) * 1800;
        for (int i = 0; i < 4; i++) {
            long v = slot + i * 1800;
            out.add(map("value", String.valueOf(v), "name", fmt(store, v).substring(11), "cost", plain(ps)));
        }
        return out;
    }

    private static List<Object> zttimelist() {
        List<Object> out = new ArrayList<>();
        long slot = (now() / 900 + 1) * 900;
        for (int i = 0; i < 8; i++) {
            out.add(String.valueOf(slot + i * 900));
        }
        return out;
    }

    /** Everything an order of these lines costs; fails with the text the app shows. */
    static class Quote {
        double goods, bag, ps, down, yhj, shopyhj, jf, sure;
        int score;
        List<Map<String, Object>> cx;
    }

    static Quote quote(Req req, Map<String, Object> user, Map<String, Object> shop, List<Line> lines, boolean ziti,
                       Map<String, Object> yhjRow, Map<String, Object> shopyhjRow, String jfcost) {
        Quote q = new Quote();
        q.goods = goodsCost(lines);
        q.bag = bagCost(lines);
        q.ps = ziti ? 0 : num(shop, "pscost");
        q.cx = promotions(req, shop, q.goods, q.ps);
        for (Map<String, Object> c : q.cx) {
            q.down += num(c, "down");
        }
        q.down = r2(q.down);
        q.yhj = yhjRow == null ? 0 : num(yhjRow, "cost");
        q.shopyhj = shopyhjRow == null ? 0 : num(shopyhjRow, "cost");
        double due = r2(Math.max(0, q.goods + q.bag + q.ps - q.down - q.yhj - q.shopyhj));
        if (!jfcost.isEmpty() && !"no".equals(jfcost) && num(jfcost) > 0) {
            double jf = Math.min(Math.floor(num(jfcost)), Math.floor(due));
            int score = (int) (jf * SCORE_BILI);
            if (jf > 0 && score <= num(user, "score")) {
                q.jf = jf;
                q.score = score;
            }
        }
        q.sure = r2(Math.max(0, due - q.jf));
        return q;
    }

    // ---------------------------------------------------------------- cart page

    /** The carts of several shops (CartlistActivity): per shop "@"-separated slots of ids/counts and gids/gcounts. */
    static Object indexCart(Req req) {
        String shopids = req.param("shopids");
        List<Object> out = new ArrayList<>();
        if (shopids.isEmpty()) {
            return ok(out);
        }
        String[] shops = shopids.split(",");
        String[] ids = req.param("ids").split("@", -1);
        String[] counts = req.param("counts").split("@", -1);
        String[] gids = req.param("gids").split("@", -1);
        String[] gcounts = req.param("gcounts").split("@", -1);
        for (int i = 0; i < shops.length; i++) {
            Map<String, Object> shop = req.store.find("shops", "id", shops[i].trim());
            if (shop == null) {
                continue;
            }
            String shopid = str(shop, "id");
            List<Line> lines = new ArrayList<>();
            try {
                lines.addAll(lines(req.store, shopid, at(ids, i), at(counts, i), "", ""));
                lines.addAll(lines(req.store, shopid, "", "", at(gids, i), at(gcounts, i)));
            } catch (CartError e) {
                return fail(e.getMessage());
            }
            double goods = goodsCost(lines);
            double bag = bagCost(lines);
            double down = 0;
            for (Map<String, Object> c : promotions(req, shop, goods, 0)) {
                down += num(c, "down");
            }
            String opentype = Shops.opentype(shop, Shops.now(req.store));
            boolean canOrder = takesOrders(req.store, shop);
            double limit = num(shop, "limitcost");
            String outOfStock = "";
            List<Object> info = new ArrayList<>();
            for (Line l : lines) {
                if (l.count > l.stock()) {
                    outOfStock = str(l.goods, "name");
                }
                info.add(map("name", str(l.goods, "name"), "img", req.img(l.goods.get("img")), "attrname", l.attr(),
                        "count", String.valueOf(l.count), "cost", plain(l.unit()), "oldcost", plain(l.oldUnit()),
                        "is_cx", "1".equals(str(l.goods, "is_cx")) ? 1 : 0));
            }
            String btn;
            boolean can = false;
            if (!canOrder) {
                btn = "4".equals(opentype) ? "Resting" : "Closed";
            } else if (!outOfStock.isEmpty()) {
                btn = outOfStock + " is sold out";
            } else if (goods < limit) {
                btn = money(limit - goods) + " more to order";
            } else {
                btn = "Check out";
                can = true;
            }
            out.add(map("id", shopid, "shopname", str(shop, "shopname"), "shoplogo", req.img(shop.get("shoplogo")),
                    "shopimg", req.img(shop.get("shoplogo")),
                    "shoptype", str(shop, "shoptype"), "opentype", opentype, "goodlistmodule", str(shop, "goodlistmodule"),
                    "downcost", down > 0 ? plain(down) : "0", "bagcost", bag > 0 ? plain(bag) : "0",
                    "allcost", plain(Math.max(0, goods + bag - down)), "can_click", can ? 1 : 0, "btntext", btn,
                    "goodsinfo", info));
        }
        return ok(out);
    }

    /** "Guess you like" under the cart: shops that deliver to the point, best rated first. */
    static Object maybelikeshop(Req req) {
        double lat = req.numParam("lat", Double.NaN);
        double lng = req.numParam("lng", Double.NaN);
        List<Map<String, Object>> shops = req.store.filter("shops", s -> Shops.delivers(s, lat, lng));
        shops.sort(Comparator.<Map<String, Object>>comparingDouble(s -> num(s, "point")).reversed()
                .thenComparingDouble(s -> num(s, "sort")));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> s : page(shops, 1, 10)) {
            list.add(Shops.row(req, s, lat, lng));
        }
        return ok(map("shoplist", list));
    }

    // ---------------------------------------------------------------- checkout

    static Object getpaytype(Req req) {
        if (req.user() == null) {
            return fail("nologin");
        }
        Map<String, Object> shop = req.store.find("shops", "id", req.param("shopid"));
        if (shop == null) {
            return fail("Shop not found");
        }
        return ok(map("hdpay", hdpay(req.store, shop) ? "1" : "0", "zxpay", zxpay(req.store, shop) ? "1" : "0"));
    }

    /** The checkout page's totals (CarOrderActivity): goods, packing, delivery, promotions, coupons, points. */
    static Object getcx(Req req) {
        Map<String, Object> user = req.user();
        if (user == null) {
            return fail("nologin");
        }
        Map<String, Object> shop = req.store.find("shops", "id", req.param("shopid"));
        if (shop == null) {
            return fail("Shop not found");
        }
        String shopid = str(shop, "id");
        String uid = str(user, "uid");
        List<Line> lines;
        try {
            lines = lines(req.store, shopid, req.param("ids"), req.param("idscount"), req.param("pids"), req.param("pnum"));
        } catch (CartError e) {
            return fail(e.getMessage());
        }
        if (lines.isEmpty()) {
            return fail("Your cart is empty");
        }
        boolean ziti = "1".equals(req.param("is_ziti"));
        double goods = goodsCost(lines);
        Map<String, Object> yhj = couponByCost(req.store, uid, "0", req.param("yhjcost"), goods);
        Map<String, Object> shopyhj = couponByCost(req.store, uid, shopid, req.param("shopyhjcost"), goods);
        Quote q = quote(req, user, shop, lines, ziti, yhj, shopyhj, req.param("jfcost"));

        List<Object> goodslist = new ArrayList<>();
        for (Line l : lines) {
            goodslist.add(map("name", str(l.goods, "name"), "img", req.img(l.goods.get("img")), "ggname", l.attr(),
                    "cost", plain(l.unit()), "oldcost", plain(l.oldUnit()), "count", String.valueOf(l.count)));
        }
        List<Object> cxdet = new ArrayList<>();
        for (Map<String, Object> c : q.cx) {
            cxdet.add(map("name", str(c, "name"), "img", req.img(c.get("img")), "downcost", str(c, "downcost")));
        }
        List<Object> yhjlist = new ArrayList<>();
        int yhjcount = 0;
        for (Map<String, Object> j : coupons(req.store, uid, "0")) {
            boolean can = goods >= num(j, "limitcost");
            yhjcount += can ? 1 : 0;
            yhjlist.add(map("id", str(j, "id"), "name", str(j, "name"), "cost", str(j, "cost"), "is_available", can ? "1" : "0"));
        }
        List<Object> shopyhjlist = new ArrayList<>();
        int shopyhjcount = 0;
        for (Map<String, Object> j : coupons(req.store, uid, shopid)) {
            boolean can = goods >= num(j, "limitcost");
            shopyhjcount += can ? 1 : 0;
            shopyhjlist.add(map("id", str(j, "id"), "name", str(j, "name"), "cost", str(j, "cost"), "is_available", can ? "1" : "0"));
        }
        int score = (int) num(user, "score");
        double before = r2(Math.max(0, q.sure + q.jf));
        List<Object> scorelist = new ArrayList<>();
        for (int k = 1; k <= Math.min(score / SCORE_BILI, (int) Math.floor(before)) && k <= 10; k++) {
            scorelist.add(map("text1", "Use " + (k * SCORE_BILI) + " points", "text2", "Save " + money(k),
                    "cost", String.valueOf(k), "score", String.valueOf(k * SCORE_BILI)));
        }
        double lat = req.numParam("lat", Double.NaN);
        double lng = req.numParam("lng", Double.NaN);
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("shopname", str(shop, "shopname"));
        msg.put("shoplogo", req.img(shop.get("shoplogo")));
        msg.put("shopaddress", str(shop, "address"));
        msg.put("shoplat", str(shop, "lat"));
        msg.put("shoplng", str(shop, "lng"));
        msg.put("juli", Shops.known(lat, lng) ? money(Shops.distanceKm(shop, lat, lng)) : "0");
        msg.put("sendtype", str(shop, "sendtype"));
        msg.put("psimg", req.img("/upload/ps/" + ("2".equals(str(shop, "sendtype")) ? "platform" : "shop") + ".png"));
        msg.put("is_allow_ziti", zitiAllowed(req.store, shop) ? "1" : "0");
        msg.put("ztphone", str(user, "phone"));
        msg.put("ztphonecode", str(user, "phoneareacode"));
        msg.put("nops", takesOrders(req.store, shop) ? "0" : "1");
        msg.put("hdpay", hdpay(req.store, shop) ? "1" : "0");
        msg.put("zxpay", zxpay(req.store, shop) ? "1" : "0");
        msg.put("goodslist", goodslist);
        msg.put("bagcost", r2(q.bag));
        msg.put("pscost", plain(q.ps));
        msg.put("cxdet", cxdet);
        msg.put("downcost", q.down);
        msg.put("yhjlist", yhjlist);
        msg.put("shopyhjlist", shopyhjlist);
        msg.put("availablejuancount", String.valueOf(yhjcount));
        msg.put("availableshopjuancount", String.valueOf(shopyhjcount));
        msg.put("yhjcost", yhj == null ? "0" : plain(q.yhj));
        msg.put("shopyhjcost", shopyhj == null ? "0" : plain(q.shopyhj));
        msg.put("timelist", ziti ? new ArrayList<>() : timelist(req.store, q.ps));
        msg.put("zttimelist", zitiAllowed(req.store, shop) ? zttimelist() : new ArrayList<>());
        msg.put("isopenscoretocost", "1");
        msg.put("bili", String.valueOf(SCORE_BILI));
        msg.put("scorelist", scorelist);
        msg.put("scoresetinfo", map("memberscore", String.valueOf(score), "bili", String.valueOf(SCORE_BILI),
                "rule", new ArrayList<>(java.util.Arrays.asList(SCORE_BILI + " points pay 1.00 of an order",
                        "Points pay at most the amount still due")),
                "clicktext", scorelist.isEmpty() ? "Not enough points" : score + " points, up to " + money(scorelist.size()) + " off"));
        msg.put("jfcost", plain(q.jf));
        msg.put("surecost", money(q.sure));
        return ok(msg);
    }

    /** The coupon picker (JuanActivity3): quantype "shopquan" lists the shop's coupons, else the platform's. */
    static Object usablejuan(Req req) {
        Map<String, Object> user = req.user();
        if (user == null) {
            return fail("nologin");
        }
        String scope = "shopquan".equals(req.param("quantype")) ? req.param("shopid") : "0";
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> j : coupons(req.store, str(user, "uid"), scope)) {
            out.add(map("id", str(j, "id"), "name", str(j, "name"), "cost", str(j, "cost"),
                    "limitcost", str(j, "limitcost"), "endtime", str(j, "endtime")));
        }
        return ok(out);
    }

    /** Whether the posted delivery address is one of the user's addresses (by its text or its point). */
    private static Map<String, Object> address(Req req, String uid) {
        String text = req.param("address").replace(" ", "");
        double lat = req.numParam("lat", Double.NaN);
        double lng = req.numParam("lng", Double.NaN);
        for (Map<String, Object> a : req.store.where("address", "uid", uid)) {
            boolean sameText = !text.isEmpty() && str(a, "address").replace("%", "").replace(" ", "").equals(text);
            boolean samePoint = Math.abs(num(a, "lat") - lat) < 1e-6 && Math.abs(num(a, "lng") - lng) < 1e-6;
            if (sameText || samePoint) {
                return a;
            }
        }
        return null;
    }

    /** Places the order from the posted goods at the server's prices; returns its id. */
    static Object newmakeorder2022(Req req) {
        Map<String, Object> user = req.user();
        if (user == null) {
            return fail("nologin");
        }
        String uid = str(user, "uid");
        Map<String, Object> shop = req.store.find("shops", "id", req.param("shopid"));
        if (shop == null) {
            return fail("Shop not found");
        }
        String shopid = str(shop, "id");
        if (!takesOrders(req.store, shop)) {
            return fail("The shop is closed now");
        }
        List<Line> lines;
        try {
            lines = lines(req.store, shopid, req.param("ids"), req.param("idscount"), req.param("pids"), req.param("pnum"));
        } catch (CartError e) {
            return fail(e.getMessage());
        }
        if (lines.isEmpty()) {
            return fail("Your cart is empty");
        }
        for (Line l : lines) {
            if (l.count > l.stock()) {
                return fail(str(l.goods, "name") + (l.attr().isEmpty() ? "" : " (" + l.attr() + ")") + " is out of stock");
            }
        }
        boolean ziti = "1".equals(req.param("is_ziti"));
        String payline = req.param("payline");
        if (!"0".equals(payline) && !"1".equals(payline)) {
            return fail("Please choose how to pay");
        }
        if ("0".equals(payline) && (ziti || !hdpay(req.store, shop))) {
            return fail("Cash on delivery is not available for this order");
        }
        if ("1".equals(payline) && !zxpay(req.store, shop)) {
            return fail("Online payment is not available");
        }
        double goods = goodsCost(lines);
        Map<String, Object> addr = null;
        if (ziti) {
            if (!zitiAllowed(req.store, shop)) {
                return fail("This shop does not offer pickup");
            }
            if (req.param("ztphone").isEmpty()) {
                return fail("Please enter the pickup phone number");
            }
            double zt = num(req.param("zttime"));
            if (zt < now() - 60 || zt > now() + 2 * 86400) {
                return fail("Please choose a pickup time");
            }
        } else {
            addr = address(req, uid);
            if (addr == null) {
                return fail("Please choose a delivery address");
            }
            if (!Shops.delivers(shop, num(addr, "lat"), num(addr, "lng"))) {
                return fail("The address is outside the shop's delivery area");
            }
            if (goods < num(shop, "limitcost")) {
                return fail("The minimum order is " + money(num(shop, "limitcost")));
            }
        }
        Map<String, Object> yhj = null;
        Map<String, Object> shopyhj = null;
        for (String[] pick : new String[][]{{req.param("yhjid"), "0"}, {req.param("shopyhjid"), shopid}}) {
            if (pick[0].isEmpty() || "0".equals(pick[0])) {
                continue;
            }
            Map<String, Object> j = null;
            for (Map<String, Object> c : coupons(req.store, uid, pick[1])) {
                if (pick[0].equals(str(c, "id"))) {
                    j = c;
                }
            }
            if (j == null || goods < num(j, "limitcost")) {
                return fail("This coupon can't be used for this order");
            }
            if ("0".equals(pick[1])) {
                yhj = j;
            } else {
                shopyhj = j;
            }
        }
        String dikou = req.param("dikou");
        Quote q = quote(req, user, shop, lines, ziti, yhj, shopyhj, dikou);
        if (!dikou.isEmpty() && !"no".equals(dikou) && num(dikou) > 0 && q.jf != Math.floor(num(dikou))) {
            return fail("These points can't be used for this order");
        }

        long t = now();
        String id = req.store.nextId("orders");
        if (num(id) < 1001) {
            id = "1001";
        }
        List<Object> goodsRows = new ArrayList<>();
        for (Line l : lines) {
            goodsRows.add(map("goodsid", str(l.goods, "id"), "productid", l.product == null ? "0" : str(l.product, "id"),
                    "name", str(l.goods, "name"), "img", str(l.goods, "img"), "attrname", l.attr(),
                    "count", String.valueOf(l.count), "cost", plain(l.cost() / l.count), "oldcost", plain(l.oldUnit())));
            if (l.product != null) {
                l.product.put("stock", String.valueOf(l.stock() - l.count));
            }
            l.goods.put("count", String.valueOf((int) num(l.goods, "count") - l.count));
        }
        List<Object> cx = new ArrayList<>();
        for (Map<String, Object> c : q.cx) {
            cx.add(map("name", str(c, "name"), "img", str(c, "img"),
                    "downcost", "exempt".equals(str(c, "downcost")) ? "-" + money(num(c, "down")) : str(c, "downcost")));
        }
        boolean cash = "0".equals(payline);
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", id);
        o.put("dno", fmt(req.store, t).substring(0, 10).replace("-", "") + id);
        o.put("uid", uid);
        o.put("shopid", shopid);
        o.put("shopname", str(shop, "shopname"));
        o.put("shoplogo", str(shop, "shoplogo"));
        o.put("shoptype", str(shop, "shoptype"));
        o.put("shopphone", str(shop, "phone"));
        o.put("shopaddress", str(shop, "address"));
        o.put("shoplat", str(shop, "lat"));
        o.put("shoplng", str(shop, "lng"));
        o.put("sendtype", str(shop, "sendtype"));
        o.put("is_ziti", ziti ? "1" : "0");
        o.put("paytype", payline);
        o.put("paystatus", "0");
        o.put("paymethod", "");
        o.put("status", cash ? "1" : "0");
        o.put("goodscost", money(q.goods));
        o.put("bagcost", money(q.bag));
        o.put("pscost", money(q.ps));
        o.put("cxcost", money(q.down));
        o.put("yhjid", yhj == null ? "0" : str(yhj, "id"));
        o.put("yhjcost", money(q.yhj));
        o.put("shopyhjid", shopyhj == null ? "0" : str(shopyhj, "id"));
        o.put("shopyhjcost", money(q.shopyhj));
        o.put("score", String.valueOf(q.score));
        o.put("scorecost", money(q.jf));
        o.put("allcost", money(q.sure));
        o.put("buyername", ziti ? str(user, "username") : str(addr, "contactname"));
        o.put("buyerphone", ziti ? req.param("ztphone") : str(addr, "phone"));
        o.put("buyeraddress", ziti ? "" : str(addr, "address").replace("%", " "));
        o.put("buyerlat", ziti ? "" : str(addr, "lat"));
        o.put("buyerlng", ziti ? "" : str(addr, "lng"));
        o.put("content", req.param("beizhu"));
        long post = (long) num(ziti ? req.param("zttime") : req.param("pstime"));
        o.put("posttime", String.valueOf(Math.max(post, t)));
        o.put("addtime", String.valueOf(t));
        o.put("paytime", "0");
        o.put("activetime", cash ? String.valueOf(t) : "0");
        o.put("psuid", "0");
        o.put("is_make", "0");
        o.put("is_ping", "0");
        o.put("userdel", "0");
        o.put("goods", goodsRows);
        o.put("cxlist", cx);
        o.put("statuslog", new ArrayList<>());
        log(o, "Order placed", t);
        if (yhj != null) {
            yhj.put("status", "1");
        }
        if (shopyhj != null) {
            shopyhj.put("status", "1");
        }
        if (q.score > 0) {
            user.put("score", String.valueOf((int) num(user, "score") - q.score));
            logScore(req.store, uid, -q.score, "Points paid for order " + id);
        }
        req.store.insert("orders", o);
        return ok(id);
    }

    static void logScore(Store store, String uid, int score, String title) {
        store.insert("scorelog", map("userid", uid, "addtype", score >= 0 ? "1" : "2", "result", String.valueOf(Math.abs(score)),
                "addtime", UserActions.now(store), "title", title));
    }

    @SuppressWarnings("unchecked")
    private static void log(Map<String, Object> o, String name, long t) {
        Object l = o.get("statuslog");
        if (!(l instanceof List)) {
            l = new ArrayList<>();
            o.put("statuslog", l);
        }
        ((List<Object>) l).add(map("name", name, "time", String.valueOf(t)));
    }

    // ---------------------------------------------------------------- the server's clock

    /** A food order of the user, moved on to the state the clock says; null when there is none. */
    static Map<String, Object> order(Store store, String uid, String id) {
        Map<String, Object> o = store.find("orders", "id", id);
        if (o == null || !uid.equals(str(o, "uid")) || "1".equals(str(o, "userdel"))) {
            return null;
        }
        advance(store, o);
        return o;
    }

    /** An order (food or errand) of the user for the payment, refund and rating actions: [table, row]. */
    private static Object[] anyOrder(Store store, String uid, String id) {
        Map<String, Object> o = order(store, uid, id);
        if (o != null) {
            return new Object[]{"orders", o};
        }
        Map<String, Object> p = store.find("paotui", "id", id);
        if (p != null && uid.equals(str(p, "uid"))) {
            answerRefund(store, p);
            return new Object[]{"paotui", p};
        }
        return null;
    }

    static void advance(Store store, Map<String, Object> o) {
        long t = now();
        answerRefund(store, o);
        String status = str(o, "status");
        if ("0".equals(status) && "1".equals(str(o, "paytype")) && !"1".equals(str(o, "paystatus"))
                && t >= lnum(o, "addtime") + PAY_WINDOW) {
            cancel(store, o, "Cancelled: not paid in time", lnum(o, "addtime") + PAY_WINDOW);
            return;
        }
        if (refund(store, str(o, "id")) != null) {
            return;
        }
        long active = lnum(o, "activetime");
        if ("1".equals(status) && active > 0 && t >= active + ACCEPT_AFTER) {
            o.put("status", "2");
            o.put("is_make", "1");
            log(o, "The shop is preparing your order", active + ACCEPT_AFTER);
            status = "2";
        }
        if ("2".equals(status) && active > 0 && t >= active + SEND_AFTER) {
            o.put("status", "3");
            if ("1".equals(str(o, "is_ziti"))) {
                log(o, "Ready for pickup", active + SEND_AFTER);
            } else {
                o.put("psuid", pickCourier(store, o));
                log(o, "The courier is on the way", active + SEND_AFTER);
            }
        }
    }

    /** The courier who takes an order (food or errand): one of table courier by the order's id, "0" when there is none. */
    static String pickCourier(Store store, Map<String, Object> o) {
        List<Map<String, Object>> couriers = store.table("courier");
        return couriers.isEmpty() ? "0" : str(couriers.get((int) (num(o, "id") % couriers.size())), "id");
    }

    /** Cancels an order: the coupons and points it used come back; money paid from the balance too. */
    private static void cancel(Store store, Map<String, Object> o, String why, long t) {
        o.put("status", "4");
        log(o, why, t);
        for (String col : new String[]{"yhjid", "shopyhjid"}) {
            Map<String, Object> j = store.find("juan", "id", str(o, col));
            if (j != null && !"0".equals(str(o, col))) {
                j.put("status", "0");
            }
        }
        int score = (int) num(o, "score");
        Map<String, Object> user = store.find("users", "uid", str(o, "uid"));
        if (score > 0 && user != null) {
            user.put("score", String.valueOf((int) num(user, "score") + score));
            logScore(store, str(o, "uid"), score, "Points back for order " + str(o, "id"));
        }
    }

    private static Map<String, Object> refund(Store store, String orderid) {
        return store.find("refund", "orderid", orderid);
    }

    /** The shop answers a refund request some minutes after it was made: it refunds the order. */
    private static void answerRefund(Store store, Map<String, Object> o) {
        Map<String, Object> r = refund(store, str(o, "id"));
        if (r == null || !"0".equals(str(r, "status")) || now() < lnum(r, "addtime") + REFUND_AFTER) {
            return;
        }
        r.put("status", "1");
        r.put("reply", "Refund approved by the shop");
        o.put("paystatus", "2");
        Map<String, Object> user = store.find("users", "uid", str(o, "uid"));
        if ("balance".equals(str(o, "paymethod")) && user != null) {
            user.put("cost", money(num(user, "cost") + num(o, "allcost")));
            UserActions.logBalance(store, str(o, "uid"), num(o, "allcost"), "Refund of order " + str(o, "id"));
        }
        if (o.containsKey("statuslog")) {
            cancel(store, o, "Refunded", lnum(r, "addtime") + REFUND_AFTER);
        } else {
            o.put("status", "4");
        }
    }

    // ---------------------------------------------------------------- payment

    /** The amount due and the user's balance (PayBalanceAcivity). */
    static Object orderpayinfo(Req req) {
        Map<String, Object> user = req.user();
        if (user == null) {
            return fail("nologin");
        }
        Object[] found = anyOrder(req.store, str(user, "uid"), req.param("orderid"));
        if (found == null) {
            return fail("Order not found");
        }
        Map<String, Object> o = row(found);
        return ok(map("orderid", str(o, "id"), "allcost", money(num(o, "allcost")), "paystatus", str(o, "paystatus"),
                "usercost", money(num(user, "cost"))));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> row(Object[] found) {
        return (Map<String, Object>) found[1];
    }

    /** Pays an unpaid order from the user's balance. */
    static Object balancepay(Req req) {
        Map<String, Object> user = req.user();
        if (user == null) {
            return fail("nologin");
        }
        String uid = str(user, "uid");
        Object[] found = anyOrder(req.store, uid, req.param("orderid"));
        if (found == null) {
            return fail("Order not found");
        }
        Map<String, Object> o = row(found);
        if ("1".equals(str(o, "paystatus"))) {
            return fail("The order is already paid");
        }
        if ("4".equals(str(o, "status")) || ("orders".equals(found[0]) && !"0".equals(str(o, "status")))) {
            return fail("This order can't be paid any more");
        }
        double due = num(o, "allcost");
        double balance = num(user, "cost");
        if (balance + 1e-9 < due) {
            return fail("Your balance is not enough");
        }
        user.put("cost", money(balance - due));
        UserActions.logBalance(req.store, uid, -due, "Payment of order " + str(o, "id"));
        long t = now();
        o.put("paystatus", "1");
        o.put("paytype", "1");
        o.put("paymethod", "balance");
        o.put("paytime", String.valueOf(t));
        if ("orders".equals(found[0])) {
            o.put("status", "1");
            o.put("activetime", String.valueOf(t));
            log(o, "Paid from the balance", t);
        }
        return ok(map("orderid", str(o, "id"), "usercost", str(user, "cost")));
    }

    // ---------------------------------------------------------------- what the app shows of an order

    static String title(Map<String, Object> o) {
        boolean ziti = "1".equals(str(o, "is_ziti"));
        switch (str(o, "status")) {
            case "0":
                return "Waiting for payment";
            case "1":
                return "Waiting for the shop";
            case "2":
                return "Preparing";
            case "3":
                return ziti ? "Ready for pickup" : "On the way";
            case "4":
                return "Cancelled";
            default:
                return "Completed";
        }
    }

    private static String describe(Store store, Map<String, Object> o) {
        boolean ziti = "1".equals(str(o, "is_ziti"));
        switch (str(o, "status")) {
            case "0":
                return "Pay before " + fmt(store, lnum(o, "addtime") + PAY_WINDOW).substring(11) + " or the order is cancelled";
            case "1":
                return "The shop will accept your order soon";
            case "2":
                return "The shop is preparing your order";
            case "3":
                return ziti ? "Please pick it up at the shop" : "Expected at " + fmt(store, lnum(o, "posttime") + 60 * (long) num(
                        store.find("shops", "id", str(o, "shopid")), "arrivetime")).substring(11);
            case "4":
                Map<String, Object> r = store.find("refund", "orderid", str(o, "id"));
                return r != null && "1".equals(str(r, "status")) ? "The money was refunded" : "The order was cancelled";
            default:
                return "Thank you for your order";
        }
    }

    private static String payintro(Map<String, Object> o) {
        if ("0".equals(str(o, "paytype"))) {
            return "Cash on delivery";
        }
        if ("2".equals(str(o, "paystatus"))) {
            return "Refunded";
        }
        return "1".equals(str(o, "paystatus")) ? ("balance".equals(str(o, "paymethod")) ? "Paid from the balance" : "Paid online") : "Unpaid";
    }

    static Map<String, Object> btn(String text, String style, String dotype) {
        return map("text", text, "style", style, "dotype", dotype, "explain", "");
    }

    /**
     * The order's buttons. detail = the detail page's numbering (1 reorder, 2 cancel, 3 pay, 5 refund state, 6 refund,
     * 7 rate, 9 confirm); else the list's (1 reorder, 2 cancel, 3 refund, 4 pay, 5 refund state, 6 confirm, 7 rate,
     * 8 delete).
     */
    static List<Object> buttons(Store store, Map<String, Object> o, boolean detail) {
        List<Object> out = new ArrayList<>();
        String s = str(o, "status");
        boolean paid = "1".equals(str(o, "paystatus"));
        boolean hasRefund = refund(store, str(o, "id")) != null;
        if (canClose(o)) {
            out.add(btn("Cancel order", "1", "2"));
        }
        if ("0".equals(s)) {
            out.add(btn("Pay now", "2", detail ? "3" : "4"));
        }
        if (hasRefund) {
            out.add(btn("Refund status", "1", "5"));
        } else if (paid && ("1".equals(s) || "2".equals(s))) {
            out.add(btn("Request refund", "1", detail ? "6" : "3"));
        }
        if ("3".equals(s)) {
            out.add(btn("1".equals(str(o, "is_ziti")) ? "Picked up" : "Confirm receipt", "2", detail ? "9" : "6"));
        }
        if ("5".equals(s) && !"1".equals(str(o, "is_ping"))) {
            out.add(btn("Rate", "3", "7"));
        }
        if ("4".equals(s) || "5".equals(s)) {
            out.add(btn("Order again", "3", "1"));
            if (!detail) {
                out.add(btn("Delete", "1", "8"));
            }
        }
        return out;
    }

    static boolean canClose(Map<String, Object> o) {
        String s = str(o, "status");
        return "0".equals(s) || ("1".equals(s) && !"1".equals(str(o, "paystatus")));
    }

    private static List<String> goodsNames(Map<String, Object> o) {
        List<String> out = new ArrayList<>();
        for (Object g : Store.list(o, "goods")) {
            @SuppressWarnings("unchecked")
            Map<String, Object> m = (Map<String, Object>) g;
            out.add(str(m, "name"));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> goodsRows(Map<String, Object> o) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object g : Store.list(o, "goods")) {
            out.add((Map<String, Object>) g);
        }
        return out;
    }

    private static String goodlistmodule(Store store, Map<String, Object> o) {
        return str(store.find("shops", "id", str(o, "shopid")), "goodlistmodule");
    }

    /** The user's food orders, newest first, 10 a page (OrderListActivity). */
    static Object neworder(Req req) {
        Map<String, Object> user = req.user();
        if (user == null) {
            return fail("nologin");
        }
        String uid = str(user, "uid");
        List<Map<String, Object>> mine = req.store.filter("orders", o -> uid.equals(str(o, "uid")) && !"1".equals(str(o, "userdel")));
        mine.sort(Comparator.<Map<String, Object>>comparingDouble(o -> num(o, "addtime"))
                .thenComparingDouble(o -> num(o, "id")).reversed());
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> o : page(mine, req.intParam("page", 1), PAGE_SIZE)) {
            advance(req.store, o);
            String s = str(o, "status");
            out.add(map("id", str(o, "id"), "shopid", str(o, "shopid"), "shopname", str(o, "shopname"),
                    "shoplogo", req.img(o.get("shoplogo")), "shoptype", str(o, "shoptype"),
                    "goodlistmodule", goodlistmodule(req.store, o), "seestatus", title(o), "goodsnamelist", goodsNames(o),
                    "allcost", str(o, "allcost"), "is_ziti", "1".equals(str(o, "is_ziti")),
                    "posttime", fmt(req.store, lnum(o, "posttime")), "addtime", fmt(req.store, lnum(o, "addtime")),
                    "pstype", str(o, "sendtype"), "candelete", "4".equals(s) || "5".equals(s) ? "1" : "0",
                    "buttons", buttons(req.store, o, false)));
        }
        return ok(out);
    }

    /** Where the courier is: on the way from the shop to the customer, as far as the time since leaving says. */
    private static double[] courierAt(Store store, Map<String, Object> o) {
        double slat = num(o, "shoplat");
        double slng = num(o, "shoplng");
        double blat = num(o, "buyerlat");
        double blng = num(o, "buyerlng");
        Map<String, Object> shop = store.find("shops", "id", str(o, "shopid"));
        double trip = Math.max(60, (num(shop, "arrivetime") * 60) - SEND_AFTER);
        double f = Math.min(1, Math.max(0, (now() - (lnum(o, "activetime") + SEND_AFTER)) / trip));
        if ("5".equals(str(o, "status"))) {
            f = 1;
        }
        return new double[]{slat + (blat - slat) * f, slng + (blng - slng) * f};
    }

    static Map<String, Object> courier(Store store, Map<String, Object> o) {
        return "0".equals(str(o, "psuid")) ? null : store.find("courier", "id", str(o, "psuid"));
    }

    private static Map<String, Object> shareinfo(Req req, Map<String, Object> o) {
        Map<String, Object> site = req.store.obj("usercenter");
        return map("title", str(o, "shopname") + ": a red packet for you", "describe", "Coupons for your friends from order " + str(o, "dno"),
                "img", req.img(site.get("invite_img")), "link", req.img("/index.php?ctrl=wxsite&action=sharehb&orderid=" + str(o, "id")));
    }

    /** The order detail page (OrderDetailActivity): state, goods, costs, courier and the map's points. */
    static Object lastorderdet(Req req) {
        Map<String, Object> user = req.user();
        if (user == null) {
            return fail("nologin");
        }
        Map<String, Object> o = order(req.store, str(user, "uid"), req.param("orderid"));
        if (o == null) {
            return fail("Order not found");
        }
        Store store = req.store;
        String s = str(o, "status");
        boolean ziti = "1".equals(str(o, "is_ziti"));
        Map<String, Object> courier = courier(store, o);
        boolean onTheWay = "3".equals(s) && !ziti && courier != null;
        double[] at = courierAt(store, o);
        List<Object> goodlist = new ArrayList<>();
        for (Map<String, Object> g : goodsRows(o)) {
            goodlist.add(map("goodimg", req.img(g.get("img")), "goodsname", str(g, "name"), "attrname", str(g, "attrname"),
                    "goodscount", str(g, "count"), "newcost", str(g, "cost"), "oldcost", str(g, "oldcost")));
        }
        List<Object> cxlist = new ArrayList<>();
        for (Object c : Store.list(o, "cxlist")) {
            @SuppressWarnings("unchecked")
            Map<String, Object> m = (Map<String, Object>) c;
            cxlist.add(map("name", str(m, "name"), "img", req.img(m.get("img")), "downcost", str(m, "downcost")));
        }
        for (String[] k : new String[][]{{"yhjcost", "Platform coupon"}, {"shopyhjcost", "Shop coupon"}, {"scorecost", "Points"}}) {
            if (num(o, k[0]) > 0) {
                cxlist.add(map("name", k[1], "img", "", "downcost", "-" + money(num(o, k[0]))));
            }
        }
        List<Object> other = new ArrayList<>();
        if (num(o, "bagcost") > 0) {
            other.add(map("goodsname", "Packing", "goodscost", money(num(o, "bagcost"))));
        }
        if (!ziti) {
            other.add(map("goodsname", "Delivery", "goodscost", money(num(o, "pscost"))));
        }
        List<Object> statuslist = new ArrayList<>();
        for (Object e : Store.list(o, "statuslog")) {
            @SuppressWarnings("unchecked")
            Map<String, Object> m = (Map<String, Object>) e;
            statuslist.add(map("name", str(m, "name"), "time", fmt(store, lnum(m, "time"))));
        }
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("shopid", str(o, "shopid"));
        msg.put("shopname", str(o, "shopname"));
        msg.put("shoplogo", req.img(o.get("shoplogo")));
        msg.put("shoptype", str(o, "shoptype"));
        msg.put("shopphone", str(o, "shopphone"));
        msg.put("shopaddress", str(o, "shopaddress"));
        msg.put("goodlistmodule", goodlistmodule(store, o));
        msg.put("status", s);
        msg.put("paystatus", str(o, "paystatus"));
        msg.put("paytype", str(o, "paytype"));
        msg.put("psstatus", courier == null ? 0 : "5".equals(s) ? 3 : 2);
        msg.put("is_make", str(o, "is_make"));
        msg.put("is_show_map", onTheWay ? 1 : 0);
        msg.put("is_ziti", ziti);
        msg.put("orderstatus", map("ordtitle", title(o), "describe", describe(store, o)));
        msg.put("endtime", "0".equals(s) ? lnum(o, "addtime") + PAY_WINDOW : 0);
        msg.put("addtime", fmt(store, lnum(o, "addtime")));
        msg.put("posttime", fmt(store, lnum(o, "posttime")));
        msg.put("ziti_time", ziti ? fmt(store, lnum(o, "posttime")) : "");
        msg.put("pstypedesc", ziti ? "Pickup" : "2".equals(str(o, "sendtype")) ? "Platform delivery" : "Shop delivery");
        msg.put("dno", str(o, "dno"));
        msg.put("paystatusintro", payintro(o));
        msg.put("allcost", str(o, "allcost"));
        msg.put("buyername", str(o, "buyername"));
        msg.put("buyerphone", str(o, "buyerphone"));
        msg.put("buyeraddress", str(o, "buyeraddress"));
        msg.put("psyinfo", map("psuid", courier == null ? "0" : str(courier, "id"), "psusername", str(courier, "name"),
                "psyimgurl", courier == null ? "" : req.img(courier.get("logo")), "psyping", courier == null ? "0" : str(courier, "point"),
                "psemail", str(courier, "phone")));
        msg.put("shareinfo", shareinfo(req, o));
        Map<String, Object> u = store.find("users", "uid", str(o, "uid"));
        msg.put("mapinfo", map(
                "shop", map("shoplogo", req.img(o.get("shoplogo")), "shoplat", str(o, "shoplat"), "shoplng", str(o, "shoplng")),
                "user", map("userlogo", onTheWay ? req.img(u == null ? "" : u.get("logo")) : "", "userlat", str(o, "buyerlat"), "userlng", str(o, "buyerlng")),
                "psy", map("psylogo", onTheWay ? req.img(courier.get("logo")) : "", "psylat", onTheWay ? String.valueOf(at[0]) : "",
                        "psylng", onTheWay ? String.valueOf(at[1]) : "")));
        msg.put("goodlist", goodlist);
        msg.put("cxlist", cxlist);
        msg.put("othercostlist", other);
        msg.put("statuslist", statuslist);
        msg.put("btnarr", buttons(store, o, true));
        return ok(msg);
    }

    /** The older order page (OrderInformationActivity): the state history with texts, and the order's particulars. */
    static Object neworderdet(Req req) {
        Map<String, Object> user = req.user();
        if (user == null) {
            return fail("nologin");
        }
        Map<String, Object> o = order(req.store, str(user, "uid"), req.param("orderid"));
        if (o == null) {
            return fail("Order not found");
        }
        Store store = req.store;
        Map<String, Object> courier = courier(store, o);
        List<Object> gdlist = new ArrayList<>();
        for (Map<String, Object> g : goodsRows(o)) {
            gdlist.add(map("goodsname", str(g, "name") + (str(g, "attrname").isEmpty() ? "" : " (" + str(g, "attrname") + ")"),
                    "goodscost", money(num(g, "cost") * num(g, "count")), "goodscount", str(g, "count")));
        }
        for (String[] k : new String[][]{{"bagcost", "Packing"}, {"pscost", "Delivery"}}) {
            if (num(o, k[0]) > 0) {
                gdlist.add(map("goodsname", k[1], "goodscost", money(num(o, k[0])), "goodscount", "0"));
            }
        }
        for (String[] k : new String[][]{{"cxcost", "Promotions"}, {"yhjcost", "Platform coupon"}, {"shopyhjcost", "Shop coupon"}, {"scorecost", "Points"}}) {
            if (num(o, k[0]) > 0) {
                gdlist.add(map("goodsname", k[1], "goodscost", "-" + money(num(o, k[0])), "goodscount", "0"));
            }
        }
        List<Object> statuslist = new ArrayList<>();
        List<Object> log = Store.list(o, "statuslog");
        for (int i = log.size() - 1; i >= 0; i--) {
            @SuppressWarnings("unchecked")
            Map<String, Object> m = (Map<String, Object>) log.get(i);
            boolean courierLine = str(m, "name").startsWith("The courier");
            statuslist.add(map("name", str(m, "name"), "time", fmt(store, lnum(m, "time")),
                    "miaoshu", i == log.size() - 1 ? describe(store, o) : "",
                    "phone", courierLine && courier != null ? str(courier, "phone") : ""));
        }
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("shopid", str(o, "shopid"));
        msg.put("shopname", str(o, "shopname"));
        msg.put("shoplogo", req.img(o.get("shoplogo")));
        msg.put("shoptype", str(o, "shoptype"));
        msg.put("shopaddress", str(o, "shopaddress"));
        msg.put("goodlistmodule", goodlistmodule(store, o));
        msg.put("dno", str(o, "dno"));
        msg.put("addtime", fmt(store, lnum(o, "addtime")));
        msg.put("posttime", fmt(store, lnum(o, "posttime")));
        msg.put("paystatusintro", payintro(o));
        msg.put("buyername", str(o, "buyername"));
        msg.put("buyerphone", str(o, "buyerphone"));
        msg.put("buyeraddress", str(o, "buyeraddress"));
        msg.put("is_ziti", "1".equals(str(o, "is_ziti")));
        msg.put("pstype", str(o, "sendtype"));
        msg.put("allcost", str(o, "allcost"));
        msg.put("content", str(o, "content"));
        msg.put("kefuphone", str(store.obj("usercenter"), "sitephone"));
        msg.put("gdlist", gdlist);
        msg.put("statuslist", statuslist);
        msg.put("buttons", buttons(store, o, false));
        return ok(msg);
    }

    /** Cancel, confirm receipt, delete: each only from the states that allow it. Other ids are errands. */
    static Object newordercontrol(Req req) throws Exception {
        Map<String, Object> user = req.user();
        if (user == null) {
            return fail("nologin");
        }
        String id = req.param("orderid");
        Map<String, Object> raw = req.store.find("orders", "id", id);
        if (raw == null) {
            // errand orders (table paotui) are ErrandActions' work
            return ErrandActions.control(req);
        }
        Map<String, Object> o = order(req.store, str(user, "uid"), id);
        if (o == null) {
            return fail("Order not found");
        }
        String s = str(o, "status");
        long t = now();
        switch (req.param("doname")) {
            case "closeorder":
                if (!canClose(o)) {
                    return fail("1".equals(str(o, "paystatus")) && ("1".equals(s) || "2".equals(s))
                            ? "A paid order can only be refunded" : "This order can't be cancelled any more");
                }
                cancel(req.store, o, "Cancelled by you", t);
                return ok("");
            case "sureorder":
                if (!"3".equals(s)) {
                    return fail("The order isn't on its way yet");
                }
                o.put("status", "5");
                log(o, "1".equals(str(o, "is_ziti")) ? "Picked up" : "Received", t);
                return ok("");
            case "delorder":
                if (!"4".equals(s) && !"5".equals(s)) {
                    return fail("Only finished or cancelled orders can be deleted");
                }
                o.put("userdel", "1");
                return ok("");
            default:
                return fail("Unknown operation");
        }
    }

    /** The map page of an order (OrderMapActivity): shop, customer and courier positions. */
    static Object ajaxroutemapshow(Req req) {
        Map<String, Object> user = req.user();
        if (user == null) {
            return fail("nologin");
        }
        Map<String, Object> o = order(req.store, str(user, "uid"), req.param("orderid"));
        if (o == null) {
            return fail("Order not found");
        }
        Map<String, Object> courier = courier(req.store, o);
        boolean onTheWay = "3".equals(str(o, "status")) && courier != null;
        double[] at = courierAt(req.store, o);
        String pos = onTheWay ? at[1] + "," + at[0] : "";
        List<Object> arr = new ArrayList<>();
        if (onTheWay) {
            arr.add(String.valueOf(at[1]));
            arr.add(String.valueOf(at[0]));
        }
        return ok(map("mapshowtype", onTheWay ? "1" : "0",
                "psbpsyinfo", map("clerkid", onTheWay ? str(courier, "id") : "0", "posilnglat", pos, "posilnglatarr", arr),
                "order", map("status", str(o, "status"), "pstype", str(o, "sendtype"), "psuid", str(o, "psuid"),
                        "psusername", str(courier, "name"), "psemail", str(courier, "phone"), "orderid", str(o, "id"),
                        "shopid", str(o, "shopid"), "dno", str(o, "dno"), "shoptype", str(o, "shoptype"),
                        "shoplat", str(o, "shoplat"), "shoplng", str(o, "shoplng"), "buyerlat", str(o, "buyerlat"),
                        "buyerlng", str(o, "buyerlng"), "psyoverlat", onTheWay ? String.valueOf(at[0]) : "",
                        "psyoverlng", onTheWay ? String.valueOf(at[1]) : "")));
    }

    /** The red packet a paid or finished order can share with friends. */
    static Object ordersharejuan(Req req) {
        Map<String, Object> user = req.user();
        if (user == null) {
            return fail("nologin");
        }
        Map<String, Object> o = order(req.store, str(user, "uid"), req.param("orderid"));
        if (o == null) {
            return fail("Order not found");
        }
        if (!"1".equals(str(o, "paystatus")) && !"5".equals(str(o, "status"))) {
            return fail("No red packet for this order");
        }
        return ok(map("shareinfo", shareinfo(req, o)));
    }

    // ---------------------------------------------------------------- refunds and ratings

    /** A refund request for a paid order the shop hasn't sent yet (RefundActivity). */
    static Object applyrefund(Req req) {
        Map<String, Object> user = req.user();
        if (user == null) {
            return fail("nologin");
        }
        Object[] found = anyOrder(req.store, str(user, "uid"), req.param("orderid"));
        if (found == null) {
            return fail("Order not found");
        }
        Map<String, Object> o = row(found);
        String reason = req.param("reason").trim();
        if (reason.isEmpty()) {
            return fail("Please tell us why");
        }
        if (refund(req.store, str(o, "id")) != null) {
            return fail("A refund was already requested for this order");
        }
        String s = str(o, "status");
        boolean open = "orders".equals(found[0]) ? "1".equals(s) || "2".equals(s) : !"4".equals(s) && num(s) < 3;
        if (!"1".equals(str(o, "paystatus")) || !open) {
            return fail("This order can't be refunded");
        }
        long t = now();
        req.store.insert("refund", map("orderid", str(o, "id"), "uid", str(user, "uid"), "cost", money(num(o, "allcost")),
                "reason", reason, "addtime", String.valueOf(t), "status", "0", "reply", ""));
        if ("orders".equals(found[0])) {
            log(o, "Refund requested", t);
        }
        return ok("");
    }

    /** The state of an order's refund (RefundInformationActivity). */
    static Object refundinfo(Req req) {
        Map<String, Object> user = req.user();
        if (user == null) {
            return fail("nologin");
        }
        Object[] found = anyOrder(req.store, str(user, "uid"), req.param("orderid"));
        if (found == null) {
            return fail("Order not found");
        }
        Map<String, Object> r = refund(req.store, str(row(found), "id"));
        if (r == null) {
            return fail("No refund for this order");
        }
        return ok(map("orderid", str(r, "orderid"), "status", str(r, "status"), "cost", str(r, "cost"),
                "reason", str(r, "reason"), "addtime", fmt(req.store, lnum(r, "addtime")), "reply", str(r, "reply")));
    }

    /** Rates a finished order once (PingActivity); the rating shows in mypinglist. */
    static Object savepingorder(Req req) {
        Map<String, Object> user = req.user();
        if (user == null) {
            return fail("nologin");
        }
        Object[] found = anyOrder(req.store, str(user, "uid"), req.param("orderid"));
        if (found == null) {
            return fail("Order not found");
        }
        Map<String, Object> o = row(found);
        boolean food = "orders".equals(found[0]);
        String s = str(o, "status");
        if (food ? !"5".equals(s) : "4".equals(s) || num(s) < 3) {
            return fail("Only finished orders can be rated");
        }
        if ("1".equals(str(o, "is_ping"))) {
            return fail("This order was already rated");
        }
        int shoppoint = req.intParam("shoppoint", 0);
        int pspoint = req.intParam("pspoint", 0);
        if (shoppoint < 1 || shoppoint > 5 || pspoint < 1 || pspoint > 5) {
            return fail("Please give 1 to 5 stars");
        }
        String id = req.store.nextId("ping");
        List<Object> imgs = new ArrayList<>();
        for (String part : req.param("imgs").split(",")) {
            if (!part.trim().isEmpty()) {
                try {
                    java.util.Base64.getDecoder().decode(part.trim());
                } catch (IllegalArgumentException e) {
                    return fail("A picture could not be read");
                }
                imgs.add("/upload/ping/" + id + "_" + (imgs.size() + 1) + ".jpg");
            }
        }
        req.store.insert("ping", map("id", id, "uid", str(user, "uid"), "orderid", str(o, "id"), "type", food ? "1" : "2",
                "shopid", str(o, "shopid"), "shoppoint", String.valueOf(shoppoint), "pspoint", String.valueOf(pspoint),
                "content", req.param("content").trim(), "replycontent", "", "addtime", UserActions.now(req.store), "imgs", imgs));
        o.put("is_ping", "1");
        return ok(id);
    }
}
