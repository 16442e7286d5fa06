/*
 * Shows past events in a ListView, loaded by PreviousEventsTask. It loads with empty from and to
 * dates when the screen opens and on pull-to-refresh, and with the chosen dates when the date
 * dialog calls onDatesPicked. Each callback replaces the adapter with a new PreviousEventsAdapter
 * when the result list is non-empty, and otherwise shows the server-not-responding toast. The back
 * layout finishes the activity.
 */
package com.quanelix.application;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quanelix.application.adapters.PreviousEventsAdapter;
import com.quanelix.application.asyncs.PreviousEventsTask;
import com.quanelix.application.fragments.DateRangeDialogFragment2;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalActivity;
import com.quanelix.application.utils.ObjectCallback;
import com.quanelix.application.utils.UserPreferences;

import java.util.ArrayList;

public class PreviousEventsActivity extends GlobalActivity implements OnClickListener,DateRangeDialogFragment2.DatesPickedListener {
	Activity activity;
	ListView eventsList;
	TextView dateFilterButton;
	LinearLayout backLayout;
	RelativeLayout headerLayout;
	ImageView logoImage;
	SwipeRefreshLayout refreshLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_previous_events);
		setupViews();
	}

	private void setupViews() {
		activity = this;
		eventsList = findViewById(R.id.eventsList);
		dateFilterButton = findViewById(R.id.dateFilterButton);
		dateFilterButton.setOnClickListener(this);
		logoImage = findViewById(R.id.logoImage);
		refreshLayout = findViewById(R.id.refreshLayout);
		logoImage.setImageDrawable(AgeThemeResources.getSwitchDrawable(activity));
		backLayout = findViewById(R.id.backLayout);
		backLayout.setOnClickListener(this);
		headerLayout = findViewById(R.id.headerLayout);
		headerLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey)));
		
		// The initial load passes empty strings for both dates.
		new PreviousEventsTask(activity,"","",new ObjectCallback() {
			
			@Override
			public void onObjectReady(Object bean) {
				// A null list and an empty list are treated alike, so an empty range also shows
				// the server-not-responding toast.
				ArrayList results = (ArrayList) bean;
				if(results!=null && results.size()>0)
				{	
					eventsList.setAdapter(new PreviousEventsAdapter(activity, results));
				}
				else
					AppUtils.showToast(activity, activity.getString(R.string.server_not_responding));
			}
		}).execute();
		
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// The refreshing state is cleared when the task's callback runs.
				refreshLayout.setRefreshing(true);
				new PreviousEventsTask(activity,"","",new ObjectCallback() {
					
					@Override
					public void onObjectReady(Object bean) {
						ArrayList results = (ArrayList) bean;
						// The indicator is cleared before the result is checked, so it stops on an
						// empty reply as well.
						refreshLayout.setRefreshing(false);
						if(results!=null && results.size()>0)
						{	
							eventsList.setAdapter(new PreviousEventsAdapter(activity, results));
						}
						else
							AppUtils.showToast(activity, activity.getString(R.string.server_not_responding));
					}
				}).execute();
			}
		});
		
		
	}

	@Override
	public void onDatesPicked(String fromDate, String toDate) {
		// Same handling as the initial load, but with the range the dialog returned.
		new PreviousEventsTask(activity,fromDate,toDate,new ObjectCallback() {
			
			@Override
			public void onObjectReady(Object bean) {
				ArrayList results = (ArrayList) bean;
				if(results!=null && results.size()>0)
				{	
					eventsList.setAdapter(new PreviousEventsAdapter(activity, results));
				}
				else
					AppUtils.showToast(activity, activity.getString(R.string.server_not_responding));
			}
		}).execute();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
		case R.id.backLayout:
			finish();
			break;

		case R.id.dateFilterButton:
			// Uses the framework fragment manager. The picked dates come back through this
			// activity's onDatesPicked.
			DateRangeDialogFragment2.newInstance()
					.show(getFragmentManager(), "SetDate_Fragment");
			break;
			
		default:
			break;
		
		}
	}
	@Override
	public void onResume(){
		super.onResume();
		// Logs the screen view on every resume, including after the date dialog closes.
		AppUtils.logScreenView(activity, this.getResources().getString(R.string.analytics_previous_events));
	}
}
