/*
 * Shows beneficiaries, non-beneficiaries and pending items in three tabbed lists. Each list sits
 * in its own swipe-to-refresh layout and is filled by a background task that writes into the
 * shared rootView. A segmented radio group picks the visible layout and starts page 1 of that
 * tab's task. Pulling to refresh reloads page 1, and scrolling to a list's end loads the next
 * page. All tabs share one pageNumber, so every tab switch and refresh sets it back to 1 before
 * loading. The add button opens an add screen for a result, and selectTab reselects and reloads a
 * tab from a tab or result code.
 */
package com.quanelix.application.ebanking_fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quanelix.application.R;
import com.quanelix.application.ebanking_activities.beneficiaries.AddBeneficiaryActivity;
import com.quanelix.application.ebanking_activities.beneficiaries.AddNonBeneficiaryActivity;
import com.quanelix.application.ebanking_asyncs.beneficiaries.BeneficiaryListTask;
import com.quanelix.application.ebanking_asyncs.beneficiaries.BeneficiaryOverviewTask;
import com.quanelix.application.ebanking_asyncs.beneficiaries.NonBeneficiaryListTask;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppUtils;

import info.hoang8f.android.segmented.SegmentedGroup;

public class BeneficiariesFragment extends Fragment implements View.OnClickListener {

    /**
     * The three tab buttons. selectTab changes their selected flag, which is separate from the
     * button the radio group has checked.
     */
    public RadioButton beneficiaryRadio, nonBeneficiaryRadio,
            pendingRadio;

    View rootView;
    Activity activity;
    ListView beneficiaryList, nonBeneficiaryList, pendingList;
    SegmentedGroup tabGroup;
    RelativeLayout emptyLayout, contentLayout;
    /**
     * The latest task started for each tab. Each scroll listener reads its tab's stored task for
     * the loading flag and a stop flag before it asks for another page.
     */
    NonBeneficiaryListTask nonBeneficiaryTask;
    BeneficiaryOverviewTask pendingTask;
    BeneficiaryListTask beneficiaryTask;
    SwipeRefreshLayout beneficiaryRefresh,
            nonBeneficiaryRefresh, pendingRefresh;
    ImageView addButton;
    ProgressBar progressBar;
    /**
     * Next page to load for whichever tab is showing. It starts at 1 and goes up by one for each
     * end-of-list load. Every tab change and refresh sets it back to 1, because all three tabs
     * share it.
     */
    int pageNumber = 1;
    /**
     * True only after the beneficiaries tab is picked, and true at start. onClick uses it to
     * choose which add screen to open.
     */
    boolean showingBeneficiaries = true;
    /**
     * The fragment that getInstance returns while its activity is alive.
     */
    public static BeneficiariesFragment instance;

    /**
     * Returns the same fragment object on every call, so its cached rootView and tasks are reused,
     * until the activity it was built in is destroyed; a new fragment is made then.
     */
    public static BeneficiariesFragment getInstance() {
        if (instance == null || (instance.activity != null && instance.activity.isDestroyed())) {
            instance = new BeneficiariesFragment();
        }
        return instance;
    }

    public BeneficiariesFragment() {
        // Required empty public constructor
    }

