/*
 * Screen that colours its two banners from saved preferences, makes the back button close it, and
 * starts a RenewalAccountListTask once its views are found. onCreate sets the layout before
 * initViews because every findViewById call there depends on it.
 */
package com.quanelix.application.ebanking_activities.services;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quanelix.application.R;
import com.quanelix.application.ebanking_asyncs.services.RenewalAccountListTask;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.application.utils.GlobalLogoutActivity;

public class TDA_RenewalTypeModificationActivity extends GlobalLogoutActivity implements View.OnClickListener {
    RelativeLayout topBanner, bottomBanner;
    LinearLayout backButton;
    Activity activity = this;

    private void initViews() {
        topBanner = (RelativeLayout) findViewById(R.id.topBanner);
        // The preference must hold a resource id as decimal text; anything else makes
        // Integer.parseInt throw during onCreate.
        topBanner.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey)));
        bottomBanner = (RelativeLayout) findViewById(R.id.bottomBanner);
        bottomBanner.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.blurredBackgroundKey)));
        backButton = (LinearLayout) findViewById(R.id.backBtn);
        backButton.setOnClickListener(this);
        new RenewalAccountListTask(activity, false, false,"",1,false).execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tda_renewal_type_modification);
        initViews();
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; clicks from other views are ignored.
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
        }
    }
}
