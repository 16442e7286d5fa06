/*
 * Asks the server to build a tuition fee funds transfer for a given amount, then sets up the
 * screen's pay button to open the confirmation screen. The constructor fixes the inputs and the
 * user name. onPreExecute shows a progress dialog when the network is up. doInBackground posts a
 * form of paired names and values with the stored token and parses the one XML reply twice, into
 * responseBean and ofsResult. onPostExecute runs on the UI thread and reads both fields to show an
 * error toast, or to reveal the pay button and prepare the intent.
 */
package com.quanelix.application.ebanking_asyncs.transfers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.Translations;
import com.quanelix.application.ebanking_activities.transfers.TransferTuitionFeesConfirmationActivity;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
import com.quanelix.application.handlers.CompanyConfigHandler;
import com.quanelix.application.handlers.SettingsXmlHandler;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class TuitionFeesInquiryTask extends BaseAsyncTask implements
		View.OnClickListener {

	// Class members
	Activity activity;
	/**
	 * inputBean is the transfer record the caller already holds and supplies most request fields.
	 * responseBean is filled from the reply by CompanyConfigHandler and stays null if the request
	 * or parsing fails.
	 */
	com.quanelix.application.beans.TabValues inputBean, responseBean;
	/**
	 * userName holds the login user name and is sent in the "user" slot of the request.
	 */
	String amountInput, userName;;
	/**
	 * schoolBean only supplies the SchoolId and SchoolName extras for the confirmation screen and
	 * is not sent in the request.
	 */
	com.quanelix.application.beans.TabValues schoolBean;
	/**
	 * ofsResult is the SettingsXmlHandler reading of the same reply and carries the error function
	 * and message that onPostExecute shows.
	 */
	Translations ofsResult;
	/**
	 * studentId is not sent to the server; it is passed through to the confirmation screen as the
	 * StudentId extra.
	 */
	String studentId;

	/**
	 * Set only when onPreExecute finds a network; otherwise it stays null.
	 */
	ACProgressFlower progressDialog;

	/**
	 * The source of userName is chosen once, here, from the SMS preference. A later change of
	 * login mode does not affect a task that has already been built.
	 */
	public TuitionFeesInquiryTask(Activity activity,
			com.quanelix.application.beans.TabValues tabValues, String amount,
			com.quanelix.application.beans.TabValues schoolValues, String studentId) {
		this.activity = activity;
		inputBean = tabValues;
		schoolBean = schoolValues;
		amountInput = amount;
		this.studentId = studentId;

		if (UserPreferences.getInstance(activity).isSms()) {
			userName = LoginTask2.getUserName();
		} else {
			userName = LoginTask3.getLastUsername();
		}
	}

	/**
	 * Returns null; the outcome travels through responseBean and ofsResult instead. Any exception,
	 * from building the form to parsing, is logged and leaves those fields unset, which is null on
	 * a fresh task.
	 */
	protected String doInBackground(Void... args) {
		try {
			
			// Names pair with dataStrings by index, so both arrays must keep the same order and
			// length. The loop runs over this array's length, so a shorter dataStrings would throw
			// into the catch.
			String[] urlNameStrings = { "method", "command", "requestType",
					"ofsOperation", "ofsFunction", "routineArgs", "version",
					"application", "product", "changedFields", "screenMode",
					"companyId", "user", "transactionId",
					"fieldName:REASON.ISSUE", "fieldName:AT.UNIQUE.ID",
					"fieldName:DEBIT.ACCT.NO", "fieldName:DEBIT.CURRENCY",
					"fieldName:DEBIT.AMOUNT", "fieldName:DEBIT.VALUE.DATE",
					"fieldName:CREDIT.ACCT.NO", "fieldName:CREDIT.CURRENCY",
					"fieldName:CARD.NO", "fieldName:CREDIT.AMOUNT",
					"fieldName:LOCAL.EXCH.RATE", "fieldName:LOCAL.CVAMOUNT",
					"fieldName:CREDIT.VALUE.DATE", "fieldName:NARRATIVE.1:1",
					"fieldName:ORDERING.CUST:1", "fieldName:TREASURY.RATE",
					"fieldName:COMMISSION.CODE", "fieldName:COMMISSION.TYPE:1",
					"fieldName:COMMISSION.AMT:1", "fieldName:AMOUNT.DEBITED",
					"fieldName:AMOUNT.CREDITED", "fieldName:VERSION.AUTH" };

			// An OFS BUILD request on FUNDS.TRANSFER that names CREDIT.AMOUNT as the changed field
			// and fills it with amountInput. userName has no label comment but sits in the user
			// slot right after companyId. Empty strings send blank fields rather than leaving the
			// names out.
			String[] dataStrings = { 
					//method
					"post", 
					//command
					"globusCommand",
					//requestType
					"OFS.APPLICATION", 
					//ofsOperation
					"BUILD",
					//ofsFunction
					"I",
					//routineArgs
					"HOT_fieldName:CREDIT.AMOUNT" + "",
					//version
					"," + "BLF.AI.TUITION.PACC",
					//application
					"FUNDS.TRANSFER", 
					//product
					"FT",
					//changedFields
					"fieldName:CREDIT.AMOUNT",
					//screenMode
					"I", 
					//companyId
					inputBean
							.getTabValueLowerY(), 
							userName,
							//transactionId
							inputBean.getTabValueA(),
							//fieldName:REASON.ISSUE
							inputBean.getTabValue1(),
							//fieldName:AT.UNIQUE.ID
							inputBean.getTabValue2(),
							//fieldName:DEBIT.ACCT.NO
							inputBean.getTabValueF(),
							//fieldName:DEBIT.CURRENCY
							"",
							//fieldName:DEBIT.AMOUNT
							"",
							//fieldName:DEBIT.VALUE.DATE
							"",
							//fieldName:CREDIT.ACCT.NO
							inputBean.getTabValueI(),
							//fieldName:CREDIT.CURRENCY
							inputBean.getTabValueLowerJ(),
							//fieldName:CARD.NO
							inputBean.getTabValueLowerL(),
							//fieldName:CREDIT.AMOUNT
							amountInput ,
							//fieldName:LOCAL.EXCH.RATE
							inputBean.getTabValueK(),
							//fieldName:LOCAL.CVAMOUNT
							inputBean.getTabValueL(),
							//fieldName:CREDIT.VALUE.DATE
							"",
							//fieldName:NARRATIVE.1:1
							inputBean.getTabValueO(),
							//fieldName:ORDERING.CUST:1
							inputBean.getTabValueQ(),
							//fieldName:TREASURY.RATE
							"",
							//fieldName:COMMISSION.CODE
							inputBean.getTabValueS(),
							//fieldName:COMMISSION.TYPE:1
							"",
							//fieldName:COMMISSION.AMT:1
							"",
							//fieldName:AMOUNT.DEBITED
							"",
							//fieldName:AMOUNT.CREDITED
							"",
							//fieldName:VERSION.AUTH
							inputBean.getTabValueX() };

			// The token is read from SavedLoginLoadTask at send time, not when the task is built.
			String token = SavedLoginLoadTask.getLoadedToken();
			CompanyConfigHandler companyConfigHandler = new CompanyConfigHandler();
			SettingsXmlHandler settingsXmlHandler = new SettingsXmlHandler();

			// ---------------SEND OFSITE
			// REQUEST----------------------------
			// Initialize an empty name-value list
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			// Add the name-value pairs from the body data
			for (int i = 0; i < urlNameStrings.length; i++) {
				// Example: index 3 pairs ofsOperation with BUILD, and index 23 pairs
				// fieldName:CREDIT.AMOUNT with amountInput.
				nameValuePairs.add(new BasicNameValuePair(urlNameStrings[i],
						dataStrings[i]));
			}

			UserPreferences mUserPreferences;
			// The SMS flag is read again here and passed to postForm along with this task and a
			// second task built from the same constructor arguments. That copy re-reads the
			// preference and the user name in its own constructor.
			mUserPreferences = UserPreferences.getInstance(activity);

			// Send off the HTTP request
			final String response = HttpUtils.postForm(activity, token,
					nameValuePairs, mUserPreferences.isSms(), this,
					new TuitionFeesInquiryTask(activity, inputBean, amountInput, schoolBean, studentId));
			// ---------------END OFSITE REQUEST------------------------

			// The same response is parsed by both handlers
			XMLReader parser = SAXParserFactory.newInstance().newSAXParser()
					.getXMLReader();

			// External general and parameter entities are switched off so the parser does not load
			// outside content named in the reply.
			parser.setFeature("http://xml.org/sax/features/external-general-entities",
					false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities",
					false);

			parser.setContentHandler(companyConfigHandler);

			InputSource inputSource = new InputSource();
			inputSource.setEncoding("UTF-8");
			// Each pass gets its own StringReader over response, because a reader is used up after
			// one parse. A null response makes the StringReader constructor throw, so neither
			// handler is read.
			inputSource.setCharacterStream(new StringReader(
					response));
			parser.parse(inputSource);

			// Second pass over the same text for SettingsXmlHandler. A failure here also leaves
			// responseBean unset, because both fields are assigned only after both parses.
			XMLReader parser1 = SAXParserFactory.newInstance().newSAXParser()
					.getXMLReader();
			parser1.setFeature("http://xml.org/sax/features/external-general-entities",
					false);
			parser1.setFeature("http://xml.org/sax/features/external-parameter-entities",
					false);

			parser1.setContentHandler(settingsXmlHandler);

			InputSource inputSource1 = new InputSource();
			inputSource1.setEncoding("UTF-8");
			inputSource1.setCharacterStream(new StringReader(
					response));
			parser1.parse(inputSource1);

			responseBean = companyConfigHandler.data;
			ofsResult = settingsXmlHandler.data;


		} catch (Exception ex) {
			HttpUtils.logError(ex);
		}
		return null;
	}

	/**
	 * Runs on the UI thread after doInBackground. A null responseBean, null ofsResult or missing
	 * dialog throws into the catch, which only logs, so the user then sees no message.
	 */
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {
			// The dialog is dismissed before any result check, so it closes on error and on
			// success alike while the activity is alive.
			if (!activity.isFinishing())
				progressDialog.dismiss();
			// An error is shown here only when both the function and the message are non-empty. If
			// either is empty, the code goes on to the YES check below.
			if (!ofsResult.getErrorFn().equals("")
					&& !ofsResult.getErrorMessage().equals("")) {
				AppUtils.showToast(activity, ofsResult.getErrorFn() + " "
						+ ofsResult.getErrorMessage());
				return;
			}
			// TabValueY of the reply decides the outcome and is compared without case, so yes or
			// Yes also pass. Any other value falls through to the toast at the end.
			if (responseBean.getTabValueY().equalsIgnoreCase("YES")) {
				activity.findViewById(R.id.llPayBtnPay).setVisibility(
						View.VISIBLE);
				// Without inputBean or its first tab value, the button is shown but keeps whatever
				// listener it had before.
				if (inputBean != null && inputBean.getTabValue1() != null) {
					Intent intent = new Intent(activity,
							TransferTuitionFeesConfirmationActivity.class);
					Bundle bundle = new Bundle();
					// This branch uses inputBean's TabValueY, not the reply's. Example: YES sends
					// isFull false with the parsed reply as bean, and NO sends isFull true with
					// the input bean. Any other value hides the button again, yet the extras and
					// the listener below are still set.
					if(inputBean.getTabValueY().equalsIgnoreCase("YES")){
						bundle.putBoolean("isFull", false);
						bundle.putString("amountInputStr", amountInput);
						bundle.putSerializable("bean", responseBean);
					} else if(inputBean.getTabValueY().equalsIgnoreCase("NO")){
						bundle.putBoolean("isFull", true);
						bundle.putString("amountInputStr", amountInput);
						bundle.putSerializable("bean", inputBean);
					} else {
						activity.findViewById(R.id.llPayBtnPay).setVisibility(
								View.GONE);
					}

					// These four extras are added after the branch above, whichever way it went.
					bundle.putSerializable("SchoolId", schoolBean.getTabValue1());
					bundle.putSerializable("SchoolName", schoolBean.getTabValue1Dot3());
					bundle.putSerializable("StudentName", inputBean.getTabValueE());
					bundle.putSerializable("StudentId", studentId);
					intent.putExtras(bundle);
					// Replaces any earlier listener on the button, so after a repeat inquiry a tap
					// opens the intent built from the latest reply. The anonymous class captures
					// the intent, which is why it is assigned once and not changed.
					activity.findViewById(R.id.llPayBtnPay).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Request code 1000 is handed back to the activity's onActivityResult
							// when the confirmation screen returns.
							activity.startActivityForResult(intent,1000);
						}
					});
				}
			} else {
				// Example: an empty errorFn with the message "Invalid account" skips the first
				// check. If TabValueY is not YES, the toast shows " Invalid account" with a
				// leading space.
				AppUtils.showToast(activity, ofsResult.getErrorFn() + " "
						+ ofsResult.getErrorMessage());
			}
		

		} catch (Exception ex) {
			HttpUtils.logError(ex);
		}
	}

	/**
	 * The switch has no cases, so any click routed here does nothing. The pay button gets its own
	 * listener in onPostExecute.
	 */
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		}
	}

	/**
	 * Without a network the task keeps going: doInBackground still runs and progressDialog stays
	 * null.
	 */
	protected void onPreExecute() {
		super.onPreExecute();
		try {
			if (AppUtils.isNetworkAvailable(activity)) {
				progressDialog = ProgressHelper.showProgress(activity);
			} else {
				AppUtils.showNoInternetToast(activity);
			}
		} catch (Exception ex) {
			HttpUtils.logError(ex);
		}
	}

}
