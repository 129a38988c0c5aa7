/*
 * Models a nested result: a top-level error flag plus a MsgBean that bundles a map display type, a
 * PsbpsyinfoBean with a clerk id and positions, and an OrderBean with order, shop and buyer
 * details. Every class is a plain holder whose setters store the given value and whose getters
 * return it unchanged, with no defaults, checks or conversions. Readers walk down from getMsg to
 * getPsbpsyinfo or getOrder, and each level can be null if it was never set.
 */
package bean;

import java.util.List;

public class OrderMapBean {

    /**
     * False by default for a new instance, and nothing here ties it to whether msg is set, so
     * callers must check both.
     */
    private boolean error;
    private MsgBean msg;

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public MsgBean getMsg() {
        return msg;
    }

    public void setMsg(MsgBean msg) {
        this.msg = msg;
    }

    /**
     * Static nested class, so it can be built on its own without an enclosing OrderMapBean
     * instance.
     */
    public static class MsgBean {

        /**
         * Kept as a raw string; any mode values it holds are interpreted by the caller, not here.
         */
        private String mapshowtype;
        private PsbpsyinfoBean psbpsyinfo;
        private OrderBean order;

        public String getMapshowtype() {
            return mapshowtype;
        }

        public void setMapshowtype(String mapshowtype) {
            this.mapshowtype = mapshowtype;
        }

        public PsbpsyinfoBean getPsbpsyinfo() {
            return psbpsyinfo;
        }

        public void setPsbpsyinfo(PsbpsyinfoBean psbpsyinfo) {
            this.psbpsyinfo = psbpsyinfo;
        }

        public OrderBean getOrder() {
            return order;
        }

        public void setOrder(OrderBean order) {
            this.order = order;
        }

        public static class PsbpsyinfoBean {

            private String clerkid;
            /**
             * posilnglat and posilnglatarr are independent fields: setting one never updates the
             * other, so a reader that needs both must expect them to disagree or for one to be
             * null.
             */
            private String posilnglat;
            private List<String> posilnglatarr;

            public String getClerkid() {
                return clerkid;
            }

            public void setClerkid(String clerkid) {
                this.clerkid = clerkid;
            }

            public String getPosilnglat() {
                return posilnglat;
            }

            public void setPosilnglat(String posilnglat) {
                this.posilnglat = posilnglat;
            }

            public List<String> getPosilnglatarr() {
                return posilnglatarr;
            }

            /**
             * Stores the list reference itself, so later changes the caller makes through that
             * list show up in getPosilnglatarr.
             */
            public void setPosilnglatarr(List<String> posilnglatarr) {
                this.posilnglatarr = posilnglatarr;
            }
        }

        /**
         * All ids and coordinates are strings, so a caller that needs numbers must parse them and
         * handle null or malformed text; for example shoplat "31.2" needs Double.parseDouble
         * before use.
         */
        public static class OrderBean {
            private String status;
            private String pstype;
            private String psuid;
            private String psusername;
            private String psemail;
            private String orderid;

            /**
             * Shop, buyer and psyover positions are each split into separate lat and lng strings,
             * so each pair must be read together from the matching getters.
             */
            private String shopid;
            private String dno;
            private String shoptype;
            private String shoplat;
            private String shoplng;
            private String buyerlat;
            private String buyerlng;
            private String psyoverlng;
            private String psyoverlat;


            /**
             * Accessors follow a different order than the field declarations, but each getter and
             * setter touches only its own same-named field.
             */
            public String getOrderid() {
                return orderid;
            }

            public void setOrderid(String orderid) {
                this.orderid = orderid;
            }

            public String getDno() {
                return dno;
            }

            public void setDno(String dno) {
                this.dno = dno;
            }

            public String getShopid() {
                return shopid;
            }

            public void setShopid(String shopid) {
                this.shopid = shopid;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getPstype() {
                return pstype;
            }

            public void setPstype(String pstype) {
                this.pstype = pstype;
            }

            public String getPsuid() {
                return psuid;
            }

            public void setPsuid(String psuid) {
                this.psuid = psuid;
            }

            public String getPsusername() {
                return psusername;
            }

            public void setPsusername(String psusername) {
                this.psusername = psusername;
            }

            public String getPsemail() {
                return psemail;
            }

            public void setPsemail(String psemail) {
                this.psemail = psemail;
            }

            public String getShoptype() {
                return shoptype;
            }

            public void setShoptype(String shoptype) {
                this.shoptype = shoptype;
            }

            public String getShoplat() {
                return shoplat;
            }

            public void setShoplat(String shoplat) {
                this.shoplat = shoplat;
            }

            public String getShoplng() {
                return shoplng;
            }

            public void setShoplng(String shoplng) {
                this.shoplng = shoplng;
            }

            public String getBuyerlat() {
                return buyerlat;
            }

            public void setBuyerlat(String buyerlat) {
                this.buyerlat = buyerlat;
            }

            public String getBuyerlng() {
                return buyerlng;
            }

            public void setBuyerlng(String buyerlng) {
                this.buyerlng = buyerlng;
            }

            public String getPsyoverlng() {
                return psyoverlng;
            }

            public void setPsyoverlng(String psyoverlng) {
                this.psyoverlng = psyoverlng;
            }

            public String getPsyoverlat() {
                return psyoverlat;
            }

            public void setPsyoverlat(String psyoverlat) {
                this.psyoverlat = psyoverlat;
            }
        }
    }
}
