/*
 * Shows categories and their sub-categories in an expandable list, opening the group that holds
 * the sub-category passed in as "selectedSubCategoryId". The list is filled through
 * loadCommonCategories, which replaces any earlier task and reports to a shared callback that sets
 * the adapter and retries once after a 401. When a "transactionId" extra is present and the
 * adapter's selection differs from the starting id, pressing back asks whether to save. Saving
 * sends the transaction id and the new selection through CategorizeTransactionTask, then finishes
 * with RESULT_OK.
 */
package com.quanelix.application.ebanking_activities.enrollement;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quanelix.application.R;
import com.quanelix.application.adapters.CategoryAdapter2;
import com.quanelix.application.beans.Category;
import com.quanelix.application.beans.SubCategory;
import com.quanelix.application.ebanking_activities.enrollement.asyncs.LoadListTask;
import com.quanelix.application.ebanking_activities.enrollement.asyncs.CategorizeTransactionTask;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.application.utils.GlobalLogoutActivity;

import java.util.ArrayList;

public class MyCommonCategoryActivity extends GlobalLogoutActivity implements View.OnClickListener{

	RelativeLayout loadingView;
	LoadListTask.ListCallback loadCallback;
	ExpandableListView commonCategoryList;
	
	
	CategoryAdapter2 adapter;
	EditText searchField;
	RelativeLayout headerLayout;
	
	LoadListTask loadTask;

	public SwipeRefreshLayout refreshLayout;

	
	Activity context;
	LinearLayout backButton;
	TextView titleView;
	
	/**
	 * The sub-category id the screen opened with, compared with adapter.selectedId to detect a
	 * change. It is set to null once the change is saved or discarded, so leaving no longer
	 * prompts.
	 */
	String selectedSubCategoryId;
	
