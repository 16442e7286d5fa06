/*
 * Loads upcoming events into a stack of swipeable cards and reacts to each swipe. initViews starts
 * UpcomingEventsTask, and its callback hands the list to setupSwipeCards. The fling listener adds
 * the getCity value of every swiped card to a comma-separated preference string. A right swipe
 * also opens a calendar insert screen and then an email compose flow through addEventToCalendar
 * and sendEmail, but only once both calendar permissions are held. selectedEvent links the swipe,
 * the permission result and those two methods, so it must be set before either of them runs.
 */
package com.quanelix.application.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.lorentzos.flingswipe.SwipeFlingAdapterView;
import com.quanelix.application.MenuPage;
import com.quanelix.application.PreviousEventsActivity;
import com.quanelix.application.R;
import com.quanelix.application.adapters.SwipeFeedAdapter;
import com.quanelix.application.asyncs.UpcomingEventsTask;
import com.quanelix.application.beans.AddressBean;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ObjectCallback;
import com.quanelix.application.utils.UserPreferences;

import java.util.ArrayList;
import java.util.Calendar;

public class EventCalendarFragment extends Fragment{

    /**
     * onRequestPermissionsResult matches this code to find the calendar request.
     */
    private static final int PERMISSION_REQUEST_CALENDAR = 123;
    View rootView;
    Activity activity;
    ArrayList<AddressBean> events;
    SwipeFeedAdapter adapter;
    TextView previousEventsButton;
    AddressBean selectedEvent;
    SwipeFlingAdapterView swipeView;
    LinearLayout emptyView;
    /**
     * getInstance replaces this static on every call, so it always points to the most recently
     * created fragment.
     */
    static EventCalendarFragment instance;

