/*
 * Shows a read-only summary of a wedding gift transfer built from the launching intent's extras,
 * and sends it when the user drags a seek bar to its end. initViews reads the extras, fills the
 * summary views, adds one row per gift field and creates a single TransferLoadTask from the same
 * extras bundle. onProgressChanged and onStopTrackingTouch then act as a slide-to-send control
 * that starts that task. Back and cancel just finish the activity.
 */
package com.quanelix.application.ebanking_activities.transfers;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.beans.WeddingBean;
import com.quanelix.application.ebanking_asyncs.transfers.TransferLoadTask;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;

import java.util.ArrayList;

public class TransferWeddingGiftConfirmationActivity extends GlobalLogoutActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	Activity activity = this;
	RelativeLayout cancelLayout;
	LinearLayout backLayout;
	TextView titleView;
	SeekBar sendSeekBar;
	TextView sendButtonText;
	String userName,tabValue3,tabValue4,tabValue1,tabValue2,tabValue9,mobileNumber;
	String weddingSide, weddingSideName, selectedCurrency,amountStr, firstAmountCurrency, secondAmountCurrency, counterValueCurrency;
	Bundle extras;
	RelativeLayout headerLayout;
	/**
	 * Created once at the end of initViews with the full extras bundle, so the task gets the same
	 * data the screen shows; the seek bar handlers only start it.
	 */
	TransferLoadTask sendTask;
	TextView userNameView,amountView,weddingSideNameView,tabValue1View,tabValue2View,mobileNumberView;
	LinearLayout giftContainer;
	ArrayList<String> giftFields;
	private WeddingBean weddingBean;
	TextView firstAmountView,secondAmountView;
	LinearLayout firstAmountRow,secondAmountRow;
	
	
	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.backLayout);
		backLayout.setOnClickListener(this);
		cancelLayout = (RelativeLayout) findViewById(R.id.cancelLayout);
		headerLayout = (RelativeLayout) findViewById(R.id.rootLayout);
		// The preference holds a drawable resource id stored as text; it is parsed back to an int
		// for setBackgroundResource.
		headerLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.blurredBackgroundKey)));
		cancelLayout.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.titleView);
		titleView.setText("Confirm Transfer");
		
		extras = getIntent().getExtras();
		userNameView = (TextView) findViewById(R.id.userNameView);
		amountView = (TextView) findViewById(R.id.amountView);
		tabValue1View = (TextView) findViewById(R.id.tabValue1);
		tabValue2View = (TextView) findViewById(R.id.tabValue2);
		firstAmountRow=(LinearLayout)findViewById(R.id.firstAmountRow);
		secondAmountRow=(LinearLayout)findViewById(R.id.secondAmountRow);
		firstAmountView=(TextView) findViewById(R.id.firstAmountView);
		secondAmountView=(TextView) findViewById(R.id.secondAmountView);
		weddingSideNameView = (TextView) findViewById(R.id.weddingSideNameView);
		mobileNumberView = (TextView) findViewById(R.id.mobileNumberView);
		giftContainer = (LinearLayout) findViewById(R.id.giftContainer);
		sendButtonText = (TextView) findViewById(R.id.sendButtonText);
		sendSeekBar = (SeekBar) findViewById(R.id.sendSeekBar);
		sendSeekBar.setOnSeekBarChangeListener(this);
		// Progress 5 is the slider's resting position; the handlers below clamp to it and snap
		// back to it.
		sendSeekBar.setProgress(5);
		sendButtonText.setText("Send Money");
		userName = extras.getString("user");
		tabValue1 = extras.getString("tabv1");
		tabValue2 = extras.getString("tabv2");
		tabValue3 = extras.getString("tabv3");
		tabValue4 = extras.getString("tabv4");
		tabValue9 = extras.getString("tabv9");
		weddingBean = (WeddingBean) extras.getSerializable("weddingBean");
		mobileNumber = extras.getString("mobileNumberStr");
		weddingSide = extras.getString("weddingSide");
		weddingSideName = extras.getString("weddingSideName");
		selectedCurrency = extras.getString("selectedCurr");
		amountStr = extras.getString("amountStr");
		counterValueCurrency = extras.getString("counterValueCurr");
		giftFields = (ArrayList<String>) extras.getSerializable("fieldsStr");
		
		
		firstAmountCurrency = weddingBean.getFirstAmountCurrency();
		secondAmountCurrency = weddingBean.getSecondAmountCurrency();
		// Overwrites the tabv2 extra read above, so the second tab line always shows the bean's
		// value.
		tabValue2 = weddingBean.getTabValue2();
		
		userNameView.setText(userName);
		SpannableStringBuilder builderString = new SpannableStringBuilder();
		// Strips ".00" before formatting, e.g. amountStr "1500.00" becomes "1500", which is then
		// formatted for selectedCurrency.
		SpannableString amountSpan = new SpannableString(
				AppUtils.formatMoney(amountStr.replace(".00", ""), selectedCurrency));
		SpannableString debitCurrString =new SpannableString(selectedCurrency);
		// The currency code is drawn at 70% size and placed before the formatted amount, separated
		// by a space.
		debitCurrString.setSpan(new RelativeSizeSpan(0.70f), 0, selectedCurrency.length(), 0);
		builderString.append(debitCurrString);
		builderString.append(" ");
		builderString.append(amountSpan);
		amountView.setText(builderString);
		mobileNumberView.setText(mobileNumber);
		weddingSideNameView.setText(weddingSideName);
		tabValue1View.setText(tabValue1);
		tabValue2View.setText(tabValue2);
		// The two converted-amount rows appear only when the bean supplies both values; if either
		// is empty, both rows are hidden.
		if(!firstAmountCurrency.equals("") && !secondAmountCurrency.equals("")) {
			try {
				firstAmountView.setText(AppUtils.formatAmountForCurrency(
						firstAmountCurrency, true, ""));
			} catch (Exception e) {
				// If formatting throws, the raw bean string is shown instead, so the row is not
				// left blank.
				HttpUtils.logError(e);
				firstAmountView.setText(firstAmountCurrency);
			}
			try {
				secondAmountView.setText(AppUtils
						.formatAmountForCurrency(secondAmountCurrency, false,
								counterValueCurrency));
			} catch (Exception e) {
				HttpUtils.logError(e);
				secondAmountView.setText(secondAmountCurrency);
			}
		}else {
			firstAmountRow.setVisibility(View.GONE);
			secondAmountRow.setVisibility(View.GONE);
		}
		/** fields */
		{
			// A null list adds nothing; otherwise each entry becomes one inflated row whose label
			// is the entry and whose value is the fixed text "Gift From Client".
			if (giftFields != null) {
				for (int i = 0; i < giftFields.size(); i++) {
					LayoutInflater inflater = activity.getLayoutInflater();
					TableRow tabRow = new TableRow(activity);
					inflater.inflate(R.layout.wiget_order_summary_row, tabRow);

					TextView fvalue = (TextView) tabRow
							.findViewById(R.id.value);

					TextView fname = (TextView) tabRow.findViewById(R.id.name);
					fname.setText(giftFields.get(i));
					fvalue.setText("Gift From Client");

					giftContainer.addView(tabRow);
				}

			}
		}
		sendTask = new TransferLoadTask(activity, extras);
	}
	
	@Override
	public void onClick(View view) {
		// Back and cancel both close the screen without sending.
		switch (view.getId()) {
		case R.id.backLayout:
			finish();
			break;	
		case R.id.cancelLayout:
			finish();
			break;
	}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, which looks up its views in it.
		setContentView(R.layout.transfer_wedding_gift_confirmation);
		initViews();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		
		// Reaching the maximum means the user slid all the way. The thumb is parked at 70 and the
		// task is started only if it is neither running nor finished, because an AsyncTask
		// instance can be executed only once. The thumb is then reset to 5.
		if (progress == seekBar.getMax()) {
			seekBar.setProgress(70);
			if (!sendTask.getRunning()
					&& sendTask.getStatus() != AsyncTask.Status.FINISHED) {
				sendTask.execute();
			}
			seekBar.setProgress(5);
		} else if (progress < 5) {
			// Values below 5 are pushed back up, keeping the thumb from going under its resting
			// position.
			seekBar.setProgress(5);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekbar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekbar) {
		// Releasing the thumb before 70 snaps it back to rest, so a partial drag never sends.
		if (seekbar.getProgress() < 70) {
			seekbar.setProgress(5);
		}
	}
}
