/*
 * Collects details of a beneficiary at another bank and submits them through two chained tasks.
 * The chosen bank country decides which code is mandatory: for US or CA it is the sort code field,
 * and the National ID label is starred; otherwise it is the BIC. The BIC and country fields open a
 * picker screen or a dialog, and onActivityResult writes the picked values back into the form and
 * into countryCode. On submit, once the checks pass, NewNonLocalBeneficiaryTask runs first. Its
 * callback adds a key, two tab values and a user id to the form Bundle before starting
 * BeneficiarySubmitTask.
 */
package com.quanelix.application.ebanking_activities.beneficiaries;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.beans.CodeName;
import com.quanelix.application.ebanking_asyncs.beneficiaries.NewNonLocalBeneficiaryTask;
import com.quanelix.application.ebanking_asyncs.beneficiaries.BeneficiarySubmitTask;
import com.quanelix.application.fragments.BicSwiftDialogFragment;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.ObjectCallback;

public class AddNonBeneficiaryActivity extends GlobalLogoutActivity implements View.OnClickListener{	
	Activity activity = this;
	
	/**
	 * Recreated on every BIC tap for US/CA, so a new dialog instance is shown each time.
	 */
	BicSwiftDialogFragment bicSortFragment;
	
	EditText nameEdit,accountNumberEdit,firstNameEdit,lastNameEdit,address1Edit,address2Edit,relationEdit,
	 bankName1Edit,bankName2Edit,bankAddressEdit,bankStreetEdit,bankTownEdit,descriptionEdit,sortCodeEdit;
	TextView ibanLabel,firstNameLabel,lastNameLabel,address1Label,relationLabel,bankName1Label, bicLabel,bankCountryValue,bicValue,nationalIdLabel,bankCountryLabel,descriptionLabel;
	/**
	 * countryCode starts empty, so until a country is picked the non-US/CA rules apply and the BIC
	 * is mandatory.
	 */
	String transactionKey,tabValue1,tabValue7,userId, countryCode = "";
	
	ImageView infoIcon;
	
