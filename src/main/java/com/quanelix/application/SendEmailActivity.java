/*
 * Keeps one Calendar that the date picker both opens on and writes to. Each picked date is
 * formatted twice, once for the email and once for display. Sending requires a non-empty subject,
 * message and picked date. It then passes the fixed recipient, the subject and a bulleted body to
 * AppUtils.sendEmail and closes the screen.
 */
package com.quanelix.application;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Email form with subject, message and a chosen date; send validates the fields and hands them to an email app.
 */
public class SendEmailActivity extends GlobalActivity implements View.OnClickListener {

    Activity activity = this;
    LinearLayout dateLayout;
    EditText subjectInput;
    EditText messageInput;
    TextView dateView;
    RelativeLayout sendButton;
    /**
     * Null until a date is picked; the send check treats null or empty as missing.
     */
    String formattedDate;
    Calendar calendar;
    String displayDate;
    DatePickerDialog.OnDateSetListener dateSetListener;
    boolean dateSelected;
    LinearLayout backLayout;

    private void initViews() {
        backLayout = findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);
        dateLayout = findViewById(R.id.date_layout);
        dateLayout.setOnClickListener(this);
        sendButton = findViewById(R.id.send_layout);
        sendButton.setOnClickListener(this);
        subjectInput = findViewById(R.id.subject);
        messageInput = findViewById(R.id.message);
        dateView = findViewById(R.id.date);
        dateView.setOnClickListener(this);
        // Starts at the current date, so the first picker opens on today. Later picks overwrite
        // only the year, month and day.
        calendar = Calendar.getInstance();
        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                // monthOfYear is zero-based like Calendar.MONTH, so it is stored unchanged.
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDateLabel();
                dateSelected = true;
            }
        };
    }

    private void updateDateLabel() {
        String myFormat = "dd/MM/yyyy";
        // Locale.US keeps the day and month names in the display pattern in English. dd/MM/yyyy is
        // the form sent in the email body.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        String myFormat2 = "EE dd MMM yyyy";
        SimpleDateFormat sdf2 = new SimpleDateFormat(myFormat2, Locale.US);
        formattedDate = sdf.format(calendar.getTime());
        displayDate = sdf2.format(calendar.getTime());
        dateView.setText(displayDate);
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_layout) {
            finish();
        } else if (id == R.id.date) {
            // The picker opens on the calendar's current values, which are the last pick or today.
            new DatePickerDialog(activity,
                    dateSetListener,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)).show();
        } else if (id == R.id.send_layout) {
            String subject = subjectInput.getText().toString();
            String message = messageInput.getText().toString();
            // The text is not trimmed, so a subject or message made only of whitespace passes.
            if (subject.equals("") || message.equals("") ||
                    formattedDate == null || formattedDate.equals("")) {
                AppUtils.showToast(activity, activity.getString(R.string.error_empty_fields));
            } else {
                // The body has two bullet lines, the dd/MM/yyyy date and then the message.
                AppUtils.sendEmail(activity, new String[]{"callcenter@bank.example"}, subject, "•Date: " + formattedDate + "\n•Message: " + message);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_email);
        initViews();
    }
}
