/*
 * Collects a total tuition amount, a down payment, a grace period and a term, and checks them when
 * Calculate is tapped. If they pass, it starts EducationalLoanTask with the comma-free strings.
 * The seek-bar listener keeps months in step with the dial; it starts at 12 until the user moves
 * it. The grace value is the spinner's text with its " months" suffix removed. onActivityResult
 * closes this screen, and on 2222 also its caller, when the result screen reports back.
 */
package com.quanelix.application.simulators;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.simulators_async.EducationalLoanTask;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.CurrencyTextWatcher;
import com.quanelix.application.utils.GlobalActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;

import me.tankery.lib.circularseekbar.CircularSeekBar;

/**
 * Loan simulator screen for tuition; validates the total amount, down payment, term and grace
 * period, then hands them to EducationalLoanTask.
 */
public class EducationalLoan extends GlobalActivity implements View.OnClickListener {
    LinearLayout backLayout;
    RelativeLayout calculateButton;
    boolean fromProducts;
    RelativeLayout headerLayout;
    ImageView logoImage;
    EditText totalAmountInput;
    EditText downPaymentInput;
    Spinner graceSpinner;
    CircularSeekBar termSeekBar;
    TextView termText;
    TextView titleText;
    /**
     * Lets inner listeners and helpers reach this activity without writing EducationalLoan.this.
     */
    Activity activity = this;
    /**
     * The term sent when the dial is never moved; the seek-bar listener overwrites it.
     */
    String months = "12";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_educational_loan);
        initViews();
    }

    private void initViews() {
        headerLayout = (RelativeLayout) findViewById(R.id.header);
        // The header background is stored as a resource id in string form; parseInt throws if the
        // stored value is not a number.
        headerLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey)));
        titleText = (TextView) findViewById(R.id.title_bar_name);
        titleText.setText("Educational Loan");
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);
        totalAmountInput = (EditText) findViewById(R.id.amountInput);
        // The <small> markup shrinks the hint text.
        totalAmountInput.setHint(Html.fromHtml("<small>Total Amount (USD)</small>"));
        totalAmountInput.addTextChangedListener(new CurrencyTextWatcher(totalAmountInput, 100));
        downPaymentInput = (EditText) findViewById(R.id.downPaymentInput);
        downPaymentInput.setHint(Html.fromHtml("<small>Down Payment (USD)</small>"));
        downPaymentInput.addTextChangedListener(new CurrencyTextWatcher(downPaymentInput, 100));
        graceSpinner = (Spinner) findViewById(R.id.graceSpinner);
        // The choices come from the array resource; onClick turns the selected text into the
        // number it sends.
        graceSpinner.setAdapter(new ArrayAdapter<>(activity, R.layout.spinner_item, getResources().getStringArray(R.array.educational_grace_periods)));
        termSeekBar = (CircularSeekBar) findViewById(R.id.seekBar);
        termText = (TextView) findViewById(R.id.termText);
        termSeekBar.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
            @Override
            public void onProgressChanged(CircularSeekBar circularSeekBar, float progress, boolean fromUser) {
                // each step of the seek bar adds one year to the 12-month minimum
                months = String.valueOf(Math.round(progress) * 12 + 12);
                // Example: progress 4.6 rounds to 5, giving 5 * 12 + 12 = 72 months; progress 0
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
        // Passed to EducationalLoanTask unchanged; false when the caller did not set the extra.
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
                // Commas are removed before checking and parsing, so "40,000" is checked as 40000
                // and sent as "40000"; the task gets these strings, not the doubles.
                String totalAmount = totalAmountInput.getText().toString().replace(",", "");
                String downPayment = downPaymentInput.getText().toString().replace(",", "");
                // Both fields must be non-empty; otherwise the fill-in message is shown and
                // nothing is sent.
                if (!totalAmount.equals("") && !downPayment.equals("")) {
                    double totalValue = Double.parseDouble(totalAmount);
                    double downPaymentValue = Double.parseDouble(downPayment);
                    // The down payment must be strictly below the total: total 8000 with 10000
                    // fails here, equal amounts fail on the next branch, and total 10000 with 8000
                    // goes on.
                    if (totalValue < downPaymentValue) {
                        AppUtils.showToast(activity, getString(R.string.down_payment_above_price));
                    } else if (totalValue == downPaymentValue) {
                        AppUtils.showToast(activity, getString(R.string.down_payment_equals_price));
                    } else {
                        // Example: a selected item "6 months" becomes "6"; an item without that
                        // exact suffix is sent unchanged.
                        String grace = String.valueOf(graceSpinner.getSelectedItem()).replace(" months", "");
                        // The down payment comes before the total amount in this constructor's
                        // argument order.
                        new EducationalLoanTask(activity, downPayment, totalAmount, months, grace, fromProducts).execute();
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
