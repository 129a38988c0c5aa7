/*
 * Holds one shop's listing data as strings, together with UI pieces tied to it: a
 * Main_ShopActivitysAdapter, a ListView and a list of ShopdetActivityBean, plus a nested
 * GoodsinfoBean list for sample goods. Most accessors store or return a field unchanged; three
 * getters derive or default values: getIs_show_ztimg, getCanps and getPoint. Several fields have
 * two accessor pairs, a camel-case one and an all-lowercase one, that read and write the same
 * field, so a value set through either is seen through both.
 */
package bean;

import android.widget.ListView;

import data.Main_ShopActivitysAdapter;

import java.util.List;

public class ShopBean {
    private String ShopId;
    private String ShopName;//店名
    /**
     * Numeric values such as distance, minimum spend and sales count are held as text, so sorting
     * or comparing them needs parsing first; as strings "100" sorts before "20".
     */
    private String JuLi;//距离米
    private String LimitCost;//定额消费
    private String Sellcount;//月售数目
    private String ShopImg;//图片路径
    private String OpenType;//0=私有店 1=公共店
    private String point;//评分
    private String isticket;//是否有积分
    /**
     * isticket, isDiscount and isSubtract stay null until set and get no default here, unlike
     * canps and point, so comparisons against "1" must allow for null.
     */
    private String isDiscount;//是否参与折扣   0=不参与  1=参与
    private String isSubtract;//是否下单减 0=不参与  1=参与
    private String virtuasellcount;//虚拟销量
    private String psimg;//配送人员的图片
    private String det;//配送方式  0=平台配送 1=商家配送(展示方式同点线送货)  2=物流配送   3=上门自取
    private String notic;
    /**
     * Explicitly null at start; unlike the fields given string defaults below, it stays null until
     * setSureimg or setsureimg is called.
     */
    private String sureimg = null;//展示商家配送或物流配送
    private String sendtype;//配送方式 1为点线配送  2 为物流 3为上门自取 4为商家配送
    private String pscost;//配送费
    private String canps;//是否可配送,1为是，0为否
    private List<GoodsinfoBean> goodsinfo;//部分商品列表
    private String starttime;//开始时间
    private String arrivetime;//到达时间
    /**
     * Fields with initial values, such as showstatsu, address, is_waimai, goodlistmodule, pstime
     * and tag, return those values from their getters until overwritten, and any setter may still
     * store null over them.
     */
    private String showstatsu = "1";//1为正常营业，2为打烊了
    private String shoptype;
    private String address = "";
    private String is_waimai = "0";

    private String lat;
    private String lng;
    private String notice_info;

    private String is_show_ztimg;
    private String ztimg;
    private String phone;
    private String outrange;
    private String goodlistmodule = "0";
    private String pspoint;
    private String pstime = "0";
    private String tag = "0";

    /**
     * The bean only stores these UI references; it never creates, updates or clears them, so
     * whoever sets them decides when they are replaced.
     */
    private Main_ShopActivitysAdapter activitysAdapter;

    private ListView listView;

    /**
     * Kept separately from activitysAdapter; setting one does not update the other.
     */
    private List<ShopdetActivityBean> activityBeans;

    private String intr_info;

    private String is_netpay;

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getNotice_info() {
        return notice_info;
    }

    public void setNotice_info(String notice_info) {
        this.notice_info = notice_info;
    }

    /**
     * Turns the string flag into a boolean and also requires an image: true only when
     * is_show_ztimg equals exactly "1" and ztimg is non-null and non-empty. For example flag "1"
     * with ztimg "" gives false, flag "1" with ztimg "a.png" gives true, and a null flag gives
     * false without touching ztimg.
     */
    public boolean getIs_show_ztimg() {
        if (is_show_ztimg == null)
            return false;
        if (is_show_ztimg.equals("1")
                && ztimg != null
                && !ztimg.equals(""))
            return true;
        else
            return false;
    }

    public void setIs_show_ztimg(String is_show_ztimg) {
        this.is_show_ztimg = is_show_ztimg;
    }

