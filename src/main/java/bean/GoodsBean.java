/*
 * Holds one goods record as plain mutable fields with no logic: callers create it, fill it through
 * setters and read it back through getters. No method validates, trims or parses what it receives,
 * so text passed in, including empty text or null, is stored and returned as is. Every field is
 * text except cost and bagcost, which are float, so an unset text field reads as null while the
 * two prices read as 0.0.
 */
package bean;

/**
 * A goods row of the old shop pages, built by hand from the goods JSON. typeid, counts, cost and
 * img each have a second accessor with other casing that reads or writes the same field, because
 * the callers use both names.
 */
public class GoodsBean {
    /**
     * Nothing here requires the id to be set, so a bean built without setId returns null from
     * getId.
     */
    private String id;
    private String shopid;
    /**
     * Backing field for both the getTypeid/setTypeid pair and the gettypeid/settypeid pair, so
     * whichever setter ran last decides what both getters return.
     */
    private String typeid;
    private String name;
    private String img;
    private String point;
    /**
     * Sales count kept as text, so sorting or summing rows needs the caller to parse it and handle
     * null or non-numeric values.
     */
    private String sellcount;
    private String virtuasellcount;
    /**
     * Like sellcount and stock, held as text; an unset value is null rather than zero.
     */
    private String counts;
    private String stock;
    private String content;
    private String descgoods;
    private String attr;
    private String zhekou;
    /**
     * Flag kept as text, so callers test it by string comparison, and null means it was never set.
     */
    private String is_cx;
    private String cxnum;
    private String cxmsg;
    /**
     * Primitive float, so it starts at 0.0f and can't be null; a bean whose price was never set
     * looks the same as one priced at zero. Float also rounds: 0.1f is stored as about
     * 0.100000001.
     */
    private float cost;
    /**
     * Earlier price is text while cost is float, so comparing the two means parsing this first,
     * for example "12.50" parses to 12.5f.
     */
    private String oldcost;
    /**
     * Like cost, a float that reads 0.0f until set.
     */
    private float bagcost;
    private String have_det;
    private String ggid;
    private String ggnum;
    private String goodsid2;
    private String cart;
    private String dis;
    private String firstid;
    private String titleName;
    private String type;
    private String zc;
    private String parent_id;
    private String parent_id2;
    private String goodlistmodule;
    private String instro;
    private String opentype;
    private String outrange;
    private String shopType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShopid() {
        return shopid;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    public String getTypeid() {
        return typeid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public String gettypeid() {
        return typeid;
    }

    public void settypeid(String typeid) {
        this.typeid = typeid;
    }

    public String getname() {
        return name;
    }

    public void setname(String name) {
        this.name = name;
    }

    public String getimg() {
        return img;
    }

    public void setimg(String img) {
        this.img = img;
    }

    /**
     * Writes the same field as setimg; getimg is the only getter that reads it.
     */
    public void setImg(String img) {
        this.img = img;
    }

    public void setpoint(String point) {
        this.point = point;
    }

    public String getsellcount() {
        return sellcount;
    }

    public void setsellcount(String sellcount) {
        this.sellcount = sellcount;
    }

    public void setVirtuasellcount(String virtuasellcount) {
        this.virtuasellcount = virtuasellcount;
    }

    public String getcounts() {
        return counts;
    }

    public void setcounts(String counts) {
        this.counts = counts;
    }

    /**
     * Reads the field setcounts writes; there is no setCounts, so setcounts is the only way to
     * fill it.
     */
    public String getCounts() {
        return counts;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDescgoods(String descgoods) {
        this.descgoods = descgoods;
    }

    public String getAttr() {
        return attr;
    }

    public void setAttr(String attr) {
        this.attr = attr;
    }

    public String getZhekou() {
        return zhekou;
    }

    public void setZhekou(String zhekou) {
        this.zhekou = zhekou;
    }

    public String getIs_cx() {
        return is_cx;
    }

    public void setIs_cx(String is_cx) {
        this.is_cx = is_cx;
    }

    public String getCxnum() {
        return cxnum;
    }

    public void setCxnum(String cxnum) {
        this.cxnum = cxnum;
    }

    public String getCxmsg() {
        return cxmsg;
    }

    public void setCxmsg(String cxmsg) {
        this.cxmsg = cxmsg;
    }

    public float getcost() {
        return cost;
    }

    /**
     * Stores the value unchanged with no rounding or range check, so a negative or NaN price
     * passes through.
     */
    public void setcost(float cost) {
        this.cost = cost;
    }

    /**
     * Reads the field setcost writes, and returns 0.0f if setcost was never called.
     */
    public float getCost() {
        return cost;
    }

    /**
     * Returns the text exactly as stored, or null when setoldcost was never called.
     */
    public String getoldcost() {
        return oldcost;
    }

    public void setoldcost(String oldcost) {
        this.oldcost = oldcost;
    }

    public void setbagcost(float bagcost) {
        this.bagcost = bagcost;
    }

    public String getHave_det() {
        return have_det;
    }

    public void setHave_det(String have_det) {
        this.have_det = have_det;
    }

    public String getGgid() {
        return ggid;
    }

    public void setGgid(String ggid) {
        this.ggid = ggid;
    }

    public String getGgnum() {
        return ggnum;
    }

    public void setGgnum(String ggnum) {
        this.ggnum = ggnum;
    }

    public String getGoodsid2() {
        return goodsid2;
    }

    public void setGoodsid2(String goodsid2) {
        this.goodsid2 = goodsid2;
    }

    public String getCart() {
        return cart;
    }

    public void setCart(String cart) {
        this.cart = cart;
    }

    public String getDis() {
        return dis;
    }

    public void setDis(String dis) {
        this.dis = dis;
    }

    public String getFirstid() {
        return firstid;
    }

    public void setFirstid(String firstid) {
        this.firstid = firstid;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setZc(String zc) {
        this.zc = zc;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getParent_id2() {
        return parent_id2;
    }

    public void setParent_id2(String parent_id2) {
        this.parent_id2 = parent_id2;
    }

    public String getGoodlistmodule() {
        return goodlistmodule;
    }

    public String getInstro() {
        return instro;
    }

    public String getOpentype() {
        return opentype;
    }

    public String getOutrange() {
        return outrange;
    }

    public String getShopType() {
        return shopType;
    }
}
