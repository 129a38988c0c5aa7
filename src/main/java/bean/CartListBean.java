/*
 * Maps each cart shop of the response to a MsgBean with its cost figures, its button state and its
 * goods in goodsinfo. Every member is a getter, so values come only from Gson, which writes the
 * private fields by reflection.
 */
package bean;

import java.util.List;

/**
 * Cart shops of action=index_cart, filled by Gson from the msg array.
 */
public class CartListBean {

    public static class MsgBean {
        private String id;
        private String shopname;
        private String shoplogo;
        private String shoptype;
        private String opentype;
        private String goodlistmodule;
        /**
         * Cost fields are Strings, so values arrive as text and any sum or comparison must parse
         * them first.
         */
        private String downcost;
        private String bagcost;
        private String allcost;
        /**
         * can_click is an int, so Gson needs a JSON number or numeric text here; other text makes
         * parsing fail with a JsonSyntaxException.
         */
        private int can_click;
        private String btntext;
        private List<GoodsinfoBean> goodsinfo;

        public String getId() {
            return id;
        }

        public String getShopname() {
            return shopname;
        }

        public String getShoplogo() {
            return shoplogo;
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

        public String getDowncost() {
            return downcost;
        }

        public String getBagcost() {
            return bagcost;
        }

        public String getAllcost() {
            return allcost;
        }

        public int getCan_click() {
            return can_click;
        }

        public String getBtntext() {
            return btntext;
        }

        public List<GoodsinfoBean> getGoodsinfo() {
            return goodsinfo;
        }

        public static class GoodsinfoBean {
            private String name;
            private String img;
            private String attrname;
            private String count;
            private String cost;
            private String oldcost;
            /**
             * is_cx is an int like can_click, while the count and costs of each good stay as text.
             */
            private int is_cx;

            public String getName() {
                return name;
            }

            public String getImg() {
                return img;
            }

            public String getAttrname() {
                return attrname;
            }

            public String getCount() {
                return count;
            }

            public String getCost() {
                return cost;
            }

            public String getOldcost() {
                return oldcost;
            }

            public int getIs_cx() {
                return is_cx;
            }
        }
    }
}
