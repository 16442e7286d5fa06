/*
 * Shows a read-only detail screen for one of three record kinds, chosen by the "type" extra:
 * "benef", "nonbenef", or anything else, which is laid out as a standing order. onCreate inflates
 * one layout that holds all three scroll views. initViews then binds the shared TextView fields to
 * the chosen kind's views, shows only that kind's scroll view and copies entries of the "data"
 * string array into them by position. The back button only finishes the activity.
 */
package com.quanelix.application.ebanking_activities.beneficiaries;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.application.utils.HttpUtils;

public class BeneficiariesDetails extends GlobalLogoutActivity implements View.OnClickListener{

	Activity activity = this;
	LinearLayout backLay,blurredLayout;
	ScrollView beneficiaryScrollView,nonBeneficiaryScrollView,standingOrderScrollView;
	// The same fields are bound to different views depending on the type
	TextView titleTxt,firstNameTxt,addressTxt,contactTxt, nameTxt, accountNumberTxt, nonBenefFirstNameTxt, nonBenefLastNameTxt,lastNameTxt, relationTxt, descriptionTxt;
	LinearLayout firstNameLay,lastNameLay;
	/**
	 * Positional values from the caller, with entry 0 always the title. "benef" and "nonbenef"
	 * read entries 0 to 5 and the standing-order case reads 0 to 3, so a shorter array throws
	 * outside any try block.
	 */
	String[] data;
	/**
	 * Must be present in the extras, since the branches call type.equals on it and a null value
	 * throws NullPointerException.
	 */
	String type = "";
	
	
	private void initViews(){
		data = getIntent().getExtras().getStringArray("data");
		type = getIntent().getExtras().getString("type");
		
		titleTxt = (TextView) findViewById(R.id.beneficiaryName);
		blurredLayout = (LinearLayout) findViewById(R.id.blurredLayout);
		firstNameLay = (LinearLayout) findViewById(R.id.firstNameLay);
		lastNameLay = (LinearLayout) findViewById(R.id.lastNameLay);
		
		// The background is a drawable resource id saved as a string in UserPreferences; a value
		// that is not a decimal integer makes parseInt throw and the screen fails to open.
		blurredLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.blurredBackgroundKey)));
		
		backLay = (LinearLayout) findViewById(R.id.back);
		backLay.setOnClickListener(this);
		
		if(type.equals("benef")){
			nameTxt = (TextView) findViewById(R.id.beneficiaryNameDetailed);
			relationTxt = (TextView) findViewById(R.id.relationTxt);
			descriptionTxt = (TextView) findViewById(R.id.descriptionTxt);
			addressTxt = (TextView) findViewById(R.id.fullAddressTxt);
			
			firstNameTxt = (TextView) findViewById(R.id.lastName);
			lastNameTxt = (TextView) findViewById(R.id.firstNameTxt);
			
			accountNumberTxt = (TextView) findViewById(R.id.beneficiaryAccountNumber);
			contactTxt = (TextView) findViewById(R.id.mobileNumberTxt);
		} else if (type.equals("nonbenef")){
			nameTxt = (TextView) findViewById(R.id.accountNameX);
			
			nonBenefFirstNameTxt = (TextView) findViewById(R.id.nonBenefFirstNameTxt);
			nonBenefLastNameTxt = (TextView) findViewById(R.id.nonBenefLastNameTxt);
			
			nameTxt = (TextView) findViewById(R.id.accountNameX);
			relationTxt = (TextView) findViewById(R.id.addressETxt);
			descriptionTxt = (TextView) findViewById(R.id.ibanETxt);
			addressTxt = (TextView) findViewById(R.id.bankETxt);
			accountNumberTxt = (TextView) findViewById(R.id.swiftCETxt);
			contactTxt = (TextView) findViewById(R.id.contactTxt);
		} else{
			nameTxt = (TextView) findViewById(R.id.dueDateETxt);
			descriptionTxt = (TextView) findViewById(R.id.currencyETxt);
			relationTxt = (TextView) findViewById(R.id.amountETxt);
			accountNumberTxt = (TextView) findViewById(R.id.accountNumberETxt);
		}
		
		beneficiaryScrollView = (ScrollView) findViewById(R.id.editScrollView);
		nonBeneficiaryScrollView = (ScrollView) findViewById(R.id.editNonBeneficiaryScrollView);
		standingOrderScrollView = (ScrollView) findViewById(R.id.editScrollViewStandingo);
		
		if(type.equals("benef")){
			beneficiaryScrollView.setVisibility(View.VISIBLE);
			nonBeneficiaryScrollView.setVisibility(View.GONE);
			standingOrderScrollView.setVisibility(View.GONE);
			
			titleTxt.setText(data[0]);
			nameTxt.setText(data[0]);
			relationTxt.setText(data[1]);
			descriptionTxt.setText(data[2]);
			addressTxt.setText(data[3]);
			
			// For "Ann Lee", split gives ["Ann","Lee"], and for a three-word name only the first
			// two words are shown. "Ann " contains a space but splits to ["Ann"], so B[1] throws;
			// the catch logs it and leaves the name views as the layout had them.
			try{
				String BName = data[0];
				if(BName.contains(" ")){
					String[] B = BName.split(" ");
					firstNameTxt.setText(B[0]);
					lastNameTxt.setText(B[1]);
				} else{
					firstNameTxt.setText(data[0]);
					firstNameLay.setVisibility(View.GONE);
				}
			} catch (Exception e){
				HttpUtils.logError(e);
			}
			accountNumberTxt.setText(data[4]);
			contactTxt.setText(data[5]);
			
		} else if(type.equals("nonbenef")){
			beneficiaryScrollView.setVisibility(View.GONE);
			nonBeneficiaryScrollView.setVisibility(View.VISIBLE);
			standingOrderScrollView.setVisibility(View.GONE);
			
			titleTxt.setText(data[0]);
			nameTxt.setText(data[0]);
			// The name is split from entry 0; a single-word name is shown whole from entry 0.
			try{
				String BName = data[0];
				if(BName.contains(" ")){
					String[] B = BName.split(" ");
					nonBenefFirstNameTxt.setText(B[0]);
					nonBenefLastNameTxt.setText(B[1]);
				} else{
					nonBenefFirstNameTxt.setText(data[0]);
					lastNameLay.setVisibility(View.GONE);
				}
			} catch (Exception e){
				HttpUtils.logError(e);
			}
			// Entry 2 goes to relationTxt and entry 1 to descriptionTxt, the reverse of the
			// "benef" order, because here those fields point at this kind's own views.
			relationTxt.setText(data[2]);
			descriptionTxt.setText(data[1]);
			addressTxt.setText(data[3]);
			accountNumberTxt.setText(data[4]);
			contactTxt.setText(data[5]);
		} else{
			beneficiaryScrollView.setVisibility(View.GONE);
			nonBeneficiaryScrollView.setVisibility(View.GONE);
			standingOrderScrollView.setVisibility(View.VISIBLE);
			
			nameTxt.setText(data[0]);
			titleTxt.setText(data[0]);
			descriptionTxt.setText(data[1]);
			relationTxt.setText(data[2]);
			accountNumberTxt.setText(data[3]);
		}
		
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			this.finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must run before initViews, because every findViewById there searches this
		// inflated layout and would return null otherwise.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.g_beneficiaries_resize);
		initViews();
	}
}
