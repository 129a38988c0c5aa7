package bean;

/**
 * Self-pickup shop list of action=ztshoplist (msg.shoplist).
 */
public class ZitiBean {

    public static class MsgBean {

        /**
         * The same shop row as the other shop lists, plus the logo, place and address used for the map marker.
         */
        public static class ShoplistBean extends ShopListBean.MsgBean.ShoplistBean {
            private String shoplogo;
            private String lat;
            private String lng;
            private String address;

            public String getShoplogo() {
                return shoplogo;
            }

            public String getLat() {
                return lat;
            }

            public String getLng() {
                return lng;
            }

            public String getAddress() {
                return address;
            }
        }
    }
}
