/*
 * Shows the budgets for one month and lets the user pick another month, refresh the list, delete a
 * budget or open NewBudgetActivity. The month (1-based) and year come from the arguments and drive
 * each BudgetTask that loadBudgets starts. The task's callback fills the list through
 * BudgetListAdapter, which also receives this fragment so its rows can act on it. onCreateView
 * must call initViews first, because initViews finds the views, sets loadCallback and starts the
 * first load; the next button and the delete callback are set up after that. A "401" error gets
 * one token refresh and reload before the content is hidden and a dialog is shown.
 */
package com.quanelix.application.ebanking_activities.enrollement.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quanelix.application.R;
import com.quanelix.application.adapters_swipe.BudgetListAdapter;
import com.quanelix.application.beans.BudgetBean;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.ebanking_activities.enrollement.NewBudgetActivity;
import com.quanelix.application.ebanking_activities.enrollement.asyncs.BudgetTask;
import com.quanelix.application.ebanking_activities.enrollement.asyncs.DeleteBudgetTask;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.MonthYearPickerDialog;
import com.quanelix.application.utils.UserPreferences;

import java.util.ArrayList;
import java.util.Calendar;

public class MonthlyBudgetFragment extends Fragment implements View.OnClickListener {
    BudgetTask.Callback loadCallback;
    BudgetTask loadTask;
    Activity activity;
    RelativeLayout headerLayout, contentLayout, monthYearLayout;
    View rootView;

    /**
     * True only after one token refresh and reload. A second "401" while it is set hides the
     * content, and any success or other error resets it.
     */
    boolean retried = false;

    /**
     * The budgets currently shown in the list
     */
    ArrayList<BudgetBean> budgets;

    ListView listView;
    SwipeRefreshLayout swipeRefresh;
    TextView monthLabel, emptyText;
    LinearLayout listContainer;
    ImageView nextButton;
    /**
     * Set by each newInstance call, so getInstance returns the most recently created fragment, or
     * null if none has been made.
     */
    static MonthlyBudgetFragment instance;
    public MonthlyBudgetFragment() {
    }
    /**
     * The picker fills these with today's date each time it opens and uses them as its upper
     * bounds.
     */
    private int pickedMonth, pickedYear, pickedDay;

    String nextBtnString = "", currentMonthKey = "";
    String selection;
    /**
     * month is 1-based (1 = January), the form that loadBudgets and the date listener store.
     */
    public int month, year;
    BudgetBean budgetBean;

    public static MonthlyBudgetFragment getInstance() {
        return instance;
    }

