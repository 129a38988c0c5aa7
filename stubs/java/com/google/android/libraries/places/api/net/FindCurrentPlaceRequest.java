// Stand-in for Google's Places SDK FindCurrentPlaceRequest: lets the app's code run without Google's Places server.
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.Place;

import java.util.List;

public final class FindCurrentPlaceRequest {

    public static Builder builder(List<Place.Field> placeFields) {
        return new Builder();
    }

    public static final class Builder {

        public FindCurrentPlaceRequest build() {
            return new FindCurrentPlaceRequest();
        }
    }
}
