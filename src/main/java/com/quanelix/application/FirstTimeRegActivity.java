/*
 * Collects first-time online registration details, checks them on the device, and posts them to a
 * remote endpoint through an off-screen WebView. The server's reply is read back from the rendered
 * page. A submit click validates the visible fields and starts RegistrationTask. Its onPostExecute
 * builds a self-submitting HTML form, copies cookies from the process-wide java.net store into the
 * WebView, and loads the form. Once a page reaches full progress, injected script hands its body
 * HTML to HtmlResultHandler, which picks between error, success and the SMS follow-up screen. The
 * isRegisteredSms extra chooses the field set, the endpoint and the outcome handling.
 */
package com.quanelix.application;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.fragments.SmsRegistrationDialogFragment;
import com.quanelix.application.utils.AgeThemeResources;

import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;

import java.net.CookieHandler;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

public class FirstTimeRegActivity extends GlobalActivity implements View.OnClickListener {

	Activity activity =this;
	TextView submitButton,whatAreTheseLink;
	EditText userIdField,deviceSerField,pinField,confirmPinField,memDataField,phoneField;
	String deviceSer="",pin="",userId="",memData="",phone="",confirmPin="";
	ACProgressFlower progressDialog;
	ImageView logoImage;
	WebView webView;
	String htmlContent;
	/**
	 * isRegisteredSms comes from the launching intent and selects the SMS-binding flow.
	 * htmlReceived is set by the JavaScript bridge and read by the ten-second timeout posted from
	 * onPageFinished.
	 */
	boolean isRegisteredSms,htmlReceived=false;
	RelativeLayout rootLayout;
	/**
	 * Progress value from the previous onProgressChanged call, so the body is read once each time
	 * a load climbs to 100 rather than on every repeated report of 100.
	 */
	int lastProgress = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_time_reg);
		initViews();
	}
	private void initViews() {
		
		CookieSyncManager.createInstance(this);
		

		
		
		rootLayout = findViewById(R.id.rootLayout);
		// The stored preference must hold a drawable resource id written as a decimal string; a
		// missing or non-numeric value makes parseInt throw and onCreate fail.
		rootLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.blurredBackgroundKey)));
		
		// The launching intent must carry extras holding the isRegisteredSms flag; getExtras
		// returns null otherwise and the next line throws.
		Bundle extras = getIntent().getExtras();
		isRegisteredSms = extras.getBoolean("isRegisteredSms");
		
		
		userIdField = findViewById(R.id.userIdField);
		deviceSerField = findViewById(R.id.deviceSerField);
		pinField= findViewById(R.id.pinField);
		confirmPinField= findViewById(R.id.confirmPinField);
		memDataField = findViewById(R.id.memDataField);
		phoneField=findViewById(R.id.phoneField);
		submitButton = findViewById(R.id.submitButton);
		submitButton.setOnClickListener(this);
		
		logoImage = findViewById(R.id.logoImage);
		submitButton.setBackground(AgeThemeResources.getDrawableWithFallback(activity));
		
		whatAreTheseLink =findViewById(R.id.whatAreTheseLink);
		String text=whatAreTheseLink.getText().toString();
		SpannableString spannableString = new SpannableString(text);
		// Underlines the whole label text, from index 0 to its length, so it reads as a link; its
		// clicks go to onClick alongside the submit button.
		spannableString.setSpan(new UnderlineSpan(), 0, text.length(), 0);
		whatAreTheseLink.setText(spannableString);
		whatAreTheseLink.setOnClickListener(this);
		
		// The plain flow does not use the phone number, while the SMS flow hides the device serial
		// and both PIN fields; hidden fields are never validated.
		if(!isRegisteredSms){
			phoneField.setVisibility(View.GONE);
			
		}else{
			deviceSerField.setVisibility(View.GONE);
			pinField.setVisibility(View.GONE);
			confirmPinField.setVisibility(View.GONE);
			
			
			
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Result code 1002 comes back from the SMS activity started in showHTML; it is passed on
		// to this screen's caller and this screen closes too, while any other code leaves it open.
		if(resultCode == 1002){
			setResult(1002);
			finish();}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		case R.id.whatAreTheseLink:
			SmsRegistrationDialogFragment smsDf = SmsRegistrationDialogFragment.newInstance(isRegisteredSms);
		    smsDf.show(getFragmentManager(), "WhatAreTheseDialog_Fragment");
			break;
			
			
		case R.id.submitButton:
			
			// All six fields are read even when hidden; each value is checked only on the path
			// that uses it.
			userId = userIdField.getText().toString();
			memData = memDataField.getText().toString();
			phone = phoneField.getText().toString();
			deviceSer = deviceSerField.getText().toString();
			pin = pinField.getText().toString();
			confirmPin = confirmPinField.getText().toString();
			
			// Checks run in order and stop at the first failure, so each click shows at most one
			// toast, and the task starts only when every check passes.
			if(isRegisteredSms){
				
				if(userId.equals("")){
					AppUtils.showToast(activity, getString(R.string.invalid_user_id));
				}else if(memData.equals("")){
					AppUtils.showToast(activity, getString(R.string.invalid_activation_code));
				}
				else if(phone.equals("")){
					AppUtils.showToast(activity, getString(R.string.invalid_phone));
				}
				else if (phone.length()<4 ){
					AppUtils.showToast(activity, getString(R.string.phone_validation_message));
				}
				else{
				
					
					new RegistrationTask().execute();
				}
				
			
		 
				
				
			}else{
			
			if(userId.equals("")){
				AppUtils.showToast(activity, getString(R.string.userid_validation_message));
			}else if(deviceSer.equals("")){
				AppUtils.showToast(activity, getString(R.string.device_sr_msg));
			}
			else if(memData.equals("")){
				AppUtils.showToast(activity, getString(R.string.invalid_activation_code));
			}
			else if(pin.equals("")){
				AppUtils.showToast(activity, getString(R.string.invalid_pin));
			}
			else if(confirmPin.equals("")){
				AppUtils.showToast(activity, getString(R.string.invalid_confirm_pin));
			}else if(pin.length() <6 || confirmPin.length()<6){
				AppUtils.showToast(activity,getString(R.string.pin_validation_message)); 
			}
			
			
			else if(!confirmPin.equals(pin)){
				AppUtils.showToast(activity,getString(R.string.pin_not_matching_msg)); 
			}else{
				
				new RegistrationTask().execute();
			}
		}
			
		}
			
	}
			
