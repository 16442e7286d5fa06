/*
 * Shows one spending category's budget, amount spent and per-subcategory breakdown for a chosen
 * month, with the header tinted from the category's hex colour. onCreate reads the category name,
 * colour, month, year and a starting SummarySection from the intent, sets up an image loader that
 * sends the access token, wires the views and renders that starting section through renderBudget.
 * Every later reload goes through loadExpenses, whose ExpensesTask result arrives in loadCallback.
 * The callback finds the section whose subtitle equals categoryName and re-renders it, or shows a
 * toast and closes the screen when none matches. The month picker also writes the chosen month
 * into Menu_EbankingActivity's static currentMonth and currentYear, which renderBudget reads to
 * decide whether the budget label is clickable.
 */
package com.quanelix.application.ebanking_activities.enrollement;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quanelix.application.R;
import com.quanelix.application.beans.BookInfo;
import com.quanelix.application.beans.ExpenseSummary;
import com.quanelix.application.beans.SummarySection;
import com.quanelix.application.ebanking_activities.Menu_EbankingActivity;
import com.quanelix.application.ebanking_activities.enrollement.asyncs.ExpensesTask;
import com.quanelix.application.fragments.ExpenseOptionsDialogFragment;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppImageDownloader;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.MonthYearPickerDialog;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.application.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class ExpensesDetailsActivity extends GlobalLogoutActivity implements View.OnClickListener {
    /**
     * Set to this activity at the start of onCreate and used as the Context for loaders, toasts,
     * dialogs and child activities.
     */
    Activity hostActivity;
    String categoryName;
    String categoryColor;
    /**
     * month is 1-based (1 is January), which is why labels pass month - 1 to monthAbbreviation and
     * onDateSet adds one to the picker's 0-based month; both default to 0 when the intent lacks
     * them.
     */
    int month, year;
    RelativeLayout headerLayout, contentLayout, monthPicker;
    LinearLayout expensesContainer, backButton;
    SwipeRefreshLayout refreshLayout;
    TextView titleView, monthLabel, emptyView, budgetView, budgetHeading, spentView, percentLabel, percentView;
    ImageView closeIcon;
    /**
     * Becomes true after a successful token refresh, so a second 401 shows the session dialog
     * instead of refreshing again; any non-401 error resets it.
     */
    boolean sessionRenewed;

    /**
     * Holds the latest load; loadExpenses cancels it before starting a new one so that only one
     * task runs at a time.
     */
    ExpensesTask loadTask;
    ExpensesTask.Callback loadCallback;
    DisplayImageOptions imageOptions;
    ImageLoader imageLoader;
    RelativeLayout expensesSection, progressLayout;
    /**
     * The section being shown: its title is read as the budget amount, its note as the amount
     * spent, its items as the subcategory rows and its code as the category id sent to
     * NewBudgetActivity.
     */
    SummarySection budget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expenses_details_activity);
        hostActivity = this;
        // The extras are read inside a try block, so a failing cast of the serializable extra is
        // logged and leaves budget null.
        try {
            categoryName = getIntent().getStringExtra("MCC_NAME");
            categoryColor = getIntent().getStringExtra("MCC_COLOR");
            month = getIntent().getIntExtra("Month", 0);
            year = getIntent().getIntExtra("Year", 0);
            budget = (SummarySection) getIntent().getSerializableExtra("ExpensesBean");
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        imageLoader = ImageLoader.getInstance();
        Map<String, String> headers = new HashMap<>();
        // The token is put into a header map that travels with every image request through
        // extraForDownloader, which the loader passes to the custom downloader set below.
        headers.put("Authorization", UserPreferences.getInstance(hostActivity).getAccessToken());
        imageOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(true).
                showImageOnLoading(R.drawable.marsa_logo).extraForDownloader(headers).cacheOnDisk(true).
                considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(hostActivity).defaultDisplayImageOptions(imageOptions).imageDownloader(
                new AppImageDownloader(hostActivity)).build();
        // The shared ImageLoader is configured here, before populateExpenses calls displayImage on
        // it.
        ImageLoaderUtils.reinit(imageLoader, config);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.transactions_activity_refresh_layout);
        expensesContainer = (LinearLayout) findViewById(R.id.expenses_details_activity_transactions_container);
        monthLabel = (TextView) findViewById(R.id.expenses_details_activity_month_label);
        monthPicker = (RelativeLayout) findViewById(R.id.expenses_details_activity_select_month_calendar);
        monthPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker's upper bound is today's year and 0-based month, stored in the picker
                // fields each time the picker opens.
                final Calendar c = Calendar.getInstance();
                pickerYear = c.get(Calendar.YEAR);
                pickerMonth = c.get(Calendar.MONTH);
                pickerDay = c.get(Calendar.DAY_OF_MONTH);
                // Marks the next load as coming from the picker, so an empty result shows the "set
                // new budget" toast instead of the "emptied" toast.
                budgetRequested = true;
                // Both bounds stay 0 when the enrollment date fails to parse as numbers; after
                // reformatting to yyyy-MM-dd, index 0 of the split is the year and index 1 the
                // 1-based month.
                int minYear = 0, minMonth = 0;
                try {
                    String enrollmentDate = UserPreferences.getInstance(hostActivity).getEnrollmentDate();
                    enrollmentDate = AppUtils.reformatDateLocal(enrollmentDate, "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd");
                    minYear = Integer.parseInt(enrollmentDate.split("-")[0]);
                    minMonth = Integer.parseInt(enrollmentDate.split("-")[1]);
                } catch (NumberFormatException e) {
                    HttpUtils.logError(e);
                }
                MonthYearPickerDialog picker = new MonthYearPickerDialog();
                picker.setMaxMonth(pickerMonth);
                // Moves the 1-based enrollment month onto the 0-based scale used for setMaxMonth,
                // e.g. month 3 becomes 2.
                int expenseMinMonth = minMonth - 1;
                picker.setMinMonth(expenseMinMonth);
                picker.setMinYear(minYear);
                picker.setMaxYear(pickerYear);
                picker.setDateSetListener(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // For example a picked monthOfYear of 0 becomes 1, matching this screen's
                        // 1-based month.
                        monthOfYear = monthOfYear + 1;
                        ExpensesDetailsActivity.this.month = monthOfYear;
                        ExpensesDetailsActivity.this.year = year;
                        Menu_EbankingActivity.currentMonth = monthOfYear;
                        Menu_EbankingActivity.currentYear = year;
                        // The load reads the new month and year from the fields just set, and the
                        // label is refreshed straight away without waiting for the result.
                        loadExpenses(ExpensesDetailsActivity.this.year + "", ExpensesDetailsActivity.this.month + "", false);
                        monthLabel.setText(AppUtils.monthAbbreviation(ExpensesDetailsActivity.this.month - 1) + ", " + ExpensesDetailsActivity.this.year);
                        Intent resultIntent = new Intent();
                        // RESULT_OK is set so the activity that started this one gets an OK result
                        // once this screen finishes.
                        setResult(Activity.RESULT_OK, resultIntent);
                    }
                });
                picker.show(hostActivity.getFragmentManager(), "monthYearPickerDialog");
            }
        });

        expensesSection = (RelativeLayout) findViewById(R.id.expenses_details_activity_view_expenses_section);
        budgetHeading = (TextView) findViewById(R.id.expenses_details_activity_budget_heading);
        budgetView = (TextView) findViewById(R.id.expenses_details_activity_amount_budget);
        spentView = (TextView) findViewById(R.id.expenses_details_activity_amount_spent);
        emptyView = (TextView) findViewById(R.id.expenses_details_activity_set_transactions_filter);
        percentLabel = (TextView) findViewById(R.id.expenses_details_activity_label_percent);
        percentView = (TextView) findViewById(R.id.expenses_details_activity_percent_budget);
        closeIcon = (ImageView) findViewById(R.id.marsa_header_close);
        closeIcon.setOnClickListener(ExpensesDetailsActivity.this);
        closeIcon.setImageDrawable(AgeThemeResources.getAvatarDrawable(hostActivity));
        headerLayout = (RelativeLayout) findViewById(R.id.marsa_header_layout);
        // rgbStringFromHex gives a comma-separated string, and each of its first three parts must
        // parse as an integer red, green and blue component.
        String[] colorComponents = AppUtils.rgbStringFromHex(categoryColor).split(",");
        int red = Integer.parseInt(colorComponents[0]);
        int green = Integer.parseInt(colorComponents[1]);
        int blue = Integer.parseInt(colorComponents[2]);
        headerLayout.setBackgroundColor(android.graphics.Color.rgb(red, green, blue));
        contentLayout = (RelativeLayout) findViewById(R.id.marsa_header_content_layout);
        titleView = (TextView) findViewById(R.id.marsa_header_title);
        backButton = (LinearLayout) findViewById(R.id.marsa_header_back);
        backButton.setOnClickListener(ExpensesDetailsActivity.this);
        titleView.setText(categoryName);
        // For example month 1 passes index 0.
        monthLabel.setText(AppUtils.monthAbbreviation(month - 1) + ", " + year);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadExpenses(ExpensesDetailsActivity.this.year + "", ExpensesDetailsActivity.this.month + "", false);
            }
        });
        progressLayout = (RelativeLayout) findViewById(R.id.expenses_details_activity_loading_progress);
        // The first render uses the section from the intent; nothing is fetched until the picker,
        // a swipe or a returning child screen calls loadExpenses.
        renderBudget();
        loadCallback = new ExpensesTask.Callback() {
            @Override
            public void onSuccess(Object result) {
                refreshLayout.setRefreshing(false);
                ExpenseSummary expenseSummary = (ExpenseSummary) result;
                // budget is cleared first, so it stays null unless some section's subtitle equals
                // categoryName; each match is rendered at once.
                budget = null;
                try {
                    if (expenseSummary != null && expenseSummary.getCategories().size() > 0) {
                        for (int i = 0; i < expenseSummary.getCategories().size(); i++) {
                            SummarySection expense = expenseSummary.getCategories().get(i);
                            if (expense.getSubtitle().equals(categoryName)) {
                                budget = expense;
                                renderBudget();
                            }
                        }
                    }
                    // With no match, a toast explains why and the screen closes; budgetRequested
                    // chooses the message and is cleared, so later empty results show the
                    // "emptied" text.
                    if (budget == null) {
                        if (budgetRequested) {
                            budgetRequested = false;
                            com.quanelix.application.utils.AppUtils.showToast(hostActivity, getString(R.string.this_category_set_new_budget));
                        } else {
                            com.quanelix.application.utils.AppUtils.showToast(hostActivity, categoryName + " was successfully emptied");
                        }
                        onBackPressed();
                    }
                } catch (Exception e) {
                    HttpUtils.logError(e);
                }
            }

            @Override
            public void onError(Object error) {
                refreshLayout.setRefreshing(false);
                // The error is cast to a String and "401" is treated as an expired session: the
                // first one refreshes the token and retries the same month, a repeat shows the
                // session dialog.
                String type = (String) error;
                if (type.equals("401")) {
                    if (sessionRenewed) {
                        progressLayout.setVisibility(View.GONE);
                        AppUtils.dismissLoadingAndShowDialog(hostActivity);
                    } else {
                        AppUtils.refreshTokenThen(hostActivity, new Runnable() {
                            @Override
                            public void run() {
                                sessionRenewed = true;
                                loadExpenses(year + "", month + "", false);
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                progressLayout.setVisibility(View.GONE);
                            }
                        });
                    }
                } else {
                    sessionRenewed = false;
                    AppUtils.showToast(hostActivity, hostActivity.getResources().getString(R.string.conn_issue));
                }
            }
        };
    }

    /**
     * Set by the month picker and cleared by loadCallback when an empty result is reported.
     */
    boolean budgetRequested = false;

    /**
     * The day count runs from today to the same day of the month inside the selected month. When
     * it is negative, the budget label is display only (no click listener, "No Budget Set" when
     * empty); otherwise it clicks through to NewBudgetActivity and reads "Set Budget" when empty.
     */
    private void renderBudget() {
        final Calendar c = Calendar.getInstance();
        String currentMonthDate = Menu_EbankingActivity.currentYear + "-" + Menu_EbankingActivity.currentMonth + "-" + c.get(Calendar.DAY_OF_MONTH);
        String currentCalendarDate = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
        float differenceInDays = AppUtils.daysBetweenWithFormat(currentCalendarDate, currentMonthDate, "yyyy-MM-dd");
        if (differenceInDays < 0) {
            // A null, empty or "0" title all mean no budget, which also keeps the percentage below
            // from dividing by a zero budget.
            if (budget.getTitle() == null || budget.getTitle().isEmpty() || budget.getTitle().equals("0")) {
                percentLabel.setVisibility(View.GONE);
                percentView.setVisibility(View.GONE);
                budgetView.setText("No Budget Set");
                budgetView.setOnClickListener(null);
            } else {
                String remaining = com.quanelix.application.utils.AppUtils.formatNumber(budget.getTitle());
                // Removes ".00" from the formatted text, so "1,200.00" would show as "1,200".
                remaining = remaining.replace(".00", "");
                budgetView.setText(AppUtils.buildSpannedPair("USD", remaining));
                budgetView.setTextColor(Color.parseColor("#000000"));
                percentLabel.setVisibility(View.VISIBLE);
                budgetView.setOnClickListener(null);
                percentView.setVisibility(View.VISIBLE);
                // Commas are stripped before parsing, as the amounts arrive formatted with them.
                double spent = Double.parseDouble(budget.getNote().replace(",", ""));
                Math.round(spent * 100.0d);
                try {
                    Double total = Double.parseDouble(budget.getTitle().replace(",", ""));
                    // Share of the budget already spent, e.g. spent 250 of a 1000 budget gives
                    // 25.0. A title that fails to parse hides only the percentage, not the budget
                    // amount.
                    Double percent = (spent / total) * 100;
                    remaining = com.quanelix.application.utils.AppUtils.formatNumber(percent + "");
                    remaining = remaining.replace(".00", "");
                    percentView.setText(remaining + "%");
                    percentView.setVisibility(View.VISIBLE);
                    percentLabel.setVisibility(View.VISIBLE);
                } catch (Exception ex) {
                    percentView.setVisibility(View.GONE);
                }
            }
        } else {
            if (budget.getTitle() == null || budget.getTitle().isEmpty() || budget.getTitle().equals("0")) {
                percentView.setVisibility(View.GONE);
                percentLabel.setVisibility(View.GONE);
                budgetView.setText("Set Budget");
                budgetView.setOnClickListener(this);
            } else {
                String remaining = com.quanelix.application.utils.AppUtils.formatNumber(budget.getTitle());
                remaining = remaining.replace(".00", "");
                budgetView.setText(AppUtils.buildSpannedPair("USD", remaining));
                budgetView.setTextColor(Color.parseColor("#000000"));
                percentLabel.setVisibility(View.VISIBLE);
                percentView.setVisibility(View.VISIBLE);
                budgetView.setOnClickListener(this);
                double spent = Double.parseDouble(budget.getNote().replace(",", ""));
                Math.round(spent * 100.0d);
                try {
                    Double total = Double.parseDouble(budget.getTitle().replace(",", ""));
                    Double percent = (spent / total) * 100;
                    remaining = com.quanelix.application.utils.AppUtils.formatNumber(percent + "");
                    remaining = remaining.replace(".00", "");
                    percentView.setText(remaining + "%");
                    percentView.setVisibility(View.VISIBLE);
                    percentLabel.setVisibility(View.VISIBLE);
                } catch (Exception ex) {
                    percentView.setVisibility(View.GONE);
                }
            }
        }
        // The subcategory list and the spent total show only when items is non-empty; a null or
        // empty list shows the empty view instead.
        if (budget.getItems() != null) {
            if (budget.getItems().size() > 0) {
                expensesSection.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                // Rounds spent to two decimals, e.g. 12.345 becomes 1234.5, rounds to 1235, then
                // 12.35.
                String spent = Math.round(Double.parseDouble(budget.getNote().replace(",", "")) * 100) / 100.0 + "";
                String spentPrice = com.quanelix.application.utils.AppUtils.formatNumber(spent);
                spentPrice = spentPrice.replace(".00", "");
                // Spent is shown with a leading minus sign, and each row's amount below uses the
                // same style.
                spentView.setText(AppUtils.buildSpannedPair("USD", "-" + spentPrice));
                populateExpenses(budget.getItems());
            } else {
                expensesSection.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            expensesSection.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts the refresh spinner, which both callback branches stop; cached is passed to
     * ExpensesTask as given, and every call in this class passes false.
     */
    public void loadExpenses(String year, String month, boolean cached) {
        refreshLayout.setRefreshing(true);
        if (loadTask != null)
            loadTask.cancel(true);
        loadTask = new ExpensesTask(hostActivity, "" + year, "" + month, cached, loadCallback);
        loadTask.execute();
    }

    /**
     * Rebuilds the list from scratch, one inflated row per item, showing its amount, its share of
     * the category's spent total, its logo and its colour.
     */
    public void populateExpenses(ArrayList<BookInfo> transactions) {
        expensesContainer.removeAllViews();
        for (int i = 0; i < transactions.size(); i++) {
            LayoutInflater inflater = LayoutInflater.from(hostActivity);
            View cell = inflater.inflate(R.layout.expenses_details_list_cell, null);
            TextView price = (TextView) cell.findViewById(R.id.cell_expenses_price);
            TextView date = (TextView) cell.findViewById(R.id.cell_expenses_date);
            ImageView image = (ImageView) cell.findViewById(R.id.cell_expenses_logo);
            TextView percent = (TextView) cell.findViewById(R.id.cell_expenses_value_percent);
            RelativeLayout gotoViewLayout = (RelativeLayout) cell.findViewById(R.id.cell_expenses_layout);
            BookInfo transaction = transactions.get(i);
            // The row keeps its item as a tag, so the click listener reads the item back from the
            // clicked view.
            gotoViewLayout.setTag(transaction);
            double spent = Double.parseDouble((budget.getNote().replace(",", "")));
            Float budgetTransaction = Float.parseFloat(transaction.getPublisher().replace(",", ""));
            price.setText(AppUtils.buildSpannedPair("USD", "-" + com.quanelix.application.utils.AppUtils.formatNumber(budgetTransaction + "").replace(".00", "")));
            // Share of category spending rounded to two decimals, e.g. item 30 of 120 spent gives
            // 3000 / 120 = 25, times 100 is 2500, rounded and divided by 100.0 gives 25.0.
            String transactionPercent = "" + (Math.round((Double.parseDouble(transaction.getPublisher().replace(",", "")) * 100) / Double.parseDouble(budget.getNote().replace(",", "")) * 100) / 100.0);
            percent.setText(com.quanelix.application.utils.AppUtils.formatNumber(transactionPercent + "").replace(".00", "") + "%");
            // The row's text shows getYear(), the same value sent on as subCategoryName when the
            // row is tapped.
            date.setText("" + transaction.getYear());
            gotoViewLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookInfo transaction = (BookInfo) v.getTag();
                    Intent transactionsIntent = new Intent(hostActivity, TransactionsListActivity.class);
                    transactionsIntent.putExtra("subcategoryId", transaction.getAuthor());
                    transactionsIntent.putExtra("headerColor", transaction.getUrl());
                    transactionsIntent.putExtra("subCategoryName", transaction.getYear());
                    transactionsIntent.putExtra("categoryName", categoryName);
                    transactionsIntent.putExtra("month", month + "");
                    transactionsIntent.putExtra("year", year + "");
                    // Request 600 is handled in onActivityResult, where an OK result reloads this
                    // month.
                    hostActivity.startActivityForResult(transactionsIntent, 600);
                }
            });
            // The logo URL is the stored CDN prefix plus the item's code, loaded with the
            // token-carrying options.
            imageLoader.displayImage(UserPreferences.getInstance(hostActivity).getCdnLink() + transaction.getCode(), image, imageOptions);

            // The logo's background is tinted with the item's getUrl() colour; shape, gradient and
            // plain colour drawables are handled, and any other type keeps its colour.
            Drawable d = image.getBackground();

            String[] colorComponents = AppUtils.rgbStringFromHex(transaction.getUrl()).split(",");
            int red = Integer.parseInt(colorComponents[0]);
            int green = Integer.parseInt(colorComponents[1]);
            int blue = Integer.parseInt(colorComponents[2]);

            if (d instanceof ShapeDrawable) {
                // cast to 'ShapeDrawable'
                ShapeDrawable shapeDrawable = (ShapeDrawable) d;
                shapeDrawable.getPaint().setColor(android.graphics.Color.rgb(red, green, blue));
            } else if (d instanceof GradientDrawable) {
                // cast to 'GradientDrawable'
                GradientDrawable gradientDrawable = (GradientDrawable) d;
                gradientDrawable.setColor(android.graphics.Color.rgb(red, green, blue));
            } else if (d instanceof ColorDrawable) {
                ColorDrawable colorDrawable = (ColorDrawable) d;
                colorDrawable.setColor(android.graphics.Color.rgb(red, green, blue));
            }
            // A list with a single row hides that row's bottom divider.
            if (transactions.size() == 1) {
                View breakers = cell.findViewById(R.id.cell_downbreaker);
                breakers.setVisibility(View.GONE);
            }
            expensesContainer.addView(cell);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 777 && resultCode == Activity.RESULT_OK) {
            loadExpenses(this.year + "", this.month + "", false);
            setResult(Activity.RESULT_OK, new Intent());
        }
        if (requestCode == 999 && resultCode == Activity.RESULT_OK) {
            loadExpenses(this.year + "", this.month + "", false);
            setResult(Activity.RESULT_OK, new Intent());
        }
        if (requestCode == 888 && resultCode == Activity.RESULT_OK) {
            loadExpenses(this.year + "", this.month + "", false);
            setResult(Activity.RESULT_OK, new Intent());
        }
        if (requestCode == 600 && resultCode == Activity.RESULT_OK) {
            loadExpenses(this.year + "", this.month + "", false);
            setResult(Activity.RESULT_OK, new Intent());
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.marsa_header_back:
                this.onBackPressed();
                break;
            case R.id.expenses_details_activity_amount_budget:
                Intent intent = new Intent(ExpensesDetailsActivity.this, NewBudgetActivity.class);
                intent.putExtra("categoryId", budget.getCode());
                intent.putExtra("categoryName", budget.getSubtitle());
                intent.putExtra("isSelected", true);
                intent.putExtra("budgetDetails", budget);
                startActivityForResult(intent, 999);
                break;
            case R.id.marsa_header_close:
                ExpenseOptionsDialogFragment expenseOptionsDialogFragment = ExpenseOptionsDialogFragment.newInstance(ExpensesDetailsActivity.this, budget);
                expenseOptionsDialogFragment.show(hostActivity.getFragmentManager(), "FragmentAddNew");
                break;
        }
    }

    /**
     * Written each time the month picker opens; the picker bounds are read from them.
     */
    private int pickerYear, pickerMonth, pickerDay;
}
