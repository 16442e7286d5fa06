/*
 * Looks up the recharge entries under one plan, chosen by planIndex and planGroup, with a DRILL
 * enquiry and passes the non-empty rows to a callback. onPreExecute shows a progress dialog when
 * the network is reachable. doInBackground posts seven paired form fields and parses the XML reply
 * with a ReportSaxHandler into customer, fields, rows and cardRows. onPostExecute prunes rows in
 * place and calls callback.handle(rows, null, null).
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

public class RechargeCardLookupTask extends BaseAsyncTask implements
		View.OnClickListener {

	Activity activity;
	ACProgressFlower progress;

	ArrayList<String> fields;
	ArrayList<String[]> rows;
	/**
	 * Caption rows from the handler; they are stored on the task but not passed to the callback.
	 */
	ArrayList<String[]> cardRows;
	ThreeArgCallback callback;

	AccountDetail customer;

	int planIndex;
	int planGroup;

	String userId;

	public RechargeCardLookupTask(Activity activity, int planIndex,
			int planGroup, ThreeArgCallback callback) {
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

			String headers[] = { "method", "requestType", "routineArgs",
					"command", "enqname", "enqaction", "user" };

			// routineArgs is "1_" + planIndex + "_" + planGroup; for example, 0 and 3 give
			// "1_0_3". The enquiry name matches AccountLookupTask, but enqaction is DRILL instead
			// of SELECTION.
			String data[] = { "post", "OFS.ENQUIRY", "1_" + this.planIndex
					+ "_" + this.planGroup, "globusCommand",
					"BLF.AI.ACC.RECHARGE", "DRILL", this.userId };
			// put data
			List<NameValuePair> params2 = new ArrayList<>();
			for (int i = 0; i < headers.length && i < data.length; i++) {
				params2.add(new BasicNameValuePair(headers[i], data[i]));
			}

			// make request
			String responseData = HttpUtils.postForm(activity, sessionId,
					params2, UserPreferences.getInstance(activity).isSms(),
					this,
					new RechargeCardLookupTask(activity, this.planIndex,
							this.planGroup, this.callback));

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
			// The raw reply is logged before parsing.
			AppUtils.logEvent("RECHARGECARDSSSS", ">>>>" + "" + responseData);
			reader.parse(source);

			this.customer = currentReadHandler.currentResult;
			this.fields = currentReadHandler.columnHeaders;
			this.rows = currentReadHandler.dataRows;
			// If posting or parsing throws, these fields stay null.
			this.cardRows = currentReadHandler.captionRows;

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

			// drop empty rows and the "No Records Found" placeholder
			for (int i = rows.size() - 1; i >= 0; i--) {
				for (int e = 0; e < fields.size(); e++) {
					if (rows.get(i).length == 0
							|| rows.get(i)[0].equals("No Records Found")) {
						rows.remove(i);
						break;
					}
				}
			}

			// No blank row is inserted and no labels are built, so the second and third arguments
			// are null.
			callback.handle(rows, null, null);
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

			// Without a network, the no-internet toast replaces the dialog, and nothing here stops
			// doInBackground.
			if (AppUtils.isNetworkAvailable(activity))
				progress = ProgressHelper.showProgress(activity);
			else
				AppUtils.showNoInternetToast(activity);

		} catch (Exception ex) {
			HttpUtils.logError(ex);
		}
	}
}
