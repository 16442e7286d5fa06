/*
 * Provider selection screen. The cards button forwards the recharge card list and counter-value
 * currency received in the Intent to RechargeCardActivity, and the info button only shows an
 * in-development toast. When a child screen returns result code 10, this screen passes it to its
 * own caller and finishes, so the whole chain closes at once.
 */
package com.quanelix.application.ebanking_activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quanelix.application.R;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;

import java.util.ArrayList;

public class ProviderActivity extends GlobalLogoutActivity implements View.OnClickListener {
    RelativeLayout infoButton, cardsButton, headerBar, topBar;
    LinearLayout backButton;
    /**
     * Taken from the Intent in onCreate and passed on unchanged. String arrays are serializable,
     * so the list can travel as an extra.
     */
    ArrayList<String[]> rechargeCards;
    String counterValueCurrency;
    Activity context = this;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is compared, so any child launch returning 10 closes this screen.
        if (resultCode == 10) {//all view finished
            context.setResult(10);
            context.finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.utilities_button:
                // A failure to start the next screen is logged and the user stays here.
                try {
                    Intent rechargeScreen = new Intent(context, RechargeCardActivity.class);
                    rechargeScreen.putExtra("RechargeCards", rechargeCards);
                    rechargeScreen.putExtra("counterValueCurrency", counterValueCurrency);
                    context.startActivityForResult(rechargeScreen, 10);
                } catch (Exception e) {
                    HttpUtils.logError(e);
                }
                break;
            case R.id.info_button:
                AppUtils.showToast(context, getString(R.string.in_development));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_provider);
        topBar = findViewById(R.id.top_bar);
        cardsButton = findViewById(R.id.utilities_button);
        cardsButton.setOnClickListener(this);
        infoButton = findViewById(R.id.info_button);
        infoButton.setOnClickListener(this);
        // The header background preference must parse as an integer resource id, or creation fails
        // here.
        topBar.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(context).getStringValue(UserPreferences.headerBackgroundKey)));
        headerBar = findViewById(R.id.header_bar);
        headerBar.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(context).getStringValue(UserPreferences.blurredBackgroundKey)));
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        // Unchecked cast. A missing extra leaves the field null, and that null is forwarded as is.
        rechargeCards = (ArrayList<String[]>) getIntent().getSerializableExtra("RechargeCards");
        counterValueCurrency = getIntent().getStringExtra("counterValueCurrency");
    }
}
