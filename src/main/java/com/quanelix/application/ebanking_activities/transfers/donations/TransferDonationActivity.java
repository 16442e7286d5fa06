/*
 * Collects a donation to one NGO: source account, destination account, amount and remarks.
 * DonationsTask fills the source spinner on creation. Picking a source stores its id and currency
 * and calls loadToAccounts, whose DebitAccountsTask fills the destination spinner for that
 * currency and supplies the transactionId. Tapping rateLayout calls submitTransfer with the ids,
 * currency and amount held in fields. A successful SubmitDonationTask opens
 * TransferDonationConfirmationActivity. The spinner callbacks fill those fields, so a submit
 * before both picks sends empty ids.
 */
package com.quanelix.application.ebanking_activities.transfers.donations;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.adapters.MutableStringAdapter;
import com.quanelix.application.beans.TabValues;
import com.quanelix.application.ebanking_asyncs.transfers.donation.DebitAccountsTask;
import com.quanelix.application.ebanking_asyncs.transfers.donation.DonationsTask;
import com.quanelix.application.ebanking_asyncs.transfers.donation.SubmitDonationTask;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AmountTextWatcher;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;

import java.util.ArrayList;

public class TransferDonationActivity extends GlobalLogoutActivity implements
		View.OnClickListener {
	Activity activity = this;
	PopupWindow popupWindow;
	TextView toLabel, fromLabel, currencyLabel;
	EditText remarksInput, amountInput;
	TextView amountHintView;
	Spinner fromAccountSpinner, toAccountSpinner;
	RelativeLayout headerLayout, rateLayout, toLayout;
	LinearLayout backLayout;
	/**
	 * Shared state written by the spinner and task callbacks and read when submitting; all of it
	 * starts empty.
	 */
	String ngoId = "", toAccountId = "", fromAccountId = "", fromCurrency = "", transactionId = "";
	

	private void initViews() {
		fromAccountSpinner = (Spinner) findViewById(R.id.transferSourceAccountSpinner);
		toAccountSpinner = (Spinner) findViewById(R.id.transferDestAccountSpinner);
		headerLayout = (RelativeLayout) findViewById(R.id.headerLayout);
		// Both backgrounds come from preference strings holding drawable resource ids, parsed back
		// to ints.
		headerLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey)));
		toLayout = (RelativeLayout) findViewById(R.id.toLayout);
		toLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.blurredBackgroundKey)));
		backLayout = (LinearLayout) findViewById(R.id.backLayout);
		backLayout.setOnClickListener(this);
		
		amountInput = (EditText) findViewById(R.id.amountInput);
		amountInput.setTextColor(Color.WHITE);
		amountInput.setHint(Html.fromHtml("<small>"+"Amount"+"</small>"));
		rateLayout = (RelativeLayout) findViewById(R.id.rateLayout);
		rateLayout.setBackground(AgeThemeResources
				.getDrawableWithFallback(activity));
		amountInput.addTextChangedListener(new AmountTextWatcher(amountInput, 2));
		currencyLabel = (TextView) activity.findViewById(R.id.currencyLabel);
		fromLabel = (TextView) activity.findViewById(R.id.fromLabel);
		toLabel = (TextView) activity.findViewById(R.id.toLabel);
		currencyLabel.setText(AppUtils.appendRequiredMark("Currency"));
		fromLabel.setText(AppUtils.appendRequiredMark("From"));
		toLabel.setText(AppUtils.appendRequiredMark("To"));
		remarksInput = (EditText) findViewById(R.id.remarksInput);
		amountHintView = (TextView) findViewById(R.id.textViewEmailAddressHint);
		AppUtils.attachCharCounter(remarksInput, amountHintView);
		AppUtils.addAlphanumericFilter(remarksInput);
		Bundle extras = getIntent().getExtras();
		boolean popup=extras.getBoolean("isPopup");
		
		rateLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Submits using the currently selected destination and source account and currency
				// with the entered amount.
				submitTransfer(toAccountId, fromAccountId, fromCurrency, amountInput.getText().toString());
			}
		});
		new DonationsTask(activity, ngoId, new DonationsTask.DonationsListener() {

			@Override
			public void onError(Object errorMessage) {

			}

			@Override
			public void onDonationsLoaded(Object accounts, Object transactionId, Object selectDefault) {
				// Each row is a String array with at least three entries. The selection handler
				// uses index 0 as the account id and index 2 as the currency.
				final ArrayList<String[]> rows = (ArrayList<String[]>) accounts;
				ArrayList<String> parsedRows = new ArrayList<String>();
				// Position 0 of the spinner is this placeholder, so spinner positions are one
				// ahead of indexes in rows.
				parsedRows.add(activity.getString(R.string.select_from_account));

				for (String[] row : rows) {

					// The label is built from the first three entries, e.g. {"A1", "Savings",
					// "USD"} gives "A1 (Savings USD)".
					String parsedString = row[0] + " (" + row[1]
							+ " " + row[2] + ")";
					parsedRows.add(parsedString);

				}

				MutableStringAdapter sourceAdapter = new MutableStringAdapter(parsedRows,
						activity);
				fromAccountSpinner.setVisibility(View.VISIBLE);
				fromAccountSpinner.setAdapter(sourceAdapter);
				try {
					fromAccountSpinner
							.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

								@Override
								public void onItemSelected(
										AdapterView<?> parent, View view,
										int position, long id) {
									try {
										// Maps spinner position to rows with -1, skipping the
										// placeholder at position 0.
										if (position > 0) {
											fromAccountId = rows.get(position - 1)[0];
											fromCurrency = rows.get(position - 1)[2];
											// Each new source pick reloads the destination list
											// for its currency, replacing the previous destination
											// adapter.
											loadToAccounts(1, 1, rows.get(position - 1)[2]);
										}
									} catch (Exception e) {
										// An exception from a short or malformed row is logged
										// rather than thrown out of the callback.
										HttpUtils.logError(e);
									}

								}

								@Override
								public void onNothingSelected(
										AdapterView<?> parent) {
								}
							});
				} catch (Exception e) {
					HttpUtils.logError(e);
				}
			}
		}).execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child result of 10 is passed to this activity's caller as 1000.
		if(resultCode==10) {
			setResult(1000);
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.backLayout:
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_donation);
		// ngoId must be read before initViews, which passes it to DonationsTask.
		ngoId = getIntent().getStringExtra("NGO_ID");
		initViews();
	}

	/**
	 * Fetches destination accounts for the given currency; type and report are passed through
	 * unchanged to DebitAccountsTask.
	 */
	public void loadToAccounts(int type, int report, String currency) {
		new DebitAccountsTask(activity, type, report, currency,
				new DebitAccountsTask.DebitAccountsListener() {
					@Override
					public void onError(Object errorMessage) {
					}

					@Override
					public void onAccountsLoaded(Object accounts, Object selectDefault,Object bean) {
						// The task's selectDefault argument is kept as the transaction id that
						// submitTransfer later sends.
						transactionId = (String)selectDefault;
						final ArrayList<String[]> rows = (ArrayList<String[]>) accounts;
						ArrayList<String> parsedRows = new ArrayList<String>();
						parsedRows
								.add("Select To Account");

						for (String[] row : rows) {

							String parsedString = row[0] + " (" + row[1]
									+ " " + row[2] + ")";
							parsedRows.add(parsedString);
						}
						MutableStringAdapter destAdapter = new MutableStringAdapter(parsedRows,
								activity);
						toAccountSpinner.setVisibility(View.VISIBLE);
						toAccountSpinner.setAdapter(destAdapter);
						try {
							toAccountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

										@Override
										public void onItemSelected(
												AdapterView<?> parent,
												View view, int position,
												long id) {
											// Same -1 offset as the source spinner; index 0 of the
											// row is taken as the account id.
											toAccountId = position > 0 ? rows.get(position - 1)[0] : "";
										}

										@Override
										public void onNothingSelected(
												AdapterView<?> parent) {
										}
									});

						} catch (Exception e) {
							HttpUtils.logError(e);
						}
					}
				}).execute();
	}

	/**
	 * Sends the donation with the current transactionId field. The parameters are final so the
	 * anonymous callback can capture them and read them after the task completes.
	 */
	public void submitTransfer(final String toAccountId, final String fromAccountId, final String transferCurrency, final String amountForSubmit) {
		new SubmitDonationTask(activity, toAccountId, fromAccountId, transferCurrency, amountForSubmit, transactionId, "", "", new SubmitDonationTask.SubmitDonationCallback() {
			@Override
			public void onFailure(Object errorMessage) {
				// Failures show the task's message in an error dialog, and the form stays open.
				AppUtils.showErrorDialog(activity, "Error Donation", (String) errorMessage);
			}

			@Override
			public void onSuccess(Object a, Object b, Object c) {
				// Only the third success argument is used; it is forwarded to the confirmation
				// screen.
				TabValues infoMessageBean = (TabValues)c;
				Intent i = new Intent(
						activity,
						TransferDonationConfirmationActivity.class);

				// The debit, credit, selected and counter-value currencies are all the submitted
				// currency, and the exchange-rate fields are empty, since the transfer stays in
				// one currency.
				i.putExtra("debitCurr",transferCurrency);
				i.putExtra("creditCurr",transferCurrency);
				i.putExtra("fromDebit", fromAccountId);
				i.putExtra("toCredit", toAccountId);
				// Thousands separators are removed, e.g. "1,250.50" becomes "1250.50".
				i.putExtra("amountStr", amountForSubmit.replace(",", ""));
				i.putExtra("purposeStr", "");

				// selected currency
				i.putExtra("selectedCurr",transferCurrency);
				i.putExtra("counterValueCurr",transferCurrency);
				i.putExtra("transactionId",transactionId);

				i.putExtra("exchange_rate","");
				i.putExtra("counter_value","");

				i.putExtra("infoMessageBean",infoMessageBean);
				activity.startActivity(i);
			}
		}).execute();
	}
}
