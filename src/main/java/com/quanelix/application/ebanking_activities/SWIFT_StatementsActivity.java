/*
 * Shows SWIFT statements for an account passed in the intent, with an inwards/outwards toggle and
 * three tabs: this month, previous month and set date. initViews fills the account banner and
 * builds a StatementsPagerAdapter2 with the current direction. The toggle rebuilds that adapter,
 * and 500 ms later the first page is asked to load. Selecting a tab moves the pager to the
 * matching page and triggers that page's fragment to load or refresh. Position 2 also opens a date
 * range dialog, whose result goes to onDateRangeSelected. That method forwards the range to
 * SetDateStatementFragment and stores it in UserPreferences.
 */
package com.quanelix.application.ebanking_activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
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
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.common.beans.AccountBean;

import info.hoang8f.android.segmented.SegmentedGroup;

public class SWIFT_StatementsActivity extends GlobalLogoutActivity implements View.OnClickListener,
		DateRangeDialogFragment.DateRangeListener {
	/**
	 * Alias for this screen, used as the Context for lookups, themes, dialogs and intents.
	 */
	Activity activity = this;
	RelativeLayout headerLayout, dateLayout, tabHeaderLayout;
	LinearLayout backButton;

	/**
	 * Read from the "routine_arg_statement" extra; passed to every pager adapter and forwarded to
	 * the details screen.
	 */
	int statementType;
	/**
	 * Stays false in this class; passed to each pager adapter and to every loadRange call.
	 */
	boolean useDefaultRange = false;

	SegmentedGroup segmentedGroup;

	ViewPager viewPager;
	TabLayout tabLayout;

	StatementsPagerAdapter2 pagerAdapter;

	LinearLayout filterContainer, setDateContainer;

	TextView headerText, accountNameText, accountNumberText, balanceText, ibanText,
			accountNumberDetailText, categoryText, currencyText, detailsText;

	AccountBean account;

	ImageView copyButton, detailsIcon;

	RelativeLayout accountInfoLayout;

	/**
	 * Starts as true (inwards) and changes only in the segmented listener. Each branch assigns it
	 * before rebuilding the adapter, so new pages and later date-range loads get the current
	 * direction.
	 */
	boolean isInwards = true;

	private void initViews() {
		detailsText = (TextView) findViewById(R.id.tv_account_details);
		detailsText.setOnClickListener(this);

		detailsIcon = (ImageView) findViewById(R.id.iv_account_details);
		detailsIcon.setOnClickListener(this);

		headerLayout = findViewById(R.id.index_top_layout);
		// Both header backgrounds are drawable ids stored as strings; parseInt throws if a stored
		// value is not numeric.
		headerLayout.setBackgroundResource(
				Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey)));

		tabHeaderLayout = findViewById(R.id.statement_tab_header_relativelayout);
		tabHeaderLayout.setBackgroundResource(
				Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerDashboardBackgroundKey)));

		// The account comes from the "acc_data" extra and is read throughout this method and in
		// onClick, so it must be present.
		account = (AccountBean) getIntent().getExtras().getSerializable("acc_data");
		statementType = (getIntent().getExtras().getInt("routine_arg_statement"));
		backButton = findViewById(R.id.button_back_layout);
		backButton.setOnClickListener(this);
		headerText = findViewById(R.id.text_view_title);
		headerText.setText("Swift Details");
		filterContainer = findViewById(R.id.filter_container);
		setDateContainer = findViewById(R.id.set_date_container);
		copyButton = findViewById(R.id.copy_statement_imageview);
		copyButton.setOnClickListener(this);

		dateLayout = activity.findViewById(R.id.set_date_relativelayout);
		dateLayout.setOnClickListener(this);

		accountInfoLayout = activity.findViewById(R.id.content_routine_statements_layout);
		accountInfoLayout.setOnClickListener(this);
		accountInfoLayout.setBackground(AgeThemeResources.getBannerDrawable(activity));
		accountInfoLayout.setVisibility(View.VISIBLE);

		accountNameText = findViewById(R.id.account_name_textview);
		accountNumberText = findViewById(R.id.account_number_textview);
		balanceText = findViewById(R.id.balance_textview);
		ibanText = findViewById(R.id.iban_textview);
		accountNumberDetailText = findViewById(R.id.acc_number_detail_text);
		categoryText = findViewById(R.id.category_textview);
		currencyText = findViewById(R.id.currency_textview);

		viewPager = findViewById(R.id.viewPager);
		tabLayout = findViewById(R.id.tabs);
		// The tabs are added in this order, and the listener relies on positions 0, 1 and 2
		// matching the adapter's page indices.
		tabLayout.addTab(tabLayout.newTab().setText("This Month"));
		tabLayout.addTab(tabLayout.newTab().setText("Previous Month"));
		tabLayout.addTab(tabLayout.newTab().setText("Set Date"));

		// Apply the app font to each tab label, with a larger size on tablets
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			// The nested loops walk three levels below tabLayout to reach each label. The casts
			// assume the first two levels are ViewGroups; otherwise they throw ClassCastException.
			for (int j = 0; j < ((ViewGroup) tabLayout.getChildAt(i)).getChildCount(); j++) {
				for (int k = 0; k < ((ViewGroup) ((ViewGroup) tabLayout.getChildAt(i)).getChildAt(j)).getChildCount(); k++) {
					if (((ViewGroup) ((ViewGroup) tabLayout.getChildAt(i)).getChildAt(j)).getChildAt(k) instanceof TextView) {
						if (AppUtils.isTablet(activity))
							((TextView) ((ViewGroup) ((ViewGroup) tabLayout.getChildAt(i)).getChildAt(j)).getChildAt(k)).setTextSize(24);

						AppUtils.applyCustomFont(((TextView) ((ViewGroup) ((ViewGroup) tabLayout.getChildAt(i)).getChildAt(j)).getChildAt(k)), activity);
					}
				}
			}
		}

		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

		segmentedGroup = (SegmentedGroup) findViewById(R.id.segmented);
		// Both branches set the title and the direction, hide the copy button, show the filter
		// row, hide the set-date container and rebuild the pager with the new direction.
		segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				switch (i) {
					case R.id.button_inwards:
						isInwards = true;
						headerText.setText("Inwards");
						copyButton.setVisibility(View.GONE);
						filterContainer.setVisibility(View.VISIBLE);
						setDateContainer.setVisibility(View.GONE);
						pagerAdapter = new StatementsPagerAdapter2(getSupportFragmentManager(), tabLayout.getTabCount(), statementType, account, true, useDefaultRange, isInwards, false);
						// ViewPager treats limits below 1 as 1, so one page on each side of the
						// current one is kept.
						viewPager.setOffscreenPageLimit(0);
						viewPager.setAdapter(pagerAdapter);
						// Each toggle registers another TabLayoutOnPageChangeListener. Each one
						// keeps the same tabLayout in step with swiped pages.
						viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

						// After 500 ms, page 0 is fetched from the adapter and asked to load
						// statements, but only when it is a RoutineStatementsFragment.
						viewPager.postDelayed(new Runnable() {
							@Override
							public void run() {
								Fragment fragment = pagerAdapter.getItem(0);

								if (fragment instanceof RoutineStatementsFragment)
									((RoutineStatementsFragment) fragment).loadStatements();
							}
						}, 500);
						break;
					case R.id.button_outwards:
						headerText.setText("Outwards");
						isInwards = false;
						copyButton.setVisibility(View.GONE);
						filterContainer.setVisibility(View.VISIBLE);
						setDateContainer.setVisibility(View.GONE);
						pagerAdapter = new StatementsPagerAdapter2(getSupportFragmentManager(), tabLayout.getTabCount(), statementType, account, true, useDefaultRange, isInwards, false);
						viewPager.setOffscreenPageLimit(0);
						viewPager.setAdapter(pagerAdapter);
						viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

						viewPager.postDelayed(new Runnable() {
							@Override
							public void run() {
								Fragment fragment = pagerAdapter.getItem(0);

								if (fragment instanceof RoutineStatementsFragment)
									((RoutineStatementsFragment) fragment).loadStatements();
							}
						}, 500);
						break;
				}
			}
		});
		segmentedGroup.setBackgroundColor(AgeThemeResources.getBackgroundColorForAge(activity));
		segmentedGroup.setTintColor(AgeThemeResources.getPrimaryColorForAge(activity));

		// The person name is used unless it is null, empty or "NA" in any case. For example, "na"
		// falls back to getAccName.
		if (account.getPersonName() != null && !account.getPersonName().equals("") && !account.getPersonName().equalsIgnoreCase("NA"))
			accountNameText.setText(account.getPersonName());
		else
			accountNameText.setText(account.getAccName());

		accountNumberText.setText("Acct# " + account.getAccNumber());
		// The balance is shown as the currency code, a space, then the balance.
		balanceText.setText(account.getCurr() + " " + account.getBalance());

		int[][] states = new int[][]{
				new int[]{-android.R.attr.state_checked}, // unchecked
				new int[]{android.R.attr.state_checked},  // checked
				new int[]{android.R.attr.state_pressed}  // pressed
		};

		// -1 is the int value of 0xFFFFFFFF, which is Color.WHITE, so the labels stay white in
		// every listed state.
		int[] colors = new int[]{
				-1,
				-1,
				-1
		};

		ColorStateList colorStateList = new ColorStateList(states, colors);
		RadioButton b = (RadioButton) activity.findViewById(R.id.button_inwards);
		b.setTextColor(colorStateList);

		b = (RadioButton) activity.findViewById(R.id.button_outwards);
		b.setTextColor(colorStateList);

		// The first adapter is built with isInwards true; the segmented listener replaces it on
		// each toggle.
		pagerAdapter = new StatementsPagerAdapter2(getSupportFragmentManager(), tabLayout.getTabCount(), statementType, account, true, useDefaultRange, isInwards, false);
		viewPager.setOffscreenPageLimit(0);
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

		viewPager.postDelayed(new Runnable() {
			@Override
			public void run() {
				Fragment fragment = pagerAdapter.getItem(0);

				if (fragment instanceof RoutineStatementsFragment)
					((RoutineStatementsFragment) fragment).loadStatements();
			}
		}, 500);

		// The tab position is also the page index, so each branch pushes the pager to that page
		// and then reloads its fragment.
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// show the page of the selected tab
				viewPager.setCurrentItem(tab.getPosition());

				if (tab.getPosition() == 0) {
					Fragment fragment = pagerAdapter.getItem(0);

					if (fragment instanceof RoutineStatementsFragment)
						((RoutineStatementsFragment) fragment).loadStatements();
				} else if (tab.getPosition() == 1) {
					Fragment fragment = pagerAdapter.getItem(1);

					if (fragment instanceof TypedStatementsFragment)
						((TypedStatementsFragment) fragment).reload();
				} else if (tab.getPosition() == 2) {
					// The dialog gets the account's max back date; the chosen range returns later
					// through onDateRangeSelected. refresh on page 2 runs right away, before the
					// user picks a range.
					DateRangeDialogFragment dateRangeDialogFragment = DateRangeDialogFragment.newInstance(true, "SWIFT", account.getMax_back_date());
					dateRangeDialogFragment.show(getFragmentManager(), "SetDate_Fragment");
					Fragment fragment = pagerAdapter.getItem(2);

					if (fragment instanceof SetDateStatementFragment)
						((SetDateStatementFragment) fragment).refresh();
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
				// show the page of the selected tab
				viewPager.setCurrentItem(tab.getPosition());

				if (tab.getPosition() == 0) {
					Fragment fragment = pagerAdapter.getItem(0);

					if (fragment instanceof RoutineStatementsFragment)
						((RoutineStatementsFragment) fragment).loadStatements();
				} else if (tab.getPosition() == 1) {
					Fragment fragment = pagerAdapter.getItem(1);

					if (fragment instanceof TypedStatementsFragment)
						((TypedStatementsFragment) fragment).reload();
				} else if (tab.getPosition() == 2) {
					DateRangeDialogFragment dateRangeDialogFragment = DateRangeDialogFragment.newInstance(true, "SWIFT", account.getMax_back_date());
					dateRangeDialogFragment.show(getFragmentManager(), "SetDate_Fragment");
					Fragment fragment = pagerAdapter.getItem(2);

					if (fragment instanceof SetDateStatementFragment)
						((SetDateStatementFragment) fragment).refresh();
				}
			}
		});

		// The detail block shows the IBAN, account number, category and currency taken directly
		// from the account bean.
		ibanText.setText(account.getIBAN());
		accountNumberDetailText.setText(account.getAccNumber());
		categoryText.setText(account.getCategory());
		currencyText.setText(account.getCurr());
	}

	@Override
	public void onDateRangeSelected(String endString, String startString) {
		SetDateStatementFragment.getInstance().loadRange(startString, endString, useDefaultRange, isInwards, false);

		UserPreferences.getInstance(activity).saveString(UserPreferences.swiftAccFromKey, startString);
		UserPreferences.getInstance(activity).saveString(UserPreferences.swiftAccToKey, endString);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.button_back_layout:
				finish();
				break;
			case R.id.copy_statement_imageview:
				// Copies only the account number, not the IBAN or name.
				AppUtils.copyToClipboard(activity, account.getAccNumber());
				break;
			case R.id.content_routine_statements_layout:
				// The details are shared only when AppConfig.demoSession is false. When it is
				// true, the API-failure dialog is shown instead.
				if (!AppConfig.demoSession) {
					// Uses the same name fallback as the banner, so the shared text matches what
					// the screen shows.
					String accountName = "";
					if (account.getPersonName() != null && !account.getPersonName().equals("") && !account.getPersonName().equalsIgnoreCase("NA"))
						accountName = account.getPersonName();
					else
						accountName = account.getAccName();

					// Builds newline-separated lines. The bank lines are fixed text, and the name,
					// number, IBAN and currency come from the account bean.
					String message = "Account Name: " + accountName + "\nBank Name: Example Bank " +
							"\nBank Address : 12, Sample Street – 10000 Sample City " +
							"\nSwift: EXMPXXXXXXX " +
							"\nPO Box: 00-0000" +
							"\nAccount Number: " + account.getAccNumber() +
							"\nIBAN: " + account.getIBAN() +
							"\nCurrency: " + account.getCurr();

					AppUtils.shareText(activity, message, "My Account Details");
				} else {
					AppUtils.showErrorDialog(activity, "", activity.getString(R.string.server_message_api_failure));
				}
				break;
			case R.id.tv_account_details:
			// The text and the icon both open the details screen with the same account, statement
			// type and "swift_stat" marker, using request code 1000.
			case R.id.iv_account_details:
				intent = new Intent(activity, SWIFT_Statements_AccountDetailsActivity.class);
				intent.putExtra("acc_data", account);
				intent.putExtra("routine_arg_statement", statementType);
				intent.putExtra("stat_type", "swift_stat");
				startActivityForResult(intent, 1000);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must come before initViews, because every lookup there reads this layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_swift_statements);
		initViews();
	}
}
