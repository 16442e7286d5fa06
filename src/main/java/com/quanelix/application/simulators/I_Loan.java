/*
 * Collects an i Loan amount and a repayment term and, after range checks, starts ILoanTask with
 * them. initViews sets up the header theme, the amount field and a circular seek bar whose
 * listener keeps termMonths in step, while onClick validates and submits. Result codes from later
 * screens decide whether this screen closes and whether it passes that close on to its own caller.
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
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.simulators_async.ILoanTask;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.CurrencyTextWatcher;
import com.quanelix.application.utils.GlobalActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;

import me.tankery.lib.circularseekbar.CircularSeekBar;

public class I_Loan extends GlobalActivity implements View.OnClickListener {

    Activity activity = this;

    RelativeLayout headerLayout;
    RelativeLayout submitLayout;
    LinearLayout backButtonLayout;
    TextView titleView;
    ImageView headerImage;

    EditText loanAmountField;
    CircularSeekBar termSeekBar;
    /**
     * Term in months as text, starting at 6 to match zero progress on the seek bar.
     */
    String termMonths = "6";
    TextView termLabel;
    boolean fromProducts;

    private void initViews() {
        headerLayout = (RelativeLayout) findViewById(R.id.headerLayout);
        int headerBackgroundId = Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey));
        headerLayout.setBackgroundResource(headerBackgroundId);

        titleView = findViewById(R.id.headerTextView);
        titleView.setText("i Loan");

        submitLayout = findViewById(R.id.submitAcceptRateLayout);
        submitLayout.setOnClickListener(this);

        backButtonLayout = findViewById(R.id.backButtonLayout);
        backButtonLayout.setOnClickListener(this);

        loanAmountField = findViewById(R.id.amountEditText);
        loanAmountField.setTextColor(Color.WHITE);
        loanAmountField.setHint(Html.fromHtml("<small>Loan Amount (USD)</small>"));
        loanAmountField.addTextChangedListener(new CurrencyTextWatcher(loanAmountField, 100));

        termSeekBar = findViewById(R.id.arcSeekBar);
        termLabel = findViewById(R.id.monthsTextView);

        headerImage = findViewById(R.id.headerIconImageView);

        headerImage.setImageDrawable(AgeThemeResources.getSwitchDrawable(activity));
        headerLayout.setBackgroundResource(AgeThemeResources.getPrefsIconId(activity));
        termSeekBar.setCircleProgressColor(AgeThemeResources.getSecondaryColor(activity));
        termSeekBar.setPointerColor(AgeThemeResources.getSecondaryColor(activity));
        termSeekBar.setPointerHaloColor(AgeThemeResources.getSecondaryColor(activity));

        submitLayout.setBackground(AgeThemeResources.getDrawableWithFallback(activity));

        // Progress 3.6 rounds to 4, so the term is 6 + 24 = 30 months; the value goes into both
        // termMonths and the label.
        termSeekBar.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
            @Override
            public void onProgressChanged(CircularSeekBar circularSeekBar, float progress, boolean fromUser) {
                // each step adds 6 months to the 6-month minimum
                termMonths = String.valueOf(6 + Math.round(progress) * 6);
                termLabel.setText(termMonths + " \nmonths");
            }

            @Override
            public void onStopTrackingTouch(CircularSeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(CircularSeekBar seekBar) {

            }
        });
        // Flag from the launching intent, passed unchanged to ILoanTask.
        fromProducts = getIntent().getExtras().getBoolean("isFromProducts");
    }

    /**
     * 2000 closes this screen; 2222 closes it and hands 2222 back to its own caller, matching the
     * codes HousingSimulatorDetails sets from its done button.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 2000) finish();
        else if (resultCode == 2222) {
            setResult(2222);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_i_loan);
        initViews();
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.submitAcceptRateLayout) {
            try {

                String loanAmount = loanAmountField.getText().toString().replace(",", "");
                // The term is compared as text, so only the exact string "0" counts as missing.
                if (loanAmount.equals("") || termMonths.equals("0")) {
                    AppUtils.showToast(activity, getString(R.string.invalid_input));
                } else {

                    // Non-numeric text or values past the int range make parseInt throw; the catch
                    // logs the error and no toast appears.
                    int loanAmountRequested = Integer.parseInt(loanAmount);

                    // The accepted range is 400 to 6000 inclusive: 350 or 6001 is refused, while
                    // 6000 passes.
                    if (loanAmountRequested < 400 || loanAmountRequested > 6000) {
                        AppUtils.showToast(activity, getString(R.string.i_loan_less_more));

                    } else {
                        // The comma-free text, not the parsed int, is handed to the task.
                        ILoanTask task = new ILoanTask(activity, loanAmount, termMonths, fromProducts);
                        task.execute();
                    }
                }

            } catch (Exception e) {
                HttpUtils.logError(e);
            }
        }
        else if (id == R.id.backButtonLayout) {
            finish();
        }
    }
}
