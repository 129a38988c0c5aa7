/*
 * Gson target for coupon entries; the outer classes have no fields and only give the nesting that
 * mirrors the JSON path down to each coupon.
 */
package bean;

/**
 * Coupons of action=getnewconfig, filled by Gson from msg.juanlist.
 */
public class ReadPaperBean {

    public static class MsgBean {

        public static class JuanlistBean {
            private String name;
            private String cost;
            /**
             * All four values stay Strings; there are no setters, so reflection-based parsing is
             * the only writer.
             */
            private String limitcost;
            private String endtime;

            public String getName() {
                return name;
            }

            public String getCost() {
                return cost;
            }

            public String getLimitcost() {
                return limitcost;
            }

            public String getEndtime() {
                return endtime;
            }
        }
    }
}
