/*
 * Confirms a transfer to a beneficiary and submits it with a slide gesture. initViews reads the
 * transfer details from the launching intent's extras, formats the exchange rate and counter
 * value, and shows or hides the rate, counter-value and charges rows. It then replaces the bundle
 * field with a new bundle that becomes the request for the one TransferSubmitTask2 instance. The
 * seek bar listeners share that task: sliding to the maximum executes it once, and a release short
 * of 70 snaps the thumb back to 5.
 */
package com.quanelix.application.ebanking_activities.transfers;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.asyncs.LoginTask2;
import com.quanelix.application.asyncs.LoginTask3;
import com.quanelix.application.ebanking_asyncs.transfers.TransferSubmitTask2;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;

public class TransferBeneficiaryConfirmationActivity extends GlobalLogoutActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    Activity activity = this;
    RelativeLayout backgroundLayout;

    LinearLayout backButton;
    LinearLayout rateRow;
    LinearLayout counterRow;
    LinearLayout chargesRow;
    RelativeLayout closeLayout;
    TextView titleView;
    String userName, iban;
    TextView userLabel, amountView, fromAccountView, toAccountView, rateView, counterValueView, purposeView, chargesView;
    SeekBar seekBar;
    TextView sendLabel;

    TransferSubmitTask2 transferTask;

    String beneficiaryName,
            amount,
            purpose,
            selectedFromAccount, tabValue3, tabValue6, tabValue16, tabValue15, transferKey, tabValue17, tabValue20, tabValue14, tabValue9, tabValue11;
    String selectedCurrency;
    String currencyToDisplay = "";
    String counterValueCurrency = "";
    String exchangeRate;
    String counterValue;
    String selectedCharges;

    boolean isBeneficiary;

    Bundle bundle;

    private void initViews() {
        if (!UserPreferences.getInstance(activity).isSms()) {
            userName = LoginTask3.getLastUsername();
        } else {
            userName = LoginTask2.getUserName();
        }
        backgroundLayout = (RelativeLayout) findViewById(R.id.layout_parent);
        backgroundLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.blurredBackgroundKey)));
        backButton = (LinearLayout) findViewById(R.id.backLayout);
        backButton.setOnClickListener(this);
        closeLayout = (RelativeLayout) findViewById(R.id.toolbar_close);
        closeLayout.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText("Confirm Transfer");

        chargesRow = (LinearLayout) findViewById(R.id.chargesRow);

        userLabel = (TextView) findViewById(R.id.usernameLabel);
        amountView = (TextView) findViewById(R.id.amountLabel);
        toAccountView = (TextView) findViewById(R.id.toLabel);
        fromAccountView = (TextView) findViewById(R.id.fromLabel);
        rateView = (TextView) findViewById(R.id.rateLabel);
        counterValueView = (TextView) findViewById(R.id.counterLabel);
        counterRow = (LinearLayout) findViewById(R.id.counterRow);
        rateRow = (LinearLayout) findViewById(R.id.rateRow);
        purposeView = (TextView) findViewById(R.id.transferPurposeLabel);
        chargesView = (TextView) findViewById(R.id.chargesLabel);

        sendLabel = (TextView) findViewById(R.id.sendLabel);

        seekBar = (SeekBar) findViewById(R.id.sendSeekBar);
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setProgress(5);

        sendLabel.setText("Send Money");

        // The incoming extras are held in the bundle field only until the request bundle replaces
        // it further down.
        bundle = getIntent().getExtras();

        tabValue3 = bundle.getString("tabv3");
        tabValue6 = bundle.getString("tabv6");
        tabValue14 = bundle.getString("tabv14");
        tabValue15 = bundle.getString("tabv15");
        tabValue16 = bundle.getString("tabv16");
        // tabv9 and tabv11 are read with getStringExtra, which looks in the same extras as
        // bundle.getString.
        tabValue9 = getIntent().getStringExtra("tabv9");
        tabValue11 = getIntent().getStringExtra("tabv11");
        tabValue17 = bundle.getString("tabv17");
        tabValue20 = bundle.getString("tabv20");
        isBeneficiary = bundle.getBoolean("isBenef", true);
        transferKey = bundle.getString("transferKey");
        selectedFromAccount = bundle.getString("selectedTransferFromAcc");
        selectedCurrency = bundle.getString("selectedCurr");
        selectedCharges = bundle.getString("selectedCharges");
        amount = bundle.getString("amountStr");
        purpose = bundle.getString("purposeStr");
        iban = bundle.getString("IBAN");

        beneficiaryName = bundle.getString("benefName");
        exchangeRate = bundle.getString("exchange_rate");


        counterValue = bundle.getString("counter_value");

        currencyToDisplay = bundle.getString("currencyToDisplay");

        purposeView.setText(purpose);

        // The counter-value currency is derived by AppUtils.replaceIfEqual from tabv9, tabv11 and
        // the selected currency. It is used to format the counter value and is forwarded as
        // counterValueCurr.
        counterValueCurrency = AppUtils.replaceIfEqual(tabValue9, tabValue11, selectedCurrency);

        // An empty string means the value is absent: its row is hidden and the value is not
        // formatted. One try covers all four steps, so if formatting the rate throws, the counter
        // value also stays unformatted. Whatever each field holds at that point is what gets
        // displayed and sent.
        try {
            if (exchangeRate.equals("")) {
                rateRow.setVisibility(View.GONE);
            }
            if (counterValue.equals("")) {
                counterRow.setVisibility(View.GONE);
            }

            if (!exchangeRate.equals("")) {
                exchangeRate = AppUtils.formatAmountForCurrency(exchangeRate, true, "");
            }
            if (!counterValue.equals("")) {
                counterValue = AppUtils.formatAmountForCurrency(counterValue, false, counterValueCurrency);
            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        if (!isBeneficiary) {
            rateView.setText(exchangeRate);
            counterValueView.setText(counterValue);

        } else {
            rateView.setText(exchangeRate);
            counterValueView.setText(counterValue);

        }
        // Charges are optional, and the row appears only for a non-null, non-empty value.
        if (selectedCharges != null && !selectedCharges.isEmpty()) {
            chargesRow.setVisibility(View.VISIBLE);
            chargesView.setText(selectedCharges);
        } else {
            chargesRow.setVisibility(View.GONE);
        }


        userLabel.setText(userName);
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder();
        float proportion = 0.7f;

        // Every ".00" is removed before formatting, and the selected currency code is prefixed at
        // 70% size. For example, "500.00" in USD shows as a small "USD" followed by formatMoney's
        // rendering of "500".
        String formattedAmount = AppUtils.formatMoney(amount.replace(".00", ""), selectedCurrency);
        SpannableString currencyPart = new SpannableString(formattedAmount);
        SpannableString currencySymbolPart = new SpannableString(selectedCurrency);
        currencySymbolPart.setSpan(new RelativeSizeSpan(proportion), 0, selectedCurrency.length(), 0);

        ssBuilder.append(currencySymbolPart);
        ssBuilder.append(" ");
        ssBuilder.append(currencyPart);
        amountView.setText(ssBuilder);

        String fromAccount = selectedFromAccount;
        String toAccount = tabValue6;

        fromAccountView.setText(fromAccount);
        // The destination line joins the beneficiary name, the tabv6 account and the display
        // currency, so name B, account 123 and EUR give "B - 123 EUR".
        toAccountView.setText(beneficiaryName + " - " + toAccount + " " + currencyToDisplay);

        // Most incoming values are forwarded under the same keys. The rate and counter value go
        // out already formatted, under the keys exchangeRate and counterValue. tabv6 is sent
        // twice, as tabv6 and as toAccount, and the IBAN is not forwarded.
        bundle = new Bundle();
        bundle.putString("user", userName);
        bundle.putString("transferKey", transferKey);
        bundle.putString("tabv6", tabValue6);
        bundle.putString("benefName", beneficiaryName);
        bundle.putString("toAccount", toAccount);
        bundle.putString("tabv14", tabValue14);
        bundle.putString("tabv16", tabValue16);
        bundle.putBoolean("isBenef", isBeneficiary);
        bundle.putString("selectedTransferFromAcc", selectedFromAccount);
        bundle.putString("selectedCurr", selectedCurrency);
        bundle.putString("selectedCharges", selectedCharges);
        bundle.putString("tabv3", tabValue3);
        bundle.putString("tabv9", tabValue9);
        bundle.putString("tabv11", tabValue11);
        bundle.putString("tabv15", tabValue15);
        bundle.putString("tabv17", tabValue17);
        bundle.putString("tabv20", tabValue20);
        bundle.putString("counterValueCurr", counterValueCurrency);
        bundle.putString("amountStr", amount);
        bundle.putString("purposeStr", purpose);
        bundle.putString("counterValue", counterValue);
        bundle.putString("exchangeRate", exchangeRate);

        // Built once, so this screen can submit its transfer at most once.
        transferTask = new TransferSubmitTask2(activity, bundle);

    }

    @Override
    public void onClick(View v) {
        // Both toolbar buttons close the screen without submitting.
        switch (v.getId()) {

            case R.id.backLayout:
                finish();
                break;

            case R.id.toolbar_close:
                finish();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_transfer_confirm_beneficiary);

        initViews();
    }

    //Seek bar progress check
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Sliding to the maximum submits. The thumb is parked at 70 and then set back to 5, and
        // any progress below 5 is raised to 5, so the thumb rests at 5 between gestures.
        if (progress == seekBar.getMax()) {
            seekBar.setProgress(70);

            // A second execute on an AsyncTask that is running or finished throws, so the
            // inProgress flag and the FINISHED check make further slides do nothing.
            if (!transferTask.inProgress && transferTask.getStatus() != AsyncTask.Status.FINISHED) {
                transferTask.execute();
            }

            seekBar.setProgress(5);
        } else if (progress < 5) seekBar.setProgress(5);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Releasing short of 70 snaps the thumb back to the resting value 5.
        if (seekBar.getProgress() < 70) seekBar.setProgress(5);
    }

}
