// Stand-in for the Google Maps SDK's BitmapDescriptor: lets the app's map screens run without Google Play services.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
}
