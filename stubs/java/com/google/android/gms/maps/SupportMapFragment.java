// Stand-in for com.google.android.gms.maps.SupportMapFragment (play-services-maps, not served from
// Maven Central): an androidx fragment holding a MapView.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    private MapView mapView;

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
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
        mapView(requireContext()).getMapAsync(callback);
    }
}