	boolean unauthorizedRetried = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 888 && resultCode == RESULT_OK) {
	        ((MyCommonCategoryActivity) context).loadCommonCategories(false);
	    }
	}
	
	@Override
	public void onBackPressed() {
		
		// The prompt needs all of these: a transactionId extra, a starting sub-category, a loaded
		// adapter with a selection, and that selection differing from the start.
		final String transactionId = this.getIntent().getStringExtra("transactionId");
		
		// ask before leaving when the selected sub-category was changed
		if(transactionId != null){
			
			if(this.selectedSubCategoryId != null){
				
				if(this.adapter != null && this.adapter.selectedId != null){
			
					if(!this.selectedSubCategoryId.equals(this.adapter.selectedId)){

						// Example: the screen opened with "a" and the user picked "b", so back
						// shows this dialog. Yes saves, and the save callback closes the activity.
						// No clears selectedSubCategoryId and calls onBackPressed again, which now
						// skips the prompt and leaves.
						AlertDialog.Builder adb = new AlertDialog.Builder(this);
			            adb.setTitle("Are you sure you want to save these changes?")
			                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			                        public void onClick(DialogInterface dialog, int id) {
			                        	
			                        	((MyCommonCategoryActivity)context).saveCommonCategory(transactionId);
			                        	
			                        }
			                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
			                        public void onClick(DialogInterface dialog, int id) {
			                        	
			                        	((MyCommonCategoryActivity)context).selectedSubCategoryId = null;
			                        	
			                        	((MyCommonCategoryActivity)context).onBackPressed();
			                        	
			                        }
			                    }).show();
						// Returning here keeps the activity open until the user answers the
						// dialog.
						return;
					}									

				}
			}
		}		
		
		super.onBackPressed();
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){

		case R.id.backButton:
			context.onBackPressed();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_categories_int);

		context=this;
		
		this.selectedSubCategoryId = this.getIntent().getStringExtra("selectedSubCategoryId");
		
		commonCategoryList = (ExpandableListView) findViewById(R.id.commonCategoryList);
		
		loadingView = (RelativeLayout) findViewById(R.id.loading);

		backButton = findViewById(R.id.backButton);
		backButton.setOnClickListener(this);
		
		headerLayout = findViewById(R.id.headerActionBar);

		UserPreferences myPrefs = UserPreferences.getInstance(context);
		int headerBackground = Integer.parseInt(myPrefs.getStringValue(UserPreferences.headerBackgroundKey));
		headerLayout.setBackgroundResource(headerBackground);
		
		titleView = (TextView) findViewById(R.id.textTitle);
		titleView.setText("Categories");
		
		searchField = (EditText) findViewById(R.id.searchField);
		
       
        // keep only one group expanded at a time
        commonCategoryList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Position of the last group opened; -1 means no group has been opened yet.
            int lastExpandedPosition = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
            	
                // Example: with group 2 open, expanding group 5 collapses group 2 and records 5.
                // Expanding group 5 again collapses nothing.
                if (groupPosition != lastExpandedPosition) {
                    commonCategoryList.collapseGroup(lastExpandedPosition);
                }
                
                lastExpandedPosition = groupPosition;
            }
        });

		
		loadCallback = new LoadListTask.ListCallback() {
			@Override
			public void onSuccess(Object result) {
				unauthorizedRetried = false;
				
				ArrayList<Category> categories = (ArrayList<Category>) result;
				
				adapter = new CategoryAdapter2(context, categories, selectedSubCategoryId);
				
				commonCategoryList.setAdapter(adapter);
				
				// Expands each group that holds the starting sub-category. The break leaves only
				// the inner loop, and indexOf gives the first position of an equal category.
				// Sub-categories without an id are skipped.
				if(selectedSubCategoryId != null){
					
					for (Category category : categories) {
						
						 for (SubCategory subCategory : category.getSubCategories()) {
						       if (subCategory.getId() != null) {
						    	   if(subCategory.getId().equals(selectedSubCategoryId)){
						    		   commonCategoryList.expandGroup(categories.indexOf(category));
						    		   break;
						    	   }
						       }
						    }
						
					}	

				}


				refreshLayout.setRefreshing(false);

				// Typing in the search field filters the adapter built by this load.
				searchField.addTextChangedListener(new TextWatcher() {
				    public void afterTextChanged(Editable s) {    }
				    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

				    public void onTextChanged(CharSequence s, int start, int before, int count) {
				    	adapter.getFilter().filter(s);
				    }
				});

			}

			@Override
			public void onError(Object error) {
				refreshLayout.setRefreshing(false);
				String errorType = (String)error;
				// on 401 retry once, give up on the second one
				if(errorType.equals("401")){
					if(unauthorizedRetried) {
						loadingView.setVisibility(View.GONE);
						AppUtils.dismissLoadingAndShowDialog(context);
					} else {
						AppUtils.refreshTokenThen(context, new Runnable() {
							@Override
							public void run() {
								unauthorizedRetried = true;
								loadCommonCategories(false);
 							}
						}, new Runnable() {
							@Override
							public void run() {
								loadingView.setVisibility(View.GONE);
							}
						});
					}
				} else {
					unauthorizedRetried = false;
					AppUtils.showToast(context, context.getResources().getString(R.string.connection_error));
				}

			}
		}; 
		
		loadCommonCategories(false);

		refreshLayout = findViewById(R.id.refreshLayout);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override 
			public void onRefresh() {
				// Pull-to-refresh reloads with flag true, while the first load and the reload
				// after a token refresh use false.
				loadCommonCategories(true);
			}
		});

	}
	
	/**
	 * Unlike the other list screens, this method does not turn the spinner on. It asks any earlier
	 * task to cancel, then starts a new LoadListTask with the loading view and the flag.
	 */
	public void loadCommonCategories(boolean flag){
		
		if(loadTask != null){
			loadTask.cancel(true);
		}

		loadTask = new LoadListTask(context, loadingView, flag, loadCallback);

		loadTask.execute();

	}
	
	
	
	/**
	 * Needs a loaded adapter, because the selection sent is adapter.selectedId, and onBackPressed
	 * calls this only once that holds. The task also receives isDefault, the loading view and the
	 * transaction id.
	 */
	public void saveCommonCategory(final String transactionId){
		
		saveCallback = new CategorizeTransactionTask.CategorizeCallback() {
			@Override
			public void onSuccess(Object result) {

				AppUtils.showCenteredToast(context, getString(R.string.success), Toast.LENGTH_LONG);
				final Handler handler = new Handler();
				// After the success toast the activity waits 700 ms. It then clears the starting
				// id so back no longer prompts, returns RESULT_OK with an empty intent, and
				// closes.
				handler.postDelayed(new Runnable() {
				  @Override
				  public void run() {
					  
					  ((MyCommonCategoryActivity) context).selectedSubCategoryId = null; 

					  Intent resultIntent = new Intent();
					  setResult(RESULT_OK, resultIntent);
					  finish();
			      
				  }
				}, 700);
				
										
			}

			@Override
			public void onError(Object error) {
				String errorType = (String)error;
				// On the first 401 a token refresh starts, and on success it only sets the flag. A
				// 401 that arrives once the flag is set hides the loading view and shows the
				// dialog.
				if(errorType.equals("401")){
					if(unauthorizedRetried) {
						loadingView.setVisibility(View.GONE);
						AppUtils.dismissLoadingAndShowDialog(context);
					} else {
						AppUtils.refreshTokenThen(context, new Runnable() {
							@Override
							public void run() {
								unauthorizedRetried = true;
							}
						}, new Runnable() {
							@Override
							public void run() {
								loadingView.setVisibility(View.GONE);
							}
						});
					}
				} else {
					// Other errors show the connection-error toast and leave the activity open
					// with the selection unchanged.
					AppUtils.showToast(context, context.getResources().getString(R.string.connection_error));
					unauthorizedRetried = false;
				}
			}
		};
		
		saveTask = new CategorizeTransactionTask(context, saveCallback, this.isDefault, loadingView, transactionId, this.adapter.selectedId);

		saveTask.execute();
		
	}
	
	/**
	 * saveCallback and saveTask are replaced on each call to saveCommonCategory. isDefault is
	 * passed unchanged to the task.
	 */
	CategorizeTransactionTask.CategorizeCallback saveCallback;
	CategorizeTransactionTask saveTask;
	boolean isDefault;
	
}
