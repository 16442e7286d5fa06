/*
 * Shows the details of one POS or SWIFT transaction, using the string array, flags and paging
 * values passed in the launching intent. initViews binds the views, reads the extras and then
 * picks one of three layouts. For POS it fills a fixed detail panel from array indices 0–11. For
 * outward SWIFT it shows the details scroll view and starts a SwiftStatementTask. For inward SWIFT
 * it shows the SWIFT detail layout and starts the same task. The segmented tabs start a fresh
 * SwiftStatementTask or SwiftStatusTask on every check change, and the tasks get this activity
 * and, for status, the views they fill.
 */
package com.quanelix.application.ebanking_activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.ebanking_asyncs.SwiftStatementTask;
import com.quanelix.application.ebanking_asyncs.SwiftStatusTask;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.common.beans.AccountBean;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Every field is set in initViews, which onCreate calls once after the layout is inflated. The
 * paging fields and routineArgs are later passed unchanged to the background tasks.
 */
public class POS_SWIFT_TransactionDetails extends GlobalLogoutActivity implements View.OnClickListener {
    TextView referenceView, accountNumberView, beneficiaryView, bankView, amountView, currencyView, chargesView, statusView, rateView, feeView, remarksView, dateView;
    public boolean isPos, isInward;
    RelativeLayout primaryBackground,headerBackground;
    LinearLayout actionsLayout, statusLayout, detailsLayout;
    ScrollView scrollView;
    LinearLayout posDetailsLayout, swiftDetailsLayout;
    SegmentedGroup tabGroup;
    ListView listView;
    TextView listHeaderText, referenceLabel, amountText, dateLabel, swiftInfoText, amountLabel;
    RelativeLayout statementLayout;
    String[] transactionDetails;
    TextView titleView;
    Activity activity = this;
    /**
     * Defaults to an empty string and is replaced from the "routine_args_stat" extra, or by "0" if
     * reading the extras throws.
     */
    String routineArgs = "";
    boolean ascending = false;
    int page, position;
    boolean fromStatement;
    LinearLayout backButton;
    AccountBean account;
    RelativeLayout transactionsContainer;
    ImageView statusIcon;

