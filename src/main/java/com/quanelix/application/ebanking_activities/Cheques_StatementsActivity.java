/*
 * Shows one account's header, account details and a three-tab cheque statement pager on a single
 * screen. onCreate inflates the layout and then calls setupViews, which reads the account bean and
 * the statement type from the launching intent, wires the views and click listeners, and fills
 * both the statements and the account-details sections. A segmented control switches between those
 * two sections. Selecting a tab moves the pager and asks the matching page fragment to load or
 * refresh, and the set-date tab also opens a date-range dialog. onClick handles going back,
 * copying the account number and sharing the account details.
 */
package com.quanelix.application.ebanking_activities;

import android.app.Activity;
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

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.quanelix.application.R;
import com.quanelix.application.adapters.StatementsPagerAdapter2;
import com.quanelix.application.ebanking_fragments.statements_fragments.RoutineStatementsFragment;
import com.quanelix.application.ebanking_fragments.statements_fragments.SetDateStatementFragment;
import com.quanelix.application.ebanking_fragments.statements_fragments.TypedStatementsFragment;
import com.quanelix.application.fragments.DateRangeDialogFragment;
import com.quanelix.application.utils.AppConfig;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.common.beans.AccountBean;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.text.DecimalFormat;

public class Cheques_StatementsActivity extends GlobalLogoutActivity implements View.OnClickListener, DateRangeDialogFragment.DateRangeListener {

    StatementsPagerAdapter2 pagerAdapter;
    LinearLayout backLayout, statementsLayout, accountDetailsLayout;
    TextView titleText, accountNameText,
            acctLabelText, balanceText, ibanText, accNumberText, descText,
            currencyText, branchText, creditInterestText, debitInterestText;

    SegmentedGroup segmentedGroup;
    AccountBean account;
    /**
     * Read from the intent extra routine_arg_statement and passed unchanged to the pager adapter;
     * nothing else in this class reads it.
     */
    int statementType;
    ImageView copyButton;
    RelativeLayout rootLayout, headerButton, detailsButton;
    ViewPager viewPager;
    RelativeLayout titleBar;
    boolean pendingFlag = false;
    Activity activity = this;

