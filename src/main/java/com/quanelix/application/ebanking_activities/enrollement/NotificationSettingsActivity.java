/*
 * Shows the user's alert settings in a list with a master switch above it, filled by a
 * NotificationSettingsLoadTask started on create and on pull-to-refresh. onCreate runs its steps
 * in a fixed order: `activity` is set first, then views are bound, then the callbacks are built,
 * and only then is the first load started. Tapping the switch starts a MuteNotificationTask, and a
 * successful mute or update reloads the list, so both list and switch follow the freshly loaded
 * data. The three callbacks share `reauthDone`, so a 401 answer leads to one token refresh attempt
 * rather than a loop. Each task field holds the latest run of its task and is cancelled before a
 * new one starts.
 */
package com.quanelix.application.ebanking_activities.enrollement;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quanelix.application.R;
import com.quanelix.application.adapters.NotificationSettingsAdapter;
import com.quanelix.application.beans.Alert;
import com.quanelix.application.ebanking_activities.enrollement.asyncs.MuteNotificationTask;
import com.quanelix.application.ebanking_activities.enrollement.asyncs.NotificationSettingsLoadTask;
import com.quanelix.application.ebanking_activities.enrollement.asyncs.NotificationSettingsTask;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.application.utils.GlobalLogoutActivity;

import java.util.ArrayList;

public class NotificationSettingsActivity extends GlobalLogoutActivity {

    RelativeLayout headerLayout , progressLayout ;
    LinearLayout backLayout  ;

    SwipeRefreshLayout swipeRefreshLayout;
    ListView listView ;
    SwitchCompat notificationSwitch  ;

    NotificationSettingsAdapter adapter ;

    Activity activity ;

    NotificationSettingsLoadTask loadTask ;
    NotificationSettingsTask  updateTask ;
    MuteNotificationTask  toggleTask ;

    NotificationSettingsLoadTask.NotificationSettingsCallback loadListener ;
    MuteNotificationTask.MuteCallback  toggleListener ;
    NotificationSettingsTask.NotificationCallback updateListener ;

