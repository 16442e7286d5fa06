/*
 * Previews a phone top-up from the AccountDetail and currency passed in the Intent and collects
 * the phone number to charge. Confirm checks that the trimmed number is non-empty and exactly 8
 * characters long, then runs MobileVerificationTask. The task's callback opens
 * MobileTopUpConfirmationActivity with the returned AccountDetail. Result code 10 from that screen
 * is passed up and this screen finishes, so a chain of screens started this way closes together.
 */
package com.quanelix.application.ebanking_activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.beans.AccountDetail;
import com.quanelix.application.ebanking_asyncs.MobileVerificationTask;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ThreeArgCallback;
import com.quanelix.application.utils.UserPreferences;

public class PreviewRechargePhoneActivity extends GlobalLogoutActivity implements View.OnClickListener {
    RelativeLayout headerBar, topBar;
    TextView nameView, valueView, infoView, amountView, convertedAmountView, typeView, amountLabel, convertedAmountLabel;
    String counterValueCurrency;
    EditText phoneInput;
    View convertedAmountDivider, amountDivider;
    AccountDetail rechargeBean;
    LinearLayout backButton;
    RelativeLayout confirmButton;
    Activity context = this;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked. Setting 10 before finishing lets the parent screen
        // close too.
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
            case R.id.confirm_button:
                String phone = phoneInput.getText().toString().trim();
                if (!phone.isEmpty()) {
                    // Only the length is checked here. Whether the characters are digits depends
                    // on the input field's configuration.
                    if (phone.length() == 8) {
                        MobileVerificationTask verificationTask = new MobileVerificationTask(context, phone, rechargeBean, new ThreeArgCallback() {
                            @Override
                            public void handle(Object firstArgument, Object secondArgument, Object thirdArgument) {
                                AccountDetail mobile = (AccountDetail) firstArgument;
                                // A null result opens nothing, and no message is shown from this
                                // callback.
                                if (mobile != null) {
                                    Intent confirmTopUpCard = new Intent(context, MobileTopUpConfirmationActivity.class);
                                    // Replaces the returned bean's currency with the one this
                                    // screen received before passing it on.
                                    mobile.setCurrency(counterValueCurrency);
                                    confirmTopUpCard.putExtra("RechargeBean", mobile);
                                    confirmTopUpCard.putExtra("counterValueCurrency", counterValueCurrency);
                                    context.startActivityForResult(confirmTopUpCard, 10);
                                }
                            }
                        });
                        verificationTask.execute();
                    } else {
                        AppUtils.showToast(context, getString(R.string.mobile_invalid));
                    }
                } else {
                    AppUtils.showToast(context, getString(R.string.mobile_empty));
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_recharge_phone);
        topBar = findViewById(R.id.top_bar);
        // A non-numeric stored value makes parseInt throw while the screen is created.
        topBar.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(context).getStringValue(UserPreferences.headerBackgroundKey)));
        headerBar = findViewById(R.id.header_bar);
        headerBar.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(context).getStringValue(UserPreferences.blurredBackgroundKey)));
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        nameView = findViewById(R.id.name_label);
        valueView = findViewById(R.id.value_label);
        infoView = findViewById(R.id.info_label);
        amountView = findViewById(R.id.amount_label);
        convertedAmountView = findViewById(R.id.converted_amount_label);
        typeView = findViewById(R.id.type_label);
        phoneInput = findViewById(R.id.mobile_input);
        amountLabel = findViewById(R.id.amount_label_tag);
        convertedAmountLabel = findViewById(R.id.converted_amount_label_tag);
        convertedAmountDivider = findViewById(R.id.converted_amount_divider);
        amountDivider = findViewById(R.id.amount_divider);
        phoneInput = findViewById(R.id.mobile_input);
        confirmButton = findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(this);
        confirmButton.setBackground(AgeThemeResources.getDrawableWithFallback(context));

        try {
            // A failed cast or deserialisation falls back to an empty AccountDetail for the
            // setText calls below.
            rechargeBean = (AccountDetail) getIntent().getSerializableExtra("RechargeBean");
        } catch (Exception e) {
            HttpUtils.logError(e);
            rechargeBean = new AccountDetail();
        }
        try {
            counterValueCurrency = getIntent().getStringExtra("counterValueCurrency");
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        nameView.setText(rechargeBean.getTitle());
        valueView.setText(rechargeBean.getValue());
        infoView.setText(rechargeBean.getInfo());
        typeView.setText(rechargeBean.getType());
        if (rechargeBean.getAmount() != null && !rechargeBean.getAmount().isEmpty()) {
            // Strips ".00" before formatting, e.g. "150.00" becomes "150". The amount uses true
            // with no currency, while the converted amount uses false with counterValueCurrency.
            amountView.setText(AppUtils.formatAmountForCurrency(rechargeBean.getAmount().replace(".00", ""), true, ""));
        } else {
            amountLabel.setVisibility(View.GONE);
            amountView.setVisibility(View.GONE);
            amountDivider.setVisibility(View.GONE);
        }
        if (rechargeBean.getConvertedAmount() != null && !rechargeBean.getConvertedAmount().isEmpty()) {
            convertedAmountView.setText(AppUtils.formatAmountForCurrency(rechargeBean.getConvertedAmount().replace(".00", ""), false, counterValueCurrency));
        } else {
            convertedAmountLabel.setVisibility(View.GONE);
            convertedAmountView.setVisibility(View.GONE);
            convertedAmountDivider.setVisibility(View.GONE);
        }
        // Whatever the branches above chose, both amount rows end up hidden here, leaving name,
        // value, info and type visible.
        convertedAmountLabel.setVisibility(View.GONE);
        convertedAmountView.setVisibility(View.GONE);
        convertedAmountDivider.setVisibility(View.GONE);
        amountLabel.setVisibility(View.GONE);
        amountView.setVisibility(View.GONE);
        amountDivider.setVisibility(View.GONE);
    }
}
