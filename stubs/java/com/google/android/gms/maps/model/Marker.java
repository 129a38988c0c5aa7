// Stand-in for the Google Maps SDK's Marker: a marker recorded by the stand-in map, without Google Play services.
package com.google.android.gms.maps.model;

public final class Marker {
    private final String title;
    private String snippet;
    private final Runnable infoWindowShower;
    private Object tag;

    /** Made by the map, which passes how to show this marker's info window. */
    public Marker(MarkerOptions options, Runnable infoWindowShower) {
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.infoWindowShower = infoWindowShower;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void showInfoWindow() {
        infoWindowShower.run();
    }
}
