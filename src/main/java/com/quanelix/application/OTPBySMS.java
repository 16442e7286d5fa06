/*
 * Screen where the user enters a one-time login code, either typed or filled in from an SMS
 * delivered by the SMS-retrieved broadcast. onCreate applies the theme and window flags, then
 * initViews registers a MySMSBroadcastReceiver with this activity as its listener, binds the views
 * and reads the forFirstLogin extra. A received message is cut down to its first digits, written
 * into otpInput and submitted through the same click path as the button, which starts an
 * OtpLoginTask. The resend button appears after five seconds. Each press registers a fresh
 * receiver and runs ResendOtpTask, which posts the stored user id and pin and shows a toast for
 * error-like or empty replies.
 */
package com.quanelix.application;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.asyncs.OtpLoginTask;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.MySMSBroadcastReceiver;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

public class OTPBySMS extends Activity implements OnClickListener,MySMSBroadcastReceiver.SmsListener {

	TextView submitButton;
	TextView resendButton;
	public EditText otpInput;
	RelativeLayout rootLayout;
	MySMSBroadcastReceiver smsReceiver;
	ImageView logoImage;
	Activity activity = this;
	/**
	 * Set from otpInput when the submit button is clicked, and then passed to OtpLoginTask.
	 */
	String otpCode = "";
	/**
	 * Copied from the launching intent in initViews and handed unchanged to every OtpLoginTask
	 * started from this screen.
	 */
	boolean firstLogin = false;
	/**
	 * Counts resend presses for the life of the activity and is never reset, so the button is
	 * hidden once, on the second press.
	 */
	int resendCount = 0;

	/**
	 * Passed as the broadcast permission in every registration, so only a sender holding this
	 * permission can deliver to the receiver.
	 */
	private static final String SMS_RETRIEVER_PERMISSION = "com.google.android.gms.auth.api.phone.permission.SEND";

	/**
	 * Picks the registerReceiver overload by API level. The flags overload exists from Android 8.0
	 * (O). From Android 13 an explicit export flag is required, and RECEIVER_EXPORTED lets a
	 * broadcast sent by another app's process arrive. Older devices use the four-argument form.
	 */
	private void registerSmsReceiver(IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(smsReceiver, filter, SMS_RETRIEVER_PERMISSION, null, Context.RECEIVER_EXPORTED);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			registerReceiver(smsReceiver, filter, SMS_RETRIEVER_PERMISSION, null, Context.RECEIVER_VISIBLE_TO_INSTANT_APPS | Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(smsReceiver, filter, SMS_RETRIEVER_PERMISSION, null);
		}
	}

