/*
 * Shows the details of one loan-like record (corporate loan, retail loan, letter of credit, letter
 * of guarantee or card loan) on a single screen that holds one scroll panel per kind. onCreate
 * inflates the layout and calls initialize, which reads the intent extras into the shared fields
 * type, data, loan and the three flags, looks up every view, then makes visible the one panel
 * matching type and calls that panel's setup method. Each setup method fills its panel from either
 * the positional string array data or the LoansBean loan, hiding a row when its value is an empty
 * string. The setup methods rely on initialize having set those fields and views first.
 */
package com.quanelix.application.ebanking_activities.loans;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.common.beans.LoansBean;

import java.text.DecimalFormat;

/**
 * Acts as its own click listener; onClick reacts only to the back button and ignores every other
 * view id.
 */
public class LoansDetailsActivity extends GlobalLogoutActivity implements View.OnClickListener {

	LinearLayout backButton;
	/**
	 * One ScrollView per kind of record; initialize shows exactly one of the five kind panels, and
	 * the exception paths in the setup methods swap to detailsScroll, a generic panel shared by
	 * corporate and retail data.
	 */
	ScrollView corporateScroll, retailScroll, lettersCreditScroll, lettersGuaranteeScroll, cardsScroll, detailsScroll;
	TextView corporateTitle, retailTitle, lcTitle, guaranteeTitle, detailsTitle, cardTitle;

	LinearLayout headerLayout;
	LinearLayout detailsRow;

	LinearLayout corpTypeRow, corpCurrencyRow, corpInitAmountRow, corpRemainingAmountRow, corpRemainingPaymentRow, corpInterestRow;
	TextView corpTypeText, corpCurrencyText, corpInitAmountText, corpRemainingAmountText, corpRemainingPaymentText, corpInterestText;

	LinearLayout retailTypeRow, currencyRow, initAmountRow, remainingAmountRow, monthlyPaymentRow, startDateRow, maturityRow, interestRow, loanAccountRow,
			remainingPaymentRow, ldRefRow;
	TextView retailLoanTypeText, retailCurrencyText, retailInitAmountText, retailRemainingAmountText, retailMonthlyPaymentText, startDateText,
			maturityDateText, interestText, loanAccountText, remainingPaymentText, ldRefText;

	LinearLayout lcTypeRow, lcCurrencyRow, lcAmountRow, lcBankRow, lcChargeRow, issueDateRow;
	TextView lcTypeText, lcCurrencyText, lcAmountText, lcBankText, lcChargeText, issueDateText;

	LinearLayout lgTypeRow, lgCurrencyRow, lgAmountRow, lgRefRow, lgDateRow, lgOtherRow, lgFieldRow, lgExtraRow;
	TextView lgTypeText, lgCurrencyText, lgAmountText, lgRefText, lgDateText, lgOtherText, lgFieldText, lgExtraText;
	
	/**
	 * Rows of the cards panel; cardRowOne to cardRowFive are also hidden by the exception paths
	 * when a generic-panel value is empty, so they act as that panel's rows.
	 */
	LinearLayout cardRowOne, cardRowTwo, cardRowThree, cardRowFour, cardRowFive, cardRowSix, cardRowSeven, cardRowEight, cardRowNine, cardRowTen, cardRowEleven;


	/**
	 * arPaymentText through interestRateText fill the generic details panel; cardTextOne to
	 * cardTextFive fill the cards panel in setupCardsLoans.
	 */
	TextView arPaymentText, monthlyPaymentText, loanTypeText, initAmountText, remainingAmountText, interestRateText,
			maturityText, cardTextOne, cardTextTwo, cardTextThree, cardTextFour, cardTextFive;

	/**
	 * Self reference used wherever a Context or the finish call is needed, such as toasts and
	 * preference lookups.
	 */
	Activity activity = LoansDetailsActivity.this;
	RelativeLayout headerBackground;
	/**
	 * Set from the "type" extra; only the five keys compared in initialize select a panel, and any
	 * other value runs no setup method and leaves every panel as the layout declares it.
	 */
	String type = "";
	/**
	 * Positional values from the "data" extra; each setup method reads fixed indices, so the
	 * sender's order decides which row each value lands in.
	 */
	String[] data;
	/**
	 * Filled only on the home path without an exception, where it replaces data as the source for
	 * the retail and corporate panels.
	 */
	LoansBean loan; 
	/**
	 * Bundle.getBoolean yields false for a missing key, so all three flags default to false when
	 * the sender omits them.
	 */
	boolean isHome = false, isException = false, fromOriginalArrayLoans = false;