    /**
     * Writes the budget, month and year into the arguments that onCreate reads back, and records
     * the new fragment as the shared instance.
     */
    public static MonthlyBudgetFragment newInstance(BudgetBean budget, int month, int year) {
        instance = new MonthlyBudgetFragment();
        Bundle args = new Bundle();
        args.putSerializable("EnrollmentBean", budget);
        args.putInt("Month", month);
        args.putInt("Year", year);
        instance.setArguments(args);
        return instance;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            budgetBean = (BudgetBean) getArguments().getSerializable("BudgetBean");
            month = getArguments().getInt("Month");
            year = getArguments().getInt("Year");
        }
    }

    /**
     * Compares the shown month with today's month, both written as "year-month-01" with a 0-based
     * month. Calendar.MONTH is already 0-based, and month - 1 converts the 1-based field, so month
     * 3 becomes "-2-". A negative result from daysBetweenWithFormat hides the next button; zero or
     * more shows it. It needs nextButton, so initViews must run first.
     */
    public void updateNextButtonVisibility() {
        Calendar calendar = Calendar.getInstance();
        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get((Calendar.MONTH));
        int d = calendar.get((Calendar.DAY_OF_MONTH));
        currentMonthKey = y + "-" + m + "-01";
        String totalDate = year + "-" + (month - 1) + "-01";
        int days = AppUtils.daysBetweenWithFormat(currentMonthKey, totalDate, "yyyy-MM-dd");
        if (days < 0) {
            nextButton.setVisibility(View.GONE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
        }
    }
    DeleteBudgetTask deleteTask;TextView titlePanel;

    DeleteBudgetTask.BudgetCallback deleteCallback;
    /**
     * Starts a DeleteBudgetTask for the given budget id. A still-loading earlier delete is cancelled
     * first.
     */
    public void deleteBudget(String budgetId) {
        if (deleteTask != null && deleteTask.loading) {
            deleteTask.cancel(true);
        }
        // deleteCallback is assigned in createCallback, which onCreateView calls after
        // initViews, so it is set before any user action.
        deleteTask = new DeleteBudgetTask(activity, contentLayout, false, budgetId, deleteCallback);
        deleteTask.execute();
    }

    /**
     * After a successful delete it reloads the current month so the removed budget drops out of
     * the list. Both outcomes stop the refresh indicator.
     */
    public void createCallback() {
        deleteCallback = new DeleteBudgetTask.BudgetCallback() {
            @Override
            public void onFailure(Object object) {
                swipeRefresh.setRefreshing(false);

                AppUtils.showToast(activity, activity.getResources().getString(R.string.error_occurred));
            }

            @Override
            public void onSuccess(Object object) {
                swipeRefresh.setRefreshing(false);
                AppUtils.showToast(activity, "Budget successfully deleted");
                loadBudgets("" + month, "" + year,false);
            }
        };
    }
    /**
     * month and year arrive as strings holding the 1-based month and the year. If either fails to
     * parse, the label falls back to the stored fields, but the task still receives the strings as
     * given. refreshed is passed straight to BudgetTask.
     */
    public void loadBudgets(String month, String year, boolean refreshed) {
        try {
            swipeRefresh.setRefreshing(true);
            this.month = Integer.parseInt(month);
            this.year = Integer.parseInt(year);
            // monthAbbreviation takes a 0-based index, hence the - 1.
            monthLabel.setText(AppUtils.monthAbbreviation(Integer.parseInt(month) - 1) + ", " + year);

        } catch (Exception e) {
            HttpUtils.logError(e);
            monthLabel.setText(AppUtils.monthAbbreviation(this.month - 1) + ", " + this.year);
        }
        // Cancelling the running load keeps a slower, older request from overwriting the month
        // just chosen.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new BudgetTask(activity, refreshed, loadCallback, "" + month, "" + year, contentLayout);
        loadTask.execute();
    }

    public void initViews() {
        contentLayout = rootView.findViewById(R.id.content_layout);
        listContainer = rootView.findViewById(R.id.listContainer_layout);
        nextButton = rootView.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        nextButton.setImageDrawable(AgeThemeResources.getAvatarDrawable(activity));
        headerLayout = rootView.findViewById(R.id.header_list);
        emptyText = rootView.findViewById(R.id.empty_text);
        // The background is a resource id stored as a string. A non-numeric value makes parseInt
        // throw, and nothing here catches it.
        headerLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey)));
        monthYearLayout = rootView.findViewById(R.id.month_year_layout);
        monthLabel = rootView.findViewById(R.id.month_label);
        swipeRefresh = rootView.findViewById(R.id.refresh_budget);
        listView = rootView.findViewById(R.id.budget_list);


        // This shows the month passed in the arguments before the first load completes.
        monthLabel.setText(AppUtils.monthAbbreviation(month - 1) + ", " + year);

        // The callback must exist before loadBudgets at the end of initViews runs.
        loadCallback = new BudgetTask.Callback() {

            @Override
            public void onError(Object object) {
                swipeRefresh.setRefreshing(false);
                // On the first "401", refreshTokenThen either reloads the same month with retried
                // set, or hides the content if the refresh fails.
                if(((String) object).equals("401")) {

                    if(retried) {
                        contentLayout.setVisibility(View.GONE);
                        AppUtils.dismissLoadingAndShowDialog(activity);
                    } else {
                        AppUtils.refreshTokenThen(activity, new Runnable() {
                            @Override
                            public void run() {
                                retried = true;
                                loadBudgets("" + month, "" + year,false);
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                contentLayout.setVisibility(View.GONE);
                            }
                        });
                    }

                } else {
                    retried = false;
                    AppUtils.showToast(activity, activity.getResources().getString(R.string.error_occurred));
                }

            }

            @Override
            public void onSuccess(Object object) {
                swipeRefresh.setRefreshing(false);
                retried = false;
                budgets = (ArrayList<BudgetBean>) object;
                // The adapter gets this fragment and the current month and year, so its rows can
                // call back into the fragment, for example deleteBudget.
                listView.setAdapter(new BudgetListAdapter(activity, budgets, MonthlyBudgetFragment.this, month, year));
                emptyText = rootView.findViewById(R.id.empty_text);
                // The empty-state text is shown only when the returned list has no budgets.
                if (budgets.size() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                } else {
                    emptyText.setVisibility(View.GONE);
                }
            }
        };

        monthYearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                pickedYear = calendar.get(Calendar.YEAR);
                pickedMonth = calendar.get(Calendar.MONTH);
                pickedDay = calendar.get(Calendar.DAY_OF_MONTH);
                // Both stay 0 when the enrollment date does not split into numbers, and
                // setMinMonth then receives -1. Only NumberFormatException is caught here.
                int minYear = 0, minMonth = 0;
                try {
                    String formattedDate = AppUtils.reformatDateLocal(UserPreferences.getInstance(activity).getEnrollmentDate(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd");
                    minYear = Integer.parseInt(formattedDate.split("-")[0]);
                    minMonth = Integer.parseInt(formattedDate.split("-")[1]);

                } catch (NumberFormatException nfe) {
                    HttpUtils.logError(nfe);
                }

                MonthYearPickerDialog picker = new MonthYearPickerDialog();
                // The upper bound is today's 0-based month, with years allowed up to next year.
                // The minimum month converts the 1-based enrollment month to 0-based.
                picker.setMaxMonth(pickedMonth);
                picker.setMinMonth(minMonth - 1);
                picker.setMinYear(minYear);
                picker.setMaxYear(pickedYear + 1);
                picker.setDateSetListener(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        // The picker's month is 0-based, so it is stored + 1. totalDate keeps the
                        // raw 0-based value to match currentMonthKey, as in
                        // updateNextButtonVisibility. For example, choosing March gives month 2,
                        // field 3 and the key "year-2-01".
                        MonthlyBudgetFragment.this.month = month + 1;
                        MonthlyBudgetFragment.this.year = year;
                        Calendar calendar = Calendar.getInstance();
                        int y = calendar.get(Calendar.YEAR);
                        int m = calendar.get((Calendar.MONTH));
                        int d = calendar.get((Calendar.DAY_OF_MONTH));
                        currentMonthKey = y + "-" + m + "-01";
                        String totalDate = year + "-" + month + "-01";
                        int days = AppUtils.daysBetweenWithFormat(currentMonthKey, totalDate, "yyyy-MM-dd");
                        if (days < 0) {
                            nextButton.setVisibility(View.GONE);
                        } else {
                            nextButton.setVisibility(View.VISIBLE);
                        }
                        // month here is still the picker's 0-based value, which is what
                        // monthAbbreviation expects.
                        monthLabel.setText(AppUtils.monthAbbreviation(month) + ", " + year);
                        loadBudgets("" + MonthlyBudgetFragment.this.month, "" + MonthlyBudgetFragment.this.year,false);

                    }
                });
                picker.show(activity.getFragmentManager(), "monthYearPickerDialog");
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadBudgets("" + month, "" + year,false);
            }
        });
        // This first load runs with the month and year from the arguments.
        loadBudgets("" + month, "" + year,false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        rootView = inflater.inflate(R.layout.fragment_budget, container, false);

        // initViews has to come first because the two calls after it use nextButton and
        // swipeRefresh, which it finds.
        initViews();
        updateNextButtonVisibility();
        createCallback();
        return rootView;

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_next) {
            Intent intent = new Intent(activity, NewBudgetActivity.class);
            intent.putExtra("fromMyBudgetFragment", true);
            intent.putExtra("MonthBudget", month);
            intent.putExtra("YearBudget", year);
            // The extras carry the 1-based month and the year. Starting through the activity with
            // request code 999 sends the result to the host activity's onActivityResult, not to
            // this fragment's.
            activity.startActivityForResult(intent, 999);
        }
    }
}
