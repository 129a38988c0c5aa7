/*
 * Gson model of a shop page header. MsgBean only groups four nested types: the shop info, which
 * extends SpecialBean's Shop and so also carries the parent's name, open-state and cost fields;
 * share data; promotion rows; and coupon rows. Because ShopinfoBean is a subclass, its JSON copy
 * can be read back as the parent, which keeps only the parent's fields.
 */
package bean;

/**
 * Shop page header of action=newshopinfo: msg.shopinfo, msg.shareShopInfo, msg.cxlist and
 * msg.juaninfo.
 */
public class ShopInfoBean {

    public static class MsgBean {

        /**
         * Shop header plus the shop page fields; ShopGoodListActivity passes it to
         * ShopSearchGoodsActivity as JSON, read back as SpecialBean.MsgBean.Shop.
         */
        public static class ShopinfoBean extends SpecialBean.MsgBean.Shop {
            private String shopimg;
            /**
             * point is a double and monthsellcount and collect are ints, unlike most fields here;
             * the JSON must hold numbers for them, and a missing key reads 0.
             */
            private double point;
            private int monthsellcount;
            private String arrivetime;
            private String starttime;
            private String notice_info;
            private int collect;
            /**
             * showallgoods stays a String, so callers compare its text rather than test a boolean.
             */
            private String showallgoods;

            public String getShopimg() {
                return shopimg;
            }

            public double getPoint() {
                return point;
            }

            public int getMonthsellcount() {
                return monthsellcount;
            }

            public String getArrivetime() {
                return arrivetime;
            }

            public String getStarttime() {
                return starttime;
            }

            public String getNotice_info() {
                return notice_info;
            }

            public int getCollect() {
                return collect;
            }

            public String getShowallgoods() {
                return showallgoods;
            }
        }

        public static class ShareShopInfoBean {
            private String title;
            private String descr;
            private String logo;
            private String link;
            /**
             * The share app ids come from the parsed response, not from local configuration.
             */
            private String qqshareappid;
            private String wxshareappid;

            public String getTitle() {
                return title;
            }

            public String getDescr() {
                return descr;
            }

            public String getLogo() {
                return logo;
            }

            public String getLink() {
                return link;
            }

            public String getQqshareappid() {
                return qqshareappid;
            }

            public String getWxshareappid() {
                return wxshareappid;
            }
        }

        /**
         * Promotion row: a name and an image URL.
         */
        public static class CxBean {
            private String name;
            private String imgurl;

            public String getName() {
                return name;
            }

            public String getImgurl() {
                return imgurl;
            }
        }

        /**
         * Coupon entry: id, type and cost, all Strings as received.
         */
        public static class QuanBean {
            private String id;
            private String type;
            private String cost;

            public String getId() {
                return id;
            }

            public String getType() {
                return type;
            }

            public String getCost() {
                return cost;
            }
        }
    }
}
