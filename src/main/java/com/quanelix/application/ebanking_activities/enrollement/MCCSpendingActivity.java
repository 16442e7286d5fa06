/*
 * Shows the sub-categories of one category passed in through the launching intent, with the header
 * tinted in that category's colour. Every load goes through loadSubCategories, which replaces any
 * earlier task and reports to one callback built in onCreate: the first load, pull-to-refresh, a
 * successful add, a successful delete and a retry after a token refresh. On success that callback
 * builds a fresh adapter for the list. On a 401 it refreshes the token and reloads, and the
 * unauthorizedRetried flag allows only one such retry in a row.
 */
package com.quanelix.application.ebanking_activities.enrollement;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quanelix.application.R;
import com.quanelix.application.adapters.SubCategoryAdapter3;
import com.quanelix.application.beans.CategoryOption;
import com.quanelix.application.ebanking_activities.enrollement.asyncs.DeleteMccTask;
import com.quanelix.application.ebanking_activities.enrollement.asyncs.SubcategoriesLoadTask;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.AppUtils;

import java.util.ArrayList;

public class MCCSpendingActivity extends GlobalLogoutActivity implements View.OnClickListener{

	ImageView addButton;
	EditText searchField;
	LinearLayout backButton;
	RelativeLayout loadingView;
	RelativeLayout headerLayout;
	SubCategoryAdapter3 thisSubCategoryAdapter;
	SwipeRefreshLayout refreshLayout;
	TextView thisTitle,categoryName;

	ListView subCategoryList;


	Activity context;
	CategoryOption category;

	SubcategoriesLoadTask.SubcategoriesCallback loadCallback;
	SubcategoriesLoadTask loadTask;

	/**
	 * Set only just before the reload that follows a token refresh. Any success or non-401 error
	 * clears it, so each new run of 401s gets one retry again. Example: a 401 with the flag false
	 * refreshes and reloads with the flag true, and a second 401 then shows the dialog.
	 */
	boolean unauthorizedRetried = false;



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 888 is the one used when opening AddSubCategoryActivity, so a successful
		// add reloads the list from the server.
		if (requestCode == 888 && resultCode == RESULT_OK) {
	        ((MCCSpendingActivity) context).loadSubCategories();
	    }
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){

	
		case R.id.addButton:
			
			Intent addIntent = new Intent(context, AddSubCategoryActivity.class);
			addIntent.putExtra("categoryId", category.getId());
			addIntent.putExtra("category", category);
			// Started for a result with code 888 so onActivityResult can reload after an add. The
			// category is sent both as its id and as the whole object.
			context.startActivityForResult(addIntent, 888);

			break;
		case R.id.backButton:
			onBackPressed();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sub_categories_int);

		context=this;

		loadingView = findViewById(R.id.loading);
		subCategoryList = findViewById(R.id.subCategoryList);
		addButton = findViewById(R.id.addButton);
		categoryName = findViewById(R.id.categoryTitle);
		searchField = findViewById(R.id.searchField);
		searchField.setVisibility(View.GONE);

		addButton.setOnClickListener(this);
		addButton.setImageDrawable(AgeThemeResources.getAvatarDrawable(context));
		backButton = findViewById(R.id.backButton);
		backButton.setOnClickListener(this);
		subCategoryList = findViewById(R.id.subCategoryList);
		thisTitle = findViewById(R.id.textTitle);

		refreshLayout = findViewById(2131298140);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadSubCategories();
			}
		});
		
		try{
			// The category must arrive as the serializable "category" extra. A failed read is only
			// logged, and the title, header colour and every load below read this field.
			category = (CategoryOption) getIntent().getSerializableExtra("category");
		}catch(Exception ex){
			HttpUtils.logError(ex);
		}
	
		
		thisTitle.setText("Sub-Categories");
		categoryName.setText(category.getName());

		
		
		headerLayout = findViewById(R.id.headerActionBar);
		
		// header takes the category's colour, given as "r,g,b"
		String rgb = AppUtils.rgbStringFromHex(category.getColor());
		String colors[] = rgb.split(",");
		// Example: the string "12,34,56" splits into r=12, g=34 and b=56, giving Color.rgb(12, 34,
		// 56). Each part must parse as an int.
		int r = Integer.parseInt(colors[0]);
		int g = Integer.parseInt(colors[1]);
		int b = Integer.parseInt(colors[2]);
		
		headerLayout.setBackgroundColor(Color.rgb(r, g, b));

		
		loadCallback = new SubcategoriesLoadTask.SubcategoriesCallback() {
			@Override
			public void onSuccess(Object result) {
				refreshLayout.setRefreshing(false);
				unauthorizedRetried = false;
				// A new adapter is built on each successful load, so the list shows the latest
				// server data and the search filter works on that adapter.
				ArrayList subCategories = (ArrayList) result;
				thisSubCategoryAdapter = new SubCategoryAdapter3(context, subCategories, category);
				
				subCategoryList.setAdapter(thisSubCategoryAdapter);

				searchField.addTextChangedListener(new TextWatcher() {
				    public void afterTextChanged(Editable s) {    }
				    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

				    public void onTextChanged(CharSequence s, int start, int before, int count) {
				    	thisSubCategoryAdapter.getFilter().filter(s);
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
						// The first Runnable runs after the token refresh and reloads with the
						// flag set, so a second 401 lands in the branch above. The second Runnable
						// only hides the loading view.
						AppUtils.refreshTokenThen(context, new Runnable() {
							@Override
							public void run() {
								unauthorizedRetried = true;
								loadSubCategories();
 							}
						}, new Runnable() {
							@Override
							public void run() {
								loadingView.setVisibility(View.GONE);
							}
						});
					}
				} else {
					// Other failures clear the flag and show a connection-error toast, and the
					// list keeps what it already showed.
					unauthorizedRetried = false;
					AppUtils.showToast(context, context.getResources().getString(R.string.connection_error));
				}

			}
		};

		loadSubCategories();
	}

	/**
	 * Deletes one sub-category by id through DeleteMccTask. On success the returned message is
	 * toasted and the list is reloaded. On failure the message is shown in an error dialog with an
	 * empty title.
	 */
	public void removeSubCategory(String subCategoryId){

		DeleteMccTask.MccDeleteCallback deleteCallback = new DeleteMccTask.MccDeleteCallback() {
			@Override
			public void onSuccess(Object result) {

				String returnedMessage = (String) result;
				AppUtils.showToast(context, returnedMessage);
				((MCCSpendingActivity) context).loadSubCategories();

			}

			@Override
			public void onFailure(Object result) {
				String errorMessage = (String) result;
				AppUtils.showErrorDialog(context, "", errorMessage);

			}
		};

		DeleteMccTask deleteTask = new DeleteMccTask(context, loadingView, false, subCategoryId, deleteCallback);

		deleteTask.execute();

	}

	public void loadSubCategories(){

		refreshLayout.setRefreshing(true);
		
		// Turns the spinner on, which both callback branches turn off again. It then asks any
		// earlier task to cancel before starting a new one, since both would report to the same
		// callback.
		if(loadTask != null){
			loadTask.cancel(true);
		}
		
		loadTask = new SubcategoriesLoadTask(context, loadingView, category.getId(), false, loadCallback);

		loadTask.execute();
		
	}

}
