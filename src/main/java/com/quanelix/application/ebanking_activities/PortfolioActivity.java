/*
 * Shows one portfolio's valuation on a screen that pages between breakdowns by assets, currency
 * and region, and exports the portfolio as a PDF. onCreate reads the portfolio and its id list
 * from the launching Intent, then either renders at once through setupPager or fetches the data
 * with loadPortfolio, whose callback calls setupPager. setupPager configures the shared
 * ImageLoader, builds the pager and wires the page listener, which rebuilds breakdownContainer
 * through showAssets, showCurrencies or showRegions and sets currentFilter for downloadPdf. The
 * fetch path and the PDF path share the retried flag, so each gets one token refresh and one retry
 * after a 401.
 */
package com.quanelix.application.ebanking_activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.pixelcan.inkpageindicator.InkPageIndicator;
import com.quanelix.application.R;
import com.quanelix.application.adapters.PortfolioPagerAdapter;
import com.quanelix.application.adapters.PortfolioPopupAdapter;
import com.quanelix.application.beans.AssetSummary;
import com.quanelix.application.beans.CurrencyBalance;
import com.quanelix.application.beans.PortfolioBean;
import com.quanelix.application.beans.RegionSummary;
import com.quanelix.application.ebanking_asyncs.portfolio.PortfolioFetchTask;
import com.quanelix.application.ebanking_asyncs.portfolio.PortfolioPdfTask;
import com.quanelix.application.utils.AppImageDownloader;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.application.utils.ImageLoaderUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PortfolioActivity extends AppCompatActivity {
    /**
     * Holds this screen, so that anonymous listeners and callbacks can pass it where a Context or
     * Activity is needed.
     */
    Activity activity;

    /**
     * The portfolio on display, which is replaced on each successful fetch; setupPager and the
     * breakdown builders dereference it without a null check, so it must be set before they run.
     */
    PortfolioBean portfolio;
    TextView titleText, nameView;
    ViewPager viewPager;
    PortfolioPagerAdapter pagerAdapter;
    InkPageIndicator pageIndicator;
    /**
     * pageTitles sets how many pages the pager shows; portfolioIds is the list from the Intent
     * that the switcher popup offers, and it drives whether the switcher is visible.
     */
    ArrayList<String> pageTitles, portfolioIds;
    /**
     * Written by setSelectedPage, which then rebuilds the pager.
     */
    int selectedPage = 0;
    RelativeLayout contentLayout, portfolioSelector;
    /**
     * Id of the portfolio on display; loadPortfolio overwrites it, so pull-to-refresh and the 401
     * retry always reload the last requested portfolio.
     */
    String portfolioId = "";


    SwipeRefreshLayout refreshLayout;
    PortfolioFetchTask fetchTask;
    /**
     * Built once in onCreate and reused by every PortfolioFetchTask that loadPortfolio starts.
     */
    PortfolioFetchTask.FetchCallback fetchCallback;
    /**
     * Rebuilt in setupPager with the current access token in its downloader extras; the breakdown
     * rows load their icons with it.
     */
    DisplayImageOptions displayOptions;
    ImageLoader imageLoader;
    ImageView headerIcon, switcherIcon;
    LinearLayout breakdownContainer, backButton;
    RelativeLayout breakdownLayout;
    RelativeLayout headerLayout, loadingLayout;
    RelativeLayout emptyLayout;
    View switcherView;

    // Constant for permissions request code.
    public static final int REQUEST_STORAGE_PERMISSION = 101;

    /**
     * One field serves both the portfolio fetch and the PDF download, so a 401 in one after a
     * failed refresh in the other goes straight to the dialog; each success or non-401 error
     * resets it.
     */
    boolean retried = false;//avoid repeating the same call when fail for first time due to error 401

    /**
     * Passed to PortfolioPdfTask as the current breakdown; onPageSelected sets it to the group of
     * the visible page, and the default matches page 0.
     */
    String currentFilter = "assets/all";

    /**
     * Called on ViewPager scroll-state changes so that a horizontal swipe does not also start a
     * pull-to-refresh; the null check covers calls made before the layout is bound.
     */
    private void setRefreshEnabled(boolean enable) {
        if (refreshLayout != null) {
            refreshLayout.setEnabled(enable);
        }
    }

    /**
     * Opens a stored PDF in an external viewer; any failure, including no app able to handle the
     * Intent, is logged and not rethrown.
     */
    public static void openPdf(Context context, String strPath) {
        try {
            File file = new File(strPath);

            Uri path;
            // Below Android N a plain file Uri is used; from N on the file goes through the
            // FileProvider whose authority is the package name plus ".provider", which must match
            // the provider declared for the app.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                path = Uri.fromFile(file);
            } else {
                path = FileProvider.getUriForFile(
                        context, context.getApplicationContext()
                                .getPackageName() + ".provider", file);
            }
            Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
            // Only paths that contain ".pdf" anywhere are opened; any other path returns without
            // starting anything.
            if (file.toString().contains(".pdf")) {
                // PDF file
                pdfIntent.setDataAndType(path, "application/pdf");
            } else {
                return;
            }

            // NEW_TASK lets a Context that is not an Activity start the viewer, and the read grant
            // lets the viewer open the content Uri from the FileProvider.
            pdfIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(pdfIntent);
        } catch (Exception ex) {
            HttpUtils.logError(ex);
        }
    }

    /**
     * Fetches the portfolio PDF for currentFilter, writes it to the public Downloads folder and
     * opens it. Both storage permissions must be granted first; otherwise it asks for them and
     * onRequestPermissionsResult calls it again once both are granted.
     */
    public void downloadPdf() {
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat
                .checkSelfPermission(activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadingLayout.setVisibility(View.VISIBLE);
            // The loading overlay shown here is hidden again in both onSuccess and onError.
            PortfolioPdfTask task = new PortfolioPdfTask(activity, portfolio, currentFilter, false, new PortfolioPdfTask.PdfCallback() {
                @Override
                public void onSuccess(Object result) {
                    try {
                        loadingLayout.setVisibility(View.GONE);
                        retried = false;
                        String pdf = (String) result;
                        // The file is named after the portfolio, so a second export of the same
                        // portfolio replaces the first, since the stream below opens with append
                        // set to false.
                        final File file = new File(Environment
                                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                                + "/" + portfolio.getPortfolioName() + ".pdf");
                        // The task returns the PDF as Base64 text; flag 0 is Base64.DEFAULT, so
                        // the standard alphabet and line breaks are accepted.
                        byte[] pdfAsBytes = Base64.decode(pdf, 0);
                        FileOutputStream os;
                        os = new FileOutputStream(file, false);
                        os.write(pdfAsBytes);
                        os.flush();
                        os.close();

                        // The path is built the same way as when writing, so the viewer opens
                        // exactly the file just saved.
                        openPdf(activity, Environment
                                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                                + "/" + portfolio.getPortfolioName() + ".pdf");
                    } catch (Exception ex) {
                        HttpUtils.logError(ex);
                    }
                }

                @Override
                public void onError(Object error) {
                    loadingLayout.setVisibility(View.GONE);
                    String errorCode = ((String) error);

                    if (errorCode.equals("401")) {
                        if (retried) {
                            AppUtils.dismissLoadingAndShowDialog(activity);
                        } else {
                            retried = true;
                            // The first 401 refreshes the token and then runs downloadPdf again,
                            // which re-checks permissions and starts a new task; if the refresh
                            // fails, only the refresh spinner is stopped.
                            AppUtils.refreshTokenThen(activity, new Runnable() {
                                @Override
                                public void run() {
                                    downloadPdf();
                                }
                            }, new Runnable() {
                                @Override
                                public void run() {
                                    refreshLayout.setRefreshing(false);
                                }
                            });
                        }
                    } else {
                        retried = false;
                        AppUtils.showToast(activity, activity.getResources().getString(R.string.api_error_msg));
                    }
                }
            });
            task.execute();
        } else {
            // You don't have both permissions go and grant them
            requestStoragePermissions(REQUEST_STORAGE_PERMISSION);
        }

    }

    /**
     * Binds views, reads the Intent extras, builds the fetch callback, and then either renders the
     * passed portfolio or fetches it by id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portfolio);
        activity = this;

        loadingLayout = findViewById(R.id.loading_lay);
        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        portfolioSelector = findViewById(R.id.portfolio_selector);
        switcherView = findViewById(R.id.switcher_view);
        switcherIcon = findViewById(R.id.switcher_icon);
        emptyLayout = findViewById(R.id.empty_lay);
        breakdownLayout = findViewById(R.id.breakdown_layout);

        nameView = findViewById(R.id.portfolio_name);
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        headerIcon = findViewById(R.id.header_icon);
        headerIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.recent_transaction_icon));

        contentLayout = findViewById(R.id.content_layout);
        breakdownContainer = findViewById(R.id.breakdown_container);
        headerLayout = findViewById(R.id.header_lay);
        // The header background is a drawable resource id stored as a string in preferences, so
        // the stored value must parse as an int or onCreate throws.
        headerLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey)));

        viewPager = findViewById(R.id.view_pager);
        titleText = findViewById(R.id.title_text);
        titleText.setText("Portfolio Valuation");

        pageIndicator = findViewById(R.id.page_indicator);

        try {
            // The id list may arrive without a portfolio bean, in which case its first entry is
            // fetched below.
            portfolioIds = getIntent().getStringArrayListExtra("ProtfolioBeansArray");
        } catch (Exception ex) {
            HttpUtils.logError(ex);
        }

        try {
            portfolioId = getIntent().getStringExtra("portfolioId");
        } catch (Exception ex) {
            HttpUtils.logError(ex);
        }
        try {
            // When the full bean is passed, its own id takes the place of any "portfolioId" extra;
            // if the bean is missing, the call on it throws, the error is logged, and the string
            // extra stays in place.
            portfolio = (PortfolioBean) getIntent().getSerializableExtra("ProtfolioBeans");
            portfolioId = portfolio.getPortfolioId();
        } catch (Exception ex) {
            HttpUtils.logError(ex);
        }

        // The switcher appears only when an id is known and there is more than one portfolio to
        // switch to; the same test is repeated after every successful fetch.
        if (portfolioId == null || portfolioIds.size() <= 1) {
            switcherView.setVisibility(View.GONE);
            switcherIcon.setVisibility(View.GONE);
        } else {
            switcherView.setVisibility(View.VISIBLE);
            switcherIcon.setVisibility(View.VISIBLE);
        }


        // On success, fetched data replaces the portfolio, the pager is rebuilt and the hidden
        // content and selector are shown; on error it follows the same one-retry 401 rule as
        // downloadPdf.
        fetchCallback = new PortfolioFetchTask.FetchCallback() {
            @Override
            public void onSuccess(Object result) {
                refreshLayout.setRefreshing(false);
                retried = false;
                portfolioSelector.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.VISIBLE);
                portfolio = (PortfolioBean) result;
                setupPager();
                nameView.setText("" + portfolio.getPortfolioName());
                adjustTitleWidth();
                // Checked again because loadPortfolio may have changed portfolioId since onCreate.
                if (portfolioId == null || portfolioIds.size() <= 1) {
                    switcherView.setVisibility(View.GONE);
                    switcherIcon.setVisibility(View.GONE);
                } else {
                    switcherView.setVisibility(View.VISIBLE);
                    switcherIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Object error) {
                refreshLayout.setRefreshing(false);
                String errorCode = ((String) error);

                // A second 401 after a refresh shows the session dialog instead of looping; a
                // refresh failure just stops the spinner.
                if (errorCode.equals("401")) {
                    if (retried) {
                        AppUtils.dismissLoadingAndShowDialog(activity);
                    } else {
                        retried = true;
                        AppUtils.refreshTokenThen(activity, new Runnable() {
                            @Override
                            public void run() {
                                loadPortfolio(portfolioId);
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.setRefreshing(false);
                            }
                        });
                    }
                } else {
                    retried = false;
                    AppUtils.showToast(activity, activity.getResources().getString(R.string.api_error_msg));
                }
            }
        };

        // A passed bean is shown without a network call; otherwise content and selector stay
        // hidden until the fetch callback shows them.
        if (portfolio != null) {
            setupPager();
        } else {
            portfolioSelector.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            if (portfolioId != null && !portfolioId.isEmpty()) {
                loadPortfolio(portfolioId);
            } else {
                // With no usable id, the first entry of the Intent's id list is loaded, so that
                // list must be present and not empty on this path.
                portfolioId = portfolioIds.get(0);
                loadPortfolio(portfolioId);
            }
        }


        // Pull-to-refresh reloads whichever portfolio was last requested.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPortfolio(portfolioId);
            }
        });
    }

    /**
     * Resumes the export after the permission dialog closes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // check permissions response
        if (requestCode == REQUEST_STORAGE_PERMISSION && grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            // The request asks for read then write, so both result slots must be granted; a
            // partial or cancelled grant does nothing.
            downloadPdf();
        }
    }

    /**
     * Stores the id before the task starts, so refresh and the 401 retry reuse it, and shows the
     * spinner, which the callback stops in both outcomes.
     */
    public void loadPortfolio(String portfolioId) {
        refreshLayout.setRefreshing(true);
        this.portfolioId = portfolioId;
        fetchTask = new PortfolioFetchTask(activity, portfolioId, false, fetchCallback);
        fetchTask.execute();
    }

    /**
     * Wraps an image URL with an Authorization header holding the stored access token; the header
     * value is read lazily when the request is built.
     */
    public GlideUrl buildGlideUrl(String url) {
        return new GlideUrl(url, new LazyHeaders.Builder().addHeader("Authorization", UserPreferences.getInstance(activity).getAccessToken()).build());
    }

    /**
     * Records the chosen page and rebuilds the whole pager with the current portfolio.
     */
    public void setSelectedPage(int pos) {
        selectedPage = pos;
        setupPager();
    }

    /**
     * Asks for read and write storage together; the result arrives in onRequestPermissionsResult
     * with this request code.
     */
    public void requestStoragePermissions(int requestCode) {
        // Request permissions.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                requestCode);
    }


    /**
     * Rebuilds the breakdown list with one row per asset group, then appends a margin row when the
     * portfolio has a margin category. Unlike the currency and region builders, it clears the
     * container itself, so setupPager can call it directly.
     */
    public void showAssets(final ArrayList<AssetSummary> assets) {
        // Clearing first stops rows from a previous page or earlier call from piling up.
        breakdownContainer.removeAllViews();
        for (int i = 0; i < assets.size(); i++) {
            View eachBreakdown = LayoutInflater.from(activity).inflate(R.layout.item_portf_breakdown, null);
            TextView amount = eachBreakdown.findViewById(R.id.amount);
            TextView title = eachBreakdown.findViewById(R.id.title);
            ImageView icon = eachBreakdown.findViewById(R.id.icon);
            TextView percent = eachBreakdown.findViewById(R.id.percent);
            RelativeLayout itemLayout = eachBreakdown.findViewById(R.id.item_layout);

            final AssetSummary asset = assets.get(i);
            itemLayout.setTag(asset);
            // Amounts and percentages arrive as text with grouping commas, which are stripped
            // before parsing; text that still isn't a number throws here.
            double percentValue = Double.parseDouble(asset.getPercentage().replace(",", ""));
            double amountValue = Double.parseDouble(asset.getAmount().replace(",", ""));
            // Percent is rounded to two decimals: "33.337" becomes 3333.7, rounds to 3334 and
            // shows as 33.34.
            String percentText = (Math.round(percentValue * 100.0) / 100.0) + "";
            // Amount is floored, not rounded, to two decimals: "1,234.567" becomes 123456.7,
            // floors to 123456 and yields 1234.56; a negative value moves down, so -3.456 becomes
            // -3.46.
            String amountText = (Math.floor(amountValue * 100.0) / 100.0) + "";
            amount.setText(AppUtils.buildSpannedPair(asset.getCurrency(), AppUtils.formatAmount(amountText)));
            // The sign is read from the raw text, so any "-" in it picks the first color.
            if (asset.getAmount().contains("-")) {
                amount.setTextColor(Color.parseColor("#d0021b"));
            } else {
                amount.setTextColor(Color.parseColor("#5bae00"));
            }


            percent.setText("" + AppUtils.formatAmount(percentText + "") + "%");
            title.setText("" + asset.getLabel());

            // The click handler reads the asset back from the tag rather than from the loop
            // variable.
            itemLayout.setTag(asset);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AssetSummary clickedAsset = (AssetSummary) v.getTag();
                    // The details screen gets the group's transactions, filter, tag, label and
                    // color, the group id "assets" and the whole portfolio.
                    Intent intent = new Intent(activity, PortfolioDetailsActivity.class);
                    intent.putExtra("TransactionPortfolioBean", clickedAsset.getTransactions());
                    intent.putExtra("FilterBean", clickedAsset.getFilter());
                    intent.putExtra("tag", clickedAsset.getTag());
                    intent.putExtra("title", clickedAsset.getLabel());
                    intent.putExtra("color", clickedAsset.getColor());
                    intent.putExtra("groupId", "assets");
                    intent.putExtra("portfolioBean", portfolio);
                    activity.startActivity(intent);
                }
            });

            // The icon URL is the CDN base from preferences followed by the asset's icon path,
            // loaded with the header-bearing displayOptions set up in setupPager.
            imageLoader.displayImage(UserPreferences.getInstance(activity).getCdnLink() + asset.getIcon(), icon, displayOptions);

            Drawable shapeDrawable = icon.getBackground();
            // The helper's result is split on commas and its first three parts are parsed as red,
            // green and blue; fewer than three parts or non-integer parts throw.
            String iconColor = AppUtils.rgbStringFromHex(asset.getColor());
            String[] clrs = iconColor.split(",");
            int r = Integer.parseInt(clrs[0]);
            int g = Integer.parseInt(clrs[1]);
            int b = Integer.parseInt(clrs[2]);
            // The background is tinted according to its drawable type; a background of any other
            // type keeps its own color.
            if (shapeDrawable instanceof ShapeDrawable) {
                ((ShapeDrawable) shapeDrawable).getPaint().setColor(Color.rgb(r, g, b));
            } else if (shapeDrawable instanceof GradientDrawable) {
                ((GradientDrawable) shapeDrawable).setColor(Color.rgb(r, g, b));
            } else if (shapeDrawable instanceof ColorDrawable) {
                ((ColorDrawable) shapeDrawable).setColor(Color.rgb(r, g, b));
            }

            // With a single row, the row's trailing spacer is hidden.
            if (assets.size() == 1) {
                eachBreakdown.findViewById(R.id.last_margin).setVisibility(View.GONE);
            }
            breakdownContainer.addView(eachBreakdown);
        }

        //if there is margin, show it if it is not null
        if (portfolio.getMarginCategory() != null) {
            // The margin row uses its own layout, has no percentage and no click handler, and is
            // added after all asset rows.
            View eachBreakdown = LayoutInflater.from(activity).inflate(R.layout.item_portf_breakdown_margin, null);
            TextView amount = eachBreakdown.findViewById(R.id.amount);
            TextView title = eachBreakdown.findViewById(R.id.title);
            ImageView icon = eachBreakdown.findViewById(R.id.icon);


            Drawable shapeDrawable = icon.getBackground();
            String iconColor = AppUtils.rgbStringFromHex(portfolio.getMarginCategory().getColor());
            String[] clrs = iconColor.split(",");
            int r = Integer.parseInt(clrs[0]);
            int g = Integer.parseInt(clrs[1]);
            int b = Integer.parseInt(clrs[2]);
            if (shapeDrawable instanceof ShapeDrawable) {
                ((ShapeDrawable) shapeDrawable).getPaint().setColor(Color.rgb(r, g, b));
            } else if (shapeDrawable instanceof GradientDrawable) {
                ((GradientDrawable) shapeDrawable).setColor(Color.rgb(r, g, b));
            } else if (shapeDrawable instanceof ColorDrawable) {
                ((ColorDrawable) shapeDrawable).setColor(Color.rgb(r, g, b));
            }

            // Same comma stripping and two-decimal floor as the asset amounts above.
            double amountValue = Double.parseDouble(portfolio.getMarginCategory().getAmount().replace(",", ""));
            String amountText = (Math.floor(amountValue * 100.0) / 100.0) + "";
            amount.setText(AppUtils.buildSpannedPair(portfolio.getMarginCategory().getCurrency(), AppUtils.formatAmount(amountText)));
            if (portfolio.getMarginCategory().getAmount().contains("-")) {
                amount.setTextColor(Color.parseColor("#d0021b"));
            } else {
                amount.setTextColor(Color.parseColor("#5bae00"));
            }
            title.setText("" + portfolio.getMarginCategory().getLabel());
            breakdownContainer.addView(eachBreakdown);

        }

    }

    /**
     * Appends one row per currency balance; it does not clear the container, so the caller must
     * remove old rows first, as onPageSelected does.
     */
    public void showCurrencies(final ArrayList<CurrencyBalance> currencies) {
        for (int i = 0; i < currencies.size(); i++) {
            View eachBreakdown = LayoutInflater.from(activity).inflate(R.layout.item_portf_breakdown, null);
            TextView amount = eachBreakdown.findViewById(R.id.amount);
            TextView title = eachBreakdown.findViewById(R.id.title);
            ImageView icon = eachBreakdown.findViewById(R.id.icon);
            TextView percent = eachBreakdown.findViewById(R.id.percent);
            RelativeLayout itemLayout = eachBreakdown.findViewById(R.id.item_layout);

            final CurrencyBalance currency = currencies.get(i);
            itemLayout.setTag(currency);
            double percentValue = Double.parseDouble(currency.getPercentage().replace(",", ""));
            double amountValue = Double.parseDouble(currency.getAmount().replace(",", ""));
            String percentText = (Math.round(percentValue * 100.0) / 100.0) + "";
            String amountText = (Math.floor(amountValue * 100.0) / 100.0) + "";
            // The amount is labelled with the fixed text "USD" whatever the balance's currency,
            // and the title shows the currency itself.
            amount.setText(AppUtils.buildSpannedPair("USD", AppUtils.formatAmount(amountText)));
            if (currency.getAmount().contains("-")) {
                amount.setTextColor(Color.parseColor("#d0021b"));
            } else {
                amount.setTextColor(Color.parseColor("#5bae00"));
            }
            percent.setText("" + AppUtils.formatAmount(percentText + "") + "%");
            title.setText("" + currency.getCurrency());
            itemLayout.setTag(currency);
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CurrencyBalance clickedCurrency = (CurrencyBalance) v.getTag();
                    Intent intent = new Intent(activity, PortfolioDetailsActivity.class);
                    intent.putExtra("TransactionPortfolioBean", clickedCurrency.getTransactions());
                    intent.putExtra("FilterBean", clickedCurrency.getFilter());
                    intent.putExtra("tag", clickedCurrency.getTag());
                    // The details title is the currency's tag, not a label as in the asset and
                    // region rows.
                    intent.putExtra("title", clickedCurrency.getTag());
                    intent.putExtra("color", clickedCurrency.getColor());
                    intent.putExtra("groupId", "currency");
                    intent.putExtra("portfolioBean", portfolio);
                    activity.startActivity(intent);
                }
            });

            imageLoader.displayImage(UserPreferences.getInstance(activity).getCdnLink() + currency.getIcon(), icon, displayOptions);

            Drawable shapeDrawable = icon.getBackground();
            String iconColor = AppUtils.rgbStringFromHex(currency.getColor());
            String[] clrs = iconColor.split(",");
            int r = Integer.parseInt(clrs[0]);
            int g = Integer.parseInt(clrs[1]);
            int b = Integer.parseInt(clrs[2]);
            if (shapeDrawable instanceof ShapeDrawable) {
                ((ShapeDrawable) shapeDrawable).getPaint().setColor(Color.rgb(r, g, b));
            } else if (shapeDrawable instanceof GradientDrawable) {
                ((GradientDrawable) shapeDrawable).setColor(Color.rgb(r, g, b));
            } else if (shapeDrawable instanceof ColorDrawable) {
                ((ColorDrawable) shapeDrawable).setColor(Color.rgb(r, g, b));
            }

            if (currencies.size() == 1) {
                eachBreakdown.findViewById(R.id.last_margin).setVisibility(View.GONE);
            }
            breakdownContainer.addView(eachBreakdown);
        }
    }

    /**
     * Appends one row per region with the same number formatting, icon tint and details launch as
     * the asset rows, using group id "region"; like showCurrencies, it leaves clearing to the
     * caller.
     */
    public void showRegions(final ArrayList<RegionSummary> regions) {
        for (int i = 0; i < regions.size(); i++) {
            View eachBreakdown = LayoutInflater.from(activity).inflate(R.layout.item_portf_breakdown, null);
            TextView amount = eachBreakdown.findViewById(R.id.amount);
            TextView title = eachBreakdown.findViewById(R.id.title);
            ImageView icon = eachBreakdown.findViewById(R.id.icon);
            TextView percent = eachBreakdown.findViewById(R.id.percent);
            RelativeLayout itemLayout = eachBreakdown.findViewById(R.id.item_layout);

            final RegionSummary region = regions.get(i);
            itemLayout.setTag(region);
            double percentValue = Double.parseDouble(region.getPercentage().replace(",", ""));
            double amountValue = Double.parseDouble(region.getAmount().replace(",", ""));
            String amountText = (Math.floor(amountValue * 100.0) / 100.0) + "";
            String percentText = (Math.round(percentValue * 100.0) / 100.0) + "";
            amount.setText(AppUtils.buildSpannedPair(region.getCurrency(), AppUtils.formatAmount(amountText)));
            if (region.getAmount().contains("-")) {
                amount.setTextColor(Color.parseColor("#d0021b"));
            } else {
                amount.setTextColor(Color.parseColor("#5bae00"));
            }
            percent.setText("" + AppUtils.formatAmount(percentText + "") + "%");
            title.setText("" + region.getLabel());
            // The tag is set once above the formatting and read back here on click.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RegionSummary clickedRegion = (RegionSummary) v.getTag();
                    Intent intent = new Intent(activity, PortfolioDetailsActivity.class);
                    intent.putExtra("TransactionPortfolioBean", clickedRegion.getTransactions());
                    intent.putExtra("FilterBean", clickedRegion.getFilter());
                    intent.putExtra("tag", clickedRegion.getTag());
                    intent.putExtra("title", clickedRegion.getLabel());
                    intent.putExtra("color", clickedRegion.getColor());
                    intent.putExtra("groupId", "region");
                    intent.putExtra("portfolioBean", portfolio);
                    activity.startActivity(intent);
                }
            });

            imageLoader.displayImage(UserPreferences.getInstance(activity).getCdnLink() + region.getIcon(), icon, displayOptions);

            Drawable shapeDrawable = icon.getBackground();
            String iconColor = AppUtils.rgbStringFromHex(region.getColor());
            String[] clrs = iconColor.split(",");
            int r = Integer.parseInt(clrs[0]);
            int g = Integer.parseInt(clrs[1]);
            int b = Integer.parseInt(clrs[2]);
            if (shapeDrawable instanceof ShapeDrawable) {
                ((ShapeDrawable) shapeDrawable).getPaint().setColor(Color.rgb(r, g, b));
            } else if (shapeDrawable instanceof GradientDrawable) {
                ((GradientDrawable) shapeDrawable).setColor(Color.rgb(r, g, b));
            } else if (shapeDrawable instanceof ColorDrawable) {
                ((ColorDrawable) shapeDrawable).setColor(Color.rgb(r, g, b));
            }

            if (regions.size() == 1) {
                eachBreakdown.findViewById(R.id.last_margin).setVisibility(View.GONE);
            }
            breakdownContainer.addView(eachBreakdown);
        }
    }

    /**
     * Shows the list of portfolio ids in a drop-down popup anchored under the selector.
     */
    public void showPortfolioPopup(ArrayList<String> portIds, RelativeLayout portfolioSelector) {
        final PopupWindow popupWindow = new PopupWindow(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.item_portfolio_popup, null, false);
        ListView listView = (ListView) layout.findViewById(R.id.portfolio_list);
        ArrayList<String> list = portIds;
        // The adapter receives the popup window itself as well as the ids.
        PortfolioPopupAdapter adapter = new PortfolioPopupAdapter(activity, list, popupWindow);
        listView.setAdapter(adapter);
        popupWindow.setContentView(layout);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and touchable outside lets the popup close on a tap elsewhere or on Back
        // instead of trapping input.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(portfolioSelector);
    }

    /**
     * Sizes the switcher to the portfolio name plus a fixed 80 pixels, so a name measuring 200
     * pixels gives a 280-pixel switcher.
     */
    public void adjustTitleWidth() {
        // Zero specs are MeasureSpec.UNSPECIFIED, so the view reports the natural width of its
        // text.
        nameView.measure(0, 0);
        int textWidth = nameView.getMeasuredWidth();
        switcherView.getLayoutParams().width = textWidth + 80;
        switcherView.requestLayout();
    }

    /**
     * Renders the current portfolio: configures image loading, builds the pager pages, shows the
     * asset breakdown, wires the page, selector and content listeners, and picks the empty or
     * breakdown view. The portfolio must be non-null, because most of these steps dereference it.
     */
    public void setupPager() {
        // The loader is reconfigured on every call, so later icon requests carry the access token
        // held at the time of the latest render.
        imageLoader = ImageLoader.getInstance();

        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("Authorization", UserPreferences.getInstance(activity).getAccessToken());

        // The Authorization header goes in as downloader extras, which AppImageDownloader
        // receives; images are cached in memory and on disk and decoded as RGB_565.
        displayOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(true).showImageOnLoading(R.drawable.default_icon).extraForDownloader(extraHeaders).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(activity).defaultDisplayImageOptions(displayOptions).imageDownloader(new AppImageDownloader(activity)).build();
        // Reinitialising through the helper applies the new configuration to the shared loader
        // instance.
        ImageLoaderUtils.reinit(imageLoader, config);

        pageTitles = new ArrayList<>();
        // Three pages only when assets, currencies and regions are all present and non-empty;
        // otherwise two, so the region page is not reachable.
        if (portfolio != null && portfolio.getAssets() != null && portfolio.getAssets().size() > 0 && portfolio.getCurrencies() != null && portfolio.getCurrencies().size() > 0 && portfolio.getRegions() != null && portfolio.getRegions().size() > 0) {
            pageTitles.add("Pie chart");
            pageTitles.add("Pie chart");
            pageTitles.add("Pie chart");
        } else {
            pageTitles.add("Pie chart");
            pageTitles.add("Pie chart");
        }
        pagerAdapter = new PortfolioPagerAdapter(activity, pageTitles, portfolio, true);
        viewPager.setAdapter(pagerAdapter);
        pageIndicator.setViewPager(viewPager);
        // The asset rows are built right away because a new adapter starts on page 0, which maps
        // to assets.
        showAssets(portfolio.getAssets());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

                // Pull-to-refresh is enabled only while the pager is idle.
                setRefreshEnabled(state == ViewPager.SCROLL_STATE_IDLE);
            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 maps to assets, 1 to currency and any later page to region; currentFilter
                // is updated together with the rows so that the PDF export matches what is on
                // screen.
                if (position == 0) {
                    currentFilter = "assets/all";
                    breakdownContainer.removeAllViews();
                    showAssets(portfolio.getAssets());
                } else if (position == 1) {
                    currentFilter = "currency/all";
                    breakdownContainer.removeAllViews();
                    showCurrencies(portfolio.getCurrencies());
                } else {
                    currentFilter = "region/all";
                    breakdownContainer.removeAllViews();
                    showRegions(portfolio.getRegions());
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });


        nameView.setText(portfolio.getPortfolioName());
        adjustTitleWidth();
        // Tapping the selector opens the popup only when there is more than one id to pick from.
        portfolioSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (portfolioIds != null && portfolioIds.size() > 1) {
                    showPortfolioPopup(portfolioIds, portfolioSelector);
                }
            }
        });

        // A tap anywhere on the content area starts the PDF export for the current page's filter.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadPdf();
            }
        });


        // The empty state appears when the valuation amount is null or empty or the assets list is
        // null; otherwise the breakdown section is shown.
        if (portfolio.getValuationAmount() == null || portfolio.getValuationAmount().isEmpty() || portfolio.getAssets() == null || portfolio.getAssets().size() < 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            breakdownLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            breakdownLayout.setVisibility(View.VISIBLE);
        }

    }

}
