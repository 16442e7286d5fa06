/*
 * Entry screen with two buttons. E-banking opens EbankingLoginChooser, and the client button opens
 * MenuPage when ActivityHelper counts any records, or NotClient otherwise. initViews themes the
 * header from a stored background, falling back to a default, and themes both buttons and the logo
 * through AgeThemeResources.
 */
package com.quanelix.application;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelix.application.utils.ActivityHelper;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.GlobalActivity;
import com.quanelix.application.utils.UserPreferences;

public class MainActivity extends GlobalActivity implements View.OnClickListener {

    TextView ebankingButton, clientButton;
    ActivityHelper clientChecker;

    Activity activity = this;

    String datePickedForCall = "";
    long timeForAgeCategory = 0;

    ImageView logoImage;

    RelativeLayout headerLayout;


    private void initViews(){
        headerLayout=findViewById(R.id.headerLayout);
        // The stored value is a drawable resource id as text. An empty value means none is saved,
        // so the default header is used instead of parsing "", which would throw
        // NumberFormatException.
        if(!UserPreferences.getInstance(activity).getStringValue(UserPreferences.blurredBackgroundKey).equals("")){
            headerLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.blurredBackgroundKey)));
        }
        else {
            headerLayout.setBackgroundResource(R.drawable.default_header);
        }

        clientChecker = new ActivityHelper(activity);

        ebankingButton = (TextView) findViewById(R.id.ebankingButton);
        ebankingButton.setOnClickListener(this);
        clientButton = (TextView) findViewById(R.id.clientButton);
        clientButton.setOnClickListener(this);

        // A missing extra reads as null and 0 respectively; both values are only stored in fields
        // here.
        datePickedForCall = getIntent().getStringExtra("datePickedForCall");
        timeForAgeCategory = getIntent().getLongExtra("timeForAgeCateg", 0);


        logoImage = (ImageView) findViewById(R.id.logoImage);

        ebankingButton.setBackground(AgeThemeResources.getDrawableWithFallback(activity));
        clientButton.setBackground(AgeThemeResources.getDrawableWithFallback(activity));

        // The logo gets the drawable as its background rather than as its image source.
        logoImage.setBackground(AgeThemeResources.getSwitchDrawable(activity));
    }


    //Listeners of the views
    @Override
    public void onClick(View v) {
        Intent i = null;
        switch (v.getId()){
            case R.id.ebankingButton:
                //Intent for E-banking page
                i = new Intent(activity, EbankingLoginChooser.class);
                startActivity(i);
                break;

            case R.id.clientButton:
                //Clients go to the menu page, everyone else to the not-client page
                if(clientChecker.countRecords() != 0) {
                    // countRecords is called on every tap, so a record added while this screen is
                    // open takes effect on the next tap.
                    Intent j = new Intent(activity, MenuPage.class);
                    startActivity(j);
                }
                else {
                    i = new Intent(this, NotClient.class);
                    activity.startActivity(i);
                }
                break;
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must run after setContentView, since initViews finds its views by id in this layout.
        initViews();

    }

}
