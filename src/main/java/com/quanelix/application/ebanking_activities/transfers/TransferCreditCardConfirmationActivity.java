/*
 * Confirms a credit card payment and submits it with a slide gesture. initViews reads the
 * launching intent's extras and shows the amount with the tabv9 value as its currency code, the
 * tabv10 value as the source, the tabv4 value as the destination, and the card number. It then
 * passes that same extras bundle to one CardTransferSubmitTask. The seek bar listeners share that
 * task: sliding to the maximum executes it at most once, and a release short of 70 snaps the thumb
 * back to 5.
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
import com.quanelix.application.ebanking_asyncs.transfers.CardTransferSubmitTask;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.UserPreferences;

public class TransferCreditCardConfirmationActivity extends GlobalLogoutActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    Activity activity = this;
    RelativeLayout backgroundLayout;

    LinearLayout backButton;
    RelativeLayout closeLayout;
    TextView titleView;
    TextView tabValue9View;
    TextView tabValue1View;
    TextView cardNumberView;
    String userName;
    TextView userLabel;
    TextView amountView;
    TextView cardHolderView;
    SeekBar seekBar;

    CardTransferSubmitTask transferTask;

    String transferKey, tabValue1, tabValue3, tabValue4, tabValue5, tabValue6, tabValue7, tabValue7Sub, tabValue8, tabValue8Sub, tabValue9, tabValue10, tabValue11, tabValue12;
    String amount;
    String cardNumber = "";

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

        userLabel = (TextView) findViewById(R.id.usernameLabel);
        amountView = (TextView) findViewById(R.id.amountLabel);
        tabValue9View = (TextView) findViewById(R.id.fromLabel);
        tabValue1View = (TextView) findViewById(R.id.toLabel);
        cardNumberView = (TextView) findViewById(R.id.cardNumberLabel);

        cardHolderView = (TextView) findViewById(R.id.sendLabel);

        seekBar = (SeekBar) findViewById(R.id.sendSeekBar);
        seekBar.setOnSeekBarChangeListener(this);
        // 5 is the resting position of the slide-to-send control, and the listeners keep the thumb
        // from settling below it.
        seekBar.setProgress(5);

        cardHolderView.setText("Send Money");

        // The incoming extras are themselves the request, because this same bundle object is
        // handed to CardTransferSubmitTask at the end.
        bundle = getIntent().getExtras();
        transferKey = bundle.getString("transferKey");

        tabValue1 = bundle.getString("tabv1");
        tabValue3 = bundle.getString("tabv3");
        tabValue4 = bundle.getString("tabv4");
        tabValue5 = bundle.getString("tabv5");
        tabValue6 = bundle.getString("tabv6");
        tabValue7 = bundle.getString("tabv7");
        tabValue7Sub = bundle.getString("tabv7_1");
        tabValue8 = bundle.getString("tabv8");
        tabValue8Sub = bundle.getString("tabv8_1");
        tabValue9 = bundle.getString("tabv9");
        tabValue10 = bundle.getString("tabv10");
        tabValue11 = bundle.getString("tabv11");
        tabValue12 = bundle.getString("tabv12");
        amount = bundle.getString("amountStr");
        cardNumber = bundle.getString("cardNumber");

        userLabel.setText(userName);
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder();
        float proportion = 0.7f;

        // tabv9 serves as the currency code. Every ".00" is stripped from the amount and the code
        // is prefixed at 70% size, so "200.00" with EUR shows as a small "EUR" followed by
        // formatMoney's rendering of "200". tabv9 must be non-null, since its length bounds the
        // span.
        String formattedAmount = AppUtils.formatMoney(amount.replace(".00", ""), tabValue9);
        SpannableString currencyPart = new SpannableString(formattedAmount);
        SpannableString currencySymbolPart = new SpannableString(tabValue9);
        currencySymbolPart.setSpan(new RelativeSizeSpan(proportion), 0, tabValue9.length(), 0);

        ssBuilder.append(currencySymbolPart);
        ssBuilder.append(" ");
        ssBuilder.append(currencyPart);
        amountView.setText(ssBuilder);

        String last4Chars = "";
        String last4CharsCredit = "";
        if (tabValue10.length() > 0) {
            last4Chars = tabValue10.substring(tabValue10.length() - 4, tabValue10.length());
        }
        if (tabValue11.length() > 0) {
            last4CharsCredit = tabValue11.substring(tabValue11.length() - 4, tabValue11.length());
        }

        // The from label receives the full tabv10 value and the to label the tabv4 value.
        tabValue9View.setText(tabValue10);
        tabValue1View.setText(tabValue4);
        cardNumberView.setText(cardNumber);

        // Created once per activity, so the payment can be submitted at most once from this
        // screen.
        transferTask = new CardTransferSubmitTask(activity, bundle);
    }

    @Override
    public void onClick(View v) {
        // Back and close both finish the screen without submitting.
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

        setContentView(R.layout.activity_transfer_confirm_card);

        initViews();

    }

    //Seek bar progress check
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // A drag to the maximum submits once and then snaps the thumb back to 5. The taskRunning flag
        // and the FINISHED check keep the task from executing twice.
        if (progress == seekBar.getMax()) {
            // The thumb is parked at 70 while the task starts and then returned to 5, and each
            // setProgress call re-enters this listener with the new value.
            seekBar.setProgress(70);

            if (!transferTask.taskRunning && transferTask.getStatus() != AsyncTask.Status.FINISHED) {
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
        // A release before 70 aborts the gesture by returning the thumb to 5.
        if (seekBar.getProgress() < 70) seekBar.setProgress(5);
    }

}
