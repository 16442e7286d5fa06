/*
 * Shows an account's statement transactions in a list, fetched by one of two background tasks:
 * AccountStatementTask3 when the isTDA argument is false and StatementTask when it is true. The
 * first page loads once the fragment becomes visible to the user. Pull-to-refresh, the filter icon
 * and loadPreviousMonth each build a fresh task for page 1. Scrolling to the list end builds a
 * task for the next page using the stored fromDate and toDate, but only when the previous task's
 * flags allow it. All these paths share the loaded, isLoading, page and filterActive fields and
 * the two task references, and initViews must run first because it binds the views and creates the
 * initial task objects.
 */
package com.quanelix.application.ebanking_fragments.statements_fragments;

import android.app.Activity;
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
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.common.beans.AccountBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AccountStatementFragment extends Fragment {

    /**
     * Holds the fragment most recently built by newInstance; each call to newInstance replaces it.
     */
    public static AccountStatementFragment instance;
    /**
     * Becomes true when the first visible load starts and is never reset, so setUserVisibleHint
     * loads at most once per instance; the scroll listener fetches further pages only after this
     * is true.
     */
    private boolean loaded = false;
    /**
     * Each task receives this value when it is constructed, so changing the field later has no
     * effect on a task already built: page-1 reloads from refresh, filter or loadPreviousMonth
     * pass true, and next-page fetches pass false.
     */
    private boolean isLoading = false;
    AccountBean accountBean;
    boolean isTda;
    View rootView;
    Activity activity;
    AccountStatementTask3 loanTask;
    StatementTask tdaTask;
    ListView listView;
    ProgressBar progressBar;
    SwipeRefreshLayout swipeRefresh;
    ImageView filterIcon;
    boolean filterActive;
    /**
     * Page numbers start at 1; every reload resets to 1, and each end-of-list fetch adds one
     * before building its task.
     */
    int page = 1;
    /**
     * fromDate and toDate are filled by initViews and loadPreviousMonth, but only the next-page
     * tasks built in onScroll receive them.
     */
    String fromDate = "";
    String toDate = "";
    String cardTitle;
    Boolean fromLoan;
    Boolean fromHome;

    /**
     * Stores the arguments under the keys that onCreate reads back; the two booleans are kept as
     * Boolean values in the bundle.
     */
    public static AccountStatementFragment newInstance(AccountBean bean, boolean isTda, String cardTitle, boolean fromLoan, boolean fromHome) {
        instance = new AccountStatementFragment();
        Bundle args = new Bundle();
        args.putSerializable("accountBean", bean);
        args.putBoolean("isTDA", isTda);
        args.putBoolean("fromLoan", fromLoan);
        args.putBoolean("fromHome", fromHome);
        args.putString("card_title", cardTitle);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            accountBean = (AccountBean) getArguments().get("accountBean");
            isTda = (Boolean) getArguments().get("isTDA");
            cardTitle = (String) getArguments().get("card_title");
            fromLoan = (Boolean) getArguments().get("fromLoan");
            fromHome = (Boolean) getArguments().get("fromHome");
        }
    }

    /**
     * Static accessor used by the scroll listener to check whether the first visible load has
     * started.
     */
    static boolean isLoaded(AccountStatementFragment self) {
        return self.loaded;
    }

    static boolean isLoading(AccountStatementFragment self) {
        return self.isLoading;
    }

    static void setLoading(AccountStatementFragment self, boolean isLoading) {
        self.isLoading = isLoading;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view re-creation, so inflation and initViews run once per
        // instance and later calls return the same view with its listeners intact.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_transactions, container, false);
            initViews();
        }
        return rootView;
    }

    /**
     * Shows the refresh spinner, computes the previous-month date strings, then starts a page-1
     * task of the right type; any exception is logged through HttpUtils.logError and otherwise
     * ignored.
     */
    public void loadPreviousMonth() {
        try {
            swipeRefresh.setRefreshing(true);
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            // The digits 01 are not pattern letters, so they are copied as literal text and the
            // result always names day one of the formatted month.
            SimpleDateFormat sdf2 = new SimpleDateFormat("01-MM-yyyy", Locale.US);
            // last day of the previous month
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MONTH, -1);
            // Example: on any day in March, add(-1) moves into February and the day is set to that
            // month's maximum (28 or 29), so fromDate becomes the last day of February and toDate
            // the first.
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            long date2 = calendar.getTimeInMillis();
            fromDate = sdf.format(calendar.getTimeInMillis());
            // The dd-MM-yyyy text is passed through AppUtils.reformatDateYmd, and any spaces are
            // removed from the result.
            fromDate = AppUtils.reformatDateYmd(fromDate).replace(" ", "");
            toDate = sdf2.format(date2);
            toDate = AppUtils.reformatDateYmd(toDate).replace(" ", "");
            isLoading = true;
            page = 1;
            if (!isTda) {
                // The page-1 task gets the "previous month" label and page 1 rather than fromDate
                // and toDate.
                loanTask = new AccountStatementTask3(activity, rootView, accountBean,
                        isLoading, "previous month", cardTitle, 1, fromLoan, filterActive);
                loanTask.execute();
            } else {
                tdaTask = new StatementTask(activity, rootView, accountBean,
                        isLoading, "previous month", progressBar, cardTitle, fromHome, filterActive);
                tdaTask.execute();
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    /**
     * Public entry point for a reload; it simply runs the previous-month load.
     */
    public void refreshStatements() {
        loadPreviousMonth();
    }

    public void initViews() {
        activity = getActivity();
        progressBar = rootView.findViewById(R.id.progress_bar);
        listView = rootView.findViewById(R.id.list);
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh);
        filterIcon = rootView.findViewById(R.id.filter_icon);
        // The filter starts off every time the views are initialised.
        filterActive = false;
        filterIcon.setVisibility(View.VISIBLE);
        filterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the flag and its icon, then reloads page 1 so the list reflects the new
                // filter state.
                if (filterActive) {
                    filterActive = false;
                    filterIcon.setImageDrawable(getActivity().getDrawable(R.drawable.ic_filter_off));
                } else {
                    filterActive = true;
                    filterIcon.setImageDrawable(getActivity().getDrawable(R.drawable.ic_filter_on));
                }
                isLoading = true;
                page = 1;
                if (!isTda) {
                    loanTask = new AccountStatementTask3(activity, rootView, accountBean,
                            isLoading, "previous month", cardTitle, 1, fromLoan, filterActive);
                    loanTask.execute();
                } else {
                    tdaTask = new StatementTask(activity, rootView, accountBean,
                            isLoading, "previous month", progressBar, cardTitle, fromHome, filterActive);
                    tdaTask.execute();
                }
            }
        });
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        SimpleDateFormat sdf2 = new SimpleDateFormat("01-MM-yyyy", Locale.US);
        // last day of the previous month
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        long date2 = calendar.getTimeInMillis();
        fromDate = sdf.format(calendar.getTimeInMillis());
        fromDate = AppUtils.reformatDateYmd(fromDate).replace(" ", "");
        toDate = sdf2.format(date2);
        toDate = AppUtils.reformatDateYmd(toDate).replace(" ", "");
        // These tasks are constructed but not executed, so the scroll listener can read loanTask
        // or tdaTask flags before the first visible load replaces them.
        if (!isTda) {
            loanTask = new AccountStatementTask3(activity, rootView, accountBean,
                    isLoading, "previous month", cardTitle, 1, fromLoan, filterActive);
        } else {
            tdaTask = new StatementTask(activity, rootView, accountBean,
                    isLoading, "previous month", progressBar, cardTitle, fromHome, filterActive);
        }
        // Pull-to-refresh discards the current paging and restarts from page 1 with the current
        // filter flag.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isLoading = true;
                page = 1;
                if (!isTda) {
                    loanTask = new AccountStatementTask3(activity, rootView, accountBean,
                            isLoading, "previous month", cardTitle, 1, fromLoan, filterActive);
                    loanTask.execute();
                } else {
                    tdaTask = new StatementTask(activity, rootView, accountBean,
                            isLoading, "previous month", progressBar, cardTitle, fromHome, filterActive);
                    tdaTask.execute();
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView v, int scrollState) {
            }

            // Fires when the last row is nearly in view and the network is up. Example: with 20
            // rows, first visible 12 and 8 visible, 12+1+8=21 is greater than 20, so a fetch may
            // start; with first visible 10 the sum is 19 and nothing happens.
            @Override
            public void onScroll(AbsListView scrollView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // load the next page once the end of the list is reached
                if ((firstVisibleItem + 1 + visibleItemCount) > totalItemCount
                        && AppUtils.isNetworkAvailable(activity) && isLoaded(AccountStatementFragment.this)) {
                    if (!isTda) {
                        // A new page starts only when the current task is not loading and its
                        // hasAmounts flag is false, so repeated scroll events at the end do not
                        // stack requests while one is running.
                        if (!loanTask.loading && !loanTask.hasAmounts) {
                            page++;
                            isLoading = false;
                            loanTask = new AccountStatementTask3(activity, rootView, accountBean
                                    , fromDate, toDate, isLoading, page, cardTitle, fromLoan, filterActive);
                            // refresh is set before execute, so the task already has it when it
                            // starts.
                            loanTask.refresh = true;
                            loanTask.execute();
                        }
                    } else {
                        // Same gate for StatementTask, using its loading and noData flags.
                        if (!tdaTask.loading && !tdaTask.noData) {

                            page++;
                            isLoading = false;
                            ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
                            tdaTask = new StatementTask(activity, rootView, accountBean, fromDate,
                                    toDate, isLoading, progressBar, page, cardTitle, fromHome, filterActive);
                            // offline is set on the next-page StatementTask before it executes.
                            tdaTask.offline = true;
                            tdaTask.execute();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The load starts only the first time the fragment is both added and visible and marked
        // visible to the user; loaded is set before the task starts, so later hint changes skip
        // this block.
        if (isVisible() && isVisibleToUser && !loaded) {
            loaded = true;
            if (!isTda) {
                // Only this branch forces isLoading to false before building the task; the other
                // branch passes the current field value.
                isLoading = false;
                loanTask = new AccountStatementTask3(activity, rootView, accountBean, isLoading,
                        "previous month", cardTitle, 1, fromLoan, filterActive);
                loanTask.execute();
            } else {
                tdaTask = new StatementTask(activity, rootView, accountBean, isLoading,
                        "previous month", progressBar, cardTitle, fromHome, filterActive);
                tdaTask.execute();
            }
        }
    }
}
