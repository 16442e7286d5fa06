/*
 * Shows a single yearly payment taken from the "d" field of the JSON in the "resp" extra, and
 * offers confirm, back and email actions. initViews reads the title, response and products flag
 * from the extras, fills the one label and value pair, and stores them as the email text. onClick
 * uses that text and the title when it opens LoanRequestEmail. Confirm sets result 2222 when the
 * screen was opened from products and 2000 otherwise, the codes the loan input screens react to.
 */
package com.quanelix.application.simulators;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.utils.GlobalActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;

import org.json.JSONObject;

public class SolarHeatSimulatorDetails extends GlobalActivity implements View.OnClickListener {
    LinearLayout backLayout;
    LinearLayout contentLayout;
    RelativeLayout confirmLayout;
    boolean fromProducts;
    RelativeLayout emailLayout;
    RelativeLayout headerLayout;
    TextView titleText;
    TextView subtitleText;
    TextView yearlyPaymentLabel;
    TextView yearlyPaymentValue;
    Activity activity = this;
    String responseJson = "";
    String loanTitle = "";
    /**
     * Empty until initViews builds it, and it stays empty if the response is not valid JSON.
     */
    String emailBody = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solar_heat_simulator_details);
        initViews();
    }

    private void initViews() {
        this.backLayout = (LinearLayout) findViewById(R.id.back_layout);
        this.backLayout.setOnClickListener(this);
        this.confirmLayout = (RelativeLayout) findViewById(R.id.confirmLayout);
        this.confirmLayout.setOnClickListener(this);
        this.emailLayout = (RelativeLayout) findViewById(R.id.emailLayout);
        this.emailLayout.setOnClickListener(this);
        this.headerLayout = (RelativeLayout) findViewById(R.id.header);
        this.headerLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(this.activity).getStringValue(UserPreferences.headerBackgroundKey)));
        this.titleText = (TextView) findViewById(R.id.title_bar_name);
        this.yearlyPaymentLabel = (TextView) findViewById(R.id.dLabel);
        this.yearlyPaymentValue = (TextView) findViewById(R.id.dValue);
        this.subtitleText = (TextView) findViewById(R.id.totalRepaymentLabel);
        this.subtitleText.setText("Loan Repayment");
        this.contentLayout = (LinearLayout) findViewById(R.id.detailsContainer);
        // getExtras() must be non-null or this throws.
        this.responseJson = getIntent().getExtras().getString("resp");
        this.loanTitle = getIntent().getExtras().getString("title");
        this.fromProducts = getIntent().getExtras().getBoolean("isFromProducts");
        this.titleText.setText(this.loanTitle);
        try {
            JSONObject obj = new JSONObject(this.responseJson);
            // Without "d", the label and value keep their layout text, and that text still becomes
            // the email body.
            if (obj.has("d")) {
                this.yearlyPaymentLabel.setText("Yearly Payment");
                // The value is shown as returned, with no currency or number formatting.
                this.yearlyPaymentValue.setText(obj.getString("d"));
            }
            // The label and value, on two lines, form the whole email text.
            this.emailBody = this.yearlyPaymentLabel.getText().toString() + "\n" + this.yearlyPaymentValue.getText().toString();
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_layout) {
            finish();
        } else if (id == R.id.confirmLayout) {
            // Sets 2222 when the screen was opened from products and 2000 otherwise.
            setResult(this.fromProducts ? 2222 : 2000);
            finish();
        } else if (id == R.id.emailLayout) {
            Intent intent = new Intent(this.activity, LoanRequestEmail.class);
            intent.putExtra("emailBody", this.emailBody);
            intent.putExtra("titleStr", this.loanTitle);
            startActivity(intent);
        }
    }
}