/**
 * doInBackground does no work and returns null, so all request work happens in onPostExecute on
 * the main thread, where creating a WebView is allowed.
 */
class RegistrationTask extends AsyncTask<Void, Void, String> {
		
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
				
			try {
				// The early return only skips the progress dialog; the task is not cancelled, so
				// onPostExecute still builds and loads the form with progressDialog unset.
				if (AppUtils.isNetworkAvailable(activity))
					progressDialog = ProgressHelper.showProgress(activity);
				else {
					AppUtils.showNoInternetToast(activity);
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
					if(!isRegisteredSms){
						
					
						// Each value passes through AppUtils.quote and is placed directly after
						// value= with no quotes in the template itself. This form posts userId,
						// deviceSer, memData, pin and confirmPin to the token registration
						// endpoint.
						htmlContent="<html><body><form id=\"change_form\" action=https://ebanking.bank.example/FR-New-IB/ARC/firstTimeRegistrationToken? method=\"post\"> userId: <input type=\"text\" name=\"userId\" value="+AppUtils.quote(userId)+"/>" +
			 				"<br>deviceSer:<input type=\"text\" name=\"deviceSer\" value="+AppUtils.quote(deviceSer)+"/><br> memData:<input type=\"text\" name=\"memData\" value="+AppUtils.quote(memData)+"/><br> pin:<input type=\"text\" name=\"pin\" value="+AppUtils.quote(pin)+"/><br> confirmPin:<input type=\"text\" name=\"confirmPin\" value="+AppUtils.quote(confirmPin)+"/>"+
			 				"<script type=\"text/javascript\">document.getElementById(\"change_form\").submit();</script></form></body></html>";
					}else{	
						// The SMS form posts only userId, memData and phone, to the binding
						// servlet; its action must match the URI used for the cookie copy below.
						htmlContent="<html><body><form id=\"change_form\" action=https://ebanking.bank.example/ARC-OOB/unprotected/BindOobServlet? method=\"post\"> userId: <input type=\"text\" name=\"userId\""+" value="+AppUtils.quote(userId)+"/>" +
				 				"<br>memData:<input type=\"text\" name=\"memData\" value="+AppUtils.quote(memData)+"/><br> phone:<input type=\"text\" name=\"phone\" value="+AppUtils.quote(phone)+ "/>"+
				 				"<script type=\"text/javascript\">document.getElementById(\"change_form\").submit();</script></form></body></html>";
						
					}
					
					// A new WebView is created on each task run and never added to the layout; it
					// exists only to submit the form and render the reply.
					webView = new WebView(activity);
					webView.getSettings().setJavaScriptEnabled(true);
					// showHTML is reached from page script as window.HTMLOUT, so this name must
					// match the script injected in onProgressChanged.
					webView.addJavascriptInterface(new HtmlResultHandler(), "HTMLOUT");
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
							// Returning false lets the WebView follow the post's redirects itself,
							// keeping the whole exchange inside this off-screen view.
							return false;
						}

						
						
						@Override
						public void onPageFinished(WebView view, String url) {
										
							// Each finished page, the auto-submitting form page included, posts
							// its own ten-second check; if no body has reached showHTML by then, a
							// timeout toast is shown and the activity finishes.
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
							// Fires only on the step into 100: 30→100 injects once, while a
							// repeated 100→100 does not. The first body read still holds the
							// submit script and showHTML skips it; the server's reply then climbs
							// to 100 and is read.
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
			        // Assumes the process-wide default CookieHandler is a java.net.CookieManager;
			        // if it is unset or of another type, this line throws and the outer catch logs
			        // it before anything is loaded.
			        CookieStore cookieStore = ((java.net.CookieManager)CookieHandler.getDefault()).getCookieStore();
			        
			        
					URI uri = null;
					try {
						if(!isRegisteredSms){
							uri = new URI("https://ebanking.bank.example/FR-New-IB/ARC/firstTimeRegistrationToken?");
						}else{
							uri = new URI("https://ebanking.bank.example/ARC-OOB/unprotected/BindOobServlet?");
						}
					} catch (URISyntaxException e) {
						HttpUtils.logError(e);
					}
			        // Cookies already held in the java.net store for the endpoint are copied into
			        // the WebView's cookie manager, so the form post carries them.
			        List<HttpCookie> cookies = cookieStore.get(uri);
					
			        String uriString = uri.toString();
					for (HttpCookie cookie : cookies) {
						// HttpCookie.toString gives name=value; the cookie's domain and path
						// attributes are appended so the WebView scopes it the same way.
						cookieManager.setCookie(uriString, cookie.toString() + "; domain=" + cookie.getDomain() + "; path=" + cookie.getPath());
					}
					
					
					
					// A null base URL loads the form as about:blank; its script submits at once,
					// so the first page rendered is only the form.
					webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);

			
			} catch (Exception e) {
				HttpUtils.logError(e);
			}
		}

		
	}

