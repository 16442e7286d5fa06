/*
 * Collects a motorcycle price, a down payment and a repayment term, checks them, and starts a
 * MotoLoanTask with the cleaned values. initViews wires the views, applies the theme and reads the
 * isFromProducts extra. The circular seek bar listener keeps the months field and its label in
 * step. onClick validates the inputs and launches the task. onActivityResult closes this screen
 * when a later screen reports result 2000, and passes 2222 back up before closing.
 */
package com.quanelix.application.simulators;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.simulators_async.MotoLoanTask;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppConfig;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.CurrencyTextWatcher;
import com.quanelix.application.utils.GlobalActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;

import me.tankery.lib.circularseekbar.CircularSeekBar;

public class MotorLoan extends GlobalActivity implements View.OnClickListener {
    LinearLayout backLayout;
    RelativeLayout calculateButton;
    boolean fromProducts;
    RelativeLayout headerLayout;
    ImageView logoImage;
    EditText priceInput;
    Spinner periodSpinner;
    EditText downPaymentInput;
    CircularSeekBar termSeekBar;
    TextView termText;
    TextView titleText;
    /**
     * Held so inner listeners and helpers can pass this screen as the context.
     */
    Activity activity = this;
    /**
     * Kept as a string because it is passed straight to MotoLoanTask; it starts at 12, the value
     * the seek bar maps progress 0 to.
     */
    String months = "12";
    /**
     * A fixed value sent with every request; nothing on this screen changes it.
     */
    String interestRate = "100";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_motor_loan);
        initViews();
    }

    /**
     * Re-reads both fields, drops the thousands separators and compares the down payment with
     * AppConfig.minDownPaymentRatio times the price. For a price of 10,000 the down payment must
     * reach ratio × 10000. Empty or non-numeric text makes parseDouble throw, so this is only
     * called after onClick has checked that both fields are non-empty and parse as integers.
     */
    private boolean isDownPaymentTooLow() {
        double price = Double.parseDouble(this.priceInput.getText().toString().replace(",", ""));
        return Double.parseDouble(this.downPaymentInput.getText().toString().replace(",", "")) < AppConfig.minDownPaymentRatio * price;
    }

    private void initViews() {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.header);
        this.headerLayout = relativeLayout;
        // The preference must hold a numeric drawable id; a missing or non-numeric value makes
        // parseInt throw, and onCreate fails.
        relativeLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(this.activity).getStringValue(UserPreferences.headerBackgroundKey)));
        this.titleText = (TextView) findViewById(R.id.title_bar_name);
        this.titleText.setText("Moto Loan");
        this.periodSpinner = (Spinner) findViewById(R.id.period_spinner);
        this.backLayout = (LinearLayout) findViewById(R.id.back_layout);
        this.backLayout.setOnClickListener(this);
        this.downPaymentInput = (EditText) findViewById(R.id.downPaymentInput);
        this.termSeekBar = (CircularSeekBar) findViewById(R.id.seekBar);
        this.termText = (TextView) findViewById(R.id.termText);
        this.calculateButton = (RelativeLayout) findViewById(R.id.calculateButton);
        this.calculateButton.setOnClickListener(this);
        this.priceInput = (EditText) findViewById(R.id.amountInput);
        this.priceInput.setTextColor(Color.WHITE);
        this.priceInput.setHint(Html.fromHtml("<small>Moto Price (USD)</small>"));
        // Both money fields get the same watcher, which is why every read strips commas before
        // parsing.
        this.priceInput.addTextChangedListener(new CurrencyTextWatcher(this.priceInput, 100));
        this.downPaymentInput.addTextChangedListener(new CurrencyTextWatcher(this.downPaymentInput, 100));
        this.downPaymentInput.setHint(Html.fromHtml("<small>Should be a minimum of 30% of the Loan Amount</small>"));
        this.termSeekBar.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
            @Override
            public void onProgressChanged(CircularSeekBar circularSeekBar, float progress, boolean fromUser) {
                // each step of the seek bar adds one year to the 12-month minimum
                MotorLoan.this.months = String.valueOf(Math.round(progress) * 12 + 12) + "";
                // Example: progress 2.4 rounds to 2, giving 2×12+12 = 36 and the label "36" above
                // "months".
                MotorLoan.this.termText.setText(MotorLoan.this.months + " \nmonths");
            }

            @Override
            public void onStartTrackingTouch(CircularSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(CircularSeekBar seekBar) {
            }
        });
        this.logoImage = (ImageView) findViewById(R.id.logo);
        this.logoImage.setImageDrawable(AgeThemeResources.getSwitchDrawable(this.activity));
        this.headerLayout.setBackgroundResource(AgeThemeResources.getContactIconId(this.activity));
        this.termSeekBar.setCircleProgressColor(AgeThemeResources.getSecondaryColor(this.activity));
        this.termSeekBar.setPointerColor(AgeThemeResources.getSecondaryColor(this.activity));
        this.termSeekBar.setPointerHaloColor(AgeThemeResources.getSecondaryColor(this.activity));
        this.calculateButton.setBackground(AgeThemeResources.getDrawableWithFallback(this.activity));
        // getExtras() must be non-null or this throws; a missing key reads as false, so the screen
        // then behaves as if it was not opened from products.
        this.fromProducts = getIntent().getExtras().getBoolean("isFromProducts");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2000 and 2222 are the codes the details screens set on confirm; 2222 is forwarded with
        // setResult so the caller can close as well.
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
            if (id == R.id.calculateButton) {
                try {
                    // Commas from the currency watcher are stripped before the empty check and the
                    // integer parse.
                    String price = this.priceInput.getText().toString().replace(",", "");
                    String downPayment = this.downPaymentInput.getText().toString().replace(",", "");
                    // months is only ever assigned numeric text, but all three inputs must be
                    // present before any parsing happens.
                    if (!price.equals("") && !this.months.equals("") && !downPayment.equals("")) {
                        // Non-integer text, such as a decimal point, makes parseInt throw; the
                        // catch below only logs it, so the user sees no message.
                        int priceValue = Integer.parseInt(price);
                        int downPaymentValue = Integer.parseInt(downPayment);
                        // The range is inclusive: 2000 and 30000 pass, while 1999 or 30001 get the
                        // range message. The down payment checks then run in order: too low
                        // against the ratio, above the price, then equal to the price. Only a
                        // value below the price that still meets the ratio reaches the task.
                        if (priceValue >= 2000 && priceValue <= 30000) {
                            if (isDownPaymentTooLow()) {
                                // The messages here and below come from string resources
                                // referenced by numeric id.
                                AppUtils.showToast(this.activity, getString(2131886374));
                            } else if (priceValue < downPaymentValue) {
                                AppUtils.showToast(this.activity, getString(2131886340));
                            } else if (downPaymentValue == priceValue) {
                                AppUtils.showToast(this.activity, getString(2131886339));
                            } else {
                                // The task receives the comma-free strings rather than the parsed
                                // ints, along with the term, the fixed rate and the products flag.
                                new MotoLoanTask(this.activity, downPayment, price, this.months, this.interestRate, this.fromProducts).execute(new Void[0]);
                            }
                        } else {
                            AppUtils.showToast(this.activity, getString(2131886845));
                        }
                    } else {
                        AppUtils.showToast(this.activity, getString(R.string.pleaseFillSimulatorfields));
                    }
                } catch (Exception e) {
                    HttpUtils.logError(e);
                }
            }
        } else {
            finish();
        }
    }
}
