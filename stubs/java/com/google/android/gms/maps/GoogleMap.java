// Stand-in for the Google Maps SDK's GoogleMap: records markers and camera moves and shows them as text, without Google Play services.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PointOfInterest;

import java.util.ArrayList;
import java.util.List;

/**
 * The map's view is a list: the camera line, the open info window, then one line per marker
 * title. Tapping a marker line is a marker click. A camera move is followed by the idle callback
 * on the main thread.
 */
public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private final List<Marker> markers = new ArrayList<Marker>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private OnMarkerClickListener markerClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnCameraIdleListener cameraIdleListener;
    private LinearLayout view;
    private TextView cameraText;
    private FrameLayout infoWindow;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnPoiClickListener {
        void onPoiClick(PointOfInterest poi);
    }

    GoogleMap() {
    }

    View createView(Context context) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        cameraText = new TextView(context);
        view.addView(cameraText);
        infoWindow = new FrameLayout(context);
        view.addView(infoWindow);
        showCamera();
        for (Marker marker : markers) {
            showMarker(marker);
        }
        return view;
    }

    /**
     * The map type is ignored in this stub. The SDK switches the map's tiles.
     */
    public void setMapType(int type) {
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.position;
        showCamera();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (cameraIdleListener != null) {
                    cameraIdleListener.onCameraIdle();
                }
            }
        });
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * The options' position and icon are not kept in this stub. The marker shows only as a text
     * line with its title.
     */
    public Marker addMarker(MarkerOptions options) {
        final Marker[] made = new Marker[1];
        made[0] = new Marker(options, new Runnable() {
            @Override
            public void run() {
                showInfoWindow(made[0]);
            }
        });
        markers.add(made[0]);
        showMarker(made[0]);
        return made[0];
    }

    /** Removes the markers, their lines and the open info window. */
    public void clear() {
        markers.clear();
        if (view != null) {
            view.removeViews(2, view.getChildCount() - 2);
            infoWindow.removeAllViews();
        }
    }

    /**
     * The listener is dropped in this stub, so map taps never reach it, unlike the SDK.
     */
    public void setOnMapClickListener(OnMapClickListener listener) {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    /**
     * The listener is dropped here, so onCameraMove never runs. The SDK calls it while the camera
     * moves, while moveCamera in this stub only posts the idle callback.
     */
    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
    }

    /** The stand-in map has no points of interest to tap. */
    public void setOnPoiClickListener(OnPoiClickListener listener) {
    }

    private void showCamera() {
        if (cameraText != null) {
            cameraText.setText(camera.target.latitude + ", " + camera.target.longitude + " (zoom " + camera.zoom + ")");
        }
    }

    private void showMarker(final Marker marker) {
        if (view == null) {
            return;
        }
        TextView line = new TextView(view.getContext());
        line.setText(marker.getTitle());
        line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                    marker.showInfoWindow();
                }
            }
        });
        view.addView(line);
    }

    /** The adapter's window, else the title and snippet. */
    private void showInfoWindow(Marker marker) {
        if (infoWindow == null) {
            return;
        }
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
        }
        if (window == null) {
            TextView text = new TextView(infoWindow.getContext());
            text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
            window = text;
        }
        infoWindow.removeAllViews();
        infoWindow.addView(window);
    }
}
