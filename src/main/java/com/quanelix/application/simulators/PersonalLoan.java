/*
 * Collects a loan amount and a repayment term, then starts a PersonalLoanTask with them plus the
 * currency and the products flag. initViews wires and themes the views and reads isFromProducts,
 * and the circular seek bar updates the months field. onClick validates the input and launches the
 * task, closes the screen, or switches the currency. Switching currency clears the form first, so
 * an amount typed under one currency is not kept for the other. onActivityResult closes on 2000
 * and forwards 2222 before closing.
 */
package com.quanelix.application.simulators;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.simulators_async.PersonalLoanTask;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.CurrencyTextWatcher;
import com.quanelix.application.utils.GlobalActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;

import me.tankery.lib.circularseekbar.CircularSeekBar;

public class PersonalLoan extends GlobalActivity implements View.OnClickListener {
    LinearLayout backLayout;
    EditText amountInput;
    TextView termText;
    TextView titleText;
    RelativeLayout calculateButton;
    ImageView currencyFlag;
    RelativeLayout headerLayout;
    CircularSeekBar termSeekBar;
    ImageView currencyToggle;
    Activity activity = this;
    /**
     * Sent with each request and flipped by the currency toggle; it starts as USD.
     */
    String currency = "USD";
    /**
     * The string sent to the task; "12" matches seek bar progress 0.
     */
    String months = "12";
    boolean fromProducts = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_loan);
        initViews();
    }

    private void initViews() {
        this.headerLayout = (RelativeLayout) findViewById(R.id.header);
        // Needs a numeric drawable id stored in preferences; otherwise parseInt throws from
        // onCreate.
        this.headerLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(this.activity).getStringValue(UserPreferences.headerBackgroundKey)));
        this.titleText = (TextView) findViewById(R.id.title_bar_name);
        this.titleText.setText("Personal Loan");
        this.backLayout = (LinearLayout) findViewById(R.id.back_layout);
        this.backLayout.setOnClickListener(this);
        this.calculateButton = (RelativeLayout) findViewById(R.id.calculateButton);
        this.calculateButton.setOnClickListener(this);
        this.currencyToggle = (ImageView) findViewById(R.id.currencyToggle);
        this.currencyToggle.setOnClickListener(this);
        // The toggle is hidden at start, so taps reach the currency branch of onClick only once it
        // is shown.
        this.currencyToggle.setVisibility(View.GONE);
        this.amountInput = (EditText) findViewById(R.id.amountInput);
        this.amountInput.setTextColor(Color.WHITE);
        // API 24 and above use the overload that takes flags, where 0 gives legacy parsing.
        if (Build.VERSION.SDK_INT >= 24) {
            this.amountInput.setHint(Html.fromHtml("<small>Loan Amount(USD)</small>", 0));
        } else {
            this.amountInput.setHint(Html.fromHtml("<small>Loan Amount(USD)</small>"));
        }
        this.amountInput.addTextChangedListener(new CurrencyTextWatcher(this.amountInput, 100));
        this.termSeekBar = (CircularSeekBar) findViewById(R.id.seekBar);
        this.termSeekBar.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
            @Override
            public void onProgressChanged(CircularSeekBar circularSeekBar2, float progress, boolean fromUser) {
                // each step of the seek bar adds one year to the 12-month minimum
                PersonalLoan.this.months = String.valueOf(Math.round(progress) * 12 + 12) + "";
                // Example: progress 4.6 rounds to 5, so months becomes 5×12+12 = 72. termText is
                // assigned a few lines below; the listener only reads it when the progress
                // changes.
                PersonalLoan.this.termText.setText(PersonalLoan.this.months + " \nmonths");
            }

            @Override
            public void onStartTrackingTouch(CircularSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(CircularSeekBar seekBar) {
            }
        });
        this.termText = (TextView) findViewById(R.id.termText);
        this.currencyFlag = (ImageView) findViewById(R.id.logo);
        this.currencyFlag.setImageDrawable(AgeThemeResources.getSwitchDrawable(this.activity));
        this.headerLayout.setBackgroundResource(AgeThemeResources.getFeedbackIconId(this.activity));
        this.termSeekBar.setCircleProgressColor(AgeThemeResources.getSecondaryColor(this.activity));
        this.termSeekBar.setPointerColor(AgeThemeResources.getSecondaryColor(this.activity));
        this.termSeekBar.setPointerHaloColor(AgeThemeResources.getSecondaryColor(this.activity));
        this.calculateButton.setBackground(AgeThemeResources.getDrawableWithFallback(this.activity));
        // Requires extras on the launching intent; a missing key reads as false.
        this.fromProducts = getIntent().getExtras().getBoolean("isFromProducts");
    }

    /**
     * Returns the form to its starting state: an empty amount, 12 months and the seek bar at 0,
     * with months and its label kept in step.
     */
    private void resetForm() throws Exception {
        this.amountInput.setText("");
        this.months = "12";
        this.termSeekBar.setProgress(0.0f);
        this.termText.setText(this.months + " \nmonths");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results 2000 and 2222 come from the details screens' confirm buttons.
        if (resultCode == 2000) {
            finish();
        } else if (resultCode == 2222) {
            setResult(2222);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.back_layout) {
            if (id != R.id.currencyToggle) {
                if (id == R.id.calculateButton) {
                    try {
                        // Commas added by the currency watcher are removed, and the remaining text
                        // is passed on as a string without parsing or range checks.
                        String price = this.amountInput.getText().toString().replace(",", "");
                        // An empty amount shows the fill-in message and sends nothing.
                        if (price.equals("") || this.months.equals("0")) {
                            AppUtils.showToast(this.activity, getString(R.string.pleaseFillSimulatorfields));
                        } else {
                            new PersonalLoanTask(this.activity, price, this.currency, this.months, this.fromProducts).execute(new Void[0]);
                        }
                    } catch (Exception e) {
                        HttpUtils.logError(e);
                    }
                }
            } else if (this.currency.equals("USD")) {
                try {
                    resetForm();
                } catch (Exception e2) {
                    HttpUtils.logError(e2);
                }
                this.currency = "LBP";
                this.currencyToggle.setImageResource(R.drawable.lbp_toggle);
            } else {
                try {
                    resetForm();
                } catch (Exception e3) {
                    HttpUtils.logError(e3);
                }
                this.currency = "USD";
                this.currencyToggle.setImageResource(R.drawable.usd_toggle);
            }
        } else {
            finish();
        }
    }
}
