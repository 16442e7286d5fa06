/*
 * Form screen for a travel loan simulation, taking a USD amount, a spinner choice from the
 * currencies array and a term chosen on a circular seek bar. initViews wires up the views and
 * keeps the spinner position and the seek bar term in fields. It then applies theme drawables and
 * colors from AgeThemeResources. On submit, onClick strips commas from the amount, checks that it
 * lies between 500 and 6000, and starts TravelLoanTask with the amount, months, selected index and
 * isFromProducts flag. onActivityResult closes this screen when a later screen returns certain
 * codes.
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
import com.quanelix.application.simulators_async.TravelLoanTask;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.CurrencyTextWatcher;
import com.quanelix.application.utils.GlobalActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;

import me.tankery.lib.circularseekbar.CircularSeekBar;

public class TravelLoan extends GlobalActivity implements View.OnClickListener {
    RelativeLayout headerLayout, submitButton;
    TextView title, monthsLabel;
    CircularSeekBar monthsSeekBar;
    Activity activity = this;
    EditText amountInput, extraInput;
    /**
     * Spinner position stored as text; "0" matches the first item, which stays selected until the
     * user picks another.
     */
    String selectedIndex = "0";
    LinearLayout backLayout;
    /**
     * The default term of 6 matches seek bar progress 0 under the +6 mapping in onProgressChanged.
     */
    String months = "6";
    boolean fromProducts;
    ImageView logoImage;
    Spinner currencySpinner;

    private void initViews() {

        headerLayout = findViewById(R.id.header_layout);
        headerLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey)));
        title = findViewById(R.id.title);
        title.setText("Travel Loan");
        backLayout = findViewById(R.id.linear_back);
        backLayout.setOnClickListener(this);
        submitButton = findViewById(R.id.relative_button);
        submitButton.setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();
        // Expects the launching intent to carry extras; the isFromProducts flag goes unchanged to
        // the task.
        fromProducts = bundle.getBoolean("isFromProducts");

        amountInput = findViewById(R.id.edit_amount);
        amountInput.setTextColor(Color.WHITE);
        amountInput.setHint(Html.fromHtml("<small>Loan Amount (USD)</small>"));
        amountInput.addTextChangedListener(new CurrencyTextWatcher(amountInput, 100));

        extraInput = findViewById(R.id.edit_country);

        currencySpinner = findViewById(R.id.spinner_travel);

        monthsSeekBar = findViewById(R.id.seek_months);
        monthsLabel = findViewById(R.id.txt_months);

        // Items come from the currencies string array. Only the selected position reaches the
        // task, never the item text.
        ArrayAdapter<String> adapter = new ArrayAdapter(activity, R.layout.custom_spinner_currency, activity.getResources().getStringArray(R.array.currencies));

        currencySpinner.setAdapter(adapter);

        currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = String.valueOf(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        monthsSeekBar.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
            @Override
            public void onProgressChanged(CircularSeekBar circularSeekBar, float progress, boolean fromUser) {
                // Maps progress one-to-one onto months with an offset of 6. For example, progress
                // 18.6 rounds to 19, giving 25 months.
                int currentProgress = Math.round(progress);
                currentProgress = currentProgress + 6;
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
        // This call comes later, so it replaces the preference-based header background set at the
        // start of initViews.
        headerLayout.setBackgroundResource(AgeThemeResources.getNoticeIconId(activity));
        submitButton.setBackground(AgeThemeResources.getDrawableWithFallback(activity));
        monthsSeekBar.setCircleProgressColor(AgeThemeResources.getSecondaryColor(activity));
        monthsSeekBar.setPointerColor(AgeThemeResources.getSecondaryColor(activity));
        monthsSeekBar.setPointerHaloColor(AgeThemeResources.getSecondaryColor(activity));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result 2000 only closes this screen. Result 2222 is also set as this screen's result, so
        // the caller receives it as well.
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

                    if (!(amount.equals("") || months.equals(""))) {
                        // The bounds are inclusive: "6,000" becomes 6000 and passes, while 450
                        // shows the range toast. An amount that is not a whole number within int
                        // range makes parseInt throw; the catch only logs this and shows no toast.
                        if (Integer.parseInt(amount) >= 500 && Integer.parseInt(amount) <= 6000) {
                            new TravelLoanTask(activity, amount, months, selectedIndex, fromProducts).execute();
                        } else
                            AppUtils.showToast(activity, "Loans should be between $500 & $6,000");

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
        setContentView(R.layout.simulator_travel_loan);
        initViews();

    }
}