    public String getZtimg() {
        return ztimg;
    }

    public void setZtimg(String ztimg) {
        this.ztimg = ztimg;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getOutrange() {
        return outrange;
    }

    public void setOutrange(String outrange) {
        this.outrange = outrange;
    }

    public String getGoodlistmodule() {
        return goodlistmodule;
    }

    public void setGoodlistmodule(String goodlistmodule) {
        this.goodlistmodule = goodlistmodule;
    }

    public String getPspoint() {
        return pspoint;
    }

    public void setPspoint(String pspoint) {
        this.pspoint = pspoint;
    }

    public String getPstime() {
        return pstime;
    }

    public void setPstime(String pstime) {
        this.pstime = pstime;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Main_ShopActivitysAdapter getActivitysAdapter() {
        return activitysAdapter;
    }

    public void setActivitysAdapter(Main_ShopActivitysAdapter activitysAdapter) {
        this.activitysAdapter = activitysAdapter;
    }

    public ListView getListView() {
        return listView;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public List<ShopdetActivityBean> getActivityBeans() {
        return activityBeans;
    }

    public void setActivityBeans(List<ShopdetActivityBean> activityBeans) {
        this.activityBeans = activityBeans;
    }

    public String getIntr_info() {
        return intr_info;
    }

    public void setIntr_info(String intr_info) {
        this.intr_info = intr_info;
    }

    public String getSureimg() {
        return sureimg;
    }

    public void setSureimg(String sureimg) {
        this.sureimg = sureimg;
    }

    public String getSendtype() {
        return sendtype;
    }

    public void setSendtype(String sendtype) {
        this.sendtype = sendtype;
    }

    public String getPscost() {
        return pscost;
    }

    public void setPscost(String pscost) {
        this.pscost = pscost;
    }

    /**
     * Replaces a null canps with "0" and writes it back into the field, so the first call changes
     * state. For a new bean getcanps() returns null, then getCanps() returns "0", and from then on
     * getcanps() also returns "0" until a setter stores another value.
     */
    public String getCanps() {
        if (canps == null)
            canps = "0";
        return canps;
    }

    public void setCanps(String canps) {
        this.canps = canps;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getArrivetime() {
        return arrivetime;
    }

    public void setArrivetime(String arrivetime) {
        this.arrivetime = arrivetime;
    }

    public String getShowstatsu() {
        return showstatsu;
    }

    public void setShowstatsu(String showstatsu) {
        this.showstatsu = showstatsu;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNotic() {
        return notic;
    }

    public void setNotic(String notic) {
        this.notic = notic;
    }

    public String getDet() {
        return det;
    }

    public void setDet(String det) {
        this.det = det;
    }

    public String getPsimg() {
        return psimg;
    }

    public void setPsimg(String psimg) {
        this.psimg = psimg;
    }

    public String getVirtuasellcount() {
        return virtuasellcount;
    }

    public void setVirtuasellcount(String virtuasellcount) {
        this.virtuasellcount = virtuasellcount;
    }
    

    public String getIsSubtract() {
        return isSubtract;
    }

    public void setIsSubtract(String isSubtract) {
        this.isSubtract = isSubtract;
    }

    public String getIsDiscount() {
        return isDiscount;
    }

    public void setIsDiscount(String isDiscount) {
        this.isDiscount = isDiscount;
    }

    public String getIsticket() {
        return isticket;
    }

    public void setIsticket(String isticket) {
        this.isticket = isticket;
    }

    public String getIs_netpay() {
        return is_netpay;
    }

    public void setIs_netpay(String is_netpay) {
        this.is_netpay = is_netpay;
    }

    /**
     * Same lazy default as getCanps: a null point becomes "0.0" and is kept in the field, so this
     * getter never returns null, and a later setPoint(null) only lasts until the next call.
     */
    public String getPoint() {
        if (point == null)
            point = "0.0";
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getShopId() {
        return ShopId;
    }

    /**
     * Parameters named like the capitalized fields, such as ShopId, shadow them, which is why
     * this. is required to assign the field.
     */
    public void setShopId(String ShopId) {
        this.ShopId = ShopId;
    }

    public String getShopName() {
        return ShopName;
    }

    public void setShopName(String ShopName) {
        this.ShopName = ShopName;
    }

    public String getJuLi() {
        return JuLi;
    }

    public void setJuLi(String JuLi) {
        this.JuLi = JuLi;
    }

    public String getLimitCost() {
        return LimitCost;
    }

    public void setLimitCost(String LimitCost) {
        this.LimitCost = LimitCost;
    }

    public String getSellcount() {
        return Sellcount;
    }

    public void setSellcount(String Sellcount) {
        this.Sellcount = Sellcount;
    }

    public String getShopImg() {
        return ShopImg;
    }

    public void setShopImg(String ShopImg) {
        this.ShopImg = ShopImg;
    }

    public String getOpenType() {
        return OpenType;
    }

    public void setOpenType(String OpenType) {
        this.OpenType = OpenType;
    }
    /**
     * Lowercase duplicates of the accessors above; setsendtype and setSendtype write the same
     * sendtype field, so either spelling can be used and both getters agree.
     */
    public void setsendtype(String sendtype) {
        this.sendtype = sendtype;
    }
    public String getsendtype() {
        return sendtype;
    }
    public void setpscost(String pscost) {
        this.pscost = pscost;
    }
    public String getpscost() {
        return pscost;
    }
    public void setsureimg(String sureimg) {
        this.sureimg = sureimg;
    }
    public String getsureimg() {
        return sureimg;
    }
    /**
     * Unlike getCanps, getcanps returns the stored value as is, so it can return null where
     * getCanps would return "0".
     */
    public void setcanps(String canps) {
        this.canps = canps;
    }
    public String getcanps() {
        return canps;
    }
    public void setstarttime(String starttime) {
        this.starttime = starttime;
    }
    public String getstarttime() {
        return starttime;
    }
    public void setarrivetime(String arrivetime) {
        this.arrivetime = arrivetime;
    }
    public String getarrivetime() {
        return arrivetime;
    }
    public void setshowstatsu(String showstatsu) {
        this.showstatsu = showstatsu;
    }
    public String getshowstatsu() {
        return showstatsu;
    }
    public void setaddress(String address) {
        this.address = address;
    }
    public String getaddress() {
        return address;
    }
    /**
     * shoptype and is_waimai have only one accessor pair each; is_waimai reads "0" until set.
     */
    public void setShoptype(String shoptype) {
        this.shoptype = shoptype;
    }
    public String getShoptype() {
        return shoptype;
    }
    public void setIs_waimai(String is_waimai) {
        this.is_waimai = is_waimai;
    }
    public String getIs_waimai() {
        return is_waimai;
    }
    /**
     * Returns the stored list reference, which is null until setGoodsinfo is called, since the
     * field has no initial value.
     */
    public List<GoodsinfoBean> getGoodsinfo() {
        return goodsinfo;
    }

    public void setGoodsinfo(List<GoodsinfoBean> goodsinfo) {
        this.goodsinfo = goodsinfo;
    }

    /**
     * Static nested holder for one goods entry in the shop's partial goods list; every field is a
     * string that starts as null, so prices such as cost and oldcost must be parsed by the caller
     * before any arithmetic.
     */
    public static class GoodsinfoBean {
        private String img;
        private String name;
        private String cost;
        private String oldcost;
        private String zhekou;
        private String is_cx;
        private String id;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCost() {
            return cost;
        }

        public void setCost(String cost) {
            this.cost = cost;
        }

        public String getOldcost() {
            return oldcost;
        }

        public void setOldcost(String oldcost) {
            this.oldcost = oldcost;
        }

        public String getZhekou() {
            return zhekou;
        }

        public void setZhekou(String zhekou) {
            this.zhekou = zhekou;
        }

        /**
         * Returns the raw string; unlike the outer getIs_show_ztimg, no boolean conversion or
         * default is applied.
         */
        public String getIs_cx() {
            return is_cx;
        }

        public void setIs_cx(String is_cx) {
            this.is_cx = is_cx;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