    /**
     * Set true by the first Runnable passed to AppUtils.refreshTokenThen, and reset on a
     * successful load or on any non-401 error. While it is true, a further 401 shows the
     * loading-dismiss dialog instead of refreshing the token again.
     */
    boolean  reauthDone = false ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_settings);

        // Must come before initViews, which reads UserPreferences through `activity`.
        initActivity();
        initViews();
        // Builds the listeners before the first load, because loadNotifications passes
        // loadListener into the task when it creates it.
        createListeners();
        loadNotifications();



    }

    public void initActivity(){

        activity = this ;

    }

    public void initViews(){

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        backLayout = findViewById(R.id.backLayout);
        headerLayout = findViewById(R.id.mainLayout);
        // The preference holds a drawable resource id as a decimal string; parseInt throws if that
        // value is missing or not numeric.
        headerLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey)));
        progressLayout = findViewById(R.id.progressLayout);
        notificationSwitch = findViewById(R.id.notificationSwitch);
        listView = findViewById(R.id.listView);

        notificationSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CompoundButton toggles its state before the click listener runs, so isChecked()
                // here already gives the new state the user asked for.
                toggleNotifications(notificationSwitch.isChecked());
            }
        });


        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });


        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Hides the swipe indicator at once. From here on, progress is shown through
                // progressLayout, which is handed to the load task.
                swipeRefreshLayout.setRefreshing(false);
                // refresh here
                loadNotifications();
            }
        });

    }

    public void createListeners(){

        loadListener = new NotificationSettingsLoadTask.NotificationSettingsCallback() {
            @Override
            public void onError(Object result) {

                // The error payload is cast to String, and that string is toasted as is before it
                // is checked for "401".
                String err = (String) result ;

                AppUtils.showToast(activity,err);

                if(err.equals("401")){

                    // token expired
                    if(reauthDone)
                    {
                        progressLayout.setVisibility(View.GONE);
                        AppUtils.dismissLoadingAndShowDialog(activity);

                    }
                    else{

                        // The first Runnable records that a refresh was attempted. The second
                        // hides progressLayout.
                        AppUtils.refreshTokenThen(activity, new Runnable() {
                            @Override
                            public void run() {
                                reauthDone = true ;
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {

                                progressLayout.setVisibility(View.GONE);

                            }
                        });


                    }

                }
                else{

                    // Resets the flag so that a later 401 gets a fresh refresh attempt.
                    reauthDone = false;

                    AppUtils.showToast(activity,activity.getResources().getString(R.string.errorOccured));


                }



            }

            @Override
            public void onSuccess(Object result) {

                reauthDone = false;
                // Each successful load replaces the adapter with one built from the new list.
                ArrayList<Alert>  alerts = (ArrayList<Alert>) result ;

                adapter = new NotificationSettingsAdapter(activity, alerts);

                listView.setAdapter(adapter);

                // The switch is checked only when allEnabled holds, and an empty list counts as
                // all enabled.
                if(allEnabled(alerts)){
                    // enable switch
                    notificationSwitch.setChecked(true);
                } else{
                    notificationSwitch.setChecked(false);
                    // disable
                }

            }
        };

        toggleListener = new MuteNotificationTask.MuteCallback() {
            @Override
            public void onSuccess(Object result) {

                loadNotifications();

            }

            // A failed mute reverts the switch to its state before the tap and reports the error
            // like the update callback.
            @Override
            public void onError(Object result) {

                notificationSwitch.setChecked(!notificationSwitch.isChecked());
                // updateListener is read when this callback runs rather than when it is created,
                // so it is already assigned even though it is built later in createListeners.
                updateListener.onError(result);

            }
        };

        // Handles 401 and other errors in the same way as loadListener and shares the same
        // reauthDone flag with it.
        updateListener = new NotificationSettingsTask.NotificationCallback() {
            @Override
            public void onSuccess(Object result) {

                loadNotifications();

            }

            @Override
            public void onError(Object result) {

                String err = (String) result ;

                AppUtils.showToast(activity,err);

                if(err.equals("401")){

                    // token expired
                    if(reauthDone)
                    {
                        progressLayout.setVisibility(View.GONE);
                        AppUtils.dismissLoadingAndShowDialog(activity);

                    }
                    else{

                        AppUtils.refreshTokenThen(activity, new Runnable() {
                            @Override
                            public void run() {
                                reauthDone = true ;
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {

                                progressLayout.setVisibility(View.GONE);

                            }
                        });


                    }

                }
                else{

                    reauthDone = false;

                    AppUtils.showToast(activity,activity.getResources().getString(R.string.errorOccured));


                }


            }
        };

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(loadTask !=  null){
            // cancel(true) may interrupt the load thread if it is still running while the screen
            // is destroyed.
            loadTask.cancel(true);
        }
    }

    /**
     * Returns false at the first alert whose isNotify() is false, and true otherwise. For example,
     * [true, false, true] returns at i = 1, while an empty list returns true.
     */
    public boolean allEnabled(ArrayList<Alert> alerts){

        boolean acm  = false ;

        for(int i = 0 ; i < alerts.size() ; i++){
            if( ! alerts.get(i).isNotify()){
                return acm ;
            }
        }

        acm =true ;

        return acm ;
    }

    /**
     * Cancels any pending update, then starts a new one for this account id and enabled state. The
     * result comes back through updateListener.
     */
    public void updateSetting(String accountId, boolean enabled){

        if(updateTask != null){
            updateTask.cancel(true);
        }


        updateTask = new NotificationSettingsTask(activity,accountId,enabled,progressLayout,false,updateListener);
        updateTask.execute();

    }


    /**
     * Cancels any pending load so that only the newest request owns loadTask, then starts a new
     * one.
     */
    public void loadNotifications(){

        if(loadTask != null){

            loadTask.cancel(true);

        }

        loadTask = new NotificationSettingsLoadTask(activity,false,loadListener,progressLayout);
        loadTask.execute();


    }

    /**
     * The flag is the switch's new checked state, which the mute task receives. A failure flips
     * the switch back in toggleListener.
     */
    public void toggleNotifications(boolean flag){

        if(toggleTask != null){
            toggleTask.cancel(true);
        }

        toggleTask = new MuteNotificationTask(activity,flag,progressLayout,false,toggleListener);
        toggleTask.execute();


    }

}
