/*
 * Mutable holder for one product spec: ids, attribute ids and name, current and old price, stock,
 * and the cx and cxnum pair. Every value, prices and stock included, is kept as a String exactly
 * as received, so callers parse numbers themselves.
 */
package bean;

public class ProductBean {
    private String id;
    private String typeid;
    private String attrids;
    private String attrname;
    /**
     * A missing price reads as null, not zero, so any parsing needs a null check before Double or
     * Integer conversion.
     */
    private String cost;
    private String oldcost;
    private String stock;
    private String cx;
    private String cxnum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTypeid() {
        return typeid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public String getAttrids() {
        return attrids;
    }

    public void setAttrids(String attrids) {
        this.attrids = attrids;
    }

    public String getAttrname() {
        return attrname;
    }

    public void setAttrname(String attrname) {
        this.attrname = attrname;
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

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getCx() {
        return cx;
    }

    public void setCx(String cx) {
        this.cx = cx;
    }

    public String getCxnum() {
        return cxnum;
    }

    public void setCxnum(String cxnum) {
        this.cxnum = cxnum;
    }
}
