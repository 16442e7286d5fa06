/*
 * Lets the user pick a birth date, rejects dates later than the current moment, and turns the
 * accepted date into stored preferences that other screens read: the formatted birthdate, an age
 * in whole years, and four drawable resource ids that form a theme. The date dialog's listener
 * writes into the shared calendar, then updateBirthdayDisplay formats it, computes the age and
 * picks the theme either from a date-based occasion table or at random from the age group's
 * arrays. The submit button runs that processing once more and then opens one of two screens,
 * depending on whether a saved user name is empty.
 */
package com.quanelix.application;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.madx.updatechecker.lib.UpdateRunnable;
import com.quanelix.application.utils.ActivityHelper;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

import org.codechimp.apprater.AppRater;

public class BirthdayActivity extends GlobalActivity implements View.OnClickListener {

    ActivityHelper  ageHelper;
    /**
     * Kept as a field so anonymous listeners can pass this activity as a Context.
     */
    Activity        activity       = this;
    /**
     * Shared state: the dialog opens on its values, the date listener writes year, month and day
     * into it, and updateBirthdayDisplay reads it; its time of day stays as it was when setupViews
     * created it.
     */
    Calendar        calendar;
    DatePickerDialog.OnDateSetListener dateSetListener;
    /**
     * True only after the listener accepted a date that is not in the future; the submit button
     * refuses to continue while it is false.
     */
    boolean         dateSelected;
    TextView        dateText;
    TextView        nextButton;
    RelativeLayout  backgroundLayout;

    /**
     * Epoch milliseconds of the last processed birth date; 0 means updateBirthdayDisplay has not
     * run yet, which the submit path checks before opening MainActivity.
     */
    long            birthTimeMillis = 0;
    /**
     * Written by isSpecialOccasion as a side effect and read right after it returns true; it keeps
     * its last value when no occasion matches.
     */
    String          occasion        = "";
    String          datePicked;
    String          displayDate;
    /**
     * Four parallel six-entry tables, one position per occasion: 0 christmas, 1 mother, 2 father,
     * 3 valentine, 4 EarthDay, 5 TeachersDay. The same index is read from all four, and each value
     * is stored under its own preference key as a decimal string.
     */
    int[]           occasionBackgroundIds = {2131231007, 2131231577, 2131231144,
                                             2131231828, 2131231103, 2131231798};
    int[]           occasionTextIds        = {2131231008, 2131231578, 2131231145,
                                             2131231829, 2131231104, 2131231799};
    int[]           occasionIconIds        = {2131231009, 2131231579, 2131231146,
                                              2131231830, 2131231105, 2131231800};
    int[]           occasionAccentIds      = {2131231010, 2131231580, 2131231147,
                                              2131231831, 2131231106, 2131231801};

    //Child
    int[]           childIconIds              = {2131231181, 2131231186, 2131231187, 2131231188, 2131231189, 2131231190, 2131231191, 2131231192, 2131231193,
                                               2131231182, 2131231183, 2131231184, 2131231185};
    /**
     * The four child arrays are parallel with 13 ids each: one random index from 0 to 12 selects
     * an entry from every array, so all four must keep the same length and order.
     */
    int[]           childAccentIds            = {2131231653, 2131231658, 2131231659, 2131231660, 2131231661, 2131231662, 2131231663, 2131231664, 2131231665,
                                               2131231654, 2131231655, 2131231656, 2131231657};
    int[]           childBgIds                = {2131230862, 2131230867, 2131230868, 2131230869, 2131230870, 2131230871, 2131230872, 2131230873, 2131230874,
                                               2131230863, 2131230864, 2131230865, 2131230866};
    int[]           childTextIds              = {2131230912, 2131230917, 2131230918, 2131230919, 2131230920, 2131230921, 2131230922, 2131230923,
            2131230924, 2131230913, 2131230914, 2131230915, 2131230916};
    //Teen
    int[]           teenIconIds              = {2131231196, 2131231198, 2131231199, 2131231200, 2131231201, 2131231202, 2131231203, 2131231204, 2131231205, 2131231197};
    /**
     * Teen arrays, 10 parallel entries each; they also supply the theme for ages 18 to 24.
     */
    int[]           teenAccentIds            = {2131231668, 2131231670, 2131231671, 2131231672, 2131231673, 2131231674, 2131231675, 2131231676, 2131231677, 2131231669};
    int[]           teenBgIds                = {2131230877, 2131230879, 2131230880, 2131230881, 2131230882, 2131230883, 2131230884, 2131230885, 2131230886, 2131230878};
    int[]           teenTextIds              = {2131230927, 2131230929, 2131230930, 2131230931, 2131230932, 2131230933, 2131230934, 2131230935, 2131230936, 2131230928};
    //Adult
    int[]           adultBgIds                = {2131230875, 2131230887, 2131230888, 2131230889, 2131230890, 2131230891, 2131230892, 2131230893, 2131230894, 2131230876};
    /**
     * Adult arrays, 10 parallel entries each; the adult branch bounds its random index by
     * teenBgIds.length, which is also 10, so indices 0 to 9 fit all four.
     */
    int[]           adultTextIds              = {2131230925, 2131230937, 2131230938, 2131230939, 2131230940, 2131230941, 2131230942, 2131230943, 2131230944, 2131230926};
    int[]           adultIconIds              = {2131231194, 2131231206, 2131231207, 2131231208, 2131231209, 2131231210, 2131231211, 2131231212, 2131231213, 2131231195};
    int[]           adultAccentIds            = {2131231666, 2131231678, 2131231679, 2131231680, 2131231681, 2131231682, 2131231683, 2131231684, 2131231685, 2131231667};

