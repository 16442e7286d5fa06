/*
 * Shows upcoming events as a stack of swipeable cards. A swipe in either direction appends the
 * card's getCity value to a comma-separated list in preferences, and a right swipe also opens a
 * calendar entry and an email draft. onCreate finds the content root, and initViews wires the
 * buttons and starts UpcomingEventsTask, whose callback hands the list to setupSwipeAdapter.
 * currentEvent is shared state: each swipe sets it, and addCalendarEvent and sendEmailInvite read
 * it, including after a permission prompt returns.
 */
package com.quanelix.application;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lorentzos.flingswipe.SwipeFlingAdapterView;
import com.quanelix.application.adapters.SwipeFeedAdapter;
import com.quanelix.application.asyncs.UpcomingEventsTask;
import com.quanelix.application.beans.AddressBean;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.GlobalActivity;
import com.quanelix.application.utils.ObjectCallback;
import com.quanelix.application.utils.UserPreferences;

import java.util.ArrayList;
import java.util.Calendar;

public class EventActivity extends GlobalActivity implements View.OnClickListener {
    SwipeFlingAdapterView swipeView;
    SwipeFeedAdapter adapter;
    Activity activity;
    AddressBean currentEvent;
    ViewGroup rootView;
    LinearLayout backButton, emptyView;
    ImageView logoImage;
    ArrayList<AddressBean> events;
    RelativeLayout headerLayout;
    TextView previousEventsButton;
    /**
     * Request code that onRequestPermissionsResult matches to recognise the calendar request.
     */
    private static final int CALENDAR_PERMISSION_REQUEST = 123;

