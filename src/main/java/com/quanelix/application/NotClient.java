/*
 * Runs a sign-up form that collects name, email, password, gender and country, then starts
 * ProfileUpdateTask with them. Gender comes from a segmented radio group, and the country from
 * CountriesPicker through onActivityResult. Tapping submit validates the fields in a fixed order
 * and shows one toast per failure, so at most one message appears per tap.
 */
package com.quanelix.application;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelix.application.asyncs.ProfileUpdateTask;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppConfig;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;

import info.hoang8f.android.segmented.SegmentedGroup;

public class NotClient extends GlobalActivity implements View.OnClickListener {
	EditText nameInput, emailInput, passwordInput;
	TextView countryView, submitButton;
	RelativeLayout rootLayout;
	Activity activity = this;
	
	ImageView logoImage;
	
	/**
	 * Gender starts as "Male", so a form where neither option was tapped still passes the empty
	 * check; country stays "" until the picker returns one.
	 */
	String gender = "Male", country = "", fullName = "", email = "", password = "";

	SegmentedGroup genderGroup;
	
	private void initViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
		// The blurred background is stored as a resource id in decimal text and parsed back to an
		// int.
		rootLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.blurredBackgroundKey)));
		
		submitButton = (TextView) findViewById(R.id.submitButton);
		submitButton.setOnClickListener(this);
		
		countryView = (TextView) findViewById(R.id.countryView);
		countryView.setOnClickListener(this);
		
		nameInput = (EditText) findViewById(R.id.nameInput);
		emailInput = (EditText) findViewById(R.id.emailInput);
		passwordInput = (EditText) findViewById(R.id.passwordInput);
		
		logoImage = (ImageView) findViewById(R.id.logoImage);
		
		submitButton.setBackground(AgeThemeResources.getDrawableWithFallback(activity));
		logoImage.setBackground(AgeThemeResources.getSwitchDrawable(activity));
		
		genderGroup = (SegmentedGroup) findViewById(R.id.genderGroup);
		// Checked ids other than male and female leave gender unchanged.
		genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.male:
					gender = "Male";
					break;

				case R.id.female:
					gender = "Female";
					break;
				}
			}
		});
	}
	
	/**
	 * The country is taken only when the picker returns data with a resultCode equal to
	 * AppConfig.countryPickerCode; the requestCode is not inspected.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (data != null) {
			if (resultCode == AppConfig.countryPickerCode) {
				country = data.getStringExtra("country_name");
				countryView.setText(country);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_not_client);
		
		initViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submitButton:
			fullName = nameInput.getText().toString();
			email = emailInput.getText().toString();
			password = passwordInput.getText().toString();
			UserPreferences.getInstance(activity).saveString(UserPreferences.phoneNumberKey, password);
			
			// Checks run in order: any empty field, then email format, then a name of only ASCII
			// letters and spaces, then a password of at least 6 characters. For example, "Jo
			// Smith" with a valid email and password "12345" gets the password toast, and "Jo-Ann"
			// fails the letters check.
			if (fullName.equals("") || email.equals("") || password.equals("") || country.equals("") || gender.equals("")) {
				AppUtils.showToast(activity, activity.getString(R.string.complete_info_please));
			} else {
				if (!HttpUtils.isValidEmail(email)) AppUtils.showToast(activity, getString(R.string.enter_correct_email));
				else if (!fullName.matches("[a-zA-Z ]+")) AppUtils.showToast(activity, getString(R.string.contain_only_letters));
				else if (password.length() < 6) AppUtils.showToast(activity, getString(R.string.password_validation));
				else new ProfileUpdateTask(activity, fullName, password, email, gender, country).execute();
			}
			
			break;

		case R.id.countryView:
			// The picker's answer arrives in onActivityResult.
			startActivityForResult(new Intent(activity, CountriesPicker.class), AppConfig.countryPickerCode);
			
			break;
		}
	}
	
}
