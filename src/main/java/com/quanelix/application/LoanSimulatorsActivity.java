/*
 * Lists loan simulators as cards and opens the matching simulator screen when a card is tapped.
 * initViews wires the back button and every card, and themes the header, background and icons from
 * stored preferences and theme helpers. When the intent asks for a header, it also shows the
 * banner and pushes the content below it. Each simulator is started for a result with the
 * isFromProducts flag passed on, and a 2222 result code closes this screen as well.
 */
package com.quanelix.application;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quanelix.application.simulators.CarsLoans;
import com.quanelix.application.simulators.EducationalLoan;
import com.quanelix.application.simulators.HousingLoan;
import com.quanelix.application.simulators.I_Loan;
import com.quanelix.application.simulators.MotorLoan;
import com.quanelix.application.simulators.PersonalLoan;
import com.quanelix.application.simulators.SolarLoan;
import com.quanelix.application.simulators.TravelLoan;
import com.quanelix.application.simulators.WeddingLoan;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalActivity;
import com.quanelix.application.utils.UserPreferences;

public class LoanSimulatorsActivity extends GlobalActivity implements View.OnClickListener{

    /**
     * Kept as a field so the click handlers and helper calls get this activity as their context.
     */
    Activity activity = this;

    RelativeLayout headerLayout, bannerLayout;
    LinearLayout backButton, carsLoanCard, housingLoanCard, weddingLoanCard, personalLoanCard,
            educationalLoanCard, solarLoanCard, travelLoanCard, contentLayout,
            motorLoanCard,iLoanCard;
    ImageView weddingIcon, personalIcon, calendarIcon, solarIcon, travelIcon, housingIcon,
            educationalIcon, carsIcon;

    /**
     * Both flags come from the launching intent's extras; isFromProducts is forwarded to each
     * simulator and also chooses the request code.
     */
    boolean isFromProducts = false, isHeaderVisible = false;


