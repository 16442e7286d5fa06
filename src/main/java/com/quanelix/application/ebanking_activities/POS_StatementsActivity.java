/*
 * Shows the POS statement screen for one account passed in the intent: a header with name, number
 * and balance, and a segmented control that switches between a statement pager and an
 * account-details panel. The pager holds three statement pages (this month, previous month, set
 * date) and is linked both ways to a TabLayout. Selecting or reselecting a tab asks the matching
 * fragment to load. The set-date tab also opens a DateRangeDialogFragment, and the chosen range
 * comes back through onDateRangeSelected. It loads the range into SetDateStatementFragment and
 * stores it in user preferences. The buttons go back, copy the account number or share the account
 * details.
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
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppConfig;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.common.beans.AccountBean;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.text.DecimalFormat;

/**
 * Implements DateRangeListener, so this activity receives the range picked in the set-date dialog.
 */
public class POS_StatementsActivity extends GlobalLogoutActivity implements View.OnClickListener, DateRangeDialogFragment.DateRangeListener {
    TextView titleView, nameView, accountNumberView, balanceView;
    AccountBean account;
    int statementType;
    SegmentedGroup tabGroup;
    RelativeLayout infoButton, accountDetailsButton;
    ImageView copyButton;
    ViewPager viewPager;
    StatementsPagerAdapter2 pagerAdapter;
    TextView ibanView, accNumberView, descriptionView, currencyView, branchView, creditInterestView, debitInterestView;
    /**
     * Passed to the pager adapter and to the set-date load; it is never changed here, so it stays
     * true.
     */
    boolean autoLoad = true;
    RelativeLayout headerLayout,backgroundLayout;
    LinearLayout backButton, accountDetailsLayout, transactionsLayout;
    Activity activity = this;