	private void initViews(){

		// Retrieve message intent.
		IntentFilter filter = new IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
		smsReceiver = new MySMSBroadcastReceiver();
		smsReceiver.setSmsListener(this);

		// Follows the same API-level branches as registerSmsReceiver, but builds its own filter on
		// Android 13+. A failure on that branch is swallowed, so the screen still opens and the
		// code must then be typed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			try {
				registerReceiver(
						smsReceiver,
						new IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED"),
						SMS_RETRIEVER_PERMISSION,
						null,
						Context.RECEIVER_EXPORTED
				);
			} catch (Exception e) {
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			registerReceiver(smsReceiver, filter, SMS_RETRIEVER_PERMISSION, null, Context.RECEIVER_VISIBLE_TO_INSTANT_APPS | Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(smsReceiver, filter, SMS_RETRIEVER_PERMISSION, null);
		}

		rootLayout = findViewById(R.id.rootLayout);
		// The preference holds a drawable resource id as a decimal string. A value that is not a
		// number makes parseInt throw, which aborts onCreate.
		rootLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.blurredBackgroundKey)));
		submitButton = findViewById(R.id.submit_button);
		submitButton.setOnClickListener(this);
		resendButton = findViewById(R.id.resendSms);
		resendButton.setText("Resend SMS OTP");
		resendButton.setOnClickListener(this);
		otpInput = findViewById(R.id.otpCode);
		logoImage = findViewById(R.id.abc_image);
		
		submitButton.setBackground(AgeThemeResources.getDrawableWithFallback(activity));

		// getExtras() is null when the intent carries no extras, so the launcher must supply them.
		// A missing forFirstLogin key reads as false.
		firstLogin = this.getIntent().getExtras().getBoolean("forFirstLogin");

		 // The keyboard's Done action runs the same empty check and task as the submit button.
		 // Returning false still lets the IME do its default Done handling.
		 otpInput.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			    @Override
			    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			        if (actionId == EditorInfo.IME_ACTION_DONE) {

			        	if(!otpInput.getText().toString().equals(""))
			    		new OtpLoginTask(activity,otpInput.getText().toString(),firstLogin).execute();
						else
								AppUtils.showToast(activity,getString(R.string.enter_otp_message));

			            return false;
			        }
			        return false;
			    }
			});
		 
		 // The Handler is created on the UI thread during onCreate, so the visibility change runs
		 // on the main looper five seconds later.
		 new Handler().postDelayed(new Runnable() {
			 public void run() {
				 resendButton.setVisibility(View.VISIBLE);
			 }
	       }, 5000);


	}

	@Override
	public void onTimeout() {
		// Only informs the user. The screen stays open and the code can still be typed in.
		AppUtils.showToast(activity,getString(R.string.sms_timeout));
	}

	@Override
	public void onSmsReceived(String message) {
		// Unregistering stops later broadcasts from refilling the field. The field keeps the stale
		// reference, which is why the resend path tolerates an IllegalArgumentException.
		if(smsReceiver!=null) {
			this.unregisterReceiver(smsReceiver);
		}

		// Keep the first run of digits.
		String tail = "";
		// Only the first run of digits in the message is kept, so a message
		// "Code 123456 valid 10 min" yields "123456".
		for (int i=0; i < message.length(); i++){
			Character c = message.charAt(i);
			if (Character.isDigit(c)){
				tail += c;
			} else if (tail.length() > 0) {
				break;
			}
		}

		// Keep at most the first 8 digits.
		String otp = tail.substring(0, (tail.length() < 8)?tail.length():8);

		otpInput.setText(otp);
		// performClick goes through onClick's submit case, so auto-filled and typed codes share
		// the same empty check and the same OtpLoginTask call.
		submitButton.performClick();
	}

	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		// Clears the static session cookie and installs a fresh CookieManager as the process-wide
		// default, so later HttpURLConnection requests do not carry this login's cookies.
		EbankingLoginChooser.sessionCookie = null;
		CookieManager cookieManager = new CookieManager();
		cookieManager.getCookieStore().removeAll();
		CookieHandler.setDefault(cookieManager);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_button:
			otpCode = otpInput.getText().toString();

			if(otpCode.equals(""))
				AppUtils.showToast(activity,getString(R.string.enter_otp_message));
			else 
			new OtpLoginTask(activity,otpCode,firstLogin).execute();

			break;
		case R.id.resendSms:
			// Clears any earlier code so the next SMS or typed value starts from an empty field.
			otpInput.setText("");

			resendCount++;
			// Hide the resend option after the second resend.
			if (resendCount == 2) {
				resendButton.setVisibility(View.INVISIBLE);
			}
			try {
				// Retrieve message intent.
				IntentFilter filter = new IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
				// The earlier receiver is unregistered before a new one replaces the field, so
				// the onDestroy calls reach the only registered instance.
				if (smsReceiver != null) {
					try {
						unregisterReceiver(smsReceiver);
					} catch (IllegalArgumentException e) {
						// Already unregistered after a received message.
					}
				}
				smsReceiver = new MySMSBroadcastReceiver();
				smsReceiver.setSmsListener(this);
				filter.addAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
				// The receiver is registered before the resend request goes out, so the new SMS
				// has a listener when it arrives.
				registerSmsReceiver(filter);
			} catch (Exception e) {
				HttpUtils.logError(e);
			}
			// Runs even when registration threw, because that exception is only logged.
			new ResendOtpTask().execute();

			break;
		default:
			break;
		}
	
	}
	
	/**
	 * Inner class that reads the enclosing activity field for context, preferences and toasts. The
	 * progress dialog is created in onPreExecute only when the network is available.
	 */
	class ResendOtpTask extends AsyncTask<Void, Void, String> {


		ACProgressFlower progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				if (!AppUtils.isNetworkAvailable(activity))
					AppUtils.showToast(activity, activity.getString(R.string.no_internet_message));
				else {
					progressDialog = ProgressHelper.showProgress(activity);
				}
			} catch (Exception e) {
				HttpUtils.logError(e);
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			HttpsURLConnection conn = null;
			InputStream is = null;
			OutputStream stream = null;
			BufferedWriter writer = null;
			String response = "";
			String token;

			try {
				// The loaded token is used only as the second argument to decodeStream.
				token = SavedLoginLoadTask.getLoadedToken();

				String username = UserPreferences.getInstance(activity).getStringValue(UserPreferences.usernameNewKey);
				String pin = UserPreferences.getInstance(activity).getStringValue(UserPreferences.pinKey);

				// Parallel arrays paired by index, giving the form fields UserId and UserPin.
				String[] values = {username, pin};
				String[] names = {"UserId", "UserPin"};
				String url = "https://online.bank.example/FR-New-IB/ARC/PinLogin?";

				conn = (HttpsURLConnection) new URL(url).openConnection();
				List<NameValuePair> nameValuePairs = new ArrayList<>();

				for (int i = 0; i < names.length; i++) {
					nameValuePairs.add(new BasicNameValuePair(names[i], values[i]));

				}

				conn.setReadTimeout(10000);
				conn.setConnectTimeout(15000);
				conn.setRequestMethod("POST");
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setRequestProperty("Connection", "Keep-Alive");
				// The length header comes from the same buildQuery output that is written to the
				// stream below.
				conn.addRequestProperty("Content-length", "" + HttpUtils.buildQuery(nameValuePairs).length());
				conn.addRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				conn.setRequestProperty("User-Agent",
						"Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/49.0.2623.87 Safari/537.36");

				stream = conn.getOutputStream();
				writer = new BufferedWriter(new OutputStreamWriter(stream, "UTF-8"));
				writer.write(HttpUtils.buildQuery(nameValuePairs));
				writer.flush();
				writer.close();
				stream.close();

				conn.connect();

				is = conn.getInputStream();

				// Any exception in the request leaves response as "", which onPostExecute reports
				// with the empty-response toast.
				response = HttpUtils.decodeStream(is, token);
			} catch (Exception e) {
				HttpUtils.logError(e);
			}
			return response;
		}
		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			
			try {

				// The dialog is dismissed only while the activity is not finishing.
				if(!activity.isFinishing())
					progressDialog.dismiss();

					// Any reply containing one of these substrings counts as an authentication
					// failure. Otherwise only an empty body gives feedback, and a non-empty
					// success shows nothing.
					if(response.toString().contains("error") ||  response.contains("Error") || response.contains("Sorry") ||  response.contains("Authentication Error") || response.contains("User credentials mismatch") )
					{
						AppUtils.showToast(activity,activity.getString(R.string.auth_failed));
						return;
					}
					else
					{
						if (response.equals(""))
							AppUtils.showToast(activity,getString(R.string.empty_response));
					
					}

			} catch (Exception e) {
				HttpUtils.logError(e);
			}
			
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme and requestWindowFeature must come before setContentView. Requesting a window
		// feature after content is set throws.
		AgeThemeResources.applyThemeForAge(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.otp_by_sms);

		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Errors from unregistering are caught and logged, because the receiver may already be
		// unregistered after an SMS or a resend.
		try {
			unregisterReceiver(smsReceiver);
			unregisterReceiver(smsReceiver);
		} catch (Exception e) {
			HttpUtils.logError(e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Logs a screen view on every resume, including returns from other screens.
		AppUtils.logScreenView(activity,getResources().getString(R.string.analytics_view_single_screen_otp));
	}
}
