/*
 * Looks up a message for one grid cell through a BLF.AI.MESSAGE.IN drill enquiry, then asks the
 * user to confirm deleting it. doInBackground posts the form, parses the XML reply with
 * SettingsXmlHandler, and keeps the parsed data and its key as the message id. onPostExecute
 * dismisses the progress dialog and shows a Cancel/Delete dialog titled with the reply's header.
 * Only the Delete button starts MessageDeleteTask, with the user id chosen at construction and the
 * stored message id. onClick only reads the view's id.
 */
package com.quanelix.application.ebanking_asyncs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.View.OnClickListener;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.Translations;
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

public class MessageDeleteConfirmTask extends BaseAsyncTask implements
		OnClickListener {
	Activity activity;
	ACProgressFlower progressDialog;
	int rowIndex, columnIndex;
	String userId;
	/**
	 * Starts empty and is replaced by the parsed key once the reply is parsed.
	 */
	String messageId = "";
	Translations messageInfo;

	public MessageDeleteConfirmTask(Activity activity, int columnIndex,
			int rowIndex) {
		super();
		this.activity = activity;
		this.columnIndex = columnIndex;
		this.rowIndex = rowIndex;
		// SMS mode takes LoginTask2's user name, otherwise LoginTask3's last user name.
		if (!UserPreferences.getInstance(activity).isSms()) {
			userId = LoginTask3.getLastUsername();
		} else {
			userId = LoginTask2.getUserName();
		}

	}

	@Override
	protected String doInBackground(Void... params) {
		// Starts empty so an empty string is returned if postForm throws; onPostExecute does not
		// read the result.
		String response = "";
		try {
			final String SALESFORCE_TOKEN = SavedLoginLoadTask
					.getLoadedToken();

			SettingsXmlHandler saxHandler = new SettingsXmlHandler();

			String[] aTags = { "method", "requestType", "routineArgs",
					"command", "enqname", "enqaction", "user", "savechanges" };
			// Values pair with aTags by index; routineArgs is 3 joined with row and column, e.g.
			// 3_2_1, and savechanges is sent as YES.
			String[] aValues = { "post", "OFS.ENQUIRY", "3" + "_" + rowIndex
					+ "_" + columnIndex, "globusCommand", "BLF.AI.MESSAGE.IN",
					"DRILL", userId, "YES" };

			List<NameValuePair> postParams = new ArrayList<>();
			for (int i = 0; i < aTags.length; i++) {
				NameValuePair np = new BasicNameValuePair(aTags[i], aValues[i]);
				postParams.add(np);
			}

			// A new task built from the same arguments is passed together with this one.
			response = HttpUtils.postForm(activity,
					SALESFORCE_TOKEN, postParams, UserPreferences
							.getInstance(activity).isSms(), this,
							new MessageDeleteConfirmTask(activity, columnIndex, rowIndex));

			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();

			XMLReader reader = parser.getXMLReader();
			// External entities in the reply are not resolved.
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
			// Keeps the whole parsed object, because onPostExecute uses its header as the dialog
			// title.
			messageInfo = saxHandler.data;
			messageId = messageInfo.getKey();
		} catch (Exception e) {
			HttpUtils.logError(e);
		}
		return response;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		try {
			if (!activity.isFinishing())
				progressDialog.dismiss();

			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(messageInfo.getHeader());
			builder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			// The delete request is only sent from this button; Cancel just closes the dialog.
			builder.setPositiveButton("Delete",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							new MessageDeleteTask(activity, userId, messageId)
									.execute();

						}
					});
			AlertDialog alert = builder.create();
			alert.show();

		} catch (Exception e) {
			HttpUtils.logError(e);
		}

	}

	@Override
	public void onClick(View v) {
		// Reads the id and does nothing else, so clicks have no effect.
		v.getId();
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
