/*
 * Collects a housing-loan request (purchase price, down payment, two dropdown choices and a
 * repayment term) and, once the inputs pass local checks, hands them as strings to
 * HousingLoanTask. initViews wires every view, theme colour and listener once from onCreate. After
 * that, the text watchers keep a live down-payment percentage, the seek bar keeps termMonths in
 * step, and onClick validates and launches the task. The fields currency, termMonths and the two
 * spinner selections are shared state read at submit time, and flipping the currency toggle resets
 * the inputs. Result codes coming back from later screens decide whether this screen closes and
 * whether it passes that close further up.
 */
package com.quanelix.application.simulators;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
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
import com.quanelix.application.simulators_async.HousingLoanTask;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.CurrencyTextWatcher;
import com.quanelix.application.utils.GlobalActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;

import me.tankery.lib.circularseekbar.CircularSeekBar;

public class HousingLoan extends GlobalActivity implements View.OnClickListener {

    /**
     * Kept as a Context handle for adapters, preferences and toasts inside the anonymous listeners
     * below, where this would refer to the listener.
     */
    Activity activity = this;

    RelativeLayout headerLayout;
    RelativeLayout submitLayout;
    LinearLayout backButtonLayout;
    TextView titleView;
    ImageView headerImage;
    TextView percentLabel;

    EditText priceField;
    EditText downPaymentField;
    Spinner firstSpinner;
    Spinner secondSpinner;
    CircularSeekBar termSeekBar;

    TextView termLabel;
    ArrayAdapter<String> usdAdapter;
    ArrayAdapter<String> lbpAdapter;
    /**
     * Text of the item last picked in each spinner; set only by the selection listeners and null
     * until they first fire.
     */
    String firstSpinnerSelection;
    String secondSpinnerSelection;

    ImageView currencyToggleIcon;

    /**
     * Last computed down payment as a percentage of the price, refreshed by the two percent
     * watchers and read only for the percent label.
     */
    double downPaymentPercent = 0;
    /**
     * Either "usd" or "lbp"; flipped by the currency icon and checked at submit for the LBP price
     * cap.
     */
    String currency = "usd";
    /**
     * Term in months as text, starting at 84 to match zero progress on the seek bar, and sent
     * as-is to HousingLoanTask.
     */
    String termMonths = "84";
    boolean fromProducts;


    /**
     * Applies the 25 % minimum: a price of 200,000 needs at least 50,000, so a down payment of
     * 40,000 returns true. Commas are removed before parsing so grouped input reads as a number.
     * Empty or non-numeric text throws, which is why onClick checks for empty strings first and
     * catches the rest.
     */
    private boolean isDownPaymentInsufficient() throws Exception {
        double price = Double.parseDouble(priceField.getText().toString().replace(",", ""));
        double downPayment = Double.parseDouble(downPaymentField.getText().toString().replace(",", ""));
        double minDownPayment = price * 0.25;

        return downPayment < minDownPayment;
    }


    /**
     * Clears both amounts and puts the term back to its 84-month start with the seek bar at zero,
     * so switching currency never carries old figures into the other currency.
     */
    private void resetFields() throws Exception{
        priceField.setText("");
        downPaymentField.setText("");
        termMonths = String.valueOf(84);
        termSeekBar.setProgress(0F);
        termLabel.setText(termMonths + " \nmonths");
    }


