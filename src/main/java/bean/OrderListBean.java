/*
 * Models one order summary for a list screen: MsgBean carries shop and order text, the goods names
 * as plain strings and the buttons, all filled by Gson through private fields and read through
 * getters. Absent keys leave text and lists null and is_ziti false.
 */
package bean;

import java.util.List;

/**
 * Order rows of action=neworder, filled by Gson from the msg array.
 */
public class OrderListBean {

    public static class MsgBean {
        private String id;
        private String shopid;
        private String shopname;
        private String shoplogo;
        private String shoptype;
        private String goodlistmodule;
        private String seestatus;
        /**
         * Goods names arrive as plain strings, not objects, so no image or count per item is kept
         * here; null when the key is absent.
         */
        private List<String> goodsnamelist;
        private String allcost;
        private boolean is_ziti;
        private String posttime;
        private String addtime;
        private String pstype;
        private String candelete;
        /**
         * The element type adds no fields; Gson fills the inherited text, style, dotype and
         * explain from each JSON object.
         */
        private List<ButtonsBean> buttons;

        public String getId() {
            return id;
        }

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

        public String getGoodlistmodule() {
            return goodlistmodule;
        }

        public String getSeestatus() {
            return seestatus;
        }

        public List<String> getGoodsnamelist() {
            return goodsnamelist;
        }

        public String getAllcost() {
            return allcost;
        }

        public boolean getIs_ziti() {
            return is_ziti;
        }

        public String getPosttime() {
            return posttime;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getPstype() {
            return pstype;
        }

        public String getCandelete() {
            return candelete;
        }

        public List<ButtonsBean> getButtons() {
            return buttons;
        }

        /**
         * Same button fields as OrderInformationBean.MsgBean.ButtonsBean.
         */
        public static class ButtonsBean extends OrderInformationBean.MsgBean.ButtonsBean {
        }
    }
}
