/*
 * Lets the user pick a statement source (account or card), one entry from it and a month, then
 * downloads that month's statement PDF and opens it. The period spinner drives applyPeriodType,
 * which loads rows into accountRows through StatementEnquiryTask or CardsListTask. The entry
 * spinner writes selectedIndex and the month picker writes selectedMonth and selectedYear;
 * refreshDownloadButton shows the download button only when both are set. Download first requests
 * storage permissions, and onRequestPermissionsResult with code 101 and both grants runs
 * downloadStatement. downloadStatement writes the returned bytes to the cache directory and hands
 * the file to a PDF viewer.
 */
package com.quanelix.application.ebanking_activities;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.quanelix.application.R;
import com.quanelix.application.asyncs.CardsListTask;
import com.quanelix.application.asyncs.StatementEnquiryTask;
import com.quanelix.application.asyncs.StatementFetchTask;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.MonthYearPickerDialog;
import com.quanelix.application.utils.ThreeArgCallback;
import com.quanelix.application.utils.UserPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

public class MonthlyStatementsActivity extends GlobalLogoutActivity {
    RelativeLayout headerLayout, selectorLayout, downloadButton, periodSelectorLayout;
    LinearLayout backButton, listRow;
    TextView titleView, periodTypeView, selectedDateView, hintView, selectorLabelView, accountHintView, messageView;
    Spinner  periodSpinner, accountSpinner;

    /**
     * Rows of the currently loaded source. Account rows use columns 0, 2 and 3 for labels; card
     * rows use columns 1 and 2, and column 0 is sent as the account number.
     */
    ArrayList<String[]> accountRows = new ArrayList<>();
    /**
     * selectedMonth is stored 1-based. selectedIndex starts at -1 and must be at least 1 before
     * the download button appears, so row 0 never enables it.
     */
    int selectedMonth, selectedYear, selectedIndex = -1;
    /**
     * True while accountRows holds card rows; downloadStatement reads it to choose which column is
     * the request key.
     */
    boolean useSecondColumn = false;
    View spinnerContainer;
    RelativeLayout datePickerRow, datePickerButton;
    Activity activity;
    ImageView logoView;
    RelativeLayout periodRow;
    /**
     * Refreshed from the current date each time the month picker opens.
     */
    private int currentYear, currentMonth, currentDay;

    /**
     * For example, a chosen "Feb, 2024" with selectedIndex 0 still hides the button; both a date
     * text and an index of 1 or more are needed.
     */
    private void refreshDownloadButton() {
        if (selectedDateView.getText().toString().trim().isEmpty() || selectedIndex < 1) {
            downloadButton.setVisibility(View.GONE);
        } else {
            downloadButton.setVisibility(View.VISIBLE);
        }
    }

