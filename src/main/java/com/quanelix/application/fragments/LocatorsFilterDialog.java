/*
 * Lets the user pick location types and a distance radius, then sends the matching subset of a
 * location list to a ListCallback. newInstance stores the full list in the arguments and onCreate
 * reads it back. onCreateView then binds the views, sets up the seek bar and reads the user's
 * stored position. Every tap on a filter row flips one slot of filterEnabled and reruns
 * applyFilters, so the listener gets a fresh list on each toggle; the search button does one final
 * run and closes the dialog. The listener is taken in onAttach, looked up again on search if it is
 * missing, and cleared in onDetach.
 */
package com.quanelix.application.fragments;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quanelix.application.LocatorsActivity;
import com.quanelix.application.MenuPage;
import com.quanelix.application.R;
import com.quanelix.application.beans.Profile;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ListCallback;
import com.quanelix.application.utils.UserPreferences;

import java.util.ArrayList;

public class LocatorsFilterDialog extends DialogFragment implements View.OnClickListener {

    View rootView;
    Activity activity;

    TextView distanceLabel;
    SeekBar distanceSeekBar;
    LinearLayout branchesFilterRow, atmFilterRow, unusedFilterRow, rowOne, rowTwo, branchesFilterRowAlt,
            atmFilterRowAlt, universitiesFilterRow;

    TextView branchesLabel, atmLabel, unusedLabel, branchesLabelAlt, atmLabelAlt, universitiesLabel;
    ImageView branchesIcon, atmIcon, unusedIcon, cashIcon,
            branchesIconAlt, atmIconAlt, universitiesIcon;
    RelativeLayout searchButton;

    /**
     * Radius in km used by applyFilters. It starts at 100, which equals the seek bar's top step of
     * 20 times 5.
     */
    int radiusKm = 100;
    /**
     * Slot 0 is the branches and deposit ATMs type, slot 1 the ATM type and slot 2 universities.
     * All start off, so no location passes until a row is tapped.
     */
    boolean[] filterEnabled = {false, false, false};
    ArrayList<Profile> allLocations, filteredLocations;
    ListCallback resultsListener;
    double userLatitude, userLongitude;

    /**
     * Rebuilds filteredLocations from scratch on each call, so earlier results never linger. A
     * location is kept when its type matches an enabled slot, compared without case, and its
     * distance from the user is strictly below radiusKm. For example, with radiusKm at 15, a
     * branch at 14.2 km is kept and one at exactly 15.0 km is not; at radius 0 nothing can pass.
     * Each location has a single type, so it is added at most once.
     */
    private void applyFilters() {
        filteredLocations = new ArrayList<>();

        for (int i = 0; i < allLocations.size(); i++) {
            // AppUtils.distanceKm returns text, so its result is parsed back to a number before
            // the comparison, as are the location's stored latitude and longitude strings.
            if (filterEnabled[0] && allLocations.get(i).getType().equalsIgnoreCase("Branches and deposit ATMs"))
                if (Double.parseDouble(AppUtils.distanceKm(userLatitude, userLongitude,
                        Double.parseDouble(allLocations.get(i).getLatitude()), Double.parseDouble(allLocations.get(i).getLongitude()))) < radiusKm) {

                    filteredLocations.add(allLocations.get(i));
                }

            if (filterEnabled[1] && allLocations.get(i).getType().equalsIgnoreCase("ATM"))
                if (Double.parseDouble(AppUtils.distanceKm(userLatitude, userLongitude,
                        Double.parseDouble(allLocations.get(i).getLatitude()), Double.parseDouble(allLocations.get(i).getLongitude()))) < radiusKm) {

                    filteredLocations.add(allLocations.get(i));
                }

            if (filterEnabled[2] && allLocations.get(i).getType().equalsIgnoreCase("Universities"))
                if (Double.parseDouble(AppUtils.distanceKm(userLatitude, userLongitude,
                        Double.parseDouble(allLocations.get(i).getLatitude()), Double.parseDouble(allLocations.get(i).getLongitude()))) < radiusKm) {

                    filteredLocations.add(allLocations.get(i));
                }

        }

        // A failure inside the listener is logged rather than thrown, so it cannot break the click
        // that triggered the filter run.
        try {
            resultsListener.onListReady(filteredLocations);
        } catch (Exception e) {
            HttpUtils.logError(e);

        }
    }

    /**
     * The full list travels in the arguments under the key onCreate reads, so a dialog recreated
     * by the system still has it.
     */
    public static LocatorsFilterDialog newInstance(ArrayList<Profile> allLocations) {
        LocatorsFilterDialog dialog = new LocatorsFilterDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("array", allLocations);
        dialog.setArguments(bundle);
        return dialog;
    }