/**
 * Receives the rendered body HTML from the injected script; the WebView calls it on its JavaScript
 * bridge thread, not the main thread.
 */
class HtmlResultHandler {

	@JavascriptInterface
	@SuppressWarnings("unused")
	public void showHTML(String html) {
		// Set before any check, so even the body of the form page counts as received for the
		// timeout.
		htmlReceived = true;
		
	try{

		// A body still containing the submit script is the form page itself, before the server
		// answered, and is skipped with no other effect.
		if(!html.contains("document.getElementById(\"change_form\").submit();")){
			// The outcome is judged from page text. This error phrase means failure; otherwise the
			// SMS flow moves on, and the plain flow looks for a success phrase.
			if(html.contains("Sorry - There was an error during Registration")){
				
				if(!activity.isFinishing()){
					
					progressDialog.dismiss();	}
				
				
				AppUtils.showToast(activity,getString(R.string.error_during_registration));

				
				
			}else{
				
				if(!activity.isFinishing()){
					
					progressDialog.dismiss();	}
				
				if(isRegisteredSms){

					Intent smsIntent = new Intent(activity, FirstTimeReg_SMS_Activity.class);
					smsIntent.putExtra("userIdStr", userId );
					// The SMS screen receives the entered user id; if it ends with result code
					// 1002, onActivityResult closes this screen as well.
					startActivityForResult(smsIntent, 1002);
			
				}else{
					
					// A plain-flow reply with neither the error phrase nor this phrase only
					// dismisses the progress dialog and leaves the screen open.
					if(html.contains("Congratulations")){
					
					AppUtils.showAlertAndFinish(activity, getString(R.string.reg_success_msg));
					
				
					}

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
