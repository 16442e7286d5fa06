/*
 * Reads the donation details from the launching intent's extras, shows them read-only and, on
 * confirm, passes them unchanged to DonationSubmitTask; back only closes the screen. The fields
 * are filled once in onCreate and only read afterwards by onClick, so the values on screen are the
 * values sent.
 */
package com.quanelix.application.ebanking_activities.transfers.donations;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.beans.TabValues;
import com.quanelix.application.ebanking_asyncs.transfers.donation.DonationSubmitTask;
import com.quanelix.application.utils.GlobalLogoutActivity;

/**
 * Confirmation screen of a donation: shows what the donation pages (or TransferDonationActivity)
 * chose, and on confirm sends the FUNDS.TRANSFER,BLF.AI.DONATION request. DonationSubmitTask
 * itself shows the receipt or the error and finishes this screen with result 10.
 */
public class TransferDonationConfirmationActivity extends GlobalLogoutActivity implements View.OnClickListener {
	/**
	 * Passed as the task's Activity; it is this screen, which the task finishes itself.
	 */
	Activity activity = this;
	TextView associationText, fromAccountText, toAccountText, amountText, donorNameText, donorPhoneText, confirmButton, titleText;
	LinearLayout backLayout;
	/**
	 * These initial values are overwritten in onCreate, where getString's "" default already
	 * covers a missing extra, so no field ends up null.
	 */
	String fromAccount = "", toAccount = "", amount = "", currency = "", transactionId = "",
			donorsName = "", donorsPhone = "", associationName = "";
	TabValues infoMessageBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_donation_confirmation);

		// getExtras returns null when the intent carries no extras, and the calls below would then
		// throw, so the launching screen must always put these keys.
		Bundle extras = getIntent().getExtras();
		fromAccount = extras.getString("fromDebit", "");
		toAccount = extras.getString("toCredit", "");
		amount = extras.getString("amountStr", "");
		currency = extras.getString("debitCurr", "");
		transactionId = extras.getString("transactionId", "");
		donorsName = extras.getString("donorsName", "");
		donorsPhone = extras.getString("donorsPhone", "");
		associationName = extras.getString("associationName", "");
		// Stays null when the extra is absent and is then handed to the task as null.
		infoMessageBean = (TabValues) extras.getSerializable("infoMessageBean");

		titleText = (TextView) findViewById(R.id.titleText);
		titleText.setText("Confirm Donation");
		associationText = (TextView) findViewById(R.id.association_text);
		fromAccountText = (TextView) findViewById(R.id.from_account_text);
		toAccountText = (TextView) findViewById(R.id.to_account_text);
		amountText = (TextView) findViewById(R.id.amount_text);
		donorNameText = (TextView) findViewById(R.id.donor_name_text);
		donorPhoneText = (TextView) findViewById(R.id.donor_phone_text);
		confirmButton = (TextView) findViewById(R.id.confirm_button);
		backLayout = (LinearLayout) findViewById(R.id.backLayout);

		associationText.setText(associationName);
		fromAccountText.setText(fromAccount);
		toAccountText.setText(toAccount);
		// Currency and amount are joined with one space, e.g. "XYZ 250.00"; an empty currency
		// leaves a leading space.
		amountText.setText(currency + " " + amount);
		donorNameText.setText(donorsName);
		donorPhoneText.setText(donorsPhone);

		confirmButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Only the back layout and the confirm button are registered, so other ids never reach
		// this switch.
		switch (view.getId()) {
			case R.id.backLayout:
				// Closes without sending and without setting a result.
				finish();
				break;
			case R.id.confirm_button:
				// The task takes the credit account first, then the debit account, then the
				// transaction id in its "creditAccount" place, and the donor's name and phone in its
				// purpose and category places (see its field order and the receipt it opens).
				new DonationSubmitTask(activity, toAccount, fromAccount, currency, amount, transactionId,
						donorsName, donorsPhone, "", infoMessageBean,
						new DonationSubmitTask.DonationCallback() {
							// Left empty because the task shows the outcome and closes this screen
							// itself, so there is nothing left to update here.
							@Override
							public void onResponse(Object response) {
							}

							@Override
							public void onOverride(Object response, Object overrides, Object messageResponse) {
							}
						}).execute();
				break;
		}
	}
}