    private void initViews() {
        activity = this;
        headerLayout = findViewById(R.id.header_layout);
        // The preference holds a drawable resource id as a string; parseInt throws if it is not
        // numeric.
        headerLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.blurredBackgroundKey)));
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        logoImage = findViewById(R.id.logoImage);
        logoImage.setImageDrawable(AgeThemeResources.getSwitchDrawable(activity));
        swipeView = findViewById(R.id.swipe_layout);
        emptyView = findViewById(R.id.emptyView);
        // Stays hidden until the last card leaves; the task also receives this view.
        emptyView.setVisibility(View.GONE);
        previousEventsButton = findViewById(R.id.previous_events_btn);
        previousEventsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PreviousEventsActivity.class);
                startActivity(intent);
            }
        });
        // The adapter is attached only when the task delivers the list, which also becomes the
        // events field that removeFirstObjectInAdapter trims.
        new UpcomingEventsTask(activity, new ObjectCallback() {
            @Override
            public void onObjectReady(Object object) {
                events = (ArrayList<AddressBean>) object;
                setupSwipeAdapter(events);
            }
        }, emptyView).execute();
    }

    private void setupSwipeAdapter(ArrayList<AddressBean> events) {

        // rootView, found in onCreate before initViews runs, is passed on to the adapter.
        adapter = new SwipeFeedAdapter(activity, rootView, events);
        swipeView.setAdapter(adapter);
        swipeView.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
            @Override
            public void onRightCardExit(Object o) {
                currentEvent = (AddressBean) o;
                // Example: with "4,7" stored, a card whose getCity is 9 gives "4,7,9"; with
                // nothing stored it saves "9", so no leading comma appears.
                String ids = getStoredEventIds();
                if (ids.isEmpty())
                    UserPreferences.getInstance(activity).saveEventsIds("" + currentEvent.getCity());
                else
                    UserPreferences.getInstance(activity).saveEventsIds(ids + "," + currentEvent.getCity());
                // Both calendar permissions are needed; otherwise they are requested, and
                // onRequestPermissionsResult adds the event later using the currentEvent set
                // above.
                if ((ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED) &&
                        (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED)) {
                    setCurrentEvent(currentEvent);
                    addCalendarEvent();
                } else {
                    requestCalendarPermissions();
                }
            }

            @Override
            public void onLeftCardExit(Object o) {
                // A left swipe records the card the same way but adds no calendar entry.
                currentEvent = (AddressBean) o;
                String ids = getStoredEventIds();
                if (ids.isEmpty())
                    UserPreferences.getInstance(activity).saveEventsIds("" + currentEvent.getCity());
                else
                    UserPreferences.getInstance(activity).saveEventsIds(ids + "," + currentEvent.getCity());
            }

            @Override
            public void onAdapterAboutToEmpty(int i) {
                adapter.notifyDataSetChanged();
            }

            @Override
            public void removeFirstObjectInAdapter() {
                // Removing index 0 keeps the list in step with the card that has just left the top
                // of the stack.
                events.remove(0);
                if(events.size() == 0){
                    emptyView.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onScroll(float v) {
            }
        });

        adapter.notifyDataSetChanged();
    }

    private void requestCalendarPermissions() {
        String[] permissions = {Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR};
        ActivityCompat.requestPermissions(activity, permissions, CALENDAR_PERMISSION_REQUEST);
    }

    /**
     * Builds a plain-text template holding the user's name and phone from preferences, with blank
     * lines for the rest; the subject is the event's getPostalCode value.
     */
    public void sendEmailInvite() {
        String to = " info@bank.example";
        String msg = "Full Name:" + UserPreferences.getInstance(activity).getName() + "\n" +
                "Phone Number:" + UserPreferences.getInstance(activity).getStringValue(UserPreferences.phoneNumberKey) + "\n" +
                "Number of attendees:" + "\n" +
                "Event Preferred Date/Time:";
        String[] recipients = {to};
        AppUtils.sendEmail(activity, currentEvent.getPostalCode(), msg, recipients);
    }

    public void addCalendarEvent() {
        Calendar beginTime = Calendar.getInstance();
        // getFax is split on "/" as month, day and year; the month is reduced by one because
        // Calendar months count from 0, so a first part of 12 becomes 11. The time of day stays at
        // the current time.
        beginTime.set(Integer.parseInt(currentEvent.getFax().split("/")[2]),
                Integer.parseInt(currentEvent.getFax().split("/")[0]) - 1,
                Integer.parseInt(currentEvent.getFax().split("/")[1]));
        Intent intent = new Intent(Intent.ACTION_EDIT)
                .setType("vnd.android.cursor.item/event")
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime.getTimeInMillis())
                .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true);
        // When getState is non-blank it gives the end date in the same month/day/year form;
        // otherwise the event ends one hour (60 * 60 * 1000 ms) after the begin time.
        if (currentEvent.getState() != null)
            if (!currentEvent.getState().trim().isEmpty()) {
                Calendar endTime = Calendar.getInstance();
                endTime.set(Integer.parseInt(currentEvent.getState().split("/")[2]),
                        Integer.parseInt(currentEvent.getState().split("/")[0]) - 1,
                        Integer.parseInt(currentEvent.getState().split("/")[1]));
                intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTimeInMillis());
            } else
                intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, beginTime.getTimeInMillis() + 60 * 60 * 1000);
        else
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, beginTime.getTimeInMillis() + 60 * 60 * 1000);
        intent.putExtra(CalendarContract.Events.TITLE, currentEvent.getPostalCode());
        activity.startActivity(intent);
        // The email draft is started right after the calendar editor, using the same currentEvent.
        sendEmailInvite();

    }

    public void setCurrentEvent(AddressBean currentEvent) {
        this.currentEvent = currentEvent;

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events_layout);
        // The first child of the content frame is the root of the layout that setContentView
        // inflated.
        rootView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        rootView = (ViewGroup) rootView.getChildAt(0);
        initViews();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CALENDAR_PERMISSION_REQUEST) {
            // Adds the event only when both permissions are granted; otherwise an alert reports
            // the denial.
            if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED) && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                addCalendarEvent();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("Can't access calendar , permission denied");
                builder.setPositiveButton(android.R.string.ok, null);
                builder.show();
            }
        }
    }
/**
 * The comma-separated list that both fling handlers read before appending to it.
 */
public String getStoredEventIds(){

    return UserPreferences.getInstance(activity).getEventsIds();
}
}
