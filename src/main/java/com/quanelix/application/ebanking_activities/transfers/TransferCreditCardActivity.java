/*
 * Shows the form for paying a credit card and hands the loading of the settlement list to
 * SettlementListTask. onCreate reads the account number and the FromCards flag from the intent
 * before initViews runs, because initViews passes both to that task. initViews also themes the
 * header and background and marks the card fields as required. A result code of 10 coming back to
 * this screen is relayed to its caller as 1500.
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
import com.quanelix.application.ebanking_asyncs.transfers.SettlementListTask;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.CurrencyTextWatcher;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;

public class TransferCreditCardActivity extends GlobalLogoutActivity implements View.OnClickListener {

    Activity activity = this;
    RelativeLayout headerLayout, backgroundLayout;

    LinearLayout backButton;
    EditText amountField;
    TextView debitAccountLabel, cardAccountLabel, cardHolderLabel, cardAccountBalanceLabel, unpaidAmountLabel;
    TextView creditCardsLabel;
    /**
     * Defaults that onCreate overwrites from the intent before initViews reads them.
     */
    String accountNumber = "";
    boolean fromCards = false;


    private void initViews() {
        headerLayout = (RelativeLayout) findViewById(R.id.headerLayout);
        // The header and background drawables are stored as numeric strings and parsed back into
        // resource ids, so non-numeric stored values fail here.
        headerLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey)));

        backgroundLayout = (RelativeLayout) findViewById(R.id.bglayout);
        backgroundLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.blurredBackgroundKey)));

        //CONTROLS
        backButton = (LinearLayout) findViewById(R.id.backLayout);
        backButton.setOnClickListener(this);

        amountField = (EditText) findViewById(R.id.amountFld);
        amountField.setTextColor(Color.WHITE);
        amountField.setHint(Html.fromHtml("<small>Amount</small>"));
        amountField.addTextChangedListener(new CurrencyTextWatcher(amountField, 2));


        creditCardsLabel = (TextView) findViewById(R.id.creditCardsLabel);
        debitAccountLabel = (TextView) findViewById(R.id.debitAccountLabel);
        cardAccountLabel = (TextView) findViewById(R.id.cardAccountLabel);
        cardHolderLabel = (TextView) findViewById(R.id.cardHolderLabel);
        cardAccountBalanceLabel = (TextView) findViewById(R.id.cardAccBalanceLabel);
        unpaidAmountLabel = (TextView) findViewById(R.id.unpaidAmountLabel);

        creditCardsLabel.setText(AppUtils.appendRequiredMark("Credit Cards"));
        debitAccountLabel.setText(AppUtils.appendRequiredMark("Debit Account"));
        cardAccountLabel.setText(AppUtils.appendRequiredMark("Card Account"));
        cardHolderLabel.setText(AppUtils.appendRequiredMark("Card Holder"));
        cardAccountBalanceLabel.setText(AppUtils.appendRequiredMark("Card Account Balance"));
        unpaidAmountLabel.setText(AppUtils.appendRequiredMark("Unpaid Amount Balance"));

        // Uses the values onCreate read. If no account number was passed, getStringExtra leaves
        // accountNumber null, and fromCards defaults to false.
        new SettlementListTask(activity, accountNumber, fromCards).execute();

    }

    @Override

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 10 closes this screen and reports 1500 upward; other results leave the
        // form open.
        if (resultCode == 10) {
            setResult(1500);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // The back button only finishes the activity.
        switch (v.getId()) {
            case R.id.backLayout:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_transfer_types_credit_card);
        // If reading the extras throws, the error is logged and both fields are reset to "" and
        // false before initViews hands them to the task.
        try {
            accountNumber = getIntent().getStringExtra("AccountNumber");
            fromCards = getIntent().getBooleanExtra("FromCards", false);
        } catch (Exception e) {
            HttpUtils.logError(e);
            accountNumber = "";
            fromCards = false;
        }

        initViews();
    }

}
