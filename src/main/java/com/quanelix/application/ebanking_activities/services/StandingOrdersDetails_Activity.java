/*
 * Shows one standing order's details from the "data" string array in the intent. setupViews
 * applies the stored backgrounds and replaces empty entries with "NA". It then writes entries 0 to
 * 9 into ten TextViews, formatting entry 3 with an account mask. It runs from onCreate after the
 * layout is set, since every findViewById depends on that layout.
 */
package com.quanelix.application.ebanking_activities.services;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;

public class StandingOrdersDetails_Activity extends GlobalLogoutActivity implements View.OnClickListener {

    TextView detailView0;
    TextView detailView1;
    TextView detailView2;
    TextView detailView3;
    TextView detailView4;
    TextView detailView5;
    TextView detailView6;
    TextView detailView7;
    TextView detailView8;
    TextView detailView9;


    LinearLayout blurredBackground;

    LinearLayout backButton;

    RelativeLayout topBackground;

    /**
     * Needs at least ten entries and no nulls; indices 0 to 9 map one to one onto detailView0 to
     * detailView9, and a shorter array throws ArrayIndexOutOfBoundsException.
     */
    String[] details;
    Activity activity = StandingOrdersDetails_Activity.this;

    private void setupViews() {

        blurredBackground = (LinearLayout) findViewById(R.id.blurry_layout_bg2);
        // The stored value is a drawable resource ID kept as a string; parseInt throws if it is
        // missing or not numeric.
        blurredBackground.setBackgroundResource(Integer.parseInt(UserPreferences
                .getInstance(activity).getStringValue(
                        UserPreferences.blurredBackgroundKey)));

        topBackground = (RelativeLayout) findViewById(R.id.background_img);
        topBackground.setBackgroundResource(Integer.parseInt(UserPreferences
                .getInstance(activity).getStringValue(
                        UserPreferences.headerBackgroundKey)));

        backButton = (LinearLayout) findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);

        // If getExtras() returns null this line throws, and a missing "data" key makes the loop
        // below throw.
        details=getIntent().getExtras().getStringArray("data");


        detailView0 = ((TextView) findViewById(R.id.standing_order_maturity));
        detailView1 = ((TextView) findViewById(R.id.standing_order_amount));
        detailView2 = ((TextView) findViewById(R.id.standing_order_currency));
        detailView3 = ((TextView) findViewById(R.id.acc_text_view));
        detailView4 = ((TextView) findViewById(R.id.interest_text_view));
        detailView5 = ((TextView) findViewById(R.id.standing_order_status_text_view));
        detailView6 = ((TextView) findViewById(R.id.header_text_view));
        detailView7 = ((TextView) findViewById(R.id.standing_order_headline));
        detailView8 = ((TextView) findViewById(R.id.standing_order_maturity_y));
        detailView9 = ((TextView) findViewById(R.id.standing_order_currency_y));

        for (int i = 0; i < details.length; i++) {
           // Empty strings become "NA" in place before display, so an empty account entry reaches
           // the mask as "NA".
           if(details[i].equals(""))
           {
               details[i]="NA";
           }
        }


        detailView0.setText(details[0]);
        detailView1.setText(details[1]);
        detailView2.setText(details[2]);

        try {
            // Tries a mask with 15 placeholders first. If applyMaskPattern throws, the
            // 12-placeholder mask is tried, and if that also throws the raw entry is shown. Each
            // failure is logged.
            detailView3.setText(AppUtils.applyMaskPattern(details[3],
                    "##-#######-###-###"));
        } catch (Exception e) {
            HttpUtils.logError(e);
            try {
                detailView3.setText(AppUtils.applyMaskPattern(details[3],
                        "##-####-###-###"));
            } catch (Exception e1) {
                HttpUtils.logError(e1);
                detailView3.setText(details[3]);
            }
        }

        detailView4.setText(details[4]);
        detailView5.setText(details[5]);
        detailView6.setText(details[6]);
        detailView7.setText(details[7]);
        detailView8.setText(details[8]);
        detailView9.setText(details[9]);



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
        setContentView(R.layout.activity_standing_orders_details_);

        setupViews();
    }

}
