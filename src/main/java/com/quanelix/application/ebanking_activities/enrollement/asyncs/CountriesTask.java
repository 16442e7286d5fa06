/*
 * Loads the full country list with a GET request in the background and delivers it, or an error
 * description, to a callback on the UI thread. onPreExecute checks the network and may show a
 * progress dialog, doInBackground sends stored cookies plus the session cookie and an access
 * token, then parses either a CodeName list or an ApiResponse error, and onPostExecute dismisses
 * the dialog and picks which callback method to call. The failed flag set before the request stops
 * doInBackground from running it.
 */
package com.quanelix.application.ebanking_activities.enrollement.asyncs;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.EbankingLoginChooser;
import com.quanelix.application.R;
import com.quanelix.application.beans.CodeName;
import com.quanelix.application.beans.ApiResponse;
import com.quanelix.application.beans.Attachment;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("deprecation")
public class CountriesTask extends AsyncTask<Void, Void, String> {
	Activity activity;
	public boolean running = false, finished = false;
	CountriesCallback callback;
	boolean failed = false, suppressProgress;
	ArrayList<CodeName> countries;
	/**
	 * getSize() on this reply is treated as the HTTP status and getName() as the body.
	 */
	Attachment response;
	ApiResponse errorResult;

	ACProgressFlower progress;
	/**
	 * These two fields are assigned to themselves in the constructor, so they stay null.
	 */
	String cachedLabel, cachedHint;

	LayoutInflater inflater;

	public interface CountriesCallback {
		public void onSuccess(Object result);

		public void onError(Object message);
	}

	public CountriesTask(Activity activity, 
			boolean suppressProgress,
			CountriesCallback callback) {
		this.activity = activity;
		this.callback = callback;
		this.suppressProgress = suppressProgress; 
		 

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		running = true;
		finished = false;
		this.cachedLabel = cachedLabel;
		this.cachedHint = cachedHint;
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
				// Stored cookies are joined with ";" and the session cookie is appended, so
				// cookies "a=1" and "b=2" with session "s=3" give "a=1;b=2;s=3".
				headers.put("Cookie", cookie + EbankingLoginChooser.sessionCookie);
				headers.put("Authorization", UserPreferences.getInstance(activity).getAccessToken());
				String url = "https://portal.example/FR-New-IB/lov/countries";
				this.response = AppUtils.requestUrl(url, headers, true); 
                    // Statuses 200 to 399 are parsed as the country list; any other status is
                    // parsed as an error body.
                    if (this.response.getSize() >= 200 && this.response.getSize() < 400) {
                    	response = this.response.getName();
                    	if (!isCancelled())
                    		countries = CodeName.parseCodeNames(response); 
                    }else{
                    	response = this.response.getName();
                    	if (!isCancelled()){
                    		errorResult = ApiResponse.parse(response);
                    		// The HTTP status overrides the parsed code, so onPostExecute reports,
                    		// for example, "403".
                    		errorResult.setCode(this.response.getSize());
                    	} 
                    }
                    

			} catch (Exception e) {
				HttpUtils.logError(e);
				failed = true;
				// A null result tells onPostExecute that the request threw; if it threw before the
				// reply was stored, the caller gets the generic message rather than a status.
				response = null;
			}
		}
		return response;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try { 
			// progress stays null when the dialog was suppressed or the device was offline.
			if (!activity.isFinishing() && progress != null) { 
				progress.dismiss();
			}

			this.running = false;
			if (callback != null) {
				// Order of checks: parsed list, then parsed error status, then raw status when
				// parsing failed after a reply, then the generic text when nothing was received.
				if (this.countries != null)
					callback.onSuccess(this.countries);
				else if (this.errorResult != null){
					// The parsed error body is reported with its status code.
					callback.onError(""+this.errorResult.getCode()); 
				}else if (response != null)
					callback.onError("" + response.getSize());
				else if (result == null)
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
			// Offline case: the toast and an empty error message are delivered here, and failed
			// keeps doInBackground from sending anything.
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
