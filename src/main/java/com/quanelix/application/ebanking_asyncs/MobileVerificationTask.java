/*
 * Sends a mobile recharge entry, built from an AccountDetail and a mobile number, as an
 * application request and passes the parsed reply record to a callback. onPreExecute shows a
 * progress dialog when the network is reachable. doInBackground posts eighteen paired form fields,
 * then parses the XML reply with a ReportSaxHandler into customer, fields and rows. onPostExecute
 * dismisses the dialog and calls callback.handle(customer, null, null).
 */
package com.quanelix.application.ebanking_asyncs;

import android.app.Activity;
import android.view.View;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.AccountDetail;
import com.quanelix.application.handlers.ReportSaxHandler;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.ThreeArgCallback;
import com.quanelix.application.utils.UserPreferences;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class MobileVerificationTask extends BaseAsyncTask implements
		View.OnClickListener {

	Activity activity;
	ACProgressFlower progress;

	ArrayList<String> fields;
	ArrayList<String[]> rows;
	ThreeArgCallback callback;

	/**
	 * Record parsed from the reply, distinct from customerInfo, which supplies the outgoing
	 * values.
	 */
	AccountDetail customer;
	String mobileNumber;

	/**
	 * Must be non-null. A null here throws inside doInBackground, the error is only logged, and
	 * the callback then gets a null customer.
	 */
	AccountDetail customerInfo;

	String userId;

	public MobileVerificationTask(Activity activity, String mobileNumber,
			AccountDetail customerInfo, ThreeArgCallback callback) {
		super();
		this.activity = activity;

		this.callback = callback;
		this.mobileNumber = mobileNumber;
		this.customerInfo = customerInfo;

		// The user id is fixed when the task is built, taken from LoginTask2 in SMS mode and from
		// LoginTask3 otherwise.
		if (!UserPreferences.getInstance(activity).isSms())
			userId = LoginTask3.getLastUsername();
		else
			userId = LoginTask2.getUserName();
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			String sessionId = SavedLoginLoadTask.getLoadedToken();

			ReportSaxHandler currentReadHandler = new ReportSaxHandler();

			// Eighteen headers pair by position with eighteen data values; for example, index 11,
			// "fieldName:ACCOUNT.NUMBER", takes customerInfo.getAccountNumber(). Keep both arrays
			// in step when adding a field.
			String headers[] = {	"method",
									"requestType",	
									"ofsOperation",
									"command",
									"ofsFunction",
									"routineArgs",
									"version",
									"application",
									"changedFields",
									"user",
									"transactionId",
									"fieldName:ACCOUNT.NUMBER",
									"fieldName:RECHARGE.PLAN.ID",
									"fieldName:RECHARGE.PLANS",
									"fieldName:CURRENCY",
									"fieldName:MOBILE.NUMBER",
									"fieldName:EXCH.RATE",
									"fieldName:AMOUNT.CV"};
			

			String data[] = {	"post",	
								"OFS.APPLICATION",
								"BUILD",
								"globusCommand",
								"I",
								"HOT_" +"fieldName:MOBILE.NUMBER",
								",INPUT",
								"BLF.AI.MOBILE.RECHARGE",
								"fieldName:MOBILE.NUMBER",
								userId,
								customerInfo.getTransactionId(),
								customerInfo.getAccountNumber(),
								customerInfo.getPlanId(),
								customerInfo.getPlans(),
								customerInfo.getCurrency(),
								mobileNumber,
								customerInfo.getExchangeRate(),
								customerInfo.getAmount()};
			

			// put data
			List<NameValuePair> params2 = new ArrayList<>();
			for (int i = 0; i < headers.length && i<data.length; i++) {
				params2.add(new BasicNameValuePair(headers[i], data[i]));
			}

			// make request
			String responseData = HttpUtils
					.postForm(
							activity,
							sessionId,
							params2,
							UserPreferences.getInstance(activity).isSms(),
							this,
							new MobileVerificationTask(activity, mobileNumber,
									this.customerInfo, this.callback));

			// parse response
			SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
			XMLReader reader = parser.getXMLReader();

			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature(
					"http://xml.org/sax/features/external-parameter-entities",
					false);

			reader.setContentHandler(currentReadHandler);

			InputSource source = new InputSource();
			source.setEncoding("UTF-8");
			source.setCharacterStream(new StringReader(responseData));
			// The full reply is logged before parsing.
			AppUtils.logEvent("MobileNumberVerificationAsync>>", ">>>>" + "" + responseData);

			reader.parse(source);

			// fields and rows are kept on the task, while only customer reaches the callback.
			this.customer = currentReadHandler.currentResult;
			this.fields = currentReadHandler.columnHeaders;
			this.rows = currentReadHandler.dataRows;

		} catch (Exception ex) {
			HttpUtils.logError(ex);
		}

		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {
			if (!activity.isFinishing())
				progress.dismiss();

			// The second and third callback arguments are always null, and customer is null when
			// the request or parse failed.
			callback.handle(customer, null, null);
		} catch (Exception ex) {
			HttpUtils.logError(ex);
		}
	}

	@Override
	public void onClick(View v) {
		v.getId();

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try {
			// With no network, no dialog is created and a no-internet toast is shown instead; the
			// request still runs.
			if (AppUtils.isNetworkAvailable(activity))
				progress = ProgressHelper.showProgress(activity);
			else
				AppUtils.showNoInternetToast(activity);

		} catch (Exception ex) {
			HttpUtils.logError(ex);
		}
	}

}