    private void showMonthYearPicker() {
        Calendar c = Calendar.getInstance();
        currentYear = c.get(Calendar.YEAR);
        currentMonth = c.get(Calendar.MONTH);
        currentDay = c.get(Calendar.DAY_OF_MONTH);
        MonthYearPickerDialog pd = new MonthYearPickerDialog();
        pd.monthOffsetEnabled = true;
        // Calendar months are 0-based, so currentMonth - 1 preselects and caps the picker at the
        // previous month; in March, currentMonth is 2 and both become 1.
        pd.setSelectedMonth(currentMonth - 1);
        pd.setMaxMonth(currentMonth - 1);
        // The year range passed to the picker runs from last year through this year.
        pd.setMinYear(currentYear - 1);

        pd.setMaxYear(currentYear);
        pd.setDateSetListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String month = AppUtils.monthAbbreviation(monthOfYear);

                // The listener gives a 0-based month, so it is stored 1-based for the request,
                // e.g. monthOfYear 1 becomes selectedMonth 2.
                selectedMonth = monthOfYear + 1;
                selectedYear = year;
                selectedDateView.setText(month + ", " + String.valueOf(year));

                refreshDownloadButton();
            }
        });
        pd.show(activity.getFragmentManager(), "monthYearPickerDialog");

    }

    /**
     * A row with an empty first column keeps an empty label. Other rows read column 0, then
     * currency and formatted amount in parentheses, e.g. {"123", x, "1500", "USD"} gives "123 (USD
     * " + formatNumber("1500") + ")".
     */
    private ArrayList<String> buildAccountLabels(ArrayList<String[]> rows) {
        ArrayList<String> labels = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i)[0].isEmpty()) {
                labels.add(rows.get(i)[0]);

            } else {
                String amount = AppUtils.formatNumber(rows.get(i)[2]);
                String currency = rows.get(i)[3];
                labels.add(rows.get(i)[0] + " (" + currency + " " + amount + ")");
            }
        }
        return labels;
    }

    /**
     * Each card label is built from column 2 with the masked suffix taken from column 1.
     */
    private ArrayList<String> buildCardLabels(ArrayList<String[]> rows) {
        ArrayList<String> labels = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            labels.add(AppUtils.appendMaskedSuffix(rows.get(i)[2], rows.get(i)[1]));
        }
        return labels;
    }

    /**
     * The entry spinner is reset to position 0 first, which leaves selectedIndex under 1 until the
     * user picks again, as long as the reset reaches its listener.
     */
    private void applyPeriodType(String periodType) {
        accountSpinner.setSelection(0);
        if (periodType.equals(getString(R.string.account))) {
            hintView.setText(getString(R.string.choose_account));
            // The picker width varies by choice: 205 dp for accounts, 225 dp for cards and 240 dp
            // for the prompt entry.
            spinnerContainer.getLayoutParams().width = AppUtils.dpToPx(activity, 205);
            useSecondColumn = false;
            // useSecondColumn is set before loading so downloadStatement later reads the matching
            // column.
            loadAccounts();
        } else if (periodType.equals(getString(R.string.card))) {
            spinnerContainer.getLayoutParams().width = AppUtils.dpToPx(activity, 225);
            hintView.setText(getString(R.string.choose_card));
            useSecondColumn = true;
            loadCards();
        } else {
            spinnerContainer.getLayoutParams().width = AppUtils.dpToPx(activity, 240);
            showMessage(false, getString(R.string.choose_account_card_option));
        }

        refreshDownloadButton();
    }

    private void setClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                activity.finish();
            }
        });
        setupPeriodSpinner();
        datePickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMonthYearPicker();
            }
        });
        periodSelectorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the whole row opens the period spinner's dropdown.
                periodSpinner.performClick();
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download itself waits for onRequestPermissionsResult with this same request
                // code.
                requestStoragePermissions(101);

            }
        });
    }

    /**
     * Position 0 is the prompt text and positions 1 and 2 are the two sources; applyPeriodType
     * compares against these same strings.
     */
    private void setupPeriodSpinner() {
        ArrayList<String> types = new ArrayList<>();
        types.add(getString(R.string.choose_period));
        types.add(getString(R.string.account));
        types.add(getString(R.string.card));

        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.custom_spinner_item, types);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        periodSpinner.setAdapter(adapter);

        periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                periodTypeView.setText(types.get(position));
                // Changing the source clears the month and its text, so the download button stays
                // hidden until a new month is chosen.
                selectedMonth=-1;
                selectedYear=-1;
                selectedDateView.setText("");
                applyPeriodType(types.get(position));
                // Called after applyPeriodType, so the visible rows follow the new period type
                // text set above; the task results arrive later and can replace them.
                showMessage(false, getString(R.string.choose_account_card_option));

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    public static void openPdf(Context context, String path) {
        try {
            File file = new File(path);
            Uri uri;
            // Below API 24 a plain file URI is used. From 24 on, the file is wrapped by the
            // FileProvider whose authority is the package name plus ".provider".
            if (Build.VERSION.SDK_INT < 24) {
                uri = Uri.fromFile(file);
            } else {
                uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The viewer is only launched when the path contains ".pdf", and read permission on
            // the URI is granted to it; any failure, such as no viewer, is only logged.
            if (file.toString().contains(".pdf")) {
                intent.setDataAndType(uri, "application/pdf");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            }

        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    /**
     * Requires selectedIndex to point at a loaded row. Cards send column 1 as the key plus column
     * 0 as acNo; accounts send column 0 with an empty acNo.
     */
    private void downloadStatement() {

        String selectedValue = "";
        if (useSecondColumn) {
            selectedValue = accountRows.get(selectedIndex)[1];
        } else {
            selectedValue = accountRows.get(selectedIndex)[0];
        }

        String acNo = "";
        if (useSecondColumn) {
            acNo = accountRows.get(selectedIndex)[0];
        }
        android.os.AsyncTask<Void, Void, String> task = new StatementFetchTask(activity, selectedValue, String.valueOf(selectedMonth), String.valueOf(selectedYear), useSecondColumn, acNo, new StatementFetchTask.Callback() {
            @Override
            public void onSuccess(Object result) {
                try {

                    byte[] bytes = (byte[]) result;


                    // The name includes the current Date text, so each download writes a new cache
                    // file; false opens the stream in overwrite mode.
                    String path = activity.getCacheDir() + "/MonthlyStatements-" + Calendar.getInstance()
                            .getTime() + ".pdf";
                    FileOutputStream fos = new FileOutputStream(path, false);
                    fos.write(bytes);
                    fos.flush();
                    fos.close();
                    openPdf(activity, path);
                } catch (Exception e) {
                    HttpUtils.logError(e);
                }
            }

            @Override
            public void onError(Object error) {
                // The error object is cast to String and shown with an empty title.
                AppUtils.showErrorDialog(activity, "",(String)error);
            }
        });
        task.execute();
    }

    /**
     * Shares a cached PDF through the same FileProvider authority as openPdf, via a system chooser
     * for ACTION_SEND.
     */
    private void sharePdf(String path) {
        File f = new File(path);

        Uri uri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", f);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        activity.startActivity(Intent.createChooser(intent, "Monthly Statements"));
    }

    private void bindViews() {
        downloadButton = (RelativeLayout) findViewById(R.id.btnProceed);
        periodSelectorLayout = (RelativeLayout) findViewById(R.id.row2);
        titleView = (TextView) findViewById(R.id.title_tv);
        periodTypeView = (TextView) findViewById(R.id.tvSelectPeriod);
        selectorLayout = (RelativeLayout) findViewById(R.id.row3);
        hintView = (TextView) findViewById(R.id.tvChooseAccount);
        accountSpinner = (Spinner) findViewById(R.id.account_spinner);
        datePickerButton = (RelativeLayout) findViewById(R.id.row4);
        selectorLabelView = (TextView) findViewById(R.id.tvAccount);
        periodRow = (RelativeLayout) findViewById(R.id.row1);
        datePickerRow = (RelativeLayout) findViewById(R.id.row6);
        listRow = (LinearLayout) findViewById(R.id.row5);
        periodSpinner = (Spinner) findViewById(R.id.period_spinner);
        headerLayout = (RelativeLayout) findViewById(R.id.my_topbar);
        backButton = (LinearLayout) findViewById(R.id.back_bt);
        logoView = (ImageView) findViewById(R.id.logo);

        selectedDateView = (TextView) findViewById(R.id.tvSelectMonth);
        accountHintView = (TextView) findViewById(R.id.tvSelectAccount);
        spinnerContainer = findViewById(R.id.spinner_container);

        messageView = findViewById(R.id.no_records_label);
        titleView.setText(getString(R.string.monthly_statements));
        // The header background is read from preferences as a resource id stored in string form.
        headerLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerDashboardBackgroundKey)));
        logoView.setImageResource(R.drawable.bank_logo_small1);
    }

    private void loadAccounts() {
        StatementEnquiryTask task = new StatementEnquiryTask(activity, new ThreeArgCallback() {
            @Override
            public void handle(Object obj1, Object obj2, Object obj3) {

                ArrayList<String[]> statementEnquiryList = (ArrayList<String[]>) obj1;
                // No records means a null list, an empty list, or a single row whose first column
                // is empty; a dialog and the message row are both shown.
                if (statementEnquiryList == null || statementEnquiryList.size()==0||(statementEnquiryList.size()==1&&statementEnquiryList.get(0)[0].isEmpty())) {
                    AppUtils.showErrorDialog(activity, "",getString(R.string.no_records_found));
                    showMessage(true, getString(R.string.no_records_found));
                }
                // accountRows is replaced before the listener reads it. If the task returned null,
                // nothing more is done here.
                if (statementEnquiryList == null) {
                    return;
                }
                accountRows = statementEnquiryList;
                ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.custom_spinner_item, buildAccountLabels(statementEnquiryList));
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                accountSpinner.setAdapter(adapter);
                accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        selectedIndex=position;
                        refreshDownloadButton();
                        // A row with a non-empty first column clears the hint; the blank row shows
                        // "Select" instead.
                        if(!accountRows.get(position)[0].isEmpty()) {
                            accountHintView.setHint("");
                        }
                        else
                        {
                            accountHintView.setHint("Select");
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            }


        });
        task.execute();
    }

    private void loadCards() {
        CardsListTask task = new CardsListTask(activity, new ThreeArgCallback() {
            @Override
            public void handle(Object obj1, Object obj2, Object obj3) {
                ArrayList<String[]> cards = (ArrayList<String[]>) obj1;

                // Cards use column 1 for the empty-row test, matching the column used as their
                // key.
                if (cards == null || cards.size()==0||(cards.size()==1&&cards.get(0)[1].isEmpty())) {
                    AppUtils.showErrorDialog(activity, "",getString(R.string.no_records_found));
                    showMessage(true, getString(R.string.no_records_found));
                }
                // The card rows replace accountRows before the adapter and listener that read them
                // are installed.
                accountRows = cards;
                ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.custom_spinner_item, buildCardLabels(cards));
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                accountSpinner.setAdapter(adapter);
                accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                        selectedIndex=position;
                        refreshDownloadButton();
                        if(!accountRows.get(position)[1].isEmpty()) {
                            accountHintView.setHint("");
                        }
                        else
                        {
                            accountHintView.setHint("Select");
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });
            }
        });
        task.execute();
    }

    /**
     * For account or card the month row is shown and the message row hidden, otherwise the
     * reverse; noRecords always forces the message row.
     */
    private void showMessage(boolean noRecords, String message) {
        messageView.setText(message);
        if (periodTypeView.getText().toString().equals(getString(R.string.account)) ||
                periodTypeView.getText().toString().equals(getString(R.string.card))) {
            datePickerRow.setVisibility(View.VISIBLE);
            listRow.setVisibility(View.GONE);
        }else{
            datePickerRow.setVisibility(View.GONE);
            listRow.setVisibility(View.VISIBLE);

        }
        if(noRecords){
            datePickerRow.setVisibility(View.GONE);
            listRow.setVisibility(View.VISIBLE);
        }
    }
    public void requestStoragePermissions(int fileDownloadRequestCode) {
        // Both read and write storage are requested together under the caller's request code.
        String[] PERMISSIONS_STORAGE = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE

        };

        ActivityCompat.requestPermissions(
                this,
                PERMISSIONS_STORAGE,
                fileDownloadRequestCode
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.monthly_statements_layout);

        // Assigned before bindViews, which passes activity to UserPreferences for the header
        // background.
        activity = this;


        bindViews();
        setClickListeners();
    }

    @Override
    public void onRequestPermissionsResult(int finalRequestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(finalRequestCode, permissions, grantResults);

        int PERMISSION_ALL = 101;
        if (finalRequestCode == PERMISSION_ALL) {
            // Both permissions must come back granted, in that order; a partial or denied result
            // leaves the screen unchanged without downloading.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {


                downloadStatement();


            }
        }
    }
}
