// Stand-in for Google's Places SDK PlaceLikelihood: lets the app's code run without Google's Places server.
package com.google.android.libraries.places.api.model;

public class PlaceLikelihood {
    private final Place place;

    public PlaceLikelihood(Place place) {
        this.place = place;
    }

    public Place getPlace() {
        return place;
    }
}
