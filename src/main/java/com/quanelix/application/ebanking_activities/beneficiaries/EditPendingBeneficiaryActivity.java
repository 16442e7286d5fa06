/*
 * Provides the form for editing a pending beneficiary. initLabels binds the bank-detail views and
 * marks required fields with a red asterisk, and initViews reads the launch extras, labels the
 * account fields and starts EditBeneficiaryTask2. Tapping the BIC/Swift or country fields opens
 * BIC_SwiftActivity as a picker, and onActivityResult writes the picked value back. Choosing a
 * country switches which of National ID and BIC/Swift is marked as required.
 */
package com.quanelix.application.ebanking_activities.beneficiaries;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.beans.CodeName;
import com.quanelix.application.ebanking_asyncs.beneficiaries.EditBeneficiaryTask2;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.application.utils.GlobalLogoutActivity;

public class EditPendingBeneficiaryActivity extends GlobalLogoutActivity implements View.OnClickListener {
	
	Activity activity = this;
	LinearLayout backLay;
	RelativeLayout headerLay;
	
	String routineArg = "", type = "", pagination = "";
	String[] data;
	
	TextView beneficiaryAccountLabel,beneficiaryFirstNameLabel,beneficiaryLastNameLabel,beneficiaryRelationLabel,descriptionLabel,contactLabel;
	TextView accountNumberLabel,firstNameLabel,lastNameLabel,fullAddressLabel,relationLabel,bankNameLabel;
	public TextView bicSwiftTxt,bicSwiftLabel,nationalIDLabel,countryRegionTxt,countryRegionLabel;
	public EditText nationalIDTxt;
	
	String[] pickedData;
	/**
	 * Empty until a country is picked through the result-327 branch, after which it holds that
	 * CodeName's code.
	 */
	public String countryCode = "";
	
	/**
	 * activity.findViewById is this same activity, so this must run after setContentView;
	 * initViews calls it before binding the beneficiary labels.
	 */
	private void initLabels(){
		accountNumberLabel = (TextView) activity.findViewById(R.id.accountNumberLabel);
		firstNameLabel = (TextView) activity.findViewById(R.id.firstNameLabel);
		lastNameLabel = (TextView) activity.findViewById(R.id.lastNameLabel);
		fullAddressLabel = (TextView) activity.findViewById(R.id.fullAddressLabel);
		relationLabel = (TextView) activity.findViewById(R.id.relationLabel);
		bankNameLabel = (TextView) activity.findViewById(R.id.bankNameLabel);
		bicSwiftLabel = (TextView) activity.findViewById(R.id.bicSwiftLabel);
		bicSwiftTxt = (TextView) activity.findViewById(R.id.bicSwiftTxt);
		bicSwiftTxt.setOnClickListener(this);
		nationalIDTxt = (EditText) activity.findViewById(R.id.nationalIDTxt);
		nationalIDLabel = (TextView) activity.findViewById(R.id.nationalIDLabel);
		countryRegionTxt = (TextView) activity.findViewById(R.id.countryRegionTxt);
		countryRegionTxt.setOnClickListener(this);
		countryRegionLabel = (TextView) activity.findViewById(R.id.countryRegionLabel);
		countryRegionLabel.setOnClickListener(this);
		// Html.fromHtml renders the appended font tag so that each required label ends in a red "
		// *"; bank name, BIC/Swift and country start without it.
		accountNumberLabel.setText(Html.fromHtml("IBAN/Account Number" + "<font color='#ff0000'> *</font>"));
		firstNameLabel.setText(Html.fromHtml("First Name" + "<font color='#ff0000'> *</font>"));
		lastNameLabel.setText(Html.fromHtml("Last Name" + "<font color='#ff0000'> *</font>"));
		fullAddressLabel.setText(Html.fromHtml("Full Address 1" + "<font color='#ff0000'> *</font>"));
		relationLabel.setText(Html.fromHtml("Relationship" + "<font color='#ff0000'> *</font>"));
		bankNameLabel.setText(Html.fromHtml("Bank Name 1"));
		bicSwiftLabel.setText(Html.fromHtml("BIC / Swift Code"));
		countryRegionLabel.setText(Html.fromHtml("Bank Country/Region"));
	}
	
