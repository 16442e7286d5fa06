/*
 * Loads statement entries for one account and date range in the background and delivers them as a
 * Question2 list, or an error, to a callback on the UI thread. onPreExecute checks the network and
 * may show a progress dialog, doInBackground builds the URL from the account and dates, sends
 * cookie and token headers and parses replies with status 200 to 399, and onPostExecute dismisses
 * the dialog and calls onSuccess or onError. A failed flag set before the request makes
 * doInBackground skip it.
 */
package com.quanelix.application.ebanking_activities.enrollement.asyncs;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.EbankingLoginChooser;
import com.quanelix.application.R;
import com.quanelix.application.beans.Question2;
import com.quanelix.application.beans.Attachment;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("deprecation")
public class StatementTask extends AsyncTask<Void, Void, String> {
	Activity activity;
	public boolean running = false, finished = false;
	StatementCallback callback;
	boolean failed = false, suppressProgress;
	/**
	 * Non-null only after a 200 to 399 reply was parsed without cancellation; onPostExecute treats
	 * its presence as success.
	 */
	ArrayList<Question2> statements;
	/**
	 * getSize() on this reply is compared as the HTTP status and getName() is read as the body.
	 */
	Attachment response;

	ACProgressFlower progress;

	/**
	 * These are placed into the request URL exactly as given by the caller.
	 */
	String 
	accountId,
	startDate,
	endDate;

	LayoutInflater inflater;

	public interface StatementCallback {
		public void onSuccess(Object result);

		public void onError(Object message);
	}

	/**
	 * container is not kept; only the flags, the identifiers and the callback are stored.
	 */
	public StatementTask(Activity activity,
			RelativeLayout container, boolean suppressProgress,  
			String accountId, String startDate, String endDate,
			StatementCallback callback) {
		this.activity = activity;
		this.callback = callback;
		this.suppressProgress = suppressProgress; 

		this.accountId = accountId;
		this.startDate = startDate;
		this.endDate = endDate;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		running = true;
		finished = false;
		failed = false;
	}

	public void clearActivity() {
		activity = null;
	}

	@Override
	protected String doInBackground(Void... params) {
		String response = "";
		if (!failed) {
			try {  
				// every stored cookie ends up in the header
				String cookie = "";
				for (int i = 0; i < HttpUtils.cookies.size(); i++) {
					cookie += HttpUtils.cookies.get(i) + ";";
				} 
				HashMap<String, String> headers = new HashMap<String, String>();  
				// Stored cookies are joined with ";" and then the session cookie is appended to
				// form one header.
				headers.put("Cookie", cookie + EbankingLoginChooser.sessionCookie);
				headers.put("Authorization", UserPreferences.getInstance(activity).getAccessToken());
				// The values are concatenated as given, so account "A1" with dates S and E gives
				// ".../transactions/A1/statement?startDate=S&endDate=E".
				String url = "https://portal.example/FR-New-IB/transactions/"+accountId+"/statement?startDate="+startDate+"&endDate="+endDate;
				this.response = AppUtils.requestUrl(url, headers, true); 
                    // Other statuses leave statements null, so onPostExecute reports the status
                    // number.
                    if (this.response.getSize() >= 200 && this.response.getSize() < 400) {
                    	response = this.response.getName();
                    	if (!isCancelled())
                    		statements = Question2.parseQuestionList(response); 
                    }
                    

			} catch (Exception e) {
				HttpUtils.logError(e);
				failed = true;
			}
		}
		return response;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try { 
			// The dismissal has its own try, so a null progress when the dialog was suppressed
			// does not stop the callback block below.
			if (!activity.isFinishing() ) { 
				progress.dismiss();
			}
		} catch (Exception e) {
			HttpUtils.logError(e);
		}
		try {


			this.running = false;
			if (callback != null) {
				// The else branch reads the status from the stored reply, for example "404".
				if (this.statements != null)
					callback.onSuccess(this.statements);
				else
					callback.onError("" + response.getSize());

			} else {
				callback.onError("An error has occured, try again later");
			}
			
		} catch (Exception e) { 
			HttpUtils.logError(e);
			// Reached, for example, when no reply was stored and response.getSize() throws; the
			// caller then gets the generic message instead of a status.
			if (callback != null)
				callback.onError("An error has occured, try again later");
		} 
	}

	public void attachActivity(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try {
			// Offline: the toast and an empty error are delivered here, and failed makes
			// doInBackground skip the request.
			if (!AppUtils.isNetworkAvailable(activity)) {
				failed = true;
				AppUtils.showToast(activity,
						activity.getString(R.string.msg_network_error));
				callback.onError("");
			}else{
				if(!suppressProgress){
					progress = ProgressHelper.showProgress(activity); 
				}
			}

		} catch (Exception e) {
			HttpUtils.logError(e);
			failed = true;
		}

	}
}
