/*
 * Lists donation associations. AssociationsTask fetches them on creation, and the result is shown
 * in the ngoList RecyclerView through DonationListAdapter. The activity also remembers whether a
 * child screen reported result code 10; if so, the next back navigation becomes a result of 1000
 * for its own caller. The header button and the system back key share that logic, since the button
 * calls onBackPressed.
 */
package com.quanelix.application.ebanking_activities.transfers.donations;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.quanelix.application.R;
import com.quanelix.application.adapters.DonationListAdapter;
import com.quanelix.application.ebanking_asyncs.AssociationsTask;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.UserPreferences;

import java.util.ArrayList;

public class NGOActivity extends GlobalLogoutActivity {
    Activity activity;
    LinearLayout backLayout;
    RelativeLayout headerLayout;
    RecyclerView ngoList;
    AssociationsTask ngoTask;
    boolean retryDone = false;
    /**
     * Set when a child returns 10; it is read only by onBackPressed.
     */
    boolean resultOk = false;

    @Override
    protected void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 10) {
            resultOk = true;
        }
    }

    @Override
    public void onBackPressed() {
        // After a child has reported 10, this activity finishes with 1000 instead of running the
        // default back handling.
        if (resultOk) {
            setResult(1000);
            resultOk = true;
            finish();
        } else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ngo_activity);
        activity = this;
        backLayout = (LinearLayout) findViewById(R.id.backLayout);
        headerLayout = (RelativeLayout) findViewById(R.id.headerLayout);
        headerLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(this).getStringValue(UserPreferences.headerBackgroundKey)));

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes the header button through onBackPressed so both exits report the same
                // result.
                activity.onBackPressed();
            }
        });

        ngoTask = new AssociationsTask(this, new AssociationsTask.ResultListener() {

            @Override
            public void onError(Object obj) {
                // On "401" the token is refreshed once, and the refresh success callback sets
                // retryDone. A 401 after that calls dismissLoadingAndShowDialog. Other errors
                // clear the flag and only show a toast, leaving the screen open.
                if (((String) obj).equals("401")) {
                    if (retryDone) {
                        AppUtils.dismissLoadingAndShowDialog(activity);
                    } else {
                        AppUtils.refreshTokenThen(activity, new Runnable() {
                            @Override
                            public void run() {
                                retryDone = true;
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                } else {
                    retryDone = false;
                    AppUtils.showToast(activity,
                            activity.getResources().getString(
                                    R.string.error_server));
                }
            }

            @Override
            public void onSuccess(Object obj) {
                ArrayList associations = (ArrayList) obj;
                // The list view is looked up only when data arrives, and the untyped ArrayList is
                // handed straight to the adapter.
                ngoList = (RecyclerView) findViewById(R.id.ngoList);
                ngoList.setAdapter(new DonationListAdapter(activity, associations));
            }
        });
        ngoTask.execute();
    }
}
