/*
 * Shows one term deposit account: a header with the holder's name, account number and balance,
 * detail rows filled from an AccountBean passed in the launching intent, and a three-page
 * statements pager driven by a tab bar. onCreate inflates the layout and then calls
 * initializeScreen, which reads the intent extras, binds views, applies the theme, fills the
 * details and wires every listener, in that order. Any exception escaping that setup is logged,
 * and the screen keeps whatever was bound before the failure. Selecting the third tab opens a
 * date-range dialog, and onDateRangeSelected loads statements for the chosen range and keeps it in
 * fields and preferences. onActivityResult reuses that stored range to reload the third page after
 * the expected result comes back.
 */
package com.quanelix.application.ebanking_activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.quanelix.application.R;
import com.quanelix.application.adapters.StatementsPagerAdapter;
import com.quanelix.application.ebanking_fragments.statements_fragments.AccountStatementFragment;
import com.quanelix.application.ebanking_fragments.statements_fragments.AccountStatementsFragment2;
import com.quanelix.application.ebanking_fragments.statements_fragments.CardStatementsFragment;
import com.quanelix.application.fragments.DateRangeDialogFragment;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppConfig;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.common.beans.AccountBean;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.text.DecimalFormat;

public class TermDepositAccounts_Activity extends GlobalLogoutActivity implements View.OnClickListener, DateRangeDialogFragment.DateRangeListener {

    /**
     * Read from the "account_type" extra, and reset to empty when the read throws.
     */
    String accountType = "";
    StatementsPagerAdapter statementsPagerAdapter;
    /**
     * Cast from the "accountBean" extra, while the bean actually displayed comes from
     * "accountBean2"; this stays null if the read or cast fails.
     */
    String[] accountData;
    TextView personNameText, accountNumberText, balanceText;
    LinearLayout renewalLayout, ibanLayout;
    LinearLayout myAccountLayout, otherAccountLayout;
    SegmentedGroup tabSegmentedGroup;
    ViewPager statementsPager;
    /**
     * Defaults to true. When false, the header background comes from a resource id saved in
     * preferences; the value is also handed to the pager adapter.
     */
    boolean fromHome = true;
    LinearLayout backButtonLayout;
    RelativeLayout accountDetailsLayout;
    TextView titleText;
    /**
     * Context passed to every theme, preference, toast and dialog helper in this class.
     */
    Activity activity = TermDepositAccounts_Activity.this;
    /**
     * Read from "account_max_back_date", with empty as the fallback when the read throws.
     */
    String maxBackDate = "";
    RelativeLayout headerLayout;
    RelativeLayout infoLayout;
    ImageView infoImage;
    /**
     * Drawable resource id parsed from the saved header-background preference; set only when
     * fromHome is false.
     */
    int themeResId;
    AccountBean accountBean;
    TextView ibanText, accountTypeText, descriptionText, currencyText, branchText, debitInterestText, creditInterestText, maturityDateText, renewalDescText;
    View ibanDivider;
    /**
     * Last range picked in the date dialog. Both stay empty until a range is chosen, and
     * onActivityResult passes them back to the third page.
     */
    String selectedFromDate = "";
    String selectedToDate = "";

