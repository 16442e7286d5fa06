/*
 * Opens the pending-beneficiary confirmation layout, sets its blurred background from the saved
 * preference and wires the back button. It then starts BeneficiaryDetailsTask2 with the routine
 * argument, pagination and type taken from the launching intent.
 */
package com.quanelix.application.ebanking_activities.beneficiaries;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.quanelix.application.R;
import com.quanelix.application.ebanking_asyncs.beneficiaries.BeneficiaryDetailsTask2;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.application.utils.GlobalLogoutActivity;

public class BeneficiaryDetails2 extends GlobalLogoutActivity implements View.OnClickListener {
	
	Activity activity = this;
	LinearLayout blurredLayout,backLay;
	String routineArg = "";
	String pagination = "";
	String type = "";
	String[] data;
	
	private void initViews(){
	    data = getIntent().getExtras().getStringArray("data");
	    type = getIntent().getExtras().getString("type");
	    // Read under the key "routinArg"; the caller must use this exact key, or routineArg
	    // becomes null.
	    routineArg = getIntent().getExtras().getString("routinArg");
		pagination = getIntent().getExtras().getString("pagination");
		
		blurredLayout = (LinearLayout) findViewById(R.id.blurredLayout);
		blurredLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.blurredBackgroundKey)));
		
		backLay = (LinearLayout) findViewById(R.id.back);
		backLay.setOnClickListener(this);
		
		// Arguments go in the order routineArg, pagination, type, which differs from the order
		// BeneficiaryDetailsTask takes.
		new BeneficiaryDetailsTask2(activity, routineArg, pagination, type).execute();
		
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
		setContentView(R.layout.g_confirm_pending_beneficiary);
		initViews();
	}
}
