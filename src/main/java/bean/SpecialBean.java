/*
 * Gson model of a shop topic page. MsgBean groups Shop, the header with name, open state and cost
 * fields, and GoodsinfoBean, one goods row with price, sales, promotion and discount text plus its
 * spec and attribute lists. Shop is also the base of ShopInfoBean's shop info, so both pages share
 * its fields. Spec entries reuse GoodListBean's Product through an empty subclass and attributes
 * use GoodListBean's attribute type, so changes there change this mapping.
 */
package bean;

import java.util.List;

/**
 * Shop topic page of action=shopzcinfo (msg.shop and msg.goodsinfo); GoodsinfoBean also holds the
 * rows of action=shopallgoods.
 */
public class SpecialBean {

    public static class MsgBean {

        /**
         * Shop header shared by the shop pages; ShopinfoBean is passed on as JSON and read back as
         * this class.
         */
        public static class Shop {
            private String shopname;
            /**
             * opentype is an int and reads 0 when the key is absent, while openName is text.
             */
            private int opentype;
            private String openName;
            private String limitcost;
            private String pscost;
            /**
             * is_ziti is text, not a boolean; callers compare its value.
             */
            private String is_ziti;

            public String getShopname() {
                return shopname;
            }

            public int getOpentype() {
                return opentype;
            }

            public String getOpenName() {
                return openName;
            }

            public String getLimitcost() {
                return limitcost;
            }

            public String getPscost() {
                return pscost;
            }

            public String getIs_ziti() {
                return is_ziti;
            }
        }

        public static class GoodsinfoBean {
            private String id;
            private String shopid;
            /**
             * typeid and is_cx are ints while cost, oldcost, count and sellcount stay Strings;
             * numeric text must be parsed before arithmetic.
             */
            private int typeid;
            private String name;
            private String img;
            private String descgoods;
            private String goodattr;
            private String sellcount;
            private String cost;
            private String oldcost;
            private String count;
            private int is_cx;
            private String cxnum;
            private String zhekou;
            /**
             * product is typed with the local subclass, so Gson creates ProductBean instances that
             * still expose every getter of GoodListBean's Product.
             */
            private List<ProductBean> product;
            /**
             * Attribute entries use GoodListBean's type directly; the list is null when the key is
             * absent.
             */
            private List<GoodListBean.MsgBean.GoodsBean.DetBean.ProductAttrBean> product_attr;

            public String getId() {
                return id;
            }

            public String getShopid() {
                return shopid;
            }

            public int getTypeid() {
                return typeid;
            }

            public String getName() {
                return name;
            }

            public String getImg() {
                return img;
            }

            public String getDescgoods() {
                return descgoods;
            }

            public String getGoodattr() {
                return goodattr;
            }

            public String getSellcount() {
                return sellcount;
            }

            public String getCost() {
                return cost;
            }

            public String getOldcost() {
                return oldcost;
            }

            public String getCount() {
                return count;
            }

            public int getIs_cx() {
                return is_cx;
            }

            public String getCxnum() {
                return cxnum;
            }

            public String getZhekou() {
                return zhekou;
            }

            public List<ProductBean> getProduct() {
                return product;
            }

            public List<GoodListBean.MsgBean.GoodsBean.DetBean.ProductAttrBean> getProduct_attr() {
                return product_attr;
            }

            /**
             * Same spec fields as GoodListBean.MsgBean.GoodsBean.DetBean.Product.
             */
            public static class ProductBean extends GoodListBean.MsgBean.GoodsBean.DetBean.Product {
            }
        }
    }
}
