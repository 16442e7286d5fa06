/*
 * Shows one account's details, taken from the "acc_data" extra, and lets the user share them as
 * text, copy the account number or go back. onCreate must set the layout before populateViews
 * runs, because populateViews looks up every view and would get null views otherwise.
 * populateViews also registers this activity as the click listener for the back, copy, header and
 * share views, and onClick picks the action by view id. The account field filled in populateViews
 * is read again by onClick for sharing and copying, so no click can be handled before
 * populateViews has run.
 */
package com.quanelix.application.ebanking_activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.AppConfig;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.common.beans.AccountBean;

public class SWIFT_Statements_AccountDetailsActivity extends GlobalLogoutActivity implements OnClickListener {

    Activity activity = SWIFT_Statements_AccountDetailsActivity.this;
    TextView titleText, nameText, accountNumberLabel, balanceText, ibanText, accountNumberText, categoryText, currencyText;
    LinearLayout backLayout;
    AccountBean account;
    ImageView copyButton;
    int routineArg;
    LinearLayout detailsLayout, footerLayout;
    RelativeLayout topLayout, contentLayout, shareLayout, headerLayout;

    private void populateViews() {
        topLayout = (RelativeLayout) findViewById(R.id.topLayout);
        // The header background is kept in preferences as a string holding a drawable resource id,
        // so it is parsed to an int here; a null or non-numeric value makes Integer.parseInt throw
        // NumberFormatException and onCreate fails.
        topLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey)));

        contentLayout = findViewById(R.id.backgroundLayout);
        contentLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.blurredBackgroundKey)));

        // get data from previous activity
        account = (AccountBean) getIntent().getExtras().getSerializable("acc_data");

        // Bundle.getInt returns 0 when "routine_arg_statement" is absent, so routineArg is 0
        // unless the caller set it.
        routineArg = getIntent().getExtras().getInt("routine_arg_statement");

        // top text view initialization
        backLayout = (LinearLayout) findViewById(R.id.backLayout);
        backLayout.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("Account Details");
        detailsLayout = findViewById(R.id.detailsLayout);
        footerLayout = findViewById(R.id.footerLayout);
        copyButton = findViewById(R.id.copyButton);
        copyButton.setOnClickListener(this);

        // activity is this same instance, so these lookups match plain findViewById; onClick has
        // no case for headerLayout's id, so a tap on it falls through the switch with no action.
        headerLayout = activity.findViewById(R.id.headerLayout);
        headerLayout.setOnClickListener(this);

        shareLayout = activity.findViewById(R.id.shareLayout);
        shareLayout.setOnClickListener(this);
        // The share button takes its background from AgeThemeResources and is made visible
        // explicitly, so it shows whatever visibility the layout gives it.
        shareLayout.setBackground(AgeThemeResources.getDrawableWithFallback(activity));
        shareLayout.setVisibility(View.VISIBLE);

        nameText = (TextView) findViewById(R.id.nameText);
        accountNumberLabel = (TextView) findViewById(R.id.accountNumberLabel);
        balanceText = (TextView) findViewById(R.id.balanceText);
        ibanText = (TextView) findViewById(R.id.ibanText);
        accountNumberText = findViewById(R.id.accountNumberText);
        categoryText = findViewById(R.id.categoryText);
        currencyText = findViewById(R.id.currencyText);

        // populate views with data
        if (account.getPersonName() != null && !(account.getPersonName().equals("")) && !(account.getPersonName().equalsIgnoreCase("NA")))
            nameText.setText(account.getPersonName() + " " + account.getCurr());
        else {
            // Reached when the person name is null, empty or "NA" in any letter case; the account
            // name is then used with the currency appended, for example an account name "Savings"
            // with currency "USD" shows "Savings USD".
            nameText.setText(account.getAccName() + " " + account.getCurr());
        }
        // The account number appears twice: here with the "Acct# " prefix as a label, and plain in
        // accountNumberText below.
        accountNumberLabel.setText("Acct# " + account.getAccNumber());
        balanceText.setText(account.getBalance());
        ibanText.setText(account.getIBAN());
        accountNumberText.setText(account.getAccNumber());
        categoryText.setText(account.getCategory());
        currencyText.setText(account.getCurr());

    }

    @Override
    public void onClick(View view) {
        // The copyButton case is last and has no break, so adding a case after it would also run
        // the clipboard copy.
        switch (view.getId()) {
            case R.id.shareLayout:
                // Sharing is refused while AppConfig.demoSession is true; the timeout dialog is
                // shown in that case instead.
                if (!AppConfig.demoSession) {
                    // The name follows the same rule as populateViews, person name unless null,
                    // empty or "NA", then the fixed bank lines and the account number, IBAN and
                    // currency, each on its own line.
                    String string = "Account Name: " + ((account.getPersonName() != null && !(account.getPersonName().equals("")) && !(account.getPersonName().equalsIgnoreCase("NA"))) ? account.getPersonName() : account.getAccName())
                            + "\nBank Name: Example Bank " + "\nBank Address : 1 Sample Street \u2013 00000 Sample City " + "\nSwift: EXMPXXXXXXX"
                            + " \nPO Box: 00-0000" + "\nAccount Number: " + account.getAccNumber() + "\nIBAN: " + account.getIBAN() + "\nCurrency: " + account.getCurr();
                    // "My Account Details" is passed to AppUtils.shareText together with the built
                    // text.
                    AppUtils.shareText(activity, string, "My Account Details");
                } else
                    AppUtils.showErrorDialog(activity, "", activity.getString(R.string.quick_act_session_timeout));
                break;
            case R.id.backLayout:
                finish();
                break;
            case R.id.copyButton:
                // Only the account number is copied; the IBAN shown on screen is not.
                AppUtils.copyToClipboard(activity, account.getAccNumber());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be in place before populateViews calls findViewById.
        setContentView(R.layout.layout_swift_statements_account_detail);

        populateViews();
    }

}
