/*
 * Shows one product record, passed as a string array in the "data" extra, in one of three scroll
 * panels picked by the "type" extra. setupViews reads both extras and themes the root and details
 * layouts from two stored background preferences. It then shows the panel for cards, insurance
 * policies or safe boxes and hides the other two. Array entries are copied, index by index, into
 * the panel's numbered value views. The back button finishes the activity.
 */
package com.quanelix.application.ebanking_activities.products;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.application.utils.GlobalLogoutActivity;

public class ProductsDetailsActivity extends GlobalLogoutActivity implements View.OnClickListener{

	Activity activity=this;
	LinearLayout backButton,detailsLayout;
	RelativeLayout rootLayout;
	ScrollView cardsScroll,policiesScroll,safeBoxScroll;
	TextView cardDetail0,cardDetail1,cardDetail9,cardDetail8,cardDetail7,cardDetail6,cardDetail5,cardDetail4,cardDetail3,cardDetail2,titleText,cardTitle;
	TextView policyDetail0,policyDetail1,policyDetail5,policyDetail3,policyDetail4,policyDetail2,policyDetail9,policyDetail8,policyDetail7,policyDetail6,insuranceTitle;
	TextView safeBoxDetail0,safeBoxDetail1,safeBoxDetail2,safeBoxDetail3,safeBoxDetail4,safeBoxTitle;
	/**
	 * Index i of this array is shown in value view i. The cards and insurance branches read
	 * indices 0 to 9, so they need at least ten entries. The safe box branch needs five. A shorter
	 * array throws ArrayIndexOutOfBoundsException.
	 */
	String[] details;
	String type="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_products_details_activity);
		setupViews();
	}
	
	private void setupViews()
	{
		// Both extras are required. A missing "type" makes the equals calls below throw, and a
		// missing "data" fails at the first details[...] read.
		details=getIntent().getExtras().getStringArray("data");
		type=getIntent().getExtras().getString("type");
		rootLayout=(RelativeLayout)findViewById(R.id.root_layout);
		// Both preferences hold drawable resource ids stored as text. The root uses the header key
		// and the details panel uses the blurred key.
		rootLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.headerBackgroundKey)));
		detailsLayout=(LinearLayout)findViewById(R.id.details_layout_products_details_activity);
		detailsLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.blurredBackgroundKey)));
		backButton=(LinearLayout)findViewById(R.id.back_button_layout);
		backButton.setOnClickListener(this);
		cardsScroll=(ScrollView)findViewById(R.id.card_detail_scroll);
		policiesScroll=(ScrollView)findViewById(R.id.policy_detail_scroll);
		safeBoxScroll=(ScrollView)findViewById(R.id.safe_box_detail_scroll);
		// Only the insurance branch rewrites this header text; cards and safe boxes keep the
		// layout's header title and set their own panel title instead.
		titleText=(TextView)findViewById(R.id.header_title_text);
		// An unknown type matches no branch, so all three scroll views keep their layout
		// visibility and no value is filled in.
		if (type.equals("cards"))
		{
			// Exactly one panel is made visible and the other two are set to GONE, so the hidden
			// ones take no space.
			cardsScroll.setVisibility(View.VISIBLE);
			policiesScroll.setVisibility(View.GONE);
			safeBoxScroll.setVisibility(View.GONE);
			cardTitle=(TextView)findViewById(R.id.card_details_title_text);
			cardTitle.setText("Card Details");
			cardDetail0=(TextView)findViewById(R.id.card_detail_value_0);
			cardDetail1=(TextView)findViewById(R.id.card_detail_value_1);
			cardDetail2=(TextView)findViewById(R.id.card_detail_value_2);
			cardDetail3=(TextView)findViewById(R.id.card_detail_value_3);
			cardDetail4=(TextView)findViewById(R.id.card_detail_value_4);
			cardDetail5=(TextView)findViewById(R.id.card_detail_value_5);
			cardDetail6=(TextView)findViewById(R.id.card_detail_value_6);
			cardDetail7=(TextView)findViewById(R.id.card_detail_value_7);
			cardDetail8=(TextView)findViewById(R.id.card_detail_value_8);
			cardDetail9=(TextView)findViewById(R.id.card_detail_value_9);
			cardDetail0.setText(details[0]);
			cardDetail1.setText(details[1]);
			cardDetail2.setText(details[2]);
			cardDetail3.setText(details[3]);
			cardDetail4.setText(details[4]);
			cardDetail5.setText(details[5]);
			cardDetail6.setText(details[6]);
			cardDetail7.setText(details[7]);
			cardDetail8.setText(details[8]);
			// Only the tenth card value gets a suffix; for example "2.5" is shown as "2.5 %".
			cardDetail9.setText(details[9]+" %");
		}
		else if (type.equals("insurance_policies"))
		{
			titleText.setText("Insurance Details");
			cardsScroll.setVisibility(View.GONE);
			policiesScroll.setVisibility(View.VISIBLE);
			safeBoxScroll.setVisibility(View.GONE);
			insuranceTitle=(TextView)findViewById(R.id.insurance_policy_details_title_text);
			insuranceTitle.setText("Insurance Policy Detail");
			policyDetail0=(TextView)findViewById(R.id.policy_detail_value_0);
			policyDetail1=(TextView)findViewById(R.id.policy_detail_value_1);
			policyDetail2=(TextView)findViewById(R.id.policy_detail_value_2);
			policyDetail3=(TextView)findViewById(R.id.policy_detail_value_3);
			policyDetail4=(TextView)findViewById(R.id.policy_detail_value_4);
			policyDetail5=(TextView)findViewById(R.id.policy_detail_value_5);
			policyDetail6=(TextView)findViewById(R.id.policy_detail_value_6);
			policyDetail7=(TextView)findViewById(R.id.policy_detail_value_7);
			policyDetail8=(TextView)findViewById(R.id.policy_detail_value_8);
			policyDetail9=(TextView)findViewById(R.id.policy_detail_value_9);
			policyDetail0.setText(details[0]);
			policyDetail1.setText(details[1]);
			policyDetail2.setText(details[2]);
			policyDetail3.setText(details[3]);
			policyDetail4.setText(details[4]);
			policyDetail5.setText(details[5]);
			policyDetail6.setText(details[6]);
			policyDetail7.setText(details[7]);
			policyDetail8.setText(details[8]);
			// All ten policy values are shown as given, with no suffix.
			policyDetail9.setText(details[9]);
		}
		else if (type.equals("safe_box"))
		{
			cardsScroll.setVisibility(View.GONE);
			policiesScroll.setVisibility(View.GONE);
			safeBoxScroll.setVisibility(View.VISIBLE);
			safeBoxTitle=(TextView)findViewById(R.id.safe_box_details_title_text);
			safeBoxTitle.setText("SafeBox Details");
			safeBoxDetail0=(TextView)findViewById(R.id.safe_box_detail_value_0);
			safeBoxDetail1=(TextView)findViewById(R.id.safe_box_detail_value_1);
			safeBoxDetail2=(TextView)findViewById(R.id.safe_box_detail_value_2);
			safeBoxDetail3=(TextView)findViewById(R.id.safe_box_detail_value_3);
			safeBoxDetail4=(TextView)findViewById(R.id.safe_box_detail_value_4);
			// Only the first five array entries are used for a safe box; any extra entries are
			// ignored.
			safeBoxDetail0.setText(details[0]);
			safeBoxDetail1.setText(details[1]);
			safeBoxDetail2.setText(details[2]);
			safeBoxDetail3.setText(details[3]);
			safeBoxDetail4.setText(details[4]);
		}
	}

	@Override
	public void onClick(View v) {
		
		int id=v.getId();
		if (id==R.id.back_button_layout) {
			finish();
		}
	}

}
