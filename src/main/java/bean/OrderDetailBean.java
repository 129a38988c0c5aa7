/*
 * Models the order-detail response as a tree of static nested classes: MsgBean holds the order,
 * shop and buyer fields and owns the nested objects and lists, and each nested class maps one JSON
 * object. Gson fills every level by name through the private fields, since no setters exist, and
 * screens then only read through getters. Absent keys leave text, object and list fields null, int
 * fields 0 and the boolean false, so a psstatus of 0 can't be told apart from an absent one.
 */
package bean;

import java.util.List;

/**
 * Order detail of action=lastorderdet, filled by Gson from msg.
 */
public class OrderDetailBean {

    public static class MsgBean {
        private String shopid;
        private String shopname;
        private String shoplogo;
        private String shoptype;
        private String shopphone;
        private String shopaddress;
        private String goodlistmodule;
        private String status;
        private String paystatus;
        private String paytype;
        /**
         * Typed int, so Gson accepts a number or numeric text such as "2", but text that isn't a
         * number, even empty text, makes the whole parse fail with a JsonSyntaxException.
         */
        private int psstatus;
        private String is_make;
        /**
         * Also an int, compared as a number; 0 is also what an absent key yields.
         */
        private int is_show_map;
        /**
         * Gson maps JSON true and false directly and sends quoted text through
         * Boolean.parseBoolean, so "true" gives true and "1" gives false, while a bare number such
         * as 1 fails the parse.
         */
        private boolean is_ziti;
        private OrderstatusBean orderstatus;
        /**
         * Int like psstatus: 0 when absent, and a number beyond the int range makes the parse
         * fail.
         */
        private int endtime;
        private String addtime;
        private String posttime;
        private String ziti_time;
        private String pstypedesc;
        private String dno;
        private String paystatusintro;
        /**
         * Total kept as text and taken as sent; nothing here derives it from goodlist, cxlist or
         * othercostlist.
         */
        private String allcost;
        private String buyername;
        private String buyerphone;
        private String buyeraddress;
        private PsyinfoBean psyinfo;
        private ShareinfoBean shareinfo;
        private MapinfoBean mapinfo;
        /**
         * Each list getter returns the instance Gson built, not a copy, so a caller that edits a
         * list changes what every other reader of this bean sees.
         */
        private List<GoodlistBean> goodlist;
        private List<CxlistBean> cxlist;
        private List<OthercostlistBean> othercostlist;
        private List<StatuslistBean> statuslist;
        /**
         * BtnarrBean declares no fields; Gson walks superclasses, so text, style, dotype and
         * explain are filled from the inherited private fields of each entry.
         */
        private List<BtnarrBean> btnarr;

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

        public String getShopphone() {
            return shopphone;
        }

        public String getShopaddress() {
            return shopaddress;
        }

        public String getGoodlistmodule() {
            return goodlistmodule;
        }

        public String getStatus() {
            return status;
        }

        public String getPaystatus() {
            return paystatus;
        }

        public String getPaytype() {
            return paytype;
        }

        public int getPsstatus() {
            return psstatus;
        }

        public String getIs_make() {
            return is_make;
        }

        public int getIs_show_map() {
            return is_show_map;
        }

        public boolean getIs_ziti() {
            return is_ziti;
        }

        public OrderstatusBean getOrderstatus() {
            return orderstatus;
        }

