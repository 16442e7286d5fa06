/*
 * Adapter for a dashboard RecyclerView. Each EnrollmentOption item's label is parsed as an integer
 * that picks one of six view types: per-account balance summaries, monthly expenses, news,
 * portfolio, a pager of cards, and a donation banner. The host calls initialize first to supply
 * the activity, data and image loader, then passes data and visibility flags through setters, each
 * of which calls notifyDataSetChanged so every row rebinds. While binding, rows read
 * UserPreferences and AppConfig. The expenses, portfolio and cards rows rebuild their pagers only
 * while a pending-reload flag is set, and they clear that flag so later rebinds keep what is on
 * screen. Taps launch other activities, several for a result with fixed request codes, and the
 * expenses card can fetch another month through ExpensesTask using the static month and year on
 * Menu_EbankingActivity.
 */
package com.quanelix.application.ebanking_activities.enrollement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quanelix.application.NewsDetailsActivity;
import com.quanelix.application.R;
import com.quanelix.application.adapters.AssetAllocationAdapter;
import com.quanelix.application.adapters.CardUsagePagerAdapter;
import com.quanelix.application.adapters.PercentagePagerAdapter;
import com.quanelix.application.adapters.PortfolioPagerAdapter;
import com.quanelix.application.adapters.PortfolioPopupAdapter;
import com.quanelix.application.beans.AccountSummary;
import com.quanelix.application.beans.ExpenseSummary;
import com.quanelix.application.beans.PortfolioBean;
import com.quanelix.application.beans.Settings2;
import com.quanelix.application.beans.TransactionRecord;
import com.quanelix.application.ebanking_activities.CardsEbankingActivity;
import com.quanelix.application.ebanking_activities.Menu_EbankingActivity;
import com.quanelix.application.ebanking_activities.MyExpensesNewActivity;
import com.quanelix.application.ebanking_activities.PortfolioActivity;
import com.quanelix.application.ebanking_activities.SubAccountsActivity;
import com.quanelix.application.ebanking_activities.enrollement.asyncs.ExpensesTask;
import com.quanelix.application.ebanking_activities.transfers.donations.NGOActivity;
import com.quanelix.application.utils.AppConfig;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.MonthYearPickerDialog;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.common.beans.AccountBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * All rows share one set of fields, so state such as the reload flags, the selected month and the
 * cached holders belongs to the adapter, not to any single row. A flag consumed by one bind is
 * therefore gone for every later bind of that view type.
 */
