/*
 * Shows the transactions of one card, passed in the launching intent, for a chosen date range.
 * initViews reads the intent extras, fills the card header and wires the tab listener. Each range
 * choice writes the shared startDate and endDate fields and then calls fetchTransactions. That
 * method runs TransactionsLoaderTask with those fields and the card's account number, and hands
 * the result to populateTransactions. A custom range comes back through onDateRangeSelected, and
 * the screen first loads the current calendar month.
 */
package com.quanelix.application.ebanking_activities;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.quanelix.application.R;
import com.quanelix.application.adapters.CommissionAdapter;
import com.quanelix.application.beans.CardTransaction;
import com.quanelix.application.beans.TransactionRecord;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.ebanking_asyncs.TransactionsLoaderTask;
import com.quanelix.application.fragments.DateRangeDialogFragment;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.DateUtils2;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.UserPreferences;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class SBA_Card_Management_StatementsActivity extends GlobalLogoutActivity implements View.OnClickListener, DateRangeDialogFragment.DateRangeListener {
	/**
	 * Alias for this screen, used as the Context for views, preferences, adapters and the loader
	 * task.
	 */
	Activity activity = this;
	RelativeLayout dateLayout, headerLayout;
	LinearLayout backButton;

	/**
	 * Only ever set to 0, by the segmented group listener when button_current is checked.
	 */
	int checkedIndex = 0;

	SegmentedGroup segmentedGroup;

	TabLayout tabLayout;

	TextView titleText, emptyMessage, accountNameText, accountNumberText, balanceText, cardNumberText, cardNameText,
			expiryText;

	RecyclerView transactionList;
	/**
	 * Read from the "page" and "position" extras; Bundle.getInt returns 0 when a key is absent.
	 */
	int position, pageType;

	/**
	 * Deserialized from the "cardInfoBean" extra. Its card type, expiry, card number and account
	 * number are read in initViews, and every fetch uses its account number, so the extra must be
	 * present.
	 */
	TransactionRecord cardInfo;
	ImageView cardIcon;

	DateRangeDialogFragment dateDialog;
	/**
	 * Hold the current range as yyyyMMdd strings. fetchTransactions reads them at call time, so
	 * each path sets both fields before it calls fetchTransactions.
	 */
	String startDate = "", endDate = "";

	/**
	 * Every view lookup here needs the layout set by onCreate first. The final step starts the
	 * first fetch.
	 */
	private void initViews() {
		headerLayout = findViewById(R.id.index_top_layout);
		// The header background is a drawable resource id stored as a string. Integer.parseInt
		// throws NumberFormatException if the stored value is not numeric.
		headerLayout.setBackgroundResource(
				Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey)));
		// getExtras() must not be null, or this line throws before any view is filled.
		pageType = getIntent().getExtras().getInt("page");
		position = getIntent().getExtras().getInt("position");
		cardInfo = (TransactionRecord) getIntent().getSerializableExtra("cardInfoBean");
		backButton = findViewById(R.id.button_back_layout);
		backButton.setOnClickListener(this);
		cardIcon = findViewById(R.id.card_image_view);
		titleText = findViewById(R.id.text_view_title);
		titleText.setText("Card Transactions");
		tabLayout = findViewById(R.id.card_tabs);
		transactionList = findViewById(R.id.transaction_list_view);
		emptyMessage = findViewById(R.id.empty_list_view_textview);

		// The match ignores case, so "LIP" also picks visa_icon. Any other type, "lif" included,
		// gets master_card_icon, and a null type throws.
		if (cardInfo.getCardType().equalsIgnoreCase("lip"))
			cardIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.visa_icon));
		else if (cardInfo.getCardType().equalsIgnoreCase("lif"))
			cardIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.master_card_icon));
		else cardIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.master_card_icon));

		dateLayout = activity.findViewById(R.id.set_date_relativelayout);
		dateLayout.setOnClickListener(this);

		accountNameText = findViewById(R.id.account_name_textview);
		accountNumberText = findViewById(R.id.account_number_textview);
		balanceText = findViewById(R.id.balance_textview);

		segmentedGroup = (SegmentedGroup) findViewById(R.id.segmented);
		// Only button_current is handled; checks on any other button leave checkedIndex unchanged.
		segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				switch (i) {
					case R.id.button_current:
						checkedIndex = 0;
						break;
				}
			}
		});
		segmentedGroup.setBackgroundColor(AgeThemeResources.getBackgroundColorForAge(activity));
		segmentedGroup.setTintColor(AgeThemeResources.getPrimaryColorForAge(activity));
		// Both colors are white, so the button text stays white whether it is checked, unchecked
		// or pressed.
		int colorSelect = Color.WHITE;
		int colorUnselect = Color.WHITE;

		// ColorStateList uses the first spec whose states all match. The negative attribute makes
		// the first spec mean "not checked".
		int[][] states = new int[][]{
				new int[]{-android.R.attr.state_checked}, // unchecked
				new int[]{android.R.attr.state_checked},  // checked
				new int[]{android.R.attr.state_pressed}  // pressed
		};

		int[] colors = new int[]{
				colorUnselect,
				colorSelect,
				colorSelect
		};

		ColorStateList colorStateList = new ColorStateList(states, colors);
		RadioButton b = (RadioButton) activity.findViewById(R.id.button_current);
		b.setTextColor(colorStateList);

		cardNumberText = findViewById(R.id.card_number_textview);
		cardNameText = findViewById(R.id.card_name_textview);

		expiryText = findViewById(R.id.card_expiry_date);
		// The expiry is parsed as yyyyMM in GMT and shown as MM/yy in GMT as well. For
		// example, 202607 becomes 07/26.
		expiryText.setText(DateUtils2.convertDate(cardInfo.getExpiryDate(), "yyyyMM", "MM/yy", Locale.US, TimeZone.getTimeZone("Etc/GMT"), TimeZone.getTimeZone("Etc/GMT")));

		cardNumberText.setText(cardInfo.getCardNumber());
		// This field shows the formatted account number, not a name.
		cardNameText.setText(AppUtils.formatAccountNumber(cardInfo.getAccountNumber()));

		// Position 0 selects the current month and position 1 the previous month. Position 2 opens
		// the range dialog, whose choice returns through onDateRangeSelected.
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
				if (tab.getPosition() == 2) {
					dateDialog = DateRangeDialogFragment.newInstance(false, "", "20150101");
					dateDialog.show(getFragmentManager(), "SetDate_Fragment");
				} else if (tab.getPosition() == 0) {
					Calendar firstDayOfMonth = Calendar.getInstance();
					firstDayOfMonth.set(Calendar.DAY_OF_MONTH, 1);
					Calendar lastDayOfMonth = Calendar.getInstance();
					// getActualMaximum gives the length of this month. For a 30-day month the
					// range runs from yyyyMM01 to yyyyMM30.
					lastDayOfMonth.set(Calendar.DAY_OF_MONTH, lastDayOfMonth.getActualMaximum(Calendar.DAY_OF_MONTH));
					startDate = dateFormat.format(firstDayOfMonth.getTime());
					endDate = dateFormat.format(lastDayOfMonth.getTime());
					fetchTransactions();
				} else if (tab.getPosition() == 1) {
					Calendar firstDayOfMonth = Calendar.getInstance();
					// The month is moved back before the day is set. If today is the 31st and the
					// previous month has 30 days, the lenient Calendar first adjusts the day to
					// fit, and then day 1 is set.
					firstDayOfMonth.add(Calendar.MONTH, -1);
					firstDayOfMonth.set(Calendar.DAY_OF_MONTH, 1);
					Calendar lastDayOfMonth = Calendar.getInstance();
					lastDayOfMonth.add(Calendar.MONTH, -1);
					// The maximum is taken after moving back a month, so it is the previous
					// month's length (for example 28 or 29 for February), not the current one.
					lastDayOfMonth.set(Calendar.DAY_OF_MONTH, lastDayOfMonth.getActualMaximum(Calendar.DAY_OF_MONTH));
					startDate = dateFormat.format(firstDayOfMonth.getTime());
					endDate = dateFormat.format(lastDayOfMonth.getTime());
					fetchTransactions();
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
				// Reselecting a tab repeats the selection handling, so tapping the active tab
				// refetches its range or reopens the dialog.
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
				if (tab.getPosition() == 2) {
					dateDialog = DateRangeDialogFragment.newInstance(false, "", "20150101");
					dateDialog.show(getFragmentManager(), "SetDate_Fragment");
				} else if (tab.getPosition() == 0) {
					Calendar firstDayOfMonth = Calendar.getInstance();
					firstDayOfMonth.set(Calendar.DAY_OF_MONTH, 1);
					Calendar lastDayOfMonth = Calendar.getInstance();
					lastDayOfMonth.set(Calendar.DAY_OF_MONTH, lastDayOfMonth.getActualMaximum(Calendar.DAY_OF_MONTH));
					startDate = dateFormat.format(firstDayOfMonth.getTime());
					endDate = dateFormat.format(lastDayOfMonth.getTime());
					fetchTransactions();
				} else if (tab.getPosition() == 1) {
					Calendar firstDayOfMonth = Calendar.getInstance();
					firstDayOfMonth.add(Calendar.MONTH, -1);
					firstDayOfMonth.set(Calendar.DAY_OF_MONTH, 1);
					Calendar lastDayOfMonth = Calendar.getInstance();
					lastDayOfMonth.add(Calendar.MONTH, -1);
					lastDayOfMonth.set(Calendar.DAY_OF_MONTH, lastDayOfMonth.getActualMaximum(Calendar.DAY_OF_MONTH));
					startDate = dateFormat.format(firstDayOfMonth.getTime());
					endDate = dateFormat.format(lastDayOfMonth.getTime());
					fetchTransactions();
				}
			}
		});

		// Before any tab event, the screen loads the same current-month range that position 0
		// produces.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

		Calendar firstDayOfMonth = Calendar.getInstance();
		firstDayOfMonth.set(Calendar.DAY_OF_MONTH, 1);

		Calendar lastDayOfMonth = Calendar.getInstance();
		lastDayOfMonth.set(Calendar.DAY_OF_MONTH, lastDayOfMonth.getActualMaximum(Calendar.DAY_OF_MONTH));

		startDate = dateFormat.format(firstDayOfMonth.getTime());
		endDate = dateFormat.format(lastDayOfMonth.getTime());

		fetchTransactions();
	}

	/**
	 * Shows the empty message when the list is null or empty, or when its first item has an empty
	 * description. For example, a single record with description "" counts as no data. Only the
	 * first element is checked, and a null description there throws.
	 */
	private void populateTransactions(ArrayList<CardTransaction> transactions) {
		if (transactions != null && transactions.size() > 0) {
			CardTransaction transaction = transactions.get(0);
			if (transaction != null && transaction.getDescription().isEmpty()) {
				transactionList.setVisibility(View.GONE);
				emptyMessage.setVisibility(View.VISIBLE);
			} else {
				// A new adapter is built on each call, so the previous list is replaced rather
				// than merged.
				CommissionAdapter adapter = new CommissionAdapter(transactions, activity);
				transactionList.setVisibility(View.VISIBLE);
				transactionList.setAdapter(adapter);
			}
		} else {
			transactionList.setVisibility(View.GONE);
			emptyMessage.setVisibility(View.VISIBLE);
		}
	}

	private void fetchTransactions() {
		// Each call starts a new task with the range and account number current at that moment.
		new TransactionsLoaderTask(activity, startDate, endDate, cardInfo.getAccountNumber(), new TransactionsLoaderTask.TransactionCallback() {
			@Override
			public void onError(Object data) {
				// On error, the list is hidden and only the empty message is shown.
				emptyMessage.setVisibility(View.VISIBLE);
				transactionList.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(Object data) {
				// The list is made visible first; populateTransactions may hide it again when the
				// data counts as empty.
				emptyMessage.setVisibility(View.GONE);
				transactionList.setVisibility(View.VISIBLE);
				// Unchecked cast. A null result passes the cast and is handled as empty, but a
				// non-ArrayList result throws ClassCastException.
				ArrayList<CardTransaction> transactions = (ArrayList<CardTransaction>) data;
				populateTransactions(transactions);
			}
		}).execute();
	}

	@Override
	public void onDateRangeSelected(final String end, final String start) {
		this.startDate = start;
		this.endDate = end;
		fetchTransactions();
	}

	@Override
	public void onClick(View v) {
		// Only the back layout finishes the screen; clicks on other registered views fall through
		// with no effect.
		switch (v.getId()) {
			case R.id.button_back_layout:
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_managment_statements);
		initViews();
	}
}
