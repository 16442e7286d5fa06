/*
 * Deletes a secure message by id through an OFS.APPLICATION PROCESS request with function R and
 * version ,BLF.AI.DEL on EB.SECURE.MESSAGE. It then shows the reply text and refreshes the inbox
 * if it is on screen. The user id and message id come from the caller, not from login state.
 * doInBackground parses the XML reply with MessageHandler and keeps its message text.
 * onPostExecute shows a fixed text when that message is empty. It calls reloadInbox when the host
 * Menu_EbankingActivity's current fragment is a MessagesFragment.
 */
package com.quanelix.application.ebanking_asyncs;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.ebanking_activities.Menu_EbankingActivity;
import com.quanelix.application.ebanking_fragments.MessagesFragment;
import com.quanelix.application.handlers.MessageHandler;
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

public class MessageDeleteTask extends BaseAsyncTask implements OnClickListener {
	Activity activity;
	ACProgressFlower progressDialog;
	String userId, messageId;
	int pageIndex;
	/**
	 * Message text taken from MessageHandler; it stays null if the request or the parse throws.
	 */
	String resultMessage;

	public MessageDeleteTask(Activity activity, String userId, String messageId) {
		super();
		this.activity = activity;
		this.userId = userId;
		this.messageId = messageId;
	}

	@Override
	protected String doInBackground(Void... params) {
		String response = "";
		try {
			final String SALESFORCE_TOKEN = SavedLoginLoadTask
					.getLoadedToken();

			MessageHandler saxHandler = new MessageHandler();

			// Seventeen tags pair by index with seventeen values; messageId goes last as
			// transactionId and userId as user.
			String[] aTags = { "method", "command", "requestType",
					"ofsOperation", "ofsFunction", "activeTab", "version",
					"application", "product", "screenMode", "lockArgs",
					"allowResize", "user", "savechanges", "allowcontext",
					"clientExpansion", "transactionId" };
			String[] aValues = { "post", "globusCommand", "OFS.APPLICATION",
					"PROCESS", "R", "tab1", ",BLF.AI.DEL", "EB.SECURE.MESSAGE",
					"EB", "S", "R", "YES", userId, "YES", "NO", "true",
					messageId };
			List<NameValuePair> postParams = new ArrayList<>();
			for (int i = 0; i < aTags.length; i++) {
				NameValuePair np = new BasicNameValuePair(aTags[i], aValues[i]);
				postParams.add(np);
			}

			// Posts with the loaded token and SMS flag, passing this task and a new task built
			// from the same arguments.
			response = HttpUtils.postForm(activity,
					SALESFORCE_TOKEN, postParams, UserPreferences
							.getInstance(activity).isSms(), this,
							new MessageDeleteTask(activity, userId, messageId));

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

			resultMessage = saxHandler.message;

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

			// An empty reply message is replaced by a fixed confirmation text before the toast.
			if (resultMessage.equals(""))
				resultMessage = "Message Deleted !";

			AppUtils.showToast(activity, resultMessage);

			// The cast assumes the host activity is Menu_EbankingActivity; if the cast throws, the
			// handler below logs it after the toast has already been shown.
			if (((Menu_EbankingActivity) activity).getCurrentFragment() instanceof MessagesFragment) {
				((MessagesFragment) ((Menu_EbankingActivity) activity)
						.getCurrentFragment()).reloadInbox();

			}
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
