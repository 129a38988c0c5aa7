/*
 * Read-only Gson model of an errand order's detail: status strings, times, costs, psyinfo, the
 * buy, pickup and receiving addresses, three map coordinates, and lists of cost lines, status
 * history and buttons. MsgBean has getters only, so values come solely from reflection-based
 * parsing. Two types are borrowed: orderstatus uses OrderDetailBean's status class and each button
 * extends OrderInformationBean's ButtonsBean, so edits there change this mapping too. Field names
 * are the JSON keys, underscores included, so renaming a field stops it from being filled.
 */
package bean;

import java.util.List;

/**
 * Errand order detail of action=ptorderdet, filled by Gson from msg.
 */
public class RunOrderDetailBean {

    public static class MsgBean {
        private String status;
        private String paystatus;
        private String psstatus;
        /**
         * is_show_map is an int, not a boolean, so the JSON must carry a number; a missing key
         * leaves 0.
         */
        private int is_show_map;
        /**
         * Typed with OrderDetailBean's nested status class, so both order detail models share one
         * status shape.
         */
        private OrderDetailBean.MsgBean.OrderstatusBean orderstatus;
        /**
         * endtime is an int while addtime and operate_time are Strings; a missing endtime reads 0,
         * a missing addtime reads null.
         */
        private int endtime;
        private String addtime;
        private String ordernumber;
        private String pttype;
        private String demand;
        private String operate_time;
        private String remarks;
        private String ptcost;
        private String consultphone;
        private PsyinfoBean psyinfo;
        private BuyaddressBean buyaddress;
        /**
         * Pickup and receiving addresses share AddressinfoBean; only the JSON key decides which
         * field is filled.
         */
        private AddressinfoBean pick_addressinfo;
        private AddressinfoBean receiving_addressinfo;
        /**
         * psy, receiving and songda coordinates share CoordinateBean; lat and lng are Strings that
         * callers must parse, and a null object means the key was absent.
         */
        private CoordinateBean psy_coordinate;
        private CoordinateBean receiving_coordinate;
        private CoordinateBean songda_coordinate;
        /**
         * These three lists are null, not empty, when their key is absent, so check for null
         * before iterating.
         */
        private List<PtcostdetBean> ptcostdet;
        private List<OrderstatuslistBean> orderstatuslist;
        private List<BtnarrBean> btnarr;

        public String getStatus() {
            return status;
        }

        public String getPaystatus() {
            return paystatus;
        }

        public String getPsstatus() {
            return psstatus;
        }

        public int getIs_show_map() {
            return is_show_map;
        }

        public OrderDetailBean.MsgBean.OrderstatusBean getOrderstatus() {
            return orderstatus;
        }

        public int getEndtime() {
            return endtime;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getOrdernumber() {
            return ordernumber;
        }

        public String getPttype() {
            return pttype;
        }

        public String getDemand() {
            return demand;
        }

        public String getOperate_time() {
            return operate_time;
        }

        public String getRemarks() {
            return remarks;
        }

        public String getPtcost() {
            return ptcost;
        }

        public String getConsultphone() {
            return consultphone;
        }

        public PsyinfoBean getPsyinfo() {
            return psyinfo;
        }

        public BuyaddressBean getBuyaddress() {
            return buyaddress;
        }

        public AddressinfoBean getPick_addressinfo() {
            return pick_addressinfo;
        }

        public AddressinfoBean getReceiving_addressinfo() {
            return receiving_addressinfo;
        }

        public CoordinateBean getPsy_coordinate() {
            return psy_coordinate;
        }

        public CoordinateBean getReceiving_coordinate() {
            return receiving_coordinate;
        }

        public CoordinateBean getSongda_coordinate() {
            return songda_coordinate;
        }

        public List<PtcostdetBean> getPtcostdet() {
            return ptcostdet;
        }

        public List<OrderstatuslistBean> getOrderstatuslist() {
            return orderstatuslist;
        }

        public List<BtnarrBean> getBtnarr() {
            return btnarr;
        }

        /**
         * Details shown for psyinfo: name, logo, grade and phone, all kept as Strings.
         */
        public static class PsyinfoBean {
            private String name;
            private String logo;
            private String grade;
            private String phone;

            public String getName() {
                return name;
            }

            public String getLogo() {
                return logo;
            }

            public String getGrade() {
                return grade;
            }

            public String getPhone() {
                return phone;
            }
        }

        public static class BuyaddressBean {
            private String buyaddress;
            private String distance;

            public String getBuyaddress() {
                return buyaddress;
            }

            public String getDistance() {
                return distance;
            }
        }

        public static class AddressinfoBean {
            private String address;
            private String username;
            private String phone;

            public String getAddress() {
                return address;
            }

            public String getUsername() {
                return username;
            }

            public String getPhone() {
                return phone;
            }
        }

        public static class CoordinateBean {
            private String logo;
            private String lat;
            private String lng;

            public String getLogo() {
                return logo;
            }

            public String getLat() {
                return lat;
            }

            public String getLng() {
                return lng;
            }
        }

        /**
         * One ptcostdet line: a label and its amount as text, kept in JSON order.
         */
        public static class PtcostdetBean {
            private String name;
            private String cost;

            public String getName() {
                return name;
            }

            public String getCost() {
                return cost;
            }
        }

        /**
         * One step of the status history; title and time arrive as text and stay in the order the
         * JSON lists them.
         */
        public static class OrderstatuslistBean {
            private String title;
            private String time;

            public String getTitle() {
                return title;
            }

            public String getTime() {
                return time;
            }
        }

        /**
         * Same button fields as OrderInformationBean.MsgBean.ButtonsBean.
         */
        public static class BtnarrBean extends OrderInformationBean.MsgBean.ButtonsBean {
        }
    }
}
