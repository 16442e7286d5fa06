/*
 * Completes SMS-based registration: the user enters the one-time code and a new PIN, and the
 * values are posted to a PIN-binding endpoint through an off-screen WebView. The rendered reply is
 * then read back from that view. The user id arrives in the launching intent and pre-fills its
 * field. A submit click validates the fields and starts OtpSubmitTask, whose onPostExecute builds
 * a self-submitting form, copies java.net cookies into the WebView and loads it. OtpResultHandler
 * then inspects the reply once a page reaches full progress, and htmlReceived and lastProgress are
 * shared among the page callbacks, the bridge and the ten-second timeout.
 */
package com.quanelix.application;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;


import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;

import java.net.CookieHandler;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

public class FirstTimeReg_SMS_Activity extends GlobalActivity implements View.OnClickListener {

		TextView submitButton;
		EditText userIdField,otpField,pinField,confirmPinField;
		String otp="",pin="",userId="",confirmPin="";
		Activity activity =this;
		ACProgressFlower progressDialog;
		WebView webView;
		String htmlContent;
		/**
		 * Set by OtpResultHandler on every call; the timeout posted from onPageFinished finishes
		 * the activity only while this is still false.
		 */
		boolean htmlReceived=false;
		/**
		 * Last reported load progress, used so the read-back script is injected only when progress
		 * first reaches 100.
		 */
		int lastProgress = 0;
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_first_time_reg_sms);
			initViews();
		}
		
		
		private void initViews(){
			
			CookieSyncManager.createInstance(this);
			

			
			
			userIdField = findViewById(R.id.userIdField);
			otpField = findViewById(R.id.activationCodeField);
			pinField= findViewById(R.id.pinField);
			confirmPinField= findViewById(R.id.confirmPinField);
			
			submitButton = findViewById(R.id.submitButton);
			submitButton.setOnClickListener(this);
		
			Bundle extras = getIntent().getExtras();
			// The intent must carry the userIdStr extra; the field is pre-filled but stays
			// editable, and onClick reads the field, not the extra.
			userId = extras.getString("userIdStr");
			userIdField.setText(userId);
		}
				
				
		@Override
		public void onClick(View v) {
			
			// Fields are read before the id check, so any click routed here refreshes the shared
			// strings the task later uses.
			userId = userIdField.getText().toString();
			otp = otpField.getText().toString();
			pin = pinField.getText().toString();
			confirmPin = confirmPinField.getText().toString();
			
			switch(v.getId()){
			
			case R.id.submitButton:
				
					// Checks stop at the first failure and show one toast. PINs need six or more
					// characters each, so "12345" fails on length before the match test.
					if(userId.equals("")){
						AppUtils.showToast(activity, getString(R.string.invalid_user_id));
					}else if(otp.equals("")){
						AppUtils.showToast(activity, getString(R.string.invalid_otp));
					}
					else if(pin.equals("")){
						AppUtils.showToast(activity, getString(R.string.invalid_pin));
					}
					
					else if(confirmPin.equals("")){
						AppUtils.showToast(activity, getString(R.string.invalid_confirm_pin));
					}	
					
					else if(pin.length() <6 || confirmPin.length()<6){
						AppUtils.showToast(activity,getString(R.string.pin_validation_message)); 
					}
					
					else if(!confirmPin.equals(pin)){
						AppUtils.showToast(activity,getString(R.string.pin_not_matching_msg)); 
					}
					else{
							
							new OtpSubmitTask().execute();
					}
				break;
			}
		}
		
		
		/**
		 * doInBackground does nothing and returns null; onPreExecute shows progress, and
		 * onPostExecute, on the main thread, builds and loads the form.
		 */
		class OtpSubmitTask extends AsyncTask<Void, Void, String> {

		
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
					
				try {
					if (AppUtils.isNetworkAvailable(activity))
						progressDialog = ProgressHelper.showProgress(activity);
					else {
						AppUtils.showNoInternetToast(activity);
						// Returning here skips only the progress dialog; the task still goes on to
						// run onPostExecute.
						return;
					}
					
					

				} catch (Exception e) {
					HttpUtils.logError(e);
				}
				
			
			}
			
			
			
			@Override
			protected String doInBackground(Void... params) {
				
				return null;
			}
			
						
			
			
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
					
				 htmlContent = "";
					
					try {
						
						    // Self-submitting form; the resulting page body is read back through the HTMLOUT bridge
						    htmlContent="<html><body><form id=\"change_form\" action=https://ebanking.bank.example/ARC-OOB/unprotected/BindPinServlet? method=\"post\">" +
					 				"userId: <input type=\"text\" name=\"userId\" value="+AppUtils.quote(userId)+"/>" +
					 				"<br>pin:<input type=\"text\" name=\"pin\" value="+AppUtils.quote(pin)+"/><br> confirmPin:<input type=\"text\" name=\"confirmPin\" value="+AppUtils.quote(confirmPin)+"/>" +
					 				"otp:<input type=\"text\" name=\"otp\" value="+AppUtils.quote(otp)+"/>" +
					 				"<script type=\"text/javascript\">document.getElementById(\"change_form\").submit();</script></form></body></html>";

							
							// The form posts userId, pin, confirmPin and otp, each passed through
							// AppUtils.quote, to the PIN-binding servlet also used for the cookie
							// copy below; a fresh, unattached WebView submits it.
							webView = new WebView(activity);
							webView.getSettings().setJavaScriptEnabled(true);
							// The bridge name HTMLOUT must match the script injected in
							// onProgressChanged.
							webView.addJavascriptInterface(new OtpResultHandler(), "HTMLOUT");
							webView.setWebViewClient(new WebViewClient() {
								@SuppressLint("JavascriptInterface")
								@Override
								public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

									super.onReceivedSslError(view, handler, error);
								}

								@Override
								public void onPageStarted(WebView view, String url, Bitmap favicon) {
										
								}

								@Override
								public boolean shouldOverrideUrlLoading(WebView view, String url) {
									return false;
								}
								
								@Override
								public void onPageFinished(WebView view, String url) {

									// Every finished page posts its own ten-second check, which
									// shows a timeout toast and finishes the activity if no body
									// has arrived.
									final Handler handler = new Handler();
									handler.postDelayed(new Runnable() {
									    @Override
									    public void run() {
									    	if(!htmlReceived){
									    		AppUtils.showToast(activity,getString(R.string.request_timed_out));
													activity.finish();
									    	}
									    
										
									    }
									}, 10000);
															
									
									
								}
							});
						
							webView.setWebChromeClient(new WebChromeClient(){
								@Override
								public void onProgressChanged(WebView view, int newProgress) {
									// Only the step into 100 triggers a read: 60→100 injects,
									// while 100→100 does not.
									if(newProgress == 100 && lastProgress != 100){
										 webView.loadUrl("javascript:window.HTMLOUT.showHTML(document.getElementsByTagName('body')[0].innerHTML)");
									}
									lastProgress = newProgress;
									super.onProgressChanged(view, newProgress);
								}
							});
							
							
							
							CookieSyncManager.createInstance(activity);
							CookieManager cookieManager = CookieManager.getInstance();
							cookieManager.setAcceptCookie(true);
					        // Requires the default CookieHandler to be a java.net.CookieManager;
					        // otherwise this throws and the outer catch logs it without loading
					        // the form.
					        CookieStore cookieStore = ((java.net.CookieManager)CookieHandler.getDefault()).getCookieStore();
			        
					        
							URI uri = null;
							try {
								
								uri = new URI("https://ebanking.bank.example/ARC-OOB/unprotected/BindPinServlet?");
							} catch (URISyntaxException e) {
								HttpUtils.logError(e);
							}
					        List<HttpCookie> cookies = cookieStore.get(uri);
							
					        String uriString = uri.toString();
							for (HttpCookie cookie : cookies) {
								// Each stored cookie for the endpoint is written as name=value
								// plus its domain and path, so the WebView sends it with the post.
								cookieManager.setCookie(uriString, cookie.toString() + "; domain=" + cookie.getDomain() + "; path=" + cookie.getPath());
							}


								// A null base URL means the form loads as about:blank; its inline
								// script then submits it.
								webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
						 
				
				} catch (Exception e) {
					HttpUtils.logError(e);
				}
			}

			
		}
 	
		/**
		 * Called from page script on the WebView's bridge thread with the rendered body HTML.
		 */
		class OtpResultHandler {

			@JavascriptInterface
			@SuppressWarnings("unused")
			public void showHTML(String html) {
				htmlReceived = true;
				try{

					// The first body read is the auto-submit form itself and is ignored. Any other
					// body dismisses the progress dialog unless the activity is already finishing.
					if(!html.contains("document.getElementById(\"change_form\").submit();")){
						if(!activity.isFinishing()){
							
							progressDialog.dismiss();	}
						
						
						
						// The error phrase shows a toast and closes this screen, and the success
						// phrase shows the success alert through showAlertAndFinish. A reply with
						// neither phrase leaves the screen open.
						if(html.contains("Sorry - There was an error during Registration")){
							AppUtils.showToast(activity,getString(R.string.error_during_registration));
							finish();

						}else{
							
							if(html.contains("Congratulations")){
						
								AppUtils.showAlertAndFinish(activity, getString(R.string.reg_success_msg));
						
							}

						}
					}
				}
				catch(Exception ex){
					HttpUtils.logError(ex);  
				}


			}
		}

}
