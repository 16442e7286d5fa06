/*
 * Collects a car price, a self-financing amount, a new or used choice, an insurance flag and a
 * term, and checks them when Calculate is tapped. If they pass, it starts CarLoanTask with the
 * comma-free amount strings. The seek-bar listener keeps months in step with the dial; it starts
 * at 12 until the user moves it. onActivityResult closes this screen, and on 2222 also its caller,
 * when the result screen reports back.
 */
package com.quanelix.application.simulators;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.simulators_async.CarLoanTask;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.CurrencyTextWatcher;
import com.quanelix.application.utils.GlobalActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;

import me.tankery.lib.circularseekbar.CircularSeekBar;

/**
 * Loan simulator screen for a new or used car; validates the car price, self financing and term,
 * then hands them to CarLoanTask.
 */
public class CarsLoans extends GlobalActivity implements View.OnClickListener {
    LinearLayout backLayout;
    RelativeLayout calculateButton;
    boolean fromProducts;
    RelativeLayout headerLayout;
    ImageView logoImage;
    EditText priceInput;
    EditText selfFinancingInput;
    RadioButton newCarRadio;
    RadioButton usedCarRadio;
    CheckBox assuranceCheck;
    CircularSeekBar termSeekBar;
    TextView termText;
    TextView titleText;
    /**
     * Lets inner listeners and helpers reach this activity without writing CarsLoans.this.
     */
    Activity activity = this;
    /**
     * The term sent when the dial is never moved; the seek-bar listener overwrites it.
     */
    String months = "12";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cars_loan);
        initViews();
    }

    private void initViews() {
        headerLayout = (RelativeLayout) findViewById(R.id.header);
        // The header background is stored as a resource id in string form; parseInt throws if the
        // stored value is not a number.
        headerLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey)));
        titleText = (TextView) findViewById(R.id.title_bar_name);
        titleText.setText("Car Loan");
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);
        newCarRadio = (RadioButton) findViewById(R.id.newCarRadio);
        usedCarRadio = (RadioButton) findViewById(R.id.usedCarRadio);
        assuranceCheck = (CheckBox) findViewById(R.id.assuranceCheck);
        priceInput = (EditText) findViewById(R.id.amountInput);
        // The <small> markup shrinks the hint text.
        priceInput.setHint(Html.fromHtml("<small>Car Price (USD)</small>"));
        priceInput.addTextChangedListener(new CurrencyTextWatcher(priceInput, 100));
        selfFinancingInput = (EditText) findViewById(R.id.downPaymentInput);
        selfFinancingInput.setHint(Html.fromHtml("<small>Self Financing (USD)</small>"));
        selfFinancingInput.addTextChangedListener(new CurrencyTextWatcher(selfFinancingInput, 100));
        termSeekBar = (CircularSeekBar) findViewById(R.id.seekBar);
        termText = (TextView) findViewById(R.id.termText);
        termSeekBar.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
            @Override
            public void onProgressChanged(CircularSeekBar circularSeekBar, float progress, boolean fromUser) {
                // each step of the seek bar adds one year to the 12-month minimum
                months = String.valueOf(Math.round(progress) * 12 + 12);
                // Example: progress 2.4 rounds to 2, giving 2 * 12 + 12 = 36 months; progress 0
                // gives 12.
                termText.setText(months + " \nmonths");
            }

            @Override
            public void onStartTrackingTouch(CircularSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(CircularSeekBar seekBar) {
            }
        });
        calculateButton = (RelativeLayout) findViewById(R.id.calculateButton);
        calculateButton.setOnClickListener(this);
        logoImage = (ImageView) findViewById(R.id.logo);
        logoImage.setImageDrawable(AgeThemeResources.getSwitchDrawable(activity));
        calculateButton.setBackground(AgeThemeResources.getDrawableWithFallback(activity));
        // Passed to CarLoanTask unchanged; false when the caller did not set the extra.
        fromProducts = getIntent().getBooleanExtra("isFromProducts", false);
    }

    /**
     * Result 2000 closes this screen only; 2222 is passed back up so the caller closes too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2000) {
            finish();
        } else if (resultCode == 2222) {
            // Set before finish so the code reaches the caller's onActivityResult.
            setResult(2222);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_layout) {
            finish();
        } else if (id == R.id.calculateButton) {
            try {
                // Commas are removed before checking and parsing, so "25,000" is checked as 25000
                // and sent as "25000"; the task gets these strings, not the doubles.
                String price = priceInput.getText().toString().replace(",", "");
                String selfFinancing = selfFinancingInput.getText().toString().replace(",", "");
                // Both fields must be non-empty; otherwise the fill-in message is shown and
                // nothing is sent.
                if (!price.equals("") && !selfFinancing.equals("")) {
                    double priceValue = Double.parseDouble(price);
                    double selfFinancingValue = Double.parseDouble(selfFinancing);
                    // Self financing must be strictly below the price: price 15000 with 20000
                    // fails here, equal amounts fail on the next branch, and price 20000 with
                    // 15000 goes on.
                    if (priceValue < selfFinancingValue) {
                        AppUtils.showToast(activity, getString(R.string.down_payment_above_price));
                    } else if (priceValue == selfFinancingValue) {
                        AppUtils.showToast(activity, getString(R.string.down_payment_equals_price));
                    } else {
                        // The insurance choice is sent as "1" or "0".
                        String assurance = assuranceCheck.isChecked() ? "1" : "0";
                        // New car is true unless Used is checked, so with neither radio checked
                        // the car counts as new.
                        new CarLoanTask(activity, price, !usedCarRadio.isChecked(), selfFinancing, months, assurance, fromProducts).execute();
                    }
                } else {
                    AppUtils.showToast(activity, getString(R.string.pleaseFillSimulatorfields));
                }
            } catch (Exception e) {
                // A value that will not parse, such as a lone ".", is logged here and the tap does
                // nothing visible.
                HttpUtils.logError(e);
            }
        }
    }
}
