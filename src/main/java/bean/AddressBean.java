/*
 * Holds one address entry as fifteen text fields, each with a getter and setter except pscost,
 * which has only a setter. Every value, lat, lng and is_default included, is kept as a String
 * exactly as given, so callers parse or compare the text themselves.
 */
package bean;

public class AddressBean {
    private String id;
    private String contactname;
    private String phone;
    private String sex;
    private String address;
    private String detailadr;
    private String bigadr;
    /**
     * Kept as text, so a check on it is a string comparison, not a boolean test.
     */
    private String is_default;
    /**
     * Coordinates are text; turning them into numbers is left to the reader, so a null or
     * non-numeric value fails there, not here.
     */
    private String lat;
    private String lng;
    private String tag;
    private String phonecode;
    private String adcode;
    private String canps;
    private String pscost;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContactname() {
        return contactname;
    }

    public void setContactname(String contactname) {
        this.contactname = contactname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDetailadr() {
        return detailadr;
    }

    public void setDetailadr(String detailadr) {
        this.detailadr = detailadr;
    }

    public String getBigadr() {
        return bigadr;
    }

    public void setBigadr(String bigadr) {
        this.bigadr = bigadr;
    }

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }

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

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getPhonecode() {
        return phonecode;
    }

    public void setPhonecode(String phonecode) {
        this.phonecode = phonecode;
    }

    public String getAdcode() {
        return adcode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public String getCanps() {
        return canps;
    }

    public void setCanps(String canps) {
        this.canps = canps;
    }

    public void setPscost(String pscost) {
        this.pscost = pscost;
    }
}
