// Stand-in for the Google Maps SDK's OnMapReadyCallback: lets the app's map screens run without Google Play services.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