    /**
     * rootView is inflated and wired only on the first call. Later calls return the same view, so
     * initViews, its listeners and its first load run once per fragment object.
     */
    @Override
    public View onCreateView(

            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_beneficiaries, container, false);
            initViews();
        }

        return rootView;
    }

    private void initViews() {
        // Kept because getInstance checks whether this activity is destroyed to decide if a new
        // fragment is needed.
        activity = getActivity();
        tabGroup = rootView.findViewById(R.id.tabGroup);
        addButton = rootView.findViewById(R.id.addButton);

        addButton.setOnClickListener(this);
        progressBar = rootView.findViewById(R.id.progressBar);
        contentLayout = rootView.findViewById(R.id.contentLayout);
        emptyLayout = rootView.findViewById(R.id.empty_layout);

        beneficiaryList = rootView.findViewById(R.id.beneficiaryList);
        nonBeneficiaryList = rootView.findViewById(R.id.nonBeneficiaryList);
        pendingList = rootView.findViewById(R.id.pendingList);

        pendingRefresh = rootView.findViewById(R.id.pendingRefresh);
        nonBeneficiaryRefresh = rootView.findViewById(R.id.nonBeneficiaryRefresh);
        beneficiaryRefresh = rootView.findViewById(R.id.beneficiaryRefresh);

        beneficiaryRadio = rootView.findViewById(R.id.beneficiaryRadio);
        nonBeneficiaryRadio = rootView.findViewById(R.id.nonBeneficiaryRadio);
        pendingRadio = rootView.findViewById(R.id.pendingRadio);

        // State specs for the tab text colors. Every entry gets white below, so tab text stays
        // white whether a tab is unchecked, checked or pressed.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked}, // unselected
                new int[]{android.R.attr.state_checked}, // selected
                new int[]{android.R.attr.state_pressed}// pressed
        };

        addButton.setImageDrawable(AgeThemeResources.getAvatarDrawable(activity));
        // Runs when the checked tab changes, including through tabGroup.check in switchTab. Each
        // branch resets pageNumber, hides the empty layout, starts page 1 of that tab's task and
        // shows only that tab's refresh layout.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.beneficiaryRadio://beneficiaries
                        pageNumber = 1;
                        showingBeneficiaries = true;
                        emptyLayout.setVisibility(View.GONE);
                        beneficiaryTask = new BeneficiaryListTask(getActivity(), rootView, false, pageNumber);
                        beneficiaryTask.execute();
                        beneficiaryRefresh.setVisibility(View.VISIBLE);
                        nonBeneficiaryRefresh.setVisibility(View.GONE);
                        pendingRefresh.setVisibility(View.GONE);
                        addButton.setVisibility(View.VISIBLE);
                        break;
                    case R.id.nonBeneficiaryRadio://non beneficiaries
                        pageNumber = 1;
                        // Every tab other than beneficiaries sets this false, so onClick would
                        // open the non-beneficiary add screen.
                        showingBeneficiaries = false;

                        emptyLayout.setVisibility(View.GONE);
                        nonBeneficiaryTask = new NonBeneficiaryListTask(getActivity(), rootView, false, pageNumber);
                        nonBeneficiaryTask.execute();
                        beneficiaryRefresh.setVisibility(View.GONE);
                        nonBeneficiaryRefresh.setVisibility(View.VISIBLE);
                        pendingRefresh.setVisibility(View.GONE);
                        addButton.setVisibility(View.VISIBLE);
                        break;
                    case R.id.pendingRadio://pending
                        pageNumber = 1;
                        showingBeneficiaries = false;

                        emptyLayout.setVisibility(View.GONE);
                        pendingTask = new BeneficiaryOverviewTask(getActivity(), rootView, false, pageNumber);
                        pendingTask.execute();
                        beneficiaryRefresh.setVisibility(View.GONE);
                        nonBeneficiaryRefresh.setVisibility(View.GONE);
                        pendingRefresh.setVisibility(View.VISIBLE);
                        // Pending is the only tab without the add button.
                        addButton.setVisibility(View.GONE);
                        break;
                }
            }
        });
        tabGroup.setBackgroundColor(AgeThemeResources.getPrimaryColorForAge(activity));
        tabGroup.setTintColor(AgeThemeResources.getStatusColor(activity));
        int[] colors = new int[]{
                Color.WHITE, Color.WHITE, Color.WHITE
        };

        // All three states map to white, so the order of the specs does not change the result.
        ColorStateList color = new ColorStateList(states,
                colors);
        beneficiaryRadio.setTextColor(color);
        nonBeneficiaryRadio.setTextColor(color);
        pendingRadio.setTextColor(color);

        // The first page of beneficiaries is loaded directly here, because the checked-change
        // listener runs only when the checked tab changes later.
        beneficiaryTask = new BeneficiaryListTask(getActivity(), rootView, false, pageNumber);
        beneficiaryTask.execute();

        pendingRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                pageNumber = 1;
                pendingTask = new BeneficiaryOverviewTask(getActivity(), rootView, true, pageNumber);
                // The scroll listener checks hasError on whatever task pendingTask now holds.
                // Clearing it on this fresh task lets paging go on after the refresh.
                pendingTask.hasError = false;
                pendingTask.execute();
            }

        });

        pendingList.setOnScrollListener(

                new AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    @Override
                    public void onScroll(
                            AbsListView view,
                            int firstVisibleItem,
                            int visibleItemCount,
                            int totalItemCount) {

                        // Load the next page once the end of the list is reached
                        if (firstVisibleItem + 1 + visibleItemCount > totalItemCount) {
                            if (AppUtils.isNetworkAvailable(getActivity())) {
                                // Paging waits until the stored task has finished and has no
                                // error. onScroll fires repeatedly while the last row stays in
                                // view, and this check keeps those calls from stacking up loads.
                                if (pendingTask != null && !pendingTask.loading
                                        && !pendingTask.hasError) {
                                    // The shared counter goes up for whichever tab last reset it.
                                    pageNumber++;
                                    pendingTask = new BeneficiaryOverviewTask(
                                            getActivity(),
                                            rootView,
                                            true,
                                            pageNumber);
                                    pendingTask.execute();
                                }
                            }
                        }
                    }
                });

        beneficiaryRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                pageNumber = 1;
                beneficiaryTask = new BeneficiaryListTask(getActivity(), rootView, true, pageNumber);
                // noData on the new task is cleared, so the beneficiary scroll listener may page
                // again after this refresh.
                beneficiaryTask.noData = false;
                beneficiaryTask.execute();
            }
        });

        beneficiaryList.setOnScrollListener(
                new AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    @Override
                    public void onScroll(
                            AbsListView view,
                            int firstVisibleItem,
                            int visibleItemCount,
                            int totalItemCount) {

                        // True once the last row is in view. With firstVisibleItem 5 and 5 rows
                        // visible, 5 + 1 + 5 = 11, which exceeds a total of 10 but not a total of
                        // 11. An empty list also passes, since 0 + 1 + 0 > 0, so the task checks
                        // below decide.
                        if (firstVisibleItem + 1 + visibleItemCount > totalItemCount) {
                            if (AppUtils.isNetworkAvailable(getActivity())) {
                                // A next page is asked for only when the current beneficiary task
                                // is idle and has not set noData.
                                if (beneficiaryTask != null && !beneficiaryTask.loading
                                        && !beneficiaryTask.noData) {
                                    pageNumber++;
                                    beneficiaryTask =
                                            new BeneficiaryListTask(
                                                    getActivity(),
                                                    rootView,
                                                    false,
                                                    pageNumber);
                                    beneficiaryTask.execute();
                                }
                            }
                        }
                    }
                });

        nonBeneficiaryRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        pageNumber = 1;
                        nonBeneficiaryTask = new NonBeneficiaryListTask(
                                getActivity(),
                                rootView,
                                true,
                                pageNumber);
                        // showMessage is the flag the non-beneficiary scroll listener checks to
                        // stop paging. It is cleared on the new task, so paging can resume after
                        // the refresh.
                        nonBeneficiaryTask.showMessage = false;
                        nonBeneficiaryTask.execute();
                    }
                });

        nonBeneficiaryList.setOnScrollListener(
                new AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    @Override
                    public void onScroll(
                            AbsListView view,
                            int firstVisibleItem,
                            int visibleItemCount,
                            int totalItemCount) {

                        if (firstVisibleItem + 1 + visibleItemCount > totalItemCount) {
                            if (AppUtils.isNetworkAvailable(getActivity())) {
                                // Paging stops while this tab's task is loading or has showMessage
                                // set.
                                if (nonBeneficiaryTask != null && !nonBeneficiaryTask.loading
                                        && !nonBeneficiaryTask.showMessage) {
                                    pageNumber++;
                                    nonBeneficiaryTask =
                                            new NonBeneficiaryListTask(
                                                    getActivity(),
                                                    rootView,
                                                    false,
                                                    pageNumber);
                                    nonBeneficiaryTask.execute();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * The tab codes are 323 for pending, 324 for non-beneficiaries and 325 for beneficiaries. The
     * codes 330 and 331 match the request codes used by onClick and also show pending. If that tab
     * is not checked, the tab group is checked to it, and its checked-change listener switches the
     * layouts and loads page 1. Otherwise only setSelected is called and page 1 is loaded, with
     * pageNumber set back to 1. Any other code does nothing.
     */
    public void selectTab(int tabNumber) {
        switch (tabNumber) {
            case 323:
                // When switchTab checks a different tab, the checked-change listener has already
                // reset the page and loaded page 1, so nothing more is done here.
                if (switchTab(R.id.pendingRadio)) break;
                pendingRadio.setSelected(true);
                nonBeneficiaryRadio.setSelected(false);
                beneficiaryRadio.setSelected(false);
                new BeneficiaryOverviewTask(getActivity(), rootView, true, 1).execute();
                break;
            case 324:
                if (switchTab(R.id.nonBeneficiaryRadio)) break;
                pendingRadio.setSelected(false);
                nonBeneficiaryRadio.setSelected(true);
                beneficiaryRadio.setSelected(false);
                // Stored so that the non-beneficiary scroll listener checks this task's flags from
                // now on.
                nonBeneficiaryTask = new NonBeneficiaryListTask(getActivity(), rootView, false, 1);
                nonBeneficiaryTask.execute();
                break;
            case 325:
                if (switchTab(R.id.beneficiaryRadio)) break;
                pendingRadio.setSelected(false);
                nonBeneficiaryRadio.setSelected(false);
                beneficiaryRadio.setSelected(true);
                beneficiaryTask = new BeneficiaryListTask(getActivity(), rootView, false, 1);
                beneficiaryTask.execute();
                break;

            case 330:
                if (switchTab(R.id.pendingRadio)) break;
                pendingRadio.setSelected(true);
                nonBeneficiaryRadio.setSelected(false);
                beneficiaryRadio.setSelected(false);
                new BeneficiaryOverviewTask(getActivity(), rootView, true, 1).execute();
                break;

            case 331:
                if (switchTab(R.id.pendingRadio)) break;
                pendingRadio.setSelected(true);
                nonBeneficiaryRadio.setSelected(false);
                beneficiaryRadio.setSelected(false);
                new BeneficiaryOverviewTask(getActivity(), rootView, true, 1).execute();
                break;

        }
    }

    /**
     * Returns true after checking a different tab, which makes the checked-change listener do the
     * reload. Returns false when radioId is already checked, after resetting pageNumber, so the
     * caller loads page 1 itself. RadioGroup.check returns early for the button already checked,
     * so calling it would not fire the listener.
     */
    private boolean switchTab(int radioId) {
        if (tabGroup.getCheckedRadioButtonId() == radioId) {
            pageNumber = 1;
            return false;
        }
        tabGroup.check(radioId);
        return true;
    }

    @Override
    public void onClick(View v) {
        // Request code 330 goes with the non-beneficiary add screen and 331 with the beneficiary
        // add screen. selectTab accepts both codes.
        switch (v.getId()) {
            case R.id.addButton:
                if (!showingBeneficiaries) {
                    startActivityForResult(new Intent(getActivity(), AddNonBeneficiaryActivity.class), 330);
                } else {
                    startActivityForResult(new Intent(getActivity(), AddBeneficiaryActivity.class), 331);
                }
                break;
        }
    }
}
