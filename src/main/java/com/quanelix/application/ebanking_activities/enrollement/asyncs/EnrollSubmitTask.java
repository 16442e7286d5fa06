/*
 * Builds and posts an enrollment request from questionnaire answers and selected accounts, then
 * returns the parsed reply or an HTTP status to a callback. doInBackground turns the answers map
 * into two JSON arrays, adds the account numbers, sends the body with cookie and token headers,
 * saves any enrollment start date from the reply, and parses it into an ApiResponse. onPostExecute
 * calls onSuccess when that object exists and onError otherwise. No progress dialog is shown;
 * onPreExecute only checks the network and sets failed, which makes doInBackground skip the
 * request.
 */
package com.quanelix.application.ebanking_activities.enrollement.asyncs;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.quanelix.application.EbankingLoginChooser;
import com.quanelix.application.R;
import com.quanelix.application.beans.ApiResponse;
import com.quanelix.application.beans.Attachment;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.common.beans.AccountBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class EnrollSubmitTask extends AsyncTask<Void, Void, String> {
	Activity activity;
	public boolean running = false, finished = false;
	EnrollSubmitCallback callback;
	boolean failed = false, useStoredSession;
	/**
	 * Non-null only after a 200 to 399 reply whose body parsed as a JSON object; its presence is
	 * what onPostExecute treats as success.
	 */
	ApiResponse result;
	/**
	 * getSize() on this reply is compared as the HTTP status and getName() is read as the body.
	 */
	Attachment response;
	/**
	 * Keys are question labels and values the user's answers; the key text decides which array
	 * each pair goes to.
	 */
	HashMap<String, String> answers;
	ArrayList<AccountBean> accounts;
	String sessionKey;

	LayoutInflater inflater;

	public interface EnrollSubmitCallback {
		public void onSuccess(Object result);

		public void onError(Object message);
	}

	public EnrollSubmitTask(Activity activity, HashMap<String, String> answers, ArrayList<AccountBean> accounts,
			RelativeLayout container, boolean useStoredSession,
			EnrollSubmitCallback callback) {
		this.activity = activity;
		this.callback = callback;
		// Read from preferences when the task is created, on the calling thread, before the
		// request runs.
		sessionKey = UserPreferences.getInstance(activity).getStringValue(
				UserPreferences.usernameNewKey);
		this.useStoredSession = useStoredSession;
		this.answers = answers; 
		this.accounts = accounts; 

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
                JSONObject reqObj = new JSONObject();  

                    JSONArray personalAnswers = new JSONArray();  
                    JSONArray incomeAnswers = new JSONArray();  
                    // HashMap order is not defined, so entries inside each array may come out in
                    // any order.
                    for (Map.Entry<String, String> entry : answers.entrySet()) {

                        String key = entry.getKey();
                        String value = entry.getValue();
                        JSONObject jo = new JSONObject();
                        jo.put("question", key);
                        // Commas are removed from every answer, so "1,200" is sent as "1200".
                        jo.put("answer", value.replace(",", ""));
                          // family-related answers are sent as "personal", all others as "income"
                          if(key.equals("Civil Status") || key.equals("Number of children") || key.contains("Name of child")){
                        	  personalAnswers.put(jo);  
                          }else{
                        	  incomeAnswers.put(jo);   
                          }
                       
                    }  
                    // Both arrays are always present in the body, and either may be empty.
                    reqObj.put("personal", personalAnswers); reqObj.put("income", incomeAnswers); 
                    JSONArray accountNumbers = new JSONArray();  
                    for(int i = 0; i < accounts.size(); i++){
                    	// Hyphens are stripped from account numbers, so "12-345-6" becomes
                    	// "123456"; a null number throws and fails the whole task.
                    	accountNumbers.put(accounts.get(i).getAccNumber().replace("-", "")); 
                    }
                    reqObj.put("accounts", accountNumbers); 

                    // every stored cookie ends up in the header
                    String cookie = "";
    				for (int i = 0; i < HttpUtils.cookies.size(); i++) {
    					cookie += HttpUtils.cookies.get(i) + ";";
    				} 
    				HashMap<String, String> headers = new HashMap<String, String>();  
    				headers.put("Cookie", cookie + EbankingLoginChooser.sessionCookie);
    				headers.put("Authorization", UserPreferences.getInstance(activity).getAccessToken());
    				String url = "https://portal.example/FR-New-IB/user/PFM/enroll";
    				
    				this.response = AppUtils.requestJsonObject(reqObj, headers, url, "POST"); 
                    // Any other status leaves result null, so onPostExecute reports that status as
                    // the error.
                    if(this.response.getSize() >= 200 && this.response.getSize() < 400){
                    	response = this.response.getName();
                    	// A body that is not a JSON object throws here before result is set, so
                    	// the caller then receives the status, for example "200", through onError.
                    	JSONObject mainObject = new JSONObject(response);
                    	
                    	if(mainObject.has("enrollementStartDate")){
                    		// The start date is saved only when the reply contains it, and this
                    		// happens even if the task was cancelled.
                    		UserPreferences.getInstance(activity).saveEnrollmentDate(mainObject.getString("enrollementStartDate"));	
                    	}
                    	// An empty ApiResponse is assigned first, so a cancelled task that skips
                    	// parsing is still reported as a success.
                    	result = new ApiResponse(); 
                    	if (!isCancelled())
                    		result = ApiResponse.parse(response); 
                    }

			} catch (Exception e) {
				HttpUtils.logError(e);
				failed = true;
				// A null result lets onPostExecute tell a thrown request apart from one that
				// produced a reply.
				response = null;
			}
		}
		return response;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {
			this.running = false;
			if (callback != null) {
				// The error message is the HTTP status as text; if the request threw before
				// response was assigned, the message is empty.
				if (this.result != null)
					callback.onSuccess(this.result);
				else if (response != null)
					callback.onError("" + response.getSize());
				else if (result == null)
					callback.onError("");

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
			// Offline: the toast and an empty error are delivered here and failed keeps
			// doInBackground from sending the request.
			if (!AppUtils.isNetworkAvailable(activity)) {
				failed = true;
				AppUtils.showToast(activity,
						activity.getString(R.string.msg_network_error));
				callback.onError("");
			}

		} catch (Exception e) {
			HttpUtils.logError(e);
			failed = true;
		}

	}
}
