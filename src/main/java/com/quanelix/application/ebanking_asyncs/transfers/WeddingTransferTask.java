/*
 * Posts a FUNDS.TRANSFER build request with wedding-specific fields taken from the incoming
 * Bundle, then parses the same XML reply twice. The first pass fills transferResult and the second
 * fills validationResult. onPostExecute uses them to choose between showing an error toast and
 * opening the caller's Intent with the returned key and confirmation details as tabv10 and tabv11.
 * The constructor only stores its arguments and picks the user name by login mode. onPreExecute
 * shows a progress dialog when the network is up.
 */
package com.quanelix.application.ebanking_asyncs.transfers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class WeddingTransferTask extends BaseAsyncTask {

	com.quanelix.application.handlers.XmlDocumentParser xmlParser;
	Document document;
	com.quanelix.application.beans.Translations validationResult;
	com.quanelix.application.beans.TabValues transferResult;
	Activity activity;
	Intent intent;
	Bundle extras;
	ACProgressFlower progressDialog;
	/**
	 * Replaced in the constructor by the SMS or non-SMS login user name and posted as user.
	 */
	String sessionId = "";

	public WeddingTransferTask(Activity activity, Intent intent, Bundle extras) {
		this.activity = activity;
		this.intent = intent;
		this.extras = extras;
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

			com.quanelix.application.handlers.SettingsXmlHandler settingsHandler = new com.quanelix.application.handlers.SettingsXmlHandler();
			String methodf = "post";
			String commandf = "globusCommand";
			String requestTypef = "OFS.APPLICATION";
			String ofsOperationf = "BUILD";
			String ofsFunctionf = "I";
			String routineArgsf = "HOT_fieldName:LOCAL.AMOUNT";
			String versionf = ",AI.WEDDING";
			String applicationf = "FUNDS.TRANSFER";
			String productf = "FT";
			String appfieldsf = "fieldName:CURRENCY fieldName:LOCAL.AMOUNT";
			String screenModef = "I";
			String RecordReadf = "1";
			String userf = sessionId;
			// companyId is posted as its own form field.
			String companyf = extras.getString("companyId");

			// The transaction id comes from the key extra, and the account and mobile values from
			// tabv extras, as named in myFields.
			String transactionIDf = extras.getString("key");
			String account_debit = extras.getString("tabv1");
			String bridegroup_account = extras.getString("tabv2");
			String bride_account = extras.getString("tabv3");
			String wedding_side = extras.getString("selectedCurr");
			// Strips thousands separators, for example "1,250.00" becomes "1250.00". If amountStr
			// is absent, replace throws and the outer catch logs it before anything is posted.
			String account_credit = extras.getString("amountStr").replace(",",
					"");
			String mobile_number = extras.getString("tabv9");
			String debit_currency2 = "";
			String amount_loc = "";
			String creditcurrencyf = "";

			String[] myFields = { "method", "command", "requestType",
					"ofsOperation", "ofsFunction", "routineArgs", "version",
					"application", "product", "changedFields", "screenMode",
					"RecordRead", "companyId", "user", "transactionId",
					"fieldName:DEBIT.ACCT.NO", "fieldName:AT.UNIQUE.ID",
					"fieldName:CREDIT.CUSTOMER", "fieldName:CURRENCY",
					"fieldName:LOCAL.AMOUNT", "fieldName:WEDDING.SIDE",
					"fieldName:AT.AUTH.CDE", "fieldName:ORDERING.CUST:1",
					"fieldName:WEDDING.MOBILE" };
			// Aligned with myFields by index, with 24 entries in each. For example, index 19 sends
			// LOCAL.AMOUNT with the cleaned amount held in account_credit.
			String[] myFilevalues = { methodf, commandf, requestTypef,
					ofsOperationf, ofsFunctionf, routineArgsf, versionf,
					applicationf, productf, appfieldsf, screenModef,
					RecordReadf, companyf, userf, transactionIDf,
					account_debit, bridegroup_account, bride_account,
					wedding_side, account_credit, debit_currency2,
					amount_loc, creditcurrencyf, mobile_number };

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			for (int index = 0; index < myFields.length; index++) {
				nameValuePairs.add(new BasicNameValuePair(myFields[index],
						myFilevalues[index]));
			}
			// Returns the whole reply as a String, so the same text can be parsed twice below.
			String xmlData = HttpUtils.postForm(activity, webUrl, nameValuePairs,
					UserPreferences.getInstance(activity).isSms(), this, new WeddingTransferTask(activity,intent,extras));
			SAXParserFactory saxPF = SAXParserFactory.newInstance();
			SAXParser saxP = saxPF.newSAXParser();
			XMLReader xmlR = saxP.getXMLReader();
			// Turns off resolution of external general and parameter entities, so the reply cannot
			// pull in outside content while it is parsed.
			xmlR.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xmlR.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			xmlR.setContentHandler(companyHandler);
			InputSource inStream = new InputSource();
			inStream.setEncoding("UTF-8");
			inStream.setCharacterStream(new StringReader(xmlData));
			xmlR.parse(inStream);

			// Read after the first parse, when companyHandler has seen the whole reply.
			transferResult = companyHandler.data;

			
			// A new StringReader over the same text restarts parsing from the beginning, this time
			// feeding settingsHandler.
			SAXParserFactory saxPF2 = SAXParserFactory.newInstance();
			SAXParser saxP2 = saxPF2.newSAXParser();
			XMLReader xmlR2= saxP.getXMLReader();
			xmlR2.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xmlR2.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			xmlR2.setContentHandler(settingsHandler);
			InputSource inStream2 = new InputSource();
			inStream2.setEncoding("UTF-8");
			inStream2.setCharacterStream(new StringReader(xmlData));
			xmlR2.parse(inStream2);

			// validationResult supplies the error fields and message that onPostExecute checks
			// when the key and confirmation details are empty.
			validationResult = settingsHandler.data;

		} catch (Exception e) {
			HttpUtils.logError(e);
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {

			if (!activity.isFinishing()){
				progressDialog.dismiss();
			}
			// key becomes tabv10 and confDetails becomes tabv11 on the opened screen.
			String key = transferResult.getTabValue10();
			String confDetails = transferResult.getTabValueK();
			// Empty key and confirmation details mean the transfer was not built. A toast is shown
			// when either error field is non-empty. Otherwise the screen opens with empty
			// tabv10 and tabv11.
			if (key.equals("") && confDetails.equals("")) {

				if (!validationResult.getErrors().equals("") || !validationResult.getError1().equals("")) {
					
					// Shows the error message and opens no screen.
					AppUtils.showToast(activity, validationResult.getErrorMessage());

				} else {

					extras.putString("tabv10", "");
					extras.putString("tabv11", "");
					// putExtras copies the whole incoming Bundle, so the opened screen gets every
					// original extra plus tabv10 and tabv11.
					intent.putExtras(extras);
					activity.startActivityForResult(intent, 1000);

				}

			} else {

				extras.putString("tabv10", key);
				extras.putString("tabv11", confDetails);
				intent.putExtras(extras);
				activity.startActivityForResult(intent, 1000);

			}

		} catch (Exception e) {
			// Any exception here, including one from an unset result field, is only logged and
			// leaves the user on the current screen.
			HttpUtils.logError(e);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try {
			// When there is no network, only a toast is shown, progressDialog stays null and the
			// request is still attempted.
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
