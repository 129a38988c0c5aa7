/*
 * One area record of five text fields: id, parent_id, name, lat and lng. The accessors use
 * lowercase names after get and set, such as getparent_id, so callers must use these exact
 * spellings.
 */
package bean;

public class AreaBean {
    private String id;
    private String parent_id;
    private String name;
    private String lat;
    private String lng;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getparent_id() {
        return parent_id;
    }

    public void setparent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getname() {
        return name;
    }

    public void setname(String name) {
        this.name = name;
    }

    public String getlat() {
        return lat;
    }

    public void setlat(String lat) {
        this.lat = lat;
    }

    public String getlng() {
        return lng;
    }

    public void setlng(String lng) {
        this.lng = lng;
    }
}
