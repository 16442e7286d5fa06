/*
 * Shows a confirmation screen for a tax settlement and submits the payment when the user slides
 * the seek bar to its end. onCreate reads the transfer key and a TabValues bean from the launching
 * intent. bindViews then fills the text views from the bean and wires the seek bar. The seek bar
 * callbacks call submitSettlement, which starts a TaxPaymentTask and shows a dialog on success.
 * bindViews must run before any submit, because it sets the activity field that the task and the
 * dialog use.
 */
package com.quanelix.application.ebanking_activities.transfers.settletaxes;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.beans.TabValues;
import com.quanelix.application.ebanking_asyncs.TaxPaymentTask;
import com.quanelix.application.fragments.InfoDetailDialog;
import com.quanelix.application.utils.GlobalLogoutActivity;

public class TransferSettleTaxesConfirmationActvity extends GlobalLogoutActivity implements
		SeekBar.OnSeekBarChangeListener {

	TextView accountView;
	TextView amountView;
	TextView nameView;
	TextView noteView;
	TextView detailView;
	TextView referenceView;
	TextView statusView;
	TextView dateView;

	SeekBar seekBar;

	TaxPaymentTask settleTask;
	Activity activity;

	TabValues infoBean;
	String transferKey = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_transferotherbank_confirmation);
		// The intent must carry infoMessageBean, since bindViews reads it right away.
		transferKey = getIntent().getStringExtra("transferKey");
		infoBean = (TabValues) getIntent()
				.getSerializableExtra("infoMessageBean");

		bindViews();
	}

	// Sliding the bar to its end submits the payment.
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// A new submit starts only when no task has run yet or the last one is FINISHED, so
		// holding the bar at its end while a request is pending does not start a second task.
		if (progress == seekBar.getMax() && (settleTask == null
				|| settleTask.getStatus() == AsyncTask.Status.FINISHED)) {
			seekBar.setProgress(70);
			submitSettlement();
			seekBar.setProgress(5);
		} else if (progress < 5) {
			seekBar.setProgress(5);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Releasing the thumb below 70 snaps it back to 5; a release at 70 or more leaves it where
		// it is.
		if (seekBar.getProgress() < 70) {
			seekBar.setProgress(5);
		}
	}

	public void submitSettlement() {

		// The transfer key and the bean's six values go to the task in this fixed order, followed
		// by an empty string.
		settleTask = new TaxPaymentTask(activity, transferKey,
				infoBean.getTabValueLowerL(), infoBean.getTabValueH(),
				infoBean.getTabValue1Dot3(), infoBean.getTabValue5(),
				infoBean.getTabValue10(), infoBean.getTabValueN(), "",
				new TaxPaymentTask.TaxPaymentCallback() {
					@Override
					public void onSuccess(Object result1, Object result2) {
						InfoDetailDialog.newInstance(
								"Your transaction has been processed",
								TransferSettleTaxesConfirmationActvity.this.infoBean).show(
								activity.getFragmentManager(), "SucessDialog_Fragment");
					}

					@Override
					public void onError(Object result1, Object result2) {
					}
				});

		settleTask.execute(new Void[0]);
	}

	public void bindViews() {
		activity = this;

		amountView = (TextView) findViewById(R.id.amount_view);
		accountView = (TextView) findViewById(R.id.account_view);
		nameView = (TextView) findViewById(R.id.name_view);
		noteView = (TextView) findViewById(R.id.note_view);
		detailView = (TextView) findViewById(R.id.detail_view);

		referenceView = (TextView) findViewById(R.id.reference_view);
		dateView = (TextView) findViewById(R.id.date_view);
		statusView = (TextView) findViewById(R.id.status_view);

		seekBar = (SeekBar) findViewById(R.id.seekbar);
		seekBar.setOnSeekBarChangeListener(this);
		seekBar.setProgress(5);

		accountView.setText(infoBean.getTabValueH());
		nameView.setText(infoBean.getTabValue1Dot3());
		noteView.setText("");
		detailView.setText(infoBean.getTabValue5());
		referenceView.setText("");
		dateView.setText(infoBean.getTabValueN());
		// Example: if getTabValue10 returns "250" and getTabValueLowerL returns "ABC", the amount
		// view reads "250 ABC".
		amountView.setText(infoBean.getTabValue10() + " "
				+ infoBean.getTabValueLowerL());
	}
}
