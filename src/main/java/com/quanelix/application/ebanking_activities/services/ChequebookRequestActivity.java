/*
 * Shows the chequebook request screen. It themes the root and header layouts from two stored
 * background preferences and starts an AccountListTask with false. It closes when the back button
 * is pressed or when a screen it started returns result code 1000.
 */
package com.quanelix.application.ebanking_activities.services;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quanelix.application.R;
import com.quanelix.application.ebanking_asyncs.services.AccountListTask;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.application.utils.GlobalLogoutActivity;

public class ChequebookRequestActivity extends GlobalLogoutActivity implements View.OnClickListener {

	Activity activity=this;
	LinearLayout backButton;
	RelativeLayout headerLayout,rootLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_chequebook_request_activity);
		setupViews();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, so any child returning 1000 closes this screen,
		// whatever request code it was started with. RESULT_OK, which is -1, does not.
		if (resultCode==1000) {
			finish();
		}
	}
	
	private void setupViews(){
		backButton=(LinearLayout)findViewById(R.id.back_button_layout);
		backButton.setOnClickListener(this);
		rootLayout=(RelativeLayout)findViewById(R.id.root_layout);
		// Both preferences hold drawable resource ids stored as text; parsing throws if one is not
		// numeric.
		rootLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey)));
		headerLayout=(RelativeLayout)findViewById(R.id.header_layout);
		headerLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.blurredBackgroundKey)));
		// The account list is loaded once from onCreate; this screen has no refresh path.
		new AccountListTask(activity, false).execute();
	}

	@Override
	public void onClick(View v) {
		
		int id=v.getId();
		if (id==R.id.back_button_layout) {
			finish();
		}
		
	}

}
