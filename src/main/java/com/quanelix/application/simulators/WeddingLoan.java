/*
 * Form screen for a wedding loan simulation, taking an amount, a currency from a spinner and a
 * term chosen on a circular seek bar. initViews wires up the views. The spinner listener keeps
 * both the chosen currency text and its position, and the seek bar listener keeps the term. On
 * submit, onClick checks the amount against a range that depends on whether the currency is USD,
 * then starts WeddingLoanTask with the amount, currency, months, currency index and isFromProducts
 * flag. resetForm restores the starting inputs, and onActivityResult closes this screen for
 * certain result codes.
 */
package com.quanelix.application.simulators;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.simulators_async.WeddingLoanTask;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.CurrencyTextWatcher;
import com.quanelix.application.utils.GlobalActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;

import me.tankery.lib.circularseekbar.CircularSeekBar;

public class WeddingLoan extends GlobalActivity implements View.OnClickListener {
    RelativeLayout headerLayout, submitButton;
    TextView title, monthsLabel;
    CircularSeekBar monthsSeekBar;
    Activity activity = this;
    /**
     * These defaults stand until the spinner reports a selection; currency decides which amount
     * range onClick applies.
     */
    String currency = "USD", months = "12", currencyIndex = "0";
    EditText amountInput;
    LinearLayout backLayout;
    boolean fromProducts;
    ImageView logoImage;
    int selectedPosition;
    Spinner currencySpinner;
    /**
     * Kept as a field so that resetForm can set it on the spinner again and the listener can read
     * the selected item's text.
     */
    ArrayAdapter<String> adapter;

    /**
     * Clears the amount, sets the adapter on the spinner again, and returns the term to 12 months
     * with the bar at 0 and a matching label. It reads views found in initViews, so it has to run
     * after that method.
     */
    private void resetForm() throws Exception {
        amountInput.setText("");
        currencySpinner.setAdapter(adapter);
        months = String.valueOf(12);
        monthsSeekBar.setProgress(0);
        monthsLabel.setText(months + " \nmonths");
    }

    private void initViews() {

        headerLayout = findViewById(R.id.header_layout);
        headerLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey)));
        title = findViewById(R.id.title);
        title.setText("Wedding Loan");
        backLayout = findViewById(R.id.linear_back);
        backLayout.setOnClickListener(this);

        amountInput = findViewById(R.id.edit_amount);
        amountInput.setTextColor(Color.WHITE);
        amountInput.setHint(Html.fromHtml("<small>Loan Amount(USD)</small>"));
        amountInput.addTextChangedListener(new CurrencyTextWatcher(amountInput, 100));

        submitButton = findViewById(R.id.relative_button);
        submitButton.setOnClickListener(this);

        // Expects extras on the launching intent; the flag goes unchanged to the task.
        Bundle bundle = getIntent().getExtras();
        fromProducts = bundle.getBoolean("isFromProducts");

        currencySpinner = findViewById(R.id.spinner_currency);

        adapter = new ArrayAdapter(activity, R.layout.custom_spinner_currency, activity.getResources().getStringArray(R.array.currency_options));

        currencySpinner.setAdapter(adapter);

        currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                currencyIndex = String.valueOf(position);
                // currency is the item text that onClick compares with "USD", while currencyIndex
                // is the position passed to the task.
                currency = adapter.getItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        monthsSeekBar = findViewById(R.id.seek_months);
        monthsLabel = findViewById(R.id.txt_months);

        monthsSeekBar.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
            @Override
            public void onProgressChanged(CircularSeekBar circularSeekBar, float progress, boolean fromUser) {
                // Maps progress to 6-month steps starting at 12. For example, progress 3 gives 3 ×
                // 6 + 12 = 30 months.
                int currentProgress = Math.round(progress);
                currentProgress = currentProgress * 6;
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


        logoImage = findViewById(R.id.simulator_logo);
        logoImage.setImageDrawable(AgeThemeResources.getSwitchDrawable(activity));
        // Replaces the preference-based header background set at the top of this method.
        headerLayout.setBackgroundResource(AgeThemeResources.getSupportIconId(activity));
        monthsSeekBar.setCircleProgressColor(AgeThemeResources.getSecondaryColor(activity));
        monthsSeekBar.setPointerColor(AgeThemeResources.getSecondaryColor(activity));
        monthsSeekBar.setPointerHaloColor(AgeThemeResources.getSecondaryColor(activity));
        submitButton.setBackground(AgeThemeResources.getDrawableWithFallback(activity));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result 2000 only closes this screen. Result 2222 is also set as this screen's result, so
        // the caller receives it too.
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

                    String amount = amountInput.getText().toString().replace(",", "");
                    if (!(amount.equals("") || months.equals("0"))) {
                        // USD amounts must be 1,000 to 30,000 inclusive; any other currency needs
                        // 1,500,000 to 45,000,000. For example, 20,000 passes in USD but shows the
                        // range toast in another currency. An amount that is not a whole number
                        // within int range makes parseInt throw; the catch only logs this and
                        // shows no toast.
                        if (currency.equals("USD")) {
                            if (Integer.parseInt(amount) >= 1000 && Integer.parseInt(amount) <= 30000)
                                new WeddingLoanTask(activity, amount, currency, months, currencyIndex, fromProducts).execute();
                            else
                                AppUtils.showToast(activity, getString(R.string.one_two_loan));
                        } else {
                            if (Integer.parseInt(amount) >= 1500000 && Integer.parseInt(amount) <= 45000000)
                                new WeddingLoanTask(activity, amount, currency, months, currencyIndex, fromProducts).execute();
                            else
                                AppUtils.showToast(activity, getString(R.string.one_thirty_loan));

                        }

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
        setContentView(R.layout.simulator_wedding_loan);
        initViews();

    }
}
