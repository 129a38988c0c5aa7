package bean;

/**
 * Self-pickup shop list of action=ztshoplist (msg.shoplist).
 */
public class ZitiBean {

    public static class MsgBean {

        /**
         * The same shop row as the other shop lists, plus the logo used for the map marker.
         */
        public static class ShoplistBean extends ShopListBean.MsgBean.ShoplistBean {
            private String shoplogo;

            public String getShoplogo() {
                return shoplogo;
            }
        }
    }
}
