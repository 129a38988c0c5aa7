/*
 * Maps the goods detail response to nested types: GoodsBean for the item with its images, specs
 * and attribute groups, ShopInfo for the shop, and CommentBean for each comment. The outer class
 * and MsgBean only nest these. Spec and attribute types are reused from GoodListBean, so changing
 * fields there also changes how this response is read.
 */
package bean;

import java.util.List;

/**
 * Goods detail of action=goodsone: msg.goods, msg.shopinfo and msg.comment.
 */
public class GoodInformationBean {

    public static class MsgBean {

        /**
         * Same shop header as SpecialBean.MsgBean.Shop.
         */
        public static class ShopInfo extends SpecialBean.MsgBean.Shop {
        }

        public static class GoodsBean {
            private String id;
            private String shopid;
            /**
             * typeid, is_cx and cxnum are ints, so Gson needs numbers or numeric text for them;
             * the prices and counts stay text.
             */
            private int typeid;
            private String name;
            /**
             * Unlike the menu item in GoodListBean, whose img is one String, images here are a
             * list of objects each holding one imgurl.
             */
            private List<ImgBean> img;
            private String instro;
            private String goodattr;
            private String sellcount;
            private String cost;
            private String oldcost;
            private String count;
            private int is_cx;
            private int cxnum;
            private List<ProductBean> product;
            /**
             * Shares the attribute group type with GoodListBean, so both responses must use the
             * same name and det layout for attributes.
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

            public List<ImgBean> getImg() {
                return img;
            }

            public String getInstro() {
                return instro;
            }

            public String getGoodattr() {
                return goodattr;
            }

            /**
             * goodattr is the only settable field of this bean, so it alone can be replaced after
             * parsing.
             */
            public void setGoodattr(String goodattr) {
                this.goodattr = goodattr;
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

            public int getCxnum() {
                return cxnum;
            }

            public List<ProductBean> getProduct() {
                return product;
            }

            public List<GoodListBean.MsgBean.GoodsBean.DetBean.ProductAttrBean> getProduct_attr() {
                return product_attr;
            }

            public static class ImgBean {
                private String imgurl;

                public String getImgurl() {
                    return imgurl;
                }
            }

            /**
             * Same spec fields as GoodListBean.MsgBean.GoodsBean.DetBean.Product.
             */
            public static class ProductBean extends GoodListBean.MsgBean.GoodsBean.DetBean.Product {
            }
        }

        /**
         * All comment fields have getters only, so their values come from Gson's reflective fill.
         */
        public static class CommentBean {
            private String username;
            private String userlogo;
            private String addtime;
            private String content;
            private String replycontent;
            private String replytime;
            /**
             * name is a list of Strings here, so the response must give an array; a single string
             * in its place makes Gson throw.
             */
            private List<String> name;
            private List<String> imglist;

            public String getUsername() {
                return username;
            }

            public String getUserlogo() {
                return userlogo;
            }

            public String getAddtime() {
                return addtime;
            }

            public String getContent() {
                return content;
            }

            public String getReplycontent() {
                return replycontent;
            }

            public String getReplytime() {
                return replytime;
            }

            public List<String> getName() {
                return name;
            }

            public List<String> getImglist() {
                return imglist;
            }
        }
    }
}
