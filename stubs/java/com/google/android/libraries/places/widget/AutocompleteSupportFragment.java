// Stand-in for Google's Places SDK AutocompleteSupportFragment: a search box whose entered text becomes a place at the device's location, without Google's server.
package com.google.android.libraries.places.widget;

import android.location.Location;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.util.List;

/**
 * The view is an EditText. When the user enters the text (the keyboard's search action,
 * EditText.onEditorAction), the text, as name and address, becomes a place at the device's last
 * known location; without one the listener gets onError.
 */
public class AutocompleteSupportFragment extends Fragment {
    private PlaceSelectionListener listener;

    public AutocompleteSupportFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final EditText search = new EditText(inflater.getContext());
        search.setSingleLine(true);
        search.setInputType(InputType.TYPE_CLASS_TEXT);
        search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        search.setHint("Search");
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String text = search.getText().toString().trim();
                if (text.length() == 0 || listener == null) {
                    return false;
                }
                Location location = PlacesClient.lastKnownLocation(v.getContext());
                if (location == null) {
                    listener.onError(new Status(CommonStatusCodes.ERROR, "No last known location on this device"));
                } else {
                    listener.onPlaceSelected(new Place(text, text, new LatLng(location.getLatitude(), location.getLongitude())));
                }
                return true;
            }
        });
        return search;
    }

    public void setPlaceFields(List<Place.Field> placeFields) {
    }

    public void setLocationBias(RectangularBounds locationBias) {
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }
}