    private void initializeScreen() {
        // max back date
        try {
            // Intent.getExtras() returns null when there are no extras, so this throws and the
            // catch restores the empty default.
            maxBackDate = getIntent().getExtras().getString("account_max_back_date");
        } catch (Exception e) {
            HttpUtils.logError(e);
            maxBackDate = "";
        }

        // account data
        try {
            accountData = (String[]) getIntent().getExtras().getSerializable("accountBean");
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        // Unlike the other extras, this read is unguarded, so missing extras or a wrong type
        // throws out to onCreate and none of the views below get bound.
        accountBean = (AccountBean) getIntent().getExtras().getSerializable("accountBean2");

        // account type
        try {
            accountType = getIntent().getExtras().getString("account_type");
        } catch (Exception e) {
            HttpUtils.logError(e);
            accountType = "";
        }

        // from home
        try {
            fromHome = getIntent().getExtras().getBoolean("fromHome", true);
        } catch (Exception e) {
            fromHome = true;
            HttpUtils.logError(e);
        }

        // Views are looked up by id, so this depends on setContentView having run first in
        // onCreate.
        backButtonLayout = (LinearLayout) findViewById(R.id.backButtonLayout);
        backButtonLayout.setOnClickListener(this);

        accountDetailsLayout = (RelativeLayout) findViewById(R.id.accountDetailsLayout);
        accountDetailsLayout.setOnClickListener(this);


        myAccountLayout = (LinearLayout) findViewById(R.id.myAccountLayout);
        otherAccountLayout = (LinearLayout) findViewById(R.id.otherAccountLayout);

        infoImage = (ImageView) findViewById(R.id.infoImage);
        infoImage.setOnClickListener(this);
        infoLayout = (RelativeLayout) activity.findViewById(R.id.infoLayout);
        infoLayout.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("Term Deposit Statement");
        renewalLayout = (LinearLayout) findViewById(R.id.renewalLayout);
        ibanLayout = (LinearLayout) findViewById(R.id.ibanLayout);
        ibanDivider = findViewById(R.id.ibanDivider);

        personNameText = (TextView) findViewById(R.id.personNameText);
        accountNumberText = (TextView) findViewById(R.id.accountNumberText);
        balanceText = (TextView) findViewById(R.id.balanceText);
        ibanText = (TextView) findViewById(R.id.ibanText);
        accountTypeText = (TextView) findViewById(R.id.accountTypeText);
        descriptionText = (TextView) findViewById(R.id.descriptionText);
        currencyText = (TextView) findViewById(R.id.currencyText);
        branchText = (TextView) findViewById(R.id.branchText);
        debitInterestText = (TextView) findViewById(R.id.debitInterestText);
        creditInterestText = (TextView) findViewById(R.id.creditInterestText);
        maturityDateText = (TextView) findViewById(R.id.maturityDateText);
        renewalDescText = (TextView) findViewById(R.id.renewalDescText);

        statementsPager = (ViewPager) findViewById(R.id.statementsPager);
        tabSegmentedGroup = (SegmentedGroup) findViewById(R.id.tabSegmentedGroup);


        headerLayout = (RelativeLayout) findViewById(R.id.headerLayout);
        // The age-based theme is applied first for every entry path; the block below then
        // overrides the banner only when not opened from home.
        headerLayout.setBackground(AgeThemeResources.getBannerDrawable(activity));
        tabSegmentedGroup.setBackgroundColor(AgeThemeResources.getBackgroundColorForAge(activity));
        tabSegmentedGroup.setTintColor(AgeThemeResources.getPrimaryColorForAge(activity));

        if (!fromHome) {
            // parseInt throws NumberFormatException on a missing or non-numeric stored value,
            // which aborts the rest of initializeScreen.
            themeResId = Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey));
            headerLayout.setBackgroundResource(themeResId);
            tabSegmentedGroup.setBackgroundColor(AgeThemeResources.getBackgroundColorForAge(activity));
            tabSegmentedGroup.setTintColor(AgeThemeResources.getPrimaryColorForAge(activity));
        }


        try {
            // Prefers the person name and falls back to the account name when it is null or empty.
            // If this throws, the catch tries the account name and then "N/A"; a null bean throws
            // again inside the catch and ends the setup.
            if (accountBean.getPersonName() != null && !accountBean.getPersonName().equals("")) {
                personNameText.setText(accountBean.getPersonName());
            } else {
                personNameText.setText(accountBean.getAccName());
            }

        } catch (Exception e) {
            HttpUtils.logError(e);
            if (accountBean.getAccName() != null && !accountBean.getAccName().equals("")) {
                personNameText.setText(accountBean.getAccName());
            } else {
                personNameText.setText("N/A");
            }
        }
        try {

            // String concatenation prints "null" for a missing field; for example, currency "EUR"
            // with balance "1,200.00" shows "EUR 1,200.00".
            accountNumberText.setText("Acct# " + accountBean.getAccNumber());
            balanceText.setText(accountBean.getCurr() + " " + accountBean.getBalance());

        } catch (Exception e) {
            HttpUtils.logError(e);
        }

