/*
 * Fetches the signed-in user's accounts from the bank server as an enquiry and passes the cleaned
 * rows and their display labels to a callback. onPreExecute shows a progress dialog when the
 * network is reachable. doInBackground posts paired form fields, then parses the XML reply with a
 * ReportSaxHandler into the customer, fields and rows. onPostExecute dismisses the dialog, prunes
 * the rows in place and calls callback.handle(rows, labels, null). The user id is chosen once, in
 * the constructor.
 */
package com.quanelix.application.ebanking_asyncs;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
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

public class AccountLookupTask extends BaseAsyncTask implements View.OnClickListener {

	Activity activity;
	ACProgressFlower progress;

	Spinner spinBillPay;

	ArrayList<String> fields;
	/**
	 * Data rows from the parsed reply; onPostExecute edits this same list by inserting a blank
	 * first row and removing empty or "No Records Found" rows before handing it on.
	 */
	ArrayList<String[]> rows;
	ThreeArgCallback callback;

	AccountDetail customer;

	/**
	 * Entry 3 of each kept row, minus blank values, built in onPostExecute as the second callback
	 * argument.
	 */
	ArrayList<String> accountLabels;

	String userId;

	public AccountLookupTask(Activity activity, ThreeArgCallback callback) {
		super();
		this.activity = activity;
		this.callback = callback;
		spinBillPay = (Spinner) activity
				.findViewById(R.id.billpay_wizard_account_spinner);

		// In SMS login mode the user name comes from LoginTask2, otherwise the last user name
		// comes from LoginTask3; the value is sent as the "user" form field.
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

			// headers and data are paired by index, so both arrays must keep the same order; the
			// loop stops at the shorter array, so an extra entry in either one is silently
			// dropped.
			String headers[] = { "method", "requestType", "routineArgs",
					"command", "enqname", "enqaction", "user" };

			String data[] = { "post", "OFS.ENQUIRY", "NONE", "globusCommand",
					"BLF.AI.ACC.RECHARGE", "SELECTION", userId };
			// put data
			List<NameValuePair> params2 = new ArrayList<>();
			for (int i = 0; i < headers.length && i < data.length; i++) {
				params2.add(new BasicNameValuePair(headers[i], data[i]));
			}

			// make request
			String responseData = HttpUtils.postForm(activity, sessionId,
					params2, UserPreferences.getInstance(activity).isSms(),
					this, new AccountLookupTask(activity, this.callback));

			// parse response
			SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
			XMLReader reader = parser.getXMLReader();

			// Turning off external general and parameter entities keeps the parser from loading
			// outside resources named in the reply.
			reader.setFeature(
					"http://xml.org/sax/features/external-general-entities",
					false);
			reader.setFeature(
					"http://xml.org/sax/features/external-parameter-entities",
					false);

			reader.setContentHandler(currentReadHandler);

			InputSource source = new InputSource();
			source.setEncoding("UTF-8");

			// The reply is parsed from a character stream, and SAX ignores the encoding setting
			// for character streams.
			source.setCharacterStream(new StringReader(responseData));

			reader.parse(source);

			// If any step above throws, the error is only logged and these three fields stay null.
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

			// empty row placed first in the list
			String[] emptyRow = new String[5];
			for (int i = 0; i < emptyRow.length; i++) {
				emptyRow[i] = "";
			}
			// The blank row has five entries, so indexes 0 and 3 exist when the loops below read
			// them. It passes the removal check, adds an empty label, and that label is then
			// dropped.
			rows.add(0, emptyRow);

			accountLabels = new ArrayList<>();
			// A zero-length row, or one whose first cell is "No Records Found", is removed, and i
			// steps back so the row that moved into its slot is checked next. Otherwise entry 3
			// becomes its label. The check runs only when fields is non-empty. Example: [blank,
			// "No Records Found", A] removes index 1, then reads A at index 1, giving labels ["",
			// A[3]].
			rowLoop:
			for (int i = 0; i < rows.size(); i++) {
				for (int e = 0; e < fields.size(); e++) {
					if (rows.get(i).length == 0
							|| rows.get(i)[0].equals("No Records Found")) {
						rows.remove(i);
						i--;
						continue rowLoop;
					}
				}
				accountLabels.add(rows.get(i)[3]);
			}
			// remove(i--) removes the entry at i and steps back, so the next entry is not skipped.
			// rows keeps its blank first row while labels loses it, so label k matches row k+1
			// when every kept row has a non-blank label.
			for (int i = 0; i < accountLabels.size(); i++) {
				if (accountLabels.get(i).equals("")) {
					accountLabels.remove(i--);
				}

			}
			callback.handle(rows, accountLabels, null);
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

			// With no network, progress stays unset and a no-internet toast is shown; nothing here
			// cancels the task.
			if (AppUtils.isNetworkAvailable(activity))
				progress = ProgressHelper.showProgress(activity);
			else
				AppUtils.showNoInternetToast(activity);

		} catch (Exception ex) {
			HttpUtils.logError(ex);
		}
	}
}
