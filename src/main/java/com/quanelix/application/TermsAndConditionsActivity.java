/*
 * Shows the bundled terms PDF and, when the user accepts, signs them in, fetches the login
 * workflow reply and routes to either the e-banking menu or this screen again. Accepting runs
 * SignUserTask. Its success callback stores session tokens and feature flags, then starts the
 * inner TermsConfigTask. That task posts a form with the user and company id from the launching
 * intent and parses the XML reply into userInfo. Its onPostExecute reads userInfo to pick the
 * retail or corporate access type and hands a menu intent to AccountsLoadTask2. The progress
 * dialog made on accept is shared by the callbacks and the task, which dismiss it on their failure
 * paths. Declining or pressing back starts a logout instead.
 */
package com.quanelix.application;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Xml;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.security.crypto.EncryptedSharedPreferences;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.quanelix.application.asyncs.SavedLoginLoadTask;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LogoutTask;
import com.quanelix.application.beans.ContactDetails;
import com.quanelix.application.beans.SessionInfo;
import com.quanelix.application.ebanking_activities.Menu_EbankingActivity;
import com.quanelix.application.ebanking_activities.enrollement.asyncs.SignUserTask;
import com.quanelix.application.ebanking_asyncs.AccountsLoadTask2;
import com.quanelix.application.ebanking_asyncs.BaseAsyncTask;
import com.quanelix.application.handlers.LoginResponseHandler;
import com.quanelix.application.utils.AppConfig;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ProgressHelper;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.common.beans.AccountBean;
import com.quanelix.common.beans.LoansBean;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

