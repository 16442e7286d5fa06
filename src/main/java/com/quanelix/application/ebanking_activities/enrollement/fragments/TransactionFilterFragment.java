/*
 * Shows spending statistics filtered by category and by a range of months. onCreateView chooses
 * the default range from the enrollment date and calls loadTransactions, which fetches the
 * category list with CategoriesLoadTask. On success, that list gets an "All Categories" entry at
 * the front, the category popup is wired, and reloadTransactions runs StatisticsLoadTask, whose
 * result fills ExpenseCategoryAdapter. Both callbacks answer a "401" error by refreshing the token
 * once and retrying, using the shared retryAttempted flag. Category picks arrive through
 * onCategorySelected, and a swipe-refresh forces a reload with the current filter.
 */
package com.quanelix.application.ebanking_activities.enrollement.fragments;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quanelix.application.R;
import com.quanelix.application.adapters.ExpenseCategoryAdapter;
import com.quanelix.application.adapters.ExpensePopupAdapter;
import com.quanelix.application.beans.CategoryOption;
import com.quanelix.application.beans.Counter;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.ebanking_activities.enrollement.asyncs.CategoriesLoadTask;
import com.quanelix.application.ebanking_activities.enrollement.asyncs.StatisticsLoadTask;
import com.quanelix.application.utils.UserPreferences;

import java.util.ArrayList;
import java.util.Calendar;

public class TransactionFilterFragment extends Fragment {
    View rootView;
    RelativeLayout headerLayout;
    Activity activity;
    Spinner categorySpinner;
    RecyclerView transactionsList;
    SwipeRefreshLayout refreshLayout;
    StatisticsLoadTask.StatisticsCallback transactionsCallback;
    CategoriesLoadTask.CategoriesCallback categoriesCallback;
    RelativeLayout loadingOverlay;
    Spinner periodSpinner;
    /**
     * Set after a token refresh triggers a retry, so a second "401" shows the dialog instead of
     * refreshing again; it is cleared on a statistics success and on any non-401 error.
     */
    boolean retryAttempted = false;
    CategoriesLoadTask categoriesTask;
    StatisticsLoadTask transactionsTask;
    /**
     * "All Categories" means no category filter; lastCategory, fromDate and toDate record the
     * filter of the last started statistics load, and reloadTransactions compares against them.
     */
    String selectedCategory = "", lastCategory = "";
    String periodLabel = "", fromDate = "", toDate = "";
    RelativeLayout filterAnchor, categoryButton;
    TextView categoryLabel;
    View categoryArrow;
    /**
     * Lets the first reload whose filter equals the recorded one still run once.
     */
    boolean filterApplied = false;

    public TransactionFilterFragment() {
    }

    /**
     * Shows the refresh spinner and replaces any earlier categories task; statistics are only
     * requested later, from the categories result.
     */
    public void loadTransactions() {
        refreshLayout.setRefreshing(true);
        if (categoriesTask != null)
            categoriesTask.cancel(true);
        categoriesTask = new CategoriesLoadTask(activity, false, categoriesCallback);
        categoriesTask.execute();
    }

