/*
 * Shows a dialog with a month wheel and a year wheel limited to a configured range, and reports
 * the chosen pair through a DatePickerDialog listener. The caller sets the bounds and the listener
 * before showing it; onCreateDialog builds the wheels from those bounds. Two change listeners push
 * the month back inside the range whenever a bounding year is selected. The bounds are static, so
 * every instance shares them and the last setter call wins. show commits with state loss allowed,
 * so it works even after the host has saved its state.
 */
package com.quanelix.application.utils;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.quanelix.application.R;

import java.util.ArrayList;
import java.util.Calendar;

public class MonthYearPickerDialog extends DialogFragment {

	 /**
	  * These fields track the wheels between change events; the OK button reads the wheels
	  * themselves, not these fields.
	  */
	 int selectedYear = 0;
    int selectedMonth = 0;

    private DatePickerDialog.OnDateSetListener dateSetListener;

    /**
     * Month bounds are 0-based, as in Calendar. Being static, they outlive the dialog and apply to
     * the next instance too.
     */
    private static int minYear;
    private static int minMonth;
    private static int maxYear;
    private static int maxMonth;

    /**
     * When set, the month wheel starts one month before the current month.
     */
    public boolean monthOffsetEnabled = false;

    public void setDateSetListener (DatePickerDialog.OnDateSetListener newDateSetListener) {
        this.dateSetListener = newDateSetListener;
    }

    /**
     * Takes a 0-based month as in Calendar, so 0 is "Jan". Any value outside 0 to 11 gives an
     * empty string.
     */
    public static String getMonthName(int month) {
        String name = "";
        switch (month) {
            case 0:
                name = "Jan";
                break;
            case 1:
                name = "Feb";
                break;
            case 2:
                name = "Mar";
                break;
            case 3:
                name = "Apr";
                break;
            case 4:
                name = "May";
                break;
            case 5:
                name = "Jun";
                break;
            case 6:
                name = "Jul";
                break;
            case 7:
                name = "Aug";
                break;
            case 8:
                name = "Sep";
                break;
            case 9:
                name = "Oct";
                break;
            case 10:
                name = "Nov";
                break;
            case 11:
                name = "Dec";
                break;
        }
        return name;
    }

    /**
     * Both ends are included, so (2, 4) gives Mar, Apr, May; a min greater than max gives an empty
     * array.
     */
    public String[] getMonthNames(int min, int max) {
        ArrayList<String> result = new ArrayList<String>();

        for(int i = min; i <= max; i++) {
            String monthName = getMonthName(i);
            result.add(monthName);
        }

        String[] strings = new String[result.size()];
        for (int i = 0; i < result.size(); i++) {
            strings[i] = result.get(i);
        }

        return strings;
    }

    public void setSelectedMonth(int newSelectedMonth) {
        this.selectedMonth = newSelectedMonth;
    }

    public void setMinYear (int newMinYear) {
        minYear = newMinYear;
    }

    public void setMinMonth (int newMinMonth) {
        minMonth = newMinMonth;
    }

    public void setMaxYear(int newMaxYear) {
        maxYear = newMaxYear;
    }

    public void setMaxMonth(int newMaxMonth) {
        maxMonth = newMaxMonth;
    }

    public static int getMinYear() {
        return minYear;
    }

    public static int getMinMonth() {
        return minMonth;
    }

    public static int getMaxYear() {
        return maxYear;
    }

    public static int getMaxMonth() {
        return maxMonth;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        final Calendar bgCalendar = Calendar.getInstance();

        // inflate and set the layout for the dialog
        // pass null as the view root
        final View dialogView = inflater.inflate(R.layout.dialog_date_picker, null);
        final NumberPicker monthPicker = (NumberPicker) dialogView.findViewById(R.id.picker_month);
        final NumberPicker yearPicker = (NumberPicker) dialogView.findViewById(R.id.picker_year);

        // When the range lies within one year, only minMonth to maxMonth are offered; otherwise
        // all twelve months are.
        if((minYear == maxYear)) {
            // set up proper bounds
            monthPicker.setDisplayedValues(null);
            monthPicker.setMinValue(minMonth);
            monthPicker.setMaxValue(maxMonth);
            if (monthOffsetEnabled) {
                monthPicker.setValue(bgCalendar.get(Calendar.MONTH)-1);
            } else {
                monthPicker.setValue(bgCalendar.get(Calendar.MONTH));
            }
            // NumberPicker shows displayedValues[value - minValue], so the names line up with the
            // wheel values. With a range of 3 to 5, value 4 shows the second name, "May".
            String[] newMonthNames = getMonthNames(minMonth, maxMonth);
            monthPicker.setDisplayedValues(newMonthNames);
        } else {
            monthPicker.setDisplayedValues(null);
            monthPicker.setMinValue(0);
            monthPicker.setMaxValue(11);
            if (monthOffsetEnabled) {
                monthPicker.setValue(bgCalendar.get(Calendar.MONTH)-1);
            } else {
                monthPicker.setValue(bgCalendar.get(Calendar.MONTH));
            }
            String[] newMonthNames = getMonthNames(0, 11);
            monthPicker.setDisplayedValues(newMonthNames);
        }

        // The year wheel starts at the current year, within the minYear to maxYear range set just
        // below.
        final int year = bgCalendar.get(Calendar.YEAR);
        final int month = bgCalendar.get(Calendar.MONTH);

        yearPicker.setMinValue(minYear);
        yearPicker.setMaxValue(maxYear);
        yearPicker.setValue(year);
        selectedYear = year;
        selectedMonth = month;

        yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {
                selectedYear = newValue;

                // Example with bounds 2022-03 to 2024-10: moving the year to 2022 while January
                // (0) is tracked sets the month wheel to March (2).
                if (newValue == getMinYear()) {
                    if (selectedMonth < getMinMonth()) {
                        monthPicker.setValue(getMinMonth());
                    }
                }
                if (selectedYear == getMaxYear()) {
                    if (selectedMonth > getMaxMonth()) {
                        monthPicker.setValue(getMaxMonth());
                    }
                }
            }
        });

        monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {
                int userSelectedMonth = newValue;
                selectedMonth = newValue;

                // The month listener clamps the same way and also stores the clamped month in
                // selectedMonth.
                if (selectedYear == getMinYear()) {
                    if (userSelectedMonth < getMinMonth()) {
                        monthPicker.setValue(getMinMonth());
                        selectedMonth = getMinMonth();
                    }
                }
                if (selectedYear == getMaxYear()) {
                    if (userSelectedMonth > getMaxMonth()) {
                        monthPicker.setValue(getMaxMonth());
                        selectedMonth = getMaxMonth();
                    }
                }
            }
        });

        // Turning off wrapping stops the wheels from jumping from the last value back to the
        // first, such as from Dec to Jan.
        monthPicker.setWrapSelectorWheel(false);
        yearPicker.setWrapSelectorWheel(false);

        // Pass null as the parent view because its going in the dialog layout
        builder.setView(dialogView)
                // Add action buttons
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // send back selected fields
                        dateSetListener.onDateSet(null, yearPicker.getValue(), monthPicker.getValue(),0);
                    }
                })
                .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        MonthYearPickerDialog.this.getDialog().cancel();
                    }
                });
        return builder.create();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // An IllegalStateException from the transaction is logged rather than thrown, so the
        // dialog simply does not appear.
        try {
            FragmentTransaction trx = manager.beginTransaction();
            trx.add(this, tag);
            trx.commitAllowingStateLoss();
        }catch (IllegalStateException e) {
                HttpUtils.logError(e);
        }
    }
}
