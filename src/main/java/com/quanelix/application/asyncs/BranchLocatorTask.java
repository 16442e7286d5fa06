/*
 * Loads branch locations off the UI thread and shows them either as a sticky-header list or as
 * markers on a Google map, chosen by the showOnMap flag given to the constructor. doInBackground
 * fetches an XML feed, parses it into labeled groups with GovernorateSaxHandler, stamps each item
 * with its group label and flattens them into branches; in map mode it may also append entries
 * parsed from a second JSON response. onPostExecute then either builds a list adapter without ATM
 * entries or calls populateMap, and both paths hook the search field so typing filters what is
 * shown. markerBranches ties each added Marker back to its Profile so an info-window tap can open
 * contact options for that branch.
 */
package com.quanelix.application.asyncs;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.quanelix.application.R;
import com.quanelix.application.adapters.BranchListAdapter;
import com.quanelix.application.beans.LabeledItems;
import com.quanelix.application.beans.Profile;
import com.quanelix.application.fragments.ContactOptionsDialogFragment;
import com.quanelix.application.fragments.LocatorsFilterDialog;
import com.quanelix.application.handlers.GovernorateSaxHandler;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppConfig;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.ShowcaseHelper;
import com.quanelix.application.utils.UserPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class BranchLocatorTask extends AsyncTask<Void, Void, String> implements View.OnClickListener, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMarkerClickListener {
    Activity activity;
    /**
     * When true, no progress dialog is shown and populateMap clears existing markers before adding
     * new ones; the pull-to-refresh path creates tasks with this set.
     */
    boolean silent;
    ACProgressFlower progressDialog;
    EditText searchField;

    /**
     * Decides which views the constructor looks up: list-mode fields stay null in map mode and
     * map-mode fields stay null in list mode, so methods check this flag before touching them.
     */
    boolean showOnMap;
    ArrayList<Profile> branches;
    ArrayList<Profile> filteredBranches;
    BranchListAdapter adapter;
    HashMap<String, ArrayList<Profile>> branchesByType;
    /**
     * Set from the SAX handler's governorates; each group's label is copied onto its items before
     * they are flattened into branches.
     */
    ArrayList<LabeledItems> branchGroups;
    /**
     * Filled by populateMap and its search watcher; onInfoWindowClick reads it, so a marker that
     * was never recorded here yields a null Profile for the dialog.
     */
    HashMap<Marker, Profile> markerBranches;
    private ArrayList<ArrayList<ArrayList<Profile>>> nestedBranches;
    private ArrayList<String> typeNames;
    private int selectedIndex = -1;

    // for list view
    StickyListHeadersListView listView;
    SwipeRefreshLayout refreshLayout;

    // for map
    ImageView filterButton;
    GoogleMap map;

    /**
     * googleMap may be null in list mode, as the refresh listener passes null, but in map mode it
     * must be non-null because listeners are registered on it right away.
     */
    public BranchLocatorTask(Activity act, boolean silent, boolean showOnMap, GoogleMap googleMap) {
        activity = act;
        this.silent = silent;
        this.showOnMap = showOnMap;
        // The search field is looked up in both modes; each mode attaches its own watcher to it
        // later.
        searchField = (EditText) activity.findViewById(R.id.branches_filter);

        if (!showOnMap) {
            listView = (StickyListHeadersListView) activity.findViewById(R.id.listview_branches);
            refreshLayout = (SwipeRefreshLayout) activity.findViewById(R.id.refresh_layout);
        } else {
            filterButton = (ImageView) activity.findViewById(R.id.button_filter);
            filterButton.setOnClickListener(this);

            map = googleMap;
            map.setOnMarkerClickListener(this);
        }


    }

    /**
     * Runs on the UI thread from onPostExecute after branches is set. Latitude and longitude are
     * stored as strings and parsed with Double.parseDouble, so a missing or non-numeric value
     * throws and the exception reaches onPostExecute's catch, leaving the markers added so far on
     * the map.
     */
    private void populateMap() {
        markerBranches = new HashMap<Marker, Profile>();

        // On silent (refresh) runs, markers from the earlier run are removed before the new set is
        // added.
        if (silent)
            map.clear();

        // This adapter is built over the full list and serves only as the source of filterList in
        // the search watcher below.
        adapter = new BranchListAdapter(activity, branches);

        // Every branch position is added to this builder so the camera can be fitted to all
        // markers at once.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        if (branches != null && branches.size() > 0) {
            for (int i = 0; i < branches.size(); i++) {
                double lati = Double.parseDouble(branches.get(i).getLatitude());
                double longi = Double.parseDouble(branches.get(i).getLongitude());
                LatLng coord = new LatLng(lati, longi);

                // Here the snippet is the branch type, whereas the search watcher below uses the
                // description.
                MarkerOptions marker = new MarkerOptions().position(coord).title(branches.get(i).getTitle())
                        .snippet(branches.get(i).getType())
                        .icon(BitmapDescriptorFactory.fromResource(AgeThemeResources.getSettingsIconIdAlt(activity)));

                Marker addedMarker = map.addMarker(marker);
                LatLng branchPosition = new LatLng(Double.parseDouble(branches.get(i).getLatitude()), Double.parseDouble(branches.get(i).getLongitude()));
                builder.include(branchPosition);

                markerBranches.put(addedMarker, branches.get(i));

                // These map settings and the info-window adapter are applied again on each loop
                // pass; each call replaces the previous one, so the last pass sets what stays in
                // effect.
                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                map.setMyLocationEnabled(true);
                map.getUiSettings().setMyLocationButtonEnabled(false);
                map.setOnInfoWindowClickListener(this);
                // Returning null from getInfoWindow keeps the default window frame, and
                // getInfoContents supplies only the inner view with the marker's title and
                // snippet.
                map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                    @Override
                    public View getInfoWindow(Marker marker) {
                        return null;
                    }

                    @Override
                    public View getInfoContents(Marker marker) {
                        View v = LayoutInflater.from(activity)
                                .inflate(R.layout.info_win_layout_map, null);

                        TextView name = (TextView) v.findViewById(R.id.info_win_title);
                        TextView code = (TextView) v.findViewById(R.id.info_win_snippet);

                        name.setText(marker.getTitle());
                        code.setText(marker.getSnippet());

                        return v;
                    }
                });

            }
            if (branches.size() > 0) {
                LatLngBounds bounds = builder.build();
                int padding = 30; // offset from edges of the map in pixels
                // newLatLngBounds with a padding of 30 pixels animates the camera so that every
                // included position is visible inside the map.
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
            } else {
                AppUtils.showToast(activity, activity.getString(R.string.map_empty_msg));
            }

            ShowcaseHelper.showSingle(activity, activity.findViewById(2131298713), "Click on the Pin to display the Branch or ATM name", "6", true);

            // Only afterTextChanged does any work: it clears the map and redraws markers for the
            // branches that match the lowercased text.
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
                    String text = searchField.getText().toString().toLowerCase(Locale.getDefault());

                    map.clear();

                    // branches is replaced by the filtered result, so later calls that read it,
                    // such as the filter button in onClick, see only the matching branches.
                    branches = adapter.filterList(text);
                    for (int i = 0; i < branches.size(); i++) {
                        double lati = Double.parseDouble(branches.get(i).getLatitude());
                        double longi = Double.parseDouble(branches.get(i).getLongitude());
                        LatLng coord = new LatLng(lati, longi);

                        MarkerOptions marker = new MarkerOptions().position(coord).title(branches.get(i).getTitle())
                                .snippet(branches.get(i).getDescription())
                                .icon(BitmapDescriptorFactory.fromResource(AgeThemeResources.getSettingsIconIdAlt(activity)));

                        Marker addedMarker = map.addMarker(marker);
                        LatLng branchPosition = new LatLng(Double.parseDouble(branches.get(i).getLatitude()), Double.parseDouble(branches.get(i).getLongitude()));
                        // The builder still holds earlier positions and the camera is not moved
                        // after filtering, so the view stays where it was.
                        builder.include(branchPosition);

                        markerBranches.put(addedMarker, branches.get(i));

                        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        map.setMyLocationEnabled(true);
                        map.getUiSettings().setMyLocationButtonEnabled(false);
                        map.setOnInfoWindowClickListener(BranchLocatorTask.this);
                        map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                            @Override
                            public View getInfoContents(Marker marker) {
                                View v = LayoutInflater.from(activity)
                                        .inflate(R.layout.info_win_layout_map, null);

                                TextView name = (TextView) v.findViewById(R.id.info_win_title);
                                TextView code = (TextView) v.findViewById(R.id.info_win_snippet);

                                name.setText(marker.getTitle());
                                code.setText(marker.getSnippet());

                                return v;
                            }

                            @Override
                            public View getInfoWindow(Marker marker) {
                                return null;
                            }
                        });
                    }
                }
            });
        } else {
            // Reached when branches is null or empty; no markers or search watcher are set up in
            // that case.
            AppUtils.showToast(activity, activity.getString(R.string.empty_list_msg));
        }

    }

    /**
     * Expects a JSON object whose "d" array holds groups, each with an optional "Title" and an
     * optional "UniversityBranches" array. Each branch object becomes a Profile with Title,
     * Description, Latitude and Longitude copied when present and its type fixed to
     * "Universities". For example,
     * {"d":[{"UniversityBranches":[{"Title":"X","Latitude":"30.0","Longitude":"31.0"}]}]} yields
     * one Profile titled X. A missing "d" or an empty or malformed string throws a JSONException
     * to the caller.
     */
    private ArrayList<Profile> parseBranches(String jsonString) throws Exception {
        JSONObject jsonObject = new JSONObject(jsonString);
        JSONArray jsonArray = jsonObject.getJSONArray("d");
        ArrayList<Profile> areaBranches = new ArrayList<Profile>();

        ArrayList<LabeledItems> groups = new ArrayList<LabeledItems>();
        for (int i = 0; i < jsonArray.length(); i++) {
            LabeledItems group = new LabeledItems();

            JSONObject groupJson = jsonArray.getJSONObject(i);

            if (groupJson.has("Title")) {
                group.setLabel(groupJson.getString("Title"));
            }
            if (groupJson.has("UniversityBranches")) {
                JSONArray branchesJson = groupJson.getJSONArray("UniversityBranches");
                for (int j = 0; j < branchesJson.length(); j++) {
                    JSONObject branchJson = branchesJson.getJSONObject(j);
                    Profile branch = new Profile();

                    if (branchJson.has("Title")) {
                        branch.setTitle((branchJson.getString("Title")));
                    }
                    if (branchJson.has("Description")) {
                        branch.setDescription((branchJson.getString("Description")));
                    }
                    if (branchJson.has("Latitude")) {
                        branch.setLatitude((branchJson.getString("Latitude")));
                    }
                    if (branchJson.has("Longitude")) {
                        branch.setLongitude((branchJson.getString("Longitude")));
                    }

                    branch.setType("Universities");

                    areaBranches.add(branch);
                }
            }

            groups.add(group);

        }
        return areaBranches;

    }

    /**
     * Runs off the UI thread and returns the raw XML text; on any failure the error is logged and
     * branches may be left null or only partly filled.
     */
    @Override
    protected String doInBackground(Void... params) {

        String response = "";
        String jsonString = "";
        try {
            response = HttpUtils.fetchText(AppConfig.branchLocatorUrl);
            com.quanelix.application.utils.AppUtils.logEvent("bracnchess>>>>>>", response);


            GovernorateSaxHandler handler = new GovernorateSaxHandler();
            // Parse the xml-data from our URL.

            Xml.parse(response, handler);

            // The handler's parsed groups are read straight after Xml.parse returns.
            branchGroups = handler.governorates;

            // This request has its own try, so a failure only logs and leaves jsonString empty; in
            // map mode parseBranches then throws on the empty string, and the outer catch stops
            // the method with branches already holding the XML entries.
            try {
                JSONObject json = new JSONObject();
                jsonString = HttpUtils.postJson(json, AppConfig.universitiesUrl);
            } catch (Exception e) {
                HttpUtils.logError(e);
            }

            // Flattens the groups: each item first gets its group's label, so a group with three
            // items adds three Profiles carrying that label as their group.
            branches = new ArrayList<Profile>();
            for (int i = 0; i < branchGroups.size(); i++) {
                for (int j = 0; j < branchGroups.get(i).getItems().size(); j++) {
                    branchGroups.get(i).getItems().get(j).setGroup(branchGroups.get(i).getLabel());
                }
                branches.addAll(branchGroups.get(i).getItems());
            }
            if (showOnMap) {
                try {
                    // The value stored under birthdayKey is parsed as an integer age; a
                    // non-numeric value throws NumberFormatException, which is logged, and no
                    // extra entries are added.
                    int age = Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(
                            UserPreferences.birthdayKey));
                    // Traced: the first clause is never true, so only age 18 or more passes the
                    // outer test, and the inner test then narrows it to 18 through 24; for example
                    // age 20 appends the JSON entries and age 30 does not.
                    if (age >= 14 && age < 14 || age >= 18)
                        if (age >= 18 && age < 25) {
                            ArrayList<Profile> shoobraBranches;
                            shoobraBranches = parseBranches(jsonString);
                            branches.addAll(shoobraBranches);
                        }
                } catch (NumberFormatException ex) {
                    HttpUtils.logError(ex);
                }
            }

            // Assigned only when every step above succeeded, since any earlier exception jumps to
            // the catch.
            branchesByType = new HashMap<String, ArrayList<Profile>>();

        } catch (Exception e) {
            HttpUtils.logError(e);
        }

        return response;
    }

    /**
     * Runs on the UI thread after doInBackground; every step is in one try, so a failure part-way
     * is logged and the rest of the view setup is skipped.
     */
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        try {
            // no progress dialog is shown for silent runs
            if (!activity.isFinishing() && progressDialog != null)
                progressDialog.dismiss();

            if (!showOnMap) {

                // refreshLayout exists only in list mode, hence the showOnMap check first.
                refreshLayout.setRefreshing(false);


            }
            filteredBranches = new ArrayList<Profile>();

            if (branches != null && branches.size() > 0) {
                if (!showOnMap) {

                    // List mode leaves out entries whose type is exactly "ATM" or "Deposit ATM";
                    // an entry with a null type throws here and is caught below.
                    for (int i = 0; i < branches.size(); i++) {
                        if (branches.get(i).getType().equals("ATM") || branches.get(i).getType().equals("Deposit ATM"))
                            continue;
                        else
                            filteredBranches.add(branches.get(i));
                    }
                    // The list adapter covers only the non-ATM entries, so the search filter below
                    // narrows that set.
                    adapter = new BranchListAdapter(activity, filteredBranches);

                    listView.setAdapter(adapter);

                    // Each run adds a new watcher to the same field, and a refresh starts a new
                    // task that adds one more.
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
                            String text = searchField.getText().toString().toLowerCase(Locale.getDefault());

                            adapter.filter(text);
                        }
                    });

                    // A refresh starts a new silent list-mode task with a null map, which rebuilds
                    // the adapter when it finishes.
                    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                        @Override
                        public void onRefresh() {
                            //Use Default Location
                            new BranchLocatorTask(activity, true, false, null)
                                    .execute();

                            // The spinner is stopped right away; the new task's onPostExecute also
                            // calls setRefreshing(false) when it completes.
                            refreshLayout.setRefreshing(false);

                        }

                    });

                } else {
                    // Map mode hands all entries, ATMs included, to populateMap.
                    populateMap();
                }
            } else {
                AppUtils.showToast(activity, activity.getString(R.string.empty_list_msg));
            }

        } catch (Exception e) {
            HttpUtils.logError(e);
        }

    }

    /**
     * The filter button is wired up only in map mode; the dialog receives the current branches,
     * which is the filtered list after a search.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_filter:
                LocatorsFilterDialog dialog = LocatorsFilterDialog.newInstance(branches);
                dialog.show(activity.getFragmentManager(), "FilterDialog Fragment");
                break;
        }

    }

    @Override
    public void onInfoWindowClick(Marker marker) {

        // The tapped marker is looked up in markerBranches to find the Profile whose contact
        // options are shown.
        ContactOptionsDialogFragment dialog = ContactOptionsDialogFragment.newInstance(markerBranches.get(marker));
        dialog.show(activity.getFragmentManager(), "LocatorsDialog Fragment");
    }

    /**
     * Without a network, only a toast is shown; the task still goes on to doInBackground, where
     * the fetch fails and is logged.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            if (!AppUtils
                    .isNetworkAvailable(activity)) {
                AppUtils
                        .showNoInternetToast(activity);
            } else {

                // Silent runs leave progressDialog null, which onPostExecute checks before
                // dismissing.
                if (!silent)
                    progressDialog = ProgressHelper.showProgress(activity);
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        ShowcaseHelper.showSingle(activity, new View(activity), "Click on the tag to get live directions or to contact the branch", "7", false);
        // Returning false keeps the map's default marker behaviour, so the camera still moves to
        // the marker and its info window opens after the hint.
        return false;
    }


}
