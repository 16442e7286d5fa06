/*
 * Shows one of three statement kinds for an account: cheques, POS or inward, chosen from flags in
 * the arguments. Each kind has its own task class and field. onCreateView only wires the views.
 * The first page is fetched from setUserVisibleHint, and only when the fragment is already visible
 * and told it is shown to the user. Sorting, swiping and scrolling each build a new task of the
 * chosen kind and share page, pendingReload and sortDescending. Paging also needs visibleLoaded, a
 * non-null task and that task's own busy and noData flags. Every task receives the label "previous
 * month".
 */
package com.quanelix.application.ebanking_fragments.statements_fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quanelix.application.R;
import com.quanelix.application.ebanking_asyncs.AccountStatementTask;
import com.quanelix.application.ebanking_asyncs.AccountStatementTask2;
import com.quanelix.application.ebanking_asyncs.StatementTask2;
import com.quanelix.application.utils.AppConfig;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.common.beans.AccountBean;

public class TypedStatementsFragment extends Fragment {

    /**
     * Each newInstance call replaces the shared instance with a new fragment.
     */
    public static TypedStatementsFragment instance = null;
    int routine;
    AccountBean account;
    View rootView;
    AccountStatementTask2 inwardTask;
    AccountStatementTask posTask;
    StatementTask2 chequeTask;
    ListView listView;
    /**
     * isCheques takes precedence, and only when it is false does isPos choose between the POS task
     * and the inward task. inward is passed only to the inward task.
     */
    boolean isPos, inward, isCheques;
    /**
     * True for sort and swipe, which restart from page 1, and false for paging and for the first
     * POS load.
     */
    private boolean pendingReload = false;
    /**
     * Never changed in this class, so every task receives true.
     */
    private boolean showLoading = true;
    /**
     * One-based page shared by all three kinds: sort and swipe reset it to 1, and each
     * scroll-triggered load adds 1.
     */
    int page = 1;

    SwipeRefreshLayout swipeRefresh;
    boolean sortDescending;
    ImageView sortIcon;

    public static TypedStatementsFragment newInstance(int routine, AccountBean account, boolean isPos, boolean inward, boolean isCheques) {
        instance = new TypedStatementsFragment();
        Bundle args = new Bundle();
        args.putInt("routine_args_stat", routine);
        args.putSerializable("acc_data", account);
        args.putBoolean("isPOS", isPos);
        args.putBoolean("isInward", inward);
        args.putBoolean("isCheques", isCheques);
        instance.setArguments(args);
        return instance;
    }

