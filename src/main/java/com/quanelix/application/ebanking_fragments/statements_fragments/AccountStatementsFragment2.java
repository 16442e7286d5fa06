/*
 * Shows one account's statement list for a date range and keeps it refreshable, sortable and
 * paged. The isTda argument picks one of two fetch tasks: StatementTask for TDA accounts,
 * AccountStatementTask3 otherwise. newInstance stores the arguments, onCreate copies them into
 * fields, and onCreateView inflates the view and calls loadStatements with empty dates, which only
 * sets up the sort icon. A non-empty date pair passed to loadStatements starts the first fetch and
 * attaches the swipe and scroll listeners. Those listeners and the sort click share page,
 * reloadRequested and sortDescending, and each action replaces accountTask or tdaTask with a new
 * task.
 */
package com.quanelix.application.ebanking_fragments.statements_fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quanelix.application.R;
import com.quanelix.application.ebanking_asyncs.AccountStatementTask3;
import com.quanelix.application.ebanking_asyncs.StatementTask;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.common.beans.AccountBean;

public class AccountStatementsFragment2 extends Fragment {

    /**
     * Shared by getInstance and newInstance, so both hand out the same fragment object until this
     * field is cleared.
     */
    public static AccountStatementsFragment2 instance = null;
    View rootView;
    /**
     * Passed to every task: sort and swipe set it true to rebuild from page 1, and paging sets it
     * false to append.
     */
    private boolean reloadRequested = false;
    /**
     * One-based page sent to the next task: sort, swipe and each dated load reset it to 1, and
     * scrolling near the end adds 1.
     */
    int page = 1;
    boolean isTda = false;
    AccountBean account;
    StatementTask tdaTask;
    AccountStatementTask3 accountTask;
    ListView listView;
    ProgressBar progressBar;
    String cardTitle;
    boolean fromLoan;

    SwipeRefreshLayout swipeRefresh;
    boolean sortDescending;
    ImageView sortIcon;

    /**
     * Creates the fragment without arguments, so onCreate skips its reads and account stays null
     * and isTda false unless newInstance set arguments earlier.
     */
    public static AccountStatementsFragment2 getInstance() {
        if (instance == null) {
            instance = new AccountStatementsFragment2();
        }
        return instance;
    }

    boolean reverseOrder;

    /**
     * Reuses the shared instance when one exists, so calling this again replaces the arguments of
     * the same fragment instead of creating a new one. The reverseOrder value is stored under
     * "fromHome", and onCreate reads it back into the field reverseOrder.
     */
    public static AccountStatementsFragment2 newInstance(AccountBean account, boolean isTDA, String cardsTitle, boolean fromLoan, boolean reverseOrder) {
        if (instance == null) {
            instance = new AccountStatementsFragment2();
        }
        Bundle args = new Bundle();
        args.putSerializable("accountBean", account);
        args.putBoolean("isTDA", isTDA);
        args.putString("card_title", cardsTitle);
        args.putBoolean("fromLoan", fromLoan);
        args.putBoolean("fromHome", reverseOrder);
        instance.setArguments(args);
        return instance;
    }

