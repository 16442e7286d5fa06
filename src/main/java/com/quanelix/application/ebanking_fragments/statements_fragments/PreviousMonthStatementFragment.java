/*
 * Shows a card's statement for the previous calendar month and loads it only once the fragment is
 * visible. initViews works out the month's first and last day as startDate and endDate, and sets
 * up swipe-to-refresh and paging on scroll. The first page and refreshes use the CardStatementTask
 * constructor labelled "previous month" with page 1. Later pages use the dated constructor with
 * pageNumber. loadedOnce makes the first load happen once, from onCreateView or from
 * setUserVisibleHint, whichever runs when the view exists and the fragment is marked visible.
 */
package com.quanelix.application.ebanking_fragments.statements_fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quanelix.application.R;
import com.quanelix.application.ebanking_asyncs.CardStatementTask;
import com.quanelix.application.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class PreviousMonthStatementFragment extends Fragment {
    public static PreviousMonthStatementFragment instance = null;
    View rootView;
    /**
     * Set by the first load; paging also requires it, so scrolling cannot fetch pages before page
     * 1 has been requested.
     */
    private boolean loadedOnce = false;
    /**
     * Passed to each task: swipe sets it true, and the first load and paging set it false.
     */
    private boolean dirty = false;
    /**
     * Paging counter, separate from page, which comes from the arguments and is passed unchanged
     * to every task.
     */
    int pageNumber = 1;
    String endDate = "";
    String startDate = "";

    int type;
    int page;
    int position;
    String cardTitle;

    ProgressBar progressBar;
    ListView listView;

    CardStatementTask loader;

    SwipeRefreshLayout swipeRefresh;

    public PreviousMonthStatementFragment() {}


    /**
     * Always replaces the shared instance with a new fragment.
     */
    public static PreviousMonthStatementFragment newInstance(int type, int page, int position, String cardTitle) {
        instance = new PreviousMonthStatementFragment();
        Bundle args = new Bundle();
        args.putString("card_title", cardTitle);
        args.putInt("type", type);
        args.putInt("page", page);
        args.putInt("position", position);
        instance.setArguments(args);
        return instance;
    }

    private void initViews() {
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        listView = (ListView) rootView.findViewById(R.id.statementList);
        swipeRefresh = rootView.findViewById(R.id.pullToRefreshLayout);

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        // The literal "01" in the pattern turns any date of a month into that month's first day,
        // so a date in April formats as 01-04 followed by the year.
        SimpleDateFormat startDateFormat = new SimpleDateFormat("01-MM-yyyy", Locale.US);

        // last day of the previous month
        Calendar cal = Calendar.getInstance();
        // Calendar clamps the day when moving back a month, so running on the 31st of March gives
        // the last day of February, and the next line sets the last day of whatever month results.
        cal.add(Calendar.MONTH, -1);
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        // The start date is formatted from this same instant, so both bounds fall in the same
        // month.
        long date = cal.getTimeInMillis();

        endDate = dateFormat.format(cal.getTimeInMillis());
        endDate = AppUtils.reformatDateYmd(endDate);
        // Spaces are stripped from the reformatted value before the scroll listener sends it.
        endDate = endDate.replace(" ", "");
        startDate = startDateFormat.format(date);
        startDate = AppUtils.reformatDateYmd(startDate);
        startDate = startDate.replace(" ", "");

        // Gives loader a value before any load; this task is not executed here.
        loader = new CardStatementTask(getActivity(), rootView, type, page, position, dirty, "previous month", cardTitle, 1);


        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe restarts paging at 1 and uses the labelled constructor, not the stored
                // dates.
                dirty = true;
                pageNumber = 1;
                loader = new CardStatementTask(getActivity(), rootView, type, page, position, dirty, "previous month", cardTitle, 1);
                loader.execute();
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // near the end of the list: load the next page
                if (firstVisibleItem + 1 + visibleItemCount > totalItemCount) {
                    // With an empty list, first 0 and visible 0 give 0 + 1 + 0 > 0, so without
                    // loadedOnce this would page before the first request.
                    if (AppUtils.isNetworkAvailable(getActivity()) && loadedOnce) {
                        if (!loader.loading && !loader.noData) {
                            pageNumber++;
                            dirty = false;
                            // Later pages send the computed dates and pageNumber, and set
                            // refreshing to true.
                            loader = new CardStatementTask(getActivity(), rootView, type, page, position, endDate, startDate, dirty, pageNumber, cardTitle);
                            loader.refreshing = true;
                            loader.execute();
                        }
                    }
                }
            }
        });
    }

    /**
     * Uses the current dirty value and page 1, but leaves pageNumber unchanged.
     */
    public void reload() {
        loader = new CardStatementTask(getActivity(), rootView, type, page, position, dirty, "previous month", cardTitle, 1);
        loader.execute();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cardTitle = (String) getArguments().get("card_title");
            type = (int) getArguments().get("type");
            page = (int) getArguments().get("page");
            position = (int) getArguments().get("position");
        }
    }

    @Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // rootView is kept for the fragment's life, so initViews and its date calculation run once
        // per instance, and later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.content_previous_month_activity, container, false);
            initViews();
        }
        // the visibility hint may have arrived before the view existed
        if (getUserVisibleHint() && !loadedOnce) {
            loadedOnce = true;
            dirty = false;
            reload();
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible is false until the view is attached, so an early hint only updates super;
        // onCreateView then reads getUserVisibleHint and does the first load.
        if (this.isVisible()) {
            // we check that the fragment is becoming visible
            if (isVisibleToUser && !loadedOnce) {
                loadedOnce = true;
                dirty = false;

                loader = new CardStatementTask(getActivity(), rootView, type, page, position, dirty, "previous month", cardTitle, 1);
                loader.execute();
            }
        }
    }
}
