/*
 * Shows a fraud report form with a category spinner, a details box and a date field filled from a
 * DatePickerDialog. Tapping the date text opens the picker, which starts from the shared calendar.
 * The picker's callback writes into that same calendar. It rejects any moment later than now with
 * a toast. Otherwise it reformats the date into the two string fields and the label.
 */
package com.quanelix.application;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SendReportFraud extends GlobalActivity implements View.OnClickListener{


	Activity activity = this;
	Spinner categorySpinner;
	TextView dateView;
	String formattedDate, shortDate;
	EditText detailsInput;
	DatePickerDialog.OnDateSetListener dateSetListener;
	Calendar calendar;
	boolean dateValid;
	RelativeLayout dateLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_report_fraud);


		bindViews();


	}

	private void bindViews() {

		dateLayout = (RelativeLayout)findViewById(R.id.form_date_outer_layout);
		dateLayout.setOnClickListener(this);

		categorySpinner = (Spinner)findViewById(R.id.spinner_category);

		detailsInput = (EditText)findViewById(R.id.input_details);

		dateView = (TextView)findViewById(R.id.date_text_view);
		dateView.setOnClickListener(this);

		// The calendar keeps the time of day of this moment. So when today is picked, that earlier
		// time is compared with now and passes the check.
		calendar = Calendar.getInstance();
		dateSetListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

				// The calendar is updated before validation. A rejected future date therefore
				// still becomes the starting point the next time the picker opens, while the label
				// keeps the last accepted date.
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, monthOfYear);
				calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

				if(calendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()){
					//show validation alert
					AppUtils.showToast(activity,activity.getString(R.string.date_validation_fraud));
					dateValid = false;
				}else{
					refreshDate();
					dateValid = true;
				}



			}
		};

		ArrayAdapter categoryAdapter = new ArrayAdapter(activity,R.layout.spinner_drop_item,getResources().getStringArray(R.array.array_fraud_category));
		categorySpinner.setAdapter(categoryAdapter);


		categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	private void refreshDate() {

		// These are two renderings of the same calendar: shortDate uses day/month/year digits, and
		// formattedDate adds the short weekday and month name. Locale.US keeps those names in
		// English whatever the device language.
		String myFormat = "dd/MM/yyyy";
		SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
		SimpleDateFormat sdf2 = new SimpleDateFormat("EE dd MMM yyyy", Locale.US);

		shortDate = sdf.format(calendar.getTime());
		formattedDate = sdf2.format(calendar.getTime());


		dateView.setText(formattedDate);
	}

	@Override
	public void onClick(View view) {

		switch(view.getId()){

			// Only clicks whose view id is the date text open the picker; any other id passes
			// through the switch without action.
			case R.id.date_text_view:

				DatePickerDialog dialog = new DatePickerDialog(activity,dateSetListener,
						calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
				dialog.show();

				break;
		}
	}
}
