/*
 * Shows one portfolio group's holdings in a list, under a colour bar tinted from the launching
 * Intent, with a value filter and a PDF download. initViews reads every extra, wires the views and
 * calls setupFilterMenu, which puts an "All" option at the front of the filter list and fills the
 * list with allTransactions. applyFilter takes an index into that option list and rebuilds
 * filteredTransactions by matching the field named by the filter tag in each holding's raw JSON.
 * The download path checks storage permissions, requests them if they are missing, and re-enters
 * downloadPdf once both are granted; it then writes the decoded PDF to Downloads and hands it to
 * openPdf.
 */
package com.quanelix.application.ebanking_activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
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

import com.quanelix.application.R;
import com.quanelix.application.adapters.FilterAdapter;
import com.quanelix.application.adapters.PortfolioAdapter;
import com.quanelix.application.beans.FilterCriteria;
import com.quanelix.application.beans.Holding;
import com.quanelix.application.beans.LovOption;
import com.quanelix.application.beans.PortfolioBean;
import com.quanelix.application.ebanking_asyncs.portfolio.PortfolioDetailsTask;
import com.quanelix.application.ebanking_asyncs.portfolio.PortfolioDocumentTask;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PortfolioDetailsActivity extends AppCompatActivity {
    /**
     * Shared by requestStoragePermissions and onRequestPermissionsResult so the grant result
     * routes back to downloadPdf.
     */
    public static final int REQUEST_STORAGE_PERMISSION = 101;
    FilterCriteria filterBean;
    Activity hostActivity;
    TextView titleView, filterLabel, emptyView;
    String tag = "", title = "", color = "", groupId = "";
    RelativeLayout downloadButton, colorBar, filterButton, progressView;
    ListView transactionList;
    ImageView headerIcon;
    LinearLayout backButton;
    PortfolioBean portfolioBean;
    /**
     * Holds "all" or the value of the chosen option, and applyFilter writes it on every selection.
     */
    String selectedFilter = "all";
    /**
     * Built in initViews. On success it replaces allTransactions and filterBean and repeats the
     * menu setup that setupFilterMenu does.
     */
    PortfolioDetailsTask.DetailsCallback loadListener;
    View filterBarView;
    /**
     * Set before the first token refresh after a 401, so a second 401 shows a dialog instead of
     * refreshing again. Any non-401 error clears it.
     */
    boolean loginRetryPending = false;
    PortfolioDetailsTask portfolioLoader;

    /**
     * Comes from the Intent at start and is replaced by loadListener. applyFilter filters it but
     * never changes it.
     */
    ArrayList<Holding> allTransactions;
    ArrayList<Holding> filteredTransactions;
    SwipeRefreshLayout refreshLayout;

    public static void openPdf(Context context, String pdfPath) {
        try {
            File file = new File(pdfPath);
            int sdk = Build.VERSION.SDK_INT;
            Uri path;
            // Before Android N a plain file Uri is used. From N on, a FileProvider content Uri is
            // used, and its authority (package name + ".provider") must match a provider declared
            // for the app, or getUriForFile throws.
            if (sdk < Build.VERSION_CODES.N) {
                path = Uri.fromFile(file);
            } else {
                path = FileProvider.getUriForFile(context,
                        context.getApplicationContext().getPackageName() + ".provider", file);
            }
            Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
            // Uses contains, not endsWith, so any path with ".pdf" anywhere matches, for example
            // "a.pdf.tmp". Other files open nothing.
            if (file.toString().contains(".pdf")) {
                // PDF file
                pdfIntent.setDataAndType(path, "application/pdf");
                // NEW_TASK allows starting from a non-Activity Context, and the read grant lets
                // the viewer app read the content Uri.
                pdfIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(pdfIntent);
            }
        } catch (Exception e) {
            // Failures such as no installed PDF viewer or a path outside the provider's roots are
            // only logged.
            HttpUtils.logError(e);
        }
    }

    public void downloadPdf() {
        int readPermission = ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Both permissions must be granted, otherwise both are requested together.
        if (readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED) {
            progressView.setVisibility(View.VISIBLE);
            PortfolioDocumentTask documentTask = new PortfolioDocumentTask(hostActivity, portfolioBean, groupId, tag, false, new PortfolioDocumentTask.DocumentCallback() {
                @Override
                public void onError(Object message) {
                    progressView.setVisibility(View.GONE);
                    // Errors arrive as strings, and only the exact text "401" starts the
                    // token-refresh path.
                    if (((String) message).equals("401")) {
                        if (loginRetryPending) {
                            AppUtils.dismissLoadingAndShowDialog(hostActivity);
                        } else {
                            loginRetryPending = true;
                            // After a successful refresh, downloadPdf runs again from the top,
                            // permission check included. If the refresh fails, the progress view
                            // stays hidden.
                            AppUtils.refreshTokenThen(hostActivity, new Runnable() {
                                @Override
                                public void run() {
                                    downloadPdf();
                                }
                            }, new Runnable() {
                                @Override
                                public void run() {
                                    progressView.setVisibility(View.GONE);
                                }
                            });
                        }
                    } else {
                        loginRetryPending = false;
                        AppUtils.showToast(hostActivity, hostActivity.getResources().getString(R.string.server_message));
                    }
                }

                @Override
                public void onSuccess(Object result) {
                    try {
                        progressView.setVisibility(View.GONE);
                        String pdf = (String) result;
                        // The file name comes from the portfolio name through pdfFileName. Opening
                        // the stream with append=false overwrites any earlier download of the same
                        // portfolio.
                        File pdfFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), pdfFileName(portfolioBean.getPortfolioName()));// the File to save to
                        // Flag 0 is Base64.DEFAULT, the standard alphabet that also accepts line
                        // breaks.
                        byte[] pdfAsBytes = Base64.decode(pdf, 0);
                        FileOutputStream os = new FileOutputStream(pdfFile, false);
                        os.write(pdfAsBytes);
                        os.flush();
                        os.close();
                        openPdf(hostActivity, pdfFile.getPath());
                    } catch (Exception e) {
                        HttpUtils.logError(e);
                    }
                }
            });
            documentTask.execute();
        } else {
            requestStoragePermissions(REQUEST_STORAGE_PERMISSION);
        }
    }

    /**
     * String.valueOf turns a null name into "null.pdf". Both slash kinds become underscores so the
     * name stays one path segment, e.g. "Equity/Bonds" becomes "Equity_Bonds.pdf".
     */
    private static String pdfFileName(String name) {
        return String.valueOf(name).replace('/', '_').replace('\\', '_') + ".pdf";
    }

    /**
     * Index 0 is the "All" entry that setupFilterMenu or loadListener put at the front, so options
     * must be that same list for indexes to line up.
     */
    public void applyFilter(final int index, final ArrayList<LovOption> options) {
        filteredTransactions = new ArrayList<>();
        if (index == 0) {
            selectedFilter = "all";
            filterLabel.setText("All ");
        } else {
            selectedFilter = options.get(index).getValue();
            filterLabel.setText(options.get(index).getLabel());
        }
        // measure(0, 0) passes UNSPECIFIED both ways, giving the text's natural width. The bar
        // gets that plus 80 pixels, e.g. 120 becomes 200.
        filterLabel.measure(0, 0);
        int textViewWidth = filterLabel.getMeasuredWidth();
        int boxWidth = textViewWidth + 80;
        ViewGroup.LayoutParams layoutParams = filterBarView.getLayoutParams();
        layoutParams.width = boxWidth;
        filterBarView.requestLayout();
        if (index != 0) {
            for (int i = 0; i < allTransactions.size(); i++) {
                try {
                    JSONObject obj = new JSONObject(allTransactions.get(i).getRawJson());
                    // Holdings whose JSON lacks the tag are left out. Because equals compares the
                    // parsed JSON value with a String, only string values match: a numeric 5 does
                    // not equal "5".
                    if (obj.has(filterBean.getTag())) {
                        if (obj.get(filterBean.getTag()).equals(options.get(index).getValue())) {
                            filteredTransactions.add(allTransactions.get(i));
                        }
                    }
                } catch (JSONException jsonException) {
                    // A holding whose raw JSON cannot be parsed is logged and left out of the
                    // result.
                    HttpUtils.logError(jsonException);
                }
            }
            PortfolioAdapter portfolioAdapterInside = new PortfolioAdapter(hostActivity, tag, color, filteredTransactions);
            transactionList.setAdapter(portfolioAdapterInside);
            // Shows the empty label when no holding matches the chosen value.
            if (filteredTransactions != null && filteredTransactions.size() > 0) {//show list
                emptyView.setVisibility(View.GONE);
            } else {//show no transactions message
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            // "All" always hides the empty label and shows the full list, even when that list is
            // empty.
            emptyView.setVisibility(View.GONE);
            PortfolioAdapter portfolioAdapterInside = new PortfolioAdapter(hostActivity, tag, color, allTransactions);
            transactionList.setAdapter(portfolioAdapterInside);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portfolio_holdings_details);
        initViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            // Proceeds only when both results are granted. A denial of either leaves the screen as
            // it is, with no message.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                downloadPdf();
            }
        }
    }

    public void requestStoragePermissions(int permissionRequestCode) {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                permissionRequestCode);
    }

    public void showFilterPopup(ArrayList<LovOption> filters) {
        PopupWindow popUp = new PopupWindow(hostActivity);
        LayoutInflater inflater = (LayoutInflater) hostActivity.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.custom_popup_filter, null, false);
        ListView list = popupView.findViewById(R.id.filters_list);
        // The popup itself is handed to the adapter along with the options.
        FilterAdapter adapter = new FilterAdapter(hostActivity, filters, popUp);
        list.setAdapter(adapter);
        popUp.setContentView(popupView);
        popUp.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popUp.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popUp.setOutsideTouchable(true);
        popUp.setFocusable(true);
        // A non-null background drawable lets outside taps dismiss the popup on older platform
        // versions.
        popUp.setBackgroundDrawable(new BitmapDrawable());
        popUp.showAsDropDown(filterButton);
    }

    /**
     * Each call inserts one more "All" entry, so it runs once, from initViews. filterBean must
     * already come from the Intent, because its filters are read before the null check.
     */
    public void setupFilterMenu() {
        LovOption allFilter = new LovOption();
        allFilter.setValue("all");
        allFilter.setLabel("All ");
        filterBean.getFilters().add(0, allFilter);
        PortfolioAdapter portfolioAdapterInside = new PortfolioAdapter(hostActivity, tag, color, allTransactions);
        transactionList.setAdapter(portfolioAdapterInside);
        // The filter button appears only when the criteria carry a non-empty tag. Otherwise it
        // stays GONE as initViews left it.
        if (filterBean != null && !filterBean.getTag().isEmpty()) {
            filterButton.setVisibility(View.VISIBLE);
            filterLabel.setText("All ");
            filterLabel.measure(0, 0);
            int textViewWidth = filterLabel.getMeasuredWidth();
            int boxWidth = textViewWidth + 80;
            ViewGroup.LayoutParams layoutParams = filterBarView.getLayoutParams();
            layoutParams.width = boxWidth;
            filterBarView.requestLayout();
        }
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterPopup(filterBean.getFilters());
            }
        });
    }

    public void initViews() {
        hostActivity = this;
        title = getIntent().getStringExtra("title");
        tag = getIntent().getStringExtra("tag");
        color = getIntent().getStringExtra("color");
        groupId = getIntent().getStringExtra("groupId");
        portfolioBean = (PortfolioBean) getIntent().getSerializableExtra("portfolioBean");
        filteredTransactions = new ArrayList<>();
        allTransactions = (ArrayList<Holding>) getIntent().getSerializableExtra("TransactionPortfolioBean");
        filterBean = (FilterCriteria) getIntent().getSerializableExtra("FilterBean");
        emptyView = findViewById(R.id.empty_label);
        progressView = findViewById(R.id.progress_view);
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        downloadButton = findViewById(R.id.download_container);
        refreshLayout = findViewById(R.id.refresh_layout);
        filterBarView = findViewById(R.id.filter_view);
        filterLabel = findViewById(R.id.filter_label);
        filterButton = findViewById(R.id.filter_button);
        filterButton.setVisibility(View.GONE);
        titleView = findViewById(R.id.title_label);
        // The empty-string prefix turns a missing title extra into the text "null" rather than a
        // null argument.
        titleView.setText("" + title);
        transactionList = findViewById(R.id.portfolio_transactions_list);
        headerIcon = findViewById(R.id.process_icon);
        headerIcon.setImageDrawable(hostActivity.getResources().getDrawable(R.drawable.icon_portfolio_holdings));
        colorBar = findViewById(R.id.color_bar);

        // Expects three comma-separated integers. Fewer parts throw
        // ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
        String rgb = AppUtils.rgbStringFromHex(color);
        String[] colorComps = rgb.split(",");
        int r = Integer.parseInt(colorComps[0]);
        int g = Integer.parseInt(colorComps[1]);
        int b = Integer.parseInt(colorComps[2]);
        colorBar.setBackgroundColor(Color.rgb(r, g, b));

        loadListener = new PortfolioDetailsTask.DetailsCallback() {
            @Override
            public void onError(Object message) {
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onDetailsLoaded(Object transactions, Object filters) {
                refreshLayout.setRefreshing(false);
                allTransactions = (ArrayList<Holding>) transactions;
                filterBean = (FilterCriteria) filters;
                LovOption allFilter = new LovOption();
                allFilter.setValue("all");
                allFilter.setLabel("All ");
                // Mirrors setupFilterMenu, so applyFilter's index 0 keeps meaning "All" after new
                // data arrives.
                filterBean.getFilters().add(0, allFilter);
                final PortfolioAdapter portfolioAdapterInside = new PortfolioAdapter(hostActivity, tag, color, allTransactions);
                transactionList.setAdapter(portfolioAdapterInside);
                if (filterBean != null && !filterBean.getTag().isEmpty()) {//show menu
                    filterButton.setVisibility(View.VISIBLE);
                    filterLabel.setText("All ");
                    // Uses the label's last measured width plus 180 pixels, without measuring
                    // again after the new text.
                    int boxWidth = filterLabel.getMeasuredWidth() + 180;
                    ViewGroup.LayoutParams layoutParams = filterBarView.getLayoutParams();
                    layoutParams.width = boxWidth;
                    filterBarView.requestLayout();
                }
                filterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showFilterPopup(filterBean.getFilters());
                    }
                });
            }
        };
        setupFilterMenu();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Swiping only clears the spinner, and the list is not reloaded here.
                refreshLayout.setRefreshing(false);
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadPdf();
            }
        });
    }
}