	private void initViews(){
		data = getIntent().getExtras().getStringArray("data");
		routineArg = getIntent().getExtras().getString("routineArg");
		pagination = getIntent().getExtras().getString("pagination");
		type = getIntent().getExtras().getString("type");
		
		headerLay = (RelativeLayout) findViewById(R.id.headerLay);
		headerLay.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey)));
		
		backLay = (LinearLayout) findViewById(R.id.back);
		backLay.setOnClickListener(this);
		
		initLabels();
		
		beneficiaryAccountLabel = (TextView) findViewById(R.id.beneficiaryAccountLabel);
		beneficiaryFirstNameLabel = (TextView) findViewById(R.id.beneficiaryFirstNameLabel);
		beneficiaryLastNameLabel = (TextView) findViewById(R.id.beneficiaryLastNameLabel);
		beneficiaryRelationLabel = (TextView) findViewById(R.id.beneficiaryRelationLabel);
		descriptionLabel = (TextView) findViewById(R.id.descriptionLabel);
		contactLabel = (TextView) findViewById(R.id.contactLabel);
		
		beneficiaryAccountLabel.setText(Html.fromHtml("Northbank Account Number" + "<font color='#ff0000'> *</font>"));
		beneficiaryFirstNameLabel.setText(Html.fromHtml("First Name" + "<font color='#ff0000'> *</font>"));
		beneficiaryLastNameLabel.setText(Html.fromHtml("Last Name" + "<font color='#ff0000'> *</font>"));
		beneficiaryRelationLabel.setText(Html.fromHtml("Relationship " + "<font color='#ff0000'> *</font>"));
		descriptionLabel.setText(Html.fromHtml("Description" + "<font color='#ff0000'> *</font>"));
		contactLabel.setText(Html.fromHtml("Beneficiary’s Contact Number" + "<font color='#ff0000'> *</font>"));
		
		// The task receives only routineArg and pagination, and all labels are already set when it
		// starts.
		new EditBeneficiaryTask2(activity, routineArg, pagination).execute();
    }
	
	// The picker reports which selection it returns through the result code
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null Intent, as when the picker closes without returning one, leaves every field
		// unchanged.
		if(data != null){
			// The branch is picked from resultCode alone and requestCode is never checked, so the
			// picker's result code decides which field is filled.
			if (resultCode == 329) {
				// Only the first entry of the picked array is shown.
				pickedData = data.getExtras().getStringArray("dataPick");
				bicSwiftTxt.setText(pickedData[0]);
			} else if (resultCode == 328) {
				pickedData = data.getExtras().getStringArray("dataPick");
				nationalIDTxt.setText(pickedData[0]);
			} else if (resultCode == 327) {
				// The country result is a serialized CodeName rather than a string array; its name
				// is displayed and its code is kept in countryCode.
				CodeName c = (CodeName) data.getExtras().getSerializable("dataPick");
				countryRegionTxt.setText(c.getName());
				countryCode = c.getCode();
				
				// Example: picking "US" makes National ID required and BIC/Swift optional, while
				// picking "DE", or any code other than US or CA, does the reverse.
				if(countryCode.equals("US") || countryCode.equals("CA")){
					nationalIDLabel.setText(Html.fromHtml("National ID" + "<font color='#ff0000'> *</font>"));
					bicSwiftLabel.setText(Html.fromHtml("BIC / Swift Code"));
				} else{
					nationalIDLabel.setText(Html.fromHtml("National ID"));
					bicSwiftLabel.setText(Html.fromHtml("BIC / Swift Code" + "<font color='#ff0000'> *</font>"));
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			this.finish();
			break;
		// Opens the picker titled "Swift" with request code 329.
		case R.id.bicSwiftTxt:
			Intent i = new Intent(activity, BIC_SwiftActivity.class);
			i.putExtra("title", "Swift");
			activity.startActivityForResult(i, 329);
			break;
		// The country row's label and its text field open the same picker, titled "Bank", with
		// request code 328.
		case R.id.countryRegionLabel:
			Intent k = new Intent(activity, BIC_SwiftActivity.class);
			k.putExtra("title", "Bank");
			activity.startActivityForResult(k, 328);
			break;
		case R.id.countryRegionTxt:
			Intent j = new Intent(activity, BIC_SwiftActivity.class);
			j.putExtra("title", "Bank");
			activity.startActivityForResult(j, 328);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before initViews, since both init methods look up their
		// views in it.
		setContentView(R.layout.g_edit_pending_beneficiary);
		
		initViews();
	}

	
}
