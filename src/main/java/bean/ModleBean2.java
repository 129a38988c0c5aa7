/*
 * Holds one entry of id, name, image and several setting fields, all text, stored and returned
 * unchanged by plain setters and getters; unset fields read as null.
 */
package bean;

public class ModleBean2 {
    private String id;
    private String name;
    private String img;
    private String showtype;
    private String cx_type;
    private String is_custom;
    private String zdylink;
    private String listids;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setShowtype(String showtype) {
        this.showtype = showtype;
    }

    /**
     * Type value kept as text, so callers compare strings, and null means it was never set.
     */
    public String getCx_type() {
        return cx_type;
    }

    public void setCx_type(String cx_type) {
        this.cx_type = cx_type;
    }

    public void setIs_custom(String is_custom) {
        this.is_custom = is_custom;
    }

    public String getZdylink() {
        return zdylink;
    }

    public void setZdylink(String zdylink) {
        this.zdylink = zdylink;
    }

    /**
     * Returned exactly as set, as a single string; nothing here splits or parses it.
     */
    public String getListids() {
        return listids;
    }

    public void setListids(String listids) {
        this.listids = listids;
    }
}
