/*
 * Opens the delete-beneficiary layout, colours its header from the saved header background
 * preference and wires the back button. It then starts BeneficiaryDetailsTask with the routine
 * argument, type, pagination and data array received in the launching intent.
 */
package com.quanelix.application.ebanking_activities.beneficiaries;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quanelix.application.R;
import com.quanelix.application.ebanking_asyncs.beneficiaries.BeneficiaryDetailsTask;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.application.utils.GlobalLogoutActivity;

public class ConfirmDeleteBeneficiaryActivity extends GlobalLogoutActivity implements View.OnClickListener {
	
	Activity activity = this;
	LinearLayout backLay;
	RelativeLayout headerLay;
	
	String routineArg = "", type = "", pagination = "";
	String[] data;
	
	private void initViews(){
		data = getIntent().getExtras().getStringArray("data");
		routineArg = getIntent().getExtras().getString("routineArg");
		pagination = getIntent().getExtras().getString("pagination");
		type = getIntent().getExtras().getString("type");
		
		headerLay = (RelativeLayout) findViewById(R.id.headerLay);
		// Uses the header key rather than the blurred key that the detail screens use; the stored
		// value must parse as an integer resource id.
		headerLay.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey)));
		
		backLay = (LinearLayout) findViewById(R.id.back);
		backLay.setOnClickListener(this);
		
		// Unlike BeneficiaryDetailsTask2, this task also receives the data array, and here type
		// comes before pagination.
		new BeneficiaryDetailsTask(activity, routineArg, type, pagination, data).execute();
		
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
		super.onCreate(savedInstanceState);
		setContentView(R.layout.g_delete_beneficiary);
		initViews();
	}
}
