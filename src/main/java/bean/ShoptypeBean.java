/*
 * Mutable shop type entry with id, parent id, name, zclogo, num and a selection flag.
 */
package bean;

public class ShoptypeBean {
    private String id;
    /**
     * parent_id and id are Strings, so comparisons need equals, not ==.
     */
    private String parent_id;
    private String name;
    private String zclogo;
    private String num;
    /**
     * isselected starts false and changes only through setIsselected.
     */
    private boolean isselected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    /**
     * The name accessors are lowercase getname and setname; callers must use these exact names.
     */
    public String getname() {
        return name;
    }

    public void setname(String name) {
        this.name = name;
    }

    public String getZclogo() {
        return zclogo;
    }

    public void setZclogo(String zclogo) {
        this.zclogo = zclogo;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public boolean getIsselected() {
        return isselected;
    }

    public void setIsselected(boolean isselected) {
        this.isselected = isselected;
    }
}