        // Radio Group Color
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked},
                new int[]{android.R.attr.state_pressed}
        };

        // All three states map to white, so the radio labels stay white whether checked, unchecked
        // or pressed. States are matched in order, and the first row matches any unchecked button.
        int[] colors = new int[]{Color.WHITE, Color.WHITE, Color.WHITE};
        ColorStateList myList = new ColorStateList(states, colors);
        RadioButton rb6 = (RadioButton) activity.findViewById(R.id.myAccountButton);
        rb6.setTextColor(myList);

        RadioButton rb2 = (RadioButton) activity.findViewById(R.id.otherAccountButton);
        rb2.setTextColor(myList);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // Tabs are added in this order, and their positions 0, 1 and 2 are what the pager, the tab
        // listener and onActivityResult rely on.
        tabLayout.addTab(tabLayout.newTab().setText("This Month"));
        tabLayout.addTab(tabLayout.newTab().setText("Previous Month"));
        tabLayout.addTab(tabLayout.newTab().setText("Set Date"));
        // Walks three levels below the TabLayout, casting the first two levels to ViewGroup, and
        // gives every TextView found at the third level the custom font, enlarging it to 24 sp on
        // tablets.
        for (int x = 0; x < tabLayout.getChildCount(); x++) {
            for (int i = 0; i < ((ViewGroup) tabLayout.getChildAt(x)).getChildCount(); i++) {
                for (int j = 0; j < ((ViewGroup) ((ViewGroup) tabLayout.getChildAt(x))
                        .getChildAt(i)).getChildCount(); j++) {
                    if (((ViewGroup) ((ViewGroup) tabLayout.getChildAt(x)).getChildAt(i))
                            .getChildAt(j) instanceof TextView) {
                        if (AppUtils.isTablet(activity)) {
                            ((TextView) ((ViewGroup) ((ViewGroup) tabLayout.getChildAt(x))
                                    .getChildAt(i)).getChildAt(j)).setTextSize(24);

                        }
                        AppUtils.applyCustomFont(((TextView) ((ViewGroup) ((ViewGroup) tabLayout.getChildAt(x))
                                .getChildAt(i)).getChildAt(j)), activity);
                    }
                }
            }
        }

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The adapter receives the tab count, which is three here, so it builds one page per tab.
        statementsPagerAdapter = new StatementsPagerAdapter(getSupportFragmentManager(),
                tabLayout.getTabCount(), accountBean, fromHome);
        statementsPager.setOffscreenPageLimit(0);
        statementsPager.setAdapter(statementsPagerAdapter);

        // These two listeners keep the pager and tabs in step: swiping moves the selected tab, and
        // picking a tab moves the pager.
        statementsPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                statementsPager.setCurrentItem(tab.getPosition());

                // The third tab opens the date-range dialog every time it becomes selected, after
                // the pager has already moved to that page.
                if (tab.getPosition() == 2) {
                    DateRangeDialogFragment.newInstance(false, "TDA", "20150101")
                            .show(getFragmentManager(),
                                    "SetDate_Fragment");

                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting the third tab reopens the dialog, so a new range can be picked
                // without leaving the page.
                if (tab.getPosition() == 2) {

                    DateRangeDialogFragment.newInstance(false, "TDA", "20150101")
                            .show(getFragmentManager(),
                                    "SetDate_Fragment");

                }
            }
        });

        // Account Details
        try {
            // The IBAN text is filled, but its row and divider are hidden for every account. A
            // failure in one setter skips the remaining setters in this block.
            ibanText.setText(accountBean.getIBAN());
            ibanLayout.setVisibility(View.GONE);
            ibanDivider.setVisibility(View.GONE);
            descriptionText.setText(accountBean.getDesc());
            currencyText.setText(accountBean.getCurr());
            branchText.setText(accountBean.getBranch());
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        try {
            // The debit rate is shown exactly as stored, with " %" appended.
            debitInterestText.setText(accountBean.getDR_INT() + " %");
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        try {
            // Only values containing a dot are reformatted. DecimalFormat "##.##" keeps up to two
            // decimals and drops trailing zeros, so "3.50" shows "3.5 %", "4.00" shows "4 %" and
            // "2.456" shows "2.46 %". A null or unparsable value is swallowed and leaves the text
            // as the layout set it.
            if (accountBean.getCR_INT().contains(".")) {
                Double rate = Double.parseDouble(accountBean.getCR_INT());
                DecimalFormat decimalFormat = new DecimalFormat("##.##");
                String amount = decimalFormat.format(rate);
                if (amount.contains(".00")) {
                    amount = amount.replace(".00", "");
                }
                creditInterestText.setText(amount + " %");
            } else {
                creditInterestText.setText(accountBean.getCR_INT() + " %");
            }
        } catch (Exception e) {
        }
        try {
            maturityDateText.setText(accountBean.getMaturityDate());
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        try {

            // Every branch applies the same rule: the renewal row is shown with its description
            // only when the renewal mode equals "y", ignoring case, and is hidden otherwise. A
            // null category or mode throws, leaving the row as the layout defines it.
            if (!accountBean.getCategory().isEmpty()) {

                if (!accountBean.getCategory().equals("6030")) {
                    if (accountBean.getRenewal_mode().toLowerCase().equals("y")) {
                        renewalLayout.setVisibility(View.VISIBLE);
                        renewalDescText.setText(accountBean.getRenewal_desc());
                    } else {
                        renewalLayout.setVisibility(View.GONE);
                    }
                } else {

                    if (accountBean.getRenewal_mode().toLowerCase().equals("y")) {
                        renewalLayout.setVisibility(View.VISIBLE);
                        renewalDescText.setText(accountBean.getRenewal_desc());
                    } else {
                        renewalLayout.setVisibility(View.GONE);
                    }

                }

            } else {
                if (accountBean.getRenewal_mode().toLowerCase().equals("y")) {
                    renewalLayout.setVisibility(View.VISIBLE);
                    renewalDescText.setText(accountBean.getRenewal_desc());
                } else {
                    renewalLayout.setVisibility(View.GONE);
                }
            }


        } catch (Exception e) {
            HttpUtils.logError(e);
        }


        try {
            // Hides the IBAN row and its divider for this category code.
            if (accountBean.getCategory().equals("6030")) {

                ibanLayout.setVisibility(View.GONE);
                ibanDivider.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }

        // Listeners
        tabSegmentedGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                            case R.id.myAccountButton:

                                titleText.setText("My Account");
                                infoImage.setVisibility(View.GONE);
                                myAccountLayout.setVisibility(View.VISIBLE);
                                otherAccountLayout.setVisibility(View.GONE);
                                break;
                            case R.id.otherAccountButton:

                                titleText.setText("My Account");
                                infoImage.setVisibility(View.GONE);
                                myAccountLayout.setVisibility(View.GONE);
                                otherAccountLayout.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                });
    }

    @Override
    public void onDateRangeSelected(String startDate, String endDate) {
        try {
            // The range is stored before loading, so a later onActivityResult can reload the same
            // dates on the third page.
            selectedFromDate = startDate;
            selectedToDate = endDate;
        } catch (Exception e) {
            HttpUtils.logError(e);

        }
        // Loads through the static AccountStatementsFragment2 instance rather than through the
        // pager adapter, then saves the end and start dates under the term-deposit preference
        // keys.
        AccountStatementsFragment2.getInstance().loadStatements(startDate, endDate);
        UserPreferences.getInstance(activity).saveString(UserPreferences.tdaAccToKey, endDate);
        UserPreferences.getInstance(activity).saveString(UserPreferences.tdaAccFromKey, startDate);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on this exact request and result code pair. It sets this activity's own result
        // for its caller, shows a toast and refreshes the page currently shown.
        if (requestCode == 1000 && resultCode == 456) {
            activity.setResult(855);
            AppUtils.showToast(activity,
                    getString(R.string.t), Toast.LENGTH_LONG);

            // The casts assume the adapter returns these fragment types at positions 0 and 1; any
            // other type throws ClassCastException.
            if (statementsPager.getCurrentItem() == 0) {
                CardStatementsFragment fragment = (CardStatementsFragment) statementsPagerAdapter.getItem(statementsPager.getCurrentItem());
                fragment.refreshStatements();
            } else if (statementsPager.getCurrentItem() == 1) {
                AccountStatementFragment fragment = (AccountStatementFragment) statementsPagerAdapter.getItem(statementsPager.getCurrentItem());
                fragment.refreshStatements();
            } else {

                // Any other page reloads with the stored range, which is still empty if no date
                // was picked since this activity started.
                AccountStatementsFragment2 fragment = (AccountStatementsFragment2) statementsPagerAdapter.getItem(statementsPager.getCurrentItem());
                fragment.loadStatements(selectedFromDate, selectedToDate);
            }


        }
    }

    @Override
    public void onClick(View v) {
        // The back row closes the screen; the details row shares the account summary as text.
        switch (v.getId()) {
            case R.id.backButtonLayout:

                finish();
                break;
            case R.id.accountDetailsLayout:

                // Account details are shared as plain text only outside the demo session.
                // Otherwise an error dialog is shown and nothing is shared.
                if (!AppConfig.demoSession) {
                    // The text mixes bean values with fixed bank lines. Concatenation turns any
                    // null getter into the word "null" rather than failing.
                    String body = "Full Name: " + accountBean.getPersonName() + "\nAccount Name: " + accountBean.getAccName() + "\nBank Name: Example Bank \nAddress : 1, Sample Street \u2013 00000 Sampletown " +
                            "\nSwift: XXXXXXXXXXX \nPO Box: 00-0000\nAccount Number: " + accountBean.getAccNumber() + "\n IBAN: " + accountBean.getIBAN() +
                            "\n Currency: " + accountBean.getCurr() + "\n Interest Rate: " + accountBean.getCR_INT() + " %\n Maturity Date: " + accountBean.getMaturityDate() +
                            "\n Renewal Mode: " + accountBean.getRenewal_desc();
                    AppUtils.shareText(activity, body, "My Account Details");
                } else {
                    // Shows the session message with an empty title, and nothing is shared.
                    AppUtils.showErrorDialog(activity, "", activity.getString(R.string.sessionActive));

                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initializeScreen, since every view lookup there searches this layout;
        // without it, the first setOnClickListener would throw on a null view.
        setContentView(R.layout.activity_term_and_deposit);

        try {
            // The activity field already points here from its field initializer. It is
            // assigned again before initializeScreen, which uses it throughout.
            activity = this;
            initializeScreen();
        } catch (Exception e) {
            // Setup failures are only logged, so the activity stays open with the views bound up
            // to the point of failure.
            HttpUtils.logError(e);
        }

    }
}
