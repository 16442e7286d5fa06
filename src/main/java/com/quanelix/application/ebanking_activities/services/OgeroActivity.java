/*
 * Screen that loads phone-number data through PhoneNumberTask. setupViews, called from onCreate
 * after the layout is set, applies the stored header and blurred backgrounds and wires the back
 * button. It then starts the task once with false and starts a new one with true on each
 * pull-to-refresh.
 */
package com.quanelix.application.ebanking_activities.services;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quanelix.application.R;
import com.quanelix.application.ebanking_asyncs.services.PhoneNumberTask;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.UserPreferences;

public class OgeroActivity extends GlobalLogoutActivity implements View.OnClickListener {

	SwipeRefreshLayout refreshLayout;

	LinearLayout backButton;

	RelativeLayout topBackground;
	RelativeLayout bottomBackground;

	Activity activity=OgeroActivity.this;

	private void setupViews() {
		backButton = (LinearLayout) findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);

		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayoutId);

		topBackground=(RelativeLayout)findViewById(R.id.background_img);
		// Background resource IDs are stored as strings; a missing or non-numeric value makes
		// parseInt throw, and the task is never started.
		topBackground.setBackgroundResource(Integer.parseInt(UserPreferences
				.getInstance(activity).getStringValue(
						UserPreferences.headerBackgroundKey)));

		bottomBackground=(RelativeLayout)findViewById(R.id.blurry_layout);
		bottomBackground.setBackgroundResource(Integer.parseInt(UserPreferences
				.getInstance(activity).getStringValue(
						UserPreferences.blurredBackgroundKey)));

		// The first load runs as soon as the views exist, before any swipe.
		new PhoneNumberTask(activity, false).execute();

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {

				// Passes true where the first load passes false, and creates a new task instance
				// for every swipe.
				new PhoneNumberTask(activity, true).execute();

			}
		});
	}

	@Override
	public void onClick(View v) {
		int clickedId = v.getId();

		if (clickedId == R.id.back_btn) {
			finish();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ogero);

		setupViews();
	}

}