	LinearLayout backButton;
	RelativeLayout submitButton;
	/**
	 * Holds the last string array returned by a picker; only its first element is used.
	 */
	String[] pickedData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_non_beneficiary_activity_screen);		
		
         setupViews();
	     
	}

	private void setupViews() {
		backButton = (LinearLayout) findViewById(R.id.id_imageButton_backNav);
		backButton.setOnClickListener(this);
		bicLabel = (TextView) findViewById(R.id.textView63);
		bicLabel.setOnClickListener(this);
		bicValue = (TextView) findViewById(R.id.textBIC);
		bicValue.setOnClickListener(this);
		sortCodeEdit = (EditText) findViewById(R.id.textView911);
		sortCodeEdit.setOnClickListener(this);
		nationalIdLabel = (TextView) findViewById(R.id.textViewnationid);
		nationalIdLabel.setOnClickListener(this);
		bankCountryValue = (TextView) findViewById(R.id.bankCounValue);
		bankCountryValue.setOnClickListener(this);
		bankCountryLabel = (TextView) findViewById(R.id.idbankCountryValue);
		descriptionLabel = (TextView) findViewById(R.id.textViewdesc);
		bankCountryLabel.setOnClickListener(this);
		submitButton = (RelativeLayout) findViewById(R.id.submitBtn);
		submitButton.setOnClickListener(this);
		submitButton.setBackground(AgeThemeResources.getDrawableWithFallback(activity));
		infoIcon = (ImageView) findViewById(R.id.id_imageInfo_benNonBen);
		infoIcon.setOnClickListener(this);


		nameEdit = (EditText) findViewById(R.id.id_pickcodeFromBook_Txt);
		nameEdit.setTextColor(Color.WHITE);
		accountNumberEdit = (EditText) findViewById(R.id.accNumber);
		// Typed letters are capitalised, and the keyboard offers a search action instead of a
		// newline.
		accountNumberEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		accountNumberEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		firstNameEdit = (EditText) findViewById(R.id.firstName);
		lastNameEdit = (EditText) findViewById(R.id.lastName);
		address1Edit = (EditText) findViewById(R.id.address1);
		address2Edit = (EditText) findViewById(R.id.address2);
		relationEdit = (EditText) findViewById(R.id.relation);
		bankName1Edit = (EditText) findViewById(R.id.bankName);
		bankName2Edit = (EditText) findViewById(R.id.bankName2);	
		bankAddressEdit = (EditText) findViewById(R.id.bankAddress);
		bankStreetEdit = (EditText) findViewById(R.id.bankStreet);
		bankTownEdit = (EditText) findViewById(R.id.bankTown);
		descriptionEdit = (EditText) findViewById(R.id.transfDesc);
		
		ibanLabel = (TextView) findViewById(R.id.textView4);
		firstNameLabel = (TextView) findViewById(R.id.textView6);
		lastNameLabel = (TextView) findViewById(R.id.textView9);
		address1Label = (TextView) findViewById(R.id.textView7);
		relationLabel = (TextView) findViewById(R.id.textView10);
		bankName1Label = (TextView) findViewById(R.id.textView1);

		
		ibanLabel.setText(Html.fromHtml("IBAN/Account Number<font color='#ff0000'> *</font>"));
		firstNameLabel.setText(Html.fromHtml("First Name<font color='#ff0000'> *</font>"));
		lastNameLabel.setText(Html.fromHtml("Last Name<font color='#ff0000'> *</font>"));
		address1Label.setText(Html.fromHtml("Full Address 1<font color='#ff0000'> *</font>"));
		relationLabel.setText(Html.fromHtml("Relationship<font color='#ff0000'> *</font>"));
		// Bank name, National ID, BIC and country start without the red asterisk; onActivityResult
		// adds it to National ID or to BIC once a country is chosen.
		bankName1Label.setText(Html.fromHtml("Bank Name 1"));
		nationalIdLabel.setText(Html.fromHtml("National ID"));
		bicLabel.setText(Html.fromHtml("BIC / Swift Code"));
		bankCountryLabel.setText(Html.fromHtml("Bank Country/Region"));
		descriptionLabel.setText(Html.fromHtml("Description<font color='#ff0000'> *</font>"));
		
		
		submitButton.setOnClickListener(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult( requestCode, resultCode, data);
		// Branches on the result code set by the returning screen, not on the request code; a null
		// Intent is ignored entirely.
		if(data != null){
			// Code 329 delivers a string array whose first entry becomes the BIC shown in the
			// form.
			if(resultCode==329){
				pickedData=data.getExtras().getStringArray("dataPick");
				bicValue.setText(pickedData[0]);
			}else if(resultCode==328){
				pickedData=data.getExtras().getStringArray("dataPick");
				sortCodeEdit.setText(pickedData[0]);
			}else if(resultCode==327){
				CodeName codeName = (CodeName) data.getExtras().getSerializable("dataPick");
				bankCountryValue.setText(codeName.getName());
				countryCode=codeName.getCode();
				// For example, code 'US' stars National ID and removes the star from BIC, while
				// 'GB' does the opposite.
				if (countryCode.equals("US") || countryCode.equals("CA")){
					nationalIdLabel.setText(Html.fromHtml("National ID<font color='#ff0000'> *</font>"));
					bicLabel.setText(Html.fromHtml("BIC / Swift Code"));
				}else{
					nationalIdLabel.setText(Html.fromHtml("National ID"));
					bicLabel.setText(Html.fromHtml("BIC / Swift Code<font color='#ff0000'> *</font>"));
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.id_imageButton_backNav:
			finish();
			break;
		case R.id.textBIC:
			// US/CA banks get the BicSwiftDialogFragment; other countries, including no country
			// yet, open the BIC list in 'Swift' mode with request code 329.
			if (countryCode.equals("US") || countryCode.equals("CA")) {
				bicSortFragment = BicSwiftDialogFragment.newInstance(true);
				bicSortFragment.show(activity.getFragmentManager(), "FragmentBICSortOptions");
			}else{
				Intent myIntentBIC = new Intent(activity,
						BIC_SwiftActivity.class);
				myIntentBIC.putExtra("title", "Swift");
				startActivityForResult(myIntentBIC, 329);
			}
			break;
		// The BIC label behaves exactly like the BIC value, so either view opens the same chooser.
		case R.id.textView63:
			if (countryCode.equals("US") || countryCode.equals("CA")) {
				bicSortFragment = BicSwiftDialogFragment.newInstance(true);
				bicSortFragment.show(activity.getFragmentManager(), "FragmentBICSortOptions");
			}else{
				Intent myIntentBIC = new Intent(activity,
						BIC_SwiftActivity.class);
				myIntentBIC.putExtra("title", "Swift");
				startActivityForResult(myIntentBIC, 329);
			}
			break;
		// Both country views open the picker in 'Bank' mode with request code 328.
		case R.id.idbankCountryValue:
			Intent myIntentCountry = new Intent(activity,
					BIC_SwiftActivity.class);
			myIntentCountry.putExtra("title", "Bank");
			startActivityForResult(myIntentCountry, 328);
			break;
		case R.id.bankCounValue:
			Intent myIntentCountry2 = new Intent(activity,
					BIC_SwiftActivity.class);
			myIntentCountry2.putExtra("title", "Bank");
			startActivityForResult(myIntentCountry2, 328);
			break;
		case R.id.submitBtn:		
			
						String name = nameEdit.getText().toString();
						String accountNumber = accountNumberEdit.getText().toString();
						String firstName = firstNameEdit.getText().toString();
						String lastName = lastNameEdit.getText().toString();						
						String address1 = address1Edit.getText().toString();			
						String address2 = address2Edit.getText().toString();	
						String relation = relationEdit.getText().toString();				
						String bankName1 = bankName1Edit.getText().toString();			
						String bankName2 = bankName2Edit.getText().toString();		
						String bankAddress = bankAddressEdit.getText().toString();			
						String bankStreet = bankStreetEdit.getText().toString();
						String bankTown = bankTownEdit.getText().toString();				
						String bicStr = bicValue.getText().toString();	
						String sortStr = sortCodeEdit.getText().toString();	
						String fieldsStr = descriptionEdit.getText().toString();	
						
						// Final because the NewNonLocalBeneficiaryTask callback adds further keys
						// to this same Bundle before submitting it.
						final Bundle bundle = new Bundle();		
						
						bundle.putString("nameInputStr", name);
						bundle.putString("accNumberInputStr", accountNumber);
						bundle.putString("firstNameInputStr", firstName);
						bundle.putString("lastNameInputStr", lastName);

						bundle.putString("address1InputStr", address1);
						bundle.putString("address2InputStr", address2);
						bundle.putString("relationInputStr", relation);

						bundle.putString("bankName1InputStr", bankName1);
						bundle.putString("bankName2InputStr", bankName2);
						bundle.putString("bankBranchInputStr", bankAddress);

						bundle.putString("bankStreetInputStr", bankStreet);
						bundle.putString("bankTownInputStr", bankTown);				
						
						bundle.putString("BICChoosenTxtStr", bicStr);
						bundle.putString("bankCountry_CODE", countryCode);
						bundle.putString("sortCodeChosenStr", sortStr);						
						// Stored through putSerializable; the stored value is still a String.
						bundle.putSerializable("fieldsStr", fieldsStr);
						
						// The US/CA branch requires the sort code instead of the BIC and allows
						// spaces in the account number; the other checks are the same in both
						// branches.
						if (countryCode.equals("US") || countryCode.equals("CA")) {
							if (accountNumber.equals("") || firstName.equals("")
									|| lastName.equals("") || address1.equals("")
									|| relation.equals("")
									|| sortStr.equals("") || fieldsStr.equals("")) {
								AppUtils.showToast(activity, getString(R.string.mandatory_fields));
							} else if (!accountNumber.matches("[a-zA-Z0-9.? ]*")) {
								AppUtils.showToast(activity, getString(R.string.invalid_account_number));
							} else {
									// Submission happens only inside this callback, after the
									// first task has supplied its key, tab values and user id; if
									// the callback never runs, nothing is submitted.
									new NewNonLocalBeneficiaryTask(activity,
											new ObjectCallback() {													
												@Override
												public void onObjectReady(Object result) {										
													Bundle newBundle = (Bundle) result;		
													
													// The result Bundle's keys are copied into the form
													// Bundle under the same names, so
													// BeneficiarySubmitTask receives them alongside the
													// typed fields.
													transactionKey = newBundle.getString("key");
													tabValue1 = newBundle.getString("tabv1");
													tabValue7 = newBundle.getString("tabv7_1");
													userId = newBundle.getString("user");
													
													bundle.putString("key", transactionKey);
													bundle.putString("tabv1",  tabValue1);
													bundle.putString("tabv7_1",  tabValue7);
													bundle.putString("user",  userId);
													
													new BeneficiarySubmitTask(activity, bundle).execute();
												}
											}).execute();	
							}

						} else {
							if (accountNumber.equals("") || firstName.equals("")
									|| lastName.equals("") || address1.equals("")
									|| relation.equals("")
									|| bicStr.equals("") || fieldsStr.equals("")) {
								AppUtils.showToast(activity, getString(R.string.mandatory_fields));
							} else if (!accountNumber.matches("[a-zA-Z0-9.?]*")) {
								AppUtils.showToast(activity, getString(R.string.your_entered_acc_number_is_invalid_please_try_again));
							} else {
									// Same two-step chain as the US/CA branch; only the validation
									// before it differs.
									new NewNonLocalBeneficiaryTask(activity,
											new ObjectCallback() {													
												@Override
												public void onObjectReady(Object result) {										
													Bundle newBundle = (Bundle) result;		
													
													transactionKey = newBundle.getString("key");
													tabValue1 = newBundle.getString("tabv1");
													tabValue7 = newBundle.getString("tabv7_1");
													userId = newBundle.getString("user");
													
													bundle.putString("key", transactionKey);
													bundle.putString("tabv1",  tabValue1);
													bundle.putString("tabv7_1",  tabValue7);
													bundle.putString("user",  userId);
													
													new BeneficiarySubmitTask(activity, bundle).execute();
												}
											}).execute();	
							}
						}						

			break;
		default:
			break;
		}
		
	}

	/**
	 * Clears the BIC text when isBic is true and the sort code field otherwise; it is public, so
	 * any holder of this activity instance can call it.
	 */
	public void clearField(boolean isBic){
		if (isBic) {
			bicValue.setText("");
		}else{
			sortCodeEdit.setText("");
		}
}
}
