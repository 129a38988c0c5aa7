// Stand-in for the Google Maps SDK's UiSettings: the stand-in map has no gestures, so the switches do nothing.
package com.google.android.gms.maps;

public final class UiSettings {

    public void setZoomGesturesEnabled(boolean enabled) {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
    }
}