    private void setupViews() {

        // The preference holds a drawable resource id stored as a decimal string, and parseInt
        // throws if it is missing or not numeric, so both background preferences must be set
        // before this screen opens.
        rootLayout = (RelativeLayout) findViewById(R.id.header_layout);
        rootLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey)));
        titleBar = (RelativeLayout) findViewById(R.id.titlebar);
        titleBar.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.blurredBackgroundKey)));

        // The launching intent must carry extras, with a serializable AccountBean under acc_data;
        // getInt returns 0 when routine_arg_statement is absent.
        account = (AccountBean) getIntent().getExtras().getSerializable("acc_data");
        statementType = getIntent().getExtras().getInt("routine_arg_statement");

        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.title_text);

        titleText.setText("Cheques Statement");

        statementsLayout = (LinearLayout) findViewById(R.id.statements_layout);
        accountDetailsLayout = (LinearLayout) findViewById(R.id.account_details_layout);

        copyButton = (ImageView) findViewById(R.id.copy_button);
        copyButton.setOnClickListener(this);

        detailsButton = (RelativeLayout) findViewById(R.id.details_button);
        detailsButton.setOnClickListener(this);
        detailsButton.setBackground(AgeThemeResources.getDrawableWithFallback(activity));

        detailsButton.setVisibility(View.VISIBLE);

        headerButton = (RelativeLayout) activity.findViewById(R.id.header_button);
        headerButton.setOnClickListener(this);

        accountNameText = (TextView) findViewById(R.id.account_name_text);
        acctLabelText = (TextView) findViewById(R.id.acct_label_text);
        balanceText = (TextView) findViewById(R.id.balance_label_text);

        ibanText = (TextView) findViewById(R.id.iban_text);
        accNumberText = (TextView) findViewById(R.id.account_number_text);
        descText = (TextView) findViewById(R.id.desc_text);
        currencyText = (TextView) findViewById(R.id.currency_text);
        branchText = (TextView) findViewById(R.id.branch_text);
        creditInterestText = (TextView) findViewById(R.id.credit_interest_text);
        debitInterestText = (TextView) findViewById(R.id.debit_interest_text);

        viewPager = (ViewPager) findViewById(R.id.pager);

        segmentedGroup = (SegmentedGroup) findViewById(R.id.segmented_group);

        // The details choice shows the copy button and hides the statements, and the statements
        // choice does the reverse; the title follows the selection. Only visibility changes, so
        // the pager is not rebuilt when the user switches back.
        segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == R.id.ac_details_button) {

                    titleText.setText("Account Details");
                    copyButton.setVisibility(View.VISIBLE);
                    statementsLayout.setVisibility(View.GONE);
                    accountDetailsLayout.setVisibility(View.VISIBLE);

                } else if (checkedId == R.id.statements_button) {

                    titleText.setText("Cheques Statement");
                    copyButton.setVisibility(View.GONE);
                    statementsLayout.setVisibility(View.VISIBLE);
                    accountDetailsLayout.setVisibility(View.GONE);

                }
            }
        });

        segmentedGroup.setBackgroundColor(AgeThemeResources.getPrimaryColorForAge(activity));
        segmentedGroup.setTintColor(AgeThemeResources.getStatusColor(activity));


        // The person name is used unless it is null, empty or the literal NA in any letter case,
        // in which case the account name is shown; the share text in onClick applies the same
        // rule.
        if (account.getPersonName() != null && !account.getPersonName().equals("") && !account.getPersonName().equalsIgnoreCase("NA")) {
            accountNameText.setText(account.getPersonName());
        } else {
            accountNameText.setText(account.getAccName());
        }

        acctLabelText.setText("Acct# " + account.getAccNumber());
        // Shown as the currency code, a space and the balance, e.g. currency USD and balance 1500
        // give USD 1500.
        balanceText.setText(account.getCurr() + " " + account.getBalance());

        // Every state maps to white, so both segment labels stay white whether checked, unchecked
        // or pressed.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked},    // unchecked
                new int[]{android.R.attr.state_checked},     // checked
                new int[]{android.R.attr.state_pressed}      // pressed
        };

        int[] colors = new int[]{
                Color.WHITE,
                Color.WHITE,
                Color.WHITE
        };

        ColorStateList colorStateList = new ColorStateList(states, colors);

        RadioButton radioButton = (RadioButton) activity.findViewById(R.id.statements_button);
        radioButton.setTextColor(colorStateList);

        radioButton = (RadioButton) activity.findViewById(R.id.ac_details_button);
        radioButton.setTextColor(colorStateList);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);

        // Tabs are added in the order This Month, Previous Month, Set Date, and the positions 0, 1
        // and 2 tested in the tab listener depend on this order.
        final TabLayout.Tab thisMonthTab = tabLayout.newTab();
        thisMonthTab.setText("This Month");
        tabLayout.addTab(thisMonthTab);

        final TabLayout.Tab previousMonthTab = tabLayout.newTab();
        previousMonthTab.setText("Previous Month");
        tabLayout.addTab(previousMonthTab);

        final TabLayout.Tab setDateTab = tabLayout.newTab();
        setDateTab.setText("Set Date");
        tabLayout.addTab(setDateTab);

        // Walks three levels down from the TabLayout to each tab's TextView to apply the custom
        // font and, on tablets, a text size of 24. It has to run after the tabs are added, because
        // their views do not exist before that, and each cast assumes the first two levels are
        // ViewGroups.
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            for (int j = 0; j < ((ViewGroup) tabLayout.getChildAt(i)).getChildCount(); j++) {
                for (int k = 0; k < ((ViewGroup) ((ViewGroup) tabLayout.getChildAt(i)).getChildAt(j)).getChildCount(); k++) {
                    if (((ViewGroup) ((ViewGroup) tabLayout.getChildAt(i)).getChildAt(j)).getChildAt(k) instanceof TextView) {
                        if (AppUtils.isTablet(activity)) {
                            ((TextView) ((ViewGroup) ((ViewGroup) tabLayout.getChildAt(i)).getChildAt(j)).getChildAt(k)).setTextSize(24);
                        }
                        AppUtils.applyCustomFont((TextView) ((ViewGroup) ((ViewGroup) tabLayout.getChildAt(i)).getChildAt(j)).getChildAt(k), activity);
                    }
                }
            }
        }

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // Creating the statements pager adapter
        pagerAdapter = new StatementsPagerAdapter2(getSupportFragmentManager(), tabLayout.getTabCount(), statementType, account, true, false,false, true);
        viewPager.setOffscreenPageLimit(0);
        // The adapter is given the tab count so that its pages line up one-to-one with the three
        // tabs.
        viewPager.setAdapter(pagerAdapter);


        // The first addTab selects the first tab before the tab listener is registered below, so
        // onTabSelected never fires for it. This delayed call loads the first page's statements
        // half a second after setup instead.
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                Fragment f = pagerAdapter.getItem(0);
                if (f instanceof RoutineStatementsFragment) {
                    ((RoutineStatementsFragment) f).loadStatements();
                }
            }
        }, 500);


        // Keeps the tab strip in step when the user swipes pages; setCurrentItem in onTabSelected
        // does the same when a tab is tapped.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                viewPager.setCurrentItem(tab.getPosition());

                // Position 0 loads routine statements, 1 reloads typed statements, and 2 opens the
                // date-range dialog and refreshes the set-date page. Each instanceof check skips
                // the call if the adapter returns another fragment type.
                if (tab.getPosition() == 0) {

                    Fragment f = pagerAdapter.getItem(0);
                    if (f instanceof RoutineStatementsFragment) {
                        ((RoutineStatementsFragment) f).loadStatements();
                    }

                } else if (tab.getPosition() == 1) {

                    Fragment f = pagerAdapter.getItem(1);
                    if (f instanceof TypedStatementsFragment) {
                        ((TypedStatementsFragment) f).reload();
                    }

                } else if (tab.getPosition() == 2) {

                    // This activity implements DateRangeListener, and its onDateRangeSelected
                    // handles the range that is picked.
                    DateRangeDialogFragment startFragment = DateRangeDialogFragment
                            .newInstance(true, "POS","20150101");
                    startFragment.show(getFragmentManager(), "SetDate_Fragment");

                    Fragment f = pagerAdapter.getItem(2);
                    if (f instanceof SetDateStatementFragment) {
                        ((SetDateStatementFragment) f).refresh();
                    }

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

                // Repeats the onTabSelected actions without changing the page, so tapping the
                // current tab reloads it or reopens the date dialog.
                if (tab.getPosition() == 0) {

                    Fragment f = pagerAdapter.getItem(0);
                    if (f instanceof RoutineStatementsFragment) {
                        ((RoutineStatementsFragment) f).loadStatements();
                    }

                } else if (tab.getPosition() == 1) {

                    Fragment f = pagerAdapter.getItem(1);
                    if (f instanceof TypedStatementsFragment) {
                        ((TypedStatementsFragment) f).reload();
                    }

                } else if (tab.getPosition() == 2) {

                    DateRangeDialogFragment startFragment = DateRangeDialogFragment
                            .newInstance(true,"POS","20150101");
                    startFragment.show(getFragmentManager(), "SetDate_Fragment");

                    Fragment f = pagerAdapter.getItem(2);
                    if (f instanceof SetDateStatementFragment) {
                        ((SetDateStatementFragment) f).refresh();
                    }

                }
            }
        });


        ibanText.setText(account.getIBAN());
        accNumberText.setText(account.getAccNumber());
        descText.setText(account.getDesc());
        currencyText.setText(account.getCurr());

        // The branch is set inside a try, so a failure is only logged and the field keeps its
        // layout text.
        try {
            branchText.setText(account.getBranch());
        } catch (Exception e) {
            HttpUtils.logError(e);
        }

        //credit interest rate
        try {
            // Values with a decimal point are reformatted to at most two decimals with trailing
            // zeros dropped, e.g. 3.456 becomes 3.46 and 5.00 becomes 5. Values without a point
            // are shown as given. Any exception, such as one from a non-numeric value, is logged
            // and leaves the text unchanged.
            if (account.getCR_INT().contains(".")) {

                Double i = Double.parseDouble(account.getCR_INT());
                DecimalFormat newFormat = new DecimalFormat("##.##");
                String s = newFormat.format(i);

                if(s.contains(".00"))
                    s.replace(".00","");

                creditInterestText.setText(s + " %");


            } else
                creditInterestText.setText(account.getCR_INT() + " %");
        } catch (Exception e) {
            HttpUtils.logError(e);
        }

        //debit interest rate
        try {
            // Uses the same formatting as the credit rate, e.g. 12.5 stays 12.5 and 7.10 becomes
            // 7.1.
            if (account.getDR_INT().contains(".")) {

                Double i = Double.parseDouble(account.getDR_INT());
                DecimalFormat newFormat = new DecimalFormat("##.##");
                String s = newFormat.format(i);
                if(s.contains(".00"))
                    s.replace(".00","");

                debitInterestText.setText(s + " %");

            } else
                debitInterestText.setText(account.getDR_INT() + " %");
        } catch (Exception e) {
            HttpUtils.logError(e);
        }

    }

    @Override
    public void onDateRangeSelected(String fromDate, String toDate) {
        // Loads statements for the picked range through the instance returned by
        // SetDateStatementFragment.getInstance(), then stores the two dates in preferences.
        SetDateStatementFragment.getInstance().loadDateRangeStatements(fromDate, toDate, false,  false,true);
        UserPreferences.getInstance(activity).saveString(UserPreferences.posAccFromKey, toDate);
        UserPreferences.getInstance(activity).saveString(UserPreferences.posAccToKey, fromDate);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back_layout:
                finish();
                break;

            case R.id.copy_button:
                // Copies the account number, the same value shown in the details section.
                AppUtils.copyToClipboard(activity, account.getAccNumber());
                break;

            case R.id.details_button:

                // Sharing details is allowed only when the demo session is off; otherwise an error
                // dialog is shown.
                if (!AppConfig.demoSession) {
                    // Builds a plain-text block with the display name, fixed bank details, account
                    // number, IBAN and currency, and passes it to the share helper with My Account
                    // Details as the subject.
                    String details = "Account Name: " + (account.getPersonName() != null && !account.getPersonName().equals("") && !account.getPersonName().equalsIgnoreCase("NA") ?
                            account.getPersonName() : account.getAccName()) + "\nBank Name: Example Bank \nBank Address : 1, Example Avenue \u2013 00000 Example City \nSwift: EXAMPLXXXXX \nPO Box: 00-0000\nAccount Number: " + account.getAccNumber() + "\n IBAN: " + account.getIBAN() +
                            "\n Currency: " + account.getCurr();

                    AppUtils.shareText(activity, details, "My Account Details");
                } else
                    AppUtils.showErrorDialog(activity, "", activity.getString(R.string.register_session_toast));

                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before setupViews, because every findViewById call there needs
        // the inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accounts_details_layout);
        setupViews();
    }

}
