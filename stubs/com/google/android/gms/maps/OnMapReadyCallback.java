// Stand-in for the Google Maps client's callback (Google Play services and its map renderer are absent).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
