/*
 * Shows the result of a housing-loan simulation. It reads a JSON response and display strings from
 * the launching intent, then fills in the loan amount, the total period and one inflated row per
 * monthly installment, and assembles a plain-text summary. populateViews does all of this once
 * from onCreate and leaves the summary in emailBody, which onClick later hands to
 * LoanRequestEmail. The done button returns 2222 or 2000 depending on fromProducts, and the loan
 * entry screens use that code to decide how far to close.
 */
package com.quanelix.application.simulators;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelix.application.Products_Related_Details_Activity;
import com.quanelix.application.R;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HousingSimulatorDetails extends GlobalActivity implements View.OnClickListener {

    Activity activity = this;
    /**
     * Mostly values taken from intent extras, plus two strings built while parsing:
     * installmentsText gathers one line per installment and emailBody holds the finished summary.
     * Both stay empty if parsing stops before reaching them.
     */
    String responseJson = "", priceText = "", selfFinanceText= "", title = "", loanPeriodText = "", monthlyText = "", interestText = "", emailBody = "", installmentsText = "", currency = "usd";
    RelativeLayout emailButton;
    RelativeLayout doneButton;
    LinearLayout backButton;
    LinearLayout installmentsContainer;
    TextView titleView;
    RelativeLayout headerLayout;
    ImageView headerImage;
    TextView productLink;
    boolean fromProducts;
    TextView subtitleView;


    TextView loanAmountView;
    TextView totalPeriodView;

    /**
     * Filled from MonthlyInstallments in response order, which becomes the order of the rows and
     * of the summary lines.
     */
    ArrayList<Installment> installments;


    private void populateViews() {

        productLink = findViewById(R.id.productLinkTextView);
        backButton = (LinearLayout) findViewById(R.id.backButtonLayout);
        backButton.setOnClickListener(this);

        doneButton = (RelativeLayout) findViewById(R.id.acceptRate1Layout);
        doneButton.setOnClickListener(this);

        emailButton = (RelativeLayout) findViewById(R.id.sendEmailLayout);
        emailButton.setOnClickListener(this);

        headerLayout = (RelativeLayout) findViewById(R.id.headerLayout);
        int headerBackgroundId = Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey));
        headerLayout.setBackgroundResource(headerBackgroundId);

        titleView = (TextView) findViewById(R.id.headerTextView);

        headerImage = findViewById(R.id.headerIconImageView);
        headerImage.setImageDrawable(AgeThemeResources.getSwitchDrawable(activity));
        emailButton.setBackground(AgeThemeResources.getChevronDrawable(activity));
        doneButton.setBackground(AgeThemeResources.getDrawableWithFallback(activity));

        subtitleView = findViewById(R.id.subtitleTextView);
        subtitleView.setText("Loan Repayment");


        installmentsContainer = (LinearLayout) findViewById(R.id.installmentsLayout);
        responseJson =
                getIntent().getExtras().getString("resp");
        title = getIntent().getExtras().getString("title");
        priceText = getIntent().getExtras().getString("priceStr");
        selfFinanceText = getIntent().getExtras().getString("selfFinanceStr");
        currency = getIntent().getExtras().getString("currency");
        fromProducts = getIntent().getExtras().getBoolean("isFromProducts");
        titleView.setText(title);

        loanAmountView = findViewById(R.id.loanAmountTextView);
        totalPeriodView = findViewById(R.id.totalPeriodTextView);

        // Any currency other than "usd" is shown as LBP; the upper-case code prefixes every
        // displayed amount and is later stripped back out of the same texts.
        if (currency.equals("usd")) currency = "USD";
        else currency = "LBP";

        try {
            // Expects a top-level object with a "d" member. A field missing inside it only skips
            // that view, while an exception anywhere in this block is logged and skips every
            // remaining step, including building emailBody.
            JSONObject jo = new JSONObject(responseJson);

            if (jo.has("d")) {
                JSONObject jObj = jo.getJSONObject("d");

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                params.weight = 1;

                if (jObj.has("LoanAmount")) {
                    // Commas are removed before formatting so the server's grouped string parses;
                    // the view ends up as the code, a space, then the formatted amount.
                    loanAmountView.setText( currency + " " + AppUtils.formatWholeAmount(jObj.getString("LoanAmount").replace(",", "")));
                }


                if (jObj.has("TotalPeriod")) {
                    totalPeriodView.setText(jObj.getString("TotalPeriod"));
                }

                // The list is built only when both InterestRate and MonthlyInstallments are
                // present; each entry copies ID, Description and Value when they exist and leaves
                // missing ones null.
                if (jObj.has("InterestRate") && jObj.has("MonthlyInstallments")) {
                    JSONArray monthlyArr = jObj.getJSONArray("MonthlyInstallments");
                    installments = new ArrayList<>();
                    for (int i = 0; i < monthlyArr.length(); i ++) {
                        Installment anInstallment = new Installment();
                        JSONObject obj = monthlyArr.getJSONObject(i);
                        if (obj.has("ID"))
                            anInstallment.setId(obj.getString("ID"));

                        if (obj.has("Description"))
                            anInstallment.setDescription(obj.getString("Description"));

                        if (obj.has("Value"))
                            anInstallment.setValue(obj.getString("Value"));

                        installments.add(anInstallment);
                    }
                }

                // For each installment, a fresh installment_view row is inflated, its description
                // and formatted value are set, and a matching line is appended to installmentsText
                // before the row is added to the container.
                for (int i = 0; i < installments.size(); i++) {
                    View installmentView = LayoutInflater.from(activity).inflate(R.layout.installment_view, null);
                    TextView descriptionView = (TextView) installmentView.findViewById(R.id.descriptionTextView);
                    TextView valueView = (TextView) installmentView.findViewById(R.id.valueTextView);

                    descriptionView.setText(installments.get(i).getDescription());
                    valueView.setText(currency + " " + AppUtils.formatWholeAmount(installments.get(i).getValue().replace(",", "")));

                    // Uses the raw Value string, commas included, rather than the formatted amount
                    // shown in the row.
                    installmentsText += "\n- " + installments.get(i).getDescription() + ": " + installments.get(i).getValue() + " " + currency;

                    installmentsContainer.addView(installmentView);

                }

                // Each amount is cleaned by dropping commas and the currency code before
                // formatting, so the loan amount view's own "USD …" text reduces to the number
                // again; the code is then appended once at the end of each line.
                emailBody = "\n- Initial Loan Amount: " + AppUtils.formatWholeAmount(priceText.replace(",", "").replace(currency, "")) + " " + currency +
                    "\n- Self Financing Amount: " + AppUtils.formatWholeAmount(selfFinanceText.replace(",", "").replace(currency, "")) + " " + currency +
                    "\n- Loan Amount: " + AppUtils.formatWholeAmount(loanAmountView.getText().toString().replace(",", "").replace(currency, "")) + " " + currency +
                    "\n- Total Period: " + totalPeriodView.getText().toString() + " " + installmentsText;


            }
        } catch (Exception e) {
            HttpUtils.logError(e);
        }

        // Characters 0–40 are "For more details about the product please" in black. From index 41
        // (the space before "Click here") to the end, the text is bold and in the theme's alert
        // colour, marking the clickable part.
        SpannableStringBuilder ssb = new SpannableStringBuilder("For more details about the product please Click here");

        ssb.setSpan(
                new ForegroundColorSpan(Color.BLACK),
                0,
                41,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        ssb.setSpan(
                new ForegroundColorSpan(AgeThemeResources.getAlertColor(activity)),
                41,
                ssb.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
        );

        ssb.setSpan(
                new StyleSpan(Typeface.BOLD),
                41,
                ssb.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
        );

        productLink.setText(ssb, TextView.BufferType.SPANNABLE);
        // The whole text view is the click target, not only the highlighted words.
        productLink.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sendEmailLayout:
                Intent emailIntent = new Intent(activity, LoanRequestEmail.class);
                emailIntent.putExtra("emailBody", emailBody);
                emailIntent.putExtra("titleStr", title);
                startActivity(emailIntent);
                break;
            case R.id.backButtonLayout:
                finish();
                break;
            case R.id.acceptRate1Layout:
                // 2222 when the flow started from products, otherwise 2000; HousingLoan and I_Loan
                // finish on either code in onActivityResult and pass 2222 on as their own result.
                setResult(fromProducts ? 2222 : 2000);
                finish();
                break;
            case R.id.productLinkTextView:
                // Opens the product details screen with a fixed id and an empty title and image.
                Intent productIntent = new Intent(activity, Products_Related_Details_Activity.class);
                productIntent.putExtra("id","1946");
                productIntent.putExtra("title","");
                productIntent.putExtra("img","");
                startActivity(productIntent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_housing_simulator_details);

        populateViews();
    }


    /**
     * Serializable holder for one MonthlyInstallments entry, with each field kept as the raw JSON
     * string.
     */
    class Installment implements Serializable {
        String id, description, value;

        public String getDescription() {
            return description;
        }

        public String getValue() {
            return value;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
