/*
 * Requests the details of one plan, chosen by planIndex and planGroup, for the signed-in user and
 * passes them to a callback. doInBackground posts a DRILL enquiry as form fields and parses the
 * same XML reply twice. The first parse, with a ReportSaxHandler, fills customer, fields and rows.
 * The second, with a SettingsXmlHandler, fills plan. onPostExecute dismisses the progress dialog
 * shown by onPreExecute and calls callback.handle(customer, plan, null), so fields and rows stay
 * on the task.
 */
package com.quanelix.application.ebanking_asyncs;

import android.app.Activity;
import android.view.View;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.AccountDetail;
import com.quanelix.application.beans.Translations;
import com.quanelix.application.handlers.ReportSaxHandler;
import com.quanelix.application.handlers.SettingsXmlHandler;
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

public class CardChoiceTask extends BaseAsyncTask implements View.OnClickListener {

	Activity activity;
	ACProgressFlower progress;

	ArrayList<String> fields;
	ArrayList<String[]> rows;
	ThreeArgCallback callback;

	Translations plan;
	AccountDetail customer;

	/**
	 * Caller-chosen plan position and group. They form the routineArgs value and are copied into
	 * the second task handed to postForm.
	 */
	int planIndex  ;
	int planGroup ;

	ArrayList<String> choices;

	String userId;

	public CardChoiceTask(Activity activity, int planIndex, int planGroup, ThreeArgCallback callback) {
		super();
		this.activity = activity;

		this.callback = callback;
		this.planIndex = planIndex;
		this.planGroup = planGroup;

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

			SettingsXmlHandler handler = new SettingsXmlHandler();

			// The trailing comma after "user" adds no element, so headers and data both have seven
			// entries and pair one to one.
			String headers[] = { "method",
								"requestType",
								"routineArgs",
								"command",
								"enqname",
								"enqaction",
								"user",};

			// routineArgs is "1_" + planIndex + "_" + planGroup; for example, planIndex 4 and
			// planGroup 2 give "1_4_2".
			String data[] = { "post",
							"OFS.ENQUIRY",
							"1_" + this.planIndex + "_" +this.planGroup, 
							"globusCommand",
							"BLF.AI.ALFA.RECHARGE.PLANS.DISPLAY",
							"DRILL",		
							this.userId};
			// put data
			List<NameValuePair> params2 = new ArrayList<>();
			for (int i = 0; i < headers.length && i<data.length; i++){
				params2.add(new BasicNameValuePair(headers[i], data[i]));
			}

			// make request
			String responseData = HttpUtils.postForm(
					activity,
					sessionId,
					params2,
					UserPreferences.getInstance(activity).isSms(),
					this,
					new CardChoiceTask(activity, this.planIndex, this.planGroup, this.callback));

			// parse response
			SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
			XMLReader reader = parser.getXMLReader();

			reader.setFeature(
					"http://xml.org/sax/features/external-general-entities",
					false);
			reader.setFeature(
					"http://xml.org/sax/features/external-parameter-entities",
					false);

			reader.setContentHandler(currentReadHandler);

			InputSource source = new InputSource();
			source.setEncoding("UTF-8");

			source.setCharacterStream(new StringReader(responseData));
			// The raw reply is written to the event log before each of the two parses.
			AppUtils.logEvent("CHOOSECARDDDDD", ">>>>" + "" + responseData);

			reader.parse(source);

			// customer, fields and rows are set only when the first parse succeeds; a throw
			// anywhere above leaves them and plan null.
			this.customer = currentReadHandler.currentResult;
			this.fields = currentReadHandler.columnHeaders;
			this.rows = currentReadHandler.dataRows;

			// the same response is parsed a second time for the plan details
			parser = SAXParserFactory.newInstance().newSAXParser();
			// A new parser and InputSource are needed because the first parse consumed the
			// StringReader. External entities are turned off again on the new reader.
			reader = parser.getXMLReader();

			reader.setFeature("http://xml.org/sax/features/external-general-entities",false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities",false);

			reader.setContentHandler(handler);

			source = new InputSource();
			source.setEncoding("UTF-8");

			source.setCharacterStream(new StringReader(responseData));
			AppUtils.logEvent("CHOOSECARDDDDD", ">>>>" + "" + responseData);

			reader.parse(source);

			// If only the second parse throws, customer is already set while plan stays null, and
			// the callback receives that mix.
			this.plan = handler.data;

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

			// The third argument is always null here; the callback must accept a null plan or
			// customer when the request or parsing failed.
			callback.handle(customer, plan, null);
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

			// With no network, no dialog is created and a no-internet toast is shown; the request
			// still runs.
			if (AppUtils.isNetworkAvailable(activity))
				progress = ProgressHelper.showProgress(activity);
			else
				AppUtils.showNoInternetToast(activity);

		} catch (Exception ex) {
			HttpUtils.logError(ex);
		}
	}
}