    /**
     * Needs rootView, so it can only run after onCreateView. Each call rebuilds the listeners, and
     * the closures keep this call's fromDate and toDate for later sort, swipe and paging requests.
     */
    public void loadStatements(String fromDate, String toDate) {
        progressBar = rootView.findViewById(R.id.progress_bar);
        sortIcon = rootView.findViewById(R.id.sort_icon);
        // Every call resets the sort to ascending and shows the matching icon, even when no fetch
        // follows.
        sortDescending = false;
        sortIcon.setImageDrawable(getActivity().getDrawable(R.drawable.sort_icon));
        sortIcon.setVisibility(View.VISIBLE);
        sortIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sortDescending) {
                    sortDescending = false;
                    sortIcon.setImageDrawable(getActivity().getDrawable(R.drawable.sort_icon));
                } else {
                    sortDescending = true;
                    sortIcon.setImageDrawable(getActivity().getDrawable(R.drawable.sort_icon_desc));
                }
                // A sort change restarts at page 1 with the new direction and the dates captured
                // by this call, which are empty when the call came from onCreateView.
                reloadRequested = true;
                page = 1;
                if (!isTda) {
                    accountTask = new AccountStatementTask3(getActivity(), rootView, account, fromDate, toDate, reloadRequested, page, cardTitle, fromLoan, sortDescending);
                    accountTask.execute();
                } else {
                    // The TDA task takes the progress bar and reverseOrder, while the account task
                    // takes fromLoan instead.
                    tdaTask = new StatementTask(getActivity(), rootView, account, fromDate, toDate, reloadRequested, progressBar, page, cardTitle, reverseOrder, sortDescending);
                    tdaTask.execute();
                }
            }
        });
        if (fromDate != null && !fromDate.equals("") && toDate != null && !toDate.equals("")) {
            listView = (ListView) rootView.findViewById(R.id.list);
            swipeRefresh = rootView.findViewById(R.id.swipe_refresh);
            swipeRefresh.setRefreshing(true);
            // reloadRequested is not reset here, so a new date range is sent with whatever the
            // last sort, swipe or page load left (false before any of them).
            page = 1;
            if (!isTda) {
                accountTask = new AccountStatementTask3(getActivity(), rootView, account, fromDate, toDate, reloadRequested, page, cardTitle, fromLoan, sortDescending);
                accountTask.execute();
            } else {
                tdaTask = new StatementTask(getActivity(), rootView, account, fromDate, toDate, reloadRequested, progressBar, page, cardTitle, reverseOrder, sortDescending);
                tdaTask.execute();
            }

            // setup refresh listener. triggers new data loading.
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override public void onRefresh() {
                    reloadRequested = true;
                    page = 1;
                    if (!isTda) {
                        accountTask = new AccountStatementTask3(getActivity(), rootView, account, fromDate, toDate, reloadRequested, page, cardTitle, fromLoan, sortDescending);
                        // Swipe sets refresh to false here and offline to false below, while
                        // paging sets both to true.
                        accountTask.refresh = false;
                        accountTask.execute();
                    } else {
                        tdaTask = new StatementTask(getActivity(), rootView, account, fromDate, toDate, reloadRequested, progressBar, page, cardTitle, reverseOrder, sortDescending);
                        tdaTask.offline = false;
                        tdaTask.execute();
                    }
                }
            });
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
                {
                    // near the end of the list: load the next page
                    if(firstVisibleItem + 1 + visibleItemCount > totalItemCount ){
                        if (AppUtils.isNetworkAvailable(getActivity())) {
                            if (!isTda) {
                                // A new page waits until the current task is not loading and its
                                // hasAmounts flag is false. Each page replaces accountTask, so the
                                // next scroll checks the newest task.
                                if (!accountTask.loading && !accountTask.hasAmounts) {
                                    reloadRequested = false;
                                    page++;
                                    accountTask = new AccountStatementTask3(getActivity(), rootView, account, fromDate, toDate, reloadRequested, page, cardTitle, fromLoan, sortDescending);
                                    accountTask.refresh = true;
                                    accountTask.execute();
                                }
                            } else {
                                if (!tdaTask.loading && !tdaTask.noData) {
                                    page++;
                                    reloadRequested = false;
                                    // This local lookup hides the field of the same name for this
                                    // request only.
                                    ProgressBar progressBar = (rootView.findViewById(R.id.progress_bar));
                                    tdaTask = new StatementTask(getActivity(), rootView, account, fromDate, toDate, reloadRequested, progressBar, page, cardTitle, reverseOrder, sortDescending);
                                    tdaTask.offline = true;
                                    tdaTask.execute();

                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * The isTDA and fromLoan values are unboxed, so they must be present; newInstance always
     * writes them. fromHome is read with a default of false.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            account = (AccountBean) getArguments().get("accountBean");
            isTda = (boolean) getArguments().get("isTDA");
            cardTitle = (String) getArguments().get("card_title");
            fromLoan = (boolean) getArguments().get("fromLoan");
            reverseOrder = getArguments().getBoolean("fromHome", false);
        }
    }

    @Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.card_transactions_layout, container, false);
        // With empty dates the date check in loadStatements fails, so nothing is fetched until a
        // later call supplies a range.
        loadStatements("", "");
        return rootView;
    }
}
