/*
 * Screen that fills a spinner and a list from two chained requests. onCreate binds the views, then
 * loadAccounts starts KycLoadTask. Its success callback fills the spinner from the first
 * question's labels and then starts KycTask, reusing the same progress dialog. KycTask's EventSet
 * fills the recycler and selects the spinner entry whose first text contains the set's title. Both
 * error paths show a dialog for "401" and a server-not-responding toast for anything else.
 */
package com.quanelix.application;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.adapters.BeanTextAdapter;
import com.quanelix.application.adapters.ChildAgeAdapter;
import com.quanelix.application.asyncs.KycTask;
import com.quanelix.application.asyncs.PersonalInfoSubmitTask;
import com.quanelix.application.beans.EventSet;
import com.quanelix.application.beans.Label;
import com.quanelix.application.beans.Notice;
import com.quanelix.application.beans.Question;
import com.quanelix.application.beans.SecurityQuestions;
import com.quanelix.application.ebanking_activities.enrollement.asyncs.KycIncomeTask;
import com.quanelix.application.ebanking_activities.enrollement.asyncs.KycIncomeTask2;
import com.quanelix.application.ebanking_activities.enrollement.asyncs.KycLoadTask;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.UserPreferences;

import java.util.ArrayList;

public class PersonalInfoActivity extends GlobalLogoutActivity {
	
	Activity activity;
	LinearLayout backLayout;
	RelativeLayout rootLayout;
	TextView titleText;
	ArrayList<Notice> accounts2 = new ArrayList<>();
	ChildAgeAdapter accountsAdapter;
	RecyclerView accountsRecycler;
	EventSet accountSummary;

	public RelativeLayout loadingContainer;
	RelativeLayout overlayLayout;
	public PersonalInfoSubmitTask dataTask;
	KycTask accountsTask;
	KycLoadTask loadTask;

	/**
	 * Holds a Label's second value after a user selection, but the EventSet title after KycTask
	 * returns.
	 */
	public String selectedAccountId = "";
	public String selectedAccountName = "";
	public Spinner accountSpinner;
	BeanTextAdapter spinnerAdapter;
	ArrayList<Question> spinnerItems;

	KycIncomeTask.Callback detailsCallback;
	KycIncomeTask2.KycCallback queryCallback;
	KycIncomeTask detailsTask;
	KycIncomeTask2 queryTask;

	ArrayList<Label> accountOptions = new ArrayList<>();
	/**
	 * Starts as an empty instance, so the field is never null before the load task answers.
	 */
	SecurityQuestions response = new SecurityQuestions();

	ACProgressFlower progressDialog;


	public void loadAccounts() {
		
		loadTask = new KycLoadTask(activity, loadingContainer, true, new KycLoadTask.KycCallback() {
			@Override
			public void onSuccess(Object resultObject, ACProgressFlower progressDialog) {

				response = (SecurityQuestions) resultObject;
				// Kept so the same dialog can be handed to KycTask below.
				PersonalInfoActivity.this.progressDialog = progressDialog;

			    accountOptions = response.getQuestion1().getLabels();

		        spinnerAdapter = new BeanTextAdapter(activity, accountOptions);
		        accountSpinner.setAdapter(spinnerAdapter);

		        accountSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {

						// position indexes accountOptions, which is the same list the adapter was
						// built from.
						selectedAccountId = accountOptions.get(position).getSecond();

						selectedAccountName = accountOptions.get(position).getFirst();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						
					}
				});
		        
		        
		        
		        // Started only after the load succeeds, so accountOptions is filled before the
		        // matching loop runs.
		        accountsTask = new KycTask(activity, loadingContainer, false, PersonalInfoActivity.this.progressDialog, new KycTask.KycCallback() {
		        	@Override
		        	public void onSuccess(EventSet resultObject) {

		        		accountSummary = resultObject;

		        		
		        		if(accountSummary !=null)
		        		{
		        			
		        			accounts2 = accountSummary.getItems();
		        			selectedAccountId = accountSummary.getTitle();

		        			accountsAdapter = new ChildAgeAdapter(activity, accounts2);

		        			accountsRecycler.setAdapter(accountsAdapter);

		        				// The loop does not stop at a match, so the last label containing
		        				// the title wins. For example, title "Savings" against labels
		        				// "Current" and "Savings 01" selects index 1.
		        				for (int i = 0; i < accountOptions.size(); i++) {
		        					if (accountOptions.get(i).getFirst().contains(selectedAccountId)) {
		        						accountSpinner.setSelection(i);
		        						selectedAccountName = accountOptions.get(i).getFirst();
		        					}

		        				}
		        			

		        		}


		        	}

					@Override
					public void onError(Object errorObject) {
						// Both tasks report errors as a String, and "401" is handled as an expired
						// session.
						String error = (String) errorObject;
						if(error.equals("401"))
						{
							AppUtils.dismissLoadingAndShowDialog(activity);
						}
	                    else
						{
							AppUtils.showToast(activity, activity.getResources().getString(R.string.server_not_responding));
						}

					}
		        });
		        
		        accountsTask.execute();
			
			}

			@Override
			public void onError(Object errorObject) {
				String error = (String) errorObject;
				if(error.equals("401"))
				{
					AppUtils.dismissLoadingAndShowDialog(activity);
				}
				else
				{
					AppUtils.showToast(activity,activity.getResources().getString(R.string.server_not_responding));
				}

			}
		});
		// execute returns at once, so the view setup below runs before either callback.
		loadTask.execute();
		
		
		accountsRecycler.setNestedScrollingEnabled(false);
		rootLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey)));
		titleText.setText(R.string.security_settings);
		
		// The empty listener makes the overlay clickable, so taps on it are consumed and do not
		// reach the views beneath.
		overlayLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		
		backLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	private void bindViews() {
		// Must run before loadAccounts, because every callback there uses activity.
		activity = this;
		rootLayout = findViewById(R.id.personalInfoLayout);
		backLayout = findViewById(R.id.backLayout);
		titleText = findViewById(R.id.titleText);
		accountsRecycler = findViewById(R.id.personalAccountsList);

		accountSpinner = findViewById(R.id.securityQuestionList);

		overlayLayout =findViewById(R.id.loadingOverlay);
		loadingContainer = findViewById(R.id.loadingContainer);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_info);
		bindViews();
		loadAccounts();
	}
}
