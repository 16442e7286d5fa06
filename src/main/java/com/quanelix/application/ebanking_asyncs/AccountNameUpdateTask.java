package com.quanelix.application.ebanking_asyncs;

import android.app.Activity;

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

public class AccountNameUpdateTask extends BaseAsyncTask {

	Activity activity;
	ACProgressFlower progressDialog;
	String userId;
	String responseMessage;
	/**
	 * newAccountName is sent as the AI.NAME field value; transactionId picks the record to change.
	 */
	String newAccountName, transactionId;

	public AccountNameUpdateTask(Activity activity, String newAccountName,
			String transactionId) {
		super();
		this.activity = activity;
		this.newAccountName = newAccountName;
		this.transactionId = transactionId;

		// SMS mode takes LoginTask2's user name, otherwise LoginTask3's last user name.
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
			// Tags and values pair by index, twelve of each; ofsMessage is sent empty, and the
			// last tag carries the new name.
			String[] aTags = { "method", "command", "requestType",
					"ofsOperation", "ofsFunction", "ofsMessage", "version",
					"application", "product", "user", "transactionId",
					"fieldName:AI.NAME", };
			String[] aValues = { "post", "globusCommand", "OFS.APPLICATION",
					"PROCESS", "I", "", ",MB.AI.SHORT.NAME", "ACCOUNT", "AC",
					userId, transactionId, newAccountName };
			List<NameValuePair> postParams = new ArrayList<>();
			for (int i = 0; i < aTags.length; i++) {
				NameValuePair np = new BasicNameValuePair(aTags[i], aValues[i]);
				postParams.add(np);
			}

			// A new task built from the same arguments is passed to postForm together with this
			// one.
			String response = HttpUtils.postForm(activity,
					SALESFORCE_TOKEN, postParams, UserPreferences
							.getInstance(activity).isSms(), this,
							new AccountNameUpdateTask(activity, newAccountName, transactionId));

			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();

			XMLReader reader = parser.getXMLReader();
			// External general and parameter entities are turned off, so the reply cannot pull in
			// content from outside sources.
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
			// Only the header is read; it stays null if the post or the parse throws.
			responseMessage = saxHandler.data.getHeader();

		} catch (Exception e) {
			HttpUtils.logError(e);
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {
			// The null check covers the case where onPreExecute found no network and created no
			// dialog.
			if (!activity.isFinishing() && progressDialog != null)
				progressDialog.dismiss();

			// With the constant first, a null responseMessage takes the error branch instead of
			// throwing; on success the server's own text is shown.
			if ("Your Account Name has been changed".equals(responseMessage))

				AppUtils.showToast(activity, responseMessage);
			else
				AppUtils.showToast(activity,
						activity.getString(R.string.errorOccured));

			// Runs after either toast, so the calling activity receives 326 on success and on
			// failure alike.
			activity.setResult(326);
			activity.finish();

		} catch (Exception e) {
			HttpUtils.logError(e);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try {
			if (AppUtils.isNetworkAvailable(activity))
				progressDialog = ProgressHelper.showProgress(activity);
			else
				AppUtils.showNoInternetToast(activity);
		} catch (Exception e) {
			HttpUtils.logError(e);
		}
	}

}
