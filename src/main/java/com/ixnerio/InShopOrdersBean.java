/*
 * Mutable record for one in-shop payment order. Every field is a string, set through a setter and
 * read back unchanged through the matching getter. Nothing is parsed, so money values and the add
 * time stay as the text supplied.
 */
package com.ixnerio;

public class InShopOrdersBean {
    private String id;
    private String addtime;
    private String dno;
    private String huiname;
    /**
     * Payment status and type are kept as plain strings; no codes are interpreted here.
     */
    private String paystatus;
    private String paytype;
    private String shopid;
    private String shopname;
    private String shoplogo;
    /**
     * sjcost and xfcost are separate amounts with no arithmetic between them. The same key names
     * appear in ConsumeInShop, where xfcost is the amount typed and sjcost comes back from the
     * server.
     */
    private String sjcost;
    private String xfcost;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getDno() {
        return dno;
    }

    public void setDno(String dno) {
        this.dno = dno;
    }

    public String getHuiname() {
        return huiname;
    }

    public void setHuiname(String huiname) {
        this.huiname = huiname;
    }

    public String getPaystatus() {
        return paystatus;
    }

    public void setPaystatus(String paystatus) {
        this.paystatus = paystatus;
    }

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public String getShopid() {
        return shopid;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public String getShoplogo() {
        return shoplogo;
    }

    public void setShoplogo(String shoplogo) {
        this.shoplogo = shoplogo;
    }

    public String getSjcost() {
        return sjcost;
    }

    public void setSjcost(String sjcost) {
        this.sjcost = sjcost;
    }

    public String getXfcost() {
        return xfcost;
    }

    public void setXfcost(String xfcost) {
        this.xfcost = xfcost;
    }
}
