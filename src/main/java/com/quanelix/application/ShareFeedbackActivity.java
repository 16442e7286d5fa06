/*
 * Collects feedback from the user and hands it to an email sender. The subject arrives through
 * onIntReady as an index into the subject array; it updates the subject label and shows the
 * expected-solution fields only for index 1. Name and phone are prefilled from UserPreferences,
 * and the header, footer, logo, counter colour and submit background come from stored resource ids
 * and AgeThemeResources. Submitting stores the typed name and phone and checks that a subject and
 * a name are present. It then builds a bulleted body whose heading depends on the subject text,
 * sends it through AppUtils.sendEmail and closes the screen.
 */
package com.quanelix.application;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelix.application.fragments.PickOptionDialogFragment;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalActivity;
import com.quanelix.application.utils.IntCallback;
import com.quanelix.application.utils.UserPreferences;

public class ShareFeedbackActivity extends GlobalActivity implements View.OnClickListener, IntCallback {

    Activity activity = this;
    LinearLayout closeLayout;
    TextView subjectLabel;
    ImageView logoImage;
    RelativeLayout headerLayout;
    EditText nameInput, phoneInput, feedbackInput, solutionInput;
    RelativeLayout submitButton;

    /**
     * Stays empty until a subject is chosen; the submit handler treats the empty string as no
     * subject.
     */
    String selectedSubject = "";
    String[] subjectOptions;
    TextView headerText;
    RelativeLayout footerLayout;
    TextView solutionLabel, feedbackCounter, solutionCounter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_feedback);

        setupViews();

    }

    private void setupViews() {

        closeLayout = (LinearLayout) findViewById(R.id.layout_close);
        closeLayout.setOnClickListener(this);

        subjectLabel = (TextView) findViewById(R.id.text_subject);
        subjectLabel.setOnClickListener(this);

        logoImage = (ImageView) findViewById(R.id.logo_image);

        feedbackInput = (EditText) findViewById(R.id.input_feedback);
        feedbackCounter = (TextView) findViewById(R.id.counter_feedback);
        // Starts at zero, because the text watcher only updates the counter after the first edit.
        feedbackCounter.setText("0/460 characters");
        solutionInput = (EditText) findViewById(R.id.input_solution);
        solutionLabel = (TextView) findViewById(R.id.text_solution);
        solutionCounter = (TextView) findViewById(R.id.counter_solution);

        submitButton = (RelativeLayout) findViewById(R.id.layout_button_submit);
        submitButton.setOnClickListener(this);


        nameInput = (EditText) findViewById(R.id.input_name);
        phoneInput = (EditText) findViewById(R.id.input_phone);

        // The phone field is filled from the plain "phone" value first, and the phoneNumberKey
        // value further down replaces it when non-empty. The name is read twice from the same key,
        // so the second read only repeats this one.
        nameInput.setText(UserPreferences.getInstance(activity).getStringValue("name_loans"));


        phoneInput.setText(UserPreferences.getInstance(activity).getStringValue("phone"));


        headerLayout = (RelativeLayout) findViewById(R.id.layout_header);
        // The preference must hold a drawable resource id as a decimal string; Integer.parseInt
        // throws NumberFormatException for anything else, including an empty value.
        headerLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey)));


        footerLayout = (RelativeLayout) findViewById(R.id.layout_footer);
        footerLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.blurredBackgroundKey)));


        subjectOptions = activity.getResources().getStringArray(R.array.array_feedback_subjects);

        headerText = (TextView) findViewById(R.id.label_header);
        headerText.setText(AgeThemeResources.getFeedbackLabel(activity));


        if (!UserPreferences.getInstance(activity).getStringValue(UserPreferences.phoneNumberKey).equals("")) {

            phoneInput.setText(UserPreferences.getInstance(activity).getStringValue(UserPreferences.phoneNumberKey));
        }

        if (!UserPreferences.getInstance(activity).getStringValue("name_loans").equals("")) {

            nameInput.setText(UserPreferences.getInstance(activity).getStringValue("name_loans"));
        }

        feedbackInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The count is the whole text length after each change; for example, 12 typed
                // characters show "12/460 characters". This watcher only displays the count and
                // does not itself cap input.
                feedbackCounter.setText(s.length() + "/460 characters");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        solutionInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Same scheme with a 250 limit. This counter gets no starting text, so it shows
                // whatever the layout gives it until the first edit.
                solutionCounter.setText(s.length() + "/250 characters");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        feedbackCounter.setTextColor(AgeThemeResources.getBrandColor(activity));


        logoImage.setImageDrawable(AgeThemeResources.getSwitchDrawable(activity));

        submitButton.setBackground(AgeThemeResources.getDrawableWithFallback(activity));
    }


    @Override
    public void onIntReady(int value) {

        // Values 0 to 2 index subjectOptions; any other value leaves the subject and the
        // visibility unchanged. Only index 1 reveals the expected-solution input, label and
        // counter.
        switch (value) {

            case 0:

                selectedSubject = subjectOptions[0];
                subjectLabel.setText(selectedSubject);

                solutionInput.setVisibility(View.GONE);
                solutionLabel.setVisibility(View.GONE);
                solutionCounter.setVisibility(View.GONE);

                break;

            case 1:
                selectedSubject = subjectOptions[1];
                subjectLabel.setText(selectedSubject);

                solutionInput.setVisibility(View.VISIBLE);
                solutionLabel.setVisibility(View.VISIBLE);
                solutionCounter.setVisibility(View.VISIBLE);
                break;
            case 2:
                selectedSubject = subjectOptions[2];
                subjectLabel.setText(selectedSubject);


                solutionInput.setVisibility(View.GONE);
                solutionLabel.setVisibility(View.GONE);
                solutionCounter.setVisibility(View.GONE);
                break;

        }

    }

    @Override
    public void onClick(View v) {


        switch (v.getId()) {

            case R.id.text_subject:

                // Opens the subject picker dialog under a fixed fragment tag.
                PickOptionDialogFragment.newInstance().show(getFragmentManager(), "ShareFeedbackPopup_Fragment");

                break;

            case R.id.layout_close:

                finish();

                break;


            case R.id.layout_button_submit:

                String feedback = feedbackInput.getText().toString();
                String name = nameInput.getText().toString();
                String phoneNumber = phoneInput.getText().toString();


                // Name and phone are saved before any validation, so they persist even when the
                // submission is rejected below.
                UserPreferences.getInstance(activity).saveString("name_loans", name);
                UserPreferences.getInstance(activity).saveString(UserPreferences.phoneNumberKey, phoneNumber);

                String solution = solutionInput.getText().toString();


                // The subject is checked before the name, so with both missing only the subject
                // toast appears.
                if (selectedSubject.equals("")) {

                    //Show empty category message
                    AppUtils.showToast(activity, getString(R.string.toast_subject_empty_validation));


                } else {


                    if (!name.equals("")) {
                        //send the feedback by email with the given info
                        String body = "";
                        String email = "marketing@bank.example";


                        // The heading is chosen by lowercase substring match on the subject text:
                        // "claim" is tested first, then "suggestion", and anything else is
                        // labelled Compliment. Only the claim body appends the solution text,
                        // which is empty if that field was never filled.
                        if (selectedSubject.contains("claim")) {

                            body = "•Subject: Claim\n" + "•Full Name: " + name + "\n•Phone Number: " + phoneNumber + "\n•Feedback: " + feedback + "\nExpected Solution: " + solution;

                        } else if (selectedSubject.contains("suggestion")) {
                            body = "•Subject: Suggestion\n" + "•Full Name: " + name + "\n•Phone Number: " + phoneNumber + "\n•Feedback: " + feedback;
                        } else {

                            body = "•Subject: Compliment\n" + "•Full Name: " + name + "\n•Phone Number: " + phoneNumber + "\n•Feedback: " + feedback;

                        }
                        AppUtils.sendEmail(activity, new String[]{email}, "Example Bank feedback submission", body);

                        // finish follows the send call, so the form closes once the message has
                        // been handed over.
                        finish();

                    } else {

                        //name is missing, show toast
                        AppUtils.showToast(activity, getString(R.string.toast_name_empty_validation));
                    }

                }


                break;

        }
    }
}
