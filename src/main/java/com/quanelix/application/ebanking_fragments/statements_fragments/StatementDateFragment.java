/*
 * Holds the picked range in startDate and endDate and a single CardStatementTask in loader,
 * replaced on every load: reload asks for page 1, and the scroll listener asks for pageNumber
 * after raising it. type, page and position come from the arguments and are passed unchanged to
 * every task; page is one of those arguments, while pageNumber is the paging counter.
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

/**
 * Card statement list for a date range picked by the user (DateRangeDialogFragment through the
 * activity's setDateRange call). Nothing loads until a range is set; later pages load as the user
 * scrolls.
 */
public class StatementDateFragment extends Fragment {
    public static StatementDateFragment instance = null;
    View rootView;
    /**
     * True after a pull-to-refresh, false after a scroll page; setDateRange leaves it unchanged,
     * and every task receives its current value.
     */
    private boolean dirty = false;
    /**
     * setDateRange and pull-to-refresh reset this to 1, so the first scroll page after them asks
     * for 2.
     */
    int pageNumber = 1;
    String endDate = "";
    String startDate = "";

    int type;
    /**
     * An argument passed through to the task, not the paging counter.
     */
    int page;
    int position;
    String cardTitle;

    ProgressBar progressBar;
    ListView listView;

    CardStatementTask loader;

    SwipeRefreshLayout swipeRefresh;

    public StatementDateFragment() {}

    /**
     * Always creates a new fragment and overwrites the static instance with it.
     */
    public static StatementDateFragment newInstance(int type, int page, int position, String cardTitle) {
        instance = new StatementDateFragment();
        Bundle args = new Bundle();
        args.putString("card_title", cardTitle);
        args.putInt("type", type);
        args.putInt("page", page);
        args.putInt("position", position);
        instance.setArguments(args);
        return instance;
    }

    public static StatementDateFragment getInstance() {
        return instance;
    }

    private void initViews() {
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        listView = (ListView) rootView.findViewById(R.id.statementList);
        swipeRefresh = rootView.findViewById(R.id.pullToRefreshLayout);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both fields are set before reload, because reload builds its task from them.
                dirty = true;
                pageNumber = 1;
                reload();
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // The end test holds once the last item is visible: 5 first, 10 visible, 15 total
            // gives 16 > 15, but 17 total gives 16 > 17, which is false.
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // near the end of the list: load the next page of the same range
                if (firstVisibleItem + 1 + visibleItemCount > totalItemCount) {
                    // loader stays null until a range has been loaded, so scrolling an empty list
                    // cannot start paging.
                    if (AppUtils.isNetworkAvailable(getActivity()) && loader != null) {
                        if (!loader.loading && !loader.noData) {
                            pageNumber++;
                            dirty = false;
                            // The end date comes before the start date, the same argument order
                            // reload uses.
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
     * Keeps the range and loads its first page. The activity hands the range on in the order of
     * DateRangeDialogFragment's listener: the end date first.
     */
    public void setDateRange(String end, String start) {
        // If the view does not exist yet, reload returns early and onCreateView does not call it,
        // so a stored range waits for the next setDateRange or pull-to-refresh.
        startDate = start;
        endDate = end;
        pageNumber = 1;
        reload();
    }

    /**
     * Loads the first page of the current range; without a range the list stays as it is.
     */
    public void reload() {
        if (rootView == null || startDate.equals("")) {
            if (swipeRefresh != null) swipeRefresh.setRefreshing(false);
            return;
        }
        // Always requests page 1 whatever pageNumber holds; the callers reset pageNumber to 1
        // before calling this.
        loader = new CardStatementTask(getActivity(), rootView, type, page, position, endDate, startDate, dirty, 1, cardTitle);
        loader.execute();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cardTitle = (String) getArguments().get("card_title");
            // The int casts unbox the stored values and throw if a key is missing, so newInstance
            // is the only safe way to build this fragment.
            type = (int) getArguments().get("type");
            page = (int) getArguments().get("page");
            position = (int) getArguments().get("position");
        }
    }

    @Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The view and its listeners are built once and reused if the view is requested again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.content_previous_month_activity, container, false);
            initViews();
        }
        return rootView;
    }
}
