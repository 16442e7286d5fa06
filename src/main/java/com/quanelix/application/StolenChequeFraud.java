/*
 * Lets the user pick a date for a fraud report with a DatePickerDialog opened by tapping the date
 * text. The listener writes the picked day into selectedDate, which onClick also reads, so the
 * dialog reopens on the last picked day. A future day is refused with a toast and dateValid is set
 * false. Any other day is formatted by updateDateText and dateValid is set true.
 */
package com.quanelix.application;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class StolenChequeFraud extends GlobalActivity implements View.OnClickListener{
    Activity activity = this;
    EditText firstInput,secondInput;
    RelativeLayout dateRow;
    TextView dateText;
    DatePickerDialog.OnDateSetListener dateListener;
    Calendar selectedDate;
    String shortDate,longDate;
    boolean dateValid;

    private void bindViews(){
        dateRow = findViewById(R.id.date_row);
        dateRow.setOnClickListener(this);
        firstInput = findViewById(R.id.fraud_first_input);
        secondInput = findViewById(R.id.second_input);
        dateText = findViewById(R.id.date_text);
        dateText.setOnClickListener(this);

        // Starts at the current moment, so the first dialog opens on today; until a valid pick,
        // dateValid stays false and shortDate and longDate stay null.
        selectedDate = Calendar.getInstance();
        dateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear,
                                  int dayOfMonth) {
                // DatePicker months are zero-based like Calendar.MONTH, so monthOfYear is stored
                // unchanged; the time of day stays the one captured when selectedDate was created.
                selectedDate.set(Calendar.YEAR, year);
                selectedDate.set(Calendar.MONTH, monthOfYear);
                selectedDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // The comparison includes that earlier time of day, so picking today gives a
                // moment before now and is accepted, while any later day is refused. selectedDate
                // still holds a refused day afterwards.
                if(selectedDate.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()){
                    AppUtils.showToast(activity,activity.getString(R.string.future_date_error_text1));
                    dateValid = false;
                }else{
                    updateDateText();
                    dateValid = true;
                }
            }

        };
    }

    private void updateDateText(){
        // Locale.US keeps weekday and month abbreviations in English whatever the device language;
        // the dd/MM/yyyy form is only stored, while the long form is shown.
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        DateFormat dateFormatLong = new SimpleDateFormat("EE dd MMM yyyy", Locale.US);
        shortDate = dateFormat.format(selectedDate.getTime());
        longDate = dateFormatLong.format(selectedDate.getTime());
        dateText.setText(longDate);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.date_text:
                DatePickerDialog datePicker = new DatePickerDialog(activity, dateListener, selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH),selectedDate.get(Calendar.DAY_OF_MONTH));
                datePicker.show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sba_fraud_layout);
        bindViews();
    }
}
