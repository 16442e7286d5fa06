/*
 * Shows a paged statement list for one account from one of three sources fixed at creation:
 * cheques when isCheques is set, otherwise card POS entries when isPos is set, otherwise account
 * entries with the isInward choice. Every load, refresh, toggle or next-page request builds a new
 * task of the chosen type. Each task gets the shared pageNumber, the loading flag and the toggled
 * state, and is kept in that source's loader field. onCreateView rebuilds the view and its
 * listeners each time, and the first load starts only when loadStatements is called. Paging relies
 * on the latest task's own flags to avoid overlapping requests and to stop once no data is left.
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
import com.quanelix.application.ebanking_asyncs.AccountStatementTask;
import com.quanelix.application.ebanking_asyncs.AccountStatementTask2;
import com.quanelix.application.ebanking_asyncs.StatementTask2;
import com.quanelix.application.utils.AppConfig;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.common.beans.AccountBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class RoutineStatementsFragment extends Fragment {

    /**
     * Static reference replaced by each newInstance call.
     */
    public static RoutineStatementsFragment instance;
    int routineType;
    boolean isPos, isInward, isCheques;
    View rootView;
    ListView statementList;
    SwipeRefreshLayout refreshLayout;
    ProgressBar progressBar;
    /**
     * Only the loader that matches isCheques and isPos is ever assigned; the others stay null.
     */
    StatementTask2 chequesLoader;
    AccountStatementTask cardLoader;
    AccountStatementTask2 accountLoader;
    /**
     * autoLoad is never reassigned in this class, so every task gets true.
     */
    private boolean loading = false, autoLoad = true;
    int pageNumber = 1;
    String fromDate = "", toDate = "";
    AccountBean account;
    ImageView toggleImage;
    /**
     * Filter state passed to every task; reset to false whenever setupList runs.
     */
    boolean toggled;

    /**
     * The parameters travel as arguments under the keys onCreate reads back, with the account
     * stored as a Serializable value.
     */
    public static RoutineStatementsFragment newInstance(int routineType, AccountBean account,
                                                        boolean isPos, boolean isInward, boolean isCheques) {
        instance = new RoutineStatementsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("routine_args_stat", routineType);
        bundle.putSerializable("acc_data", account);
        bundle.putBoolean("isPOS", isPos);
        bundle.putBoolean("isInward", isInward);
        bundle.putBoolean("isCheques", isCheques);
        instance.setArguments(bundle);
        return instance;
    }

    private void setupList() {
        statementList = rootView.findViewById(R.id.statementList);
        refreshLayout = rootView.findViewById(R.id.pullToRefreshLayout);
        progressBar = rootView.findViewById(R.id.progressBar);
        toggleImage = rootView.findViewById(R.id.toggleImage);
        // The toggle starts hidden and untoggled each time the view is rebuilt.
        toggleImage.setVisibility(View.GONE);
        toggled = false;
        toggleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips toggled and swaps the icon (toggled true shows ic_toggle_false),
                // then reloads page 1 from the selected source with the new state.
                if (toggled) {
                    toggled = false;
                    toggleImage.setImageDrawable(getActivity().getDrawable(R.drawable.ic_toggle_true));
                } else {
                    toggled = true;
                    toggleImage.setImageDrawable(getActivity().getDrawable(R.drawable.ic_toggle_false));
                }
                setLoading(true);
                pageNumber = 1;
                if (!isCheques) {
                    if (isPos) {
                        cardLoader = new AccountStatementTask(getActivity(), rootView,
                                routineType, isLoading(), autoLoad, "this month", account, pageNumber, false, toggled);
                        cardLoader.execute();
                    } else {
                        accountLoader = new AccountStatementTask2(getActivity(), rootView,
                                routineType, isLoading(), autoLoad, "this month", account, pageNumber, false, isInward, toggled);
                        accountLoader.execute();
                    }
                } else {
                    chequesLoader = new StatementTask2(getActivity(), rootView,
                            routineType, isLoading(), autoLoad, "this month", account, pageNumber, false, toggled);
                    chequesLoader.execute();
                }
            }
        });

        // toDate becomes the date 2,628,000,000 ms (about 30.4 days) before now and fromDate
        // becomes today, both reformatted with spaces removed.
        Calendar toDate = Calendar.getInstance();
        SimpleDateFormat adf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        this.toDate = adf.format(toDate.getTimeInMillis() - 2628000000L);
        fromDate = adf.format(toDate.getTime());
        fromDate = AppUtils.reformatDateYmd(fromDate).replace(" ", "");
        this.toDate = AppUtils.reformatDateYmd(this.toDate).replace(" ", "");

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh marks loading true, resets to page 1 and repeats the toggle's source
                // choice with the current toggled state.
                setLoading(true);
                pageNumber = 1;
                if (!isCheques) {
                    if (isPos) {
                        cardLoader = new AccountStatementTask(getActivity(), rootView,
                                routineType, isLoading(), autoLoad, "this month", account, pageNumber, false, toggled);
                        cardLoader.execute();
                    } else {
                        accountLoader = new AccountStatementTask2(getActivity(), rootView,
                                routineType, isLoading(), autoLoad, "this month", account, pageNumber, false, isInward, toggled);
                        accountLoader.execute();
                    }
                } else {
                    chequesLoader = new StatementTask2(getActivity(), rootView,
                            routineType, isLoading(), autoLoad, "this month", account, pageNumber, false, toggled);
                    chequesLoader.execute();
                }
            }
        });
        statementList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Same end-of-list test as a last visible row that is the last item: first 5,
                // visible 5, total 10 passes, since 11 > 10; an empty list passes too.
                if (((firstVisibleItem + 1) + visibleItemCount) > totalItemCount) {
                    if (!AppUtils.isNetworkAvailable(getActivity())) {
                        return;
                    }
                    if (!isCheques) {
                        if (isPos) {
                            // A null loader means no first load has run, so no page is requested;
                            // a running task or one reporting no data also blocks paging, which
                            // keeps scroll events from stacking requests.
                            if (cardLoader == null || cardLoader.executing || cardLoader.noData) {
                                return;
                            }
                            // pageNumber advances only after the checks pass, so a blocked scroll
                            // skips no page. Next-page tasks get true as the ninth argument,
                            // loading false, and their mode flag set (listMode here, loadMore and
                            // chequeMode for the other sources).
                            pageNumber++;
                            setLoading(false);
                            cardLoader = new AccountStatementTask(getActivity(), rootView, routineType, isLoading(), autoLoad, "this month", account, pageNumber, true, toggled);
                            cardLoader.listMode = true;
                            cardLoader.execute();
                        } else {
                            // The account and cheque sources also stop paging while the demo session
                            // flag is set; the POS source does not check it.
                            if (accountLoader == null || accountLoader.taskRunning || accountLoader.noData || AppConfig.demoSession) {
                                return;
                            }
                            pageNumber++;
                            setLoading(false);
                            accountLoader = new AccountStatementTask2(getActivity(), rootView, routineType, isLoading(), autoLoad, "this month", account, pageNumber, true, isInward, toggled);
                            accountLoader.loadMore = true;
                            accountLoader.execute();
                        }
                    } else {
                        // For cheques, the task's loading flag serves as the busy check.
                        if (chequesLoader == null || chequesLoader.loading || chequesLoader.noData || AppConfig.demoSession) {
                            return;
                        }
                        pageNumber++;
                        setLoading(false);
                        chequesLoader = new StatementTask2(getActivity(), rootView, routineType, isLoading(), autoLoad, "this month", account, pageNumber, true, toggled);
                        chequesLoader.chequeMode = true;
                        chequesLoader.execute();
                    }
                }
            }
        });
    }

    /**
     * Public entry point for the first load, not called within this class; it uses pageNumber and
     * loading as they stand, so it starts at page 1 only if no paging has advanced them.
     */
    public void loadStatements() {
        if (!isCheques) {
            if (isPos) {
                cardLoader = new AccountStatementTask(getActivity(), rootView,
                        routineType, loading, autoLoad, "this month", account, pageNumber, false, toggled);
                cardLoader.execute();
            } else {
                accountLoader = new AccountStatementTask2(getActivity(), rootView,
                        routineType, loading, autoLoad, "this month", account, pageNumber, false, isInward, toggled);
                accountLoader.execute();
            }
        } else {
            chequesLoader = new StatementTask2(getActivity(), rootView,
                    routineType, loading, autoLoad, "this month", account, pageNumber, false, toggled);
            chequesLoader.execute();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The keys must match those written in newInstance; the casts unbox the stored int and
            // boolean values.
            routineType = (int) getArguments().get("routine_args_stat");
            account = (AccountBean) getArguments().get("acc_data");
            isPos = (boolean) getArguments().get("isPOS");
            isInward = (boolean) getArguments().get("isInward");
            isCheques = (boolean) getArguments().get("isCheques");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each call builds a new view and new listeners, so toggled resets to false while
        // pageNumber keeps its value.
        rootView = inflater.inflate(R.layout.fragment_account_statements, container, false);
        setupList();
        return rootView;
    }

    private boolean isLoading() {
        return loading;
    }

    private void setLoading(boolean load) {
        loading = load;
    }
}
