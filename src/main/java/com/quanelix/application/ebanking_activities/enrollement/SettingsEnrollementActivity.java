/*
 * Settings menu for users enrolled in My Expenses, with entries for the KYC update, personal info
 * and PFM account screens and a way to unenroll. Each of the three screens is opened for a result
 * with its own request code. Any RESULT_OK from them sets this activity's result and the `changed`
 * flag, so leaving by Back or the back row also reports RESULT_OK. Unenrolling asks for
 * confirmation and then runs a RawFetchTask. On success it clears the "is_pfm" preference and
 * finishes with RESULT_OK; on failure it only shows a toast.
 */
package com.quanelix.application.ebanking_activities.enrollement;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quanelix.application.PersonalInfoActivity;
import com.quanelix.application.R;
import com.quanelix.application.ebanking_activities.ChangePFMAccounts;
import com.quanelix.application.ebanking_activities.UpdateKYCActivity;
import com.quanelix.application.ebanking_activities.enrollement.asyncs.RawFetchTask;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.application.utils.GlobalLogoutActivity;

public class SettingsEnrollementActivity extends GlobalLogoutActivity implements View.OnClickListener {

    RelativeLayout backgroundLayout  ;
    LinearLayout headerLayout, backLayout , updateKycLayout, personalInfoLayout, pfmLayout , unenrollLayout;

    Activity activity = this;

    /**
     * Set when any child screen returns RESULT_OK, and checked on both exit paths.
     */
    boolean changed = false ;


    /**
     * Static entry point used by the dialog's YES button; it forwards to the private unenroll.
     */
    static void  confirmUnenroll(SettingsEnrollementActivity settingsEnrollementActivity){

        settingsEnrollementActivity.unenroll();

    }

    private void unenroll() {


        // On success the "is_pfm" flag is cleared before finishing, so later reads of that
        // preference see the user as unenrolled. On error the screen stays open.
        RawFetchTask.FetchCallback listenerDelete = new RawFetchTask.FetchCallback() {
            @Override
            public void onSuccess(Object result) {

                AppUtils.showToast(activity,activity.getString(R.string.unenrolled));

                UserPreferences.getInstance(activity).saveFlag("is_pfm",false);
                activity.setResult(Activity.RESULT_OK);
                activity.finish();

            }

            @Override
            public void onError(Object result) {

                AppUtils.showToast(activity,activity.getString(R.string.generic_error));

            }
        };

        RawFetchTask deleteTask = new RawFetchTask(activity,false,null,listenerDelete );
        deleteTask.execute();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 225 is the PFM accounts screen, 226 the KYC update and 227 personal info, matching the
        // codes used in onClick. All three are handled the same way.
        switch (requestCode){


            case 225:
                if(resultCode == Activity.RESULT_OK){

                    // refresh flag


                    activity.setResult(Activity.RESULT_OK);
                    changed = true ;

                }
                break;
            case 226:
                if(resultCode == Activity.RESULT_OK){

                    // refresh flag


                    activity.setResult(Activity.RESULT_OK);
                    changed = true ;

                }
                break;
            case 227:
                if(resultCode == Activity.RESULT_OK){

                    // refresh flag


                    activity.setResult(Activity.RESULT_OK);
                    changed = true ;

                }
                break;
        }

    }

    @Override
    public void onBackPressed() {

        // Sets RESULT_OK again here because it is not certain the earlier setResult is still in
        // place.
        if(changed){

            activity.setResult(Activity.RESULT_OK);

        }

        activity.finish();

    }

    @Override
    public void onClick(View v) {

        switch(v.getId()){


            case R.id.unenrollLayout:

                AlertDialog alertDialog = new AlertDialog.Builder(activity)
                        .setTitle("Unenroll")
                        .setMessage("Are you sure you want to unenroll from My Expenses?\nAll manual entries and sub-categories previously created will be deleted.")
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Only YES starts the unenroll request; NO just closes the dialog.
                                confirmUnenroll(SettingsEnrollementActivity.this);

                            }
                        })
                        .setNegativeButton("NO", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                            }
                        })
                        .show();



                break ;

            case R.id.backLayout:


                // Same handling as onBackPressed, so the header back row reports changes in the
                // same way.
                if(changed){

                    activity.setResult(Activity.RESULT_OK);

                }

                activity.finish();

            break  ;
            case R.id.updateKycLayout:

                Intent updateKyc = new Intent(activity , UpdateKYCActivity.class);
                activity.startActivityForResult(updateKyc,226);

            break  ;

            case R.id.personalInfoLayout:

                Intent personalInfo = new Intent(activity,PersonalInfoActivity.class);

                activity.startActivityForResult(personalInfo,227);

                break  ;
            case R.id.pfmLayout:

                Intent pfmIntent = new Intent(activity,ChangePFMAccounts.class);
                activity.startActivityForResult(pfmIntent,225);

                break ;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_enrollement);

        backgroundLayout = findViewById(R.id.backgroundLayout);
        // The blurred background is stored as a resource id in decimal string form, and parseInt
        // throws if it is not numeric.
        backgroundLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.blurredBackgroundKey)));

        headerLayout = findViewById(R.id.headerLayout);
        headerLayout.setBackgroundColor(AgeThemeResources.getBackgroundColorForAge(activity));
        backLayout = findViewById(R.id.backLayout);
        backLayout.setOnClickListener(this);

        updateKycLayout = findViewById(R.id.updateKycLayout);
        personalInfoLayout = findViewById(R.id.personalInfoLayout);
        pfmLayout = findViewById(R.id.pfmLayout);
        updateKycLayout.setOnClickListener(this);
        personalInfoLayout.setOnClickListener(this);
        pfmLayout.setOnClickListener(this);

        unenrollLayout = findViewById(R.id.unenrollLayout);
        unenrollLayout.setOnClickListener(this);


    }
}
