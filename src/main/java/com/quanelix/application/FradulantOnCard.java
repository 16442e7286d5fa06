/*
 * Collects card details for the form this screen shows: name, card number, CVV, a card type and a
 * reason from two spinners, and a date from a date-picker listener. A picked date later than the
 * current moment is refused. An accepted one is kept in calendar, formatted in two patterns, and
 * marked by dateSelected. The spinner listeners and onClick take no action of their own.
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
import android.widget.Spinner;
import android.widget.TextView;

import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class FradulantOnCard extends GlobalActivity implements View.OnClickListener  {

	DatePickerDialog.OnDateSetListener dateSetListener;
	/**
	 * True only when the most recently picked date passed the not-in-future check.
	 */
	boolean dateSelected;
	Calendar calendar;
	/**
	 * formattedDate uses the dd/MM/yyyy pattern and displayDate the EE dd MMM yyyy label pattern,
	 * both in US locale.
	 */
	String formattedDate;
	String displayDate;
	Activity activity =this;
	EditText nameField,cardNumberField,cvvField;
	TextView datePickerButton,selectedDateLabel;
	Spinner typeSpinner,reasonSpinner;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fradulant_oncard);
		initViews();
	}
	
	private void initViews() {
		nameField = findViewById(R.id.nameField);
		cardNumberField = findViewById(R.id.cardNumberField);
		cvvField = findViewById(R.id.cvvField);
		typeSpinner = findViewById(R.id.typeSpinner);
		reasonSpinner = findViewById(R.id.reasonSpinner);
		selectedDateLabel = findViewById(R.id.selectedDateLabel);
		selectedDateLabel.setOnClickListener(this);
		datePickerButton =findViewById(R.id.datePickerButton);
		datePickerButton.setOnClickListener(this);

		calendar = Calendar.getInstance();
		dateSetListener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Only the date changes here; the time of day stays at the moment calendar was
				// created. Picking today therefore gives a time earlier than now and is accepted,
				// while any later day is rejected.
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, monthOfYear);
				calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				long time = calendar.getTimeInMillis();
				long reqTime = Calendar.getInstance().getTimeInMillis();
				// A date in the future is rejected
				if(time > reqTime){
					AppUtils.showToast(activity, activity.getString(R.string.sel_date_before_today_msg));
					dateSelected = false;
				}else{
					updateDateText();
					dateSelected = true;
				}
				
			}
		};
		// Both spinners list fixed string arrays from resources, shown with the shared
		// dropdown_item layout.
		ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(activity, R.layout.dropdown_item, activity.getResources().getStringArray(R.array.card_types));
		typeSpinner.setAdapter(typeAdapter);
		ArrayAdapter<String> reasonAdapter = new ArrayAdapter<String>(activity, R.layout.dropdown_item, activity.getResources().getStringArray(R.array.fradulant_reasons));
		reasonSpinner.setAdapter(reasonAdapter);
	
		typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				
				
				
			}
		});
		
		reasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				
				
				
			}
		});

	}
	
	private void updateDateText() {
		String myFormat = "dd/MM/yyyy";
		String displayFormat = "EE dd MMM yyyy";
		// Locale.US keeps day and month names in English whatever the device language is.
		SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
		SimpleDateFormat displaySdf = new SimpleDateFormat(displayFormat, Locale.US);
		formattedDate = sdf.format(calendar.getTime());
		displayDate = displaySdf.format(calendar.getTime());
		selectedDateLabel.setText(displayDate);
		
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

}
