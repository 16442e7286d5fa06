/*
 * Standing orders screen that loads its data through BlfListTask. setupViews, called from onCreate
 * after setContentView, applies the stored header and blurred backgrounds and wires the back
 * button. It then registers the pull-to-refresh listener and starts the first load with false,
 * while each refresh passes true.
 */
package com.quanelix.application.ebanking_activities.services;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quanelix.application.R;
import com.quanelix.application.ebanking_asyncs.services.BlfListTask;
import com.quanelix.application.ebanking_asyncs.services.RecordsLoadTask;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.UserPreferences;

public class StandingOrdersActivity extends GlobalLogoutActivity implements View.OnClickListener {

	SwipeRefreshLayout refreshLayout;

	LinearLayout backButton;

	RelativeLayout topBackground;
	RelativeLayout bottomBackground;

	Activity activity=StandingOrdersActivity.this;

	private void setupViews() {
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayoutId);

		topBackground=(RelativeLayout)findViewById(R.id.background_img);
		// The preference stores a drawable resource ID as text; parseInt throws if it is absent or
		// non-numeric, and the load is then never started.
		topBackground.setBackgroundResource(Integer.parseInt(UserPreferences
				.getInstance(activity).getStringValue(
						UserPreferences.headerBackgroundKey)));

		bottomBackground=(RelativeLayout)findViewById(R.id.blurry_layout);
		bottomBackground.setBackgroundResource(Integer.parseInt(UserPreferences
				.getInstance(activity).getStringValue(
						UserPreferences.blurredBackgroundKey)));

		backButton = (LinearLayout) findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);

        // A pull-to-refresh runs the same BlfListTask used for the
        // first load.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                new BlfListTask(activity, true).execute();

            }

        });


		// Started last, once every view and listener is in place, and with false where refreshes
		// use true.
		new BlfListTask(activity,false).execute();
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
		setContentView(R.layout.activity_standing_orders);

		setupViews();
	}

}