public class DashboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Account groups shown in the pie-chart row, one inflated cell per entry; replaced through
     * setAccounts.
     */
    private List<AccountSummary> accounts;
    Activity activity;
    /**
     * Currency choice from the host, but the pie-chart row overwrites it from the "is_usd"
     * preference on every bind, so for that row the preference wins.
     */
    boolean isUsd;
    ExpenseSummary summary;
    ImageLoader imageLoader;
    /**
     * Last bound expenses holder. The month picker and ExpensesTask callbacks write through this
     * field, so they update whichever expenses holder was bound most recently.
     */
    EnrollmentCardHolder summaryHolder;
    EnrollmentRowHolder newsHolder;
    TransactionViewHolder donationHolder;
    DisplayImageOptions options;
    /**
     * One-based month and the year of the expenses period shown, copied from Menu_EbankingActivity
     * on each expenses bind and passed to MyExpensesNewActivity.
     */
    int selectedMonth, selectedYear;
    /**
     * Set by markLoggedIn, but the expenses bind reloads it from UserPreferences.isPfm(), so the
     * preference decides what that row shows.
     */
    boolean isLoggedIn;
    /**
     * When true, onBindViewHolder skips all binding and rows keep their freshly inflated layouts.
     */
    boolean isCompact;
    RelativeLayout pieLayout;
    PercentagePagerAdapter expensesAdapter;
    boolean showPieChart = false;
    boolean showSummary = false;
    boolean showPortfolio = false;
    boolean showNews = false;
    boolean showCards = false;
    /**
     * Set true by initialize, updateSummary or setRefreshPending; the expenses bind clears it
     * before rebuilding the chart pager, so one request yields one rebuild.
     */
    boolean needsRefresh = false;
    /**
     * Set by setCards or setCardsPending; the cards bind clears it only when it rebuilds the pager
     * from a non-empty list.
     */
    boolean cardsNeedReload = false;
    /**
     * Page last selected in the cards pager, passed to CardsEbankingActivity so that screen opens
     * at the same card; starts at 0.
     */
    int cardPosition = 0;
    PortfolioBean portfolio;
    /**
     * Reload request for the portfolio row, set by updatePortfolio and setSelectedIndex and
     * cleared inside the portfolio bind once it rebuilds or shows the empty layout.
     */
    boolean portfolioNeedsReload = false;
    int selectedIndex = 0;
    /**
     * Portfolio IDs split from a comma-separated preference by loadPortfolioNames; more than one
     * entry enables the dropdown popup.
     */
    ArrayList<String> portfolioNames;
    PortfolioPagerAdapter portfolioAdapter;
    ArrayList<String> chartLabels;
    ArrayList<TransactionRecord> cards;
    ArrayList<Settings2> news;
    ArrayList<Settings2> extraNews;

    /**
     * Today's day, month (zero-based, as Calendar gives it) and year, captured each time the month
     * picker opens; month and year become the picker's upper bound.
     */
    private int selectedDay;
    private int selectedMonthField;
    private int selectedYearField;

    private ArrayList<EnrollmentOption> items; // List of items to display

    /**
     * These values must match the integers stored in the item labels, because getItemViewType
     * parses the label and onCreateViewHolder and onBindViewHolder switch on the result.
     */
    private static final int TYPE_PIE_CHART = 1;
    private static final int TYPE_SUMMARY = 2;
    private static final int TYPE_NEWS = 3;
    private static final int TYPE_PORTFOLIO = 4;
    private static final int TYPE_CARDS = 5;
    private static final int TYPE_DONATION = 6;

    /**
     * Replaces the expense data and, when needsRefresh is true, asks the next expenses bind to
     * rebuild its chart pager. Passing false only updates the field, and already shown content
     * stays as is.
     */
    public void updateSummary(boolean isUsd, ExpenseSummary summary, boolean needsRefresh){
        this.isUsd = isUsd;
        this.summary = summary;
        this.needsRefresh = needsRefresh;
        notifyDataSetChanged();
    }

    /**
     * A null list makes the news row show its placeholder title instead of news cells, depending
     * on showNews.
     */
    public void setNews(ArrayList<Settings2> news){
        this.news = news;
        notifyDataSetChanged();
    }

    /**
     * Stores a new portfolio and reload request. A null bean with needsRefresh true makes the next
     * bind show the portfolio's empty layout and clear the flag.
     */
    public void updatePortfolio(boolean isUsd, PortfolioBean bean, boolean needsRefresh){
        this.isUsd = isUsd;
        this.portfolio = bean;
        this.portfolioNeedsReload = needsRefresh;
        notifyDataSetChanged();
    }

    /**
     * Lets the host re-arm or cancel the expenses chart rebuild without supplying new data.
     */
    public void setRefreshPending(boolean value){
        this.needsRefresh = value;
        notifyDataSetChanged();
    }

    /**
     * Re-arms or cancels the cards pager rebuild; a rebuild only happens if cards is non-empty at
     * bind time.
     */
    public void setCardsPending(boolean value){
        this.cardsNeedReload = value;
        notifyDataSetChanged();
    }

    /**
     * Builds a dropdown under the anchor listing the portfolio IDs through PortfolioPopupAdapter,
     * which receives the popup itself. Wrap-content size follows the list's measured width and
     * height. Outside-touchable and focusable are set together with a background drawable so the
     * popup reacts to touches outside its content.
     */
    public void showPortfolioPopup(ArrayList<String> names, TextView anchor) {
        PopupWindow popup = new PopupWindow(activity);
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View group = layoutInflater
                .inflate(R.layout.portfolio_popup, null, false);
        ListView listview = (ListView) group.findViewById(R.id.portfolio_list);
        PortfolioPopupAdapter adapter = new PortfolioPopupAdapter(activity, names, popup);
        listview.setAdapter(adapter);
        popup.setContentView(group);
        popup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popup.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.showAsDropDown(anchor);
    }

    /**
     * Must run before the first bind, because binding uses activity, imageLoader and options, and
     * getItemCount reports 0 until items is set. It arms needsRefresh so the first expenses bind
     * builds its chart.
     */
    public void initialize(ArrayList<EnrollmentOption> items, List<AccountSummary> accounts,
                           ExpenseSummary summary, Activity context, boolean isUsd,
                           boolean isLoggedIn, boolean isCompact) {
        this.items = items;
        this.accounts = accounts;
        this.activity = context;
        this.isUsd = isUsd;
        this.isLoggedIn = isLoggedIn;
        this.isCompact = isCompact;
        this.summary = summary;
        this.needsRefresh = true;

        // ImageLoader is a process-wide singleton; it is initialised here with the library's
        // default configuration built from the activity.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
        // Shared display options for news and donation images: the same blank drawable covers
        // loading, failure and empty URIs, results are cached in memory and on disk, EXIF
        // orientation is honoured, and bitmaps use RGB_565 at two bytes per pixel to save memory.
        options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true)
                .showImageOnLoading(R.drawable.blank_news_image)
                .showImageOnFail(R.drawable.blank_news_image)
                .showImageForEmptyUri(R.drawable.blank_news_image)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        notifyDataSetChanged(); // Notify the adapter that the data set has changed
    }

    /**
     * Rebuilds portfolioNames from the stored ID string on each call. For example "P1,P2" gives
     * [P1, P2], "P1" gives [P1], and null or empty gives an empty list. String.split drops
     * trailing empty tokens, so "P1," gives [P1].
     */
    public void loadPortfolioNames(){
        portfolioNames = new ArrayList<>();
        String names = UserPreferences.getInstance(activity).getPortfoliosIds();
        if(names != null && !names.isEmpty()) {
            // The comma test reads the preference again rather than using names; both come from
            // the same getter.
            if(UserPreferences.getInstance(activity).getPortfoliosIds().contains(",")){
                String[] tokens = names.split(",");
                for (int i = 0; i < tokens.length; i++) {
                    portfolioNames.add(tokens[i]);
                }
            } else {
                portfolioNames.add(names);
            }
        }
    }


    /**
     * Sets four section flags at once and rebinds. The portfolio flag is not part of this call and
     * only changes through setPortfolioVisible.
     */
    public void setSectionVisibility(boolean pie, boolean summary, boolean news, boolean cards){
        this.showPieChart = pie;
        this.showSummary = summary;
        this.showNews = news;
        this.showCards = cards;
        notifyDataSetChanged();
    }

    /**
     * Each single-flag setter below changes one section's status-layout visibility and rebinds
     * every row.
     */
    public void setPieChartVisible(boolean value){
        this.showPieChart = value;
        notifyDataSetChanged();
    }

    public void setCardsVisible(boolean value){
        this.showCards = value;
        notifyDataSetChanged();
    }

    public void setSummaryVisible(boolean value){
        this.showSummary = value;
        notifyDataSetChanged();
    }

    public void setNewsVisible(boolean value){
        this.showNews = value;
        notifyDataSetChanged();
    }

    public void setPortfolioVisible(boolean value){
        this.showPortfolio = value;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null item list reports no rows, so nothing is bound before initialize or setItems.
        return items == null ? 0 : items.size();
    }

    /**
     * Converts the item's label to the view type. A label that is not a decimal integer, including
     * null, makes Integer.parseInt throw NumberFormatException while the list lays out.
     */
    @Override
    public int getItemViewType(int position) {
        // The item's label holds its view type
        return Integer.parseInt(items.get(position).getLabel());
    }

    /**
     * Dispatches on the parsed view type. Types 1, 2 and 4 to 6 have their own branches, and any
     * other value reaches the final news branch. Each branch casts the holder to the class
     * onCreateViewHolder created for that type.
     */
    @Override
    @SuppressLint("Range")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Recreated on every bind with a single entry and handed to the expenses and portfolio
        // pager adapters as their chart labels.
        chartLabels = new ArrayList<>();
        chartLabels.add("Pie chart");

        int viewType = getItemViewType(position);

        if (!isCompact) {
            // showPieChart only toggles the row's right layout; the account cells below are
            // rebuilt whether or not it is visible.
            if (viewType == TYPE_PIE_CHART) {
                if(showPieChart) ((ActionViewHolder)holder).rightLayout.setVisibility(View.VISIBLE);
                else ((ActionViewHolder)holder).rightLayout.setVisibility(View.GONE);

                ActionViewHolder h = (ActionViewHolder) holder;
                // Old cells are removed first, so a rebind rebuilds the list rather than appending
                // duplicates.
                h.container.removeAllViews();
                for(int c=0;c<accounts.size();c++){
                    LayoutInflater inflater = LayoutInflater.from(activity);
                    View rowView = inflater.inflate(R.layout.summary_cell_item, null);

                    TextView title = (TextView) rowView.findViewById(R.id.summary_cell_title);
                    TextView amount = (TextView) rowView.findViewById(R.id.summary_cell_amount);
                    View divider = rowView.findViewById(R.id.summary_cell_divider);
                    // Kept in a field, so after the loop it refers to the last cell's layout; each
                    // click listener gets its cell through the view tag instead.
                    pieLayout = rowView.findViewById(R.id.pie_layout);
                    try {
                        if (!accounts.get(c).getName().equals("Others")) {
                            // Strips "Summary" and "Accounts" and pluralises. For example "Current
                            // Accounts Summary" becomes "Current  " after both replacements, then
                            // "Current" after trim, and finally "Currents". The name "Others" is
                            // trimmed the same way but gets no added "s".
                            title.setText(accounts.get(c).getName().replace("Summary","").replace("Accounts", "").trim() + "s");
                        } else {
                            title.setText(accounts.get(c).getName().replace("Summary","").replace("Accounts", "").trim());
                        }
                    } catch (Exception e) {
                        HttpUtils.logError(e);
                    }

                    // Reads the currency preference, defaulting to true, on every cell, so the
                    // USD/LBP choice follows the stored preference rather than setUsdSelected.
                    isUsd = UserPreferences.getInstance(activity).getBoolean("is_usd", true);
                    try {
                        if(isUsd){
                            // USD amounts come from getType() and LBP amounts from
                            // getDescription(); an empty source string hides the amount view for
                            // that cell.
                            amount.setText(AppUtils.buildSpannedPair("USD", AppUtils.formatNumber(accounts.get(c).getType()+"")));
                            if (accounts.get(c).getType().isEmpty()) {
                                amount.setVisibility(View.GONE);
                            }
                        } else {
                            amount.setText(AppUtils.buildSpannedPair("LBP", AppUtils.formatNumber(accounts.get(c).getDescription()+"")));
                            if (accounts.get(c).getDescription().isEmpty()) {
                                amount.setVisibility(View.GONE);
                            }
                        }
                        // Colour is chosen from the rendered text: any "-" in it selects the first
                        // colour, otherwise the second, so a negative balance is coloured
                        // differently from a positive one.
                        if(amount.getText().toString().contains("-")){
                            amount.setTextColor(Color.parseColor("#d0021b"));
                        } else {
                            amount.setTextColor(Color.parseColor("#5bae00"));
                        }
                    } catch (Exception e){
                        HttpUtils.logError(e);
                    }

                    // The cell's index is stored as its tag so the shared listener code can find
                    // the right account on click.
                    pieLayout.setTag(c);
                    try {
                        pieLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The list is read at click time, so after setAccounts the tag
                                // indexes the new list. The chosen account goes to
                                // SubAccountsActivity under "CARDS_BEAN" with request code 333.
                                int position = (int) view.getTag();
                                AccountSummary accountSummary = accounts.get(position);
                                try {
                                    Intent intent = new Intent(activity, SubAccountsActivity.class);
                                    intent.putExtra("CARDS_BEAN", accountSummary);
                                    activity.startActivityForResult(intent,333);
                                } catch (Exception e) {
                                    HttpUtils.logError(e);
                                }
                            }
                        });
                    } catch (Exception e) {
                        HttpUtils.logError(e);
                    }
                    try {
                        for (int k = 0; k < accounts.get(c).getRows().size(); k++) {
                            for (int l = 0; l < accounts.get(c).getRows().get(k).length; l++) {
                            }
                        }
                        // Only the last cell hides its divider, so dividers appear between cells
                        // but not after the final one.
                        if (c == accounts.size() - 1) {
                            divider.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        HttpUtils.logError(e);
                    }

                    h.container.addView(rowView);
                }
            } else if(viewType == TYPE_SUMMARY){
                // Reloaded from preferences on every bind, overriding any value set through
                // markLoggedIn.
                isLoggedIn = UserPreferences.getInstance(activity).isPfm();
                // This branch is taken when PFM is off or in the demo session. Only the middle
                // layout is shown, and the chart and totals are not rebuilt.
                if(!isLoggedIn || AppConfig.demoSession){
                    summaryHolder = (EnrollmentCardHolder) holder;
                    summaryHolder.leftLayout.setVisibility(View.GONE);
                    summaryHolder.actionLayout.setVisibility(View.GONE);
                    summaryHolder.rightLayout.setVisibility(View.GONE);
                    summaryHolder.middleLayout.setVisibility(View.VISIBLE);
                    // Users whose access key equals either corporate profile constant never see
                    // this card; other users see it unless "is_pfm_hidden" is true.
                    if(UserPreferences.getInstance(activity).getStringValue(UserPreferences.accessKey).equals(AppConfig.corpFullProfile) ||
                            UserPreferences.getInstance(activity).getStringValue(UserPreferences.accessKey).equals(AppConfig.corpStandardType)){
                        summaryHolder.rootLayout.setVisibility(View.GONE);
                    } else {
                        if(UserPreferences.getInstance(activity).getBoolean("is_pfm_hidden", false))
                            summaryHolder.rootLayout.setVisibility(View.GONE);
                        else
                            summaryHolder.rootLayout.setVisibility(View.VISIBLE);
                    }

                } else {
                    // statusLayout is the same layout the month picker shows during an
                    // ExpensesTask fetch and hides when the fetch ends.
                    if(showSummary) ((EnrollmentCardHolder)holder).statusLayout.setVisibility(View.VISIBLE);
                    else ((EnrollmentCardHolder)holder).statusLayout.setVisibility(View.GONE);

                    if(!UserPreferences.getInstance(activity).getBoolean("is_pfm_hidden", false)){
                        ((EnrollmentCardHolder)holder).rootLayout.setVisibility(View.VISIBLE);
                    } else {
                        ((EnrollmentCardHolder)holder).rootLayout.setVisibility(View.GONE);
                    }

                    // This runs after the preceding check and sets the final visibility: hidden
                    // for either corporate access key or when "is_pfm_hidden" is true, visible
                    // otherwise.
                    if(UserPreferences.getInstance(activity).getStringValue(UserPreferences.accessKey).equals(AppConfig.corpFullProfile) ||
                            UserPreferences.getInstance(activity).getStringValue(UserPreferences.accessKey).equals(AppConfig.corpStandardType)){
                        ((EnrollmentCardHolder)holder).rootLayout.setVisibility(View.GONE);
                    } else {
                        if(UserPreferences.getInstance(activity).getBoolean("is_pfm_hidden", false))
                            ((EnrollmentCardHolder)holder).rootLayout.setVisibility(View.GONE);
                        else
                            ((EnrollmentCardHolder)holder).rootLayout.setVisibility(View.VISIBLE);
                    }

                    // Layout choice for the PFM case: with categories, the left layout is shown;
                    // with none, the right layout is shown, or made INVISIBLE (keeping its space)
                    // when showSummary is true. A null summary follows the no-category rules but
                    // leaves the badge text unchanged. Every path assigns summaryHolder before the
                    // chart code below uses it.
                    if(summary != null) {
                        if(summary.getCategories().size() > 0) {
                            summaryHolder = (EnrollmentCardHolder) holder;
                            summaryHolder.badgeText.setText("My Expenses:");
                            summaryHolder.leftLayout.setVisibility(View.VISIBLE);
                            summaryHolder.rightLayout.setVisibility(View.GONE);
                            summaryHolder.middleLayout.setVisibility(View.GONE);
                            summaryHolder.actionLayout.setVisibility(View.VISIBLE);
                        } else {
                            if (!showSummary) {
                                summaryHolder = (EnrollmentCardHolder) holder;
                                summaryHolder.badgeText.setText("My Expenses:");
                                summaryHolder.leftLayout.setVisibility(View.GONE);
                                summaryHolder.rightLayout.setVisibility(View.VISIBLE);
                                summaryHolder.middleLayout.setVisibility(View.GONE);
                                summaryHolder.actionLayout.setVisibility(View.VISIBLE);
                            } else {
                                summaryHolder = (EnrollmentCardHolder) holder;
                                summaryHolder.badgeText.setText("My Expenses:");
                                summaryHolder.leftLayout.setVisibility(View.GONE);
                                summaryHolder.rightLayout.setVisibility(View.INVISIBLE);
                                summaryHolder.middleLayout.setVisibility(View.GONE);
                                summaryHolder.actionLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        if (!showSummary) {
                            summaryHolder = (EnrollmentCardHolder) holder;
                            summaryHolder.leftLayout.setVisibility(View.GONE);
                            summaryHolder.rightLayout.setVisibility(View.VISIBLE);
                            summaryHolder.middleLayout.setVisibility(View.GONE);
                            summaryHolder.actionLayout.setVisibility(View.VISIBLE);
                        } else {
                            summaryHolder = (EnrollmentCardHolder) holder;
                            summaryHolder.leftLayout.setVisibility(View.GONE);
                            summaryHolder.rightLayout.setVisibility(View.INVISIBLE);
                            summaryHolder.middleLayout.setVisibility(View.GONE);
                            summaryHolder.actionLayout.setVisibility(View.VISIBLE);

                        }
                    }

                    // Rebuild the expenses chart only once per refresh request
                    try {
                        // Runs only when data exists and a refresh is pending; the flag is cleared
                        // before building so a failure partway through still leaves it cleared.
                        if (summary != null && needsRefresh) {
                            needsRefresh = false;
                            if (summary.getCategories().size() > 0) {
                                expensesAdapter = new PercentagePagerAdapter(activity, chartLabels, summary, selectedMonth, selectedYear, true);
                                summaryHolder.pager.setAdapter(expensesAdapter);
                                // Rounds the income to two decimals. For example "1,234.567" loses
                                // its comma, then 1234.567 × 100 = 123456.7, which rounds to
                                // 123457, and dividing by 100.0 gives 1234.57. Double.toString of
                                // a whole value ends in ".0", so the later ".00" removal only
                                // affects what formatNumber produces.
                                String totalIncomeString = "" + Math.round(Double.parseDouble(summary.getTotalIncome().replace(",", "") + "") * 100.0) / 100.0;
                                summaryHolder.footerText.setText(AppUtils.buildSpannedPair("USD", "-" + AppUtils.formatNumber(totalIncomeString).replace(".00", "")));
                                try {
                                    summaryHolder.noteText.setText(AppUtils.buildSpannedPair("USD", AppUtils.formatNumber(summary.getTotalAmount().replace(".00", ""))));
                                } catch (Exception e) {
                                    HttpUtils.logError(e);
                                }
                                int progress = (int) (Math.round((Double.parseDouble(summary.getTotalIncome().replace(",", "")) * 100) / Double.parseDouble(summary.getTotalAmount().replace(",","")) * 100));
                            } else {
                                expensesAdapter = new PercentagePagerAdapter(activity, chartLabels, summary, selectedMonth, selectedYear, true);
                                summaryHolder.pager.setAdapter(expensesAdapter);
                            }
                        }
                    } catch (Exception e) {
                        HttpUtils.logError(e);
                    }
                }

                // Menu_EbankingActivity.currentMonth is one-based, so one is subtracted before it
                // is passed to monthAbbreviation. The label and the selected month and year are
                // refreshed from those static fields on every bind.
                summaryHolder.labelText.setText(
                        AppUtils.monthAbbreviation(Menu_EbankingActivity.currentMonth-1)
                                +", "+ Menu_EbankingActivity.currentYear
                );
                // Because onDateSet writes the chosen month back to the same static fields, a
                // later rebind keeps showing the month the user picked.
                this.selectedMonth = Menu_EbankingActivity.currentMonth;
                this.selectedYear = Menu_EbankingActivity.currentYear;

                // The picker's range runs from the enrollment month up to the current month.
                // Opening it captures today's date from Calendar, where MONTH is zero-based.
                summaryHolder.actionLayout.setOnClickListener(view -> {
                    Calendar calendar = Calendar.getInstance();
                    this.selectedYearField = calendar.get(Calendar.YEAR);
                    this.selectedMonthField = calendar.get(Calendar.MONTH);
                    this.selectedDay = calendar.get(Calendar.DAY_OF_MONTH);

                    // These stay 0 if the date string holds a non-numeric part. Only
                    // NumberFormatException is caught here, so other exceptions from the reformat
                    // or split are not handled in this block.
                    int startYear = 0, startMonth = 0;
                    try {
                        // The stored enrollment timestamp is reformatted to yyyy-MM-dd and split
                        // on "-". For example "2021-03-15" gives startYear 2021 and startMonth 3.
                        String dateString = AppUtils.reformatDateLocal(UserPreferences.getInstance(activity).getEnrollmentDate(), "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd");
                        startYear = Integer.parseInt(dateString.split("-")[0]);
                        startMonth = Integer.parseInt(dateString.split("-")[1]);
                    } catch (NumberFormatException e) {
                        HttpUtils.logError(e);
                    }

                    MonthYearPickerDialog picker = new MonthYearPickerDialog();
                    picker.setMaxMonth(selectedMonthField);
                    // Subtracting one converts the one-based enrollment month to the zero-based
                    // scale used for the maximum; March (3) becomes 2. With the fallback of 0 the
                    // minimum becomes -1.
                    picker.setMinMonth(startMonth - 1);
                    picker.setMinYear(startYear);
                    picker.setMaxYear(selectedYearField);
                    picker.setDateSetListener(new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int yy, int mm, int dd) {
                            // The picker reports a zero-based month, so mm = 0 (January) is stored
                            // as 1. The static fields on Menu_EbankingActivity are updated too, so
                            // later binds and other screens see the new period.
                            selectedMonth = mm + 1;
                            selectedYear = yy;
                            Menu_EbankingActivity.currentMonth = selectedMonth;
                            Menu_EbankingActivity.currentYear = selectedYear;
                            String currentMonth = selectedMonth + "";
                            String currentYear = selectedYear + "";
                            // getMonthName takes the zero-based mm directly. statusLayout is shown
                            // until one of the task callbacks hides it.
                            summaryHolder.labelText.setText(getMonthName(mm) + ", " + yy);
                            summaryHolder.statusLayout.setVisibility(View.VISIBLE);
                            // Fetches the chosen month's expenses with year and month passed as
                            // strings; the result arrives in one of the two callbacks below.
                            new ExpensesTask(activity, currentYear, currentMonth, false, new ExpensesTask.Callback() {
                                @Override
                                public void onError(Object data) {
                                    // Error data is expected to be a String code. "401" closes any
                                    // loading state and shows a dialog through AppUtils, and any
                                    // other code shows the technical-error toast.
                                    String code = (String) data;
                                    summaryHolder.statusLayout.setVisibility(View.GONE);
                                    if (code.equals("401")) {
                                        AppUtils.dismissLoadingAndShowDialog(activity);
                                    } else {
                                        AppUtils.showToast(activity, activity.getResources().getString(R.string.tech_error));
                                    }
                                }

                                @SuppressLint("Range")
                                @Override
                                public void onSuccess(Object data) {
                                    // The fetched summary replaces the adapter's field, so later
                                    // binds and the MyExpensesNewActivity launch use this month's
                                    // data.
                                    summary = (ExpenseSummary) data;
                                    if (summary != null) {
                                        try {
                                            if(summary.getCategories().size() > 0) {
                                                summaryHolder.leftLayout.setVisibility(View.VISIBLE);
                                                summaryHolder.rightLayout.setVisibility(View.GONE);
                                                summaryHolder.middleLayout.setVisibility(View.GONE);
                                                summaryHolder.actionLayout.setVisibility(View.VISIBLE);
                                                // The pager is rebuilt directly here rather than
                                                // through needsRefresh, using the month and year
                                                // just picked.
                                                expensesAdapter = new PercentagePagerAdapter(activity, chartLabels, summary, (mm + 1),yy,true);
                                                summaryHolder.pager.setAdapter(expensesAdapter);
                                                String totalIncomeString = "" + Math.round(Double.parseDouble(summary.getTotalIncome().replace(",", "") + "") * 100.0) / 100.0;
                                                summaryHolder.footerText.setText(AppUtils.buildSpannedPair("USD", "-" + AppUtils.formatNumber(totalIncomeString).replace(".00", "")));
                                                try {
                                                    summaryHolder.noteText.setText(AppUtils.buildSpannedPair("USD", AppUtils.formatNumber(summary.getTotalAmount().replace(".00", ""))));
                                                } catch (Exception e) {
                                                    HttpUtils.logError(e);
                                                }
                                                int progress = (int) (Math.round((Double.parseDouble(summary.getTotalIncome().replace(",", "")) * 100) / Double.parseDouble(summary.getTotalAmount().replace(",","")) * 100));
                                            } else {
                                                summaryHolder.leftLayout.setVisibility(View.GONE);
                                                summaryHolder.rightLayout.setVisibility(View.VISIBLE);
                                                summaryHolder.middleLayout.setVisibility(View.GONE);
                                                summaryHolder.actionLayout.setVisibility(View.VISIBLE);
                                                expensesAdapter = new PercentagePagerAdapter(activity, chartLabels, summary, (mm + 1),yy,true);
                                                summaryHolder.pager.setAdapter(expensesAdapter);
                                            }
                                        } catch (Exception e) {
                                            HttpUtils.logError(e);
                                        }
                                    }
                                    // Runs after either layout path, including when the data is
                                    // null or parsing failed, so the status layout does not stay
                                    // visible after a fetch succeeds.
                                    summaryHolder.statusLayout.setVisibility(View.GONE);
                                }
                            }).execute();
                        }
                    });
                    picker.show(activity.getFragmentManager(), "monthYearPickerDialog");
                });

                // Opens the expenses screen for the selected month and year with request code 445.
                // The host activity must be a Menu_EbankingActivity, because its account and TDA
                // lists are read through a cast.
                summaryHolder.valueText.setOnClickListener(view -> {
                    Intent expensesIntent = new Intent(activity, MyExpensesNewActivity.class);
                    expensesIntent.putExtra("Month",this.selectedMonth);
                    expensesIntent.putExtra("Year",this.selectedYear);
                    ArrayList<AccountBean> accounts = ((Menu_EbankingActivity)activity).accountsData;
                    ArrayList<AccountBean> tdas  = ((Menu_EbankingActivity)activity).tdaData;
                    expensesIntent.putExtra("accounts_list", accounts);
                    expensesIntent.putExtra("TDA_array", tdas);
                    activity.startActivityForResult(expensesIntent, 445);
                });

                // Same launch as the value text, so either view opens the same screen with the
                // same extras.
                summaryHolder.detailText.setOnClickListener(view -> {
                    Intent expensesIntent = new Intent(activity, MyExpensesNewActivity.class);
                    expensesIntent.putExtra("Month",this.selectedMonth);
                    expensesIntent.putExtra("Year",this.selectedYear);
                    ArrayList<AccountBean> accounts = ((Menu_EbankingActivity)activity).accountsData;
                    ArrayList<AccountBean> tdas  = ((Menu_EbankingActivity)activity).tdaData;
                    expensesIntent.putExtra("accounts_list", accounts);
                    expensesIntent.putExtra("TDA_array", tdas);
                    activity.startActivityForResult(expensesIntent, 445);
                });

                summaryHolder.titleText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Enrollment opens only outside the demo session. In the demo session
                        // an error dialog appears instead.
                        if(!AppConfig.demoSession){
                            Intent intent = new Intent(activity, EnrollementActivity.class);
                            activity.startActivity(intent);
                        } else {
                            AppUtils.showErrorDialog(activity, "", activity.getString(R.string.default_error));
                        }
                    }
                });
            } else if(viewType == TYPE_PORTFOLIO){
                // The isPortfolio preference decides whether the whole portfolio card is visible;
                // showPortfolio only controls its status layout.
                if(!UserPreferences.getInstance(activity).isPortfolio()){
                    ((EnrollmentDetailHolder)holder).rootLayout.setVisibility(View.GONE);
                } else {
                    ((EnrollmentDetailHolder)holder).rootLayout.setVisibility(View.VISIBLE);
                }
                if(showPortfolio) ((EnrollmentDetailHolder)holder).statusLayout.setVisibility(View.VISIBLE);
                else ((EnrollmentDetailHolder)holder).statusLayout.setVisibility(View.GONE);

                // The ID list is re-read from preferences on every bind, so the dropdown follows
                // the current preference.
                loadPortfolioNames();

                // The content is rebuilt only once per reload request, and the flag is cleared
                // first. A null portfolio skips this branch and is handled by the branches below.
                if(portfolioNames != null && portfolioNames.size() > 0 && portfolioNeedsReload && portfolio != null){
                    ((EnrollmentDetailHolder)holder).leftLayout.setVisibility(View.VISIBLE);
                    ((EnrollmentDetailHolder)holder).rightLayout.setVisibility(View.GONE);
                    // Cleared before the content is built, so a later rebind without a new request
                    // leaves the pager and listeners as they are.
                    portfolioNeedsReload = false;
                    if(portfolioNames.size() > 0){
                        ((EnrollmentDetailHolder)holder).titleText.setText(portfolio.getPortfolioName());

                        // A dropdown icon and popup appear only when there is more than one
                        // portfolio ID; with one ID, the action layout keeps whatever listener it
                        // had before.
                        if(portfolioNames.size() > 1){
                            ((EnrollmentDetailHolder)holder).iconImage.setVisibility(View.VISIBLE);
                            ((EnrollmentDetailHolder)holder).actionLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showPortfolioPopup(portfolioNames, ((EnrollmentDetailHolder)holder).titleText);
                                }
                            });
                        } else {
                            ((EnrollmentDetailHolder)holder).iconImage.setVisibility(View.GONE);
                        }

                        ((EnrollmentDetailHolder)holder).dateText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Opens the portfolio screen with the current bean and the full ID
                                // list; the extra keys are spelled as written and must match what
                                // PortfolioActivity reads.
                                Intent intent = new Intent(activity, PortfolioActivity.class);
                                intent.putExtra("ProtfolioBeans", portfolio);
                                intent.putExtra("ProtfolioBeansArray", portfolioNames);
                                activity.startActivity(intent);
                            }
                        });

                        // A fresh pager adapter is set and moved to page 0 on each rebuild, so a
                        // previously viewed page is not kept.
                        portfolioAdapter = new PortfolioPagerAdapter(activity, chartLabels, portfolio, false);
                        ((EnrollmentDetailHolder)holder).pager.setAdapter(portfolioAdapter);
                        ((EnrollmentDetailHolder)holder).pager.setCurrentItem(0);
                        ((EnrollmentDetailHolder)holder).pager.performClick();

                        try {
                            // A null or empty valuation switches to the empty layout, whose status
                            // text opens the same portfolio screen.
                            if (portfolio.getValuationAmount() == null || portfolio.getValuationAmount().isEmpty()) {
                                ((EnrollmentDetailHolder)holder).leftLayout.setVisibility(View.GONE);
                                ((EnrollmentDetailHolder)holder).rightLayout.setVisibility(View.VISIBLE);

                                ((EnrollmentDetailHolder)holder).statusText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(activity, PortfolioActivity.class);
                                        intent.putExtra("ProtfolioBeans", portfolio);
                                        intent.putExtra("ProtfolioBeansArray", portfolioNames);
                                        activity.startActivity(intent);
                                    }
                                });
                            } else {
                                // Uses the same two-decimal rounding as the expenses totals. For
                                // example "-12,345.678" gives -12345.68, and its "-" selects the
                                // first colour.
                                String totalIncomeString = "" + Math.round(Double.parseDouble(portfolio.getValuationAmount().replace(",", "") + "") * 100.0) / 100.0;
                                ((EnrollmentDetailHolder) holder).subtitleText.setText(AppUtils.buildSpannedPair("USD", AppUtils.formatAmount(totalIncomeString + "")));
                                if (totalIncomeString.contains("-"))
                                    ((EnrollmentDetailHolder) holder).subtitleText.setTextColor(Color.parseColor("#d0021b"));
                                else
                                    ((EnrollmentDetailHolder) holder).subtitleText.setTextColor(Color.parseColor("#5bae00"));
                                ((EnrollmentDetailHolder) holder).amountText.setText("As of Last Price Update");
                                // Asset allocation entries are laid out three per row by
                                // GridLayoutManager.
                                GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3); // 3 is the number of columns

                                ((EnrollmentDetailHolder) holder).itemsList.setLayoutManager(gridLayoutManager);
                                AssetAllocationAdapter adapter = new AssetAllocationAdapter(activity, portfolio.getAssets());
                                ((EnrollmentDetailHolder) holder).itemsList.setAdapter(adapter);
                            }
                        } catch (Exception e) {
                            HttpUtils.logError(e);
                        }
                    } else {
                        ((EnrollmentDetailHolder)holder).leftLayout.setVisibility(View.GONE);
                        ((EnrollmentDetailHolder)holder).rightLayout.setVisibility(View.VISIBLE);
                        ((EnrollmentDetailHolder)holder).actionLayout.setOnClickListener(null);
                    }
                } else if(portfolio == null && portfolioNeedsReload){
                    // A pending reload with no portfolio shows the empty layout and removes the
                    // dropdown listener; the flag is cleared so this happens once per request.
                    portfolioNeedsReload = false;
                    ((EnrollmentDetailHolder)holder).leftLayout.setVisibility(View.GONE);
                    ((EnrollmentDetailHolder)holder).rightLayout.setVisibility(View.VISIBLE);
                    ((EnrollmentDetailHolder)holder).actionLayout.setOnClickListener(null);
                } else if(portfolio == null){
                    ((EnrollmentDetailHolder)holder).actionLayout.setOnClickListener(null);
                } else if(portfolioNames.size() == 0){
                    ((EnrollmentDetailHolder)holder).actionLayout.setOnClickListener(null);
                }
            } else if(viewType == TYPE_CARDS){
                // showCards toggles the cards row's emptyLayout; the pager itself depends on the
                // cards list and the reload flag below.
                if(showCards) ((CardPagerViewHolder)holder).emptyLayout.setVisibility(View.VISIBLE);
                else ((CardPagerViewHolder)holder).emptyLayout.setVisibility(View.GONE);

                // Rebuilds only with a non-empty list and a pending reload; the flag is cleared
                // first so scrolling rebinds do not reset the pager.
                if(cards != null && cards.size() > 0 && cardsNeedReload){
                    cardsNeedReload = false;
                    ((CardPagerViewHolder)holder).cardLayout.setVisibility(View.VISIBLE);
                    ((CardPagerViewHolder)holder).contentLayout.setVisibility(View.GONE);

                    CardUsagePagerAdapter cardsAdapter = new CardUsagePagerAdapter(activity, cards);
                    ((CardPagerViewHolder)holder).viewPager.setAdapter(cardsAdapter);

                    ((CardPagerViewHolder)holder).viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                        @Override
                        public void onPageScrollStateChanged(int state) {}

                        @Override
                        public void onPageScrolled(int position,
                                                   float positionOffset, int positionOffsetPixels) {}

                        @Override
                        public void onPageSelected(int id) {
                            // The selected page index is remembered in a field, and the footer
                            // link passes it to CardsEbankingActivity.
                            cardPosition = id;
                        }
                    });

                    ((CardPagerViewHolder)holder).footerText.setVisibility(View.VISIBLE);
                    ((CardPagerViewHolder)holder).footerText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The cards list and the remembered page go to the cards screen with
                            // request code 777.
                            Intent intent = new Intent(activity, CardsEbankingActivity.class);
                            intent.putExtra("Cards", cards);
                            intent.putExtra("PositionCard", cardPosition);
                            activity.startActivityForResult(intent, 777);
                        }
                    });

                    // A page indicator is shown and attached only when there is more than one card
                    // to page through.
                    if(cards.size() > 1) {
                        ((CardPagerViewHolder)holder).pagerIndicator.setVisibility(View.VISIBLE);
                        ((CardPagerViewHolder)holder).pagerIndicator.attachToPager(((CardPagerViewHolder)holder).viewPager);
                    } else {
                        ((CardPagerViewHolder)holder).pagerIndicator.setVisibility(View.GONE);
                    }
                } else if(cardsNeedReload){
                    ((CardPagerViewHolder)holder).cardLayout.setVisibility(View.GONE);
                    ((CardPagerViewHolder)holder).contentLayout.setVisibility(View.VISIBLE);
                }
            } else if(viewType == TYPE_DONATION){
                donationHolder = (TransactionViewHolder) holder;
                // The donation card is shown only when the "is_donation" preference is set, outside
                // the demo session. Its title, amount, date text and image URL come from the
                // static fields on AppConfig.
                if(!UserPreferences.getInstance(activity).getBoolean("is_donation", false) || AppConfig.demoSession){
                    donationHolder.rootLayout.setVisibility(View.GONE);
                } else {
                    donationHolder.rootLayout.setVisibility(View.VISIBLE);
                    donationHolder.titleText.setText(AppConfig.donationBannerSecondaryText);
                    donationHolder.amountText.setText(AppConfig.donationBannerText);
                    donationHolder.dateText.setText(AppConfig.donationBannerButtonTitle);
                    // The banner image loads asynchronously with the shared display options, so
                    // the blank drawable shows until it arrives or if it fails.
                    imageLoader.displayImage(AppConfig.donationBannerImage, donationHolder.iconImage, options);
                    // The button text starts NGOActivity for a result with request code 1000.
                    donationHolder.dateText.setOnClickListener(view -> {
                        Intent ngoIntent = new Intent(activity, NGOActivity.class);
                        activity.startActivityForResult(ngoIntent, 1000);
                    });
                }
            } else{
                // Reached for view type 3 and any other value not handled above. Old news cells
                // are cleared before rebuilding so rebinds do not duplicate them.
                newsHolder = (EnrollmentRowHolder) holder;
                if(showNews) newsHolder.rightLayout.setVisibility(View.VISIBLE);
                else newsHolder.rightLayout.setVisibility(View.GONE);

                newsHolder.headerLayout.removeAllViews();

                if(news != null){
                    newsHolder.titleText.setVisibility(View.GONE);
                    // Up to three items are shown. Lists of three or fewer render as-is, and
                    // longer lists are cut to their first three entries before rendering.
                    if(news.size() <= 3) {
                        for(int f=0;f<news.size();f++) {
                            LayoutInflater inflater = LayoutInflater.from(activity);
                            View rowView = inflater.inflate(R.layout.header_cell_item, null);
                            TextView itemTitle = (TextView) rowView.findViewById(R.id.header_item_title);
                            TextView itemInfo = (TextView) rowView.findViewById(R.id.header_item_subtitle);
                            TextView itemRate = (TextView) rowView.findViewById(R.id.header_item_amount);
                            ImageView itemImage = (ImageView) rowView.findViewById(R.id.header_item_image);
                            itemTitle.setText(news.get(f).getTitle());
                            itemInfo.setText(news.get(f).getSubtitle());
                            itemRate.setText(news.get(f).getDate());
                            // Image size is derived from the screen width. For example 1080 px
                            // gives 1080 / 4 = 270 px wide and (int)(1080 / 4.5) = 240 px high.
                            RelativeLayout.LayoutParams displayParams = new RelativeLayout.LayoutParams(AppUtils.getScreenWidth(activity) / 4, (int) (((double) AppUtils.getScreenWidth(activity) / 4.5)));
                            String imageUrl = news.get(f).getImageUrl();
                            itemImage.setLayoutParams(displayParams);
                            imageLoader.displayImage(imageUrl, itemImage, options);
                            // Link, title, date, image URL and the flag are stored as keyed tags
                            // on the row, so the shared click code reads each item's values from
                            // the tapped view.
                            rowView.setTag(R.string.app_name, news.get(f).getLink());
                            rowView.setTag(2131297648, news.get(f).getTitle());
                            rowView.setTag(R.id.header_item_rate, news.get(f).getDate());
                            rowView.setTag(2131297647, imageUrl);
                            rowView.setTag(R.id.header_item_footer, news.get(f).isFlag());
                            rowView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // A false flag opens NewsDetailsActivity with the link, image,
                                    // title and date. A true flag opens the link with ACTION_VIEW
                                    // so another app, such as a browser, handles it.
                                    if (!(boolean) view.getTag(R.id.header_item_footer)) {
                                        Intent intent = new Intent(activity, NewsDetailsActivity.class);
                                        String link = (String) view.getTag(R.string.app_name);
                                        String imageLink = (String) view.getTag(2131297647);
                                        String title = (String) view.getTag(2131297648);
                                        String date = (String) view.getTag(R.id.header_item_rate);
                                        intent.putExtra("news_link", link);
                                        intent.putExtra("news_img_link", imageLink);
                                        intent.putExtra("news_title", title);
                                        intent.putExtra("news_date", date);
                                        activity.startActivity(intent);
                                    } else {
                                        String newsLink = (String) view.getTag(R.string.app_name);
                                        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(newsLink));
                                        activity.startActivity(launchBrowser);
                                    }
                                }
                            });
                            newsHolder.headerLayout.addView(rowView);
                        }
                    } else {
                        // Copies the first three items; only the list size over three is known
                        // here, so indices 0 to 2 exist.
                        ArrayList<Settings2> firstNews = new ArrayList<>();

                        for(int i = 0; i < 3; i++){
                            firstNews.add(news.get(i));
                        }

                        for(int f=0;f<firstNews.size();f++) {
                            LayoutInflater inflater = LayoutInflater.from(activity);
                            View rowView = inflater.inflate(R.layout.header_cell_item, null);
                            TextView itemTitle = (TextView) rowView.findViewById(R.id.header_item_title);
                            TextView itemInfo = (TextView) rowView.findViewById(R.id.header_item_subtitle);
                            TextView itemRate = (TextView) rowView.findViewById(R.id.header_item_amount);
                            ImageView itemImage = (ImageView) rowView.findViewById(R.id.header_item_image);
                            itemTitle.setText(firstNews.get(f).getTitle());
                            itemInfo.setText(firstNews.get(f).getSubtitle());
                            itemRate.setText(firstNews.get(f).getDate());
                            RelativeLayout.LayoutParams displayParams = new RelativeLayout.LayoutParams(AppUtils.getScreenWidth(activity) / 4, (int) (((double) AppUtils.getScreenWidth(activity) / 4.5)));
                            String imageUrl = firstNews.get(f).getImageUrl();
                            itemImage.setLayoutParams(displayParams);
                            imageLoader.displayImage(imageUrl, itemImage, options);
                            rowView.setTag(R.string.app_name, firstNews.get(f).getLink());
                            rowView.setTag(2131297648, firstNews.get(f).getTitle());
                            rowView.setTag(R.id.header_item_rate, firstNews.get(f).getDate());
                            rowView.setTag(2131297647, imageUrl);
                            rowView.setTag(R.id.header_item_footer, firstNews.get(f).isFlag());
                            rowView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (!(boolean) view.getTag(R.id.header_item_footer)) {
                                        Intent intent = new Intent(activity, NewsDetailsActivity.class);
                                        String link = (String) view.getTag(R.string.app_name);
                                        String imageLink = (String) view.getTag(2131297647);
                                        String title = (String) view.getTag(2131297648);
                                        String date = (String) view.getTag(R.id.header_item_rate);
                                        intent.putExtra("news_link", link);
                                        intent.putExtra("news_img_link", imageLink);
                                        intent.putExtra("news_title", title);
                                        intent.putExtra("news_date", date);
                                        activity.startActivity(intent);
                                    } else {
                                        String newsLink = (String) view.getTag(R.string.app_name);
                                        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(newsLink));
                                        activity.startActivity(launchBrowser);
                                    }
                                }
                            });
                            newsHolder.headerLayout.addView(rowView);
                        }
                    }
                } else {
                    // With no news list, the placeholder title shows only while showNews is false.
                    if(!showNews) newsHolder.titleText.setVisibility(View.VISIBLE);
                    else newsHolder.titleText.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflate different layouts based on the view type
        switch (viewType) {
            // Each view type inflates its own layout and holder class; the bind branches cast to
            // these same classes.
            case TYPE_PIE_CHART: // PIE_CHART
                View pieChartView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_card_item, parent, false);
                return new ActionViewHolder(pieChartView);
            case TYPE_SUMMARY: // SUMMARY
                View summaryView = LayoutInflater.from(parent.getContext()).inflate(R.layout.enrollment_card_item, parent, false);
                return new EnrollmentCardHolder(summaryView);
            case TYPE_NEWS: // NEWS
                View newsView = LayoutInflater.from(parent.getContext()).inflate(R.layout.enrollment_row_item, parent, false);
                return new EnrollmentRowHolder(newsView);
            case TYPE_PORTFOLIO: // PORTFOLIO
                View portfolioView = LayoutInflater.from(parent.getContext()).inflate(R.layout.enrollment_detail_item, parent, false);
                return new EnrollmentDetailHolder(portfolioView);
            case TYPE_CARDS: // CARDS
                View cardsView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_pager_item, parent, false);
                return new CardPagerViewHolder(cardsView);
            case TYPE_DONATION: // DONATION
                View donationView = LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_card_item, parent, false);
                return new TransactionViewHolder(donationView);
            // Unknown types get the pie-chart layout and holder, while onBindViewHolder sends
            // unknown types to the news branch.
            default:
                // Handle default type or invalid viewType
                View defaultView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_card_item, parent, false);
                return new ActionViewHolder(defaultView);
        }
    }

    /**
     * The expenses bind reloads isLoggedIn from preferences, so this flag is overwritten the next
     * time that row binds.
     */
    public void markLoggedIn(){
        this.isLoggedIn = true;
        notifyDataSetChanged();
    }

    /**
     * Only affects code that reads the field before the pie-chart row overwrites it from the
     * "is_usd" preference.
     */
    public void setUsdSelected(boolean bool){
        this.isUsd = bool;
        notifyDataSetChanged();
    }

    /**
     * Records the index and forces a portfolio reload, so the next bind rebuilds the portfolio
     * card from the current bean.
     */
    public void setSelectedIndex(int position){
        this.selectedIndex = position;
        this.portfolioNeedsReload = true;
        notifyDataSetChanged();
    }

    /**
     * Replacing the list changes both the row count and each row's view type, which are parsed
     * from the new labels.
     */
    public void setItems(ArrayList<EnrollmentOption> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Expects a zero-based month: 0 gives "Jan" and 11 gives "Dec". Any other value returns an
     * empty string.
     */
    public String getMonthName(int month) {
        String monthAbbreviation = "";
        switch (month) {
            case 0:
                monthAbbreviation = "Jan";
                break;
            case 1:
                monthAbbreviation = "Feb";
                break;
            case 2:
                monthAbbreviation = "Mar";
                break;
            case 3:
                monthAbbreviation = "Apr";
                break;
            case 4:
                monthAbbreviation = "May";
                break;
            case 5:
                monthAbbreviation = "Jun";
                break;
            case 6:
                monthAbbreviation = "Jul";
                break;
            case 7:
                monthAbbreviation = "Aug";
                break;
            case 8:
                monthAbbreviation = "Sep";
                break;
            case 9:
                monthAbbreviation = "Oct";
                break;
            case 10:
                monthAbbreviation = "Nov";
                break;
            case 11:
                monthAbbreviation = "Dec";
                break;
        }
        return monthAbbreviation;
    }

    /**
     * Returns the live list, so changes a caller makes to it show up only after a rebind such as
     * refresh.
     */
    public List<EnrollmentOption> getItems(){
        return items;
    }

    /**
     * Forces every row to rebind without changing data; pagers are rebuilt only where a reload
     * flag is still set.
     */
    public void refresh(){
        notifyDataSetChanged();
    }

    /**
     * The next pie-chart bind rebuilds every account cell from this list; click handlers index
     * into whichever list is current when tapped.
     */
    public void setAccounts(List<AccountSummary> accounts){
        this.accounts = accounts;
        notifyDataSetChanged();
    }

    /**
     * The reload flag is armed together with the data so the next cards bind rebuilds the pager,
     * or switches to the content layout if the list is null or empty.
     */
    public void setCards(ArrayList<TransactionRecord> cards){
        this.cardsNeedReload = true;
        this.cards = cards;
        notifyDataSetChanged();
    }
}
