/*
 * Resubmits the tuition transfer with the server's override accepted, using the record that
 * TuitionFeesProcessTask parsed from its PROCESS reply. The constructor takes that record and the
 * override text. doInBackground posts an OFS PROCESS request that carries the override text inside
 * a field name and sets overridesPresent, then parses the reply with SettingsXmlHandler alone.
 * onPostExecute finishes the activity with result 10 on the success header and otherwise shows a
 * failure toast.
 */
package com.quanelix.application.ebanking_asyncs.transfers;

import android.app.Activity;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.Translations;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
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

class TuitionOverrideTask extends BaseAsyncTask {

	// Class members
	Activity activity;
	/**
	 * userName holds the login user name and fills the "user" slot.
	 */
	String overrideText, userName = "";
	/**
	 * This is the record parsed from the PROCESS reply. Unlike the two earlier requests, almost
	 * every field here comes from it, including debit currency, value dates, commission and
	 * amounts; only DEBIT.AMOUNT is sent blank.
	 */
	com.quanelix.application.beans.TabValues inputBean;


	ACProgressFlower progressDialog;

	/**
	 * Stays null when the request or parsing fails; onPostExecute checks for that.
	 */
	Translations ofsResult;

	/**
	 * The user name is read here, so a task built later picks up the login mode of that moment.
	 */
	public TuitionOverrideTask(Activity activity, com.quanelix.application.beans.TabValues bean, String override) {
		this.activity = activity;
		inputBean = bean;
		overrideText = override;

		if (UserPreferences.getInstance(activity).isSms()) {
			userName = LoginTask2.getUserName();
		} else {
			userName = LoginTask3.getLastUsername();
		}

	}

	/**
	 * Returns null; only ofsResult carries the outcome.
	 */
	protected String doInBackground(Void... args) {
		try {
			
			// The override text is spliced into a name: "ABC" gives the key
			// overrideText:ABC:value, which is paired with YES. Names pair with dataStrings by
			// index, so the two arrays must keep the same order and length.
			String[] urlNameStrings = { "method", "command", "requestType",
					"ofsOperation", "version", "application", "screenMode",
					"companyId", "user", "overrideText:" + overrideText + ":value", "transactionId",
					"overridesPresent", "fieldName:REASON.ISSUE",
					"fieldName%3AAT.UNIQUE.ID", "fieldName%3ADEBIT.ACCT.NO",
					"fieldName%3ADEBIT.CURRENCY", "fieldName%3ADEBIT.AMOUNT",
					"fieldName%3ADEBIT.VALUE.DATE", "fieldName%3ACREDIT.ACCT.NO",
					"fieldName%3ACREDIT.CURRENCY", "fieldName%3ACARD.NO",
					"fieldName%3ACREDIT.AMOUNT",
					"fieldName%3ALOCAL.EXCH.RATE", "fieldName%3ALOCAL.CVAMOUNT",
					"fieldName%3ACREDIT.VALUE.DATE", "fieldName%3ANARRATIVE.1%3A1",
					"fieldName%3AORDERING.CUST%3A1", "fieldName%3ATREASURY.RATE",
					"fieldName%3ACOMMISSION.CODE", "fieldName%3ACOMMISSION.TYPE%3A1",
					"fieldName%3ACOMMISSION.AMT%3A1", "fieldName%3AAMOUNT.DEBITED",
					"fieldName%3AAMOUNT.CREDITED", "fieldName%3AVERSION.AUTH",
					"fieldName%3AHOLDER.NAME" };

			// Order follows urlNameStrings: after user come the YES for the override key, then
			// transactionId, then the YES for overridesPresent. CREDIT.AMOUNT is TabValue10, the
			// same tab value the process task sends when sendChanges is true, and HOLDER.NAME is
			// taken from TabValueY.
			String[] dataStrings = { "post", "globusCommand",
					"OFS.APPLICATION", "PROCESS", "," + "BLF.AI.TUITION.PACC",
					"FUNDS.TRANSFER", "I",
					inputBean.getTabValueLowerY(),
					userName, "YES", inputBean.getTabValueA(), "YES",
					inputBean.getTabValue1(),
					inputBean.getTabValue2(),
					inputBean.getTabValueF(),
					inputBean.getTabValueLowerO(),
					"", // DebitAmount
					inputBean.getTabValueH(),
					inputBean.getTabValueI(),
					inputBean.getTabValueLowerJ(),
					inputBean.getTabValueLowerL(),
					inputBean.getTabValue10(), // CreditAmount
					inputBean.getTabValueK(), // LocalExchaneRate
					inputBean.getTabValueL(), // LocalCVRate
					inputBean.getTabValueM(), // CreditValueDate
					inputBean.getTabValueO(),
					inputBean.getTabValueQ(), // OrderingCustomer
					
					inputBean.getTabValueR(), // TreasuryRate
					inputBean.getTabValueS(),
					inputBean.getTabValueT(), // CommissionType
					inputBean.getTabValueU(), // CommissionAmount
					inputBean.getTabValueV(), // AmountDebited
					inputBean.getTabValueW(), // AmountCredited
					inputBean.getTabValueX(), // VersionAuth
					inputBean.getTabValueY() // HolderName
			};

			// The token is read from SavedLoginLoadTask at send time.
			String token = SavedLoginLoadTask.getLoadedToken();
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
			// As in the other two tasks, postForm receives this task and a copy built from the
			// same bean and override text.
			mUserPreferences = UserPreferences.getInstance(activity);
			// Send off the HTTP request
			final String response = HttpUtils.postForm(activity, token,
					nameValuePairs, mUserPreferences.isSms(), this,
					new TuitionOverrideTask(activity, inputBean, overrideText));
			// ---------------END OFSITE REQUEST------------------------

			XMLReader parser = SAXParserFactory.newInstance().newSAXParser()
					.getXMLReader();
			// External general and parameter entities are switched off before the reply is parsed.
			parser.setFeature("http://xml.org/sax/features/external-general-entities",
					false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities",
					false);

			// Only SettingsXmlHandler reads this reply; no new record is parsed from it.
			parser.setContentHandler(settingsXmlHandler);

			InputSource inputSource1 = new InputSource();
			inputSource1.setEncoding("UTF-8");
			inputSource1.setCharacterStream(new StringReader(
					response));
			parser.parse(inputSource1);

			// If parsing or the request fails, ofsResult stays null. onPostExecute then shows the
			// generic failure string.
			ofsResult = settingsXmlHandler.data;

		} catch (Exception ex) {
			HttpUtils.logError(ex);
		}
		return null;
	}

	/**
	 * A non-null ofsResult whose header matches the success text in any case finishes the activity
	 * with result 10. Any other outcome that reaches the check leaves the activity open and shows
	 * the fail_transaction toast.
	 */
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {
			// The dialog is dismissed only while the activity is not finishing.
			if (!activity.isFinishing())
				progressDialog.dismiss();
			if(ofsResult != null && ofsResult.getHeader().toLowerCase().equals("tuition payment successful"))
			{
				AppUtils.showToast(activity,
						ofsResult.getHeader());			
				activity.setResult(10);
				activity.finish();
			} else {
				AppUtils.showToast(activity,activity.getString(R.string.fail_transaction));
			}
			
		} catch (Exception ex) {
			HttpUtils.logError(ex);
		}
	}

	/**
	 * Without a network, the no-internet toast is shown and doInBackground still runs, with
	 * progressDialog left null.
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
