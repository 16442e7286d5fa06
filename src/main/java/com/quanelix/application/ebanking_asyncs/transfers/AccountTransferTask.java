/*
 * Builds a FUNDS.TRANSFER request from the transfer details in the incoming Bundle, posts it in
 * the background, and opens the next screen with the exchange rate and counter value read from the
 * XML reply. The constructor copies the transfer extras onto the caller's Intent and picks the
 * user name by login mode. onPreExecute shows a progress dialog only when the network is up.
 * doInBackground posts the form, parses the reply and fills transferResult. onPostExecute
 * dismisses the dialog and, outside demo sessions, starts the Intent for a result.
 */
package com.quanelix.application.ebanking_asyncs.transfers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
import com.quanelix.application.utils.AppConfig;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

class AccountTransferTask extends BaseAsyncTask {

	com.quanelix.application.handlers.XmlDocumentParser xmlParser;
	Document document;
	com.quanelix.application.beans.TabValues transferResult;
	Intent intent;
	Bundle extras;
	Activity activity;
	/**
	 * Starts empty and is always replaced in the constructor; it is sent as the user form field.
	 */
	String sessionId="";
	ACProgressFlower progressDialog;

	public AccountTransferTask(Activity activity, Intent intent, Bundle extras) {
		this.activity = activity;
		this.extras = extras;
		xmlParser = new com.quanelix.application.handlers.XmlDocumentParser();
		// Forwards nine transfer values so the opened screen gets them along with exchange_rate
		// and counter_value. A key absent from extras puts a null extra.
		intent.putExtra("fromDebit", extras.getString("fromDebit"));
		intent.putExtra("toCredit", extras.getString("toCredit"));
		intent.putExtra("amountStr", extras.getString("amountStr"));
		intent.putExtra("purposeStr", extras.getString("purposeStr"));
		intent.putExtra("selectedCurr", extras.getString("selectedCurr"));
		intent.putExtra("transactionId", extras.getString("transactionId"));
		intent.putExtra("debitCurr", extras.getString("debitCurr"));
		intent.putExtra("creditCurr", extras.getString("creditCurr"));
		intent.putExtra("counterValueCurr", extras.getString("counterValueCurr"));

		this.intent = intent;
		// isSms selects which login task supplies the user name.
		if (!UserPreferences.getInstance(activity).isSms()) {
			sessionId = com.quanelix.application.asyncs.LoginTask3.getLastUsername();
		} else {
			sessionId = com.quanelix.application.asyncs.LoginTask2.getUserName();
		}
	}