    private void bindViews() {
        distanceLabel = (TextView) rootView.findViewById(R.id.distance_label);

        distanceSeekBar = (SeekBar) rootView.findViewById(R.id.seek_bar_distance);
        // The bar starts at 100 while the label and radiusKm say 100 km. setMax(20) further down
        // caps the bar at its top step, which stands for the same 100 km, and no listener is
        // attached yet to react to that cap.
        distanceSeekBar.setProgress(100);
        distanceLabel.setText("100 Km");


        // Stored as cashIcon but bound to the close button id, so tapping it dismisses the dialog
        // through onClick.
        cashIcon = (ImageView) rootView.findViewById(R.id.close_dialog_button);
        cashIcon.setOnClickListener(this);

        branchesFilterRow = (LinearLayout) rootView.findViewById(R.id.branches_filter_row);
        branchesFilterRow.setOnClickListener(this);

        // Each location type has a main row and an alternate row. Both rows of a type write the
        // same filterEnabled slot, so the results follow whichever row set is visible.
        branchesFilterRowAlt = (LinearLayout) rootView.findViewById(R.id.branches_filter_row_alt);
        branchesFilterRowAlt.setOnClickListener(this);

        atmFilterRow = (LinearLayout) rootView.findViewById(R.id.atm_filter_row);
        atmFilterRow.setOnClickListener(this);

        atmFilterRowAlt = (LinearLayout) rootView.findViewById(R.id.atm_filter_row_alt);
        atmFilterRowAlt.setOnClickListener(this);

        unusedFilterRow = (LinearLayout) rootView.findViewById(R.id.unused_filter_row);
        unusedFilterRow.setOnClickListener(this);

        universitiesFilterRow = (LinearLayout) rootView.findViewById(R.id.universities_filter_row);
        universitiesFilterRow.setOnClickListener(this);

        rowOne = (LinearLayout) rootView.findViewById(R.id.layout_row_one);
        rowTwo = (LinearLayout) rootView.findViewById(R.id.layout_row_two);

        searchButton = (RelativeLayout) rootView.findViewById(R.id.edit_current_layout);
        searchButton.setOnClickListener(this);
        searchButton.setBackground(AgeThemeResources.getChevronDrawable(activity));

        branchesLabel = (TextView) rootView.findViewById(R.id.branches_filter_label);
        atmLabel = (TextView) rootView.findViewById(R.id.atm_filter_label);
        unusedLabel = (TextView) rootView.findViewById(R.id.unused_filter_label);

        branchesLabelAlt = (TextView) rootView.findViewById(R.id.branches_filter_label_alt);
        atmLabelAlt = (TextView) rootView.findViewById(R.id.atm_filter_label_alt);
        universitiesLabel = (TextView) rootView.findViewById(R.id.universities_filter_label_alt);

        branchesIcon = (ImageView) rootView.findViewById(R.id.branches_filter_icon);
        atmIcon = (ImageView) rootView.findViewById(R.id.atm_filter_icon);
        unusedIcon = (ImageView) rootView.findViewById(R.id.unused_filter_icon);

        branchesIconAlt = (ImageView) rootView.findViewById(R.id.branches_filter_icon_alt);
        atmIconAlt = (ImageView) rootView.findViewById(R.id.atm_filter_icon_alt);
        universitiesIcon = (ImageView) rootView.findViewById(R.id.universities_filter_icon_alt);

        branchesIcon.setImageDrawable(AgeThemeResources.getPhotoDrawable(activity));
        atmIcon.setImageDrawable(AgeThemeResources.getHomeDrawable(activity));

        branchesIconAlt.setImageDrawable(AgeThemeResources.getPhotoDrawable(activity));
        atmIconAlt.setImageDrawable(AgeThemeResources.getHomeDrawable(activity));

        // The theme helper decides which of the two row sets is shown.
        rowTwo.setVisibility(AgeThemeResources.getOverlayVisibility(activity));
        rowOne.setVisibility(AgeThemeResources.getBadgeVisibility(activity));

        // Twenty steps of 5 km each give radii from 0 to 100 km. For example, progress 7 sets
        // radiusKm to 35 and the label reads "35 Km"; the value takes effect on the next
        // applyFilters run.
        distanceSeekBar.setMax(20);
        distanceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                radiusKm = progress * 5;
                distanceLabel.setText("" + radiusKm + " Km");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The position is read once, when the view is built, so later changes to the stored
        // coordinates are not used until the dialog is shown again.
        userLatitude = Double.parseDouble(UserPreferences.getInstance(activity).getLat());
        userLongitude = Double.parseDouble(UserPreferences.getInstance(activity).getLong());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that implements ListCallback receives the results directly; any other host is
        // treated as a MenuPage whose current fragment is the receiver.
        if (context instanceof ListCallback)
            resultsListener = (ListCallback) context;
        else
            resultsListener = (ListCallback) ((MenuPage) context).currentFragment();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_dialog_button:
                dismiss();
                break;

            case R.id.edit_current_layout:
                // Searching with no type enabled only shows a toast and keeps the dialog open.
                if (!filterEnabled[0] && !filterEnabled[1] && !filterEnabled[2]) {
                    AppUtils.showToast(activity, getString(R.string.enable_filter));
                } else {
                    // The listener is cleared on detach, so it is looked up again from the
                    // activity, with the same rule as onAttach, before the final filter run.
                    if (resultsListener == null) {
                        if (activity instanceof LocatorsActivity)
                            resultsListener = (ListCallback) activity;
                        else
                            resultsListener = (ListCallback) ((MenuPage) activity).currentFragment();
                    }
                    applyFilters();
                    dismiss();
                }

                break;

            case R.id.branches_filter_row:

                // Rows keep their on or off state in the view tag, "1" for on and "0" for off. The
                // icon and label colour change with it, and the list is refiltered at once.
                if (v.getTag().equals("0")) {
                    filterEnabled[0] = true;
                    v.setTag("1");
                    branchesIcon.setImageDrawable(AgeThemeResources.getSearchIconDrawable(activity));
                    branchesLabel.setTextColor(AgeThemeResources.getLinkColor(activity));

                } else {
                    filterEnabled[0] = false;
                    v.setTag("0");
                    branchesIcon.setImageDrawable(AgeThemeResources.getPhotoDrawable(activity));
                    branchesLabel.setTextColor(AgeThemeResources.getFixedColor(activity));
                }

                applyFilters();
                break;

            case R.id.branches_filter_row_alt:

                if (v.getTag().equals("0")) {
                    filterEnabled[0] = true;
                    v.setTag("1");
                    branchesIconAlt.setImageDrawable(AgeThemeResources.getSearchIconDrawable(activity));
                    branchesLabelAlt.setTextColor(AgeThemeResources.getLinkColor(activity));

                } else {
                    filterEnabled[0] = false;
                    v.setTag("0");
                    branchesIconAlt.setImageDrawable(AgeThemeResources.getPhotoDrawable(activity));
                    branchesLabelAlt.setTextColor(AgeThemeResources.getFixedColor(activity));
                }

                applyFilters();
                break;

            // The ATM rows set the same icon in both states; only the label colour marks them as
            // on.
            case R.id.atm_filter_row:
                if (v.getTag().equals("0")) {
                    filterEnabled[1] = true;
                    v.setTag("1");
                    atmIcon.setImageDrawable(AgeThemeResources.getHomeDrawable(activity));
                    atmLabel.setTextColor(AgeThemeResources.getLinkColor(activity));
                } else {
                    filterEnabled[1] = false;
                    v.setTag("0");
                    atmIcon.setImageDrawable(AgeThemeResources.getHomeDrawable(activity));
                    atmLabel.setTextColor(AgeThemeResources.getFixedColor(activity));
                }

                applyFilters();
                break;

            case R.id.atm_filter_row_alt:
                if (v.getTag().equals("0")) {
                    filterEnabled[1] = true;
                    v.setTag("1");
                    atmIconAlt.setImageDrawable(AgeThemeResources.getHomeDrawable(activity));
                    atmLabelAlt.setTextColor(AgeThemeResources.getLinkColor(activity));
                } else {
                    filterEnabled[1] = false;
                    v.setTag("0");
                    atmIconAlt.setImageDrawable(AgeThemeResources.getHomeDrawable(activity));
                    atmLabelAlt.setTextColor(AgeThemeResources.getFixedColor(activity));
                }

                applyFilters();
                break;

            // The universities row swaps between fixed blue and black drawables instead of
            // drawables from the theme helper.
            case R.id.universities_filter_row:
                if (v.getTag().equals("0")) {
                    filterEnabled[2] = true;
                    v.setTag("1");
                    universitiesIcon.setImageResource(R.drawable.baseline_account_balance_blue_24);
                    universitiesLabel.setTextColor(AgeThemeResources.getLinkColor(activity));

                } else {
                    filterEnabled[2] = false;
                    v.setTag("0");
                    universitiesIcon.setImageResource(R.drawable.baseline_account_balance_black_24);
                    universitiesLabel.setTextColor(AgeThemeResources.getFixedColor(activity));

                }

                applyFilters();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null)
            allLocations = (ArrayList<Profile>) getArguments().get("array");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.layout_locators_filter_dialog, container, false);

        activity = getActivity();

        bindViews();

        return rootView;
    }

    @Override
    public void onDetach() {
        // Dropping the listener here stops the dialog from holding on to a host it has left.
        super.onDetach();
        resultsListener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Removes the title bar, clears the window background and applies the DialogSize style as
        // the window animations.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogSize;
    }
}
