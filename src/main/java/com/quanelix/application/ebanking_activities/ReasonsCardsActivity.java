/*
 * Sets up a themed screen with a header, a body and a submit button, and handles only the back
 * button. The header and body backgrounds are drawable ids stored as text in UserPreferences, and
 * the submit button gets a themed background but no click listener, so tapping it does nothing
 * here.
 */
package com.quanelix.application.ebanking_activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quanelix.application.R;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.UserPreferences;

public class ReasonsCardsActivity extends GlobalLogoutActivity implements View.OnClickListener {
    RelativeLayout toolbarLayout, bodyLayout, submitLayout;
    LinearLayout backLayout;


    /**
     * Assigned at construction, but it is used only as a Context after onCreate has started.
     */
    Activity hostActivity = this;

    private void initViews() {
        toolbarLayout = findViewById(R.id.header_layout);
        // Both background preferences are parsed as integer resource ids; a non-numeric value
        // throws NumberFormatException in onCreate.
        toolbarLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(hostActivity).getStringValue(UserPreferences.headerBackgroundKey)));
        bodyLayout = findViewById(R.id.body_layout);
        bodyLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(hostActivity).getStringValue(UserPreferences.blurredBackgroundKey)));
        backLayout = findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);

        submitLayout = findViewById(R.id.submit_button_layout);
        // Only styled, with no listener; onClick therefore handles only the back view.
        submitLayout.setBackground(AgeThemeResources.getDrawableWithFallback(hostActivity));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic_function_layout);

        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                this.finish();
                break;

        }
    }
}
