/*
 * Shows a read-only confirmation of an own-account transfer and submits it with a slide gesture.
 * onCreate inflates the layout and calls initViews. initViews reads the transfer details from the
 * launching intent's extras, fills the labels, hides the rate and counter-value rows when the
 * debit and credit currencies match, and builds the single FundsTransferTask3 that carries the
 * request. The seek bar listeners share that task: dragging the thumb to the maximum executes it,
 * and the thumb is otherwise kept at or returned to the resting value 5.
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
import com.quanelix.application.ebanking_asyncs.transfers.FundsTransferTask3;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;

public class TransfeNewType151AccountsConfirmationActivity extends GlobalLogoutActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    Activity activity = this;
    RelativeLayout backgroundLayout;

    LinearLayout backButton;
    LinearLayout rateRow;
    LinearLayout counterRow;
    RelativeLayout closeLayout;
    TextView titleView;
    TextView purposeView;
    String userName;
    TextView userLabel, amountView, fromAccountView, toAccountView, rateView, counterView;
    SeekBar seekBar;
    TextView sendLabel;

    FundsTransferTask3 transferTask;

    String fromAccount;
    String toAccount;
    String amount;
    String purpose;
    String currency;
    String transactionId;
    String exchangeRate;
    String counterValue;
    String counterValueCurrency;

    String debitCurrency = "";

    String creditCurrency = "";

    Bundle bundle;

    /**
     * Must run after setContentView, because every findViewById resolves against the confirmation
     * layout. All transfer details come from getExtras(), so the activity needs a non-null extras
     * bundle.
     */
    private void initViews() {
        if (!UserPreferences.getInstance(activity).isSms()) {
            userName = LoginTask3.getLastUsername();
        } else {
            userName = LoginTask2.getUserName();
        }
        backgroundLayout = (RelativeLayout) findViewById(R.id.layout_parent);
        // The preference stores the background as a string, and Integer.parseInt turns it back
        // into a drawable resource id, so the stored value has to be numeric.
        backgroundLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.blurredBackgroundKey)));
        backButton = (LinearLayout) findViewById(R.id.backLayout);
        backButton.setOnClickListener(this);
        rateRow = (LinearLayout) findViewById(R.id.rateRow);
        counterRow = (LinearLayout) findViewById(R.id.counterRow);
        closeLayout = (RelativeLayout) findViewById(R.id.toolbar_close);
        closeLayout.setOnClickListener(this);

        closeLayout.setBackground(AgeThemeResources.getCheckDrawable(activity));

        titleView = (TextView) findViewById(R.id.toolbar_title);
        purposeView = (TextView) findViewById(R.id.purposeLabel);
        titleView.setText("Confirm Transfer");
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

        userLabel = (TextView) findViewById(R.id.usernameLabel);
        amountView = (TextView) findViewById(R.id.amountLabel);
        fromAccountView = (TextView) findViewById(R.id.fromLabel);
        toAccountView = (TextView) findViewById(R.id.toLabel);
        rateView = (TextView) findViewById(R.id.rateLabel);
        counterView = (TextView) findViewById(R.id.counterLabel);

        sendLabel = (TextView) findViewById(R.id.sendLabel);
        sendLabel.setText("Send Money");

        seekBar = (SeekBar) findViewById(R.id.sendSeekBar);
        seekBar.setOnSeekBarChangeListener(this);
        // Progress 5 is the resting position, and the listeners below keep the thumb from settling
        // under it.
        seekBar.setProgress(5);

        seekBar.setThumb(AgeThemeResources.getPanelDrawable(activity));

        String last4Chars = "";
        String last4CharsCredit = "";
        if (fromAccount.length() > 0) {
            last4Chars = fromAccount.substring(fromAccount.length() - 4, fromAccount.length());
        }
        if (toAccount.length() > 0) {
            last4CharsCredit = toAccount.substring(toAccount.length() - 4, toAccount.length());
        }
        userLabel.setText(userName);
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder();
        float proportion = 0.7f;

        // The currency code goes before the amount at 70% text size. Every ".00" is removed before
        // formatting, so "1,250.00" in EUR reaches formatMoney as "1,250" and is shown after a
        // smaller "EUR " prefix.
        String formattedAmount = AppUtils.formatMoney(amount.replace(".00", ""), currency);
        SpannableString currencyPart = new SpannableString(formattedAmount);
        SpannableString currencySymbolPart = new SpannableString(currency);
        currencySymbolPart.setSpan(new RelativeSizeSpan(proportion), 0, currency.length(), 0);

        ssBuilder.append(currencySymbolPart);
        ssBuilder.append(" ");
        ssBuilder.append(currencyPart);
        amountView.setText(ssBuilder);

        purposeView.setText(purpose);
        fromAccountView.setText(fromAccount);
        toAccountView.setText(toAccount);

        // Equal debit and credit currencies mean no conversion, so both the rate row and the
        // counter-value row are removed with GONE.
        if (debitCurrency.equals(creditCurrency)) {
            rateRow.setVisibility(View.GONE);
            counterRow.setVisibility(View.GONE);
        } else {

            // Each value is formatted in its own try. If formatting throws, the error is logged
            // and the raw extra is shown, so one bad value does not stop the other. The rate is
            // formatted with true and no currency, and the counter value with false and its own
            // currency.
            try {
                rateView.setText("" + AppUtils.formatAmountForCurrency(exchangeRate, true, ""));
            } catch (Exception e) {
                HttpUtils.logError(e);
                rateView.setText(exchangeRate);
            }
            try {
                counterView.setText("" + AppUtils.formatAmountForCurrency(counterValue, false, counterValueCurrency));
            } catch (Exception e) {
                HttpUtils.logError(e);
                counterView.setText(counterValue);
            }
        }

        // The request carries only the keys put here. amountStr loses its grouping commas, so
        // "1,250.00" is sent as "1250.00" while the display keeps them. Exchange rate, counter
        // value and the debit and credit currencies are not passed to the task.
        bundle = new Bundle();
        bundle.putString("user", userName);
        bundle.putString("amountStr", amount.replace(",", ""));
        bundle.putString("fromDebit", fromAccount);
        bundle.putString("toCredit", toAccount);
        bundle.putString("selectedCurr", currency);
        bundle.putString("purposeStr", purpose);
        bundle.putString("transactionId", transactionId);
        bundle.putString("counterValueCurr", counterValueCurrency);
        // Created once per activity instance, so the slide gesture can submit this transfer at
        // most once.
        transferTask = new FundsTransferTask3(activity, bundle);
    }

    @Override
    public void onClick(View v) {
        // Back and the toolbar close button behave the same: the activity finishes without
        // submitting.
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

        setContentView(R.layout.activity_transfer_confirm_accounts_new);
        initViews();
    }

    //Seek bar progress check
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Reaching the maximum submits. The thumb is parked at 70 and then returned to 5, and each
        // setProgress call re-enters this listener with the new value. Any progress below 5 is
        // raised back to 5.
        if (progress == seekBar.getMax()) {
            seekBar.setProgress(70);

            // AsyncTask.execute throws when the task is already running or finished, so the
            // inProgress flag and the FINISHED check turn repeat slides into no-ops.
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
        // Letting go before progress 70 cancels the gesture by snapping the thumb back to 5. A
        // release at 70 or beyond leaves the thumb where it is.
        if (seekBar.getProgress() < 70) seekBar.setProgress(5);
    }

}
