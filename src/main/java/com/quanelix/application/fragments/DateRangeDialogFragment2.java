/*
 * Lets the user pick a from date and a to date, rejects any date that is not before the current
 * moment, and hands the pair to a listener. Tapping either date text records in selectingFrom and
 * selectingTo which end is being edited, then opens a DatePickerDialog on the shared calendar. The
 * picker's callback writes the chosen day into that calendar. If the day is accepted, updateDates
 * stores it both as a dd-MM-yyyy display string and as a raw string produced by
 * AppUtils.reformatDateYmd. Confirming checks that both ends are set and in order, then calls
 * onDatesPicked and dismisses.
 */
package com.quanelix.application.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateRangeDialogFragment2 extends DialogFragment implements View.OnClickListener {
    View view;
    Activity activity;
    boolean rangeFlag;
    RelativeLayout confirmLayout;
    TextView closeButton, fromDateText, toDateText;
    DatePickerDialog.OnDateSetListener dateSetListener;
    Calendar calendar;
    String fromDate,toDate,fromDateRaw,toDateRaw;
    /**
     * onClick sets exactly one of these flags to true before showing the picker, and onDateSet and
     * updateDates read them to decide which end to update.
     */
    boolean selectingFrom, selectingTo;
    /**
     * These prefill values use the yyyyMMdd form that formatDate expects. Both must be non-empty
     * for initViews to apply them.
     */
    String initialFromDate = "",initialToDate = "";
    DatesPickedListener listener;
    public interface DatesPickedListener {
        void onDatesPicked(String dateOne, String dateTwo);
    }
    public static DateRangeDialogFragment2 newInstance() {
        return new DateRangeDialogFragment2();
    }

    private void initViews(){
        closeButton = view.findViewById(R.id.close_button);
        closeButton.setOnClickListener(this);
        fromDateText = view.findViewById(R.id.from_date_text);
        fromDateText.setOnClickListener(this);
        toDateText = view.findViewById(R.id.to_date_text);
        toDateText.setOnClickListener(this);
        confirmLayout = view.findViewById(R.id.confirm_layout);
        confirmLayout.setOnClickListener(this);

        confirmLayout.setBackground(AgeThemeResources.getChevronDrawable(activity));

        // One calendar serves both ends. Each picker opens on whatever date was last set, and
        // onDateSet overwrites the day fields even when it rejects the date, so the next picker
        // opens on the rejected day.
        calendar = Calendar.getInstance();

        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {

                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // The calendar keeps the time of day from when it was created. For example, if the
                // dialog opened at 10:00, picking today gives 10:00 today, which is before the
                // callback's current moment and is accepted. Picking tomorrow gives 10:00
                // tomorrow, which is rejected with a toast.
                Calendar minCalendar = Calendar.getInstance();
                long minLimit = minCalendar.getTimeInMillis();
                long time = calendar.getTimeInMillis();
                // Only dates before the current moment are accepted
                if (selectingFrom && !selectingTo) {
                    if (time < minLimit) {
                        updateDates();
                    } else {
                        AppUtils.showToast(activity, getString(R.string.from_date_cant_be_future));
                    }
                } else {
                    if (time < minLimit) {
                        updateDates();
                    } else {
                        AppUtils.showToast(activity, getString(R.string.to_date_cant_be_future));
                    }
                }
            }
        };
        // With a prefill, both the display fields and the raw fields are set, and the raw values
        // are the given strings unchanged. Otherwise only the to end is filled with today, and
        // fromDate stays null until the user picks one, so confirming first asks the user to
        // choose a period.
        if (!initialFromDate.equals("") && !initialToDate.equals("")){
            fromDateText.setText(formatDate(initialFromDate));
            toDateText.setText(formatDate(initialToDate));
            fromDate = formatDate(initialFromDate);
            toDate = formatDate(initialToDate);
            fromDateRaw = initialFromDate;
            toDateRaw = initialToDate;
        }else {
            // Locale.US keeps the digits ASCII whatever the device locale is. Spaces are stripped
            // from the reformatDateYmd result to produce the raw value.
            toDate = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(calendar.getTime());
            toDateText.setText(toDate);
            toDateRaw = AppUtils.reformatDateYmd(toDate).replace(" ", "");
        }
    }

    /**
     * Copies the calendar's date into whichever end is being edited. If neither flag pattern
     * matches, nothing changes.
     */
    private void updateDates() {
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        if ( selectingFrom && !selectingTo) {
            fromDate = dateFormat.format(calendar.getTime());
            fromDateText.setText(fromDate);
            fromDateRaw = AppUtils.reformatDateYmd(fromDate).replace(" ","");
        } else {
            if (!selectingFrom && selectingTo) {
                toDate = dateFormat.format(calendar.getTime());
                toDateText.setText(toDate);
                toDateRaw = AppUtils.reformatDateYmd(toDate).replace(" ","");
            }
        }
    }

    /**
     * Converts a yyyyMMdd string to dd-MM-yyyy. Input that fails to parse is logged and yields an
     * empty string, which the confirm check treats as not yet chosen.
     */
    public String formatDate(String date){
        String formattedDate = "";
        try {
            Calendar from = Calendar.getInstance();
            SimpleDateFormat fromFormat = new SimpleDateFormat("yyyyMMdd");
            from.setTime(fromFormat.parse(date));
            SimpleDateFormat transactionFormat = new SimpleDateFormat("dd-MM-yyyy");
            formattedDate = transactionFormat.format(from.getTime());
        }catch (Exception e) {
            HttpUtils.logError(e);
        }
        return formattedDate;
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        // The host becomes the listener only if it implements DatesPickedListener. Otherwise
        // listener stays null and onClick falls back to casting the activity.
        if (context instanceof DatesPickedListener){
            listener = (DatesPickedListener) context;
        }
    }
    @Override
    public void onClick(View view){
        switch (view.getId()){
            case R.id.confirm_layout:
                if (listener != null){
                    // Both ends must be non-null and non-empty, and from must not be later than to
                    // as measured by parseDateToMillis. Equal dates pass. This branch passes the
                    // displayed dd-MM-yyyy texts.
                    if (fromDate != null && toDate != null && !fromDate.equals("") && !toDate.equals("")) {
                        if (AppUtils.parseDateToMillis(fromDate) > AppUtils.parseDateToMillis(toDate)){
                            AppUtils.showToast(activity, getString(R.string.end_date_before_from_date));
                        }else{
                            listener.onDatesPicked(fromDateText.getText().toString(), toDateText.getText().toString());
                            dismiss();
                        }
                    } else {
                        AppUtils.showToast(activity, getString(R.string.choose_period));
                    }
                }else{
                    // Without an attached listener the hosting activity receives the raw dates
                    listener = (DatesPickedListener) activity;
                    if (fromDate != null && toDate != null && !fromDate.equals("") && !toDate.equals("")) {
                        if (AppUtils.parseDateToMillis(fromDate) > AppUtils.parseDateToMillis(toDate)) {
                            AppUtils.showToast(activity, getString(R.string.end_date_before_from_date));
                        }else{
                            // The raw strings are passed in the order to, then from.
                            listener.onDatesPicked(toDateRaw, fromDateRaw);
                            dismiss();
                        }
                    } else {
                        AppUtils.showToast(activity, getString(R.string.choose_period));
                    }
                }
                break;
            case R.id.close_button:
                dismiss();
                break;
            // Each date text sets exactly one flag, then opens the picker at the shared calendar's
            // current date.
            case R.id.from_date_text:
                selectingFrom = true;
                selectingTo = false;
                new DatePickerDialog(activity, dateSetListener, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.to_date_text:
                selectingFrom = false;
                selectingTo = true;
                new DatePickerDialog(activity, dateSetListener, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_date_range_picker2, container, false);
        // activity must be set before initViews runs, because initViews uses it for the confirm
        // background and the toasts.
        activity= getActivity();
        initViews();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().requestWindowFeature(STYLE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setStyle(DialogFragment.STYLE_NO_FRAME,
                android.R.style.Theme);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.AnimationTheme;
    }
}