    public static EventCalendarFragment getInstance(){
        instance = new EventCalendarFragment();
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_event_calendar, container, false);
        initViews();
        return rootView;
    }

    private void initViews(){
        activity = getActivity();
        swipeView = rootView.findViewById(R.id.swipeView);
        emptyView = rootView.findViewById(R.id.emptyView);
        // emptyView starts hidden. It is also passed to UpcomingEventsTask, and
        // removeFirstObjectInAdapter shows it when the last card leaves. The header background on
        // the next line parses a preference string as an integer resource id, so a non-numeric
        // value throws NumberFormatException.
        emptyView.setVisibility(View.GONE);
        ((MenuPage) getActivity()).headerLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.blurredBackgroundKey)));

        previousEventsButton = rootView.findViewById(R.id.previousEventsButton);
        previousEventsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PreviousEventsActivity.class);
                startActivity(intent);
            }
        });
        // The callback casts its result to ArrayList<AddressBean> without a check. It keeps the
        // list in events, which removeFirstObjectInAdapter later shrinks.
        new UpcomingEventsTask(activity, new ObjectCallback() {
            @Override
            public void onObjectReady(Object object) {
                events = (ArrayList<AddressBean>) object;
                setupSwipeCards(events);
            }
        }, emptyView).execute();
    }

    private void setupSwipeCards(ArrayList<AddressBean> cards) {
        adapter = new SwipeFeedAdapter(activity, rootView, cards);
        swipeView.setAdapter(adapter);
        swipeView.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
            @Override
            public void onScroll(float progress) {
            }

            @Override
            public void onRightCardExit(Object o) {
                selectedEvent = (AddressBean) o;
                // Ids are appended, never replaced. If "4" is saved and the swiped card's getCity
                // is 7, the value becomes "4,7"; if nothing is saved yet, it becomes just "7",
                // with no leading comma.
                String previousIds = getSavedEventIds();
                if(previousIds.isEmpty()){
                    UserPreferences.getInstance(activity).saveEventsIds(selectedEvent.getCity() + "");
                } else
                    UserPreferences.getInstance(activity).saveEventsIds(previousIds + "," + selectedEvent.getCity()); // remember the swiped event

                // The calendar opens straight away only if both WRITE_CALENDAR and READ_CALENDAR
                // are granted. Otherwise the permissions are requested, and addEventToCalendar
                // waits for onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
                    addEventToCalendar();
                } else {
                    requestCalendarPermissions();
                }
            }

            @Override
            public void onAdapterAboutToEmpty(int i) {
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onLeftCardExit(Object o) {

                // A left swipe records the id the same way, but adds nothing to the calendar and
                // asks for no permissions.
                selectedEvent = (AddressBean) o;
                String previousIds = getSavedEventIds();
                if(previousIds.isEmpty()){
                    UserPreferences.getInstance(activity).saveEventsIds(selectedEvent.getCity() + "");
                } else
                    UserPreferences.getInstance(activity).saveEventsIds(previousIds + "," + selectedEvent.getCity());
            }

            @Override
            public void removeFirstObjectInAdapter() {
                try {
                    // Removes the card at index 0, the one the fling view has just dismissed. When
                    // the count reaches zero, emptyView is revealed; any exception is logged
                    // rather than thrown.
                    events.remove(0);
                    if (events.size()==0) emptyView.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    HttpUtils.logError(e);
                }
            }
        });
        adapter.notifyDataSetChanged();
    }

    private void requestCalendarPermissions(){
        String[] permissions = {Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR};
        // The request is made on whatever MenuPage reports as its current fragment, cast to this
        // class, so the result arrives at that instance's onRequestPermissionsResult. If the
        // current fragment is of another type, the cast throws ClassCastException.
        EventCalendarFragment fragment = (EventCalendarFragment)(((MenuPage) activity).currentFragment());
        fragment.requestPermissions(permissions, PERMISSION_REQUEST_CALENDAR);
    }


    public String getSavedEventIds(){
        return UserPreferences.getInstance(activity).getEventsIds();
    }

    public void sendEmail(){
        String emailAddress = " retail@bank.example";
        String[] to = {emailAddress};
        String body = "";
        // The body is a template: name and phone are filled in from UserPreferences, while the
        // attendee count and the date are left blank for the user. AppUtils.sendEmail receives the
        // event's getPostalCode value, which is also the calendar title, along with the body and
        // the recipient array.
        String bodyTemplate = "Full Name:" + UserPreferences.getInstance(activity).getName() +"\n";
        bodyTemplate +="Phone Number:" + UserPreferences.getInstance(activity).getStringValue(UserPreferences.phoneNumberKey) +"\n";
        bodyTemplate +="Number of attendees:" +"\n";
        bodyTemplate +="Event Preferred Date/Time:" ;

        body = bodyTemplate;
        AppUtils.sendEmail(activity, selectedEvent.getPostalCode(), body, to);
    }

    public void addEventToCalendar(){

        // dates come as month/day/year
        Calendar dateStart = Calendar.getInstance();
        // Each part is taken by splitting on "/" and indexing [2] for the year, [0] for the month
        // and [1] for the day. The month has 1 subtracted because Calendar months count from zero,
        // so a first part of 1 becomes 0. set(year, month, day) leaves the current time-of-day
        // fields unchanged.
        dateStart.set(Integer.parseInt(selectedEvent.getFax().split("/")[2]
        ), Integer.parseInt(selectedEvent.getFax().split("/")[0])-1, Integer.parseInt(selectedEvent.getFax().split("/")[1]));
        Intent calIntent = new Intent(Intent.ACTION_EDIT);
        calIntent.setType("vnd.android.cursor.item/event");
        calIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME,
                dateStart.getTimeInMillis());
        calIntent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true);

        // The end time comes from getState, in the same format, when that value is non-null and
        // non-blank. Otherwise the event ends one hour after the start, which is 60*60*1000 =
        // 3,600,000 ms.
        if(selectedEvent.getState() != null) {
            if (!selectedEvent.getState().trim().isEmpty()) {
                Calendar dateEnd = Calendar.getInstance();
                dateEnd.set(Integer.parseInt(selectedEvent.getState().split("/")[2]), Integer.parseInt(selectedEvent.getState().split("/")[0]) - 1, Integer.parseInt(selectedEvent.getState().split("/")[1]));
                calIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, dateEnd.getTimeInMillis());
            } else {
                calIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, dateStart.getTimeInMillis() + 60 * 60 * 1000);
            }
        } else {
            calIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, dateStart.getTimeInMillis() + 60 * 60 * 1000);
        }
        calIntent.putExtra(CalendarContract.Events.TITLE, selectedEvent.getPostalCode());

        // sendEmail runs right after the calendar screen is started, without waiting for that
        // screen to return.
        activity.startActivity(calIntent);
        sendEmail();
    }


    /**
     * Lets a caller supply the event that addEventToCalendar and sendEmail will then use.
     */
    public void setSelectedEvent(AddressBean eventBean){
        selectedEvent = eventBean;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case PERMISSION_REQUEST_CALENDAR: {
                // Both entries must be granted. Index 0 is WRITE_CALENDAR and index 1 is
                // READ_CALENDAR, in the same order as the array in requestCalendarPermissions. Any
                // denial shows an alert, and nothing is added to the calendar.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    addEventToCalendar();

                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage("Can't access calendar , permission denied");
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.show();
                }
                break;
            }
        }
    }

}
