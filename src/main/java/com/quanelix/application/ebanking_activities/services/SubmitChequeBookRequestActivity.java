/*
 * Cheque book request screen that hands its intent data to ChequeTypeTask. setupViews reads
 * data_to_intent, routineArg and pagination from the extras and applies the age-based header
 * drawable and the stored backgrounds. It then starts the task with those three values.
 * onActivityResult passes result code 1000 back to its caller and closes this screen.
 */
package com.quanelix.application.ebanking_activities.services;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quanelix.application.R;
import com.quanelix.application.ebanking_asyncs.services.ChequeTypeTask;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.UserPreferences;

public class SubmitChequeBookRequestActivity extends GlobalLogoutActivity implements
View.OnClickListener{

Activity activity = SubmitChequeBookRequestActivity.this;

RelativeLayout topBackground;
RelativeLayout bottomBackground;
RelativeLayout headerBackground;
LinearLayout backButton;

/**
 * Set once from the intent in setupViews and handed unchanged to ChequeTypeTask.
 */
String[] requestData;
String routineArg;
String pagination;

private void setupViews() {

    // A null extras bundle makes these reads throw NullPointerException before any view is set up.
    requestData=getIntent().getExtras().getStringArray("data_to_intent");
    routineArg = getIntent().getExtras().getString("routineArg");
    pagination=getIntent().getExtras().getString("pagination");

    backButton = (LinearLayout) findViewById(R.id.back_btn);
    backButton.setOnClickListener(this);


    headerBackground=(RelativeLayout)findViewById(R.id.texture);
    // The header texture comes from AgeThemeResources, while the other two backgrounds come from
    // stored preference IDs.
    headerBackground.setBackground(AgeThemeResources
            .getDrawableWithFallback(activity));

    topBackground=(RelativeLayout)findViewById(R.id.background_img);
    topBackground.setBackgroundResource(Integer.parseInt(UserPreferences
            .getInstance(activity).getStringValue(
                    UserPreferences.headerBackgroundKey)));

    bottomBackground=(RelativeLayout)findViewById(R.id.blurry_layout);
    bottomBackground.setBackgroundResource(Integer.parseInt(UserPreferences
            .getInstance(activity).getStringValue(
                    UserPreferences.blurredBackgroundKey)));

   // Runs last in setup, after every view has been found and styled.
   new ChequeTypeTask(activity,requestData,routineArg,pagination).execute();

}

@Override
public void onClick(View v) {
    int clickedId = v.getId();

    if (clickedId == R.id.back_btn) {
        finish();
    }

}

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // A child result of 1000, whatever the request code, is forwarded with the same code and this
    // screen finishes, so the code moves up through every screen that handles it this way. Any
    // other result leaves this screen open.
    if(resultCode==1000) {
        setResult(1000);
        finish();
    }

}

@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_submit_cheque_book_request);

    setupViews();
}

}