    /**
     * Static entry point the date listener uses to rerun date processing on the given activity.
     */
    static void refreshBirthday(BirthdayActivity activity) {
        activity.updateBirthdayDisplay();
    }

    /**
     * Checks today's date from the device clock, not the picked birth date, against six fixed day
     * and month pairs and records the match in occasion. Calendar.MONTH is zero-based, hence the
     * +1: on 25 December MONTH is 11, month becomes 12 and occasion becomes christmas. Day 21
     * appears for both March and June, so the day and the month must both match.
     */
    private boolean isSpecialOccasion() {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;

        if(day == 25 && month == 12) {
            occasion = "christmas";
            return true;
        } else if(day == 21 && month == 6) {
            occasion = "father";
            return true;
        } else if(day == 21 && month == 3) {
            occasion = "mother";
            return true;
        } else if(day == 14 && month == 2) {
            occasion = "valentine";
            return true;
        } else if(day == 22 && month == 4) {
            occasion = "EarthDay";
            return true;
        } else if(day == 9 && month == 3) {
            occasion = "TeachersDay";
            return true;
        }

        return false;
    }

    private void setupViews() {
        backgroundLayout                = (RelativeLayout) findViewById(R.id.screen_background);
        // Needs a decimal resource id already stored under blurredBackgroundKey; Integer.parseInt
        // throws on null or non-numeric text, which would stop onCreate.
        backgroundLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.blurredBackgroundKey)));

        dateText	    = (TextView) findViewById(R.id.dateLabel);
        dateText.setOnClickListener(this);

        nextButton	    = (TextView) findViewById(R.id.submitButton);
        nextButton.setOnClickListener(this);

        ageHelper       = new ActivityHelper(activity);
        //Date picker
        calendar        = Calendar.getInstance();
        dateSelected    = false;
        // Writes the chosen year, month and day into the shared calendar, keeping its time of day,
        // then accepts the date only if it is not later than now. Picking today passes because the
        // stored time is the moment setupViews ran, which is earlier than the current time;
        // picking tomorrow shows a toast and clears dateSelected.
        dateSetListener = new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, monthOfYear);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                    if(calendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
                        AppUtils.showToast(activity, activity.getString(2131886333));
                        dateSelected    = false;
                        return;
                    }

                    // Processing runs before dateSelected is set, so the preferences and the label
                    // are already up to date when the flag turns true.
                    refreshBirthday(BirthdayActivity.this);
                    dateSelected    = true;
                }
        };

        //Trigger update if available
        (new UpdateRunnable(activity, new Handler())).force(true).start();

        //Trigger AppRater
        AppRater.app_launched(activity);
    }

    /**
     * Formats the calendar twice, computes an age in whole years, stores the birthdate, the age
     * and four theme ids, and then shows the long date in dateText. Any exception after formatting
     * is logged by the outer catch, and the label is still set because setText comes after the
     * try.
     */
    private void updateBirthdayDisplay() {
        // Locale.US fixes English day and month abbreviations regardless of device settings; for 5
        // March 1990 the two formats give 05/03/1990 and Mon 05 Mar 1990.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        SimpleDateFormat sdfFull = new SimpleDateFormat("EE dd MMM yyyy", Locale.US);
        datePicked  = sdf.format(calendar.getTime());
        displayDate = sdfFull.format(calendar.getTime());

        // Set before the try, so the submit path sees a non-zero value even if storing fails.
        birthTimeMillis = calendar.getTimeInMillis();

        try {
            long age;
            try {
                // Integer division drops the remainder and ignores leap days: 5,000 days gives 13
                // (child), 5,110 gives exactly 14 (teen), and 9,130 gives 25 (adult).
                age = HttpUtils.daysSince(birthTimeMillis)/365;
                //Store user age
                UserPreferences.getInstance(activity).saveString(UserPreferences.birthdayKey, age+"");
            } catch (Exception ex) {
                //Default to adult category if failure in age computation
                HttpUtils.logError(ex);
                // If daysSince or the age save throws, the age falls back to 25, which lands in
                // the adult branch below; no age string is stored by this call in that case.
                age = 25;
            }

            //Store user birthdate
            UserPreferences.getInstance(activity).saveString(UserPreferences.birthdateKey, datePicked);
            UserPreferences.getInstance(activity).saveString(UserPreferences.birthdateFullKey, displayDate);

            //Storing BG image
            if(isSpecialOccasion()) {
                if(occasion.equals("christmas")) {
                    UserPreferences.getInstance(activity).saveString(UserPreferences.backgroundImgKey, occasionBackgroundIds[0]+"");
                    UserPreferences.getInstance(activity).saveString(UserPreferences.blurredBackgroundKey, occasionTextIds[0]+"");
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerBackgroundKey, occasionIconIds[0]+"");
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerDashboardBackgroundKey, occasionAccentIds[0]+"");

                } else if(occasion.equals("mother")) {
                    UserPreferences.getInstance(activity).saveString(UserPreferences.backgroundImgKey, occasionBackgroundIds[1]+"");
                    UserPreferences.getInstance(activity).saveString(UserPreferences.blurredBackgroundKey, occasionTextIds[1]+"");
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerBackgroundKey, occasionIconIds[1]+"");
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerDashboardBackgroundKey, occasionAccentIds[1]+"");

                } else if(occasion.equals("father")) {
                    UserPreferences.getInstance(activity).saveString(UserPreferences.backgroundImgKey, occasionBackgroundIds[2]+"");
                    UserPreferences.getInstance(activity).saveString(UserPreferences.blurredBackgroundKey, occasionTextIds[2]+"");
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerBackgroundKey, occasionIconIds[2]+"");
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerDashboardBackgroundKey, occasionAccentIds[2]+"");

                } else if(occasion.equals("valentine")) {
                    UserPreferences.getInstance(activity).saveString(UserPreferences.backgroundImgKey, occasionBackgroundIds[3]+"");
                    UserPreferences.getInstance(activity).saveString(UserPreferences.blurredBackgroundKey, occasionTextIds[3]+"");
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerBackgroundKey, occasionIconIds[3]+"");
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerDashboardBackgroundKey, occasionAccentIds[3]+"");

                } else if(occasion.equals("EarthDay")) {
                    UserPreferences.getInstance(activity).saveString(UserPreferences.backgroundImgKey, occasionBackgroundIds[4]+"");
                    UserPreferences.getInstance(activity).saveString(UserPreferences.blurredBackgroundKey, occasionTextIds[4]+"");
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerBackgroundKey, occasionIconIds[4]+"");
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerDashboardBackgroundKey, occasionAccentIds[4]+"");

                } else if(occasion.equals("TeachersDay")) {
                    UserPreferences.getInstance(activity).saveString(UserPreferences.backgroundImgKey, occasionBackgroundIds[5]+"");
                    UserPreferences.getInstance(activity).saveString(UserPreferences.blurredBackgroundKey, occasionTextIds[5]+"");
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerBackgroundKey, occasionIconIds[5]+"");
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerDashboardBackgroundKey, occasionAccentIds[5]+"");

                }

                // Only the occasion branch repaints this screen's background right away, by
                // reading back the id just saved under blurredBackgroundKey; the age branches only
                // store their ids.
                backgroundLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.blurredBackgroundKey)));

            } else {
                //Child
                if (age <14) {
                    // A new Random picks the index, so each call, including the one the submit
                    // button makes, can choose a different theme than the previous call.
                    int idx = (new Random()).nextInt(childBgIds.length);

                    UserPreferences.getInstance(activity).saveString(UserPreferences.backgroundImgKey, childBgIds[idx]+"");
                    UserPreferences.getInstance(activity).saveString(UserPreferences.blurredBackgroundKey, childTextIds[idx]+"");
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerBackgroundKey, childIconIds[idx]+"");
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerDashboardBackgroundKey, childAccentIds[idx]+"");

                    //Teen
                } else if (age >= 14 && age < 18) {
                    int idx = (new Random()).nextInt(teenBgIds.length);

                    UserPreferences.getInstance(activity).saveString(UserPreferences.backgroundImgKey, teenBgIds[idx]+"");
                    UserPreferences.getInstance(activity).saveString(UserPreferences.blurredBackgroundKey, teenTextIds[idx]+"");
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerBackgroundKey, teenIconIds[idx]+"");
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerDashboardBackgroundKey, teenAccentIds[idx]+"");

                    //Student and Adult
                } else if (age >= 18 && age < 25) {
                    // Ages 18 to 24 reuse the teen arrays with the same random bound of 10.
                    int idx = (new Random()).nextInt(teenBgIds.length);

                    UserPreferences.getInstance(activity).saveString(UserPreferences.backgroundImgKey, teenBgIds[idx]+"");
                    UserPreferences.getInstance(activity).saveString(UserPreferences.blurredBackgroundKey, teenTextIds[idx]+"");
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerBackgroundKey, teenIconIds[idx]+"");
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerDashboardBackgroundKey, teenAccentIds[idx]+"");

                } else if (age >= 25) {
                    // Also reached with the fallback age of 25 when the age computation fails.
                    int idx = (new Random()).nextInt(teenBgIds.length);

                    UserPreferences.getInstance(activity).saveString(UserPreferences.backgroundImgKey, adultBgIds[idx]+"");
                    UserPreferences.getInstance(activity).saveString(UserPreferences.blurredBackgroundKey, adultTextIds[idx]+"");
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerBackgroundKey, adultIconIds[idx]+"");
                    UserPreferences.getInstance(activity).saveString(UserPreferences.headerDashboardBackgroundKey, adultAccentIds[idx]+"");
                }
            }
        } catch (Exception ex) {
            // Logs failures from the preference writes or the occasion lookup without stopping the
            // method, so the label below is still updated.
            HttpUtils.logError(ex);
        }
        dateText.setText(displayDate);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.dateLabel:
                // The dialog opens on the calendar's current values, so after a first pick it
                // reopens on that date rather than on today.
                DatePickerDialog dlg = new DatePickerDialog(activity, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dlg.show();

                break;

            case R.id.submitButton:
                // Continuing needs a date accepted by the listener; otherwise the same toast as
                // for a missing date is shown.
                if(dateSelected) {

                    // A saved name that is non-empty after trimming sends the user to MenuPage; an
                    // empty one sends them to MainActivity with the birth date as extras.
                    if(!UserPreferences.getInstance(activity).getName().trim().isEmpty()) {
                        // Reprocesses the date before leaving, so the preferences reflect the
                        // final choice; this also draws a new random theme index.
                        updateBirthdayDisplay();
                        UserPreferences.getInstance(activity).saveFlag(UserPreferences.firstTimeAfterUpdateKey, true);

                        Intent intent = new Intent(activity, MenuPage.class);
                        startActivity(intent);

                    } else {
                        // birthTimeMillis is set only by updateBirthdayDisplay, so 0 here means no
                        // date has been processed yet.
                        if(birthTimeMillis == 0){
                            AppUtils.showToast(activity, getString(2131886367));
                        } else {
                            updateBirthdayDisplay();
                            UserPreferences.getInstance(activity).saveFlag(UserPreferences.firstTimeAfterUpdateKey, true);

                            Intent intent = new Intent(activity, MainActivity.class);
                            // Passes both the dd/MM/yyyy string and the birth time in epoch
                            // milliseconds as extras.
                            intent.putExtra("datePickedForCall", datePicked);
                            intent.putExtra("timeForAgeCateg", birthTimeMillis);
                            startActivity(intent);
                        }
                    }

                } else {
                    AppUtils.showToast(activity, getString(2131886367));
                }

                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before setupViews, whose findViewById calls would otherwise
        // return null.
        setContentView(2131492961);
        setupViews();
    }
}
