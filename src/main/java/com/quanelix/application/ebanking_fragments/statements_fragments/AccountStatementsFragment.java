/*
 * Shows a paged card statement list for the card title, type, page and position passed to
 * newInstance. Nothing loads until reload() is called. reload() binds the views, computes a date
 * pair, starts a first CardStatementTask for page 1, and installs pull-to-refresh and scroll
 * listeners. A refresh restarts from page 1. Scrolling to the end requests the next page whenever
 * the current task reports that it is neither loading nor out of data. Each request replaces the
 * task held in loader.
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

public class AccountStatementsFragment extends Fragment {

    public static AccountStatementsFragment instance;
    int type, page, position;
    View rootView;
    ListView statementList;
    SwipeRefreshLayout refreshLayout;
    ProgressBar progressBar;
    CardStatementTask loader;
    private boolean loading = false;
    int pageNumber = 1;
    String fromDate = "", toDate = "", cardTitle;

    /**
     * Each call replaces the static instance and stores the parameters as arguments, which
     * onCreate reads back under the same keys.
     */
    public static AccountStatementsFragment newInstance(int type, int page, int pos, String cardTitle) {
        instance = new AccountStatementsFragment();
        Bundle toDate = new Bundle();
        toDate.putString("card_title", cardTitle);
        toDate.putInt("type", type);
        toDate.putInt("page", page);
        toDate.putInt("position", pos);
        instance.setArguments(toDate);
        return instance;
    }

    private void setupList() {
        statementList = rootView.findViewById(R.id.statementList);
        refreshLayout = rootView.findViewById(R.id.pullToRefreshLayout);
        progressBar = rootView.findViewById(R.id.progressBar);

        // toDate is set to the date 2,628,000,000 ms (about 30.4 days) before now and fromDate to
        // today; both are reformatted through reformatDateYmd with spaces removed.
        Calendar toDate = Calendar.getInstance();
        SimpleDateFormat adf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        this.toDate = adf.format(toDate.getTimeInMillis() - 2628000000L);
        fromDate = adf.format(toDate.getTime());
        fromDate = AppUtils.reformatDateYmd(fromDate).replace(" ", "");
        this.toDate = AppUtils.reformatDateYmd(this.toDate).replace(" ", "");
        // The first load is always page 1 and passes the current loading flag.
        loader = new CardStatementTask(getActivity(), rootView,
                type, page, position, loading, "this month", cardTitle, 1);
        loader.execute();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setLoading(true);
                // A refresh resets paging to page 1 and passes loading true to the new task.
                pageNumber = 1;
                loader = new CardStatementTask(getActivity(), rootView,
                        type, page, position, isLoading(), "this month", cardTitle, 1);
                loader.execute();
            }
        });
        statementList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires once the last visible row is the last item: first 5, visible 5, total 10
                // gives 11 > 10, true; first 4 gives 10 > 10, false. An empty list (0, 0, 0) also
                // passes.
                if (((firstVisibleItem + 1) + visibleItemCount) > totalItemCount) {
                    // With no network the scroll is ignored, so pageNumber does not advance.
                    if (!AppUtils.isNetworkAvailable(getActivity())) {
                        return;
                    }
                    setLoading(false);
                    // The previous task's state gates paging, so repeated scroll events during a
                    // load, or after it reports no more data, start no extra tasks.
                    if (!loader.loading && !loader.noData) {
                        pageNumber++;
                        setLoading(false);
                        loader = new CardStatementTask(getActivity(), rootView, type, page, position, isLoading(), "this month", cardTitle, pageNumber);
                        // Next-page tasks get loading false and are flagged refreshing.
                        loader.refreshing = true;
                        loader.execute();
                    }
                }
            }
        });
    }

    /**
     * The only path into setupList; each call binds the views again, starts a new page-1 load and
     * installs new listeners.
     */
    public void reload() {
        setupList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cardTitle = (String) getArguments().get("card_title");
            type = (int) getArguments().get("type");
            page = (int) getArguments().get("page");
            position = (int) getArguments().get("position");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates and binds the views; loading waits for reload().
        rootView = inflater.inflate(R.layout.fragment_account_statements, container, false);
        statementList = rootView.findViewById(R.id.statementList);
        refreshLayout = rootView.findViewById(R.id.pullToRefreshLayout);
        progressBar = rootView.findViewById(R.id.progressBar);
        return rootView;
    }

    private boolean isLoading() {
        return loading;
    }

    private void setLoading(boolean load) {
        loading = load;
    }
}