    /**
     * Requires the activity_swift__transaction_details layout to be set already, because every
     * findViewById here resolves against it.
     */
    private void initViews() {
        statementLayout = findViewById(R.id.statementLayout);
        amountLabel = findViewById(R.id.amountLabel);
        referenceLabel = findViewById(R.id.referenceLabel);
        amountText = findViewById(R.id.amountText);
        dateLabel = findViewById(R.id.accountNumberView);
        swiftInfoText = findViewById(R.id.swiftInfoText);
        primaryBackground = findViewById(R.id.headerLayout);
        detailsLayout = findViewById(R.id.detailsLayout);
        headerBackground = findViewById(R.id.headerBackground);
        // The header background resource id is kept as a string in user preferences. A non-numeric
        // stored value throws NumberFormatException out of initViews.
        headerBackground.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey)));
        actionsLayout = findViewById(R.id.actionsLayout);
        posDetailsLayout = findViewById(R.id.posDetailsLayout);
        swiftDetailsLayout = findViewById(R.id.swiftDetailsLayout);
        statusLayout = findViewById(R.id.statusLayout);
        scrollView = findViewById(R.id.scrollView);
        backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(this);
        listView = findViewById(R.id.listView);
        listHeaderText = findViewById(R.id.listHeaderText);
        transactionsContainer = findViewById(R.id.transactionContainer);
        statusIcon = findViewById(R.id.statusIcon);

        // A failed read or cast is only logged and leaves account null. account is used only
        // inside the guarded amount block below.
        try {
            account = (AccountBean) getIntent().getSerializableExtra("accountBean");
        }catch (Exception e){
            HttpUtils.logError(e);
        }

        tabGroup = findViewById(R.id.tabGroup);
        // Each check change starts a new task, so switching tabs back and forth reloads the data
        // each time.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    // Details tab: hides the list, info text and statement views, shows the scroll
                    // view with the SWIFT detail layout, then loads it through SwiftStatementTask
                    // with the current paging and sort values.
                    case R.id.swiftDetailsTab:
                        statementLayout.setVisibility(View.GONE);
                        swiftInfoText.setVisibility(View.GONE);
                        listView.setVisibility(View.GONE);
                        listHeaderText.setVisibility(View.GONE);
                        transactionsContainer.setVisibility(View.GONE);
                        scrollView.setVisibility(View.VISIBLE);
                        tabGroup.setVisibility(View.VISIBLE);
                        swiftDetailsLayout.setVisibility(View.VISIBLE);
                        posDetailsLayout.setVisibility(View.GONE);
                        actionsLayout.setVisibility(View.VISIBLE);
                        statusLayout.setVisibility(View.GONE);
                        detailsLayout.setVisibility(View.GONE);

                        new SwiftStatementTask(activity, routineArgs, isInward, position, page, fromStatement, ascending).execute();
                        break;
                    // Status tab: shows the list and its header instead of the scroll view, and
                    // hands those views to SwiftStatusTask to fill.
                    case R.id.statusTab:
                        statementLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        transactionsContainer.setVisibility(View.VISIBLE);
                        listHeaderText.setVisibility(View.VISIBLE);
                        scrollView.setVisibility(View.GONE);
                        actionsLayout.setVisibility(View.VISIBLE);
                        statusLayout.setVisibility(View.GONE);
                        new SwiftStatusTask(activity, listView, statusIcon, transactionsContainer, listHeaderText, swiftInfoText, amountText, amountLabel, routineArgs, isInward, position, page, fromStatement).execute();
                        break;
                }

            }
        });
        tabGroup.setBackgroundColor(AgeThemeResources.getAltPrimaryColor(activity));
        tabGroup.setTintColor(AgeThemeResources.getPrimaryColorForAge(activity));

        // Throws NullPointerException if the intent carries no extras. Index 1 holds the
        // reference, 2 the date and 4 the amount for SWIFT; POS uses indices 0–11.
        transactionDetails = getIntent().getExtras().getStringArray("transaction_details");

        if (!isPos) {
            referenceLabel.setVisibility(View.VISIBLE);
            dateLabel.setVisibility(View.VISIBLE);

            // Each lookup has its own try, so an array that is too short leaves only that label
            // blank and the rest still run.
            try {
                referenceLabel.setText(transactionDetails[1]);
            } catch (Exception e) {
                HttpUtils.logError(e);
            }
            try {
                dateLabel.setText(transactionDetails[2]);
            } catch (Exception e) {
                HttpUtils.logError(e);
            }
        }

        try {
            // A missing key makes getString return null rather than throw. The "0" fallback
            // applies only when the read itself throws, such as when getExtras() is null.
            routineArgs = getIntent().getExtras().getString("routine_args_stat");
        }catch (Exception e){
            HttpUtils.logError(e);
            routineArgs = "0";
        }
        try {
            // getBoolean returns false for a missing key, so the catch only covers a failed extras
            // lookup.
            ascending = getIntent().getExtras().getBoolean("isAsc");
        }catch (Exception e){
            HttpUtils.logError(e);
            ascending = false;
        }
        isPos = getIntent().getExtras().getBoolean("isPOS");
        isInward = getIntent().getExtras().getBoolean("isInward");
        // Missing keys give 0, 0 and false. These values are forwarded to both task types to
        // identify the transaction's page and position.
        try {
            page = getIntent().getExtras().getInt("page");
            position = getIntent().getExtras().getInt("position");
            fromStatement = getIntent().getExtras().getBoolean("fromStatement");
        }catch (Exception e){
            HttpUtils.logError(e);
        }

        if (!isPos)
        {
            amountLabel.setVisibility(View.VISIBLE);
            referenceLabel.setVisibility(View.VISIBLE);
            dateLabel.setVisibility(View.VISIBLE);

            try {
                // From a statement, index 4 is a bare number, so it is prefixed with the account
                // currency and formatted. Otherwise index 4 is shown as it is. Any failure,
                // including a null account, leaves amountText unchanged.
                if (fromStatement){

                    amountText.setText(account.getCurr()+" "+AppUtils.formatAmount(""+transactionDetails[4]));
                }else {
                    amountText.setText(transactionDetails[4]);
                }
            }catch (Exception e){
            }
        }

        titleView = findViewById(R.id.titleView);
        if (isPos)
            titleView.setText("POS Details");
        else
            titleView.setText("SWIFT Details");

        // The POS detail panel reuses views with transfer-style ids; the text each one shows is
        // set only by the array index assigned below.
        if (isPos) {
            referenceView = findViewById(R.id.referenceView);
            accountNumberView = findViewById(R.id.accountView);
            beneficiaryView = findViewById(R.id.beneficiaryNameView);
            bankView = findViewById(R.id.beneficiaryAccountView);
            amountView = findViewById(R.id.amountView);
            currencyView = findViewById(R.id.bankNameView);
            chargesView = findViewById(R.id.transferTypeView);
            statusView = findViewById(R.id.ibanView);
            rateView = findViewById(R.id.exchangeRateView);
            feeView = findViewById(R.id.hoFeeView);
            remarksView = findViewById(R.id.beneficiaryCountryView);
            dateView = findViewById(R.id.beneficiaryAddressView);

            posDetailsLayout.setVisibility(View.VISIBLE);
            detailsLayout.setVisibility(View.VISIBLE);
            statementLayout.setVisibility(View.GONE);

            // Indices 0–9 are set without a guard, so an array shorter than ten entries throws out
            // of initViews. Indices 10 and 11 are guarded separately.
            referenceView.setText(transactionDetails[0]);
            accountNumberView.setText(transactionDetails[1]);
            beneficiaryView.setText(transactionDetails[2]);
            bankView.setText(transactionDetails[3]);
            amountView.setText(transactionDetails[4]);
            currencyView.setText(transactionDetails[5]);
            chargesView.setText(transactionDetails[6]);
            statusView.setText(transactionDetails[7]);
            rateView.setText(transactionDetails[8]);

            // The raw rate set just above stays on screen if formatting throws. Otherwise a
            // trailing ".00" is cut first, so "1250.00" reaches formatNumber as "1250".
            try {
                rateView.setText(AppUtils.formatNumber(transactionDetails[8].replaceAll("\\.00$", "")));
            } catch (Exception e) {
                HttpUtils.logError(e);
            }

            feeView.setText(transactionDetails[9]);


            try {
                remarksView.setText(transactionDetails[10]);
            } catch (Exception e) {
                HttpUtils.logError(e);
            }

            // Index 11 is expected as eight characters in year-month-day order: characters 0–3 are
            // the year, 4–5 the month and 6 onward the day. These are joined as day/month/year and
            // passed to formatDate. Each setText overwrites the one before, and a string shorter
            // than six characters throws before any of them runs.
            try {
                String year = transactionDetails[11].substring(0, 4);
                String month = transactionDetails[11].substring(4, 6);
                String day = transactionDetails[11].substring(6);
                dateView.setText(transactionDetails[11]);
                dateView.setText(day + "/" + month + "/" + year);
                dateView.setText(formatDate(day + "/" + month + "/" + year));
            } catch (Exception e) {
                HttpUtils.logError(e);
            }

            // POS has no tabs, status list or SWIFT summary labels, so all of them are hidden.
            tabGroup.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            listHeaderText.setVisibility(View.GONE);
            transactionsContainer.setVisibility(View.GONE);
            amountLabel.setVisibility(View.GONE);
            referenceLabel.setVisibility(View.GONE);
            dateLabel.setVisibility(View.GONE);

        } else if (!isInward) {
            statementLayout.setVisibility(View.GONE);
            swiftInfoText.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            listHeaderText.setVisibility(View.GONE);
            transactionsContainer.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            tabGroup.setVisibility(View.GONE);
            swiftDetailsLayout.setVisibility(View.VISIBLE);
            posDetailsLayout.setVisibility(View.GONE);
            actionsLayout.setVisibility(View.VISIBLE);
            statusLayout.setVisibility(View.GONE);
            detailsLayout.setVisibility(View.GONE);

            new SwiftStatementTask(activity, routineArgs, isInward, position, page, fromStatement, ascending).execute();
        } else {
            statementLayout.setVisibility(View.GONE);
            tabGroup.setVisibility(View.GONE);
            swiftDetailsLayout.setVisibility(View.VISIBLE);
            posDetailsLayout.setVisibility(View.GONE);
            actionsLayout.setVisibility(View.VISIBLE);
            statusLayout.setVisibility(View.GONE);
            detailsLayout.setVisibility(View.GONE);

            new SwiftStatementTask(activity, routineArgs, isInward, position, page, fromStatement, ascending).execute();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.backButton) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swift__transaction_details);
        initViews();
    }
    /**
     * Converts "dd/MM/yyyy" to "dd MMM yyyy", with the month shown as its short name in the
     * default locale. A string that does not parse is logged and null is returned.
     * SimpleDateFormat is lenient by default, so an out-of-range day or month rolls over instead
     * of failing.
     */
    public String formatDate(String sourceDate){
        DateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy");
        DateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy");
        String targetDate = null;
        try {
            Date date = inputFormat.parse(sourceDate);
            targetDate = outputFormat.format(date);
        } catch (ParseException e) {
            HttpUtils.logError(e);
        }
        return targetDate;
    }
}
