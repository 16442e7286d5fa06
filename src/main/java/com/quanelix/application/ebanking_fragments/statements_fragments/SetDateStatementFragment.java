/*
 * Builds a new task on every load, choosing StatementTask2, AccountStatementTask or
 * AccountStatementTask2, and always passes the shared startDate, endDate, page, pendingReload,
 * showLoading and fullRange fields. loadStatements, also reached through loadRange and
 * loadDateRangeStatements, stores a range and calls refresh; refresh resets page to 1 and calls
 * load(false), while onScroll raises page and calls load(true). An empty startDate means no range
 * has been set, and both refresh and onScroll check it before loading.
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
import com.quanelix.application.ebanking_asyncs.AccountStatementTask;
import com.quanelix.application.ebanking_asyncs.AccountStatementTask2;
import com.quanelix.application.ebanking_asyncs.StatementTask2;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.common.beans.AccountBean;

/**
 * The "set date" page of the POS, inward (SWIFT) and cheque statements: nothing loads until the
 * activity hands over a date range, then the range is loaded page by page as the list is scrolled.
 * Cheques take priority over isPos, and inward is only used when isPos is false.
 */
public class SetDateStatementFragment extends Fragment {

    /**
     * Set in newInstance and again in onCreate, so it also points at a fragment the system
     * recreated without newInstance.
     */
    public static SetDateStatementFragment instance = null;
    /**
     * Read from the arguments and passed unchanged to every task.
     */
    int routine;
    AccountBean account;
    View rootView;
    AccountStatementTask2 inwardTask;
    AccountStatementTask posTask;
    StatementTask2 chequeTask;
    ListView listView;
    ProgressBar progressBar;
    boolean isPos, inward, isCheques;
    /**
     * True only after a pull-to-refresh, false after a scroll page; loadStatements leaves it as it
     * was, so a range load right after a pull still passes true.
     */
    private boolean pendingReload = false;
    /**
     * Never changed in this class, so every task receives true.
     */
    private boolean showLoading = true;
    /**
     * Set by loadStatements and passed to every task, including the scroll pages of that range.
     */
    boolean fullRange;
    int page = 1;
    String startDate = "";
    String endDate = "";

    SwipeRefreshLayout swipeRefresh;

    /**
     * Always creates a new fragment and replaces the static instance with it.
     */
    public static SetDateStatementFragment newInstance(int routine, AccountBean account, boolean isPos, boolean inward, boolean isCheques) {
        instance = new SetDateStatementFragment();
        Bundle args = new Bundle();
        args.putInt("routine_args_stat", routine);
        args.putSerializable("acc_data", account);
        args.putBoolean("isPOS", isPos);
        args.putBoolean("isInward", inward);
        args.putBoolean("isCheques", isCheques);
        instance.setArguments(args);
        return instance;
    }

    public static SetDateStatementFragment getInstance() {
        return instance;
    }

    private void initViews() {
        listView = (ListView) rootView.findViewById(R.id.statementList);
        swipeRefresh = rootView.findViewById(R.id.pullToRefreshLayout);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        rootView.findViewById(R.id.sort_icon).setVisibility(View.GONE);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Set before refresh so the reload it starts carries the pull-to-refresh flag.
                pendingReload = true;
                refresh();
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // The end test holds once the last item is visible: 5 first, 10 visible, 15 total
            // gives 16 > 15. An empty startDate blocks paging until a range has been set.
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // near the end of the list: load the next page of the same range
                if (firstVisibleItem + 1 + visibleItemCount > totalItemCount
                        && AppUtils.isNetworkAvailable(getActivity()) && !startDate.equals("")) {
                    if (isCheques) {
                        // The task is null until the first load, and a running or empty previous
                        // task stops another page from being requested.
                        if (chequeTask != null && !chequeTask.loading && !chequeTask.noData) {
                            page += 1;
                            // Scroll pages clear the pull-to-refresh flag so only the reload
                            // itself carries it.
                            pendingReload = false;
                            load(true);
                        }
                    } else if (isPos) {
                        if (posTask != null && !posTask.executing && !posTask.noData) {
                            page += 1;
                            pendingReload = false;
                            load(true);
                        }
                    } else if (inwardTask != null && !inwardTask.taskRunning && !inwardTask.noData) {
                        page += 1;
                        pendingReload = false;
                        load(true);
                    }
                }
            }
        });
    }

    /**
     * Runs the task of this page's kind for the current range and page.
     */
    private void load(boolean more) {
        if (isCheques) {
            chequeTask = new StatementTask2(getActivity(), rootView, startDate, endDate, routine, pendingReload, showLoading, account, progressBar, page, more, fullRange);
            chequeTask.execute();
        } else if (isPos) {
            posTask = new AccountStatementTask(getActivity(), rootView, startDate, endDate, routine, pendingReload, showLoading, account, progressBar, page, more, fullRange);
            posTask.execute();
        } else {
            inwardTask = new AccountStatementTask2(getActivity(), rootView, startDate, endDate, routine, pendingReload, showLoading, account, progressBar, page, more, inward, fullRange);
            inwardTask.execute();
        }
    }

    /**
     * Keeps the range and loads its first page.
     */
    public void loadStatements(String startDate, String endDate, boolean fullRange, boolean inward, boolean cheques) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.fullRange = fullRange;
        // On a POS page inward is left as it came from the arguments; only AccountStatementTask2
        // reads it.
        if (!isPos) this.inward = inward;
        // Can only switch cheques on: once true, every later load of this fragment goes to
        // StatementTask2.
        if (cheques) isCheques = true;
        refresh();
    }

    public void loadRange(String startDate, String endDate, boolean fullRange, boolean inward, boolean cheques) {
        loadStatements(startDate, endDate, fullRange, inward, cheques);
    }

    public void loadDateRangeStatements(String startDate, String endDate, boolean fullRange, boolean inward, boolean cheques) {
        loadStatements(startDate, endDate, fullRange, inward, cheques);
    }

    /**
     * Reloads the first page of the range; before a range is set the list stays empty.
     */
    public void refresh() {
        page = 1;
        // The range is stored before this check, so a range handed over before onCreateView is
        // kept and loaded by the refresh that onCreateView calls.
        if (rootView == null || startDate.equals("")) {
            if (swipeRefresh != null) swipeRefresh.setRefreshing(false);
            return;
        }
        load(false);
    }

    @Override public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        if (getArguments() != null) {
            // The casts unbox the stored values and throw if a key is missing, so the fragment
            // must be built through newInstance.
            routine = (int) getArguments().get("routine_args_stat");
            account = (AccountBean) getArguments().get("acc_data");
            isPos = (Boolean) getArguments().get("isPOS");
            inward = (Boolean) getArguments().get("isInward");
            isCheques = (Boolean) getArguments().get("isCheques");
        }
    }

    /**
     * Inflates a new view on every call, unlike the other statement fragments, and refreshes so a
     * range set earlier loads into it.
     */
    @Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_statements_list, container, false);
        initViews();
        refresh();
        return rootView;
    }
}
