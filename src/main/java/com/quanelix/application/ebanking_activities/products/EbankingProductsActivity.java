/*
 * Shows a list screen for one product kind picked by the launching intent's "type" extra.
 * setupViews reads that extra, sets the root background from a stored preference, and titles the
 * header for the three known kinds. It then starts a CardsLoaderTask for that kind.
 * onActivityResult starts the same task again when request 1000 comes back with RESULT_OK, so the
 * list reloads after a child screen reports success. The back button finishes the activity.
 */
package com.quanelix.application.ebanking_activities.products;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.ebanking_asyncs.CardsLoaderTask;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.application.utils.GlobalLogoutActivity;

public class EbankingProductsActivity extends GlobalLogoutActivity implements View.OnClickListener{

	Activity activity=this;
	RelativeLayout rootLayout,headerLayout;
	ListView productsList;
	LinearLayout backButton;
	TextView titleText;
	/**
	 * Starts empty and is replaced in setupViews; onActivityResult reuses it, so it must already
	 * hold the intent's kind when a result arrives.
	 */
	String productType="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ebanking_products_activity);
		setupViews();
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must match; a cancelled or differently coded return leaves the list as it is.
		if (requestCode==1000 && resultCode==Activity.RESULT_OK) {
			new CardsLoaderTask(activity,false,productType,true,null).execute();
		}
	}
	
	private void setupViews()
	{
		// The launching intent must carry extras with a "type" string. Intent.getExtras() returns
		// null when there are none, which would throw here, and a missing key would make the
		// equals call below throw.
		productType=getIntent().getExtras().getString("type");
		rootLayout=(RelativeLayout)findViewById(R.id.root_layout);
		// The preference holds a drawable resource id stored as text; Integer.parseInt throws
		// NumberFormatException if the stored value is not numeric.
		rootLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey)));
		headerLayout=(RelativeLayout)findViewById(R.id.header_layout);
		titleText=(TextView)findViewById(R.id.title_textView_header_layout);
		productsList=(ListView)findViewById(R.id.listview_layout_ebanking_products_activity);
		backButton=(LinearLayout)findViewById(R.id.back_button_layout);
		backButton.setOnClickListener(this);
		// Any other type leaves the title as the layout defines it, but the loader still starts
		// with that type.
		if (productType.equals("cards"))
			titleText.setText("Your Active Cards");
		else if (productType.equals("insurance_policies"))
			titleText.setText("Your Active Insurance Policies");
		else if (productType.equals("safe_box"))
			titleText.setText("Safe Boxes");
		new CardsLoaderTask(activity,false,productType,true,null).execute();
		
	}

	@Override
	public void onClick(View v) {
		
		int id=v.getId();
		if (id==R.id.back_button_layout) 
			finish();
		
	}

}