    private void initViews() {

        headerLayout = (RelativeLayout) findViewById(R.id.headerLayout);
        // The header background resource id is stored as text in preferences and parsed back to an
        // int here; a missing or non-numeric value makes parseInt throw.
        int headerBackgroundId = Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey));
        headerLayout.setBackgroundResource(headerBackgroundId);

        titleView = findViewById(R.id.headerTextView);
        titleView.setText("Housing Loan");

        percentLabel = findViewById(R.id.percentLabelTextView);

        currencyToggleIcon = findViewById(R.id.currencyIcon);
        currencyToggleIcon.setOnClickListener(this);
        currencyToggleIcon.setVisibility(View.GONE);

        priceField = findViewById(R.id.amountEditText);
        downPaymentField = findViewById(R.id.ammountEditText2);

        submitLayout = findViewById(R.id.submitAcceptRateLayout);
        submitLayout.setOnClickListener(this);

        backButtonLayout = findViewById(R.id.backButtonLayout);
        backButtonLayout.setOnClickListener(this);

        firstSpinner = findViewById(R.id.spinner1);
        secondSpinner = findViewById(R.id.spinner2);

        termSeekBar = findViewById(R.id.arcSeekBar);
        termLabel = findViewById(R.id.monthsTextView);



        priceField.setHint(Html.fromHtml("<small>Purchasing Price (USD)</small>"));
        priceField.setTextColor(Color.WHITE);
        // Both amount fields get a CurrencyTextWatcher; the percent watchers and onClick strip
        // commas before parsing, so they work with grouped text.
        priceField.addTextChangedListener(new CurrencyTextWatcher(priceField, 100));
        downPaymentField.addTextChangedListener(new CurrencyTextWatcher(downPaymentField, 100));
        downPaymentField.setHint(Html.fromHtml("<small>Should be a minimum of 25% of the Loan Amount</small>"));

        // Both first-spinner adapters are built once so the currency toggle can swap them without
        // re-reading resources; the second spinner keeps its single adapter in both currencies.
        usdAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item, getResources().getStringArray(R.array.housing_usd_first));
        lbpAdapter = new ArrayAdapter<>(activity, R.layout.spinner_item, getResources().getStringArray(R.array.housing_lbp_first));


        firstSpinner.setAdapter(usdAdapter);

        ArrayAdapter<String> myAdapter2 = new ArrayAdapter<>(activity, R.layout.spinner_item, getResources().getStringArray(R.array.housing_usd_second));
        secondSpinner.setAdapter(myAdapter2);


        // Mirrors the current pick into a String field so onClick can pass it to the task without
        // reading the spinner.
        firstSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                firstSpinnerSelection = String.valueOf(firstSpinner.getSelectedItem());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        secondSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                secondSpinnerSelection = String.valueOf(secondSpinner.getSelectedItem());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        headerImage = findViewById(R.id.headerIconImageView);


        headerImage.setImageDrawable(AgeThemeResources.getSwitchDrawable(activity));
        headerLayout.setBackgroundResource(AgeThemeResources.getTileIconId(activity));
        termSeekBar.setCircleProgressColor(AgeThemeResources.getSecondaryColor(activity));
        termSeekBar.setPointerColor(AgeThemeResources.getSecondaryColor(activity));
        termSeekBar.setPointerHaloColor(AgeThemeResources.getSecondaryColor(activity));

        submitLayout.setBackground(AgeThemeResources.getDrawableWithFallback(activity));

        // Progress is rounded to whole steps: progress 2.4 rounds to 2, giving 84 + 12 = 96
        // months, which goes into both termMonths and the label.
        termSeekBar.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
            @Override
            public void onProgressChanged(CircularSeekBar circularSeekBar, float progress, boolean fromUser) {
                // each step adds 6 months to the 84-month minimum
                termMonths = String.valueOf(84 + (Math.round(progress) * 6));
                termLabel.setText(termMonths + " \nmonths");
            }

            @Override
            public void onStopTrackingTouch(CircularSeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(CircularSeekBar seekBar) {

            }
        });


        // Recomputes the down-payment share whenever the price changes: 50,000 down on a 200,000
        // price gives 50,000 × 100 / 200,000 = 25, which AppUtils.formatGrouped renders for the
        // label. Parse errors from partial or empty text are swallowed, leaving the label at its
        // last value.
        priceField.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s)
            {
                try {
                    if (!downPaymentField.getText().toString().equals("") && !downPaymentField.getText().toString().equals("")) {

                        downPaymentPercent = ((Double.parseDouble(downPaymentField.getText().toString().replace(",", ""))) * 100) / (Double.parseDouble((priceField.getText().toString().replace(",", ""))));

                        percentLabel.setText(AppUtils.formatGrouped(downPaymentPercent + "") + " %");
                    }
                } catch (Exception ignored){}
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        // Same computation, triggered by edits to the down payment, so the label follows whichever
        // field was typed in last; it runs only when both fields are non-empty.
        downPaymentField.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (!priceField.getText().toString().equals("") && !downPaymentField.getText().toString().equals("")) {

                        downPaymentPercent = ((Double.parseDouble(downPaymentField.getText().toString().replace(",", ""))) * 100) / (Double.parseDouble((priceField.getText().toString().replace(",", ""))));

                        percentLabel.setText(AppUtils.formatGrouped(downPaymentPercent + "") + " %");
                    }
                } catch (Exception ignored){}
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        // Flag from the launching intent, forwarded unchanged to HousingLoanTask at submit.
        fromProducts = getIntent().getExtras().getBoolean("isFromProducts");
    }

    /**
     * Result 2000 closes this screen as well. Result 2222 is set again as this screen's own result
     * before closing, so the close moves up one more level. These are the codes
     * HousingSimulatorDetails sets from its done button; any other code leaves the screen open.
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
        setContentView(R.layout.activity_housing_loan);

        initViews();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Checks run in a fixed order: empty fields, the 25 % minimum, the LBP price cap, then
        // price against down payment. The minimum check alone lets a down payment above the price
        // through (price 100 with 150 down passes it), so the later comparisons are still needed.
        if (id == R.id.submitAcceptRateLayout) {
            String price = priceField.getText().toString().replace(",", "");
            String downPayment = downPaymentField.getText().toString().replace(",", "");

            try {

                if (price.equals("") || downPayment.equals("")) {
                    AppUtils.showToast(activity, getString(R.string.invalid_input));
                } else if (isDownPaymentInsufficient()){
                    AppUtils.showToast(activity, getString(R.string.low_percentage));
                } else {

                    // Integer.parseInt rejects values above 2,147,483,647 or text with a decimal
                    // point; the NumberFormatException lands in the catch below, which logs it
                    // without showing a toast.
                    int priceInt = Integer.parseInt(price);
                    int downPaymentInt = Integer.parseInt(downPayment);

                    // In LBP, prices above 800,000,000 are refused with a dedicated message
                    // instead of being submitted.
                    if (currency.equals("lbp") && priceInt > 800000000) {
                        AppUtils.showToast(activity, getString(R.string.towfieq_only));
                    }
                    else {
                        if (priceInt < downPaymentInt) {
                            AppUtils.showToast(activity, getString(R.string.price_less_than_dpmt));
                        }
                        else if (downPaymentInt == priceInt) {
                            AppUtils.showToast(activity, getString(R.string.price_equal_to_dpmt));
                        }
                        else {
                            // The comma-free strings, not the parsed ints, are passed on together
                            // with the current currency, spinner picks, term and products flag.
                            HousingLoanTask task = new HousingLoanTask(activity, price, currency, downPayment, firstSpinnerSelection, secondSpinnerSelection, termMonths, fromProducts);
                            task.execute();
                        }
                    }
                }
            } catch (Exception e) {
                HttpUtils.logError(e);
            }
        }
        else if (id == R.id.backButtonLayout) {
            finish();
        }
        else if (id == R.id.currencyIcon) {
            // Toggles between the two currencies: swaps the icon and the first spinner's adapter,
            // then clears the inputs through resetFields.
            if (currency.equals("usd")) {
                currency = "lbp";
                currencyToggleIcon.setImageResource(R.drawable.lbp);
                firstSpinner.setAdapter(lbpAdapter);
                try {
                    resetFields();
                } catch (Exception e) {
                    HttpUtils.logError(e);
                }
            } else {
                currency = "usd";
                currencyToggleIcon.setImageResource(R.drawable.usd);
                firstSpinner.setAdapter(usdAdapter);
                try {
                    resetFields();
                } catch (Exception e) {
                    HttpUtils.logError(e);
                }
            }
        }
    }
}
