/*
 * Mutable record for one shop entry, filled through setters and read through getters. No value is
 * parsed or checked, so numbers such as distance or per-person cost stay as the text given.
 */
package com.ixnerio;

public class InShopBean {
    private String id;
    private String shopname;
    private String shoplogo;
    /**
     * shoptype and is_open have setters but no getters in this class, so values stored in them
     * cannot be read back through it.
     */
    private String shoptype;
    private String is_open;
    private String point;
    private String address;
    /**
     * Stored as given, with no unit handling or numeric conversion.
     */
    private String distance;
    private String personcost;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public void setShoptype(String shoptype) {
        this.shoptype = shoptype;
    }

    public void setIs_open(String is_open) {
        this.is_open = is_open;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getPersoncost() {
        return personcost;
    }

    public void setPersoncost(String personcost) {
        this.personcost = personcost;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
