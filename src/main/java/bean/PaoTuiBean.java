/*
 * Models one errand order: MsgBean keeps the errand type, shop and buyer names, phones and
 * addresses, a status text, the total and a further phone, all as text, plus a button list,
 * exposing them through getters only. Gson fills the private fields, leaving null for any key the
 * JSON lacks.
 */
package bean;

import java.util.List;

/**
 * Errand order rows of action=newPaotuiorder, filled by Gson from the msg array.
 */
public class PaoTuiBean {

    public static class MsgBean {
        private String id;
        private String paotuitype;
        private String shopname;
        private String shopphone;
        private String shopaddress;
        private String content;
        /**
         * Status kept as text, so compare it as a string, and expect null when absent.
         */
        private String orderwuliustatus;
        private String addtime;
        private String buyername;
        private String buyerphone;
        private String buyeraddress;
        private String allcost;
        private String kefuphone;
        /**
         * BtnarrBean declares no fields; Gson walks up to OrderInformationBean.MsgBean.ButtonsBean
         * and fills its four private fields from each entry.
         */
        private List<BtnarrBean> btnarr;

        public String getId() {
            return id;
        }

        public String getPaotuitype() {
            return paotuitype;
        }

        public String getShopname() {
            return shopname;
        }

        public String getShopphone() {
            return shopphone;
        }

        public String getShopaddress() {
            return shopaddress;
        }

        public String getContent() {
            return content;
        }

        public String getOrderwuliustatus() {
            return orderwuliustatus;
        }

        public String getAddtime() {
            return addtime;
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

        public String getAllcost() {
            return allcost;
        }

        public String getKefuphone() {
            return kefuphone;
        }

        public List<BtnarrBean> getBtnarr() {
            return btnarr;
        }

        /**
         * Same button fields as OrderInformationBean.MsgBean.ButtonsBean.
         */
        public static class BtnarrBean extends OrderInformationBean.MsgBean.ButtonsBean {
        }
    }
}