        public int getEndtime() {
            return endtime;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getPosttime() {
            return posttime;
        }

        public String getZiti_time() {
            return ziti_time;
        }

        public String getPstypedesc() {
            return pstypedesc;
        }

        public String getDno() {
            return dno;
        }

        public String getPaystatusintro() {
            return paystatusintro;
        }

        public String getAllcost() {
            return allcost;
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

        public PsyinfoBean getPsyinfo() {
            return psyinfo;
        }

        public ShareinfoBean getShareinfo() {
            return shareinfo;
        }

        public MapinfoBean getMapinfo() {
            return mapinfo;
        }

        public List<GoodlistBean> getGoodlist() {
            return goodlist;
        }

        public List<CxlistBean> getCxlist() {
            return cxlist;
        }

        public List<OthercostlistBean> getOthercostlist() {
            return othercostlist;
        }

        public List<StatuslistBean> getStatuslist() {
            return statuslist;
        }

        public List<BtnarrBean> getBtnarr() {
            return btnarr;
        }

        /**
         * Title and description of the current state; the whole object is null when the JSON has
         * no orderstatus.
         */
        public static class OrderstatusBean {
            private String ordtitle;
            private String describe;

            public String getOrdtitle() {
                return ordtitle;
            }

            public String getDescribe() {
                return describe;
            }
        }

        /**
         * All five fields are text; the whole object is null when psyinfo is absent, so check it
         * before reading fields.
         */
        public static class PsyinfoBean {
            private String psuid;
            private String psusername;
            private String psyimgurl;
            private String psyping;
            private String psemail;

            public String getPsuid() {
                return psuid;
            }

            public String getPsusername() {
                return psusername;
            }

            public String getPsyimgurl() {
                return psyimgurl;
            }

            public String getPsyping() {
                return psyping;
            }

            public String getPsemail() {
                return psemail;
            }
        }

        /**
         * Four text fields returned as sent; nothing checks that link or img hold usable URLs.
         */
        public static class ShareinfoBean {
            private String title;
            private String describe;
            private String img;
            private String link;

            public String getTitle() {
                return title;
            }

            public String getDescribe() {
                return describe;
            }

            public String getImg() {
                return img;
            }

            public String getLink() {
                return link;
            }
        }

        /**
         * Groups three map points, shop, user and psy, each with its own logo and coordinates; any
         * of the three is null if its key is absent.
         */
        public static class MapinfoBean {
            private ShopBean shop;
            private UserBean user;
            private PsyBean psy;

            public ShopBean getShop() {
                return shop;
            }

            public UserBean getUser() {
                return user;
            }

            public PsyBean getPsy() {
                return psy;
            }

            public static class ShopBean {
                private String shoplogo;
                /**
                 * Coordinates are text, so a map caller parses them, for example "30.25" gives
                 * 30.25 as a double, after handling null or non-numeric text.
                 */
                private String shoplat;
                private String shoplng;

                public String getShoplogo() {
                    return shoplogo;
                }

                public String getShoplat() {
                    return shoplat;
                }

                public String getShoplng() {
                    return shoplng;
                }
            }

            public static class UserBean {
                private String userlogo;
                private String userlat;
                private String userlng;

                public String getUserlogo() {
                    return userlogo;
                }

                public String getUserlat() {
                    return userlat;
                }

                public String getUserlng() {
                    return userlng;
                }
            }

            public static class PsyBean {
                private String psylogo;
                private String psylat;
                private String psylng;

                public String getPsylogo() {
                    return psylogo;
                }

                public String getPsylat() {
                    return psylat;
                }

                public String getPsylng() {
                    return psylng;
                }
            }
        }

        /**
         * One bought line; goodscount, newcost and oldcost are all text, and nothing here
         * multiplies or compares them.
         */
        public static class GoodlistBean {
            private String goodimg;
            private String goodsname;
            private String attrname;
            private String goodscount;
            private String newcost;
            private String oldcost;

            public String getGoodimg() {
                return goodimg;
            }

            public String getGoodsname() {
                return goodsname;
            }

            public String getAttrname() {
                return attrname;
            }

            public String getGoodscount() {
                return goodscount;
            }

            public String getNewcost() {
                return newcost;
            }

            public String getOldcost() {
                return oldcost;
            }
        }

        /**
         * Discount amount kept as text; nothing here subtracts it from allcost.
         */
        public static class CxlistBean {
            private String img;
            private String name;
            private String downcost;

            public String getImg() {
                return img;
            }

            public String getName() {
                return name;
            }

            public String getDowncost() {
                return downcost;
            }
        }

        /**
         * Extra cost line as name and amount text, under the same key names as GdlistBean in
         * OrderInformationBean but as a separate type.
         */
        public static class OthercostlistBean {
            private String goodsname;
            private String goodscost;

            public String getGoodsname() {
                return goodsname;
            }

            public String getGoodscost() {
                return goodscost;
            }
        }

        /**
         * Name and time only; unlike the StatuslistBean in OrderInformationBean it has no miaoshu
         * or phone, so Gson skips those keys here.
         */
        public static class StatuslistBean {
            private String name;
            private String time;

            public String getName() {
                return name;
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
