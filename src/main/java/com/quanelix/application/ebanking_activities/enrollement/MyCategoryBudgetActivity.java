/*
 * Shows the user's categories with their budgets in a pull-to-refresh list, with the header
 * background taken from a resource id saved in user preferences. Loading goes through
 * loadCategories, which replaces any earlier CategoriesLoadTask and reports to one callback built
 * in onCreate. That callback sets a new adapter on success, and on a 401 refreshes the token and
 * reloads once.
 */
package com.quanelix.application.ebanking_activities.enrollement;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quanelix.application.R;
import com.quanelix.application.adapters.CategoryBudgetAdapter;
import com.quanelix.application.ebanking_activities.enrollement.asyncs.CategoriesLoadTask;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.application.utils.GlobalLogoutActivity;

import java.util.ArrayList;

public class MyCategoryBudgetActivity extends GlobalLogoutActivity implements View.OnClickListener{
	
	RelativeLayout loadingView;
	LinearLayout contentLayout;
	
	ListView categoryList;
	RelativeLayout headerLayout;
	
	CategoriesLoadTask loadTask;
	CategoriesLoadTask.CategoriesCallback loadCallback;


	public SwipeRefreshLayout refreshLayout;
	TextView titleView;
	LinearLayout backButton;
	

	Activity context;

	/**
	 * Set only just before the reload that follows a token refresh, and cleared by any success or
	 * non-401 error. A 401 on the retried load therefore shows the dialog instead of refreshing
	 * again.
	 */
	boolean unauthorizedRetried = false;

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
		setContentView(R.layout.activity_categories_budget_int);

		context=this;
		
		loadingView = findViewById(R.id.loading);

		refreshLayout = findViewById(R.id.refreshLayout);

		contentLayout = findViewById(R.id.contentLayout);
		
		// The shared header layout carries an add button, which this screen hides.
		ImageView rightIcon = (ImageView) findViewById(R.id.addButton);
		rightIcon.setVisibility(View.GONE);
		

		headerLayout = findViewById(R.id.headerActionBar);

		UserPreferences myPrefs = UserPreferences.getInstance(context);
		// The preference holds a resource id stored as text. It must parse as an int, or onCreate
		// fails here.
		int headerBackground = Integer.parseInt(myPrefs.getStringValue(UserPreferences.headerBackgroundKey));
		headerLayout.setBackgroundResource(headerBackground);
		
		backButton = findViewById(R.id.backButton);
		backButton.setOnClickListener(this);
		categoryList = findViewById(R.id.subCategoryList);
		titleView = (TextView) findViewById(R.id.textTitle);
		titleView.setText("Categories");
		
		

		
		loadCallback = new CategoriesLoadTask.CategoriesCallback() {
			@Override
			public void onSuccess(Object result) {
				refreshLayout.setRefreshing(false);
				unauthorizedRetried = false;
				ArrayList categories = (ArrayList) result;
				
				CategoryBudgetAdapter adapter;
				adapter = new CategoryBudgetAdapter(context, categories);
				
				categoryList.setAdapter(adapter);

				refreshLayout.setRefreshing(false);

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
						// After a token refresh the reload passes false, the same as the first
						// load. If the refresh fails, the loading view is simply hidden.
						AppUtils.refreshTokenThen(context, new Runnable() {
							@Override
							public void run() {
								unauthorizedRetried = true;
								loadCategories(false);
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

		// The first load passes false and pull-to-refresh passes true. The value goes straight to
		// CategoriesLoadTask.
		loadCategories(false);

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadCategories(true);
			}
		});

	}
	
	/**
	 * Turns the spinner on, asks any earlier task to cancel, and starts a new task with the given
	 * flag. Both callback branches turn the spinner off again.
	 */
	public void loadCategories(boolean flag){

		refreshLayout.setRefreshing(true);

		if(loadTask != null){
			loadTask.cancel(true);
		}
		
		loadTask = new CategoriesLoadTask(context, flag, loadCallback);

		loadTask.execute();
		
	}

}
