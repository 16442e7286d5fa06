/*
 * Submits the tuition fee funds transfer for processing and closes the screen on the outcome. The
 * constructor fixes the bean, the sendChanges flag and the user name. onPreExecute raises
 * processing and a progress dialog. doInBackground posts an OFS PROCESS request with savechanges
 * set to YES and parses the XML reply into responseBean and ofsResult. onPostExecute reads
 * ofsResult to report success, hand overrides to TuitionOverrideTask along with the parsed reply,
 * or show the error, and then finishes the activity.
 */
package com.quanelix.application.ebanking_asyncs.transfers;

import android.app.Activity;
import android.view.View;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.Translations;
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

public class TuitionFeesProcessTask extends BaseAsyncTask implements
		View.OnClickListener {

	// Class members
	Activity activity;
	/**
	 * inputBean supplies the request fields. responseBean holds the parsed reply and becomes the
	 * input of TuitionOverrideTask when the reply's accept action is accept overrides.
	 */
	com.quanelix.application.beans.TabValues inputBean,responseBean;
	/**
	 * True from onPreExecute until onPostExecute or either onCancelled. It is public, so it can be
	 * read from outside while the task runs.
	 */
	public boolean processing = false;
	/**
	 * When true, doInBackground replaces studentId with TabValue10 of inputBean before building
	 * the request.
	 */
	public boolean sendChanges = false;
	String userName;
	/**
	 * This value is what the request sends as fieldName:CREDIT.AMOUNT.
	 */
	String studentId;

	Translations ofsResult;


	ACProgressFlower progressDialog;

	/**
	 * The user name source is picked once here from the SMS preference, so a later change of login
	 * mode does not reach this instance.
	 */
	public TuitionFeesProcessTask(Activity activity, com.quanelix.application.beans.TabValues tabValues, boolean sendChanges, String studentId) {
		this.activity = activity;
		inputBean = tabValues;
		this.sendChanges = sendChanges;
		this.studentId = studentId;

		if (UserPreferences.getInstance(activity).isSms()) {
			userName = LoginTask2.getUserName();
		} else {
			userName = LoginTask3.getLastUsername();
		}

	}

	/**
	 * Returns null; the outcome goes into responseBean and ofsResult. Any exception is logged and
	 * leaves both fields unset.
	 */
	protected String doInBackground(Void... args) {
		try {
			
			// Example: with sendChanges true and TabValue10 "250.00", CREDIT.AMOUNT is sent as
			// "250.00", whatever string the constructor received. With sendChanges false, the
			// constructor's string is sent as it is.
			if(sendChanges)
			{
				studentId = inputBean.getTabValue10();
			}
			
			// Names pair with dataStrings by index, so order and length must match. Unlike the
			// inquiry, there is no routineArgs or changedFields, and clientStyleSheet and
			// savechanges are added.
			String[] urlNameStrings = { "method", "command", "requestType",
					"ofsOperation", "ofsFunction", "version", "application",
					"product", "clientStyleSheet", "screenMode", "companyId",
					"user", "savechanges", "transactionId",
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

			// PROCESS takes the place of the inquiry's BUILD, and savechanges is YES. The other
			// fields come from inputBean or are left blank as in the inquiry, apart from
			// CREDIT.AMOUNT, which gets studentId.
			String[] dataStrings = { 
					//method
					"post", 
					//command
					"globusCommand",
					//requestType
					"OFS.APPLICATION", 
					//ofsOperation
					"PROCESS",
					//ofsFunction
					"I",
					//version
					"," + "BLF.AI.TUITION.PACC",
					//application
					"FUNDS.TRANSFER", 
					//product
					"FT",
					//clientStyleSheet
					"",
					//screenMode
					"I", 
					//companyId
					inputBean.getTabValueLowerY(), 
					//user
					userName,
					//savechanges
					"YES",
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
					studentId,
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
					inputBean.getTabValueX()};

			// The token is read from SavedLoginLoadTask at send time.
			String token = SavedLoginLoadTask.getLoadedToken();
			CompanyConfigHandler companyConfigHandler = new CompanyConfigHandler();
			SettingsXmlHandler settingsXmlHandler = new SettingsXmlHandler();
			

			// ---------------SEND OFSITE
			// REQUEST----------------------------
			// Initialize an empty name-value list
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			// Add the name-value pairs from the body data
			for (int i = 0; i < urlNameStrings.length; i++) {
				nameValuePairs.add(new BasicNameValuePair(urlNameStrings[i],
						dataStrings[i]));
			}
			UserPreferences mUserPreferences;
			// The copy handed to postForm is built from the current studentId, which may already
			// hold TabValue10, and it re-reads the SMS preference and user name.
			mUserPreferences = UserPreferences.getInstance(activity);

			// Send off the HTTP request
			final String response = HttpUtils.postForm(activity, token,
					nameValuePairs, mUserPreferences.isSms(), this,
					new TuitionFeesProcessTask(activity, inputBean, sendChanges, studentId));
			// ---------------END OFSITE REQUEST------------------------

			// The same response is parsed by both handlers
			XMLReader parser = SAXParserFactory.newInstance().newSAXParser()
					.getXMLReader();

			parser.setFeature("http://xml.org/sax/features/external-general-entities",
					false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities",
					false);

			parser.setContentHandler(companyConfigHandler);

			// Each handler parses the same response text through its own reader, because a reader
			// is used up after one pass.
			InputSource inputSource = new InputSource();
			inputSource.setEncoding("UTF-8");
			inputSource.setCharacterStream(new StringReader(
					response));
			parser.parse(inputSource);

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

			// Both fields are set only after both parses succeed; a failure anywhere leaves them
			// null.
			responseBean = companyConfigHandler.data;
			ofsResult = settingsXmlHandler.data;


		} catch (Exception ex) {
			HttpUtils.logError(ex);
		}
		return null;
	}

	/**
	 * Clears processing when the task is cancelled with a result; the no-argument onCancelled
	 * below does the same.
	 */
	@Override
	protected void onCancelled(String result) {
		super.onCancelled(result);
		processing = false;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {
			// Cleared first, so the flag drops even if a later step throws.
			processing = false;
			if (!activity.isFinishing())
				progressDialog.dismiss();
		
			// Success is recognised only by this header text, compared in lower case, so "Tuition
			// Payment Successful" also matches. Result code 10 is what the calling activity
			// receives.
			if(ofsResult.getHeader().toLowerCase().equals("tuition payment successful"))
			{
				AppUtils.showToast(activity,
						ofsResult.getHeader());			
				activity.setResult(10);
			}
			
			else if(ofsResult.getAcceptAction().toLowerCase().equals("accept overrides"))
			{
				// responseBean, the record parsed from this reply, becomes the override task's
				// input, and Override1Text becomes part of a form field name there. The override
				// task's onPreExecute runs inside execute, before the finish call below. A
				// non-empty accept action other than accept overrides shows no message before the
				// activity closes.
				new TuitionOverrideTask(activity,responseBean, ofsResult.getOverride1Text()).execute();
			}
			
			else if(ofsResult.getAcceptAction().equals(""))
			{	AppUtils.showToast(activity,
						ofsResult.getErrorFn() + " " + ofsResult.getErrorMessage());
			}
			// The activity finishes on every path that reaches this line, including error and
			// override. An exception before it goes to the catch, which reports the failure.
			activity.finish();
			
		} catch (Exception ex) {
			HttpUtils.logError(ex);
			// Without a network onPreExecute showed no dialog and has already told the user.
			if (progressDialog != null) {
				AppUtils.showToast(activity,
						"Transaction could not be completed. Please try again.");
				activity.finish();
			}
		}
	}

	/**
	 * The switch has no cases, so clicks routed here do nothing.
	 */
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		}
	}

	protected void onPreExecute() {
		super.onPreExecute();
		try {
			// Set before the network check, so it is true even when no dialog is shown. Without a
			// network, doInBackground still runs.
			processing = true;
			if (AppUtils.isNetworkAvailable(activity)) {
				progressDialog = ProgressHelper.showProgress(activity);
			} else {
				AppUtils.showNoInternetToast(activity);
			}
		} catch (Exception ex) {
			HttpUtils.logError(ex);
		}
	}

	/**
	 * Cancellation without a result also clears processing.
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
		processing = false;
	}

}
