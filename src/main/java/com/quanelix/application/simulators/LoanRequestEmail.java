/*
 * Asks for the user's name, phone and e-mail, prefilled from saved preferences, and sends them
 * through AppUtils.sendEmail together with a loan summary received from the previous screen.
 * initViews reads the summary and title from the intent once. onClick saves the entered contact
 * details, validates them and, outside a demo session, sends the message and closes.
 */
package com.quanelix.application.simulators;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quanelix.application.R;
import com.quanelix.application.utils.AppConfig;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalActivity;
import com.quanelix.application.utils.UserPreferences;

public class LoanRequestEmail extends GlobalActivity implements View.OnClickListener {

    Activity activity = this;

    String title = "", bodyPrefix = "", subjectText = "", recipientText = "", headerText = "", footerText = "", emailBody = "";

    EditText nameField;
    EditText phoneField;
    EditText emailField;
    RelativeLayout submitLayout;
    RelativeLayout headerLayout;
    LinearLayout backButton;
    private void initViews() {
        nameField = (EditText) findViewById(R.id.nameEditText);
        phoneField = (EditText) findViewById(R.id.phoneEditText);
        emailField = (EditText) findViewById(R.id.emailEditText);
        submitLayout = (RelativeLayout) findViewById(R.id.submitAcceptRateLayout);
        submitLayout.setOnClickListener(this);
        backButton = (LinearLayout) findViewById(R.id.backButtonLayout);
        backButton.setOnClickListener(this);

        headerLayout = (RelativeLayout) findViewById(R.id.headerLayout);
        int headerBackgroundId = Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey));
        headerLayout.setBackgroundResource(headerBackgroundId);

        // The body arrives as "\n- label: value" lines, for example as built by
        // HousingSimulatorDetails.
        emailBody = getIntent().getExtras().getString("emailBody");
        title = getIntent().getExtras().getString("titleStr");

        nameField.setText(UserPreferences.getInstance(activity).getStringValue("name_loans"));
        emailField.setText(UserPreferences.getInstance(activity).getStringValue("email"));
        phoneField.setText(UserPreferences.getInstance(activity).getStringValue("phone"));


        // Removes a "__type" line naming this loan's own title if the body contains one; a body
        // without it is left unchanged.
        emailBody = emailBody.replace("\n- __type: " + title, "");
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.backButtonLayout) {
            finish();
        } else if (id == R.id.submitAcceptRateLayout) {
            String name = nameField.getText().toString();
            String phone = phoneField.getText().toString();
            String email = emailField.getText().toString();

            // Contact details are saved before validation, so even an incomplete or invalid entry
            // is kept for the next prefill.
            UserPreferences.getInstance(activity).saveString("name_loans", name);
            UserPreferences.getInstance(activity).saveString("phone", phone);
            UserPreferences.getInstance(activity).saveString("email", email);

            if (name.equals("") || phone.equals("") || email.equals("")) {
                AppUtils.showToast(activity, getString(R.string.invalid_input));
            } else if (!AppUtils.isValidEmail(email)) {
                AppUtils.showToast(activity, getString(R.string.invalid_email));
            } else if (!AppConfig.demoSession) {
                AppUtils.showToast(activity, getString(R.string.to_use_function_relogin));

                String[] addresses = {"callcenter@bank.example"};

                // The message is the contact block, a blank line, then the loan summary; the
                // subject is the title followed by " Simulator".
                String emailBody2 = "- Full Name: " + name + "\n- Phone: " + phone + "\n- Email: " + email;
                AppUtils.sendEmail(activity, addresses, title + " Simulator", emailBody2 + "\n\n" + emailBody);

                finish();
            } else {
                AppUtils.showErrorDialog(activity, "", activity.getString(R.string.this_service_is_disabled_while_under_session));
            }
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_request_email);
        initViews();


    }
}
