/*
 * Shows branch locations on a Google map, with a search box that narrows the markers. onCreate
 * themes the header and then either starts a location fix, when both location permissions are
 * held, or asks for them. In both cases setupViews loads the stored coordinates and requests the
 * map. onMapReady centres on the stored position and starts BranchLocatorTask. A branch list
 * delivered to onListReady is drawn by showMarkers, which links each marker to its Profile so that
 * tapping an info window opens contact options for that branch. Location fixes are saved to
 * UserPreferences as text and read back as doubles by setupViews.
 */
package com.quanelix.application;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.quanelix.application.adapters.BranchListAdapter;
import com.quanelix.application.asyncs.BranchLocatorTask;
import com.quanelix.application.beans.Profile;
import com.quanelix.application.fragments.ContactOptionsDialogFragment;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ListCallback;
import com.quanelix.application.utils.LocationHelper;
import com.quanelix.application.utils.UserPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class LocatorsActivity extends GlobalActivity implements View.OnClickListener,  OnMapReadyCallback,  GoogleMap.OnInfoWindowClickListener, ListCallback {

    MapFragment mapFragment;
    GoogleMap googleMap;
    Activity activity = this;
    /**
     * Read from UserPreferences in setupViews and used only as the map's first camera target.
     */
    double userLatitude, userLongitude;
    /**
     * The current branch list: onListReady replaces it, and each search replaces it again with the
     * filtered subset.
     */
    ArrayList<Profile> locators;
    int pendingCount;
    /**
     * Maps each marker to the branch it shows so that onInfoWindowClick can find the Profile; a
     * new map is made on each showMarkers call.
     */
    HashMap<Marker, Profile> markerLocators;
    EditText searchField;

    /**
     * Matched against the request code in onRequestPermissionsResult.
     */
    final int locationRequestCode = 210;
    ImageView logoImage;
    RelativeLayout headerLayout, bannerLayout;
    LinearLayout backButton;

    /**
     * Needs googleMap from onMapReady and searchField from the layout to be set already. Adds one
     * marker per branch, grows a bounds box around all of them and animates the camera to fit it.
     * A null or empty list only shows the no-connection toast.
     */
    private void showMarkers() {
        markerLocators = new HashMap<Marker, Profile>();

        // Clearing first means a repeated call replaces the markers instead of stacking them.
        googleMap.clear();

        // Built over the full list; the search listener below asks it for each filtered list.
        final BranchListAdapter adapter = new BranchListAdapter(activity, locators);

        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        if(locators!=null&& locators.size()>0) {
            for (int i = 0; i < locators.size(); i++) {
                // Coordinates are stored as strings; a non-numeric value throws
                // NumberFormatException and ends the loop.
                double latitude = Double.parseDouble(locators.get(i).getLatitude());
                double longitude = Double.parseDouble(locators.get(i).getLongitude());
                LatLng latLng = new LatLng(latitude, longitude);
                MarkerOptions markerOptions = new MarkerOptions().position(latLng)
                        .title(locators.get(i).getName())
                        .snippet(locators.get(i).getAddress())
                        .icon(BitmapDescriptorFactory.fromResource(AgeThemeResources.getSettingsIconIdAlt(activity)));
                // The returned marker is the key used in markerLocators below.
                Marker marker = googleMap.addMarker(markerOptions);

                LatLng mapLatLng = new LatLng(Double.parseDouble(locators.get(i).getLatitude()), Double.parseDouble(locators.get(i).getLongitude()));
                builder.include(mapLatLng);

                markerLocators.put(marker, locators.get(i));


                // The map type, info window listener and adapter are set inside the loop, once per
                // branch, with the same values each time.
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                // Only the my-location layer needs a location permission; without one the
                // markers, info windows and search are still set up.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    googleMap.setMyLocationEnabled(true);
                }
                // Hides the my-location button but keeps the location dot when that layer is on.
                googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                googleMap.setOnInfoWindowClickListener(this);

                googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                    @Override
                    public View getInfoWindow(Marker arg) {
                        // Returning null here makes the map draw its default frame around the view
                        // that getInfoContents returns.
                        return null;
                    }

                    @Override
                    public View getInfoContents(Marker marker) {
                        // Fills the marker layout with the marker's title (the branch name) and
                        // its snippet.
                        View v = LayoutInflater.from(activity).inflate(R.layout.marker_layout, null);
                        TextView titleView = (TextView) v.findViewById(R.id.locatorTitle);
                        TextView descriptionView = (TextView) v.findViewById(R.id.locatorDescription);
                        titleView.setText(marker.getTitle());
                        descriptionView.setText(marker.getSnippet());
                        return v;
                    }
                });
            }

            if (locators.size() > 0) {
                LatLngBounds bounds = builder.build();
                // The 30-pixel padding keeps markers at the edges off the map border.
                googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 30));
            } else {
                AppUtils.showToast(activity, activity.getString(R.string.error_msg));
            }

            // Each edit to the search text asks the adapter for the matches and redraws only
            // those; a new listener is added each time showMarkers runs.
            searchField.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Lowercased with the default locale before filtering, e.g. "Main St" becomes
                    // "main st".
                    String text = searchField.getText().toString().toLowerCase(Locale.getDefault());
                    // Every marker is removed before the matches are redrawn; an empty result
                    // leaves no markers.
                    googleMap.clear();


                    // locators now holds only the matches, so later redraws and info-window
                    // lookups use the filtered set.
                    locators = adapter.filterList(text);

                    for (int i = 0; i < locators.size(); i++) {
                        double latitude = Double.parseDouble(locators.get(i).getLatitude());
                        double longitude = Double.parseDouble(locators.get(i).getLongitude());
                        LatLng latLng = new LatLng(latitude, longitude);
                        // Filtered markers use the branch description as the snippet, while the
                        // first drawing uses the address.
                        MarkerOptions markerOptions = new MarkerOptions().position(latLng)
                                .title(locators.get(i).getName())
                                .snippet(locators.get(i).getDescription())
                                .icon(BitmapDescriptorFactory.fromResource(AgeThemeResources.getSettingsIconIdAlt(activity)));
                        Marker marker = googleMap.addMarker(markerOptions);

                        LatLng mapLatLng = new LatLng(Double.parseDouble(locators.get(i).getLatitude()), Double.parseDouble(locators.get(i).getLongitude()));
                        builder.include(mapLatLng);

                        // The new markers are added to markerLocators so that tapping a filtered
                        // marker still finds its branch.
                        markerLocators.put(marker, locators.get(i));

                        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        if (ContextCompat.checkSelfPermission(LocatorsActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||ContextCompat.checkSelfPermission(LocatorsActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            googleMap.setMyLocationEnabled(true);
                        }
                        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                        googleMap.setOnInfoWindowClickListener(LocatorsActivity.this);
                        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                            @Override
                            public View getInfoWindow(Marker arg) {
                                return null;
                            }

                            @Override
                            public View getInfoContents(Marker marker) {
                                View v = LayoutInflater.from(activity).inflate(R.layout.marker_layout, null);
                                TextView titleView = (TextView) v.findViewById(R.id.locatorTitle);
                                TextView descriptionView = (TextView) v.findViewById(R.id.locatorDescription);
                                titleView.setText(marker.getTitle());
                                descriptionView.setText(marker.getSnippet());
                                return v;
                            }
                        });
                    }
                }
            });
        }
        else{
            // Reached when the list is null or empty.
            AppUtils.showToast(activity, activity.getString(R.string.no_connection));

        }

    }
