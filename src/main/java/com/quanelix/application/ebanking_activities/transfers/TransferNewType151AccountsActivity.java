/*
 * Sets up the form for a transfer between the user's own accounts under the circular number held
 * in AppConfig. It binds the layout's views, applies the stored background images, marks the
 * required labels and limits the reference field. It also fills and shows the notice text. When
 * the views are ready, it starts a NewTransferTask with this activity and the isPopup extra. If a
 * screen opened from here finishes with result code 10, this screen returns 1000 to its own caller
 * and closes.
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
import com.quanelix.application.ebanking_asyncs.transfers.NewTransferTask;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AmountTextWatcher;
import com.quanelix.application.utils.AppConfig;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.UserPreferences;

public class TransferNewType151AccountsActivity extends GlobalLogoutActivity implements View.OnClickListener {


    LinearLayout back_layout;
    RelativeLayout bg_layout, rl_down;
    Activity activity = this;
    EditText amountInput;
    RelativeLayout bodyLayout;
    TextView tvNoticeCircular151;
    EditText etPhoneNumber;
    TextView charCounterLabel;


    /**
     * Must run after setContentView: every findViewById here searches the inflated layout, and a
     * view that is not found would make the next call on it throw NullPointerException.
     */
    private void initViews() {

        titleText = (TextView) findViewById(R.id.Headertext);
        titleText.setText("Between Own Accounts Circ. " + AppConfig.circularNumber);
        bodyLayout = (RelativeLayout) findViewById(R.id.body_layout);
        // The preference holds a drawable resource id as text. If that text is not a decimal
        // integer, parseInt throws NumberFormatException and onCreate fails.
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

        amountInput.addTextChangedListener(new AmountTextWatcher(
                amountInput, 2));

        // The notice is made visible here, but its text is set only further down, once the
        // circular number is appended.
        tvNoticeCircular151 = (TextView) activity.findViewById(R
                .id.tv_notice_151);
        tvNoticeCircular151.setVisibility(View.VISIBLE);
        currencyLabel = (TextView) activity.findViewById(R.id.tv2);
        fromLabel = (TextView) activity.findViewById(R.id.tv1);
        toLabel = (TextView) activity.findViewById(R.id.tv3);
        // The three labels get the required marker from AppUtils.appendRequiredMark.
        currencyLabel.setText(AppUtils.appendRequiredMark("Currency"));
        fromLabel.setText(AppUtils.appendRequiredMark("From"));
        toLabel.setText(AppUtils.appendRequiredMark("To"));

        // The view bound here is the et_reference input. Its length is reported through
        // charCounterLabel and the alphanumeric filter restricts what can be typed.
        etPhoneNumber = (EditText) findViewById(R.id.et_reference);
        charCounterLabel = (TextView) findViewById(R.id.char_counter_label);
        AppUtils.attachCharCounter(etPhoneNumber, charCounterLabel);
        AppUtils.addAlphanumericFilter(etPhoneNumber);

        tvNoticeCircular151.setText("You can transfer from USD to LBP your total available monthly limit under circular " + AppConfig.circularNumber + " at the exchange rate set by BDL.");

        // getExtras() must be non-null, so the launching Intent has to carry extras. A missing
        // isPopup key reads as false.
        boolean fromMainMenu = getIntent().getExtras().getBoolean("isPopup");
        // Started last, after every view is bound and labelled.
        new NewTransferTask(activity, fromMainMenu
        ).execute();
    }

    TextView fromLabel, currencyLabel, toLabel;

    /**
     * Only result code 10 is acted on; the request code and every other result are ignored.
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
     * Only the back layout is registered with this listener, so the default branch does nothing.
     * Closing via back sets no result.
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


    TextView titleText;

    /**
     * The layout must be inflated before initViews looks up its views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfers_new_type151);


        initViews();


    }
}
