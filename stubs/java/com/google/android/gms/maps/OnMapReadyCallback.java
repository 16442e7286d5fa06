// Stand-in for com.google.android.gms.maps.OnMapReadyCallback (play-services-maps, not served from Maven
// Central).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
