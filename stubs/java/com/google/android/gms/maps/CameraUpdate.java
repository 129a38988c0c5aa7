// Stand-in for the Google Maps SDK's CameraUpdate: lets the app's map screens run without Google Play services.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
