// Stand-in for the Google Play services class of this name, written for this project:
// no real service behind it.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
