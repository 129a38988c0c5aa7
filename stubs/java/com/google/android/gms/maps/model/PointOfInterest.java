// Stand-in for the Google Maps SDK's PointOfInterest: lets the app's map screens run without Google Play services.
package com.google.android.gms.maps.model;

public final class PointOfInterest {
    public LatLng latLng;
    public String placeId;
    public String name;
}