	/**
	 * Fills the retail panel from one of three sources: the array when not from home (eleven
	 * entries, indices 0 to 10), the bean when from home without an exception, or the array again
	 * when from home with an exception, where fromOriginalArrayLoans picks between the generic
	 * panel and the retail panel.
	 */
	private void setupRetailLoans() {
		retailTitle = (TextView) findViewById(R.id.retail_title);
		retailTitle.setText("Retail Loans Details");
		
		if(!isHome) {
			// Index 0 is the loan type; an empty string hides the whole row instead of showing a
			// blank label.
			if (data[0].isEmpty())
				retailTypeRow.setVisibility(View.GONE);
			else
				retailLoanTypeText.setText(data[0]);
			if (data[1].isEmpty())
				currencyRow.setVisibility(View.GONE);
			else
				retailCurrencyText.setText(data[1]);
			if (data[2].isEmpty())
				initAmountRow.setVisibility(View.GONE);
			else
				retailInitAmountText.setText(AppUtils.formatNumber(data[2]));
			// Index 3 is the remaining amount; the text returned by AppUtils.formatNumber gets a
			// leading minus sign, so a formatted value X shows as "-X".
			if (data[3].isEmpty())
				remainingAmountRow.setVisibility(View.GONE);
			else
				retailRemainingAmountText.setText("-" + AppUtils.formatNumber(data[3]));
			if (data[4].isEmpty())
				monthlyPaymentRow.setVisibility(View.GONE);
			else
				retailMonthlyPaymentText.setText(AppUtils.formatNumber(data[4]));
			// Start and maturity dates are set without an empty check, so on this path their rows
			// stay visible even when blank.
			startDateText.setText(data[5]); 
			maturityDateText.setText(data[6]);
			// Shows the raw interest first so a value remains in place if the formatting below
			// throws.
			interestText.setText(data[7]+" %");
			try {
				// Only values with a dot are reformatted; DecimalFormat "##.##" keeps at most two
				// fraction digits (rounding HALF_EVEN by default) and drops trailing zeros, so
				// "4.5678" shows as "4.57 %", "3.50" as "3.5 %" and "7.0" as "7 %". Values without
				// a dot, such as "5", show unchanged as "5 %".
				if(data[7].contains(".")) {
					Double intrest = Double.parseDouble(data[7]);
					DecimalFormat df1 = new DecimalFormat("##.##");
					String formattedStringIntrest = df1.format(intrest);
					if(formattedStringIntrest.contains(".00"))
						formattedStringIntrest.replace(".00", "");
					interestText.setText(formattedStringIntrest + " %");
				}
				else
					interestText.setText(data[7]+" %");
			}catch (Exception e) {
				// A dotted but non-numeric value such as "5.x" makes Double.parseDouble throw
				// NumberFormatException; the error is logged and the raw text shows as "5.x %".
				HttpUtils.logError(e);
				interestText.setText(data[7]+" %");
			}
			// Indices 8 and 10 (loan account and reference) are always set, while index 9, the
			// remaining payment, hides its row when empty.
			loanAccountText.setText(data[8]);
			if (data[9].isEmpty())
				remainingPaymentRow.setVisibility(View.GONE);
			else
				remainingPaymentText.setText(data[9]);
			ldRefText.setText(data[10]);
		} else {
			if(!isException) {
				// Checks whether every one of the eleven bean fields is empty, which means the
				// record has nothing to show.
				if (loan.getLoan_type().isEmpty() && loan.getCurr().isEmpty() && loan.getInit_amount().isEmpty() && loan.getRemaining_amount().isEmpty() &&
						loan.getMonthly_payment().isEmpty() && loan.getStart().isEmpty() && loan.getMaturity().isEmpty() && loan.getInterest().isEmpty() &&
						loan.getLoan_account().isEmpty() && loan.getRemaining_payment().isEmpty() && loan.getLd_ref().isEmpty()) {
					// activity.finish() only asks the system to close the screen; the method still
					// returns here and continues to fill the rows below with the empty values.
					activity.finish();
					AppUtils.showToast(activity, getString(R.string.no_details_msg));
				}
				if (loan.getLoan_type().isEmpty()) {
					retailTypeRow.setVisibility(View.GONE);
				} else
					retailLoanTypeText.setText(loan.getLoan_type());
				if (loan.getCurr().isEmpty()) {
					currencyRow.setVisibility(View.GONE);
				} else
					retailCurrencyText.setText(loan.getCurr());
				if (loan.getInit_amount().isEmpty())
					initAmountRow.setVisibility(View.GONE);
				else
					retailInitAmountText.setText(AppUtils.formatNumber(loan.getInit_amount()));
				if (loan.getRemaining_amount().isEmpty())
					remainingAmountRow.setVisibility(View.GONE);
				else
					retailRemainingAmountText.setText("-"+AppUtils.formatNumber(loan.getRemaining_amount()));
				if (loan.getMonthly_payment().isEmpty())
					monthlyPaymentRow.setVisibility(View.GONE);
				else
					retailMonthlyPaymentText.setText(AppUtils.formatNumber(loan.getMonthly_payment()));
				if (loan.getStart().isEmpty())
					startDateRow.setVisibility(View.GONE);
				else
					startDateText.setText(loan.getStart());
				if (loan.getMaturity().isEmpty())
					maturityRow.setVisibility(View.GONE);
				else
					maturityDateText.setText(loan.getMaturity());
				try {
					// An empty interest string has no dot, so it reaches the else branch below and
					// hides interestRow there.
					if(loan.getInterest().contains(".")) {
						Double intrest = Double.parseDouble(loan.getInterest());
						DecimalFormat df1 = new DecimalFormat("##.##");
						String formattedStringIntrest = df1.format(intrest);
						if(formattedStringIntrest.contains(".00"))
							formattedStringIntrest.replace(".00", "");
						
						if(formattedStringIntrest.isEmpty())
							interestRow.setVisibility(View.GONE);
						else
							interestText.setText(formattedStringIntrest + " %");
					}
					else {
						if(loan.getInterest().isEmpty())
							interestRow.setVisibility(View.GONE);
						else
							interestText.setText(loan.getInterest() + " %");
					}
				}catch (Exception e) {
					HttpUtils.logError(e);
					// On a parse failure the empty check is repeated, so a blank interest still
					// hides the row and anything else shows raw with " %".
					if (loan.getInterest().isEmpty()) {
						interestRow.setVisibility(View.GONE);
					} else
						interestText.setText(loan.getInterest() + " %");
				}
				if (loan.getLoan_account().isEmpty())
					loanAccountRow.setVisibility(View.GONE);
				else
					loanAccountText.setText(loan.getLoan_account());
				if (loan.getRemaining_payment().isEmpty())
					remainingPaymentRow.setVisibility(View.GONE);
				else
					remainingPaymentText.setText(loan.getRemaining_payment());
				if (loan.getLd_ref().isEmpty())
					ldRefRow.setVisibility(View.GONE);
				else
					ldRefText.setText(loan.getLd_ref());
			} else {
				// Exception path: the same retail array is shown either in the generic details
				// panel or, when fromOriginalArrayLoans is false, in the retail panel that
				// initialize already made visible.
				detailsTitle.setText("Retail Loans Details");
				// The generic panel uses its own index map: 0 type, 1 the value for arPaymentText,
				// 2 initial amount, 3 remaining amount, 4 monthly payment, 7 interest, 8 maturity.
				// Amounts here are shown as received, without AppUtils.formatNumber.
				if(fromOriginalArrayLoans) {
					// initialize has just shown retailScroll, so every kind panel is hidden again
					// here and only detailsScroll stays visible.
					detailsScroll.setVisibility(View.VISIBLE);
					corporateScroll.setVisibility(View.GONE);
					lettersCreditScroll.setVisibility(View.GONE);
					lettersGuaranteeScroll.setVisibility(View.GONE);
					retailScroll.setVisibility(View.GONE);
					cardsScroll.setVisibility(View.GONE);
					if (data[0].isEmpty()) {
						cardRowThree.setVisibility(View.GONE);
					} else
						loanTypeText.setText(data[0]);
					if (data[2].isEmpty())
						cardRowFour.setVisibility(View.GONE);
					else
						initAmountText.setText(data[2]);
					if (data[3].isEmpty())
						cardRowFive.setVisibility(View.GONE);
					else
						remainingAmountText.setText(data[3]);
					if (data[4].isEmpty())
						cardRowTwo.setVisibility(View.GONE);
					else
						monthlyPaymentText.setText(data[4]);
					// Maturity comes from index 8 here rather than index 6, and an empty value
					// hides maturityRow, the same row the bean path hides.
					if (data[8].isEmpty())
						maturityRow.setVisibility(View.GONE);
					else
						maturityText.setText(data[8]);
					try {
						if(data[7].contains(".")) {
							Double intrest = Double.parseDouble(data[7]);
							DecimalFormat df1 = new DecimalFormat("##.##");
							String formattedStringIntrest = df1.format(intrest);
							if(formattedStringIntrest.contains(".00"))
								formattedStringIntrest.replace(".00", "");
							interestRateText.setText(formattedStringIntrest + " %");
						}
						else
							interestRateText.setText(data[7]+" %");
					}
					catch (Exception e) {
						HttpUtils.logError(e);
						interestRateText.setText(data[7]+" %");
					}
					// Any exception while reading index 1, for example from an array that is too
					// short, hides the row instead of stopping the screen.
					try {
						if(data[1].isEmpty())
							cardRowOne.setVisibility(View.GONE);
						else 
							arPaymentText.setText(data[1]);
					}catch (Exception e) {
						cardRowOne.setVisibility(View.GONE);
					}
				} else {
					// Same positional layout and formatting as the non-home array path at the top
					// of this method, with indices 0 to 10.
					if (data[0].isEmpty())
						retailTypeRow.setVisibility(View.GONE);
					else
						retailLoanTypeText.setText(data[0]);
					if (data[1].isEmpty())
						currencyRow.setVisibility(View.GONE);
					else
						retailCurrencyText.setText(data[1]);
					if (data[2].isEmpty())
						initAmountRow.setVisibility(View.GONE);
					else
						retailInitAmountText.setText(AppUtils.formatNumber(data[2]));
					if (data[3].isEmpty())
						remainingAmountRow.setVisibility(View.GONE);
					else
						retailRemainingAmountText.setText("-"+AppUtils.formatNumber(data[3]));
					if (data[4].isEmpty())
						monthlyPaymentRow.setVisibility(View.GONE);
					else
						retailMonthlyPaymentText.setText(AppUtils.formatNumber(data[4]));
					startDateText.setText(data[5]);
					maturityDateText.setText(data[6]);
					interestText.setText(data[7] + " %");
					try {
						if(data[7].contains(".")) {
							Double intrest = Double.parseDouble(data[7]);
							DecimalFormat df1 = new DecimalFormat("##.##");
							String formattedStringIntrest = df1.format(intrest);
							if(formattedStringIntrest.contains(".00"))
								formattedStringIntrest.replace(".00", "");
							interestText.setText(formattedStringIntrest + " %");
						}
						else
							interestText.setText(data[7]+" %");
					}catch (Exception e) {
						HttpUtils.logError(e);
						interestText.setText(data[7]+" %");
					}
					loanAccountText.setText(data[8]);
					if (data[9].isEmpty())
						remainingPaymentRow.setVisibility(View.GONE);
					else
						remainingPaymentText.setText(data[9]);
					ldRefText.setText(data[10]);
				}
				
			}
		}
	}

