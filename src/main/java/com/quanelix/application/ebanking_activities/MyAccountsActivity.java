/*
 * Shows an accounts screen. onCreate inflates the layout and applies a header background stored in
 * user preferences. It reads the account list and subtitle from the launching intent and passes
 * both to an AccountListTask, which it starts at once. The back bar only finishes the activity.
 */
package com.quanelix.application.ebanking_activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.ebanking_asyncs.AccountListTask;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.common.beans.AccountBean;

import java.util.ArrayList;

public class MyAccountsActivity extends GlobalLogoutActivity implements View.OnClickListener{

	Activity activity = MyAccountsActivity.this;
	LinearLayout backLayout;
	TextView subTitleText;
	String subTitle;
	View rootView;
	public static MyAccountsActivity instance;
	RelativeLayout  rootLayout;
	ArrayList<AccountBean> accounts;

	@Override
	public void onClick(View v) {

		int id = v.getId();

		if(id == R.id.linear_page_title_back) {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accounts);
		
		rootLayout = (RelativeLayout)findViewById(R.id.relative_root_menu);
		backLayout = (LinearLayout)findViewById(R.id.linear_page_title_back);
		subTitleText = (TextView)findViewById(R.id.page_title);
		
		backLayout.setOnClickListener(this);
		
		// The preference holds a drawable resource id stored as text; Integer.parseInt throws
		// NumberFormatException if the stored value is not a decimal number.
		rootLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey)));
		
		// Unchecked cast of the serializable extra; accounts is null when the intent has no
		// accounts_list extra, and it is handed to the task as it is.
		accounts = (ArrayList<AccountBean>) getIntent().getSerializableExtra("accounts_list");
		
		try
		{
			subTitle = getIntent().getStringExtra("SubTitle");
		}
		catch(Exception e)
		{
			HttpUtils.logError(e);
		}
		subTitleText.setText(subTitle);
		
		loadAccounts();
	}
	
	private void loadAccounts()
	{
		new AccountListTask( activity,  false,accounts,subTitle).execute();
	}

}
