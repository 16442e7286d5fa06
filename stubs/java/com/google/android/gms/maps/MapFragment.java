// Stand-in for com.google.android.gms.maps.MapFragment (play-services-maps, not served from Maven
// Central): a platform fragment holding a MapView.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {
    private MapView mapView;

    public static MapFragment newInstance() {
        return new MapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return mapView(inflater.getContext());
    }

    private MapView mapView(android.content.Context context) {
        if (mapView == null) mapView = new MapView(context);
        return mapView;
    }

    /** Calls the callback back on the main thread with the map. */
    public void getMapAsync(OnMapReadyCallback callback) {
        mapView(getActivity()).getMapAsync(callback);
    }
}
