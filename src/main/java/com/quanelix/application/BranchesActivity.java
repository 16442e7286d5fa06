/*
 * Shows a themed screen whose title depends on two intent flags, starts a BranchLocatorTask, and
 * places a phone call once the call permission result arrives. The number to dial is held in
 * phoneExtension, which other code sets through setPhoneExtension and the permission callback
 * reads and dials.
 */
package com.quanelix.application;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quanelix.application.asyncs.BranchLocatorTask;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;

public class BranchesActivity extends GlobalActivity {

    Activity                activity = this;
    LinearLayout            backButton;
    RelativeLayout          backgroundLayout;
    RelativeLayout          headerLayout;
    String                  phoneExtension = "";

    private void setupViews() {
        headerLayout            = (RelativeLayout) findViewById(R.id.header_layout);
        // Header and page backgrounds use resource ids stored as decimal strings under these keys,
        // as BirthdayActivity writes them; parseInt throws if nothing is stored.
        headerLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey)));

        backgroundLayout        = (RelativeLayout) findViewById(R.id.screen_background);
        backgroundLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.backgroundImgKey)));

        backButton              = (LinearLayout) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //Fraud or not
        if(!getIntent().getBooleanExtra("isContact", false)){
            ((TextView)findViewById(R.id.title)).setText("Report a Fraud");
        } else {
            // Without isContact the fraud title is shown; with isContact set, isFraud picks
            // between the contact title and the incident title.
            if(!getIntent().getBooleanExtra("isFraud", false)){
                ((TextView)findViewById(R.id.title)).setText("Contact Us");
            } else  {
                ((TextView)findViewById(R.id.title)).setText("Other Incident Report");
            }
        }

        (new BranchLocatorTask(activity, false, false, null)).execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492971);

        setupViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Only request code 333 is handled; any other code is ignored.
            case 333:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AppUtils.showToast(activity, getString(2131886343));
                    // The text " Ext. " is replaced by a comma, the dial-string pause, so the
                    // number and its extension go out in one call string.
                    String callString = "tel:."+phoneExtension.replace(" Ext. ", ",");
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse(callString));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // ACTION_CALL needs CALL_PHONE, so the permission is checked again before
                    // starting; if it is missing, it is requested again through
                    // HttpUtils.requestCallPermission instead of calling.
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        activity.startActivity(intent);
                    } else {
                        HttpUtils.requestCallPermission(activity);
                    }
                } else {
                    // A denial clears the stored number, so nothing from this request remains to
                    // be dialed.
                    phoneExtension = "";

                    AppUtils.showToast(activity, getString(2131886325));
                }
                return;
        }
    }

    /**
     * Stores the number that the next granted request with code 333 will dial, including any "
     * Ext. " part.
     */
    public void setPhoneExtension(String phoneExtension) {
        this.phoneExtension = phoneExtension;
    }
}
