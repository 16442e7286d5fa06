/*
 * Shows the bill domiciliation screen. setupViews themes the root and header layouts from two
 * stored background preferences and wires pull-to-refresh to start a BillsListTask with true. It
 * then starts the first BillsListTask with false. The back button finishes the activity.
 */
package com.quanelix.application.ebanking_activities.services;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quanelix.application.R;
import com.quanelix.application.ebanking_asyncs.services.BillsListTask;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.application.utils.GlobalLogoutActivity;

public class BillDomiciliationActivity extends GlobalLogoutActivity implements View.OnClickListener{

	Activity activity=this;
	RelativeLayout rootLayout,headerLayout;
	SwipeRefreshLayout refreshLayout;
	LinearLayout backButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_bill_domiciliation_activity);
		setupViews();
	}
	
	private void setupViews()
	{
		// The refresh layout is looked up first so its listener can be attached before the initial
		// load starts.
		refreshLayout=(SwipeRefreshLayout)findViewById(R.id.refresh_layout_bill_domiciliation_activity);
		rootLayout=(RelativeLayout)findViewById(R.id.root_layout);
		// Both preferences hold drawable resource ids stored as text, and Integer.parseInt throws
		// if either one is not numeric.
		rootLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey)));
		headerLayout=(RelativeLayout)findViewById(R.id.header_layout);
		headerLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.blurredBackgroundKey)));
		backButton=(LinearLayout)findViewById(R.id.back_button_layout);
		backButton.setOnClickListener(this);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			
			@Override
			public void onRefresh() {
				
				// Each pull creates a new task. The true flag is the only difference from the
				// first load started below.
				new BillsListTask(activity,true).execute();
				
			}
		});
		new BillsListTask(activity,false).execute();
		
	}

	@Override
	public void onClick(View v) {
		
		int id=v.getId();
		if (id==R.id.back_button_layout) {
			finish();
		}
		
	}

}