	/**
	 * Reads the extras into the shared fields, then either closes the screen or looks up every
	 * view and hands control to the setup method for type. The setup methods assume these lookups
	 * have already run.
	 */
	private void initialize() {
		type = getIntent().getExtras().getString("type");

		isHome = getIntent().getExtras().getBoolean("isHome");
		fromOriginalArrayLoans = getIntent().getExtras().getBoolean("fromOriginalArrayLoans");
		// Outside home the data always arrives as an array; from home, isException decides between
		// a serialized LoansBean and an array under the same "data" key.
		if (!isHome)
			data = getIntent().getExtras().getStringArray("data");
		else {
			isException = getIntent().getExtras().getBoolean("isException");
			if (!isException)
				loan = (LoansBean) getIntent().getExtras().getSerializable("data");
			else
				data = getIntent().getExtras().getStringArray("data");
		}

		// With neither an array nor a bean, the screen shows a toast and closes before any view lookups.
		if (data == null && loan == null) {
			AppUtils.showToast(activity, getString(R.string.no_details_msg));
			activity.finish();
		} else {
			headerBackground = (RelativeLayout) findViewById(R.id.header_layout);
			// The header and main backgrounds are drawable resource ids stored as strings in
			// UserPreferences and parsed back to int; a stored value that is not a number makes
			// Integer.parseInt throw NumberFormatException.
			headerBackground.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(
					UserPreferences.headerBackgroundKey)));
			headerLayout = (LinearLayout) findViewById(R.id.mainLayout);
			headerLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(
					UserPreferences.blurredBackgroundKey)));

			backButton = (LinearLayout) findViewById(R.id.back_button);
			backButton.setOnClickListener(this);

			// Every panel's views are looked up whichever type arrives, because the exception
			// paths switch to detailsScroll and the generic rows regardless of the panel chosen
			// below.
			corporateScroll = (ScrollView) findViewById(R.id.corporate_loans_layout);
			lettersCreditScroll = (ScrollView) findViewById(R.id.lc_layout);
			lettersGuaranteeScroll = (ScrollView) findViewById(R.id.lg_layout);
			retailScroll = (ScrollView) findViewById(R.id.retail_scroll);
			cardsScroll = (ScrollView) findViewById(R.id.cards_loans_scroll);
			detailsScroll = (ScrollView) findViewById(R.id.details_scroll);

			maturityRow = (LinearLayout) findViewById(R.id.maturity_row);
			issueDateRow = (LinearLayout) findViewById(R.id.issue_date_row);
			lgExtraRow = (LinearLayout) findViewById(R.id.lg_intrest_row);
			
			detailsTitle = (TextView) findViewById(R.id.details_title);
			arPaymentText = (TextView) findViewById(R.id.txt_ar_payment);
			monthlyPaymentText = (TextView) findViewById(R.id.txt_monthly_pay);
			loanTypeText = (TextView) findViewById(R.id.txt_loan_type);
			initAmountText = (TextView) findViewById(R.id.txt_initial_am);
			remainingAmountText = (TextView) findViewById(R.id.txt_remaining);
			maturityText = (TextView) findViewById(R.id.txt_matu);
			interestRateText = (TextView) findViewById(R.id.txt_interestrate);

			// CORPORATE LOANS
			corpTypeRow = (LinearLayout) findViewById(R.id.type_row);
			corpCurrencyRow = (LinearLayout) findViewById(R.id.currency_row);
			corpRemainingAmountRow = (LinearLayout) findViewById(R.id.remaining_amount_row);
			corpInitAmountRow = (LinearLayout) findViewById(R.id.initamount_row);
			corpRemainingPaymentRow = (LinearLayout) findViewById(R.id.remaining_payment_row);
			corpInterestRow = (LinearLayout) findViewById(R.id.interestrate_row);

			// L.C
			lcTypeRow = (LinearLayout) findViewById(R.id.lc_type_row);
			lcCurrencyRow = (LinearLayout) findViewById(R.id.lc_currency_row);
			lcAmountRow = (LinearLayout) findViewById(R.id.lc_amount_row);
			lcBankRow = (LinearLayout) findViewById(R.id.lc_bank_row);
			lcChargeRow = (LinearLayout) findViewById(R.id.lc_charge_row);

			// L.G
			lgTypeRow = (LinearLayout) findViewById(R.id.lg_type_row);
			lgCurrencyRow = (LinearLayout) findViewById(R.id.lg_currency_row);
			lgAmountRow = (LinearLayout) findViewById(R.id.lg_amount_row);
			lgRefRow = (LinearLayout) findViewById(R.id.lg_ref_row);
			lgDateRow = (LinearLayout) findViewById(R.id.lg_date_row);
			lgOtherRow = (LinearLayout) findViewById(R.id.lg_other_row);
			lgFieldRow = (LinearLayout) findViewById(R.id.lg_field_row);

			// CARDS LOANS
			cardRowOne = (LinearLayout) findViewById(R.id.card_row_one);
			cardRowTwo = (LinearLayout) findViewById(R.id.card_row_two);
			cardRowThree = (LinearLayout) findViewById(R.id.card_row_three);
			cardRowFour = (LinearLayout) findViewById(R.id.card_row_four);
			cardRowFive = (LinearLayout) findViewById(R.id.card_row_five);
			cardRowSix = (LinearLayout) findViewById(R.id.card_row_six);
			cardRowSeven = (LinearLayout) findViewById(R.id.card_row_seven);
			cardRowEight = (LinearLayout) findViewById(R.id.card_row_eight);
			cardRowNine = (LinearLayout) findViewById(R.id.card_row_nine);
			cardRowTen = (LinearLayout) findViewById(R.id.card_row_ten);
			cardRowEleven = (LinearLayout) findViewById(R.id.card_row_eleven);
			
			// RETAIL LOANS
			retailTypeRow = (LinearLayout) findViewById(R.id.retail_type_row);
			loanAccountRow = (LinearLayout) findViewById(R.id.loan_account_row);
			startDateRow = (LinearLayout) findViewById(R.id.retail_start_date_row);
			interestRow = (LinearLayout) findViewById(R.id.retail_interest_row);
			currencyRow = (LinearLayout) findViewById(R.id.retail_currency_row);
			initAmountRow = (LinearLayout) findViewById(R.id.retail_initamount_row);
			remainingAmountRow = (LinearLayout) findViewById(R.id.remaining_amount_retail_row);
			remainingPaymentRow = (LinearLayout) findViewById(R.id.remaining_payment_retail_row);
			monthlyPaymentRow = (LinearLayout) findViewById(R.id.retail_monthly_pay_row);
			ldRefRow = (LinearLayout) findViewById(R.id.retail_ld_row);

			detailsRow = (LinearLayout) findViewById(R.id.details_row);
			retailLoanTypeText = (TextView) findViewById(R.id.retail_type_text);
			retailCurrencyText = (TextView) findViewById(R.id.retail_currencytext);
			retailInitAmountText = (TextView) findViewById(R.id.retail_initamounttext);
			retailRemainingAmountText = (TextView) findViewById(R.id.retail_remaining_amounttext);
			retailMonthlyPaymentText = (TextView) findViewById(R.id.retail_monthly_payment_text);
			startDateText = (TextView) findViewById(R.id.retail_start_date_text);
			maturityDateText = (TextView) findViewById(R.id.retail_maturity_date_text);
			interestText = (TextView) findViewById(R.id.retail_interest);
			loanAccountText = (TextView) findViewById(R.id.l_account_text);
			remainingPaymentText = (TextView) findViewById(R.id.retail_remaining_payment_text);
			ldRefText = (TextView) findViewById(R.id.lf_ref_text);

			// CORPORATE
			corpTypeText = (TextView) findViewById(R.id.corp_typetext);
			corpCurrencyText = (TextView) findViewById(R.id.corp_currencytext);
			corpInitAmountText = (TextView) findViewById(R.id.corp_initamounttext);
			corpRemainingPaymentText = (TextView) findViewById(R.id.corp_remaining_payment_text);
			corpRemainingAmountText = (TextView) findViewById(R.id.corp_remaining_amounttext);
			corpInterestText = (TextView) findViewById(R.id.corp_interest);

			// CARDS
			cardTextOne = (TextView) findViewById(R.id.card_text_one);
			cardTextTwo = (TextView) findViewById(R.id.card_text_two);
			cardTextThree = (TextView) findViewById(R.id.card_text_three);
			cardTextFour = (TextView) findViewById(R.id.card_text_four);
			cardTextFive = (TextView) findViewById(R.id.card_text_five);

			// L.C
			lcTitle = (TextView) findViewById(R.id.lc_title);
			lcTitle.setText("Letters of Credit Details");
			lcTypeText = (TextView) findViewById(R.id.lc_type_text);
			lcCurrencyText = (TextView) findViewById(R.id.lc_currency_text);
			lcAmountText = (TextView) findViewById(R.id.lc_amount_text);
			lcBankText = (TextView) findViewById(R.id.lc_bank_text);
			lcChargeText = (TextView) findViewById(R.id.lc_charge_text);
			issueDateText = (TextView) findViewById(R.id.issue_date_text);
			lgFieldText = (TextView) findViewById(R.id.lg_field_text);

			// L.G
			lgTypeText = (TextView) findViewById(R.id.lg_type_text);
			lgCurrencyText = (TextView) findViewById(R.id.lg_currency_text);
			lgAmountText = (TextView) findViewById(R.id.lg_amount_text);
			lgRefText = (TextView) findViewById(R.id.lg_ref_text);
			lgDateText = (TextView) findViewById(R.id.lg_date_text);
			lgExtraText = (TextView) findViewById(R.id.lg_extra_text);
			lgOtherText = (TextView) findViewById(R.id.lg_other_text);
			lgFieldText = (TextView) findViewById(R.id.lg_field_text);


			// Each branch hides the other four kind panels and leaves detailsScroll as the layout
			// declares it; a setup method may then change visibility again.
			if (type.equals("corporate_loans")) {
				corporateScroll.setVisibility(View.VISIBLE);
				lettersCreditScroll.setVisibility(View.GONE);
				lettersGuaranteeScroll.setVisibility(View.GONE);
				retailScroll.setVisibility(View.GONE);
				cardsScroll.setVisibility(View.GONE);
				setupCorporateLoans();
			} else if (type.equals("retail_loans")) {
				corporateScroll.setVisibility(View.GONE);
				lettersCreditScroll.setVisibility(View.GONE);
				lettersGuaranteeScroll.setVisibility(View.GONE);
				retailScroll.setVisibility(View.VISIBLE);
				cardsScroll.setVisibility(View.GONE);
				setupRetailLoans();
			} else if (type.equals("letters_credit")) {
				corporateScroll.setVisibility(View.GONE);
				lettersCreditScroll.setVisibility(View.VISIBLE);
				lettersGuaranteeScroll.setVisibility(View.GONE);
				retailScroll.setVisibility(View.GONE);
				cardsScroll.setVisibility(View.GONE);
				setupLettersOfCredit();
			} else if (type.equals("letters_guar")) {
				corporateScroll.setVisibility(View.GONE);
				lettersCreditScroll.setVisibility(View.GONE);
				lettersGuaranteeScroll.setVisibility(View.VISIBLE);
				retailScroll.setVisibility(View.GONE);
				cardsScroll.setVisibility(View.GONE);
				setupLettersOfGuarantee();
			} else if (type.equals("cards_loans")) {
				corporateScroll.setVisibility(View.GONE);
				lettersCreditScroll.setVisibility(View.GONE);
				lettersGuaranteeScroll.setVisibility(View.GONE);
				retailScroll.setVisibility(View.GONE);
				cardsScroll.setVisibility(View.VISIBLE);
				setupCardsLoans();
			}
		}
	}

	/**
	 * Fills the corporate panel. The non-home array uses indices 0 to 5, with 3 as remaining
	 * payment and 4 as remaining amount, the reverse of the retail order. Interest is shown
	 * without a " %" suffix on both the array and bean paths.
	 */
	private void setupCorporateLoans() {
		corporateTitle = (TextView) findViewById(R.id.corporate_title);
		corporateTitle.setText("Corporate Loans");
		if (!isHome) {
			if (data[0].isEmpty())
				corpTypeRow.setVisibility(View.GONE);
			else
				corpTypeText.setText(data[0]);
			if (data[1].isEmpty())
				corpCurrencyRow.setVisibility(View.GONE);
			else
				corpCurrencyText.setText(data[1]);
			if (data[2].isEmpty())
				corpInitAmountRow.setVisibility(View.GONE);
			else
				corpInitAmountText.setText(AppUtils.formatNumber(data[2]));
			if (data[3].isEmpty())
				corpRemainingPaymentRow.setVisibility(View.GONE);
			else
				corpRemainingPaymentText.setText(data[3]);
			if (data[4].isEmpty())
				corpRemainingAmountRow.setVisibility(View.GONE);
			else
				corpRemainingAmountText.setText("-" + AppUtils.formatNumber(data[4]));
			// Index 5 is set without an empty check, so the interest row always stays visible on
			// this path.
			corpInterestText.setText(data[5]);
		} else {
			if(!isException) {
				if (loan.getLoan_type().isEmpty())
					corpTypeRow.setVisibility(View.GONE);
				else
					corpTypeText.setText(loan.getLoan_type());
				if (loan.getCurr().isEmpty())
					corpCurrencyRow.setVisibility(View.GONE);
				else
					corpCurrencyText.setText(loan.getCurr());
				if (loan.getInit_amount().isEmpty())
					corpInitAmountRow.setVisibility(View.GONE);
				else
					corpInitAmountText.setText(AppUtils.formatNumber(loan.getInit_amount()));
				if (loan.getRemaining_payment().isEmpty())
					corpRemainingPaymentRow.setVisibility(View.GONE);
				else
					corpRemainingPaymentText.setText(loan.getRemaining_payment());
				if (loan.getRemaining_amount().isEmpty())
					corpRemainingAmountRow.setVisibility(View.GONE);
				else
					corpRemainingAmountText.setText("-"+AppUtils.formatNumber(loan.getRemaining_amount()));
				// On the bean path the interest is shown raw, without the two-decimal formatting
				// the retail panel applies.
				if (loan.getInterest().isEmpty())
					corpInterestRow.setVisibility(View.GONE);
				else
					corpInterestText.setText(loan.getInterest());
			} else {
				// Exception path: switches to the generic details panel and uses the same index
				// map as the retail generic path (0 type, 1 arPaymentText, 2, 3, 4 amounts, 7
				// interest, 8 maturity), with amounts shown as received.
				detailsTitle.setText("Corporate Loans Details");
				detailsScroll.setVisibility(View.VISIBLE);
				corporateScroll.setVisibility(View.GONE);
				if (data[0].isEmpty()) {
					cardRowThree.setVisibility(View.GONE);
				} else
					loanTypeText.setText(data[0]);
				if (data[2].isEmpty())
					cardRowFour.setVisibility(View.GONE);
				else
					initAmountText.setText(data[2]);
				if (data[3].isEmpty())
					cardRowFive.setVisibility(View.GONE);
				else
					remainingAmountText.setText(data[3]);
				if (data[4].isEmpty())
					cardRowTwo.setVisibility(View.GONE);
				else
					monthlyPaymentText.setText(data[4]);
				// Index 8 is read inside a try, so an array shorter than nine entries only logs
				// the error and leaves the maturity row as the layout sets it.
				try {
					if (data[8].isEmpty())
						maturityRow.setVisibility(View.GONE);
					else
						maturityText.setText(data[8]);
				}catch (Exception e) {
					HttpUtils.logError(e);
				}
				
				try {
					if(data[7].contains(".")) {
						Double intrest = Double.parseDouble(data[7]);
						DecimalFormat df1 = new DecimalFormat("##.##");
						String formattedStringIntrest = df1.format(intrest);
						if(formattedStringIntrest.contains(".00"))
							formattedStringIntrest.replace(".00", "");
						interestRateText.setText(formattedStringIntrest + " %");
					}
					else
						interestRateText.setText(data[7]+" %");
				}
				catch (Exception e) {
					HttpUtils.logError(e);
					// The fallback reads data[7] again, which throws again if the array is too
					// short, so it needs its own try; in that case the interest text keeps the
					// layout's value.
					try {
						interestRateText.setText(data[7]+" %");
					}
					catch (Exception e1) {
						HttpUtils.logError(e1);
					}
				}
				try {
					if(data[1].isEmpty())
						cardRowOne.setVisibility(View.GONE);
					else 
						arPaymentText.setText(data[1]);
				}catch (Exception e) {
					cardRowOne.setVisibility(View.GONE);
				}
			}
		}

	}

	/**
	 * Fills the cards panel from the first five array entries, each mapped in order to
	 * cardRowSeven through cardRowEleven and cardTextOne through cardTextFive; it never reads the
	 * loan bean.
	 */
	private void setupCardsLoans() {
		cardTitle = (TextView) findViewById(R.id.card_title);
		cardTitle.setText("Retail Loans Details");
		if (data[0].isEmpty())
			cardRowSeven.setVisibility(View.GONE);
		else
			cardTextOne.setText(data[0]);
		if (data[1].isEmpty())
			cardRowEight.setVisibility(View.GONE);
		else
			cardTextTwo.setText(data[1]);
		if (data[2].isEmpty())
			cardRowNine.setVisibility(View.GONE);
		else
			cardTextThree.setText(data[2]);
		if (data[3].isEmpty())
			cardRowTen.setVisibility(View.GONE);
		else
			cardTextFour.setText(data[3]);
		if (data[4].isEmpty())
			cardRowEleven.setVisibility(View.GONE);
		else
			cardTextFive.setText(data[4]);
	}

	/**
	 * Fills the letters-of-credit panel from array indices 0 to 5; the panel title was already set
	 * in initialize. Only index 4 goes through AppUtils.formatNumber and index 5 through
	 * AppUtils.formatCompactDate; the others show as received.
	 */
	private void setupLettersOfCredit() {
		if (data[0].isEmpty())
			lcCurrencyRow.setVisibility(View.GONE);
		else
			lcTypeText.setText(data[0]);
		if (data[1].isEmpty())
			lcTypeRow.setVisibility(View.GONE);
		else
			lcCurrencyText.setText(data[1]);
		if (data[2].isEmpty())
			lcAmountRow.setVisibility(View.GONE);
		else
			lcAmountText.setText(data[2]);
		if (data[3].isEmpty())
			lcBankRow.setVisibility(View.GONE);
		else
			lcBankText.setText(data[3]);
		if (data[4].isEmpty())
			lcChargeRow.setVisibility(View.GONE);
		else
			lcChargeText.setText(AppUtils.formatNumber(data[4]));
		// An empty issue date hides the row; otherwise a formatting failure is logged and the date
		// text keeps whatever the layout set.
		if (data[5].isEmpty())
			issueDateRow.setVisibility(View.GONE);
		else
			try {
				issueDateText.setText(AppUtils.formatCompactDate(data[5]));
			}catch (Exception e) {
				HttpUtils.logError(e);
			}
	}

	/**
	 * Fills the guarantee panel: indices 0 to 4 hide their rows when empty, while 5 to 7 are
	 * always set, so the array needs at least eight entries.
	 */
	private void setupLettersOfGuarantee() {
		guaranteeTitle = (TextView) findViewById(R.id.lg_title);
		guaranteeTitle.setText("Letter of Guarantees Details");
		if (data[0].isEmpty())
			lgTypeRow.setVisibility(View.GONE);
		else
			lgTypeText.setText(data[0]);
		if (data[1].isEmpty())
			lgCurrencyRow.setVisibility(View.GONE);
		else
			lgCurrencyText.setText(data[1]);
		if (data[2].isEmpty())
			lgAmountRow.setVisibility(View.GONE);
		else
			lgAmountText.setText(data[2]);
		if (data[3].isEmpty())
			lgRefRow.setVisibility(View.GONE);
		else
			lgRefText.setText(data[3]);
		if (data[4].isEmpty())
			lgDateRow.setVisibility(View.GONE);
		else
			lgDateText.setText(data[4]);
		// These three values have no empty check, so their rows stay visible with blank text when
		// the value is empty.
		lgExtraText.setText(data[5]);
		lgOtherText.setText(data[6]);
		lgFieldText.setText(data[7]);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled; it closes this screen and returns to the previous one.
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * setContentView must run before initialize, because findViewById returns null until the
	 * layout has been set and every view lookup in initialize depends on it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loans_details);
		initialize();
	}

}
