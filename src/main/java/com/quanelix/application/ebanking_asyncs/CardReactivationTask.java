/*
 * Submits a card request for one contract as an application call, built from a TransactionRecord
 * and two note lines, and reports the outcome through ReactivationCallback. onPreExecute shows a
 * progress dialog without checking the network. doInBackground posts paired form fields and parses
 * the reply with a SettingsXmlHandler into response. onPostExecute compares the reply header with
 * a fixed success message. Every constructor argument is kept and passed to the copy of the task
 * handed to postForm.
 */
package com.quanelix.application.ebanking_asyncs;

import android.app.Activity;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.beans.AccountDetail;
import com.quanelix.application.beans.TransactionRecord;
import com.quanelix.application.beans.Translations;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.handlers.SettingsXmlHandler;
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

public class CardReactivationTask extends BaseAsyncTask {

	Activity activity;
	ACProgressFlower progress;
	/**
	 * Supplies the currency code, description, location and sequence placed in the form; it must
	 * be non-null.
	 */
	TransactionRecord rechargeInfo;

	ArrayList<String> fields;
	ArrayList<String[]> rows;
	ReactivationCallback callback;
	ArrayList<String> choices;

	AccountDetail customer;
	String reference;
	/**
	 * Parsed reply; it stays null when posting or parsing throws.
	 */
	Translations response;
	int planIndex;
	int planGroup;
	ArrayList<String> labels;
	boolean isSuspend;

	String contractNo;
	String status;

	String userId;

	/**
	 * Must hold at least two entries; notes.get(1) throws otherwise, and the error is only logged.
	 */
	ArrayList<String> notes;

	public CardReactivationTask(Activity activity, int planIndex, int planGroup,
			TransactionRecord rechargeInfo, String contractNo,
			ArrayList<String> notes, boolean isSuspend,
			ReactivationCallback callback) {
		super();
		this.activity = activity;
		this.planIndex = planIndex;
		this.planGroup = planGroup;
		this.rechargeInfo = rechargeInfo;

		this.callback = callback;
		this.contractNo = contractNo;

		this.isSuspend = isSuspend;
		// notes is stored as the caller's list, so later changes by the caller are visible to this
		// task.
		this.notes = notes;

		if (!UserPreferences.getInstance(activity).isSms())
			userId = LoginTask3.getLastUsername();
		else
			userId = LoginTask2.getUserName();
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			String sessionId = SavedLoginLoadTask.getLoadedToken();
			List<NameValuePair> params2 = new ArrayList<>();

			SettingsXmlHandler handler = new SettingsXmlHandler();

			// The form has eighteen headers and eighteen data values, paired strictly by position.
			// Inserting or removing one value shifts every later field, so check the pairing by
			// index, not by the accessor names.
			String headers[] = { "method", "toggle", "command", "requestType",
					"ofsOperation", "routineArgs", "version", "application", "focus",
					"user", "transactionId", "fieldName:CONTRACT.NO",
					"fieldName:EMBOSSING.NAME", "fieldName:CURRENCY.1",
					"fieldName:CARD.LIMIT", "fieldName:CARD.STATUS",
					"fieldName:NOTES:1", "fieldName:NOTES:2" };

			String data[];
			if (isSuspend) {

				data = new String[] { "post",
						"",
						"globusCommand",
						"OFS.APPLICATION",
						"PROCESS",
						"" + "CARD.ISSUE:,BLF.AI.SUS.ACTIVE"
								+ "0:0:1916:510:" + "1",
						",BLF.AI.SUS.ACTIVE",
						"CARD.ISSUE",
						"fieldName:NOTES1",
						this.userId,
						this.contractNo,
						rechargeInfo.getCurrencyCode(),
						rechargeInfo.getDescription(),
						rechargeInfo.getLocation(),

						"",
						"" + rechargeInfo.getSequence(),
						"(null)" + notes.get(0).replace(" ", "+"),
						"(null)" + notes.get(1).replace(" ", "+") };

				for (int i = 0; i < headers.length && i < data.length; i++) {
					params2.add(new BasicNameValuePair(headers[i], data[i]));
				}

			} else {

				data = new String[] { "post",
						"",
						"globusCommand",
						"OFS.APPLICATION",
						"PROCESS",
						"" + "CARD.ISSUE:,BLF.AI.SUS.ACTIVE"
								+ "0:0:1916:510:" + "1",
						",BLF.AI.SUS.ACTIVE",
						"CARD.ISSUE",
						"fieldName:NOTES1",
						this.userId,
						this.contractNo,
						rechargeInfo.getCurrencyCode(),
						rechargeInfo.getDescription(),
						rechargeInfo.getLocation(),

						"",
						"" + rechargeInfo.getSequence(),
						"(null)" + notes.get(0).replace(" ", "+"),
						"(null)" + notes.get(1).replace(" ", "+") };

				for (int i = 0; i < headers.length && i < data.length; i++) {
					params2.add(new BasicNameValuePair(headers[i], data[i]));
				}

			}

			// make request
			String responseData = HttpUtils.postForm(activity, sessionId,
					params2, UserPreferences.getInstance(activity).isSms(),
					this, new CardReactivationTask(activity, this.planIndex,
							this.planGroup, this.rechargeInfo, this.contractNo,
							this.notes, this.isSuspend, this.callback));

			// The raw reply is logged before parsing.
			AppUtils.logEvent("Reactivatee11111111111", ">>>>" + "" + responseData);
			SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
			XMLReader reader = parser.getXMLReader();

			reader.setFeature(
					"http://xml.org/sax/features/external-general-entities",
					false);
			reader.setFeature(
					"http://xml.org/sax/features/external-parameter-entities",
					false);

			reader.setContentHandler(handler);

			InputSource source = new InputSource();
			source.setEncoding("UTF-8");

			source.setCharacterStream(new StringReader(responseData));

			reader.parse(source);

			// handler.data becomes the response that onPostExecute inspects.
			this.response = handler.data;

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

			// There are three outcomes. A null response sends the localized transaction_failed
			// text to onError. A header equal to "Your transaction has been processed", ignoring
			// case, calls onSuccess. Any other header sends the reply's error message to onError.
			if (response == null)
				callback.onError(activity.getString(R.string.transaction_failed));
			else if (response.getHeader().equalsIgnoreCase(
					"Your transaction has been processed"))
				callback.onSuccess(this.rows);
			else
				callback.onError(response.getErrorMessage());
		} catch (Exception ex) {
			HttpUtils.logError(ex);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try {
			// A dialog is shown even without a network; no no-internet toast is raised here.
			progress = ProgressHelper.showProgress(activity);
		} catch (Exception ex) {
			HttpUtils.logError(ex);
		}
	}

	/**
	 * Outcome channel for this task; both methods take Object, so an implementation must cast what
	 * it receives.
	 */
	public interface ReactivationCallback {
		public void onSuccess(Object data);

		public void onError(Object data);
	}
}
