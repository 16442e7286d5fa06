/*
 * Builds the own-accounts transfer form from the same layout resource as the circular-151 screen.
 * It sets no title text and does not show the notice view. It binds the views, applies the stored
 * backgrounds, marks the required labels and adds a character counter to the reference field. It
 * then starts an OwnAccountsTransferTask with this activity and the isPopup extra. A screen opened
 * from here that finishes with result code 10 makes this one return 1000 to its caller and close.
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
import com.quanelix.application.ebanking_asyncs.transfers.OwnAccountsTransferTask;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AmountTextWatcher;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.UserPreferences;

public class TransferOwnAccountsActivity extends GlobalLogoutActivity implements View.OnClickListener {


    LinearLayout back_layout;
    RelativeLayout bg_layout, rl_down;
    Activity activity = this;
    EditText amountInput;
    RelativeLayout bodyLayout;
    EditText etPhoneNumber;
    TextView charCounterLabel;


    /**
     * Depends on the layout already being inflated by onCreate, because each lookup below returns
     * null otherwise.
     */
    private void initViews() {


        bodyLayout = (RelativeLayout) findViewById(R.id.body_layout);
        // Both backgrounds are resource ids stored as decimal text. Non-numeric text makes
        // parseInt throw NumberFormatException.
        bodyLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey)));
        bg_layout = (RelativeLayout) findViewById(R.id.bg_layout);
        bg_layout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.blurredBackgroundKey)));

        back_layout = (LinearLayout) findViewById(R.id.backlayout);
        back_layout.setOnClickListener(this);
        amountInput = (EditText) findViewById(R.id.editText2);
        amountInput.setTextColor(Color.WHITE);
        amountInput.setHint(Html.fromHtml("<small>Amount</small>"));
        rl_down = (RelativeLayout) findViewById(R.id.rl);
        rl_down.setBackground(AgeThemeResources.getDrawableWithFallback(activity));

        // The amount field reformats itself through AmountTextWatcher as the user types.
        amountInput.addTextChangedListener(new AmountTextWatcher(
                amountInput, 2));
        currencyLabel = (TextView) activity.findViewById(R.id.tv2);
        fromLabel = (TextView) activity.findViewById(R.id.tv1);
        toLabel = (TextView) activity.findViewById(R.id.tv3);
        currencyLabel.setText(AppUtils.appendRequiredMark("Currency"));
        fromLabel.setText(AppUtils.appendRequiredMark("From"));
        toLabel.setText(AppUtils.appendRequiredMark("To"));

        // Only a character counter is attached here; this screen adds no alphanumeric filter to
        // the reference field.
        etPhoneNumber = (EditText) findViewById(R.id.et_reference);
        charCounterLabel = (TextView) findViewById(R.id.char_counter_label);
        AppUtils.attachCharCounter(etPhoneNumber, charCounterLabel);


        // The Intent must carry extras or getExtras() returns null and this line throws. An absent
        // isPopup key gives false.
        boolean fromMainMenu = getIntent().getExtras().getBoolean("isPopup");
        new OwnAccountsTransferTask(activity, fromMainMenu
        ).execute();
    }

    TextView fromLabel, currencyLabel, toLabel;

    /**
     * Only result code 10 is acted on: this screen reports 1000 upward and closes. Other codes
     * leave the form open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 10) {

            setResult(1000);
            finish();

        }
    }


    /**
     * The back layout is the only view registered here; it closes the screen without setting a
     * result.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backlayout:
                finish();
                break;
            default:
                break;
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfers_new_type151);


        initViews();


    }
}
