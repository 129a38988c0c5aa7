// Stand-in for Google's Places SDK PlacesClient: the current place is the device's last known location, without Google's server.
package com.google.android.libraries.places.api.net;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.PlaceLikelihood;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class PlacesClient {
    private final Context context;

    public PlacesClient(Context context) {
        this.context = context;
    }

    /**
     * One place, at the newest last known location of any provider, named and addressed by the
     * Geocoder when it answers (else by its coordinates). Fails when the device has no location.
     * The Task runs the app's listeners on the main thread.
     */
    public Task<FindCurrentPlaceResponse> findCurrentPlace(FindCurrentPlaceRequest request) {
        Location location = lastKnownLocation(context);
        if (location == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR, "No last known location on this device")));
        }
        String address = location.getLatitude() + ", " + location.getLongitude();
        String name = address;
        try {
            List<Address> found = Geocoder.isPresent()
                    ? new Geocoder(context, Locale.getDefault()).getFromLocation(location.getLatitude(), location.getLongitude(), 1)
                    : null;
            if (found != null && found.size() > 0 && found.get(0).getAddressLine(0) != null) {
                address = found.get(0).getAddressLine(0);
                name = found.get(0).getFeatureName() != null ? found.get(0).getFeatureName() : address;
            }
        } catch (Exception e) {
            // No geocoder answer: the coordinates stand for the address.
        }
        Place place = new Place(name, address, new LatLng(location.getLatitude(), location.getLongitude()));
        return Tasks.forResult(new FindCurrentPlaceResponse(Collections.singletonList(new PlaceLikelihood(place))));
    }

    /** The newest last known location over all providers, or null (also without permission). */
    public static Location lastKnownLocation(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : lm.getAllProviders()) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }
}
