/*
 * Shows the form for a transfer to a saved beneficiary and hands the loading of its choices to
 * TransferFormTask. onCreate inflates the layout and calls initViews, which themes the header and
 * background from stored preferences, sets up the amount and reference inputs and marks the
 * required labels. initViews then starts the task with the intent's isPopup flag. Result codes
 * coming back to this activity are relayed to its own caller through onActivityResult.
 */
package com.quanelix.application.ebanking_activities.transfers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.ebanking_asyncs.transfers.TransferFormTask;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.CurrencyTextWatcher;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.UserPreferences;

public class TransferBeneficiaryActivity extends GlobalLogoutActivity implements View.OnClickListener {

    Activity activity = this;
    RelativeLayout headerLayout;
    RelativeLayout backgroundLayout;
    RelativeLayout contentLayout;

    LinearLayout backButton;
    EditText amountField;
    EditText referenceField;
    TextView currencyLabel, fromLabel, beneficiaryLabel, counterLabel;

    private void initViews() {
        headerLayout = (RelativeLayout) findViewById(R.id.headerLayout);
        // The header and background drawables are stored as numeric strings and parsed back into
        // resource ids, so a non-numeric stored value fails here.
        headerLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey)));

        backgroundLayout = (RelativeLayout) findViewById(R.id.bglayout);
        backgroundLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.blurredBackgroundKey)));

        //CONTROLS
        backButton = (LinearLayout) findViewById(R.id.backLayout);
        backButton.setOnClickListener(this);

        amountField = (EditText) findViewById(R.id.amountFld);
        currencyLabel = (TextView) findViewById(R.id.currencyLabel);
        fromLabel = (TextView) findViewById(R.id.fromTitleLabel);
        beneficiaryLabel = (TextView) findViewById(R.id.beneficiaryLabel);
        referenceField = (EditText) findViewById(R.id.purposeFld);
        counterLabel = (TextView) findViewById(R.id.purposeCounterLabel);
        // The reference input accepts only alphanumeric characters, and its length is echoed live
        // in the counter label beside it.
        AppUtils.attachCharCounter(referenceField, counterLabel);
        AppUtils.addAlphanumericFilter(referenceField);

        currencyLabel.setText(AppUtils.appendRequiredMark("Currency"));
        fromLabel.setText(AppUtils.appendRequiredMark("From"));
        beneficiaryLabel.setText(AppUtils.appendRequiredMark("Pick a Beneficiary"));
        amountField.setHint(Html.fromHtml("<small>Amount</small>"));
        amountField.setTextColor(Color.WHITE);
        amountField.addTextChangedListener(new CurrencyTextWatcher(amountField, 2));

        contentLayout = (RelativeLayout) findViewById(R.id.contentlayout);
        contentLayout.setBackground(AgeThemeResources.getDrawableWithFallback(activity));


        // getExtras() must be non-null here, and a missing isPopup flag reads as false. The flag
        // is passed to TransferFormTask together with 1 and false.
        boolean isPopup = getIntent().getExtras().getBoolean("isPopup");
        new TransferFormTask(activity, isPopup, 1, false).execute();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backLayout:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_transfer_beneficiary);

        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 10 is forwarded to the caller as 1000, and 500 is forwarded as 500. Both
        // close this screen, while any other result keeps the form open.
        if (resultCode == 10) {
            setResult(1000);
            finish();
        } else if (resultCode == 500) {
            setResult(500);
            finish();
        }

    }
}
