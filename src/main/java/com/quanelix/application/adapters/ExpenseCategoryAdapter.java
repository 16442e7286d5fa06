/*
 * Feeds a RecyclerView whose rows are described by a list of Counter objects, each count picking a
 * header, a top-categories card or a merchants card, all drawn from one shared list of
 * SpendingStatistics. onCreateViewHolder inflates the layout for the type and onBindViewHolder
 * fills it; the first header bind also fills the period options and sets startDate and endDate.
 * The header's button opens a popup whose choices call one of the select methods to overwrite
 * those two fields, then ask the hosting activity's current TransactionFilterFragment to reload
 * with them. Icons in both cards load through one ImageLoader configured in the constructor with
 * the user's access token.
 */
package com.quanelix.application.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quanelix.application.R;
import com.quanelix.application.beans.Counter;
import com.quanelix.application.beans.MoneyAmount;
import com.quanelix.application.beans.SpendingStatistics;
import com.quanelix.application.ebanking_activities.MyExpensesNewActivity;
import com.quanelix.application.ebanking_activities.enrollement.MyExpensesActivity;
import com.quanelix.application.ebanking_activities.enrollement.fragments.TransactionFilterFragment;
import com.quanelix.application.utils.AppImageDownloader;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.application.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class ExpenseCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes. getItemViewType returns Counter.getCount unchanged, so the counts in the
     * list must use these values.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_CATEGORY = 1;
    private static final int TYPE_SUBCATEGORY = 2;

    /**
     * Row limit for the top-categories card, reset on every category bind: 5 when categoryFilter
     * is exactly "All Categories", otherwise 1.
     */
    int maxTopItems = 5;
    Activity activity;
    ArrayList<SpendingStatistics> categories;
    private ArrayList<Counter> counters;
    /**
     * categoryFilter must not be null, because binding a category card calls equals on it; it is
     * also passed unchanged to reloadTransactions. headerTitle is the text the header label gets
     * on each bind.
     */
    String categoryFilter, headerTitle;
    /**
     * Period bounds written as year and 1-based month joined by a hyphen, without zero padding.
     * They start empty, are set by the select methods, and are read by the popup listeners when
     * reloading.
     */
    String startDate, endDate;
    private LayoutInflater inflater;
    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;
    /**
     * Period labels offered by the popup, each ending in a space. The list stays empty until the
     * first header bind calls populatePeriodOptions, and the popup hides items according to its
     * size.
     */
    ArrayList periodOptions;

    public ExpenseCategoryAdapter(Activity activity, ArrayList<SpendingStatistics> categories, ArrayList<Counter> counters, String categoryFilter, String headerTitle) {
        this.activity = activity;
        this.categories = categories;
        this.counters = counters;
        this.categoryFilter = categoryFilter;
        this.headerTitle = headerTitle;
        startDate = "";
        endDate = "";

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        imageLoader = ImageLoader.getInstance();
        // The access token is read once, here, and stored under "Authorization" in the map handed
        // to the image downloader as its extra. A later token change is not picked up by these
        // options.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", UserPreferences.getInstance(activity).getAccessToken());
        // Images are cached in memory and on disk and decoded as RGB_565. The empty_loyalty_card
        // drawable is shown when loading fails.
        displayOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true)
                .showImageOnFail(R.drawable.empty_loyalty_card)
                .extraForDownloader(headers)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // These options become the configuration's defaults, with AppImageDownloader as the
        // downloader. The configuration and the shared singleton loader are then passed to
        // ImageLoaderUtils.reinit.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(activity).defaultDisplayImageOptions(displayOptions)
                .imageDownloader(new AppImageDownloader(activity)).build();
        ImageLoaderUtils.reinit(imageLoader, config);

        periodOptions = new ArrayList();
    }

    @Override

    public int getItemCount() {
        // One row per Counter; the counters list must not be null.
        return counters.size();
    }

    @Override
    public int getItemViewType(int position) {
        return counters.get(position).getCount();
    }


    /**
     * Returns the adapter's own list, not a copy, so callers that change it must notify the
     * adapter.
     */
    public ArrayList<Counter> getItems() {
        return counters;
    }

    /**
     * Sets both bounds to the month before the current one. The +1 turns Calendar's 0-based month
     * into 1-based; for a current month of January, Calendar.add rolls back to the previous year
     * and the month part becomes "12".
     */
    public void selectLastMonth() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -1);
        endDate = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1);
        cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -2);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        startDate = endDate;
    }

    /**
     * Covers the three whole months before the current one. For a current month of June, endDate
     * is May and startDate is March, each with its year.
     */
    public void selectLast3Months() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -1);
        endDate = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1);
        cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -3);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        startDate = year + "-" + (month + 1);
    }

    /**
     * Works like selectLast3Months with the start six months back. For a current month of June,
     * the range runs from December of the previous year to May.
     */
    public void selectLast6Months() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -1);
        endDate = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1);
        cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -6);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        startDate = year + "-" + (month + 1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // Binding the header also chooses the default period through populatePeriodOptions. Only
        // the first bind fills the options and sets the dates.
        if (viewType == TYPE_HEADER) {
            populatePeriodOptions();
            ArrayList<String> months = new ArrayList<>();
            ArrayList<SpendingStatistics> chartData = new ArrayList<>();
            if (categories != null && categories.size() > 0) {
                months = categories.get(0).getMonths();
            }
            if (categories.size() > 5) {
                for (int i = 0; i < 5; i++) {
                    chartData.add(categories.get(i));
                }
            }
            // The empty-state text shows only when there are no categories; the period button is
            // bound either way.
            if (categories.size() == 0)
                ((HeaderViewHolder) holder).emptyView.setVisibility(View.VISIBLE);
            else
                ((HeaderViewHolder) holder).emptyView.setVisibility(View.GONE);
            bindHeader(holder, periodOptions);
        } else if (viewType == TYPE_CATEGORY) {
            ArrayList<SpendingStatistics> chartData = new ArrayList<>();
            // Only the exact string "All Categories" gets up to five rows; any other filter shows
            // one row, under a sub-category title.
            if (!categoryFilter.equals("All Categories")) {
                ((CategoryViewHolder) holder).title.setText("Top sub-categories");
                maxTopItems = 1;
            } else {
                ((CategoryViewHolder) holder).title.setText("Top Categories");
                maxTopItems = 5;
            }
            // With no categories the whole card is hidden rather than shown empty.
            if (categories != null && categories.size() > 0) {
                ((CategoryViewHolder) holder).card.setVisibility(View.VISIBLE);
                ((CategoryViewHolder) holder).container.removeAllViews();
                // With more categories than the limit, only the first maxTopItems are shown, in
                // list order; otherwise every category is shown. For example, under "All
                // Categories", 7 categories give 5 rows and 3 categories give 3. The second path
                // puts a minus sign before each amount and the first does not.
                if (categories.size() > maxTopItems) {
                    for (int i = 0; i < maxTopItems; i++) {
                        chartData.add(categories.get(i));
                    }
                    for (int i = 0; i < chartData.size(); i++) {
                        // Rows are added to the container, which is cleared before each bind.
                        View view = LayoutInflater.from(activity).inflate(R.layout.item_row_with_icon, null);
                        SpendingStatistics item = chartData.get(i);
                        TextView value = (TextView) view.findViewById(R.id.item_value);
                        TextView title = (TextView) view.findViewById(R.id.item_title);
                        RelativeLayout container = (RelativeLayout) view.findViewById(R.id.item_container);
                        final ImageView icon = (ImageView) view.findViewById(R.id.item_icon);
                        ImageView menu = (ImageView) view.findViewById(R.id.item_menu);
                        title.setText(item.getName());
                        // Every amount is labeled USD, with getTotalSpending turned into text
                        // before formatting.
                        value.setText(AppUtils.buildSpannedPair("USD", AppUtils.formatAmount("" + item.getTotalSpending())));
                        menu.setVisibility(View.INVISIBLE);
                        // The row carries its SpendingStatistics as a tag. This adapter attaches
                        // no click handling to it.
                        container.setTag(item);
                        // The icon URL is the CDN link from preferences with the item's icon path
                        // appended. It loads with the options built in the constructor, so a
                        // failure shows the placeholder.
                        imageLoader.displayImage(UserPreferences.getInstance(activity).getCdnLink() + item.getIcon(), icon, displayOptions);
                        Drawable iconBackground = icon.getBackground();
                        // rgbStringFromHex must yield "r,g,b" with three integer parts. Otherwise
                        // parseInt or the index throws while binding.
                        String[] color = AppUtils.rgbStringFromHex(item.getColor()).split(",");
                        int red = Integer.parseInt(color[0]);
                        int green = Integer.parseInt(color[1]);
                        int blue = Integer.parseInt(color[2]);

                        // Only shape, gradient and plain color backgrounds are tinted with the
                        // category color; any other drawable type keeps its own color.
                        if (iconBackground instanceof ShapeDrawable) {
                            ((ShapeDrawable) iconBackground).getPaint().setColor(Color.rgb(red, green, blue));

                        } else if (iconBackground instanceof GradientDrawable) {
                            ((GradientDrawable) iconBackground).setColor(Color.rgb(red, green, blue));
                        } else if (iconBackground instanceof ColorDrawable) {
                            ((ColorDrawable) iconBackground).setColor(Color.rgb(red, green, blue));
                        }
                        ((CategoryViewHolder) holder).container.addView(view);
                    }
                } else {
                    for (int i = 0; i < categories.size(); i++) {
                        // The row is inflated with a null root, so its root layout_ attributes are
                        // dropped and the container's default layout params apply when it is
                        // added.
                        View view = LayoutInflater.from(activity).inflate(R.layout.item_row_with_icon, null);
                        SpendingStatistics item = categories.get(i);
                        TextView value = (TextView) view.findViewById(R.id.item_value);
                        TextView title = (TextView) view.findViewById(R.id.item_title);
                        RelativeLayout container = (RelativeLayout) view.findViewById(R.id.item_container);
                        final ImageView icon = (ImageView) view.findViewById(R.id.item_icon);
                        ImageView menu = (ImageView) view.findViewById(R.id.item_menu);
                        String sign = "-";
                        title.setText(item.getName());
                        value.setText(AppUtils.buildSpannedPair("USD", sign + AppUtils.formatAmount("" + item.getTotalSpending())));
                        menu.setVisibility(View.INVISIBLE);
                        container.setTag(item);
                        imageLoader.displayImage(UserPreferences.getInstance(activity).getCdnLink() + item.getIcon(), icon, displayOptions);
                        Drawable iconBackground = icon.getBackground();
                        String[] color = AppUtils.rgbStringFromHex(item.getColor()).split(",");
                        int red = Integer.parseInt(color[0]);
                        int green = Integer.parseInt(color[1]);
                        int blue = Integer.parseInt(color[2]);
                        if (iconBackground instanceof ShapeDrawable) {
                            ((ShapeDrawable) iconBackground).getPaint().setColor(Color.rgb(red, green, blue));

                        } else if (iconBackground instanceof GradientDrawable) {
                            ((GradientDrawable) iconBackground).setColor(Color.rgb(red, green, blue));
                        } else if (iconBackground instanceof ColorDrawable) {
                            ((ColorDrawable) iconBackground).setColor(Color.rgb(red, green, blue));
                        }
                        ((CategoryViewHolder) holder).container.addView(view);
                    }
                }
            } else {
                ((CategoryViewHolder) holder).card.setVisibility(View.GONE);
            }
        } else if (viewType == TYPE_SUBCATEGORY) {
            // Merchant amounts always carry a leading minus sign.
            String sign = "-";
            ((SubCategoryViewHolder) holder).container.removeAllViews();
            // Requires a non-empty category list whose first entry has at least one merchant;
            // otherwise the card is hidden.
            if (categories != null && categories.size() > 0 && categories.get(0).getMerchants() != null && categories.get(0).getMerchants().size() > 0) {
                // The card is shown with a row for each of the first category's merchants, whatever
                // their number or the number of categories.
                for (int i = 0; i < categories.get(0).getMerchants().size(); i++) {
                    ((SubCategoryViewHolder) holder).card.setVisibility(View.VISIBLE);
                    View view = LayoutInflater.from(activity).inflate(R.layout.item_merchant_with_icon, null);
                    // Each merchant is a MoneyAmount: getCurrency supplies the row title, getValue
                    // the amount, and getType the icon path appended to the CDN link.
                    MoneyAmount item = categories.get(0).getMerchants().get(i);
                    TextView value = (TextView) view.findViewById(R.id.item_value);
                    TextView title = (TextView) view.findViewById(R.id.item_title);
                    RelativeLayout container = (RelativeLayout) view.findViewById(R.id.item_container);
                    ImageView icon = (ImageView) view.findViewById(R.id.item_icon);
                    ImageView menu = (ImageView) view.findViewById(R.id.item_menu);
                    title.setText(item.getCurrency());
                    value.setText(AppUtils.buildSpannedPair("USD", sign + AppUtils.formatAmount("" + item.getValue())));
                    menu.setVisibility(View.INVISIBLE);
                    container.setTag(item);
                    imageLoader.displayImage(UserPreferences.getInstance(activity).getCdnLink() + item.getType(), icon, displayOptions);
                    Drawable iconBackground = icon.getBackground();
                    // Merchant icons get a fixed light grey fill (224, 224, 224) on the same three
                    // drawable types, not a per-item color.
                    if (iconBackground instanceof ShapeDrawable) {
                        ((ShapeDrawable) iconBackground).getPaint().setColor(Color.rgb(224, 224, 224));

                    } else if (iconBackground instanceof GradientDrawable) {
                        ((GradientDrawable) iconBackground).setColor(Color.rgb(224, 224, 224));
                    } else if (iconBackground instanceof ColorDrawable) {
                        ((ColorDrawable) iconBackground).setColor(Color.rgb(224, 224, 224));
                    }
                    ((SubCategoryViewHolder) holder).container.addView(view);
                }
            } else {
                ((SubCategoryViewHolder) holder).card.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Chooses the layout by view type. Unknown types fall back to the header layout, which
        // onBindViewHolder then leaves unfilled because none of its branches match.
        switch (viewType) {
            case TYPE_HEADER: {
                // Inflated against the parent without attaching, so the layout keeps its layout_
                // attributes and the RecyclerView attaches it itself.
                View view = inflater.inflate(R.layout.header_expense_chart, parent, false);
                return new HeaderViewHolder(view);
            }
            case TYPE_CATEGORY: {
                View view = inflater.inflate(R.layout.card_dash_bks, parent, false);
                return new CategoryViewHolder(view);
            }
            case TYPE_SUBCATEGORY: {
                View view = inflater.inflate(R.layout.legend_card_bks, parent, false);
                return new SubCategoryViewHolder(view);
            }
            default:
                View view = inflater.inflate(R.layout.header_expense_chart, parent, false);
                return new HeaderViewHolder(view);
        }
    }

    // Offers only the periods that begin after the account date.
    public void populatePeriodOptions() {
        // Once the list is filled this returns at once. The options and default dates are
        // therefore set only on the first header bind, and later binds keep any dates chosen in
        // the popup.
        if (!periodOptions.isEmpty()) {
            return;
        }
        String startDate;
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -6);
        // Six months back from today, as year, 1-based month and day without padding. It is
        // compared with the enrollment date, converted from the yyyy-MM-dd'T'HH:mm:ss.SSSZ pattern
        // to yyyy-MM-dd.
        startDate = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DAY_OF_MONTH);
        String accountDate = UserPreferences.getInstance(activity).getEnrollmentDate();
        accountDate = AppUtils.reformatDateLocal(accountDate, "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd");
        // A non-negative daysBetweenWithFormat(accountDate, sixMonthsBack) offers all three
        // periods and selects six months. Otherwise the same test at three months back chooses
        // between two periods with three months selected, and the last month alone.
        int days = AppUtils.daysBetweenWithFormat(accountDate, startDate, "yyyy-MM-dd");
        if (days >= 0) {
            periodOptions.add("Last 6 Months ");
            periodOptions.add("Last 3 Months ");
            periodOptions.add("Last Month ");
            selectLast6Months();
        } else {
            cal = Calendar.getInstance();
            cal.add(Calendar.MONTH, -3);
            startDate = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DAY_OF_MONTH);
            days = AppUtils.daysBetweenWithFormat(accountDate, startDate, "yyyy-MM-dd");
            if (days >= 0) {
                periodOptions.add("Last 3 Months ");
                periodOptions.add("Last Month ");
                selectLast3Months();
            } else {
                periodOptions.add("Last Month ");
                selectLastMonth();
            }
        }
    }

    public void showPeriodPopup(final TextView periodText) {
        // A new popup is built on every call. Each item's listener dismisses it, updates the
        // dates, relabels periodText and reloads the list.
        final PopupWindow popup = new PopupWindow(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.popup_text_menu, null, false);
        final TextView sixMonthsItem = (TextView) layout.findViewById(R.id.item1);
        sixMonthsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                // selectLast6Months must run before reloadTransactions, which receives the
                // startDate and endDate fields it has just overwritten.
                selectLast6Months();
                periodText.setText("Last 6 Months");
                // The activity must be a MyExpensesActivity or a MyExpensesNewActivity, since any
                // other type fails the cast in the else branch. The reload happens only when the
                // current fragment is a TransactionFilterFragment.
                if (activity instanceof MyExpensesActivity) {
                    if (((MyExpensesActivity) activity).getCurrentFragment() instanceof TransactionFilterFragment) {
                        TransactionFilterFragment fragment = (TransactionFilterFragment) ((MyExpensesActivity) activity).getCurrentFragment();
                        // The label passed keeps the trailing space used in periodOptions, while
                        // periodText shows it without one.
                        fragment.reloadTransactions(categoryFilter, startDate, endDate, "Last 6 Months ", false);
                    }
                } else {
                    if (((MyExpensesNewActivity) activity).getCurrentFragment() instanceof TransactionFilterFragment) {
                        TransactionFilterFragment fragment = (TransactionFilterFragment) ((MyExpensesNewActivity) activity).getCurrentFragment();
                        fragment.reloadTransactions(categoryFilter, startDate, endDate, "Last 6 Months ", false);
                    }
                }

            }
        });
        final TextView threeMonthsItem = (TextView) layout.findViewById(R.id.item2);
        threeMonthsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                periodText.setText("Last 3 Months");
                // As in the other items, the select call comes before the reload so the new range
                // is the one sent.
                selectLast3Months();
                if (activity instanceof MyExpensesActivity) {
                    if (((MyExpensesActivity) activity).getCurrentFragment() instanceof TransactionFilterFragment) {
                        TransactionFilterFragment fragment = (TransactionFilterFragment) ((MyExpensesActivity) activity).getCurrentFragment();
                        fragment.reloadTransactions(categoryFilter, startDate, endDate, "Last 3 Months ", false);
                    }
                } else {
                    if (((MyExpensesNewActivity) activity).getCurrentFragment() instanceof TransactionFilterFragment) {
                        TransactionFilterFragment fragment = (TransactionFilterFragment) ((MyExpensesNewActivity) activity).getCurrentFragment();
                        fragment.reloadTransactions(categoryFilter, startDate, endDate, "Last 3 Months ", false);
                    }
                }

            }
        });
        final TextView lastMonthItem = (TextView) layout.findViewById(R.id.item3);
        lastMonthItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                // The last-month choice reloads with startDate equal to endDate.
                selectLastMonth();
                periodText.setText("Last Month");
                if (activity instanceof MyExpensesActivity) {
                    if (((MyExpensesActivity) activity).getCurrentFragment() instanceof TransactionFilterFragment) {
                        TransactionFilterFragment fragment = (TransactionFilterFragment) ((MyExpensesActivity) activity).getCurrentFragment();
                        fragment.reloadTransactions(categoryFilter, startDate, endDate, "Last Month ", false);
                    }
                } else {
                    if (((MyExpensesNewActivity) activity).getCurrentFragment() instanceof TransactionFilterFragment) {
                        TransactionFilterFragment fragment = (TransactionFilterFragment) ((MyExpensesNewActivity) activity).getCurrentFragment();
                        fragment.reloadTransactions(categoryFilter, startDate, endDate, "Last Month ", false);
                    }
                }
            }
        });
        // Hiding is based on the list size alone. The list is filled once, so it holds one to
        // three entries.
        if (periodOptions.size() == 2) {
            // Two options mean the six-month period is not offered; one means only the last month
            // is.
            sixMonthsItem.setVisibility(View.GONE);
        } else if (periodOptions.size() == 1) {
            sixMonthsItem.setVisibility(View.GONE);
            threeMonthsItem.setVisibility(View.GONE);
        }
        // The popup sizes to its content and opens below periodText.
        popup.setContentView(layout);
        popup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popup.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Outside touches dismiss the popup, and focus lets the back key close it. The empty
        // BitmapDrawable supplies the window background that outside-touch dismissal depends on in
        // PopupWindow.
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.showAsDropDown(periodText);
    }

    /**
     * Each bind writes headerTitle into the label, replacing any text a popup choice put there. It
     * also replaces the button's click listener with one that opens the popup anchored on that
     * label.
     */
    public void bindHeader(final RecyclerView.ViewHolder holder, ArrayList<String> periodOptions) {
        final HeaderViewHolder header = ((HeaderViewHolder) holder);
        header.periodText.setText(headerTitle);
        header.periodButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPeriodPopup(header.periodText);

            }
        });
    }

    /**
     * Holds the header views: periodText is looked up under R.id.item3 and periodButton under
     * R.id.bt_date, so both ids must exist in header_expense_chart.
     */
    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView title, periodText;
        RelativeLayout periodButton;
        public TextView emptyView;

        HeaderViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.item_title);
            emptyView = (TextView) view.findViewById(R.id.tx_empty_view);
            periodText = (TextView) view.findViewById(R.id.item3);
            periodButton = (RelativeLayout) view.findViewById(R.id.bt_date);
        }
    }

    private static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView subtitle;
        /**
         * These field initializers run after super(view) has set itemView, which is why they can
         * look views up without the constructor doing it.
         */
        public TextView title = (TextView) itemView.findViewById(R.id.item_title);
        public CardView card = (CardView) itemView.findViewById(R.id.layout_chart_container);
        public LinearLayout container = (LinearLayout) itemView.findViewById(R.id.layout_items_container);

        CategoryViewHolder(View view) {
            super(view);
        }
    }

    private static class SubCategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView subtitle;
        public TextView title = (TextView) itemView.findViewById(R.id.item_title);
        /**
         * Looks up the merchants card and its row container in legend_card_bks the same way, after
         * super(view) has set itemView.
         */
        public LinearLayout container = (LinearLayout) itemView.findViewById(R.id.layout_merchants_container);
        public CardView card = (CardView) itemView.findViewById(R.id.layout_merchants_card);

        SubCategoryViewHolder(View view) {
            super(view);
        }
    }
}
