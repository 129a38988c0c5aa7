/*
 * Models the order-detail response with one MsgBean holding order, shop and buyer text plus three
 * lists, each list entry mapped to its own nested class. Gson fills the private fields by
 * reflection, since there are only getters, and keys absent from the JSON leave fields null, or
 * false for is_ziti. ButtonsBean here is also the superclass of the button types in
 * OrderDetailBean, OrderListBean and PaoTuiBean, so changing its fields changes how all four
 * parse.
 */
package bean;

import java.util.List;

/**
 * Order detail of action=neworderdet, filled by Gson from msg.
 */
public class OrderInformationBean {

    public static class MsgBean {
        private String shopid;
        private String shopname;
        private String shoplogo;
        private String shoptype;
        private String shopaddress;
        private String goodlistmodule;
        private String dno;
        private String addtime;
        private String posttime;
        private String paystatusintro;
        private String buyername;
        private String buyerphone;
        private String buyeraddress;
        /**
         * JSON true and false map directly; quoted text goes through Boolean.parseBoolean, so only
         * "true" in any case gives true, and a bare number fails the parse.
         */
        private boolean is_ziti;
        private String pstype;
        /**
         * Total as text, taken as sent and not derived from gdlist.
         */
        private String allcost;
        private String content;
        private String kefuphone;
        private List<GdlistBean> gdlist;
        private List<StatuslistBean> statuslist;
        private List<ButtonsBean> buttons;

        public String getShopid() {
            return shopid;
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

        public String getShopaddress() {
            return shopaddress;
        }

        public String getGoodlistmodule() {
            return goodlistmodule;
        }

        public String getDno() {
            return dno;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getPosttime() {
            return posttime;
        }

        public String getPaystatusintro() {
            return paystatusintro;
        }

        public String getBuyername() {
            return buyername;
        }

        public String getBuyerphone() {
            return buyerphone;
        }

        public String getBuyeraddress() {
            return buyeraddress;
        }

        public boolean getIs_ziti() {
            return is_ziti;
        }

        public String getPstype() {
            return pstype;
        }

        public String getAllcost() {
            return allcost;
        }

        public String getContent() {
            return content;
        }

        public String getKefuphone() {
            return kefuphone;
        }

        public List<GdlistBean> getGdlist() {
            return gdlist;
        }

        public List<StatuslistBean> getStatuslist() {
            return statuslist;
        }

        public List<ButtonsBean> getButtons() {
            return buttons;
        }

        /**
         * One goods line as three text fields; a caller computing a line amount parses goodscount
         * and goodscost itself.
         */
        public static class GdlistBean {
            private String goodsname;
            private String goodscost;
            private String goodscount;

            public String getGoodsname() {
                return goodsname;
            }

            public String getGoodscost() {
                return goodscost;
            }

            public String getGoodscount() {
                return goodscount;
            }
        }

        /**
         * Status step carrying miaoshu and phone text beside name and time; each is null when the
         * server omits its key.
         */
        public static class StatuslistBean {
            private String name;
            private String time;
            private String miaoshu;
            private String phone;

            public String getName() {
                return name;
            }

            public String getTime() {
                return time;
            }

            public String getMiaoshu() {
                return miaoshu;
            }

            public String getPhone() {
                return phone;
            }
        }

        /**
         * Four text fields with getters only; the subclasses in the other order beans add no
         * fields, so Gson fills these through inheritance. An empty list means no buttons were
         * sent, while a null list means the key was absent.
         */
        public static class ButtonsBean {
            private String text;
            private String style;
            private String dotype;
            private String explain;

            public String getText() {
                return text;
            }

            public String getStyle() {
                return style;
            }

            public String getDotype() {
                return dotype;
            }

            public String getExplain() {
                return explain;
            }
        }
    }
}
