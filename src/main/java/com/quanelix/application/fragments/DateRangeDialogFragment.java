/*
 * Lets the user pick a from date and a to date in a dialog and hands the range back to a
 * DateRangeListener as raw strings. onCreate reads the account type and an optional earliest date,
 * and onCreateView inflates the layout and calls initViews. initViews fills the fields from the
 * range stored for that type or, failing that, sets the to date to today. Tapping a date field
 * sets which of two flags is active and opens a DatePickerDialog bound to the shared calendar;
 * onDateSet then writes the result into the matching display and raw strings. The search button
 * checks that both dates are set and in order before calling the listener and closing.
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
import android.view.Window;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateRangeDialogFragment extends DialogFragment implements View.OnClickListener {

    TextView closeButton, fromDateView, toDateView;
    RelativeLayout confirmButton;
    View rootView;
    /**
     * Display values in dd-MM-yyyy, used by the search click for the presence and order checks.
     */
    String fromDateText, toDateText;
    /**
     * Values handed to the listener: stored dates as read from preferences, or picked dates passed
     * through AppUtils.reformatDateYmd with spaces stripped.
     */
    String fromDateRaw, toDateRaw;
    Activity activity;

    /**
     * fromPickerActive and toPickerActive record which field opened the picker; onClick sets
     * exactly one of them to true, and onDateSet and updatePickedDate read them to decide what to
     * check and update.
     */
    boolean isPosSwift, isInitialized, fromPickerActive, toPickerActive;
    String cardType = "";
    String accountMaxBackDate = "";


    /**
     * Shared by both pickers: each picker opens at its current value and onDateSet overwrites it,
     * so the next picker starts at the last picked day.
     */
    Calendar calendar;
    DatePickerDialog.OnDateSetListener dateSetListener;

    String storedFromDate = "", storedToDate = "";
    DateRangeListener dateRangeListener;
    /**
     * Earliest pickable day, parsed in onCreate with a zero-based month; all three stay 0 when no
     * earliest date is given or parsing fails.
     */
    int minYear = 0, minMonth = 0, minDay = 0;

    public interface DateRangeListener {
        /**
         * The to date comes first, matching the call made by the search click.
         */
        void onDateRangeSelected(String toDate, String fromDate);
    }

    /**
     * These keys must match the ones read in onCreate, including isPOS_SWIFT.
     */
    public static DateRangeDialogFragment newInstance(boolean isPosSwift,String cardType,String accountMaxBackDate) {
        DateRangeDialogFragment fragment = new DateRangeDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("isPOS_SWIFT", isPosSwift);
        args.putString("cardType", cardType);
        args.putString("accountMaxBackDate", accountMaxBackDate);
        fragment.setArguments(args);
        return fragment;
    }


    private void initViews() {
        closeButton = rootView.findViewById(R.id.dialog_x);
        closeButton.setOnClickListener(this);
        fromDateView = rootView.findViewById(R.id.date_from_text);
        fromDateView.setOnClickListener(this);
        toDateView = rootView.findViewById(R.id.date_to_text);
        toDateView.setOnClickListener(this);
        confirmButton = rootView.findViewById(R.id.btnSearch);
        confirmButton.setOnClickListener(this);
        confirmButton.setBackground(AgeThemeResources.getDrawableWithFallback(activity));
        calendar = Calendar.getInstance();

        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // The calendar moves to the picked day before the check, so even a rejected from
                // date becomes the starting day of the next picker.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, day);

                long currentDateTimeInMillis = Calendar.getInstance().getTimeInMillis();
                long pickedDateTimeInMillis = calendar.getTimeInMillis();

                // The from date must lie before the current time
                if (fromPickerActive && !toPickerActive) {
                    if (pickedDateTimeInMillis < currentDateTimeInMillis) {
                        updatePickedDate();
                    } else {
                        // The to date gets no check here; when an earliest date exists, its picker
                        // is capped at the current time instead.
                        AppUtils.showToast(activity, getString(R.string.max_date_today_error));
                    }
                } else {
                    updatePickedDate();
                }
            }

        };

        // Each known account type reads its own saved from/to pair; an unmatched type leaves both
        // stored values empty and falls to the default branch below.
        if (cardType.equals("Current Accounts Summary")) {
            storedFromDate = UserPreferences.getInstance(activity).getStringValue(UserPreferences.currentAccFromKey);
            storedToDate = UserPreferences.getInstance(activity).getStringValue(UserPreferences.currentAccToKey);
        } else if (cardType.equals("Credit Card Accounts Summary")) {
            storedFromDate = UserPreferences.getInstance(activity).getStringValue(UserPreferences.creditCardAccFromKey);
            storedToDate = UserPreferences.getInstance(activity).getStringValue(UserPreferences.creditCardAccToKey);
        } else if (cardType.equals("Loan Accounts Summary")) {
            storedFromDate = UserPreferences.getInstance(activity).getStringValue(UserPreferences.loanAccFromKey);
            storedToDate = UserPreferences.getInstance(activity).getStringValue(UserPreferences.loanAccToKey);
        } else if (cardType.equals("TDA")) {
            storedFromDate = UserPreferences.getInstance(activity).getStringValue(UserPreferences.tdaAccFromKey);
            storedToDate = UserPreferences.getInstance(activity).getStringValue(UserPreferences.tdaAccToKey);
        } else if (cardType.equals("POS")) {
            storedFromDate = UserPreferences.getInstance(activity).getStringValue(UserPreferences.posAccFromKey);
            storedToDate = UserPreferences.getInstance(activity).getStringValue(UserPreferences.posAccToKey);
        } else if (cardType.equals("SWIFT")) {
            storedFromDate = UserPreferences.getInstance(activity).getStringValue(UserPreferences.swiftAccFromKey);
            storedToDate = UserPreferences.getInstance(activity).getStringValue(UserPreferences.swiftAccToKey);
        }

        // acc_stat reuses the current-account keys.
        if(cardType.equals("acc_stat")){
            storedFromDate = UserPreferences.getInstance(activity).getStringValue(UserPreferences.currentAccFromKey);
            storedToDate = UserPreferences.getInstance(activity).getStringValue(UserPreferences.currentAccToKey);
        }

        if(cardType.equals("cardStatement")){
            storedFromDate = UserPreferences.getInstance(activity).getStringValue(UserPreferences.keyCardStatementAccToKey);
            storedToDate = UserPreferences.getInstance(activity).getStringValue(UserPreferences.keyCardStatementAccFromKey);
        }


        // A range is restored only when both halves are present. Otherwise the from date stays
        // null, so search shows the range error until the user picks one.
        if (!storedFromDate.equals("") && !storedToDate.equals("")) {
            fromDateView.setText(formatDate(storedFromDate));
            toDateView.setText(formatDate(storedToDate));
            fromDateText = formatDate(storedFromDate);
            toDateText = formatDate(storedToDate);
            fromDateRaw = storedFromDate;
            toDateRaw = storedToDate;

        } else {
            DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            // The default to date is today, formatted dd-MM-yyyy and converted to the raw form the
            // same way a picked date is.
            toDateText = dateFormat.format(calendar.getTime());
            toDateView.setText(toDateText);

            toDateRaw = AppUtils.reformatDateYmd(toDateText).replace(" ", "");
        }

    }

    /**
     * Copies the shared calendar into whichever field is active; if neither flag combination
     * matches, nothing changes.
     */
    private void updatePickedDate() {
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        if (fromPickerActive && !toPickerActive) {
            fromDateText = dateFormat.format(calendar.getTime());
            fromDateView.setText(fromDateText);

            fromDateRaw = AppUtils.reformatDateYmd(fromDateText).replace(" ", "");
        } else if (!fromPickerActive && toPickerActive) {
            toDateText = dateFormat.format(calendar.getTime());
            toDateView.setText(toDateText);

            toDateRaw = AppUtils.reformatDateYmd(toDateText).replace(" ", "");
        }
    }

    /**
     * Converts yyyyMMdd to dd-MM-yyyy; unparseable input is logged and yields an empty string,
     * which callers treat as no date.
     */
    public String formatDate(String rawDate) {
        String output = "";
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(new SimpleDateFormat("yyyyMMdd").parse(rawDate));
            DateFormat date = new SimpleDateFormat("dd-MM-yyyy");
            output = date.format(cal.getTime());
        } catch (Exception e) {
            HttpUtils.logError(e);
        }
        return output;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is kept only when it implements the listener; the search click otherwise casts
        // the activity.
        if (context instanceof DateRangeDialogFragment.DateRangeListener) {
            dateRangeListener = (DateRangeDialogFragment.DateRangeListener) context;
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.dialog_x:
                dismiss();
                break;

            case R.id.date_from_text:
                fromPickerActive = true;
                toPickerActive = false;
                DatePickerDialog dateFromPicker = new DatePickerDialog(activity, dateSetListener,
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                // Bounds apply only when an earliest date was given, running from
                // minYear/minMonth/minDay up to now. Without it the picker is unbounded, and only
                // the before-now check in onDateSet limits the from date.
                if (accountMaxBackDate != null && !accountMaxBackDate.isEmpty()) {
                    Calendar minDateCalendar = Calendar.getInstance();

                    minDateCalendar.set(minYear, minMonth, minDay);
                    dateFromPicker.getDatePicker().setMinDate(minDateCalendar.getTimeInMillis());
                    dateFromPicker.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());


                }
                dateFromPicker.show();
                break;

            case R.id.date_to_text:
                fromPickerActive = false;
                toPickerActive = true;
                DatePickerDialog dateToPicker = new DatePickerDialog(activity, dateSetListener,
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                if (accountMaxBackDate != null && !accountMaxBackDate.isEmpty()) {
                    Calendar minDateCalendar = Calendar.getInstance();

                    minDateCalendar.set(minYear, minMonth, minDay);
                    dateToPicker.getDatePicker().setMinDate(minDateCalendar.getTimeInMillis());
                    dateToPicker.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
                    // Once a from date is chosen, it replaces the earliest-date bound so the to
                    // date cannot precede it; this happens only inside the bounded branch.
                    if (fromDateText != null && !fromDateText.isEmpty()) {
                        long fromDateMin = AppUtils.parseDateToMillis(fromDateText);
                        dateToPicker.getDatePicker().setMinDate(fromDateMin);
                    }
                }
                dateToPicker.show();
                break;

            case R.id.btnSearch:
                if(dateRangeListener == null)
                    dateRangeListener = (DateRangeListener) activity;
                // Both display values must be non-null and non-empty. A from date later than the
                // to date is refused with a toast and the dialog stays open, while equal dates
                // pass.
                if (fromDateText != null && toDateText != null && !fromDateText.equals("") && !toDateText.equals("")) {
                    long checkFrom = AppUtils.parseDateToMillis(fromDateText);
                    long checkTo = AppUtils.parseDateToMillis(toDateText);
                    if (checkFrom > checkTo) {
                        AppUtils.showToast(activity, getString(R.string.error_from_date_greater_than_to_date));
                        return;
                    }
                    // Sends the raw values, to date first, and closes only after a valid range.
                    dateRangeListener.onDateRangeSelected(toDateRaw, fromDateRaw);
                    dismiss();
                } else {
                    AppUtils.showToast(activity, getString(R.string.select_date_range_error));
                }
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isPosSwift = (boolean) getArguments().get("isPOS_SWIFT");
            cardType = (String) getArguments().get("cardType");
            accountMaxBackDate = (String) getArguments().get("accountMaxBackDate");
            // The earliest date arrives as yyyyMMdd and is reformatted to dd-MM-yyyy, so splitting
            // on "-" gives day, month and year at indexes 0, 1 and 2.
            if (accountMaxBackDate != null && !accountMaxBackDate.isEmpty()) {
                accountMaxBackDate = formatDate(accountMaxBackDate);
                try {
                    minYear = Integer.parseInt(accountMaxBackDate.split("-")[2]);
                    minMonth = Integer.parseInt(accountMaxBackDate.split("-")[1]);
                    minDay = Integer.parseInt(accountMaxBackDate.split("-")[0]);
                    // Calendar months are zero-based
                    minMonth = minMonth - 1;
                } catch (Exception e) {
                    // If formatDate returned an empty string, split yields one piece and index 2
                    // throws. The bounds reset to 0, and because accountMaxBackDate is now empty,
                    // onClick skips the picker bounds.
                    minYear = minMonth = minDay = 0;
                    HttpUtils.logError(e);
                }
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_date_range, container, false);
        activity = getActivity();

        initViews();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The dialog exists only after onCreateView, so title, background, style and animation are
        // applied here.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.Animation_CustomDialog;
    }


}
