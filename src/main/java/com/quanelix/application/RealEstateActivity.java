/*
 * Lists real-estate entries for one of three categories and supports filtering. initViews starts
 * DataJsonLoadTask; its callback stores the category lists for the filter dialog and then runs the
 * first RealEstateListTask. The segmented buttons, swipe-to-refresh and the filter dialog's
 * callback each run a new list task. Every list load receives the current category and the last
 * saved filter bundle, which are the state shared between these paths.
 */
package com.quanelix.application;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quanelix.application.asyncs.DataJsonLoadTask;
import com.quanelix.application.asyncs.RealEstateListTask;
import com.quanelix.application.beans.ContactDetails2;
import com.quanelix.application.fragments.SearchFilterDialogFragment;
import com.quanelix.application.utils.GlobalActivity;
import com.quanelix.application.utils.ObjectCallback;
import com.quanelix.application.utils.UserPreferences;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;

public class RealEstateActivity extends GlobalActivity implements View.OnClickListener, SearchFilterDialogFragment.SearchFilterListener {

    Activity activity = this;
    RelativeLayout headerLayout;
    LinearLayout backLayout;
    SwipeRefreshLayout refreshLayout;
    SegmentedGroup segmentedGroup;
    /**
     * Starts as Residential, which matches button_one. The segmented group changes it, and refresh
     * and filter loads reuse it.
     */
    String category = "Residential";
    ImageView filterButton;
    /**
     * Stays null until DataJsonLoadTask's callback runs. The filter dialog is built from whatever
     * this field holds when the filter button is clicked.
     */
    ArrayList<ArrayList<ContactDetails2>> categoryLists;
    /**
     * Stays null until a filter is chosen, so every load before that passes a null bundle.
     */
    Bundle savedBundle;

    private void initViews() {
        headerLayout = findViewById(R.id.header_layout);
        // Unlike the product screens, this header reads the backgroundImgKey preference, which
        // must parse as an int resource id.
        headerLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.backgroundImgKey)));
        refreshLayout = findViewById(R.id.swiperefresh);
        backLayout = findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);
        filterButton = findViewById(R.id.filter);
        filterButton.setOnClickListener(this);
        new DataJsonLoadTask(activity, new ObjectCallback() {
            @Override
            public void onObjectReady(Object result) {
                // Unchecked cast: the callback's result must be a list of ContactDetails2 lists.
                categoryLists = (ArrayList<ArrayList<ContactDetails2>>) result;
                // The first list load waits for this callback, so it starts only after the
                // category data has arrived.
                new RealEstateListTask(activity, savedBundle, category, false).execute();
            }
        }).execute();
        // Three states all map to white text, so the segment labels stay white whether checked or
        // pressed.
        final int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked},
                new int[]{android.R.attr.state_pressed}
        };
        final int[] colors = new int[]{
                Color.WHITE,
                Color.WHITE,
                Color.WHITE
        };
        final ColorStateList myList = new ColorStateList(states, colors);
        RadioButton rButton1 = activity.findViewById(R.id.button_one);
        rButton1.setTextColor(myList);
        RadioButton rButton2 = activity.findViewById(R.id.button_two);
        rButton2.setTextColor(myList);
        RadioButton rButton3 = activity.findViewById(R.id.button_three);
        rButton3.setTextColor(myList);
        segmentedGroup = findViewById(R.id.segmented2);
        segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case records the category before loading, so later refreshes and filter
                // results use it. Ids other than the three buttons do nothing.
                switch (checkedId) {
                    case R.id.button_one:
                        category = "Residential";
                        new RealEstateListTask(activity, savedBundle, category, false).execute();
                        break;
                    case R.id.button_two:
                        category = "Commercial";
                        new RealEstateListTask(activity, savedBundle, category, false).execute();
                        break;
                    case R.id.button_three:
                        category = "Lands";
                        new RealEstateListTask(activity, savedBundle, category, false).execute();
                        break;
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh repeats the current category with the last saved filter and passes
                // false, like every other load here.
                new RealEstateListTask(activity, savedBundle, category, false).execute();
            }
        });
    }

    @Override
    public void onFilterSelected(Bundle bundle) {
        // Saved so that later tab switches and refreshes keep applying this filter.
        savedBundle = bundle;
        new RealEstateListTask(activity, bundle, category, false).execute();
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_layout) {
            finish();
        } else if (id == R.id.filter) {
            SearchFilterDialogFragment fragment = SearchFilterDialogFragment.newInstance(categoryLists);
            // Shows the dialog through the framework FragmentManager, using the tag
            // RealEstateFilter_Dialog_Fragment.
            fragment.show(activity.getFragmentManager(), "RealEstateFilter_Dialog_Fragment");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_estate);
        initViews();
    }
}
