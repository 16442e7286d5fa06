/*
 * Collects a referral and sends it as a plain-text email through an installed mail app. The
 * referral holds the user's identification, the friend's name, phone and email, and a product
 * chosen from a spinner. onClick checks the form in this order: required fields, then email
 * format, then a letters-and-spaces name. Only when all pass does sendEmail build and launch the
 * intent, after which the activity finishes. The sent flag lets onResume clear the inputs once
 * after a send.
 */
package com.quanelix.application;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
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

import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalActivity;
import com.quanelix.application.utils.HttpUtils;

import java.util.List;

public class ReferAFriendActivity extends GlobalActivity implements View.OnClickListener {

    Activity activity = this;
    RelativeLayout headerLayout;
    LinearLayout backLayout;
    EditText identificationInput;
    EditText friendNameInput;
    EditText phoneInput;
    EditText emailInput;
    Spinner productSpinner;
    RelativeLayout sendButton;
    ImageView backgroundView;
    ImageView logoView;
    /**
     * Set when the email intent is launched; onResume clears the form once and resets the flag.
     */
    boolean sent = false;

    String toAddress = "info@bank.example";
    String subject = "New Referral from Mobile Banking";
    /**
     * Loaded from the sign_up_categories array. selectedProduct takes the entry at the chosen
     * spinner position and stays empty until a selection event fires.
     */
    String[] categories;
    String selectedProduct = "";

    /**
     * Requires phone, friend name and identification to be non-blank after trimming. The email
     * field is not checked here; onClick validates its format separately.
     */
    private boolean isFormValid() {
        if (phoneInput.getText().toString().trim().equals(""))
            return false;
        if (friendNameInput.getText().toString().trim().equals(""))
            return false;
        return !identificationInput.getText().toString().trim().equals("");
    }

    private void sendEmail() {
        sent = true;
        // Each field goes on its own line, as typed and untrimmed. The product line is empty if
        // nothing was selected.
        String message = "Your Identification : " + identificationInput.getText().toString()
                + "\nFriend's Full Name : " + friendNameInput.getText().toString()
                + "\nFriend's Mobile Number : " + phoneInput.getText().toString()
                + "\nFriend's E-mail Address : " + emailInput.getText().toString()
                + "\nProposed Product : " + selectedProduct;
        Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@bank.example"});
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        sendIntent.setType("text/plain");
        // Prefer a Gmail client when one is installed; the last match wins
        final PackageManager pm = activity.getPackageManager();
        final List<ResolveInfo> mailApps = pm.queryIntentActivities(sendIntent, 0);
        ResolveInfo best = null;
        for (final ResolveInfo info : mailApps)
            if (info.activityInfo.packageName.endsWith(".gm") ||
                    info.activityInfo.name.toLowerCase().contains("gmail")) best = info;
        // With no match the intent stays implicit and the system picks a handler. startActivity
        // throws if no app handles ACTION_SEND.
        if (best != null)
            sendIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
        activity.startActivity(sendIntent);
    }

    private void initViews() {
        headerLayout = findViewById(R.id.content_layout);
        backLayout = findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);
        phoneInput = findViewById(R.id.phone);
        emailInput = findViewById(R.id.email);
        friendNameInput = findViewById(R.id.friend_name);
        identificationInput = findViewById(R.id.identification);
        // The hint is parsed from HTML so that it renders in small text.
        identificationInput.setHint(Html.fromHtml("<small>EBanking ID or Client Identification Number or Client’s Full name</small>"));
        productSpinner = findViewById(R.id.product);
        sendButton = findViewById(R.id.send);
        sendButton.setOnClickListener(this);
        backgroundView = findViewById(R.id.background);
        logoView = findViewById(R.id.logo_view);
        categories = activity.getResources().getStringArray(R.array.sign_up_categories);
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_item, categories);
        productSpinner.setAdapter(adapter);
        productSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Also forces the displayed spinner text to black; child 0 is the view showing the
                // current selection.
                selectedProduct = categories[position];
                ((TextView) adapterView.getChildAt(0)).setTextColor(Color.BLACK);
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        logoView.setImageDrawable(AgeThemeResources.getBankDrawable(activity));
        backgroundView.setBackground(AgeThemeResources.getBannerDrawable(activity));
        sendButton.setBackground(AgeThemeResources.getDrawableWithFallback(activity));
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_layout) {
            finish();
        } else if (id == R.id.send) {
            if (!isFormValid()) {
                AppUtils.showToast(activity, activity.getString(R.string.error_form));
            } else if (!HttpUtils.isValidEmail(emailInput.getText().toString())) {
                AppUtils.showToast(activity, getString(R.string.invalid_mail));
            } else if (!friendNameInput.getText().toString().matches("[a-zA-Z ]+")) {
                AppUtils.showToast(activity, getString(R.string.invalid_name2));
            } else {
                sendEmail();
                // The activity finishes right after the mail app is launched.
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_afriend);
        initViews();
    }

    public void onResume() {
        super.onResume();
        // Clears all four text inputs only after a send; the spinner selection is kept.
        if (sent) {
            try {
                friendNameInput.setText("");
                phoneInput.setText("");
                emailInput.setText("");
                identificationInput.setText("");
            } catch (Exception e) {
                HttpUtils.logError(e);
            }
            sent = false;
        }
    }
}
