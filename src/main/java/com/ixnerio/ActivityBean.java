/*
 * Plain data holder for an activity's display name and logo URL, set and read through bean
 * accessors with no validation.
 */
package com.ixnerio;

public class ActivityBean {
    private String name;
    private String logoUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }
}
