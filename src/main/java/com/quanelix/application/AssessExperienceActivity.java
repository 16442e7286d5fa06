/*
 * Collects a one-to-five experience rating and a phone number, then hands them to an email app as
 * a plain-text message. Two inputs feed the shared rating field: a RatingBar, whose listener
 * writes the value and a label, and five tappable options, whose clicks go through setRating to
 * swap a star for an animated face and move the single true selectedN flag. initViews binds
 * everything, starts from a rating of 5, and picks the young or adult layout from a stored age
 * value. The send click checks the inputs, builds the message and calls sendFeedbackEmail before
 * closing the screen.
 */
package com.quanelix.application;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalActivity;
import com.quanelix.application.utils.UserPreferences;

import java.util.List;

public class AssessExperienceActivity extends GlobalActivity implements View.OnClickListener {

    Activity activity = this;
    RelativeLayout topLayout;
    TextView ratingLabel;
    RatingBar ratingBar;
    EditText phoneEditText;

    /**
     * Indexed by star count, so slot 0 is empty and index 5 is the top label; both the rating bar
     * listener and setRating read it.
     */
    String[] ratingLabels = {"", "Terrible", "Poor", "Good", "Very Good", "Excellent"};
    TextView ratingText;
    ImageView ratingStar1, ratingStar2, ratingStar3, ratingStar4, ratingStar5;
    ImageView headerImage;
    TextView headerTitle;
    /**
     * Marks which of the five options is chosen. initViews sets only selected5, and setRating sets
     * its own flag and clears the first other true one, so exactly one flag stays true.
     */
    Boolean selected1, selected2, selected3, selected4, selected5;

    ImageView ratingFace1, ratingFace2, ratingFace3, ratingFace4, ratingFace5;
    LinearLayout backLayout;
    RelativeLayout sendLayout;
    RelativeLayout backgroundLayout;
    /**
     * The value put in the message; 0 means no rating and blocks sending.
     */
    int rating = 0;
    int userAge;

    LinearLayout adultLayout;
    RelativeLayout youngLayout;
    LinearLayout ratingOption1Layout;
    LinearLayout ratingOption2Layout;
    LinearLayout ratingOption3Layout;
    LinearLayout ratingOption4Layout;
    LinearLayout ratingOption5Layout;


