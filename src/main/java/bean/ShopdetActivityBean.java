/*
 * Mutable shop activity entry with name, controltype, status and cost as Strings, plus two image
 * fields: migurl, a String, and migurl2, an int.
 */
package bean;

public class ShopdetActivityBean {
    private String name;
    private String controltype;
    private String migurl;
    /**
     * migurl2 is an int, unlike migurl, and reads 0 until set.
     */
    private int migurl2;
    private String status;
    /**
     * cost is kept as text; parse it before arithmetic.
     */
    private String cost;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getControltype() {
        return controltype;
    }

    public void setControltype(String controltype) {
        this.controltype = controltype;
    }

    public String getMigurl() {
        return migurl;
    }

    public void setMigurl(String migurl) {
        this.migurl = migurl;
    }

    public int getMigurl2() {
        return migurl2;
    }

    public void setMigurl2(int migurl2) {
        this.migurl2 = migurl2;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }
}