	@Override
	protected String doInBackground(Void... params) {

		try {
			String webUrl = com.quanelix.application.asyncs.SavedLoginLoadTask
					.getLoadedToken();
			com.quanelix.application.handlers.CompanyConfigHandler companyHandler = new com.quanelix.application.handlers.CompanyConfigHandler();

			String methodf = "post";
			String commandf = "globusCommand";
			String requestTypef = "OFS.APPLICATION";
			String ofsOperationf = "BUILD";
			String ofsFunctionf = "I";
			String routineArgsf = "HOT_fieldName:LOCAL.AMOUNT";
			String versionf = ",BLF.AI.ACC.TO.ACC";
			String applicationf = "FUNDS.TRANSFER";
			String productf = "FT";
			String changedFieldsf = "";
			String appfieldsf = "fieldName:DEBIT.ACCT.NO fieldName:CREDIT.ACCT.NO fieldName:CURRENCY fieldName:LOCAL.AMOUNT";
			String screenModef = "I";
			String RecordReadf = "1";
			String userf = sessionId;
			String transactionIDf = extras.getString("transactionId");
			String account_from = extras.getString("fromDebit");
			String account_to = extras.getString("toCredit");
			// The CURRENCY field takes selectedCurr. debitCurr and creditCurr are only forwarded
			// on the Intent and never posted.
			String debit_currency = extras.getString("selectedCurr");
			String amountf = extras.getString("amountStr");
			// These fields are posted as empty strings. The last two values in myFilevalues are
			// also empty, for LOCAL.EXCH.RATE and LOCAL.CVAMOUNT, which the reply fills in.
			String debit_currency2 = "";
			String amount_loc = "";
			String creditcurrencyf = "";
			String creamountf = "";
			String valuedatef = "";
			String narrationf = "";

			String[] myFields = { "method", "command", "requestType",
					"ofsOperation", "ofsFunction", "routineArgs", "version",
					"application", "product", "windowName", "changedFields",
					"screenMode", "RecordRead", "user", "transactionId",
					"fieldName:DEBIT.ACCT.NO", "fieldName:CREDIT.ACCT.NO",
					"fieldName:CURRENCY", "fieldName:LOCAL.AMOUNT",
					"fieldName:DEBIT.CURRENCY", "fieldName:DEBIT.AMOUNT",
					"fieldName:CREDIT.CURRENCY", "fieldName:CREDIT.AMOUNT",
					"fieldName:CREDIT.VALUE.DATE",
					"fieldName:PAYMENT.DETAILS:1",
					"fieldName:LOCAL.EXCH.RATE", "fieldName:LOCAL.CVAMOUNT" };
			// Paired with myFields purely by index, so both arrays must stay the same length and
			// in step. For example, index 9 sends windowName with changedFieldsf and index 10
			// sends changedFields with appfieldsf.
			String[] myFilevalues = { methodf, commandf, requestTypef,
					ofsOperationf, ofsFunctionf, routineArgsf, versionf,
					applicationf, productf, changedFieldsf, appfieldsf, screenModef,
					RecordReadf, userf, transactionIDf, account_from,
					account_to, debit_currency, amountf, debit_currency2,
					amount_loc, creditcurrencyf, creamountf, valuedatef,
					narrationf, "", "" };
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// The bound is myFields.length, so a shorter value array throws and the outer catch
			// logs it before anything is posted.
			for (int index = 0; index < myFields.length; index++) {
				nameValuePairs.add(new BasicNameValuePair(myFields[index],
						myFilevalues[index]));
			}
			// Returns the reply as a stream. Both this task and a fresh one built from the same
			// arguments are passed in. Building that copy reruns the constructor, which puts the
			// same extras on the same Intent again.
			InputStream xmlData = HttpUtils.postFormStream(activity, webUrl, nameValuePairs,
					UserPreferences.getInstance(activity).isSms(), this, new AccountTransferTask(activity,intent,extras));

			document = xmlParser.parse(xmlData);
			// transferResult is the data of a newly built handler that the parser never uses. The
			// loop below writes the two reply values into it.
			transferResult = companyHandler.data;
			// Only the first window element is read. If there is none, item(0) is null and the
			// outer catch ends the method with nothing stored.
			NodeList nodes = document.getDocumentElement()
					.getElementsByTagName("window").item(0).getChildNodes();

			// each field name node is followed two nodes later by its value
			for (int index = 0; index < nodes.getLength(); index++) {
				if (nodes.item(index).getTextContent() != null) {
					if (nodes.item(index).getTextContent()
							.equals("LOCAL.EXCH.RATE")) {
						try {
							// If the name node is one of the last two children, item(index + 2) is
							// null. The NullPointerException is not a DOMException, so it escapes
							// to the outer catch and stops the scan.
							transferResult.setTabValueL(nodes.item(index + 2)
									.getTextContent());
						} catch (DOMException e) {
							HttpUtils.logError(e);
						}

					} else if (nodes.item(index).getTextContent()
							.equals("LOCAL.CVAMOUNT")) {
						try {
							transferResult.setTabValueM(nodes.item(index + 2)
									.getTextContent());

						} catch (DOMException e) {
							HttpUtils.logError(e);
						}

					}
				}
			}

		} catch (Exception e) {
			// Every failure is only logged. The method always returns null, so onPostExecute
			// always receives a null result.
			HttpUtils.logError(e);
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {

			// The dialog is dismissed only while the activity is still alive.
			if (!activity.isFinishing()){
				progressDialog.dismiss();
			}
			// In a demo session the dialog closes but no screen opens.
			if (!AppConfig.demoSession) {
				intent.putExtra("exchange_rate", transferResult.getTabValueL());
				intent.putExtra("counter_value", transferResult.getTabValueM());
				// Request code 1000 is what the activity's result handler sees for this screen.
				activity.startActivityForResult(intent, 1000);
				
			}
		} catch (Exception e) {
			HttpUtils.logError(e);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try {
			// Without a network only a toast is shown and progressDialog stays null. The
			// background post still runs afterwards.
			if (AppUtils.isNetworkAvailable(activity)) {
				progressDialog=ProgressHelper.showProgress(activity);
			}else{
				AppUtils.showNoInternetToast(activity);	
			}
		} catch (Exception e) {
			HttpUtils.logError(e);
		}
	}

}
