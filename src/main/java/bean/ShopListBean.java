/*
 * Gson model of a shop list row. Only ShoplistBean carries fields: shop identity, open type, cost
 * and rating text, distance and times, promotion lists and recommended goods. Nearly every value
 * is a String as received, with is_show_ztimg the only boolean. tag is the only value with a
 * setter, and ZitiBean's row extends this one.
 */
package bean;

import java.util.List;

/**
 * Shop list rows. Only ShoplistBean is filled, by Gson from msg.shoplist of the shop-list actions
 * (newwaimairenindexPage, maybelikeshop, newsearchshop, channelindex).
 */
public class ShopListBean {

    public static class MsgBean {

        /**
         * Each row is one shop; fields map to JSON keys by name, so renaming a field leaves it
         * unfilled.
         */
        public static class ShoplistBean {
            private String shopid;
            private String shopname;
            private String shopimg;
            private String shoptype;
            private String opentype;
            private String goodlistmodule;
            private String limitcost;
            private String pscost;
            /**
             * point, monthcount and juli are text here, while ShopInfoBean keeps point as a
             * double; convert before comparing the two.
             */
            private String point;
            private String monthcount;
            private String juli;
            private String arrivetime;
            private String starttime;
            private String sendtype;
            private String isforyou;
            /**
             * is_show_ztimg is a boolean; a missing key leaves false.
             */
            private boolean is_show_ztimg;
            /**
             * cxinfo holds promotion objects with name and image, while cxinfox holds plain
             * strings; either list is null when its key is absent.
             */
            private List<CxinfoBean> cxinfo;
            private List<String> cxinfox;
            /**
             * Recommended goods of the shop, each with its own id, shopid, price and sales text.
             */
            private List<Recomgoodslist> recomgoodslist;
            /**
             * The class has a no-argument constructor, so Gson runs this initializer and tag stays
             * "0" unless the JSON carries a tag key.
             */
            private String tag = "0"; //"0" shows two promotions, anything else all; the lists switch it

            public String getShopid() {
                return shopid;
            }

            public String getShopname() {
                return shopname;
            }

            public String getShopimg() {
                return shopimg;
            }

            public String getShoptype() {
                return shoptype;
            }

            public String getOpentype() {
                return opentype;
            }

            public String getGoodlistmodule() {
                return goodlistmodule;
            }

            public String getLimitcost() {
                return limitcost;
            }

            public String getPscost() {
                return pscost;
            }

            public String getPoint() {
                return point;
            }

            public String getMonthcount() {
                return monthcount;
            }

            public String getJuli() {
                return juli;
            }

            public String getArrivetime() {
                return arrivetime;
            }

            public String getStarttime() {
                return starttime;
            }

            public String getSendtype() {
                return sendtype;
            }

            public String getIsforyou() {
                return isforyou;
            }

            public boolean getIs_show_ztimg() {
                return is_show_ztimg;
            }

            public List<CxinfoBean> getCxinfo() {
                return cxinfo;
            }

            public List<String> getCxinfox() {
                return cxinfox;
            }

            public List<Recomgoodslist> getRecomgoodslist() {
                return recomgoodslist;
            }

            public String getTag() {
                return tag;
            }

            /**
             * Accepts any value without checks; as the only setter in the row, it is the one field
             * callers can change after parsing.
             */
            public void setTag(String tag) {
                this.tag = tag;
            }

            public static class CxinfoBean {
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
             * Named without the Bean suffix of its siblings; Gson maps by field name, not class
             * name, so this does not affect parsing.
             */
            public static class Recomgoodslist {
                private String id;
                private String shopid;
                private String name;
                private String img;
                private String cost;
                private String sellcount;

                public String getId() {
                    return id;
                }

                public String getShopid() {
                    return shopid;
                }

                public String getName() {
                    return name;
                }

                public String getImg() {
                    return img;
                }

                public String getCost() {
                    return cost;
                }

                public String getSellcount() {
                    return sellcount;
                }
            }
        }
    }
}