    private void initViews(){

        headerLayout = findViewById(R.id.headerLayout);
        bannerLayout = findViewById(R.id.bannerLayout);
        contentLayout = findViewById(R.id.contentLayout);
        backButton = findViewById(R.id.backButton);


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // The preference holds a drawable resource id as text, so it is parsed back to an int; a
        // missing or non-numeric value throws NumberFormatException here.
        headerLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.backgroundImgKey)));
        // getExtras() returns null when the intent carries no extras, so this screen must be
        // launched with a bundle; a missing key reads as false.
        isFromProducts = getIntent().getExtras().getBoolean("isFromProducts");
        isHeaderVisible= getIntent().getExtras().getBoolean("isHeaderVisible");

        AppUtils.startFadeInAnimation(activity, contentLayout);

        carsLoanCard = (LinearLayout) findViewById(R.id.carsLoanCard);
        carsLoanCard.setOnClickListener(this);
        educationalLoanCard = (LinearLayout) findViewById(R.id.educationalLoanCard);
        educationalLoanCard.setOnClickListener(this);
        housingLoanCard = (LinearLayout) findViewById(R.id.housingLoanCard);
        housingLoanCard.setOnClickListener(this);
        personalLoanCard = (LinearLayout) findViewById(R.id.personalLoanCard);
        personalLoanCard.setOnClickListener(this);
        solarLoanCard = (LinearLayout) findViewById(R.id.solarLoanCard);
        solarLoanCard.setOnClickListener(this);
        travelLoanCard = (LinearLayout) findViewById(R.id.travelLoanCard);
        travelLoanCard.setOnClickListener(this);
        weddingLoanCard = (LinearLayout) findViewById(R.id.weddingLoanCard);
        weddingLoanCard.setOnClickListener(this);
        iLoanCard = findViewById(R.id.iLoanCard);
        iLoanCard.setOnClickListener(this);
        motorLoanCard = findViewById(R.id.motorLoanCard);
        motorLoanCard.setOnClickListener(this);

        weddingIcon = (ImageView) findViewById(R.id.weddingIcon);
        personalIcon = (ImageView) findViewById(R.id.personalIcon);
        calendarIcon = (ImageView) findViewById(R.id.calendarIcon);
        solarIcon = (ImageView) findViewById(R.id.flashIcon);
        travelIcon = (ImageView) findViewById(R.id.crossIcon);
        housingIcon = (ImageView) findViewById(R.id.houseIcon);
        educationalIcon = (ImageView) findViewById(R.id.shieldIcon);
        carsIcon = (ImageView) findViewById(R.id.cageIcon);

        // The background and all eight icons come from AgeThemeResources, so the look follows
        // whatever that helper returns for this activity.
        contentLayout.setBackgroundColor(AgeThemeResources.getBackgroundColorForAge(activity));
        weddingIcon.setImageDrawable(AgeThemeResources.getTileDrawable(activity));
        personalIcon.setImageDrawable(AgeThemeResources.getGridDrawable(activity));
        calendarIcon.setImageDrawable(AgeThemeResources.getDateDrawable(activity));
        solarIcon.setImageDrawable(AgeThemeResources.getStarDrawable(activity));
        travelIcon.setImageDrawable(AgeThemeResources.getBorderDrawable(activity));
        housingIcon.setImageDrawable(AgeThemeResources.getBadgeDrawable(activity));
        educationalIcon.setImageDrawable(AgeThemeResources.getAlertDrawable(activity));
        carsIcon.setImageDrawable(AgeThemeResources.getCallDrawable(activity));

        // With the banner shown, the content gets new full-size params with a top margin leaving
        // room for it: 260dp on tablets, 140dp otherwise, converted to pixels. These params
        // replace the ones from the layout file, so only the size and margin apply. Without the
        // banner, it is set to GONE and the content keeps its layout params.
        if(isHeaderVisible){
            bannerLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams mlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            if(AppUtils.isTablet(activity)){
                mlp.setMargins(0,AppUtils.dpToPx(activity,260),0,0);

            }
            else {
                mlp.setMargins(0,AppUtils.dpToPx(activity,140),0,0);

            }

            contentLayout.setLayoutParams(mlp);
        }
        else
            bannerLayout.setVisibility(View.GONE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When a launched screen returns result code 2222, this screen finishes as well, so the
        // close passes back past this list; other result codes leave it open.
        if(resultCode==2222)
            finish();

    }

    @Override
    public void onClick(View v) {
        // Set by the switch below, which has a case for every card registered in initViews.
        Intent i =null;
        switch (v.getId()){
            case R.id.carsLoanCard:
                i = new Intent(activity, CarsLoans.class);
                break;

            case R.id.educationalLoanCard:
                i = new Intent(activity, EducationalLoan.class);
                break;

            case R.id.housingLoanCard:
                i = new Intent(activity, HousingLoan.class);
                break;

            case R.id.personalLoanCard:
                i = new Intent(activity, PersonalLoan.class);
                break;

            case R.id.solarLoanCard:
                i = new Intent(activity, SolarLoan.class);
                break;

            case R.id.travelLoanCard:
                i = new Intent(activity, TravelLoan.class);
                break;

            case R.id.weddingLoanCard:
                i = new Intent(activity, WeddingLoan.class);
                break;
            case R.id.iLoanCard:
                i = new Intent(activity, I_Loan.class);
                break;
            case R.id.motorLoanCard:
                i = new Intent(activity, MotorLoan.class);
                break;
        }

        // The simulator is told whether the flow came from products; the request code is 2222 in
        // that case and 2000 otherwise.
        i.putExtra("isFromProducts", isFromProducts);
        activity.startActivityForResult(i, isFromProducts ? 2222 : 2000);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_simulators);

        // Must run after setContentView, since initViews finds every view by id in this layout.
        initViews();

    }
}
