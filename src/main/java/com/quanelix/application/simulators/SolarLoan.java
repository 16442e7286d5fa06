/*
 * Form screen for a solar heater loan simulation, taking a loan amount in LBP and a term chosen on
 * a circular seek bar. initViews wires up the header, the back and submit buttons, the formatted
 * amount input, and a listener that keeps the months field in step with the bar. On submit,
 * onClick checks the inputs and starts SolarHeatLoanTask with the amount, the months and the
 * isFromProducts flag. onActivityResult closes this screen when a later screen returns certain
 * result codes.
 */
package com.quanelix.application.simulators;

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
import com.quanelix.application.simulators_async.SolarHeatLoanTask;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.CurrencyTextWatcher;
import com.quanelix.application.utils.GlobalActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;

import me.tankery.lib.circularseekbar.CircularSeekBar;

public class SolarLoan extends GlobalActivity implements View.OnClickListener {
    RelativeLayout headerLayout, submitButton;
    TextView title, monthsLabel;
    CircularSeekBar monthsSeekBar;
    Activity activity = this;
    EditText amountInput;
    /**
     * The term in months, stored as text; the default 12 matches seek bar progress 0 under the
     * mapping in onProgressChanged.
     */
    String months = "12";
    LinearLayout backLayout;
    boolean fromProducts = false;

    private void initViews() {

        headerLayout = findViewById(R.id.header_layout);
        // The preference holds a drawable resource id as a string; a non-numeric value makes
        // parseInt throw here.
        headerLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey)));
        title = findViewById(R.id.title);
        title.setText("Solar Heater Loan");
        submitButton = findViewById(R.id.relative_button);
        submitButton.setOnClickListener(this);
        backLayout = findViewById(R.id.linear_back);
        backLayout.setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();
        // Expects the launching intent to carry extras; the flag is passed unchanged to the loan
        // task.
        fromProducts = bundle.getBoolean("isFromProducts");

        amountInput = findViewById(R.id.edit_amount);
        amountInput.setTextColor(Color.WHITE);
        amountInput.setHint(Html.fromHtml("<small>Loan Amount in LBP</small>"));
        amountInput.addTextChangedListener(new CurrencyTextWatcher(amountInput, 100));

        monthsSeekBar = findViewById(R.id.seek_months);
        monthsLabel = findViewById(R.id.txt_months);

        monthsSeekBar.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
            @Override
            public void onProgressChanged(CircularSeekBar circularSeekBar, float progress, boolean fromUser) {
                // Rounds the progress and maps it to 12-month steps starting at 12. For example,
                // progress 2.4 rounds to 2, giving 2 × 12 + 12 = 36 months.
                int currentProgress = Math.round(progress);
                currentProgress = currentProgress * 12;
                currentProgress = currentProgress + 12;
                months = String.valueOf(currentProgress);
                monthsLabel.setText(months + " \nmonths");
            }

            @Override
            public void onStartTrackingTouch(CircularSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(CircularSeekBar seekBar) {

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result 2000 only closes this screen. Result 2222 is also set as this screen's own result
        // before it closes, so its caller receives it too.
        if (resultCode == 2000)
            finish();
        else if (resultCode == 2222) {
            setResult(2222);
            finish();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linear_back: {
                finish();
                break;
            }
            case R.id.relative_button: {

                try {

                    // Commas are stripped, so a grouped amount such as 1,500,000 reaches the task
                    // as 1500000.
                    String amount = amountInput.getText().toString().replace(",", "");

                    // An empty amount shows the missing-fields toast instead of starting the task.
                    if (!(amount.equals("") || months.equals("0"))) {

                        new SolarHeatLoanTask(activity, amount, months, fromProducts).execute();

                    } else
                        AppUtils.showToast(activity, getString(R.string.missing_fields_error));

                } catch (Exception e) {
                    HttpUtils.logError(e);
                }

                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.simulator_solar_loan);
        initViews();

    }
}
