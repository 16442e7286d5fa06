/*
 * Shows a time deposit's fixed details and, when allowed, its renewal options on two tabs.
 * setupViews reads data_to_intent, routine_arg_statement, page and isRenewal from the intent,
 * fills the detail views from entries 0 to 7 of the array and themes the segmented tab group. The
 * tab listener swaps which of the two ScrollViews is visible. Choosing the renewal tab starts
 * RenewalModeTask with routineArg and page when isRenewal is true, and shows a toast otherwise.
 */
package com.quanelix.application.ebanking_activities.services;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.ebanking_asyncs.services.RenewalModeTask;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;

import info.hoang8f.android.segmented.SegmentedGroup;

public class TDARenewalAccountDetailsActivity extends GlobalLogoutActivity implements
View.OnClickListener{

SegmentedGroup tabGroup;
ScrollView fixedDetailsScroll;
ScrollView renewalScroll;

LinearLayout renewalContainer;

TextView headerView;
TextView detailView0;
TextView detailView1;
TextView detailView2;
TextView detailView3;
TextView detailView4;
TextView detailView5;
TextView detailView6;

RelativeLayout bottomBackground;
RelativeLayout topBackground;
RelativeLayout headerBackground;
LinearLayout backButton;

TextView hiddenHeaderView;
TextView headerView2;

/**
 * Needs at least eight entries: 0 to 6 fill the detail rows, and 7 is the title used by three
 * header views.
 */
String[] requestData;

/**
 * Read with Bundle.getInt, so a missing extra yields 0.
 */
int routineArg;
int page;
int pendingValue;


/**
 * Defaults to false when the extra is absent, which hides the renewal container and blocks the
 * renewal tab.
 */
boolean isRenewal;

Activity activity = TDARenewalAccountDetailsActivity.this;

private void setupViews() {
    renewalContainer = (LinearLayout) findViewById(R.id.renewal);
    topBackground=(RelativeLayout)findViewById(R.id.background_img);
    topBackground.setBackgroundResource(Integer.parseInt(UserPreferences
            .getInstance(activity).getStringValue(
                    UserPreferences.headerBackgroundKey)));

    bottomBackground=(RelativeLayout)findViewById(R.id.blurry_layout_bg3);
    bottomBackground.setBackgroundResource(Integer.parseInt(UserPreferences
            .getInstance(activity).getStringValue(
                    UserPreferences.blurredBackgroundKey)));

    headerBackground=(RelativeLayout)findViewById(R.id.texture);
    headerBackground.setBackground(AgeThemeResources
            .getDrawableWithFallback(activity));

    backButton = (LinearLayout) findViewById(R.id.back_btn);
    backButton.setOnClickListener(this);

    requestData=getIntent().getExtras().getStringArray("data_to_intent");
    routineArg = getIntent().getExtras().getInt("routine_arg_statement");
    page = getIntent().getExtras().getInt("page");

    fixedDetailsScroll=(ScrollView) findViewById(R.id.tda_details_scroll);
    renewalScroll=(ScrollView) findViewById(R.id.tda_renewal_scroll);



    tabGroup=(SegmentedGroup)findViewById(R.id.tdaTabGroup);
    // Background and tint come from AgeThemeResources, so the tab colors follow the same age theme
    // as the header texture.
    tabGroup.setBackgroundColor(AgeThemeResources.getPrimaryColorForAge(activity));
    tabGroup.setTintColor(AgeThemeResources.getStatusColor(activity));



    headerView= ((TextView) findViewById(R.id.tda_header));
    detailView0= ((TextView) findViewById(R.id.tda_maturity));
    detailView1= ((TextView) findViewById(R.id.tda_period));
    detailView2= ((TextView) findViewById(R.id.tda_currency));
    detailView3= ((TextView) findViewById(R.id.tda_account));
    detailView4= ((TextView) findViewById(R.id.tda_interest));
    detailView5= ((TextView) findViewById(R.id.tda_amount));
    detailView6= ((TextView) findViewById(R.id.tda_interest_not_compounded));

    hiddenHeaderView= ((TextView) findViewById(R.id.hidden_renewal_headline));

    headerView2= ((TextView) findViewById(R.id.renewal_header));



    headerView2.setText(requestData[7]);
    headerView.setText(requestData[7]);
    detailView0.setText(requestData[0]);
    detailView1.setText(requestData[1]);
    detailView2.setText(requestData[2]);
    detailView3.setText(requestData[3]);
    // Interest is shown with " %" appended, so "3.5" becomes "3.5 %".
    detailView4.setText(requestData[4] + " %");
    detailView5.setText(requestData[5]);
    detailView6.setText(requestData[6]);
    // The hidden headline still receives the title text, although it is set to GONE right after.
    hiddenHeaderView.setText(requestData[7]);
    hiddenHeaderView.setVisibility(View.GONE);

    // ColorStateList uses the first row that matches, so a pressed unchecked button matches the
    // unchecked row. All three colors are white, so the tab text stays white in every state.
    int[][] states = new int[][] {
            new int[] { -android.R.attr.state_checked }, // unchecked
            new int[] {  android.R.attr.state_checked }, // checked
            new int[] {  android.R.attr.state_pressed }  // pressed
    };


    int[] colors = new int[] {
            Color.WHITE,
            Color.WHITE,
            Color.WHITE
    };

    ColorStateList mColorStateList = new ColorStateList(states, colors);
    ((RadioButton)findViewById(R.id.tda_details)).setTextColor( mColorStateList);
    ((RadioButton) findViewById(R.id.tda_renewal)).setTextColor(mColorStateList);
    isRenewal=getIntent().getBooleanExtra("isRenewal",false);
    if(!isRenewal)
    {
        try{
            // If the container is missing, the resulting exception is only logged and setup
            // carries on.
            renewalContainer.setVisibility(View.GONE);
        }
        catch(Exception e){
            HttpUtils.logError(e);
        }
    }


    tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId){
                // The details tab always shows the fixed details, whatever isRenewal is.
                case R.id.tda_details:
                    fixedDetailsScroll.setVisibility(View.VISIBLE);
                    renewalScroll.setVisibility(View.GONE);
                    break;
                // When renewal is not allowed, both scroll views keep their current visibility and
                // only a toast appears.
                case R.id.tda_renewal:
                    if(isRenewal){
                    fixedDetailsScroll.setVisibility(View.GONE);
                    renewalScroll.setVisibility(View.VISIBLE);
                    // A new task starts each time the renewal tab is checked, after the visibility
                    // swap.
                    new RenewalModeTask(activity,routineArg,page).execute();
                    }
                    else {
                        // renewal not active for this TDA

                        AppUtils.showToast(activity,activity.getString(R.string.tda_not_renewable));

                    }
                    break;
            }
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
    setContentView(R.layout.activity_tdarenewal_account_details);

    setupViews();
}

}
