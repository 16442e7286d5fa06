/*
 * Shows a card's transactions in a three-tab pager (this month, previous month, custom date
 * range), with a segmented filter above it that picks the selection type the pager adapter is
 * built with. onCreate inflates the layout, then setupViews reads the intent extras, fills the
 * header from the card bean and wires the tabs, the filter and click handling. Filter changes and
 * tab selections share the pagerAdapter and currentTab fields: after either one, reload() is
 * called on the fragment for the current tab. The date-range tab can open a
 * DateRangeDialogFragment, whose callback onDateRangeSelected hands the range to
 * StatementDateFragment and stores it in UserPreferences for later filter changes.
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
import com.quanelix.application.adapters.StatementsPagerAdapter3;
import com.quanelix.application.beans.TransactionRecord;
import com.quanelix.application.ebanking_fragments.statements_fragments.AccountStatementsFragment;
import com.quanelix.application.ebanking_fragments.statements_fragments.PreviousMonthStatementFragment;
import com.quanelix.application.ebanking_fragments.statements_fragments.StatementDateFragment;
import com.quanelix.application.fragments.DateRangeDialogFragment;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.UserPreferences;

import info.hoang8f.android.segmented.SegmentedGroup;

public class Card_Management_StatementsActivity extends GlobalLogoutActivity implements View.OnClickListener, DateRangeDialogFragment.DateRangeListener {

    ImageView cardImage;
    RelativeLayout extraLayout, headerLayout;
    TextView cardNumberText, statementStartText, statementEndText;
    /**
     * Passed to every adapter built here: 0 at start and for rbAccounts, 1 for rbCards, 2 for
     * rbBoth.
     */
    int selectionType = 0;
    StatementsPagerAdapter3 pagerAdapter;
    SegmentedGroup filterGroup;
    /**
     * Read once from the intent extras "page" and "position" and passed unchanged to each
     * StatementsPagerAdapter3 instance.
     */
    int initialPage, initialPosition;
    Activity activity = this;
    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Set by the tab listener on select and reselect, and read by the filter handler, so a rebuilt
     * pager opens and reloads the tab the user was already on.
     */
    int currentTab = 0;
    TextView titleText, balanceText, availableText, limitText, availableAmount, holdAmount, ledgerAmount, pendingAmount;
    /**
     * Card bean from the intent. Its note drives the card image, category, description and
     * currency code fill the three header texts, and its statement id is passed to the date-range
     * dialog.
     */
    TransactionRecord cardInfo;
    LinearLayout backButton, loadingLayout, contentLayout;
    RelativeLayout thisMonthLayout, toolbarLayout;

    private void setupViews() {
        headerLayout = findViewById(R.id.relMain);
        // The header background is stored in preferences as a resource id written as a string.
        // Integer.parseInt throws NumberFormatException if that value is not a whole number.
        headerLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey)));

        // getExtras() returns null when the intent has no extras at all. getInt returns 0 for a
        // key that is absent.
        initialPage = getIntent().getExtras().getInt("page");
        initialPosition = getIntent().getExtras().getInt("position");
        // cardInfo is dereferenced further down with no null check, so the launching intent must
        // carry "cardInfoBean".
        cardInfo = (TransactionRecord) getIntent().getSerializableExtra("cardInfoBean");

        backButton = findViewById(R.id.llCardsBackIcon);
        backButton.setOnClickListener(this);
        cardImage = findViewById(R.id.ivCardBgImg);

        titleText = findViewById(R.id.tvCardManagementTitle);
        titleText.setText("Card Transactions");

        // The bean's note must hold an integer string, because parseInt throws on anything else.
        // The number picks the card image through ReactivateMyCardActivity.getCardDrawable.
        cardImage.setImageDrawable(ReactivateMyCardActivity.getCardDrawable(activity, Integer.parseInt(cardInfo.getNote())));

        contentLayout = findViewById(R.id.llCardsContentLayout);
        loadingLayout = findViewById(R.id.impLoadLL);

        thisMonthLayout = activity.findViewById(R.id.rlCardStatementsFilter);
        thisMonthLayout.setOnClickListener(this);

        toolbarLayout = activity.findViewById(R.id.rlCardToolbar);
        toolbarLayout.setOnClickListener(this);
        toolbarLayout.setBackground(AgeThemeResources.getDrawableWithFallback(activity));

        toolbarLayout.setVisibility(View.VISIBLE);

        balanceText = findViewById(R.id.txtAmount);
        availableText = findViewById(R.id.txtAvlBalText);
        limitText = findViewById(R.id.txtCredLimitText);

        availableAmount = findViewById(R.id.txtFinalAmtText);
        holdAmount = findViewById(R.id.txtHoldAmtText);
        ledgerAmount = findViewById(R.id.txtAvlBalAmount);
        pendingAmount = findViewById(R.id.txtPendingAmtText);

        viewPager = findViewById(R.id.pagerStatementViewPager);
        tabLayout = findViewById(R.id.tabLayoutCardStatement);

        // The order of these addTab calls fixes positions 0, 1 and 2, which every listener below
        // compares against.
        tabLayout.addTab(tabLayout.newTab().setText("This Month"));
        tabLayout.addTab(tabLayout.newTab().setText("Previous Month"));
        tabLayout.addTab(tabLayout.newTab().setText("Set Date"));

        // Walks three levels into the TabLayout's view tree (TabLayout, its strip, each tab view)
        // to reach the label TextViews of tabs created with text only. Every label gets the custom
        // font, and on tablets its size is also set to 24.
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            for (int j = 0; j < ((ViewGroup) tabLayout.getChildAt(i)).getChildCount(); j++) {
                for (int k = 0; k < ((ViewGroup) ((ViewGroup) tabLayout.getChildAt(i)).getChildAt(j)).getChildCount(); k++) {
                    if (((ViewGroup) ((ViewGroup) tabLayout.getChildAt(i)).getChildAt(j)).getChildAt(k) instanceof TextView) {

                        if (AppUtils.isTablet(activity))
                            ((TextView) ((ViewGroup) ((ViewGroup) tabLayout.getChildAt(i)).getChildAt(j)).getChildAt(k)).setTextSize(24);

                        //Change font of tab as per custom font
                        AppUtils.applyCustomFont((TextView) ((ViewGroup) ((ViewGroup) tabLayout.getChildAt(i)).getChildAt(j)).getChildAt(k), activity);
                    }
                }
            }
        }

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        filterGroup = findViewById(R.id.segmentFilterCardStatement);
        // The three cases are identical apart from the selectionType value they set. Each shows
        // the content, hides the loading view and replaces the whole adapter so the pages are
        // rebuilt for the new type.
        filterGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbCards:
                        contentLayout.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.GONE);

                        selectionType = 1;
                        // Overwrites the shared pagerAdapter field, so later tab selections reach
                        // the fragments of this newest adapter.
                        pagerAdapter = new StatementsPagerAdapter3(getSupportFragmentManager(), tabLayout.getTabCount(), "title", selectionType, initialPage, initialPosition);
                        // ViewPager treats limits below 1 as 1, so one page on each side of the
                        // current one is still kept.
                        viewPager.setOffscreenPageLimit(0);
                        viewPager.setAdapter(pagerAdapter);
                        // Reopens the tab that was showing before the filter changed instead of
                        // going back to the first tab.
                        viewPager.setCurrentItem(currentTab);

                        // Keeps the tab indicator in step when the user swipes the pager.
                        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
                        // The reload is posted to run 500 ms later on the UI thread rather than
                        // right after setAdapter.
                        viewPager.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (currentTab == 0) {

                                    Fragment f = pagerAdapter.getItem(0);
                                    if (f instanceof AccountStatementsFragment) {
                                        ((AccountStatementsFragment) f).reload();
                                    }
                                } else if (currentTab == 1) {
                                    Fragment f = pagerAdapter.getItem(1);
                                    if (f instanceof PreviousMonthStatementFragment) {
                                        ((PreviousMonthStatementFragment) f).reload();
                                    }
                                } else if (currentTab == 2) {
                                    // For the date tab, the range saved by onDateRangeSelected
                                    // decides whether the user is asked for dates again. If either
                                    // the start or the end value is empty, the dialog opens. In
                                    // both branches the StatementDateFragment is reloaded.
                                    String savedStart = UserPreferences.getInstance(activity).getStringValue(UserPreferences.currentAccFromKey);
                                    String savedEnd = UserPreferences.getInstance(activity).getStringValue(UserPreferences.keyCardStatementAccToKey);

                                    if (savedStart.isEmpty() || savedEnd.isEmpty()) {

                                        // Shown through the platform getFragmentManager(), not the
                                        // support manager that hosts the pager fragments.
                                        DateRangeDialogFragment.newInstance(false, "cardStatement", cardInfo.getStatementId())
                                                .show(getFragmentManager(), "SetDate_Fragment");

                                        Fragment f = pagerAdapter.getItem(2);
                                        if (f instanceof StatementDateFragment) {
                                            ((StatementDateFragment) f).reload();
                                        }
                                    } else {
                                        Fragment f = pagerAdapter.getItem(2);
                                        if (f instanceof StatementDateFragment) {
                                            ((StatementDateFragment) f).reload();
                                        }
                                    }
                                }
                            }
                        }, 500);

                        break;

                    // Same steps as rbCards, with selectionType 0, the value the activity also
                    // starts with.
                    case R.id.rbAccounts:
                        contentLayout.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.GONE);

                        selectionType = 0;
                        pagerAdapter = new StatementsPagerAdapter3(getSupportFragmentManager(), tabLayout.getTabCount(), "title", selectionType, initialPage, initialPosition);
                        viewPager.setOffscreenPageLimit(0);
                        viewPager.setAdapter(pagerAdapter);
                        viewPager.setCurrentItem(currentTab);

                        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
                        viewPager.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (currentTab == 0) {

                                    Fragment f = pagerAdapter.getItem(0);
                                    if (f instanceof AccountStatementsFragment) {
                                        ((AccountStatementsFragment) f).reload();
                                    }
                                } else if (currentTab == 1) {
                                    Fragment f = pagerAdapter.getItem(1);
                                    if (f instanceof PreviousMonthStatementFragment) {
                                        ((PreviousMonthStatementFragment) f).reload();
                                    }
                                } else if (currentTab == 2) {
                                    // Same saved-range check as in the rbCards case: both keys
                                    // must be non-empty for the dialog to be skipped.
                                    String savedStart = UserPreferences.getInstance(activity).getStringValue(UserPreferences.currentAccFromKey);
                                    String savedEnd = UserPreferences.getInstance(activity).getStringValue(UserPreferences.keyCardStatementAccToKey);

                                    if (savedStart.isEmpty() || savedEnd.isEmpty()) {
                                        DateRangeDialogFragment.newInstance(false, "cardStatement", cardInfo.getStatementId())
                                                .show(getFragmentManager(), "SetDate_Fragment");

                                        Fragment f = pagerAdapter.getItem(2);
                                        if (f instanceof StatementDateFragment) {
                                            ((StatementDateFragment) f).reload();
                                        }
                                    } else {
                                        Fragment f = pagerAdapter.getItem(2);
                                        if (f instanceof StatementDateFragment) {
                                            ((StatementDateFragment) f).reload();
                                        }
                                    }
                                }
                            }
                        }, 500);
                        break;

                    // Same steps as the other two cases, with selectionType 2.
                    case R.id.rbBoth:
                        contentLayout.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.GONE);

                        selectionType = 2;
                        pagerAdapter = new StatementsPagerAdapter3(getSupportFragmentManager(), tabLayout.getTabCount(), "title", selectionType, initialPage, initialPosition);
                        viewPager.setOffscreenPageLimit(0);
                        viewPager.setAdapter(pagerAdapter);
                        viewPager.setCurrentItem(currentTab);

                        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
                        viewPager.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (currentTab == 0) {

                                    Fragment f = pagerAdapter.getItem(0);
                                    if (f instanceof AccountStatementsFragment) {
                                        ((AccountStatementsFragment) f).reload();
                                    }
                                } else if (currentTab == 1) {
                                    Fragment f = pagerAdapter.getItem(1);
                                    if (f instanceof PreviousMonthStatementFragment) {
                                        ((PreviousMonthStatementFragment) f).reload();
                                    }
                                } else if (currentTab == 2) {
                                    // Same saved-range check as in the other two cases.
                                    String savedStart = UserPreferences.getInstance(activity).getStringValue(UserPreferences.currentAccFromKey);
                                    String savedEnd = UserPreferences.getInstance(activity).getStringValue(UserPreferences.keyCardStatementAccToKey);

                                    if (savedStart.isEmpty() || savedEnd.isEmpty()) {
                                        DateRangeDialogFragment.newInstance(false, "cardStatement", cardInfo.getStatementId())
                                                .show(getFragmentManager(), "SetDate_Fragment");

                                        Fragment f = pagerAdapter.getItem(2);
                                        if (f instanceof StatementDateFragment) {
                                            ((StatementDateFragment) f).reload();
                                        }
                                    } else {
                                        Fragment f = pagerAdapter.getItem(2);
                                        if (f instanceof StatementDateFragment) {
                                            ((StatementDateFragment) f).reload();
                                        }
                                    }

                                }
                            }
                        }, 500);
                        break;
                }
            }
        });

        filterGroup.setBackgroundColor(AgeThemeResources.getPrimaryColorForAge(activity));
        filterGroup.setTintColor(AgeThemeResources.getStatusColor(activity));

        // All three states map to white, so each segment's label stays white whether it is
        // checked, unchecked or pressed. The order of the states therefore makes no difference to
        // the result.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked}, // unchecked state
                new int[]{android.R.attr.state_checked},  // checked state
                new int[]{android.R.attr.state_pressed}   // pressed state
        };

        int[] colors = new int[]{
                Color.WHITE,
                Color.WHITE,
                Color.WHITE
        };

        ColorStateList csl = new ColorStateList(states, colors);
        ((RadioButton) activity.findViewById(R.id.rbAccounts)).setTextColor(csl);
        ((RadioButton) activity.findViewById(R.id.rbCards)).setTextColor(csl);
        ((RadioButton) activity.findViewById(R.id.rbBoth)).setTextColor(csl);

        // Builds the first adapter with selectionType 0 before any radio button is checked. The
        // initial posted run reloads only page 0, because currentTab starts at 0.
        pagerAdapter = new StatementsPagerAdapter3(getSupportFragmentManager(), tabLayout.getTabCount(), "title", selectionType, initialPage, initialPosition);
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                Fragment f = pagerAdapter.getItem(0);
                if (f instanceof AccountStatementsFragment) {
                    ((AccountStatementsFragment) f).reload();
                }
            }
        }, 500);

        // Moves the pager, records currentTab, then reloads the fragment for that position. Unlike
        // the filter handler, selecting tab 2 always opens the date dialog, whether or not a range
        // is already saved.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                currentTab = tab.getPosition();
                if (tab.getPosition() == 0) {
                    Fragment f = pagerAdapter.getItem(0);
                    if (f instanceof AccountStatementsFragment) {
                        ((AccountStatementsFragment) f).reload();
                    }
                } else if (tab.getPosition() == 1) {
                    Fragment f = pagerAdapter.getItem(1);
                    if (f instanceof PreviousMonthStatementFragment) {
                        ((PreviousMonthStatementFragment) f).reload();
                    }
                } else if (tab.getPosition() == 2) {

                    DateRangeDialogFragment.newInstance(false, "cardStatement", cardInfo.getStatementId())
                            .show(getFragmentManager(), "SetDate_Fragment");

                    Fragment f = pagerAdapter.getItem(2);
                    if (f instanceof StatementDateFragment) {
                        ((StatementDateFragment) f).reload();
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Tapping the tab that is already active repeats the selection steps. This forces a
            // reload, and on tab 2 it reopens the date dialog.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                currentTab = tab.getPosition();
                viewPager.setCurrentItem(tab.getPosition());
                if (tab.getPosition() == 0) {
                    Fragment f = pagerAdapter.getItem(0);
                    if (f instanceof AccountStatementsFragment) {
                        ((AccountStatementsFragment) f).reload();
                    }
                } else if (tab.getPosition() == 1) {
                    Fragment f = pagerAdapter.getItem(1);
                    if (f instanceof PreviousMonthStatementFragment) {
                        ((PreviousMonthStatementFragment) f).reload();
                    }
                } else if (tab.getPosition() == 2) {
                    DateRangeDialogFragment.newInstance(false, "cardStatement", cardInfo.getStatementId())
                            .show(getFragmentManager(), "SetDate_Fragment");
                    Fragment f = pagerAdapter.getItem(2);
                    if (f instanceof StatementDateFragment) {
                        ((StatementDateFragment) f).reload();
                    }
                }
            }
        });

        statementStartText = findViewById(R.id.tvStatementStart);
        statementEndText = findViewById(R.id.tvStatementEnd);
        cardNumberText = findViewById(R.id.tvCardNumberText);

        // The header labels are filled straight from bean fields: category as the card number,
        // description as the statement start and currency code as the statement end.
        cardNumberText.setText(cardInfo.getCategory());
        statementStartText.setText(cardInfo.getDescription());
        statementEndText.setText(cardInfo.getCurrencyCode());
    }

    /**
     * Called by DateRangeDialogFragment with the chosen range. The range goes to the
     * StatementDateFragment returned by getInstance() and is saved under the two keys the filter
     * handler checks. After that, a filter change while on tab 2 skips the dialog as long as both
     * values are non-empty.
     */
    @Override
    public void onDateRangeSelected(String start, String end) {
        StatementDateFragment fragment = StatementDateFragment.getInstance();
        fragment.setDateRange(start, end);

        UserPreferences.getInstance(activity).saveString(UserPreferences.currentAccFromKey, start);
        UserPreferences.getInstance(activity).saveString(UserPreferences.keyCardStatementAccToKey, end);
    }

    /**
     * This activity is also registered as click listener on thisMonthLayout and toolbarLayout.
     * Their ids match no case, so clicks on them do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llCardsBackIcon:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before setupViews, because every findViewById call there needs
        // the inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_summary_card_management);
        setupViews();
    }
}
