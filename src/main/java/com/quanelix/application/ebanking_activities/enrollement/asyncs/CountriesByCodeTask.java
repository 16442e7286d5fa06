/*
 * Fetches country entries for a list of country codes in the background and hands the parsed list
 * or an error code to a callback on the UI thread. onPreExecute checks connectivity and may show a
 * progress dialog, doInBackground posts the codes as JSON and parses either a CodeName list or an
 * ApiResponse error, and onPostExecute dismisses the dialog and reports whichever of these was
 * set. The failed flag set during onPreExecute is what makes doInBackground skip the request, so
 * the AsyncTask call order matters. The caller's code list is changed in place, because its first
 * element is removed before sending.
 */
package com.quanelix.application.ebanking_activities.enrollement.asyncs;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;

import cc.cloudist.acplibrary.ACProgressFlower;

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

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class CountriesByCodeTask extends AsyncTask<Void, Void, String> {
	/**
	 * Used for preferences, toasts and the progress dialog; if clearActivity has left it null,
	 * activity.isFinishing() in onPostExecute throws, the exception is only logged, and no
	 * callback is made.
	 */
	Activity activity;
	/**
	 * running is true from construction until onPostExecute runs.
	 */
	public boolean running = false, finished = false;
	CountriesByCodeCallback callback;
	/**
	 * failed is set by onPreExecute when offline or on an exception, and by doInBackground on an
	 * exception; once true, doInBackground sends nothing.
	 */
	boolean failed = false, suppressProgress;
	ArrayList<CodeName> countries;
	/**
	 * Holds the raw reply: getSize() is compared as the HTTP status and getName() is read as the
	 * body.
	 */
	Attachment response;
	ApiResponse errorResult;

	ACProgressFlower progress;

	ArrayList<String> countryCodes;

	LayoutInflater inflater;

	public interface CountriesByCodeCallback {
		public void onSuccess(Object result);

		public void onError(Object message);
	}

	/**
	 * countryCodes is stored by reference, so the remove(0) in doInBackground also shortens the
	 * caller's list.
	 */
	public CountriesByCodeTask(Activity activity, 
			ArrayList<String> countryCodes,
			boolean suppressProgress,
			CountriesByCodeCallback callback) {
		this.activity = activity;
		this.callback = callback;
		this.suppressProgress = suppressProgress; 
		this.countryCodes = countryCodes;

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
		// This local string shadows the response field and becomes the result passed to
		// onPostExecute.
		String response = "";
		if (!failed) {
			try {   
				// the cookie string is built but not sent with this request
				String cookie = "";
				for (int i = 0; i < HttpUtils.cookies.size(); i++) {
					cookie += HttpUtils.cookies.get(i) + ";";
				} 
				HashMap<String, String> headers = new HashMap<String, String>();  
				headers.put("Authorization", UserPreferences.getInstance(activity).getAccessToken());
				String url = "https://portal.example/FR-New-IB/lov/countriesByCode";
				
				HashMap<String, String> countryParams = new HashMap<String, String>();
				JSONObject dataJson = new JSONObject();
				// the first entry is dropped before the codes are sent
				countryCodes.remove(0);
				JSONArray jsonArray = new JSONArray(); 
				for(int i = 0; i < countryCodes.size(); i++){
					jsonArray.put(countryCodes.get(i));
                }   
				dataJson.put("countries", jsonArray);
				// countryParams is filled but never passed to the request.
				countryParams.put("countries", countryCodes.toString());

				// A status from 200 to 399 counts as success, so 302 is parsed as countries while
				// 404 goes to the error branch.
				this.response = AppUtils.requestJsonObject(dataJson, headers, url, "POST");
                    if (this.response.getSize() >= 200 && this.response.getSize() < 400) {
                    	response = this.response.getName();
                    	// parseKeys receives the shortened code list along with the body.
                    	if (!isCancelled())
                    		countries = CodeName.parseKeys(response, countryCodes); 
                    }else{
                    	response = this.response.getName();
                    	if (!isCancelled()){
                    		errorResult = ApiResponse.parse(response);
                    		// The parsed error's code is replaced by the HTTP status, so a 500
                    		// reply reaches the caller as "500".
                    		errorResult.setCode(this.response.getSize());
                    	} 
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
			// progress is null when suppressProgress was set or the network check failed, so the
			// check avoids dismissing nothing.
			if (!activity.isFinishing() && progress != null) { 
				progress.dismiss();
			}
		
			this.running = false;
			if (callback != null) {
				// Success wins over error: countries are reported first, then the error status,
				// then the raw status or an empty string when no reply was recorded.
				if (this.countries != null)
					callback.onSuccess(this.countries);
				else if (this.errorResult != null){
					// The caller receives the error code whether or not the body's error
					// flag is set.
					callback.onError(""+this.errorResult.getCode()); 
				}else
					callback.onError(response != null ? "" + response.getSize() : "");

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
			// When offline, the error is reported at once with an empty message, no dialog is
			// shown, and failed makes doInBackground return "" without a request.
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
