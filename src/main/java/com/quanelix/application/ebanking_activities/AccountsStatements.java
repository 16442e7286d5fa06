/*
 * Shows one bank account's details and a three-tab statement pager, all configured from the
 * launching Intent's extras. onCreate inflates the layout and calls initViews, which finds the
 * summary rows and rate fields, then runs populateFromIntent to read the account, choose header
 * and tint colours by card title, fill the text fields and build the tabs. The Set Date tab opens
 * a date range dialog whose result returns through onDateRangeSelected, which reloads statements
 * and saves the range in UserPreferences. The last range is also kept in fields so
 * onActivityResult can reload the visible page.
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

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.quanelix.application.R;
import com.quanelix.application.adapters.StatementsPagerAdapter2;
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

/**
 * Acts as the click listener for every view registered in populateFromIntent, and as the
 * DateRangeListener so the date dialog can hand its chosen range back.
 */
public class AccountsStatements extends GlobalLogoutActivity implements View.OnClickListener
        , DateRangeDialogFragment.DateRangeListener {
    SegmentedGroup tabGroup;
    RelativeLayout headerLayout;
    LinearLayout firstPanel, secondPanel;
    LinearLayout summaryRowA, summaryRowB, summaryRowC;
    View dividerA, dividerB, dividerC;
    TextView headerTitle, ownerName, accountNumberLabel, balanceText, branchText,
            ibanText, accountNumberText, descriptionText, currencyText, creditRateText, debitRateText;
    RelativeLayout detailsButtonLayout;
    ImageView closeImage;
    ViewPager viewPager;
    StatementsPagerAdapter2 pagerAdapter;
    /**
     * Card title from the "card_title" extra. populateFromIntent replaces null with an empty
     * string, and an empty title means statType decides the dialog title and the saved-range keys
     * instead.
     */
    public String cardTitle = "";
    /**
     * Read from "stat_type" only when the card title is null or empty; otherwise it stays empty.
     */
    public String statType = "";
    AccountBean account;
    /**
     * Optional string array from the "accountBean" extra. When present, index 2 supplies the
     * description, index 3 the currency and index 4 the balance, taking precedence over the
     * AccountBean values.
     */
    String[] accountData;
    Activity activity;
    RelativeLayout headerBackground;
    /**
     * Drawable resource id for the header, chosen in populateFromIntent by card title and applied
     * to headerBackground once that view is found.
     */
    int headerBackgroundRes;
    LinearLayout backLayout;
    public boolean fromLoan;
    /**
     * Passed unchanged as the third argument of each DateRangeDialogFragment. It is reset to empty
     * only if reading the extra throws.
     */
    String accountMaxBackDate = "";
    /**
     * Last range returned by the dialog, kept so onActivityResult can reload the custom-range
     * page. Both stay empty until a range is chosen.
     */
    String selectedToDate = "";
    String selectedFromDate = "";

    /**
     * Stores this instance as the Context passed to the theme, preference and utility helpers
     * throughout the class.
     */
    public AccountsStatements() {
        activity = this;
    }

    /**
     * Must run after initViews has found the summary rows, dividers and rate fields, because it
     * changes their visibility and text before locating the remaining views itself.
     */
    private void populateFromIntent() {
        Bundle bundle = getIntent().getExtras();
        accountData = (String[]) bundle.getSerializable("accountBean");
        account = (AccountBean) bundle.getSerializable("accountBean2");
        fromLoan = bundle.getBoolean("FromLoan");

        try {
            // Rates with a decimal point go through AppUtils.formatAmount and lose any ".00", so a
            // formatted "4.00" shows as "4 %". An empty rate shows "0 %", and anything else is
            // shown raw with " %". Any exception, such as from a missing rate, is logged and
            // leaves the field as inflated.
            if (account.getCR_INT().contains(".")) {
                creditRateText.setText((AppUtils.formatAmount("" + account.getCR_INT()).replace(".00", "")) + " %");
            } else if (account.getCR_INT().isEmpty()) {
                creditRateText.setText("0 %");
            } else {
                creditRateText.setText(account.getCR_INT() + " %");

            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        try {
            // The debit rate follows the same three cases as the credit rate above.
            if (account.getDR_INT().contains(".")) {
                debitRateText.setText((AppUtils.formatAmount("" + account.getDR_INT()).replace(".00", "")) + " %");
            } else if (account.getDR_INT().isEmpty()) {
                debitRateText.setText("0 %");
            } else {
                debitRateText.setText(account.getDR_INT() + " %");

            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        try {
            accountMaxBackDate = bundle.getString("account_max_back_date");
        } catch (Exception e) {
            accountMaxBackDate = "";
            HttpUtils.logError(e);
        }

        cardTitle = bundle.getString("card_title");
        // A null or empty title is normalised to "" so the equals checks below never run on null,
        // and stat_type is read instead.
        if (cardTitle == null || cardTitle.equals("")) {
            statType = bundle.getString("stat_type");
            cardTitle = "";
        }
        // Each known title picks its own header drawable. "Current Accounts Summary" and "Credit
        // Card Accounts Summary" show all three summary rows and dividers, while any other title
        // hides row A and divider A.
        if (cardTitle.equals("Current Accounts Summary")) {
            headerBackgroundRes = AgeThemeResources.getBadgeResourceId(activity);
            summaryRowA.setVisibility(View.VISIBLE);
            dividerA.setVisibility(View.VISIBLE);
            summaryRowC.setVisibility(View.VISIBLE);
            summaryRowB.setVisibility(View.VISIBLE);
            dividerB.setVisibility(View.VISIBLE);
            dividerC.setVisibility(View.VISIBLE);
        } else {
            if (cardTitle.equals("Credit Card Accounts Summary")) {
                summaryRowA.setVisibility(View.VISIBLE);
                dividerA.setVisibility(View.VISIBLE);
                summaryRowC.setVisibility(View.VISIBLE);
                summaryRowB.setVisibility(View.VISIBLE);
                dividerB.setVisibility(View.VISIBLE);
                dividerC.setVisibility(View.VISIBLE);
                headerBackgroundRes = AgeThemeResources.getIconResourceAlt(activity);
            } else {
                summaryRowA.setVisibility(View.GONE);
                dividerA.setVisibility(View.GONE);
                headerBackgroundRes = AgeThemeResources.getFlagIconId(activity);

            }
        }
        tabGroup = (SegmentedGroup) findViewById(R.id.tab_group);
        // An empty title replaces the drawable chosen above with the id saved under
        // headerBackgroundKey. It also re-shows all rows and dividers, undoing the hide done in
        // the else branch above.
        if (cardTitle.equals("")) {
            summaryRowA.setVisibility(View.VISIBLE);
            dividerA.setVisibility(View.VISIBLE);
            // The stored value must be a decimal integer. Integer.parseInt throws
            // NumberFormatException otherwise, and this call sits outside any try block.
            headerBackgroundRes = Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey));
            tabGroup.setBackgroundColor(AgeThemeResources.getBackgroundColorForAge(activity));
            tabGroup.setTintColor(AgeThemeResources.getPrimaryColorForAge(activity));
            summaryRowA.setVisibility(View.VISIBLE);
            dividerA.setVisibility(View.VISIBLE);
            summaryRowC.setVisibility(View.VISIBLE);
            summaryRowB.setVisibility(View.VISIBLE);
            dividerB.setVisibility(View.VISIBLE);
            dividerC.setVisibility(View.VISIBLE);
        } else {
            tabGroup.setBackgroundColor(AgeThemeResources.getBackgroundColorForAge(activity));
            tabGroup.setTintColor(AgeThemeResources.getPrimaryColorForAge(activity));
        }

        backLayout = findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);

        headerBackground = findViewById(R.id.header_background);
        // Applied only here, after every branch that can change headerBackgroundRes has run.
        headerBackground.setBackgroundResource(headerBackgroundRes);

        detailsButtonLayout = findViewById(R.id.details_button_layout);
        detailsButtonLayout.setOnClickListener(this);
        firstPanel = findViewById(R.id.first_panel);
        secondPanel = findViewById(R.id.second_panel);
        closeImage = findViewById(R.id.close_image);
        closeImage.setOnClickListener(this);
        headerLayout = activity.findViewById(R.id.header_layout);
        headerLayout.setOnClickListener(this);
        headerTitle = findViewById(R.id.header_title);
        headerTitle.setText("My Account");
        ownerName = findViewById(R.id.account_name);
        accountNumberLabel = findViewById(R.id.account_number);
        balanceText = findViewById(R.id.account_balance);
        branchText = findViewById(R.id.branch);
        accountNumberText = findViewById(R.id.number);
        descriptionText = findViewById(R.id.description);
        currencyText = findViewById(R.id.currency);
        ibanText = findViewById(R.id.iban);
        viewPager = findViewById(R.id.pager);

        detailsButtonLayout.setBackground(AgeThemeResources.getDrawableWithFallback(activity));

        // Reapplies the age-theme colours already set above for these two titles. The FromLoan
        // check that follows runs later and therefore takes precedence.
        if (cardTitle.equals("Credit Card Accounts Summary")) {
            tabGroup.setBackgroundColor(AgeThemeResources.getBackgroundColorForAge(activity));
            tabGroup.setTintColor(AgeThemeResources.getPrimaryColorForAge(activity));
        } else if (cardTitle.equals("Loan Accounts")) {
            tabGroup.setBackgroundColor(AgeThemeResources.getBackgroundColorForAge(activity));
            tabGroup.setTintColor(AgeThemeResources.getPrimaryColorForAge(activity));
        }
        try {
            fromLoan = bundle.getBoolean("FromLoan");
            // A loan account replaces the theme tint with fixed greens and hides summary rows A to
            // C and divider A. Dividers B and C keep their current visibility.
            if (bundle.getBoolean("FromLoan")) {
                tabGroup.setBackgroundColor(Color.parseColor("#79B26D"));
                tabGroup.setTintColor(Color.parseColor("#477B36"));
            }
            if (fromLoan) {
                summaryRowA.setVisibility(View.GONE);
                dividerA.setVisibility(View.GONE);
                summaryRowC.setVisibility(View.GONE);
                summaryRowB.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }

        try {
            // The display name falls back from person name to account name to description,
            // skipping values that are null, empty or "NA" in any letter case.
            if (account.getPersonName() != null && !account.getPersonName().equals("")
                    && !account.getPersonName().equalsIgnoreCase("NA")) {
                ownerName.setText(account.getPersonName());

            } else if (account.getAccName() != null && !account.getAccName().equals("")
                    && !account.getAccName().equalsIgnoreCase("NA")) {
                ownerName.setText(account.getAccName());

            } else {
                ownerName.setText(account.getDesc());
            }
            accountNumberLabel.setText("Acct# " + account.getAccNumber());
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        // Balance comes from accountData when it was passed; for example, index 3 "EUR" and index
        // 4 "1,200.00" show "EUR 1,200.00". Otherwise the currency and balance come from the bean.
        if (accountData == null) {
            balanceText.setText(account.getCurr() + " " + account.getBalance());
        } else {
            balanceText.setText(accountData[3] + " " + accountData[4]);

        }
        // Every state maps to white, so both segmented buttons keep white text whether checked,
        // unchecked or pressed.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{android.R.attr.state_checked},  // checked
                new int[]{android.R.attr.state_pressed}  // pressed
        };
        int[] colors = new int[]{
                Color.WHITE,
                Color.WHITE,
                Color.WHITE
        };
        ColorStateList csl = new ColorStateList(states, colors);

        RadioButton button = activity.findViewById(R.id.back_to_card_button);
        button.setTextColor(csl);
        button = activity.findViewById(R.id.back_button);
        button.setTextColor(csl);

        TabLayout tabLayout = findViewById(R.id.tab_layout);


        tabLayout.addTab(tabLayout.newTab().setText("This Month"));
        tabLayout.addTab(tabLayout.newTab().setText("Previous Month"));
        tabLayout.addTab(tabLayout.newTab().setText("Set Date"));
        // Walks the tab strip three levels deep to reach each tab's TextView, setting size 24 on
        // tablets and applying the custom font. It must follow the addTab calls so that all three
        // tabs already exist.
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            for (int j = 0; j < ((ViewGroup) tabLayout.getChildAt(i)).getChildCount(); j++) {
                for (int k = 0; k < ((ViewGroup) ((ViewGroup) tabLayout.getChildAt(i)).getChildAt(j)).getChildCount(); k++) {
                    if (((ViewGroup) ((ViewGroup) tabLayout.getChildAt(i)).getChildAt(j)).getChildAt(k) instanceof TextView) {
                        if (AppUtils.isTablet(activity))
                            ((TextView) ((ViewGroup) ((ViewGroup) tabLayout.getChildAt(i)).getChildAt(j)).getChildAt(k)).setTextSize(24f);
                        AppUtils.applyCustomFont(((TextView) ((ViewGroup) ((ViewGroup) tabLayout.getChildAt(i)).getChildAt(j)).getChildAt(k)), activity);
                    }
                }
            }
        }

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // The adapter receives the tab count, three, plus the account, card title and loan flag,
        // so each page fragment is built for this account.
        pagerAdapter = new StatementsPagerAdapter2(getSupportFragmentManager(), tabLayout.getTabCount(), account, false, false, cardTitle, fromLoan);
        // ViewPager raises a limit below 1 to its default of 1, so neighbouring pages are still
        // created in advance.
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(pagerAdapter);
        // Together with the tab listener below, this keeps swipes and tab taps in sync in both
        // directions.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // Tab index 2 is "Set Date". With an empty title the dialog is built for stat_type;
                // the title stays empty, so onDateRangeSelected saves the range by stat_type.
                if (tab.getPosition() == 2) {
                    DateRangeDialogFragment.newInstance(false, cardTitle.equals("") ? statType : cardTitle, accountMaxBackDate).show(getFragmentManager(), "SetDate_Fragment");
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Reselecting Set Date reopens the dialog, so the user can pick another range without
            // first leaving the tab.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (tab.getPosition() == 2) {
                    DateRangeDialogFragment.newInstance(false, cardTitle.equals("") ? statType : cardTitle, accountMaxBackDate).show(getFragmentManager(), "SetDate_Fragment");
                }
            }
        });
        // A null account, null IBAN or empty IBAN shows "N/A" instead.
        if (account == null || account.getIBAN() == null || account.getIBAN().isEmpty()) {
            ibanText.setText("N/A");
        } else {
            ibanText.setText(account.getIBAN());
        }

        try {
            accountNumberText.setText(account.getAccNumber());
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        // Loan accounts show the category name; other accounts use accountData index 2 when
        // present, else the bean description.
        if (fromLoan) {
            descriptionText.setText(account.getCategoryName());
        } else {
            if (accountData == null) {
                descriptionText.setText(account.getDesc());
            } else {
                descriptionText.setText(accountData[2]);
            }
        }
        if (accountData == null) {
            currencyText.setText(account.getCurr());
        } else {
            currencyText.setText(accountData[3]);
        }
        try {
            branchText.setText(account.getBranch());
        } catch (Exception e) {
            HttpUtils.logError(e);
        }

    }

    /**
     * Order matters here. The rows, dividers and rate views must be found before
     * populateFromIntent uses them, and the checked-change listener can only be set afterwards
     * because populateFromIntent assigns tabGroup.
     */
    private void initViews() {
        summaryRowA = findViewById(R.id.row_a);
        summaryRowB = findViewById(R.id.row_b);
        summaryRowC = findViewById(R.id.row_c);
        dividerA = findViewById(R.id.divider_a);
        dividerB = findViewById(R.id.divider_b);
        dividerC = findViewById(R.id.divider_c);
        creditRateText = findViewById(R.id.credit_rate);
        debitRateText = findViewById(R.id.debit_rate);
        populateFromIntent();

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                // Both buttons reset the title and hide the close image. back_to_card_button shows
                // the first panel and back_button the second, so after either choice exactly one
                // panel is visible.
                switch (i) {
                    case R.id.back_to_card_button:
                        headerTitle.setText("My Account");
                        closeImage.setVisibility(View.GONE);
                        firstPanel.setVisibility(View.VISIBLE);
                        secondPanel.setVisibility(View.GONE);
                        break;
                    case R.id.back_button:
                        headerTitle.setText("My Account");
                        closeImage.setVisibility(View.GONE);
                        firstPanel.setVisibility(View.GONE);
                        secondPanel.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    /**
     * The dialog hands back toDate before fromDate, and that order is passed straight to the
     * shared AccountStatementsFragment2 instance to reload its list.
     */
    @Override
    public void onDateRangeSelected(String toDate, String fromDate) {
        AccountStatementsFragment2.getInstance().loadStatements(toDate, fromDate);
        try {
            // Kept for onActivityResult, which reloads the custom-range page with the same dates.
            selectedToDate = toDate;
            selectedFromDate = fromDate;
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        // The range is saved per account type: the two summary titles have their own keys, and
        // every other non-empty title, loan accounts included, uses the loan keys.
        if (!cardTitle.equals("")) {
            if (cardTitle.equals("Current Accounts Summary")) {
                UserPreferences.getInstance(activity).saveString(UserPreferences.currentAccFromKey, fromDate);
                UserPreferences.getInstance(activity).saveString(UserPreferences.currentAccToKey, toDate);
            } else if (cardTitle.equals("Credit Card Accounts Summary")) {
                UserPreferences.getInstance(activity).saveString(UserPreferences.creditCardAccFromKey, fromDate);
                UserPreferences.getInstance(activity).saveString(UserPreferences.creditCardAccToKey, toDate);
            } else {
                UserPreferences.getInstance(activity).saveString(UserPreferences.loanAccFromKey, fromDate);
                UserPreferences.getInstance(activity).saveString(UserPreferences.loanAccToKey, toDate);
            }
        } else {
            // With no title, only stat_type "acc_stat" saves the range, into the current-account
            // keys. Other types are loaded but not stored.
            if (statType.equals("acc_stat")) {
                UserPreferences.getInstance(activity).saveString(UserPreferences.currentAccFromKey, fromDate);
                UserPreferences.getInstance(activity).saveString(UserPreferences.currentAccToKey, toDate);
            }
        }
    }

    /**
     * Handles only request 1000 returning 456. It sets result 855 for this activity's own caller,
     * shows a success toast and reloads whichever page is showing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == 456) {
            activity.setResult(855);
            AppUtils.showToast(activity, getString(R.string.card_request_succeeded_message));
            // Page 0 reloads the current month and page 1 the previous month. Page 2 reloads the
            // saved custom range, which is still empty strings if no range has been picked.
            if (viewPager.getCurrentItem() == 0) {
                ((CardStatementsFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).loadCurrentMonth();
            } else if (viewPager.getCurrentItem() == 1) {
                ((AccountStatementFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).loadPreviousMonth();
            } else {
                ((AccountStatementsFragment2) pagerAdapter.getItem(viewPager.getCurrentItem())).loadStatements(selectedToDate, selectedFromDate);

            }
        }

    }

    /**
     * back_layout closes the screen, and close_image copies the account number to the clipboard.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.details_button_layout:
                // Sharing happens only when demoSession is false. Otherwise the other-session
                // dialog is shown.
                if (!AppConfig.demoSession) {
                    String personName;
                    if (account.getPersonName() == null || account.getPersonName().equals("") || account.getPersonName().equalsIgnoreCase("NA")) {
                        personName = account.getAccName();
                    } else {
                        personName = account.getPersonName();
                    }
                    String text = "";
                    // The credit card text names a different bank and leaves out the IBAN line;
                    // the text for every other title includes the IBAN.
                    if (cardTitle.equals("Credit Card Accounts Summary")) {
                        text = "Full Name: " + UserPreferences.getInstance(activity).getName()
                                + "\nBank Name: Example Trust Bank " +
                                "\nBank Address: 10, Example Avenue " +
                                "\u2013 00000 Sample City, Sampleland" +
                                "\nBranch: " + account.getBranch() + "\n" +
                                "Swift: EXMPZZ00XXX " +
                                "\nAccount Number: " + account.getAccNumber() +
                                "\nAccount Currency: " + account.getCurr()
                                + "\nNB: Always add the purpose of payment and other supporting details if needed";

                    } else {
                        text = "Full Name: " + UserPreferences.getInstance(activity).getName()
                                + "\nBank Name: Sample Bank Ltd " +
                                "\nBank Address: 10, Example Avenue " +
                                "\u2013 00000 Sample City, Sampleland" +
                                "\nBranch: " + account.getBranch() + "\n" +
                                "Swift: EXMPZZ00XXX " +
                                "\nAccount Number: " + account.getAccNumber() +
                                "\n IBAN: " + account.getIBAN() +
                                "\nAccount Currency: " + account.getCurr()
                                + "\nNB: Always add the purpose of payment and other supporting details if needed";
                    }

                    AppUtils.shareText(activity, text, "My Account Details");
                } else {
                    AppUtils.showErrorDialog(activity, "", activity.getString(R.string.not_in_session_message));
                }

                break;
            case R.id.back_layout:
                finish();
                break;
            case R.id.close_image:
                AppUtils.copyToClipboard(activity, account.getAccNumber());
                break;
        }
    }


    /**
     * The layout must be inflated before initViews, because every view lookup depends on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accounts_statements);
        initViews();
    }
}
