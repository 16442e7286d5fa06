// Stand-in for com.google.android.gms.maps.CameraUpdateFactory (play-services-maps, not served from
// Maven Central).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom, null, 0);
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, -1, null, 0);
    }

    /** Fits the box, with the padding in pixels around it. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        // The library pads by these pixels; this stub's MapView ignores them.
        return new CameraUpdate(bounds.getCenter(), -1, bounds, padding);
    }
}