    private void setupRatingBar(RatingBar ratingBar) {
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean b) {

                // Acts only for the bar with id ratingBar. The float is truncated, so 3.5 becomes
                // 3, and the label is picked by getProgress(), which setMax(5) in initViews keeps
                // within the six-slot array.
                if (ratingBar.getId() == R.id.ratingBar) {
                    AssessExperienceActivity.this.rating = (int) rating;

                    ((TextView) findViewById(R.id.rating_text)).setText(ratingLabels[ratingBar.getProgress()]);
                }
            }
        });
    }

    private void initViews() {

        backLayout = (LinearLayout) findViewById(R.id.back_btn_container);
        backLayout.setOnClickListener(this);

        sendLayout = (RelativeLayout) findViewById(R.id.send_btn_container);
        sendLayout.setOnClickListener(this);

        backgroundLayout = (RelativeLayout) findViewById(R.id.yellow_container);
        backgroundLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey)));

        headerTitle = (TextView) findViewById(R.id.header_title);
        headerTitle.setText(AgeThemeResources.getAssessLabel(activity));

        topLayout = (RelativeLayout) findViewById(R.id.topLayout);
        topLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.blurredBackgroundKey)));

        ratingBar = (RatingBar) findViewById(R.id.ratingBar);

        // A max of 5 bounds progress to 0..5, matching the indices of ratingLabels.
        ratingBar.setMax(5);
        ratingBar.setRating(5);

        ratingText = (TextView)findViewById(R.id.rating_text);
        ratingText.setText(ratingLabels[5]);

        ratingLabel = (TextView) findViewById(R.id.rating_label);
        ratingLabel.setText(ratingLabels[5]);
        // Starts at 5, in step with selected5 being the only true flag below, so a send can go out
        // without touching either input.
        rating = 5;

        phoneEditText = (EditText) findViewById(R.id.rating_phone);

        // Prefills the last saved number; onClick saves whatever is typed on each send attempt.
        if (!UserPreferences.getInstance(activity).getStringValue(UserPreferences.phoneNumberKey).equals("")) {

            phoneEditText.setText(UserPreferences.getInstance(activity).getStringValue(UserPreferences.phoneNumberKey));
        }

        setupRatingBar(ratingBar);

        headerImage = (ImageView)findViewById(R.id.logo_image);
        headerImage.setImageDrawable(AgeThemeResources.getSwitchDrawable(activity));
        sendLayout.setBackground(AgeThemeResources.getAccountDrawable(activity));

        adultLayout = (LinearLayout) findViewById(R.id.adultLayout);
        youngLayout = (RelativeLayout) findViewById(R.id.youngLayout);

        ratingOption1Layout = (LinearLayout)findViewById(R.id.ratingOption1);
        ratingOption1Layout.setOnClickListener(this);
        ratingOption2Layout = (LinearLayout)findViewById(R.id.ratingOption2);
        ratingOption2Layout.setOnClickListener(this);
        ratingOption3Layout = (LinearLayout)findViewById(R.id.ratingOption3);
        ratingOption3Layout.setOnClickListener(this);
        ratingOption4Layout = (LinearLayout)findViewById(R.id.ratingOption4);
        ratingOption4Layout.setOnClickListener(this);
        ratingOption5Layout = (LinearLayout)findViewById(R.id.ratingOption5);
        ratingOption5Layout.setOnClickListener(this);



        ratingStar1 = (ImageView) findViewById(R.id.rating_star1);
        ratingStar2 = (ImageView) findViewById(R.id.rating_star2);
        ratingStar3 = (ImageView) findViewById(R.id.rating_star3);
        ratingStar4 = (ImageView) findViewById(R.id.rating_star4);
        ratingStar5 = (ImageView) findViewById(R.id.rating_star5);

        ratingFace1 = (ImageView) findViewById(R.id.rating_face1);
        ratingFace2 = (ImageView) findViewById(R.id.rating_face2);
        ratingFace3 = (ImageView) findViewById(R.id.rating_face3);
        ratingFace4 = (ImageView) findViewById(R.id.rating_face4);
        ratingFace5 = (ImageView) findViewById(R.id.rating_face5);

        selected1 = false;
        selected2 = false;
        selected3 = false;
        selected4 = false;
        selected5 = true;

        // The stored value must parse as an int. Every value under 25 takes one of three identical
        // branches that show the young layout, and 25 or more shows the adult layout, so 24 gives
        // young and 25 gives adult.
        userAge = Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.birthdayKey));
        if (userAge < 14) {

            youngLayout.setVisibility(View.VISIBLE);
            adultLayout.setVisibility(View.GONE);
        } else if (userAge >= 14 && userAge < 18) {

            youngLayout.setVisibility(View.VISIBLE);
            adultLayout.setVisibility(View.GONE);

        } else if (userAge >= 18 && userAge < 25) {

            youngLayout.setVisibility(View.VISIBLE);
            adultLayout.setVisibility(View.GONE);

        } else {
            youngLayout.setVisibility(View.GONE);
            adultLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn_container:

                finish();
                break;

            case R.id.send_btn_container:

                String phoneNumber = phoneEditText.getText().toString();
                // Saved before the check below, so even a rejected attempt stores the typed
                // number, an empty one included.
                UserPreferences.getInstance(activity).saveString(UserPreferences.phoneNumberKey,phoneNumber);

                // rating is 0 only when the rating bar is dragged to zero, since initViews and
                // setRating assign only 1 to 5.
                if (phoneNumber.equals("") || rating == 0) {

                    AppUtils.showToast(activity,getString(R.string.require_assess_message));
                } else {
                    // With phone 123 and rating 4 this builds "•Phone Number: 123", a newline,
                    // then "•Rating: 4/5".
                    String messageBody = "•Phone Number: " + phoneNumber + "\n" + "•Rating: " + rating + "/5";

                    String[] recipients = {"marketing@bank.example"};
                    sendFeedbackEmail(activity, recipients, "Example Bank experience assessment", messageBody);

                    // Closes as soon as the email app is launched; no result is awaited.
                    finish();
                }
                break;
            case R.id.ratingOption1:

                // Each option calls setRating only when it is not already chosen, so tapping the
                // current choice neither replays the animation nor changes any state.
                if (!selected1)

                    setRating(1);
                break;
            case R.id.ratingOption2:
                if (!selected2)

                    setRating(2);
                break;
            case R.id.ratingOption3:
                if (!selected3)

                    setRating(3);
                break;
            case R.id.ratingOption4:
                if (!selected4)

                    setRating(4);
                break;
            case R.id.ratingOption5:
                if (!selected5)

                    setRating(5);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assessment_layout);

        initViews();
    }

    /**
     * Builds a text/plain ACTION_SEND intent with recipients, subject and body, then asks the
     * package manager which activities can handle it.
     */
    public void sendFeedbackEmail(Activity activity, String[] recipients, String subject, String text) {

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, recipients);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");

        // prefer a Gmail client when one is installed
        ResolveInfo best = null;
        List<ResolveInfo> matches = activity.getPackageManager().queryIntentActivities(intent, 0);
        // The loop never breaks, so when several entries pass the name test the last one wins.
        // With no match the intent stays implicit and the system resolves the handler.
        for (ResolveInfo info : matches)
            if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail")) {
                best = info;
            }
        if (best != null)
            intent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
        activity.startActivity(intent);
    }


    /**
     * Switches the option row to the given value: the chosen slot's star is hidden and its face
     * shown with the material_design animation, the other four faces are hidden and their stars
     * shown, and ratingLabel and the rating field are updated. The rating bar and rating_text are
     * not touched, so the two inputs can show different values.
     */
    public void setRating(int rating) {
        switch (rating) {
            case 1:


                selected1 = true;

                this.rating = 1;
                Animation animFadein1 = AnimationUtils.loadAnimation(activity,
                        R.anim.material_design);
                ratingFace1.startAnimation(animFadein1);
                ratingFace1.setVisibility(View.VISIBLE);
                ratingStar1.setVisibility(View.GONE);


                ratingLabel.setText(ratingLabels[1]);

                // Only the first other flag found true is cleared; since exactly one was true
                // before, that is the previous choice.
                if (selected2) selected2 = false;
                else if (selected3) selected3 = false;
                else if (selected4) selected4 = false;
                else if (selected5) selected5 = false;

                ratingFace2.setVisibility(View.GONE);
                ratingFace3.setVisibility(View.GONE);
                ratingFace4.setVisibility(View.GONE);
                ratingFace5.setVisibility(View.GONE);

                ratingStar2.setVisibility(View.VISIBLE);
                ratingStar3.setVisibility(View.VISIBLE);
                ratingStar4.setVisibility(View.VISIBLE);
                ratingStar5.setVisibility(View.VISIBLE);
                break;
            case 2:

                selected2 = true;

                this.rating = 2;
                Animation animFadein2 = AnimationUtils.loadAnimation(activity,
                        R.anim.material_design);
                ratingFace2.startAnimation(animFadein2);
                ratingFace2.setVisibility(View.VISIBLE);
                ratingStar2.setVisibility(View.GONE);


                ratingLabel.setText(ratingLabels[2]);

                // Same single-clear step as case 1, skipping this case's own flag.
                if (selected1) selected1 = false;
                else if (selected3) selected3 = false;
                else if (selected4) selected4 = false;
                else if (selected5) selected5 = false;

                ratingFace1.setVisibility(View.GONE);
                ratingFace3.setVisibility(View.GONE);
                ratingFace4.setVisibility(View.GONE);
                ratingFace5.setVisibility(View.GONE);

                ratingStar1.setVisibility(View.VISIBLE);
                ratingStar3.setVisibility(View.VISIBLE);
                ratingStar4.setVisibility(View.VISIBLE);
                ratingStar5.setVisibility(View.VISIBLE);
                break;
            case 3:

                selected3 = true;

                this.rating = 3;
                Animation animFadein3 = AnimationUtils.loadAnimation(activity,
                        R.anim.material_design);
                ratingFace3.startAnimation(animFadein3);
                ratingFace3.setVisibility(View.VISIBLE);
                ratingStar3.setVisibility(View.GONE);


                ratingLabel.setText(ratingLabels[3]);

                // Same single-clear step as case 1, skipping this case's own flag.
                if (selected1) selected1 = false;
                else if (selected2) selected2 = false;
                else if (selected4) selected4 = false;
                else if (selected5) selected5 = false;

                ratingFace1.setVisibility(View.GONE);
                ratingFace2.setVisibility(View.GONE);
                ratingFace4.setVisibility(View.GONE);
                ratingFace5.setVisibility(View.GONE);

                ratingStar1.setVisibility(View.VISIBLE);
                ratingStar2.setVisibility(View.VISIBLE);
                ratingStar4.setVisibility(View.VISIBLE);
                ratingStar5.setVisibility(View.VISIBLE);
                break;
            case 4:

                selected4 = true;

                this.rating = 4;
                Animation animFadein4 = AnimationUtils.loadAnimation(activity,
                        R.anim.material_design);

                ratingFace4.startAnimation(animFadein4);
                ratingFace4.setVisibility(View.VISIBLE);
                ratingStar4.setVisibility(View.GONE);

                ratingLabel.setText(ratingLabels[4]);

                // Same single-clear step as case 1, skipping this case's own flag.
                if (selected1) selected1 = false;
                else if (selected2) selected2 = false;
                else if (selected3) selected3 = false;
                else if (selected5) selected5 = false;

                ratingFace1.setVisibility(View.GONE);
                ratingFace2.setVisibility(View.GONE);
                ratingFace3.setVisibility(View.GONE);
                ratingFace5.setVisibility(View.GONE);

                ratingStar1.setVisibility(View.VISIBLE);
                ratingStar2.setVisibility(View.VISIBLE);
                ratingStar3.setVisibility(View.VISIBLE);
                ratingStar5.setVisibility(View.VISIBLE);
                break;
            case 5:

                selected5 = true;

                this.rating = 5;
                Animation animFadein5 = AnimationUtils.loadAnimation(activity,
                        R.anim.material_design);

                ratingFace5.startAnimation(animFadein5);
                ratingFace5.setVisibility(View.VISIBLE);
                ratingStar5.setVisibility(View.GONE);

                ratingLabel.setText(ratingLabels[5]);

                // Same single-clear step as case 1, skipping this case's own flag.
                if (selected1) selected1 = false;
                else if (selected2) selected2 = false;
                else if (selected3) selected3 = false;
                else if (selected4) selected4 = false;

                ratingFace1.setVisibility(View.GONE);
                ratingFace2.setVisibility(View.GONE);
                ratingFace3.setVisibility(View.GONE);
                ratingFace4.setVisibility(View.GONE);

                ratingStar1.setVisibility(View.VISIBLE);
                ratingStar2.setVisibility(View.VISIBLE);
                ratingStar3.setVisibility(View.VISIBLE);
                ratingStar4.setVisibility(View.VISIBLE);
                break;
            // Values outside 1 to 5 leave every view and field unchanged.
            default:
                break;
        }
    }
}