    /**
     * A refresh always reloads. Otherwise a reload happens when the category or either date
     * differs from the recorded filter, or once while filterApplied is false; any other call just
     * stops the spinner. For example, the first call from the categories result finds an equal
     * filter with filterApplied false, so it loads and sets the flag, and picking "All Categories"
     * again afterwards loads nothing.
     */
    public void reloadTransactions(String category, String fromDate, String toDate, String periodLabel, boolean fromRefresh) {
        if (!refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(true);
        // The label is stored before the load decision, so even a skipped load changes the label
        // the next adapter uses.
        this.periodLabel = periodLabel;
        if (!fromRefresh) {
            if (!lastCategory.equals(category) || !this.fromDate.equals(fromDate) || !this.toDate.equals(toDate)) {
                // Every caller in this class passes selectedCategory as category, so this records
                // the filter being loaded.
                this.lastCategory = selectedCategory;
                this.fromDate = fromDate;
                this.toDate = toDate;
                if (transactionsTask != null)
                    transactionsTask.cancel(true);
                transactionsTask = new StatisticsLoadTask(activity, category, fromDate, toDate, loadingOverlay, false, transactionsCallback);
                transactionsTask.execute();
            } else if (!filterApplied) {
                filterApplied = true;
                this.lastCategory = selectedCategory;
                this.fromDate = fromDate;
                this.toDate = toDate;
                if (transactionsTask != null)
                    transactionsTask.cancel(true);
                transactionsTask = new StatisticsLoadTask(activity, category, fromDate, toDate, loadingOverlay, false, transactionsCallback);
                transactionsTask.execute();
            } else {
                refreshLayout.setRefreshing(false);
            }
        } else {
            this.lastCategory = selectedCategory;
            this.fromDate = fromDate;
            this.toDate = toDate;
            if (transactionsTask != null)
                transactionsTask.cancel(true);
            transactionsTask = new StatisticsLoadTask(activity, category, fromDate, toDate, loadingOverlay, false, transactionsCallback);
            transactionsTask.execute();
        }
    }

    /**
     * Position 0 is the "All Categories" entry added in the categories result; any other position
     * filters by that option's id and shows its name.
     */
    public void onCategorySelected(int position, ArrayList<CategoryOption> categories) {
        if (position != 0) {
            selectedCategory = categories.get(position).getId();
            categoryLabel.setText(categories.get(position).getName());
        } else {
            selectedCategory = "All Categories";
            categoryLabel.setText("All Categories");
        }
        // measure(0,0) measures the label with unspecified bounds, and the arrow is made 80 pixels
        // wider than the text, so a 200-pixel label gives a 280-pixel arrow.
        categoryLabel.measure(0,0);
        int imageWidth = categoryLabel.getMeasuredWidth();
        categoryArrow.getLayoutParams().width = imageWidth+80;
        categoryArrow.requestLayout();
        // The dates passed are the current fields, so only a change of category can make the
        // filter differ.
        this.reloadTransactions(selectedCategory, this.fromDate, this.toDate, this.periodLabel, false);

    }

    /**
     * Sets both ends to the previous month as "year-month", with the month not zero-padded;
     * Calendar.add rolls the year back, so a current month of 1 gives the previous year and month
     * 12.
     */
    public void setLastMonthRange() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -1); // months starts at 0
        int lastMonth = cal.get(Calendar.MONTH);
        int lastMonthYear = cal.get(Calendar.YEAR);
        this.fromDate = this.toDate = lastMonthYear + "-" + (lastMonth + 1);
        cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -2); // months starts at 0
        lastMonth = cal.get(Calendar.MONTH);
        lastMonthYear = cal.get(Calendar.YEAR);
        this.fromDate = this.toDate;
        this.periodLabel = "Last Month ";
    }

    /**
     * toDate is the previous month and fromDate is three months back, so a current month of 7
     * gives months 4 through 6.
     */
    public void setLastThreeMonthsRange() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -1); // months starts at 0
        int lastMonth = cal.get(Calendar.MONTH);
        int lastMonthYear = cal.get(Calendar.YEAR);
        this.toDate = lastMonthYear + "-" + (lastMonth + 1);
        cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -3); // months starts at 0
        lastMonth = cal.get(Calendar.MONTH);
        lastMonthYear = cal.get(Calendar.YEAR);
        this.fromDate = lastMonthYear + "-" + (lastMonth + 1);
        this.periodLabel = "Last 3 Months ";
    }

    /**
     * Same pattern over six months: a current month of 7 gives months 1 through 6.
     */
    public void setLastSixMonthsRange() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -1); // months starts at 0
        int lastMonth = cal.get(Calendar.MONTH);
        int lastMonthYear = cal.get(Calendar.YEAR);
        this.toDate = lastMonthYear + "-" + (lastMonth + 1);
        cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -6); // months starts at 0
        lastMonth = cal.get(Calendar.MONTH);
        lastMonthYear = cal.get(Calendar.YEAR);
        this.fromDate = lastMonthYear + "-" + (lastMonth + 1);
        this.periodLabel = "Last 6 Months ";
    }


    /**
     * Picks the widest range the enrollment date allows. It uses six months when
     * daysBetweenWithFormat from the enrollment date to the day six months ago is not negative.
     * Failing that, it uses three months when the same test passes against three months ago, and
     * otherwise the last month.
     */
    public void setDefaultDateRange() {

        String todayDate, enrollDate;
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -6); // months starts at 0
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);
        int day = cal.get(Calendar.DATE);
        todayDate = year + "-" + (month + 1) + "-" + day;
        UserPreferences mPref = UserPreferences.getInstance(activity);
        enrollDate = mPref.getEnrollmentDate();
        // The stored enrollment date is a full timestamp with milliseconds and zone, cut down to
        // the day so it compares in the same format.
        enrollDate = AppUtils.reformatDateLocal(enrollDate, "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd");
        if (AppUtils.daysBetweenWithFormat(enrollDate, todayDate, "yyyy-MM-dd") >= 0) {
            this.setLastSixMonthsRange();
        } else {
            Calendar calTemp = Calendar.getInstance();
            calTemp.add(Calendar.MONTH, -3); // months starts at 0
            int pastMonth = calTemp.get(Calendar.MONTH);
            int pastYear = calTemp.get(Calendar.YEAR);
            int pastDay = calTemp.get(Calendar.DATE);
            String threeMonth = pastYear + "-" + (pastMonth + 1) + "-" + pastDay;
            if (AppUtils.daysBetweenWithFormat(enrollDate, threeMonth, "yyyy-MM-dd") >= 0) {
                this.setLastThreeMonthsRange();
            } else
                this.setLastMonthRange();
        }
    }

    /**
     * Builds a new popup over the given options on each call and drops it down below filterAnchor.
     */
    public void showCategoryPopup(ArrayList<CategoryOption> categories) {
        PopupWindow popupWindow = new PopupWindow(this.activity);
        LayoutInflater layoutInflater = (LayoutInflater) this.activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View customView = layoutInflater.inflate(R.layout.layout_menu_dropoff, null, false);
        ExpensePopupAdapter adapter = new ExpensePopupAdapter(activity, categories, popupWindow);
        ListView menuList = (ListView) customView.findViewById(R.id.listMenu);
        menuList.setAdapter(adapter);
        popupWindow.setContentView(customView);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touches and focus let a tap elsewhere or Back close the popup; the empty
        // background is set with them because older platform versions only dismiss on an outside
        // touch when a background is present.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(filterAnchor);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.activity = this.getActivity();
        this.rootView = inflater.inflate(R.layout.transactions_filter_fragment, container, false);
        selectedCategory = "All Categories";
        lastCategory = "All Categories";
        headerLayout = rootView.findViewById(R.id.headerLayout);
        filterAnchor = rootView.findViewById(R.id.filter_anchor);
        UserPreferences mPref = UserPreferences.getInstance(activity);
        // The header background resource id is stored as a string; parseInt throws if the stored
        // value is not a number.
        headerLayout.setBackgroundResource(Integer.parseInt(mPref.getStringValue(UserPreferences.headerBackgroundKey)));
        categoryLabel = rootView.findViewById(R.id.categoryName);
        categoryArrow = rootView.findViewById(R.id.arrow);
        categoryLabel.setText("All Categories");
        categoryLabel.measure(0,0);
        int imageWidth = categoryLabel.getMeasuredWidth();
        categoryArrow.getLayoutParams().width = imageWidth+80;
        categoryArrow.requestLayout();
        transactionsList = rootView.findViewById(R.id.transactionsList);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        periodSpinner = rootView.findViewById(R.id.periodSpinner);
        loadingOverlay = rootView.findViewById(R.id.loadingPanel);
        categoryButton = rootView.findViewById(R.id.category_button);
        // The date range is set before loadTransactions below, so the first statistics load uses
        // it.
        this.setDefaultDateRange();
        // Assigned before loadTransactions runs, because the categories task receives this
        // reference when it is constructed.
        this.categoriesCallback = new CategoriesLoadTask.CategoriesCallback() {

            @Override
            public void onError(Object error) {
                refreshLayout.setRefreshing(false);
                // The error arrives as a String. On the first "401" the token is refreshed and the
                // categories load retried; on failure the refresh only hides the overlay, and a
                // "401" after a retry hides the overlay and shows the dialog.
                if (((String) error).equals("401")) {
                    if (retryAttempted) {
                        loadingOverlay.setVisibility(View.GONE);
                        AppUtils.dismissLoadingAndShowDialog(activity);
                    } else {
                        AppUtils.refreshTokenThen(activity, new Runnable() {
                            @Override
                            public void run() {
                                retryAttempted = true;
                                loadTransactions();
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                loadingOverlay.setVisibility(View.GONE);
                            }
                        });
                    }
                } else {
                    // Any other error clears the retry flag and shows the failed_request message.
                    retryAttempted = false;
                    AppUtils.showToast(activity, activity.getResources().getString(R.string.failed_request));
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Object result) {
                ArrayList<CategoryOption> categories = (ArrayList<CategoryOption>) result;
                CategoryOption category = new CategoryOption();
                category.setName("All Categories");
                // The front entry has a name but no id, matching onCategorySelected's position 0
                // branch.
                categories.add(0, category);
                categoryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCategoryPopup(categories);
                    }
                });
                selectedCategory = "All Categories";
                // Loads statistics for all categories over the default range.
                reloadTransactions(selectedCategory, fromDate, toDate, periodLabel, false);

            }
        };
        // transactionsCallback is assigned further down; it is read only when reloadTransactions
        // builds a StatisticsLoadTask.
        this.loadTransactions();
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The spinner is turned off here and turned back on by reloadTransactions, which
                // finds it not refreshing; fromRefresh true forces a load even with an unchanged
                // filter.
                refreshLayout.setRefreshing(false);
                reloadTransactions(selectedCategory, fromDate, toDate, periodLabel, true);
            }
        });
        this.transactionsCallback = new StatisticsLoadTask.StatisticsCallback() {

            @Override
            public void onError(Object error) {
                refreshLayout.setRefreshing(false);
                // The retry after a token refresh forces a statistics reload with the current
                // filter.
                if (((String) error).equals("401")) {
                    if (retryAttempted) {
                        loadingOverlay.setVisibility(View.GONE);
                        AppUtils.dismissLoadingAndShowDialog(activity);
                    } else {
                        AppUtils.refreshTokenThen(activity, new Runnable() {
                            @Override
                            public void run() {
                                retryAttempted = true;
                                reloadTransactions(selectedCategory, fromDate, toDate, periodLabel, true);
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                loadingOverlay.setVisibility(View.GONE);
                            }
                        });
                    }
                } else {
                    // A non-401 error only clears the retry flag; the spinner is already stopped
                    // and no message is shown.
                    retryAttempted = false;
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Object result) {
                refreshLayout.setRefreshing(false);
                retryAttempted = false;
                ArrayList entries = (ArrayList) result;
                // Three Counter objects with counts 0, 1 and 2 are handed to the adapter with the
                // entries; how they are used is up to ExpenseCategoryAdapter.
                ArrayList<Counter> dataTransactions = new ArrayList<Counter>();
                Counter counter = new Counter();
                counter.setCount(0);
                dataTransactions.add(counter);
                counter = new Counter();
                counter.setCount(1);
                dataTransactions.add(counter);
                counter = new Counter();
                counter.setCount(2);
                dataTransactions.add(counter);

                // A new adapter is built on each successful load with the current category and
                // period label.
                ExpenseCategoryAdapter categoryAdapter = new ExpenseCategoryAdapter(activity, entries, dataTransactions, selectedCategory, periodLabel);
                transactionsList.setAdapter(categoryAdapter);
            }
        };

        return this.rootView;
    }

}