//permission request
    private void requestLocationPermission(){
        // Coarse and fine are requested in this order, and onRequestPermissionsResult reads
        // grantResults[0] and [1] in the same order.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, locationRequestCode);

    }

    /**
     * Binds and themes the views, asks for location services to be turned on, loads the stored
     * coordinates and requests the map, which arrives later in onMapReady. Runs from onCreate and
     * again after the location permission is granted.
     */
    private void setupViews(){
        backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(this);

        logoImage = findViewById(R.id.logoImg);

        bannerLayout = findViewById(R.id.bannerLayout);
        // Both stored values are drawable resource ids as text and are parsed to ints; a missing
        // value throws here.
        bannerLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey)));

        headerLayout = findViewById(R.id.headerLayout);
        headerLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.blurredBackgroundKey)));

        try {
            // A failure while asking to enable location is only logged, so the map still loads.
            AppUtils.requestLocationEnable(activity, null);
        }
        catch (Exception e){
            HttpUtils.logError(e);
        }

        searchField = findViewById(R.id.searchField);

        // The location callbacks store these as text, e.g. 12.5 saved as "12.5" and parsed back to
        // 12.5; an unset or non-numeric value throws here.
        userLatitude = Double.parseDouble(UserPreferences.getInstance(activity).getLat());
        userLongitude = Double.parseDouble(UserPreferences.getInstance(activity).getLong());

        mapFragment = (MapFragment) activity.getFragmentManager().findFragmentById(R.id.map);
        // onMapReady runs later and uses the coordinates read just above.
        mapFragment.getMapAsync(this);

        logoImage.setImageDrawable(AgeThemeResources.getSwitchDrawable(activity));
    }

    @Override
    public void onListReady(ArrayList<Profile> allBranches) {

        // Replaces the current list and redraws the markers, camera bounds and search listener
        // from it.
        this.locators=allBranches;
        showMarkers();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request code 100 the permission check is repeated: if both permissions are granted,
        // one location fix is requested and saved; otherwise the permissions are asked for again.
        // Errors are only logged.
        if(requestCode==100){
            try {
                if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) == PackageManager.PERMISSION_GRANTED && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)) == PackageManager.PERMISSION_GRANTED) { //location permission granted

                    LocationHelper locationHelper = new LocationHelper();
                    locationHelper.requestLocation(activity, new LocationHelper.LocationResultListener() {
                        @Override
                        public void onLocationResult(Location location) {
                            if(location!=null) {
                                // Saved as text by string concatenation; setupViews parses them
                                // back.
                                UserPreferences.getInstance(activity).saveLat("" + location.getLatitude());
                                UserPreferences.getInstance(activity).saveLong("" + location.getLongitude());
                            }
                        }
                    });

                } else {//location permission denied

                    requestLocationPermission();
                }
            }
            catch (Exception e){
                HttpUtils.logError(e);
            }

        }
    }

    //Listeners of the views
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backButton:
                finish();
                break;

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locators);

        backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(this);

        logoImage = findViewById(R.id.logoImg);

        bannerLayout = findViewById(R.id.bannerLayout);
        bannerLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey)));

        headerLayout = findViewById(R.id.headerLayout);
        headerLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.blurredBackgroundKey)));

        searchField = findViewById(R.id.searchField);

        logoImage.setImageDrawable(AgeThemeResources.getSwitchDrawable(activity));

        // This branch needs both permissions; holding only one goes to the request path.
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) == PackageManager.PERMISSION_GRANTED && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)) == PackageManager.PERMISSION_GRANTED) { //location permission granted

            // The map is set up before the fix arrives, so it opens on the previously stored
            // position, not on this new fix.
            setupViews();
            try {
                LocationHelper locationHelper = new LocationHelper();
                locationHelper.requestLocation(activity, new LocationHelper.LocationResultListener() {
                    @Override
                    public void onLocationResult(Location location) {
                        if(location!=null) {
                            UserPreferences.getInstance(activity).saveLat("" + location.getLatitude());
                            UserPreferences.getInstance(activity).saveLong("" + location.getLongitude());
                        }
                    }
                });
            }
            catch (Exception e){
                HttpUtils.logError(e);
            }
        }
        else{
            // The map is still set up while the permission dialog shows; a later grant runs
            // setupViews again from onRequestPermissionsResult.
            requestLocationPermission();
            setupViews();
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Finds the branch for the tapped marker and opens the contact options dialog for it.
        ContactOptionsDialogFragment
                .newInstance(markerLocators.get(marker))
                .show(activity.getFragmentManager(), "LocatorsDialog Fragment");
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Kept so that showMarkers can draw on this map.
        this.googleMap = googleMap;
        try {
            LatLng myPosition = new LatLng(userLatitude, userLongitude);

            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            try {
                // Wrapped separately because turning on the my-location layer throws a
                // SecurityException without a location permission; the rest of the setup still
                // runs.
                googleMap.setMyLocationEnabled(true);
            }
            catch (Exception e){
                HttpUtils.logError(e);
            }
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            // Zoom 20 starts very close in on the stored user position; showMarkers later animates
            // the camera out to fit the branches.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myPosition, 20));
            googleMap.getUiSettings().setMapToolbarEnabled(false);
            googleMap.getUiSettings().setZoomControlsEnabled(false);

            // Branch loading is started only here, after googleMap has been set.
            new BranchLocatorTask(activity, false, true, googleMap).execute();
        }
        catch (Exception e){}

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case locationRequestCode:
                // Both entries must be granted, index 0 coarse and index 1 fine. On a grant, a fix
                // is requested and saved and setupViews runs; on a denial, only a toast is shown.
                if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    //Location permission granted
                    try {
                        LocationHelper locationHelper = new LocationHelper();
                        locationHelper.requestLocation(activity, new LocationHelper.LocationResultListener() {
                            @Override
                            public void onLocationResult(Location location) {
                                if(location!=null) {
                                    UserPreferences.getInstance(activity).saveLat("" + location.getLatitude());
                                    UserPreferences.getInstance(activity).saveLong("" + location.getLongitude());
                                }
                            }
                        });
                        setupViews();
                    } catch (Exception e) {
                        HttpUtils.logError(e);
                    }
                } else {

                    AppUtils.showToast(activity, getString(R.string.location_permission_denied));
                }
                break;

            case 333:
                // Request code 333 reports a camera permission result with a toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AppUtils.showToast(activity, getString(R.string.camera_permission_granted));
                }
                else {
                    AppUtils.showToast(activity, getString(R.string.camera_permission_denied));
                }
                break;

        }
    }
}