    private void initViews() {
        listView = (ListView) rootView.findViewById(R.id.statementList);
        swipeRefresh = rootView.findViewById(R.id.pullToRefreshLayout);
        sortIcon = rootView.findViewById(R.id.sort_icon);
        // Hidden here, and nothing in this class makes it visible, so the sort listener below runs
        // only if the icon is shown elsewhere.
        sortIcon.setVisibility(View.GONE);
        sortDescending = false;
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
                pendingReload = true;
                page = 1;
                // The same three-way choice (cheques, then POS, then inward) is repeated in swipe,
                // scroll, reload and the first load.
                if (!isCheques) {
                    if (isPos) {
                        // The boolean after page is false for first-page requests and true for the
                        // appended pages built in the scroll listener.
                        posTask = new AccountStatementTask(getActivity(), rootView, routine, pendingReload, showLoading, "previous month", account, page, false, sortDescending);
                        posTask.execute();
                    } else {
                        inwardTask = new AccountStatementTask2(getActivity(), rootView, routine, pendingReload, showLoading, "previous month", account, page, false, inward, sortDescending);
                        inwardTask.execute();
                    }
                } else {
                    chequeTask = new StatementTask2(getActivity(), rootView, routine, pendingReload, showLoading, "previous month", account, page, false, sortDescending);
                    chequeTask.execute();
                }
            }
        });

        // setup refresh listener. triggers new data loading.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pendingReload = true;
                page = 1;
                if (!isCheques) {
                    if (isPos) {
                        posTask = new AccountStatementTask(getActivity(), rootView, routine, pendingReload, showLoading, "previous month", account, page, false, sortDescending);
                        posTask.execute();
                    } else {
                        inwardTask = new AccountStatementTask2(getActivity(), rootView, routine, pendingReload, showLoading, "previous month", account, page, false, inward, sortDescending);
                        inwardTask.execute();
                    }
                } else {
                    chequeTask = new StatementTask2(getActivity(), rootView, routine, pendingReload, showLoading, "previous month", account, page, false, sortDescending);
                    chequeTask.execute();
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // near the end of the list: load the next page
                if (firstVisibleItem + 1 + visibleItemCount > totalItemCount) {
                    // visibleLoaded holds back paging until the first visible load has been
                    // started.
                    if (AppUtils.isNetworkAvailable(getActivity()) && visibleLoaded) {
                        if (!isCheques) {
                            if (isPos) {
                                // Only the chosen kind's task field is ever assigned, and only
                                // after a load has started, so the other two stay null.
                                if (posTask != null) {
                                    // Each task class exposes its busy flag under a different
                                    // name: executing for POS, taskRunning for inward, loading for
                                    // cheques.
                                    if (!posTask.executing && !posTask.noData) {
                                        page += 1;
                                        pendingReload = false;
                                        posTask = new AccountStatementTask(getActivity(), rootView, routine, pendingReload, showLoading, "previous month", account, page, true, sortDescending);
                                        // listMode, loadMore and chequeMode are set to true only
                                        // on tasks created for a following page.
                                        posTask.listMode = true;
                                        posTask.execute();
                                    }
                                }
                            } else {
                                if (inwardTask != null) {
                                    if (!inwardTask.taskRunning && !inwardTask.noData) {
                                        // Inward and cheque paging is skipped while
                                        // AppConfig.demoSession is true. POS paging does not
                                        // check this flag.
                                        if (!AppConfig.demoSession) {
                                            page += 1;
                                            pendingReload = false;
                                            inwardTask = new AccountStatementTask2(getActivity(), rootView, routine, pendingReload, showLoading, "previous month", account, page, true, inward, sortDescending);
                                            inwardTask.loadMore = true;
                                            inwardTask.execute();
                                        }
                                    }
                                }
                            }
                        } else {
                            if (chequeTask != null) {
                                if (!chequeTask.loading && !chequeTask.noData) {
                                    if (!AppConfig.demoSession) {
                                        page += 1;
                                        pendingReload = false;
                                        chequeTask = new StatementTask2(getActivity(), rootView, routine, pendingReload, showLoading, "previous month", account, page, true, sortDescending);
                                        chequeTask.chequeMode = true;
                                        chequeTask.execute();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Reuses the current page and pendingReload without resetting them, so after paging to page 3
     * this requests page 3 again.
     */
    public void reload()
    {
        if (!isCheques) {
            if (isPos) {
                posTask = new AccountStatementTask(getActivity(), rootView, routine, pendingReload, showLoading, "previous month", account, page, false, sortDescending);
                posTask.execute();
            }  else {
                inwardTask = new AccountStatementTask2(getActivity(), rootView, routine, pendingReload, showLoading, "previous month", account, page, false, inward, sortDescending);
                inwardTask.execute();
            }
        } else {
            chequeTask = new StatementTask2(getActivity(), rootView, routine, pendingReload, showLoading, "previous month", account, page, false, sortDescending);
            chequeTask.execute();
        }
    }

    /**
     * The three flags are unboxed from Boolean, so their keys must be present; newInstance always
     * writes all of them.
     */
    @Override public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            routine = (int) getArguments().get("routine_args_stat");
            account = (AccountBean) getArguments().get("acc_data");
            isPos = (Boolean) getArguments().get("isPOS");
            inward = (Boolean) getArguments().get("isInward");
            isCheques = (Boolean) getArguments().get("isCheques");
        }
    }

    @Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // A fresh view is inflated every time, and initViews attaches new listeners to it. No data
        // is loaded here.
        rootView = inflater.inflate(2131493080, container, false);

        initViews();
        return rootView;
    }

    /**
     * Set by the first visible load and never cleared in this class, so later visibility changes
     * do not load again.
     */
    private boolean visibleLoaded = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible is false until the view is attached. A hint that arrives earlier is ignored
        // here, and onCreateView does not load, so the first load waits for a later hint.
        if (this.isVisible()) {
            // we check that the fragment is becoming visible
            if (isVisibleToUser && !visibleLoaded) {
                visibleLoaded = true;
                if (!isCheques) {
                    if (isPos) {
                        // Only the POS branch resets pendingReload; the inward and cheque branches
                        // pass its current value, which is false until a sort or swipe sets it.
                        pendingReload = false;
                        // The first load always asks for page 1 directly, whatever the page field
                        // holds.
                        posTask = new AccountStatementTask(getActivity(), rootView, routine, pendingReload, showLoading, "previous month", account, 1, false, sortDescending);
                        posTask.execute();
                    }  else {
                        inwardTask = new AccountStatementTask2(getActivity(), rootView, routine, pendingReload, showLoading, "previous month", account, 1, false, inward, sortDescending);
                        inwardTask.execute();
                    }
                } else {
                    chequeTask = new StatementTask2(getActivity(), rootView, routine, pendingReload, showLoading, "previous month", account, 1, false, sortDescending);
                    chequeTask.execute();
                }
            }
        }
    }
}