    /**
     * Must run after setContentView. It reads the "acc_data" account and the
     * "routine_arg_statement" type from the extras; a missing account fails at the first name
     * check below.
     */
    private void setupViews(){
        backgroundLayout = findViewById(R.id.backgroundLayout);
        // Both backgrounds are resource ids stored as strings in preferences, and a non-numeric
        // value throws NumberFormatException.
        backgroundLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey)));
        headerLayout = findViewById(R.id.headerLayout);
        headerLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.blurredBackgroundKey)));


        account = (AccountBean) getIntent().getExtras().getSerializable("acc_data");
        statementType = getIntent().getExtras().getInt("routine_arg_statement");

        backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(this);

        titleView = findViewById(R.id.titleView);
        titleView.setText("POS Statement");

        accountDetailsLayout = findViewById(R.id.accountDetailsLayout);
        transactionsLayout = findViewById(R.id.transactionsLayout);

        copyButton = findViewById(R.id.copyButton);
        copyButton.setOnClickListener(this);

        accountDetailsButton = findViewById(R.id.accountDetailsButton);
        accountDetailsButton.setOnClickListener(this);
        accountDetailsButton.setBackground(AgeThemeResources.getDrawableWithFallback(activity));
        accountDetailsButton.setVisibility(View.VISIBLE);

        infoButton =  activity.findViewById(R.id.infoButton);
        infoButton.setOnClickListener(this);



        nameView = findViewById(R.id.nameView);
        accountNumberView = findViewById(R.id.accountNumberView);
        balanceView = findViewById(R.id.balanceView);
        ibanView = findViewById(R.id.accountIbanView);
        accNumberView = findViewById(R.id.accNumberView);
        descriptionView = findViewById(R.id.descriptionView);
        currencyView = findViewById(R.id.currencyView);
        branchView = findViewById(R.id.branchView);
        creditInterestView = findViewById(R.id.creditInterestView);
        debitInterestView = findViewById(R.id.debitInterestView);

        viewPager = findViewById(R.id.statementsPager);

        tabGroup = findViewById(R.id.tabGroup);
        // The details tab hides accountDetailsLayout, shows transactionsLayout and shows the copy
        // button. The statements tab does the reverse and restores the POS title.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.detailsTab:
                        titleView.setText("Account Details");
                        copyButton.setVisibility(View.VISIBLE);
                        accountDetailsLayout.setVisibility(View.GONE);
                        transactionsLayout.setVisibility(View.VISIBLE);
                        break;
                    case R.id.statementsTab:
                        titleView.setText("POS Statement");
                        copyButton.setVisibility(View.GONE);
                        accountDetailsLayout.setVisibility(View.VISIBLE);
                        transactionsLayout.setVisibility(View.GONE);
                        break;
                }
            }
        });
        tabGroup.setBackgroundColor(AgeThemeResources.getPrimaryColorForAge(activity));
        tabGroup.setTintColor(AgeThemeResources.getStatusColor(activity));



        // The null test comes first so equals is never called on a null name. An empty name or
        // "NA" in any case also falls back to the account name.
        if (account.getPersonName() == null || account.getPersonName().equals("") || account.getPersonName().equalsIgnoreCase("NA"))
        {
            nameView.setText(account.getAccName() + " " + account.getCurr());
        }
        else
        {
            nameView.setText(account.getPersonName() + " " + account.getCurr());
        }

        accountNumberView.setText("Acct# "+account.getAccNumber());
        balanceView.setText(account.getBalance());





        //**SetupSwipePageTabs here**
        int[][] states = {
                new int[]{ -android.R.attr.state_checked}, // unchecked
                new int[]{  android.R.attr.state_checked}, // checked
                new int[]{  android.R.attr.state_pressed}  // pressed
        };

        int[] colors = {
                Color.WHITE, // unchecked
                Color.WHITE, // checked
                Color.WHITE
        };

        // A ColorStateList uses the first state set that matches. All three entries are white, so
        // the tab text stays white whether unchecked, checked or pressed.
        ColorStateList colorStateList = new ColorStateList(states, colors);

        RadioButton statementsTab = activity.findViewById(R.id.statementsTab);
        statementsTab.setTextColor(colorStateList);

        RadioButton detailsTab = activity.findViewById(R.id.detailsTab);
        detailsTab.setTextColor(colorStateList);

        TabLayout tabLayout = findViewById(R.id.sliding_tabs);
        tabLayout.addTab(tabLayout.newTab().setText("This Month"));
        tabLayout.addTab(tabLayout.newTab().setText("Previous Month"));
        tabLayout.addTab(tabLayout.newTab().setText("Set Date"));


        // Walks three levels of the TabLayout's children: its direct children, their tab views,
        // and each tab view's children. Every TextView found gets the custom font, plus size 24 on
        // tablets. It must run after the three addTab calls or there is nothing to style.
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            for (int j = 0; j < ((ViewGroup) tabLayout.getChildAt(i)).getChildCount(); j++) {
                for (int k = 0; k < ((ViewGroup) ((ViewGroup) tabLayout.getChildAt(i)).getChildAt(j)).getChildCount(); k++) {
                    if (((ViewGroup) ((ViewGroup) tabLayout.getChildAt(i)).getChildAt(j)).getChildAt(k) instanceof TextView) {
                        if (AppUtils.isTablet(activity))
                            ((TextView) ((ViewGroup) ((ViewGroup) tabLayout.getChildAt(i)).getChildAt(j)).getChildAt(k)).setTextSize(24);
                        AppUtils.applyCustomFont((TextView) ((ViewGroup) ((ViewGroup) tabLayout.getChildAt(i)).getChildAt(j)).getChildAt(k), activity);
                    }
                }
            }
        }


        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The page count comes from the tab count (3), so pager pages and tabs line up by index.
        pagerAdapter = new StatementsPagerAdapter2(getSupportFragmentManager(), tabLayout.getTabCount(), statementType, account, true, autoLoad, false, false);
        // ViewPager raises any limit below 1 to 1, so the page next to the current one is still
        // created ahead of time.
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(pagerAdapter);

        // After 500 ms, asks the adapter for page 0 and starts its load if it is a
        // RoutineStatementsFragment. This fills the first page without a tab tap.
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                Fragment currentFragment =  pagerAdapter.getItem(0);
                if (currentFragment instanceof RoutineStatementsFragment) {
                    RoutineStatementsFragment fragment  = (RoutineStatementsFragment) currentFragment;
                    fragment.loadStatements();
                }
            }
        }, 500);

        // Swiping the pager moves the tab indicator, and the listener below moves the pager when a
        // tab is picked, keeping both in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());

                // Each position triggers its own page: 0 loads the routine statement, 1 reloads
                // the typed statement, and 2 opens the date range dialog and refreshes the
                // set-date page.
                if (tab.getPosition() == 0) {
                    Fragment currentFragment =  pagerAdapter.getItem(0);
                    if (currentFragment instanceof RoutineStatementsFragment) {
                        RoutineStatementsFragment fragment  = (RoutineStatementsFragment) currentFragment;
                        fragment.loadStatements();
                    }
                } else if (tab.getPosition() == 1) {
                    Fragment currentFragment = pagerAdapter.getItem(1);
                    if (currentFragment instanceof TypedStatementsFragment) {
                        TypedStatementsFragment fragment = (TypedStatementsFragment) currentFragment;
                        fragment.reload();
                    }
                } else if (tab.getPosition() == 2) {
                    // Shown on the platform fragment manager, not the support one used by the
                    // pager. It receives the account's max back date and the "POS" type.
                    DateRangeDialogFragment dateRangeDialog = DateRangeDialogFragment.newInstance(true, "POS", account.getMax_back_date());
                    dateRangeDialog.show(getFragmentManager(), "SetDate_Fragment");

                    Fragment currentFragment = pagerAdapter.getItem(2);
                    if (currentFragment instanceof SetDateStatementFragment) {
                        SetDateStatementFragment fragment = (SetDateStatementFragment) currentFragment;
                        fragment.refresh();
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Repeats the selection handling, so tapping the current tab again reloads that page
            // or reopens the date dialog.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    Fragment currentFragment =  pagerAdapter.getItem(0);
                    if (currentFragment instanceof RoutineStatementsFragment) {
                        RoutineStatementsFragment fragment  = (RoutineStatementsFragment) currentFragment;
                        fragment.loadStatements();
                    }
                } else if (tab.getPosition() == 1) {
                    Fragment currentFragment = pagerAdapter.getItem(1);
                    if (currentFragment instanceof TypedStatementsFragment) {
                        TypedStatementsFragment fragment = (TypedStatementsFragment) currentFragment;
                        fragment.reload();
                    }
                } else if (tab.getPosition() == 2) {
                    DateRangeDialogFragment dateRangeDialog = DateRangeDialogFragment.newInstance(true, "POS", account.getMax_back_date());
                    dateRangeDialog.show(getFragmentManager(), "SetDate_Fragment");

                    Fragment currentFragment = pagerAdapter.getItem(2);
                    if (currentFragment instanceof SetDateStatementFragment) {
                        SetDateStatementFragment fragment = (SetDateStatementFragment) currentFragment;
                        fragment.refresh();
                    }
                }
            }
        });
        //End - SetupSwipePageTabs here //










        //Start - SetupAccountsDetails Section here//
        ibanView.setText(account.getIBAN());
        accNumberView.setText(account.getAccNumber());
        descriptionView.setText(account.getDesc());
        currencyView.setText(account.getCurr());
        // A failure while setting the branch is logged and leaves that field blank; the interest
        // rates below are still set.
        try {
            branchView.setText(account.getBranch());
        }catch (Exception e){
            HttpUtils.logError(e);
        }


        // A rate containing a dot is parsed and printed with at most two decimals, so "5.250"
        // shows as "5.25 %" and "3.000" as "3 %". A rate without a dot is shown unparsed, e.g. "4
        // %". A null or non-numeric rate throws, is logged, and leaves the view empty.
        try {
            if (account.getCR_INT().contains(".")) {
                Double value = Double.parseDouble(account.getCR_INT());
                // DecimalFormat rounds half-even, so 4.125 becomes "4.12". It uses the default
                // locale's decimal separator.
                DecimalFormat df = new DecimalFormat("##.##");
                String after = df.format(value);

                if (after.contains(".00"))
                    after = after.replace(".00", "");

                creditInterestView.setText(after + " %");

            } else {
                creditInterestView.setText(account.getCR_INT() + " %");
            }
        }catch (Exception e){
            HttpUtils.logError(e);
        }

        // The debit rate uses the same formatting and failure handling as the credit rate above.
        try {
            if (account.getDR_INT().contains(".")) {
                Double value = Double.parseDouble(account.getDR_INT());
                DecimalFormat df = new DecimalFormat("##.##");
                String after = df.format(value);

                if (after.contains(".00"))
                    after = after.replace(".00", "");

                debitInterestView.setText(after + " %");

            } else {
                debitInterestView.setText(account.getDR_INT() + " %");
            }
        }catch (Exception e){
            HttpUtils.logError(e);
        }
        //End here//



    }

    @Override
    public void onDateRangeSelected(String startDate, String endDate) {
        SetDateStatementFragment.getInstance().loadStatements(startDate, endDate, autoLoad, false, false);
        UserPreferences.getInstance(activity).saveString(UserPreferences.posAccFromKey, endDate);
        UserPreferences.getInstance(activity).saveString(UserPreferences.posAccToKey, startDate);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton:
                finish();
                break;
            case R.id.copyButton:
                // Copies only the account number, not the IBAN or name.
                AppUtils.copyToClipboard(activity, account.getAccNumber());
                break;
            case R.id.accountDetailsButton:
                if (!AppConfig.demoSession) {
                    // Sharing is allowed only when AppConfig.demoSession is false. Otherwise an
                    // error dialog is shown. As in the header, a null person name falls back to the account name.
                    String date = "Account Name: " + (account.getPersonName() == null || account.getPersonName().equals("") || account.getPersonName().equalsIgnoreCase("NA") ? account.getAccName() : account.getPersonName()) +
                            "\nBank Name: Example Bank Ltd \nBank Address : 1 Example Avenue \u2013 00000 Example City \nSwift: EXAMPLEXXXX \nPO Box: 00-0000\nAccount Number: " +
                            account.getAccNumber() + "\n IBAN: " +
                            account.getIBAN() + "\n Currency: " +
                            account.getCurr();
                    // Shares the assembled details text, with "My Account Details" as the subject.
                    AppUtils.shareText(activity, date, "My Account Details");
                }
                else {
                    AppUtils.showErrorDialog(activity, "", activity.getString(R.string.session_alert));
                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated before setupViews, since every view lookup there depends on
        // it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_statements);
        setupViews();
    }
}
