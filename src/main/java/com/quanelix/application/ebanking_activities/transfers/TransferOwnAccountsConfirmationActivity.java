/*
 * Shows the details of an own-accounts transfer, received through Intent extras, and sends it only
 * when the user drags a slider to its end. initViews reads the extras and fills the summary. It
 * hides the exchange-rate and counter-value rows for same-currency transfers. It packs the values
 * into a Bundle and builds one FundsTransferTask4 from it ahead of time. onProgressChanged
 * executes that single task instance when the slider reaches its maximum, and the seek bar
 * callbacks snap the thumb back to position 5. Both clickable layouts only close the screen.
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
import com.quanelix.application.ebanking_asyncs.transfers.FundsTransferTask4;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;

public class TransferOwnAccountsConfirmationActivity extends GlobalLogoutActivity
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    String customerName,fromAccount,toAccount,
            amount,
            purpose, currency;
    String transactionId;

    TextView amountView, customerNameView,
            toAccountView, fromAccountView;
    TextView counterValueView,exchangeRateView,
            purposeView;

    RelativeLayout cancelLayout, headerLayout;
    LinearLayout backLayout,exchangeRateRow,counterValueRow;

    Activity activity = this;
    String exchangeRate;

    FundsTransferTask4 transferTask;
    TextView  sendLabel;
    /**
     * Request values handed to FundsTransferTask4. The amount is stored here with commas removed,
     * unlike the displayed amount.
     */
    Bundle requestBundle;

    String counterValue;
    SeekBar confirmSeekBar;
    /**
     * Currency code passed to AppUtils.formatAmountForCurrency for the counter value.
     */
    String counterValueCurrency;

    String creditCurrency = "";
    String debitCurrency = "";

    TextView titleText;

    private void initViews() {
        // The displayed and sent user name comes from LoginTask3 when the SMS preference is off,
        // and from LoginTask2 when it is on.
        if (!UserPreferences.getInstance(activity).isSms())
            customerName = LoginTask3.getLastUsername();
        else
            customerName = LoginTask2.getUserName();
        headerLayout = (RelativeLayout) findViewById(R.id.ll1);
        headerLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.blurredBackgroundKey)));

        backLayout = (LinearLayout) findViewById(R.id.backlayout);
        backLayout.setOnClickListener(this);

        exchangeRateRow = (LinearLayout) findViewById(R.id.rlExchangeRate);

        counterValueRow = (LinearLayout) findViewById(R.id.rlCountervalue);

        cancelLayout = (RelativeLayout) findViewById(R.id.btnSubmitNew);
        cancelLayout.setOnClickListener(this);
        cancelLayout.setBackground(AgeThemeResources.getCheckDrawable(activity));
        titleText = (TextView) findViewById(R.id.Headertext);
        purposeView = (TextView) findViewById(R.id.purposeDescription);
        titleText.setText("Confirm Transfer");

        // Each of these extras is used later without a null check (length, replace or equals).
        // fromDebit, toCredit, amountStr, selectedCurr and debitCurr must therefore be present.
        fromAccount = getIntent().getExtras().getString("fromDebit");
        toAccount = getIntent().getExtras().getString("toCredit");
        amount = getIntent().getExtras().getString("amountStr");
        purpose = getIntent().getExtras().getString("purposeStr");
        currency = getIntent().getExtras().getString("selectedCurr");
        transactionId = getIntent().getExtras().getString("transactionId");
        exchangeRate = getIntent().getExtras().getString("exchange_rate");
        counterValue = getIntent().getExtras().getString("counter_value");

        debitCurrency = getIntent().getExtras().getString("debitCurr");
        creditCurrency = getIntent().getExtras().getString("creditCurr");
        counterValueCurrency = getIntent().getExtras().getString("counterValueCurr");


        customerNameView = (TextView) findViewById(R.id.CashinUserName);
        amountView = (TextView) findViewById(R.id.CashintransferAmountText);
        fromAccountView = (TextView) findViewById(R.id.accountnumbercreditText);
        toAccountView = (TextView) findViewById(R.id.walletnumberText);

        exchangeRateView = (TextView) findViewById(R.id.tvExchangeRate);
        counterValueView = (TextView) findViewById(R.id.tvCounterValue);

        sendLabel = (TextView) findViewById(R.id.LoginAccounts);
        confirmSeekBar = (SeekBar) findViewById(R.id.seekBar);
        confirmSeekBar.setOnSeekBarChangeListener(this);
        // 5 is the resting position; the seek bar handlers below snap back to this same value.
        confirmSeekBar.setProgress(5);
        confirmSeekBar.setThumb(AgeThemeResources.getInfoDrawable(activity));
        sendLabel.setText("Send Money");
        // results are unused
        if (fromAccount.length() > 0)
            fromAccount.substring(fromAccount.length() - 4, fromAccount.length());
        if (toAccount.length() > 0)
            toAccount.substring(toAccount.length() - 4, toAccount.length());

        customerNameView.setText(customerName);

        // The amount is shown as the currency code at 70% text size, then a space, then the
        // formatted amount. Every ".00" is removed before formatting, so "1,250.00" is passed to
        // formatMoney as "1,250".
        SpannableStringBuilder amountBuilder = new SpannableStringBuilder();
        SpannableString spannableMainAmount = new SpannableString(
                AppUtils.formatMoney(amount.replace(".00", ""), currency));
        SpannableString spannableCurrency = new SpannableString(currency);
        spannableCurrency.setSpan(new RelativeSizeSpan(0.7f), 0,
                currency.length(), 0);

        amountBuilder.append(spannableCurrency);
        amountBuilder.append(" ");
        amountBuilder.append(spannableMainAmount);

        amountView.setText(amountBuilder);

        purposeView.setText(purpose);
        fromAccountView.setText(fromAccount);
        toAccountView.setText(toAccount);


        // Same debit and credit currency means no conversion, so both rate rows are hidden. A null
        // debitCurr would throw NullPointerException here.
        if (debitCurrency.equals(creditCurrency)) {
            exchangeRateRow.setVisibility(View.GONE);
            counterValueRow.setVisibility(View.GONE);
        } else {

            // If formatting the rate throws, the error is logged and the raw extra is shown
            // instead, so a bad value still displays.
            try {
                exchangeRateView.setText("" +
                        AppUtils.formatAmountForCurrency(exchangeRate, true, ""));
            } catch ( Exception e) {
                HttpUtils.logError(e);
                exchangeRateView.setText(exchangeRate);
            }
            try {
                counterValueView.setText("" + AppUtils.formatAmountForCurrency(counterValue,false,counterValueCurrency));
            } catch (Exception e) {
                HttpUtils.logError(e);
                counterValueView.setText(counterValue);
            }
        }


        // Only commas are stripped for the request: "1,250.00" is sent as "1250.00", keeping the
        // decimals that the display drops.
        requestBundle = new Bundle();
        requestBundle.putString("user", customerName);
        requestBundle.putString("amountStr", amount.replace(",", ""));
        requestBundle.putString("fromDebit", fromAccount);
        requestBundle.putString("toCredit", toAccount);
        requestBundle.putString("selectedCurr", currency);
        requestBundle.putString("purposeStr", purpose);
        requestBundle.putString("transactionId", transactionId);
        requestBundle.putString("counterValueCurr", counterValueCurrency);
        requestBundle.putString("exchangeRate", exchangeRate);
        requestBundle.putString("counterValue", counterValue);

        // Built once per screen. An AsyncTask can be executed only once, so this instance serves a
        // single send.
        transferTask = new FundsTransferTask4(activity, requestBundle);

    }

    /**
     * btnSubmitNew only closes the screen, just like the back layout. Sending happens only through
     * the slider.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backlayout:
                finish();
                break;
            case R.id.btnSubmitNew:
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cashin_transfer_confirm);

        initViews();



    }


    /**
     * Trace: when the slider reaches max, it is moved to 70, the task is started if allowed, and
     * then it is reset to 5. Any value below 5, such as 3, is raised back to 5. Each setProgress
     * call here triggers this listener again.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // sliding the bar to the end confirms the transfer
        if (progress == seekBar.getMax()) {

            seekBar.setProgress(70);

            // Executing an AsyncTask that is running or finished throws IllegalStateException. The
            // taskRunning flag and the FINISHED status check stop a second slide from re-executing
            // it.
            if (!transferTask.taskRunning && transferTask.getStatus() != AsyncTask.Status.FINISHED)
                transferTask.execute();

            seekBar.setProgress(5);
        } else {
            if (progress < 5) {
                seekBar.setProgress(5);

            }
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Letting go below 70, for example at 50, returns the thumb to 5. A release at or above 70
     * that is not the maximum leaves it where it is.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getProgress() < 70) {

            seekBar.setProgress(5);

        }
    }
}