public class TermsAndConditionsActivity extends GlobalActivity implements 
View.OnClickListener, OnPageChangeListener, OnLoadCompleteListener, OnPageErrorListener{
	
	/**
	 * Set to this at construction and again in setupViews; the inner task and the callbacks use it
	 * as their context.
	 */
	Activity activity = this;
	PDFView pdfView;
	LinearLayout layout;
	TextView acceptButton;
	/**
	 * Created in onClick when accept is pressed with a network. The sign-in error callback and
	 * TermsConfigTask dismiss it on their failure paths.
	 */
	ACProgressFlower progressDialog;
	TextView declineButton;
	/**
	 * Stays false unless a website value contains Retail or Corporate; a value with neither keeps
	 * the previous result.
	 */
	boolean isCorporate;
	ArrayList<AccountBean> accountList2;
	ArrayList<AccountBean> accounts;
	ArrayList<LoansBean> loans;
	/**
	 * Written by TermsConfigTask on its background thread and read in onPostExecute. It is not
	 * assigned when the request is skipped or parsing throws.
	 */
	ContactDetails userInfo;
	/**
	 * Filled from the user and companyId intent extras and sent in the workflow request.
	 */
	String userName = "";
	String companyId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.terms_and_conditions_activity);
		setupViews();
	}
	
	/**
	 * initial setup for views
	 */
	private void setupViews(){
		activity = this;
		layout = findViewById(R.id.layout);	
		// The preference holds a drawable resource id as a decimal string; a non-numeric value
		// makes parseInt throw.
		layout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.blurredBackgroundKey)));
		pdfView = findViewById(R.id.pdf_view);
		acceptButton = findViewById(R.id.accept_button);
		acceptButton.setOnClickListener(this);
		declineButton = findViewById(R.id.decline_button);
		declineButton.setOnClickListener(this);
		// Requires the launching intent to carry extras. TermsConfigTask's relaunch of this screen
		// supplies both user and companyId.
		userName = getIntent().getExtras().getString("user");
		companyId = getIntent().getExtras().getString("companyId");
		
		pdfView.setMinZoom(3);
		pdfView.setMidZoom(5);
		// Loads the PDF bundled in the app assets from the first page. This activity is the load,
		// page-change and page-error listener, and pages are spaced 10 apart.
		pdfView.fromAsset("terms-pdfview.pdf")
		.defaultPage(0)
		.onLoad(this)
		.onPageChange(this)
		.scrollHandle(new DefaultScrollHandle(this))
		.onPageError(this)
		.enableAnnotationRendering(true)
		.spacing(10)
		.load();
	}

	/**
	 * The three listener callbacks are required by the implemented interfaces; page errors, load
	 * completion and page changes are ignored.
	 */
	@Override
	public void onPageError(int page, Throwable t) {
		
		
	}

	@Override
	public void loadComplete(int nbPages) {

		
	}

	@Override
	public void onPageChanged(int page, int pageCount) {
		
		
	}
	
	/**
	 * Posts the login workflow request and routes the user from the parsed reply. Only the sign-in
	 * success callback in onClick starts it.
	 */
	class TermsConfigTask extends BaseAsyncTask{

		/**
		 * Set in onPreExecute when no network is available. doInBackground then skips the request,
		 * and onPostExecute takes the else branch that shows the permission toast.
		 */
		boolean cancelled = false;
		EncryptedSharedPreferences prefs; 
		
		public TermsConfigTask() {
			super();
			prefs = UserPreferences.createPrefs(activity, "SBA");
		}

		@Override
		protected String doInBackground(Void... args) {
			String response = "";
			try {
				if(!cancelled){
					LoginResponseHandler handler = new LoginResponseHandler();
					// The endpoint URL is the token loaded by SavedLoginLoadTask.
					String url = SavedLoginLoadTask.getLoadedToken();		
					// keys and values are parallel arrays of eight entries each. Entry i of one
					// pairs with entry i of the other, so both must change together.
					String[] keys = {"method","requestType","routineName","routineArgs"
							,"command","companyId","windowName","user"};
					String[] values = {"post","UTILITY.ROUTINE","OS.NEXT.WORK.FLOW","EVERY.LOGIN","globusCommand",companyId,"_parent",userName};
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					for (int i = 0; i < keys.length; i++) {
						nameValuePairs.add(new BasicNameValuePair(keys[i], values[i]));
					}
					// Sends the pairs as a form post, passing the stored SMS flag. The returned
					// string is parsed as XML by LoginResponseHandler, whose data becomes
					// userInfo.
					response = HttpUtils.postForm(activity, url, nameValuePairs, UserPreferences.getInstance(activity).isSms(), this, new TermsConfigTask());
					Xml.parse(response,handler);
					userInfo = handler.data;
				}
			} catch (Exception e) {
				// Any failure, including an XML parse error, is only logged; the task then returns
				// whatever response it holds, possibly the empty initial value.
				HttpUtils.logError(e);
			}
			return response;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
	        try {
				// An address equal to 1, in any case, is the only value that lets the user
				// through. Any other address, a null userInfo or a cancelled task shows the
				// permission toast.
				if(userInfo != null && !cancelled){
					if(userInfo.getAddress().equalsIgnoreCase("1")){
						// A website of exactly terms and conditions page, or a zip code of
						// EVERY.LOGIN, relaunches this screen with request code 2. The reply's
						// name and phone become the user and companyId extras.
						if(userInfo.getWebsite().equals("terms and conditions page") || userInfo.getZipCode().equals("EVERY.LOGIN")){
								Intent intent = new Intent(activity,TermsAndConditionsActivity.class);
								intent.putExtra("user", userInfo.getName());
								intent.putExtra("companyId", userInfo.getPhone());
							activity.startActivityForResult(intent,2);
						}else{
							// These two checks are case-sensitive, unlike the access-type chain
							// below, so a lowercase retail leaves isCorporate unchanged.
							if(userInfo.getWebsite().contains("Retail")){
								isCorporate = false;
							}else if(userInfo.getWebsite().contains("Corporate")){
								isCorporate = true;
							}
							// The first matching branch chooses the access type. For example,
							// Retail Full contains retail and full, so retailFullType is saved and
							// isCorporate is false. Combinations with no branch, such as corporate
							// with limited, save no access key.
							if(userInfo.getWebsite().toLowerCase().contains("retail") && userInfo.getWebsite().toLowerCase().contains("standard")){
								UserPreferences.getInstance(activity).saveString(UserPreferences.accessKey, AppConfig.retailStandardType);
							}else if(userInfo.getWebsite().toLowerCase().contains("retail") && userInfo.getWebsite().toLowerCase().contains("full")){
								UserPreferences.getInstance(activity).saveString(UserPreferences.accessKey, AppConfig.retailFullType);
							}else if(userInfo.getWebsite().toLowerCase().contains("retail") && userInfo.getWebsite().toLowerCase().contains("limited")){
								UserPreferences.getInstance(activity).saveString(UserPreferences.accessKey, AppConfig.retailLimitedType);
							}else if(userInfo.getWebsite().toLowerCase().contains("corporate") && userInfo.getWebsite().toLowerCase().contains("standard")){
								UserPreferences.getInstance(activity).saveString(UserPreferences.accessKey, AppConfig.corpStandardType);
							}else if(userInfo.getWebsite().toLowerCase().contains("corporate") && userInfo.getWebsite().toLowerCase().contains("full")){
								UserPreferences.getInstance(activity).saveString(UserPreferences.accessKey, AppConfig.corpFullProfile);
							}
							UserPreferences.getInstance(activity).saveCorporate(isCorporate);
							// The LoginTask2 statics take the company id from phone, the access
							// code from email, the user name from name and the customer id from
							// city.
							LoginTask2.setCompanyId(userInfo.getPhone());
							LoginTask2.setAccessCode(userInfo.getEmail());
							LoginTask2.setUserName(userInfo.getName());
							LoginTask2.setCustomerId(userInfo.getCity());
							prefs.edit().commit();
							Intent intent = new Intent(activity,Menu_EbankingActivity.class);
							intent.putExtra("RETAIL_OR_CORPORATE_KEY",isCorporate);
							intent.putExtra("USERNAME_KEY", userInfo.getName());
							intent.putExtra("COOKIE", "");				
							intent.putExtra("RETAIL_OR_CORPORATE_KEY",isCorporate);
							intent.putExtra("USERNAME_KEY", userInfo.getName());
							intent.putExtra("COOKIE", "");
							// Fresh empty lists go to AccountsLoadTask2 together with the menu
							// intent, the shared progress dialog and the retail or corporate flag
							// in the extras.
							accountList2 = new ArrayList<AccountBean>();
							accounts = new ArrayList<AccountBean>();
							loans = new ArrayList<LoansBean>();							
							new AccountsLoadTask2(activity, intent, true, false, progressDialog, 1, accountList2, 1, accounts, 1, loans).execute();							
						}
					}else{													
						// The address is not 1, so the user has no permission; the dialog is
						// closed unless the activity is already finishing.
						AppUtils.showToast(activity, activity.getResources().getString(R.string.you_dont_have_permission));
						if(!activity.isFinishing()){
							progressDialog.dismiss();
						}	
					}				
				}else{
					AppUtils.showToast(activity, activity.getResources().getString(R.string.you_dont_have_permission)); 
					if(!activity.isFinishing()){
						progressDialog.dismiss();
					}
				}
				
	        } catch (Exception e) {
				HttpUtils.logError(e);
	        }
			 									
		}//end postExecute
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			
			try 		
			{		
				// Decides, before the background step, whether to send the request. When offline
				// it marks the task cancelled, closes the dialog and shows the enable-data toast.
				if(AppUtils.isNetworkAvailable(activity))
				{
					cancelled = false;
				}else
				{
					cancelled = true;
					if (!activity.isFinishing()) {
						progressDialog.dismiss();
					}							
					AppUtils.showToast(activity, activity.getString(R.string.enable_data));
				}		
			} catch (Exception e) 
			{
				HttpUtils.logError(e);
			}			
		}		
		
	}//end TermsConfigTask
	
	@Override
	public void onBackPressed() { 
		// Back does not close the screen. It logs out, unless a logout is already running.
		if(!LogoutTask.inProgress){
			new LogoutTask(activity, true).execute();
		}
	};
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){		
		case R.id.accept_button:
			try
			{
				// Accept needs a network. When offline, only a toast is shown and no progress
				// dialog is created.
				if (AppUtils.isNetworkAvailable(activity)){
					
					progressDialog = ProgressHelper.showProgress(activity);
				boolean isEnroll;
				// Enrollment mode is the opposite of the stored SMS flag.
				isEnroll = !UserPreferences
						.getInstance(activity).isSms();
					final SignUserTask signUserTask = new SignUserTask(activity, isEnroll, false,
					new SignUserTask.SignUserCallback() {
						@Override
						public void onSuccess(Object data) {
							SessionInfo info = (SessionInfo) data;
							UserPreferences prefs = UserPreferences.getInstance(activity);
							// Stores the access and refresh tokens, expiry, refresh header,
							// enrollment date and CDN link from the sign-in result.
							String mKeyPass = info.getAccessToken();
							prefs.saveAccessToken(mKeyPass);
							prefs.saveExpiresIn(info.getExpiresIn());
							prefs.saveRefreshToken(info.getRefreshToken());
							prefs.saveRefreshTokenHeader(info.getRefreshTokenHeader());
							prefs.saveEnrollmentDate(info.getEnrollmentDate());
							prefs.saveCdnLink(info.getCdnLink());
							// Copies session fields into static AppConfig settings and saves three
							// feature flags in preferences.
							AppConfig.limitsPopupFrequency = info.getSelectedProfileIndex();
							AppConfig.showLimitsPopup = info.getSyncing();
							AppConfig.showMecaniqueFeature = info.getFirstLaunch();
							AppConfig.showDashboardBanner = info.getOptions().getRefreshing();
							AppConfig.showCircularTransfer = info.getNotificationsEnabled();
							AppConfig.circularNumber = info.getRegion();
							AppConfig.limitsPopupSentence = info.getCountry();
							prefs.saveFlag("is_donation", info.getOptions().getDonation());
							prefs.saveFlag("is_pfm", info.getFeatures().getPfm());
							prefs.saveFlag("is_portfolio", info.getFeatures().getPortfolio());
							// Joins portfolio ids with commas and no leading comma, so ids [4, 9,
							// 12] become 4,9,12. A null or empty list leaves the stored ids
							// untouched.
							if(info.getFeatures().getPortfolioIds() != null && info.getFeatures().getPortfolioIds().size() > 0){
								String ids = "";
								for(int i = 0; i < info.getFeatures().getPortfolioIds().size(); i++){
									if(i == 0){
										ids = ids +  info.getFeatures().getPortfolioIds().get(i);
									}else{
										ids = ids + "," + info.getFeatures().getPortfolioIds().get(i);
									}
									
								}
								prefs.savePortfoliosIds(ids);
							}
							// Only a successful sign-in starts the workflow request.
							new TermsConfigTask().execute();
						}
						
						@Override
						public void onError(Object data) {
							// Sign-in failed: shows a generic error and closes the dialog, leaving
							// the user on this screen.
							AppUtils.showToast(activity, activity.getString(R.string.unknown_error));
							if (!activity.isFinishing()) {
								progressDialog.dismiss();
							}
						}
				});
					signUserTask.execute();
				}else {
					AppUtils.showToast(activity, activity.getString(R.string.enable_data));
				}	
			}catch (Exception e) {
				HttpUtils.logError(e);
			}		
			break;
		// Decline logs out the same way as back.
		case R.id.decline_button:
			if(!LogoutTask.inProgress){
				new LogoutTask(activity, true).execute();
			}
			break;
		}		
	}
}
