/*
 * Fetches the current name of the account in one cell of an enquiry grid, then lets the user edit
 * the name and submit a change. The constructor finds the name field and the save area, and
 * disables the field. onPreExecute shows a progress dialog when a network is available.
 * doInBackground posts a BLF.AI.ACC.NAME drill enquiry and keeps the header and key of the parsed
 * XML reply. onPostExecute enables the field and makes this task the save area's click listener
 * only when the header holds the expected prompt. A click then checks the typed name and starts
 * AccountNameUpdateTask with the fetched key.
 */
package com.quanelix.application.ebanking_asyncs;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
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

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class AccountNameLoadTask extends BaseAsyncTask implements
		OnClickListener {
	Activity activity;
	ACProgressFlower progressDialog;
	/**
	 * Grid coordinates of the selected cell, sent inside routineArgs.
	 */
	int rowIndex, columnIndex;
	EditText nameInput;
	String userId;
	/**
	 * Header and key of the parsed reply; both stay null if the request or the parse throws.
	 */
	String accountName, responseStatus;
	RelativeLayout saveButton;

	public AccountNameLoadTask(Activity activity, int columnIndex, int rowIndex) {
		super();
		this.activity = activity;
		this.columnIndex = columnIndex;
		this.rowIndex = rowIndex;
		saveButton = (RelativeLayout) activity.findViewById(R.id.rlK);
		nameInput = (EditText) activity.findViewById(R.id.edt_acctName);
		nameInput.setEnabled(false);

		// The user id sent with the request depends on the SMS login mode: LoginTask2's user name
		// in SMS mode, otherwise LoginTask3's last user name.
		if (!UserPreferences.getInstance(activity).isSms()) {
			userId = LoginTask3.getLastUsername();
		} else {
			userId = LoginTask2.getUserName();
		}

	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			final String SALESFORCE_TOKEN = SavedLoginLoadTask.getLoadedToken();

			SettingsXmlHandler saxHandler = new SettingsXmlHandler();

			String[] aTags = { "method", "requestType", "routineArgs",
					"command", "enqname", "enqaction", "previousEnqs", "user",
					"drillaction" };
			// Values pair with aTags by position, so both arrays must keep the same length and
			// order; routineArgs joins a fixed 1 with row and column, e.g. row 4, column 2 gives
			// 1_4_2.
			String[] aValues = { "post", "OFS.ENQUIRY", "1" + "_" + rowIndex
					+ "_" + columnIndex, "globusCommand", "BLF.AI.ACC.NAME",
					"DRILL", "_BLF.AI.ACC.NAME_", userId, "APP" };

			List<NameValuePair> postParams = new ArrayList<>();
			for (int i = 0; i < aTags.length; i++) {
				NameValuePair np = new BasicNameValuePair(aTags[i], aValues[i]);
				postParams.add(np);
			}

			// Posts the form with the loaded token and the SMS flag, passing this task and a new
			// task built from the same arguments.
			String response = HttpUtils.postForm(activity,
					SALESFORCE_TOKEN, postParams, UserPreferences
							.getInstance(activity).isSms(), this,
							new AccountNameLoadTask(activity, columnIndex, rowIndex));

			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();

			XMLReader reader = parser.getXMLReader();
			// External general and parameter entities are switched off, so entities declared in
			// the reply are not resolved from outside sources.
			reader.setFeature(
					"http://xml.org/sax/features/external-general-entities",
					false);
			reader.setFeature(
					"http://xml.org/sax/features/external-parameter-entities",
					false);

			reader.setContentHandler(saxHandler);
			InputSource is = new InputSource();
			is.setEncoding("UTF-8");
			is.setCharacterStream(new StringReader(response));
			reader.parse(is);
			// The header is the status text checked in onPostExecute; the key is later passed to
			// AccountNameUpdateTask as its transaction id.
			responseStatus = saxHandler.data.getHeader();
			accountName = saxHandler.data.getKey();
		} catch (Exception e) {
			HttpUtils.logError(e);
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		try {
			if (!activity.isFinishing())
				progressDialog.dismiss();

			// Editing is offered only when the header equals this exact prompt and a non-empty key
			// came back; any other reply shows the generic error toast.
			if (!responseStatus.equals("Change your account Name")
					|| accountName.equals("")) 

				AppUtils.showToast(activity,
						activity.getString(R.string.errorOccured));
			else {
				saveButton.setOnClickListener(this);
				nameInput.setEnabled(true);
				// The keyboard toggle runs 200 ms later, after the field has been enabled.
				nameInput.postDelayed(new Runnable() {
					@Override
					public void run() {
						AppUtils.toggleKeyboard(activity);
					}
				}, 200);
			}
		} catch (Exception e) {
			HttpUtils.logError(e);
		}
		// Runs at once on every path, including after the exception handler, so on success it
		// comes before the delayed toggle.
		AppUtils.hideKeyboard(activity);
	}

	@Override
	public void onClick(View v) {
		// Only the save area is handled, and it gets this listener only after a successful load.
		if (v.getId() == R.id.rlK) {
			String acctName = nameInput.getText().toString();
			if (!acctName.equals("")) {
				// Allows only letters, digits, dots, question marks and spaces; the empty case is
				// already ruled out by the outer check.
				if ((acctName).matches("[a-zA-Z0-9.? ]*")) {
					// The second argument is the key fetched earlier, not the typed text.
					new AccountNameUpdateTask(activity, acctName, accountName)
							.execute();
				} else {
					AppUtils.showToast(activity,
							activity.getString(R.string.infoonlyalphanumeric));
				}
			} else {
				AppUtils.showToast(activity,
						activity.getString(R.string.accountNameEmpty));
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try {
			// Without a network no dialog is created and progressDialog stays null.
			if (AppUtils.isNetworkAvailable(activity))
				progressDialog = ProgressHelper.showProgress(activity);
			else
				AppUtils.showNoInternetToast(activity);
		} catch (Exception e) {
			HttpUtils.logError(e);
		}
	}

}
