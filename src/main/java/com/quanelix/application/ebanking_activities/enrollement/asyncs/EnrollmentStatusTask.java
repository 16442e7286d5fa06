/*
 * Fetches the user's enrollment status as an ExpenseSummary in the background and passes it, or an
 * error, to a callback on the UI thread. onPreExecute checks the network and may show a progress
 * dialog, doInBackground sends a GET with stored cookies, the session cookie and an access token
 * and parses replies with status 200 to 399, and onPostExecute dismisses the dialog and chooses
 * the callback. The failed and requestFailed flags tell it whether the request was skipped or
 * threw.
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
import com.quanelix.application.beans.ExpenseSummary;
import com.quanelix.application.beans.Attachment;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;

import java.util.HashMap;

@SuppressWarnings("deprecation")
public class EnrollmentStatusTask extends AsyncTask<Void, Void, String> {
	Activity activity;
	public boolean running = false, finished = false;
	EnrollmentStatusCallback callback;
	/**
	 * requestFailed is set only when doInBackground throws, unlike failed, which is also set by
	 * the network check.
	 */
	boolean failed = false, suppressProgress, requestFailed = false;
	ExpenseSummary result;
	/**
	 * getSize() on this reply is compared as the HTTP status and getName() is read as the body.
	 */
	Attachment response;
	ACProgressFlower progress;

	LayoutInflater inflater;

	public interface EnrollmentStatusCallback {
		public void onSuccess(Object result);

		public void onError(Object message);
	}

	public EnrollmentStatusTask(Activity activity,
			RelativeLayout container, boolean useStoredSession,
			EnrollmentStatusCallback callback) {
		this.activity = activity;
		this.callback = callback;
		// The useStoredSession argument decides whether the progress dialog is skipped.
		this.suppressProgress = useStoredSession;

		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
				// Stored cookies are joined with ";" and then the session cookie is appended, for
				// example "a=1;b=2;" plus "s=3".
				headers.put("Cookie", cookie + EbankingLoginChooser.sessionCookie);
				headers.put("Authorization", UserPreferences.getInstance(activity).getAccessToken());
				String url = "https://portal.example/FR-New-IB/transactions/enrollment";
				
				this.response = AppUtils.requestUrl(url, headers, true); 
                    // Replies outside 200 to 399 are not parsed, so result stays null and
                    // onPostExecute reports their status.
                    if (this.response.getSize() >= 200 && this.response.getSize() < 400) {
                    	response = this.response.getName();
                    	if (!isCancelled())
                    		result = ExpenseSummary.parse(response); 
                    }
                    

			} catch (Exception e) {
				HttpUtils.logError(e);
				failed = true;
				// Marks that the request threw, so onPostExecute can send the generic message when
				// no reply was stored.
				requestFailed = true;
			}
		}
		return response;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try { 
			// The dismissal has its own try, so a failure here, such as a null progress when the
			// dialog was suppressed, still lets the callback block run.
			if (!activity.isFinishing() ) { 
				progress.dismiss();
			}
		} catch (Exception e) {
			HttpUtils.logError(e);
		}
		try {
			this.running = false;
			if (callback != null) {
				// If the task was skipped as offline, none of these branches match, because
				// onPreExecute already reported the error.
				if (this.result != null)
					callback.onSuccess(this.result);
				else if (response != null)
					callback.onError("" + response.getSize());
				else if (requestFailed)
					callback.onError("An error has occured, try again later");

			} else {
				callback.onError("An error has occured, try again later");
			} 
		} catch (Exception e) { 
			HttpUtils.logError(e);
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
			// Offline: the toast and an empty error go out here, and failed makes doInBackground
			// skip the request.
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
