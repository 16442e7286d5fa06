/*
 * Screen whose content is loaded by RecordsLoadTask: one load starts when the views are set up,
 * and another starts on each pull-to-refresh gesture. Banner backgrounds come from saved
 * preferences and the back button closes the screen. onCreate must set the layout before initViews
 * looks up the views.
 */
package com.quanelix.application.ebanking_activities.services;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quanelix.application.R;
import com.quanelix.application.ebanking_asyncs.services.RecordsLoadTask;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.application.utils.GlobalLogoutActivity;

public class UpcomingPaymentsActivity extends GlobalLogoutActivity implements View.OnClickListener {

    RelativeLayout topBanner, bottomBanner;
    LinearLayout backButton;
    Activity activity = this;
    SwipeRefreshLayout refreshLayout;

    private void initViews() {
        topBanner = (RelativeLayout) findViewById(R.id.topBanner);
        // The stored value must be a resource id in decimal text, or Integer.parseInt throws
        // during onCreate.
        topBanner.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey)));
        bottomBanner = (RelativeLayout) findViewById(R.id.bottomBanner);
        bottomBanner.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.blurredBackgroundKey)));
        backButton = (LinearLayout) findViewById(R.id.backBtn);
        backButton.setOnClickListener(this);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Loads started by a refresh pass true, while the first load at setup passes
                // false.
                new RecordsLoadTask(activity,true).execute();
            }
        });
        new RecordsLoadTask(activity,false).execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upcoming_payments);
        initViews();
    }

    @Override
    public void onClick(View v) {
        // Only the back button id is handled; other views are ignored.
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
        }
    }

}
