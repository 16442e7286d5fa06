/*
 * Shows a contact screen with a back button and three actions: dialing a fixed number, opening the
 * feedback screen and opening the experience assessment screen. Its logo and four label texts come
 * from AgeThemeResources, and its background from the id stored under backgroundImgKey.
 */
package com.quanelix.application;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalActivity;
import com.quanelix.application.utils.UserPreferences;

public class ContactUsActivity extends GlobalActivity implements View.OnClickListener {

    Activity            activity = this;
    LinearLayout        backButton;
    LinearLayout        callButton;
    LinearLayout        shareButton;
    LinearLayout        assessButton;
    RelativeLayout      backgroundLayout;
    ImageView           logoImage;
    TextView            titleText;
    TextView            addressText;
    TextView            emailText;
    TextView            hoursText;
    LinearLayout        topLayout;

    private void setupViews() {
        backgroundLayout            = (RelativeLayout) findViewById(R.id.screen_background);
        // Needs a decimal resource id stored under backgroundImgKey; Integer.parseInt throws
        // otherwise and setup stops.
        backgroundLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.backgroundImgKey)));

        backButton                  = (LinearLayout) findViewById(R.id.back);
        backButton.setOnClickListener(this);

        topLayout                    = (LinearLayout) findViewById(R.id.contact_layout);
        // The fade-in starts on the contact block as soon as its view is found, before the buttons
        // get their listeners.
        AppUtils.startFadeInAnimation(activity, topLayout);

        callButton                  = (LinearLayout) findViewById(R.id.button1);
        callButton.setOnClickListener(this);

        shareButton                 = (LinearLayout) findViewById(R.id.button2);
        shareButton.setOnClickListener(this);

        assessButton                = (LinearLayout) findViewById(R.id.button3);
        assessButton.setOnClickListener(this);

        logoImage                   = (ImageView) findViewById(R.id.logo);
        titleText                   = (TextView) findViewById(R.id.callLabel);
        addressText                 = (TextView) findViewById(R.id.address_1);
        emailText                   = (TextView) findViewById(R.id.address_2);
        hoursText                   = (TextView) findViewById(R.id.hours_label);

        // The logo and all four label texts are set from AgeThemeResources at setup, each getter
        // filling the view it is paired with here, so the layout's own texts are replaced.
        logoImage.setImageDrawable(AgeThemeResources.getSwitchDrawable(activity));
        titleText.setText(AgeThemeResources.getCallLabel(activity));
        addressText.setText(AgeThemeResources.getFeedbackLabel(activity));
        emailText.setText(AgeThemeResources.getRateLabel(activity));
        hoursText.setText(AgeThemeResources.getContactLabel(activity));
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.button1:
                // ACTION_DIAL only opens the dialer with the number filled in and needs no
                // CALL_PHONE permission, unlike the ACTION_CALL used in BranchesActivity.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:+330100000000"));
                startActivity(intent);

                break;

            case R.id.button2:
                startActivity(new Intent(activity, ShareFeedbackActivity.class));

                break;

            case R.id.button3:
                startActivity(new Intent(activity, AssessExperienceActivity.class));

                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131493005);
        setupViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Only request code 333 is handled; the result only chooses which toast to show and
            // starts no call here.
            case 333:
                // An empty result array means the request was cancelled, which is treated like a
                // denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AppUtils.showToast(activity, getString(2131886343));
                } else {
                    AppUtils.showToast(activity, getString(2131886325));
                }
                return;
        }
    }
}
