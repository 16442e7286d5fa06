// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (play-services-maps, not served from
// Maven Central): names the image of a marker.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** The drawable resource id, or 0 for the default marker. */
    public int getResourceId() {
        return resourceId;
    }
}
