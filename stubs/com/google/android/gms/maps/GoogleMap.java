// Stand-in for the Google Maps client's map: the renderer can't run here, so it writes to
// android.util.Log (tag "GoogleMap") what it is asked to show.
package com.google.android.gms.maps;

import android.util.Log;

import com.google.android.gms.maps.model.PolylineOptions;

public class GoogleMap {
    private static final String TAG = "GoogleMap";

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public void setMyLocationEnabled(boolean enabled) {
        Log.i(TAG, "my location " + enabled);
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
    }

    public void moveCamera(CameraUpdate update) {
        Log.i(TAG, "camera " + update.target + " zoom " + update.zoom);
    }

    public void clear() {
        Log.i(TAG, "clear");
    }

    public void addPolyline(PolylineOptions options) {
        Log.i(TAG, "polyline " + options);
    }
}
