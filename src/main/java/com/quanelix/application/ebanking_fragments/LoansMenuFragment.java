/*
 * Shows a loans menu with either a retail or a corporate section, chosen from the user's
 * preferences when the view is first built. initViews tints both headers, then shows and fades in
 * the one that applies. It registers click listeners only on that section's buttons. onClick maps
 * each loans button to EbankingLoansActivity with a "type" extra and request code 1000, and maps
 * the simulator buttons to LoanSimulatorsActivity with no result. The view and the retail or
 * corporate choice are cached, so they hold until getInstance replaces the instance after its
 * activity is destroyed.
 */
package com.quanelix.application.ebanking_fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.quanelix.application.LoanSimulatorsActivity;
import com.quanelix.application.R;
import com.quanelix.application.ebanking_activities.loans.EbankingLoansActivity;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.UserPreferences;

public class LoansMenuFragment extends Fragment implements View.OnClickListener{

	public static LoansMenuFragment instance;
	/**
	 * Returns one shared instance that is created lazily. It is not thread-safe; once the activity
	 * that its cached view was built in is destroyed, a new instance replaces it.
	 */
	public static LoansMenuFragment getInstance() {        
	    if(instance == null || (instance.activity != null && instance.activity.isDestroyed())) {
	    	instance = new LoansMenuFragment();
	    }
	    return instance;
	}
	View rootView;
	Activity activity;
	/**
	 * Only the buttons of the active section are looked up, so the other section's fields stay
	 * null.
	 */
	LinearLayout retailLoansButton,corporateRetailButton,cardLoansButton,corporateLoansButton,businessLoansButton,
	lettersCreditButton,lettersGuarButton;
	LinearLayout simulatorButton, simulatorButtonCorporate;
	
	LinearLayout retailHeader,corporateHeader;
	
	/**
	 * Read once in initViews; a later change to the preference does not reach a cached view.
	 */
	boolean isCorporate;
	private void initViews(){
		activity = getActivity();
		isCorporate = UserPreferences.getInstance(getActivity()).isCorporate();
		retailHeader = rootView.findViewById(R.id.retail_loans_menu_header);
		corporateHeader = rootView.findViewById(R.id.corporate_loans_menu_header);
		
		lettersCreditButton = rootView.findViewById(R.id.letters_credit_button);
		lettersGuarButton = rootView.findViewById(R.id.letters_guar_button);
		
		retailHeader.setBackgroundColor(AgeThemeResources.getBackgroundColorForAge(getActivity()));
		corporateHeader.setBackgroundColor(AgeThemeResources.getBackgroundColorForAge(getActivity()));
		
		if(!isCorporate){
			retailHeader.setVisibility(View.VISIBLE);
			corporateHeader.setVisibility(View.GONE);
			
			// The letter of credit and guarantee buttons are hidden for retail users and get no
			// listener.
			lettersCreditButton.setVisibility(View.GONE);
			lettersGuarButton.setVisibility(View.GONE);
			
			AppUtils.startFadeInAnimation(getActivity(), retailHeader);
			retailLoansButton = rootView.findViewById(R.id.retail_loans_button);
			retailLoansButton.setOnClickListener(this);
			cardLoansButton = rootView.findViewById(R.id.cards_loans_button);
			cardLoansButton.setOnClickListener(this);
			// Card loans gets a listener but is hidden, so its onClick case is reached only if the
			// button is made visible.
			cardLoansButton.setVisibility(View.GONE);
			businessLoansButton = rootView.findViewById(R.id.business_loans_button);
			businessLoansButton.setOnClickListener(this);
			simulatorButton = rootView.findViewById(R.id.simulator_button);
			simulatorButton.setOnClickListener(this);
		}else{
			retailHeader.setVisibility(View.GONE);
			corporateHeader.setVisibility(View.VISIBLE);
			
			AppUtils.startFadeInAnimation(getActivity(), corporateHeader);
			corporateLoansButton = rootView.findViewById(R.id.corporate_loans_button);
			corporateLoansButton.setOnClickListener(this);
			corporateRetailButton = rootView.findViewById(R.id.bridge_to_retail_button);
			corporateRetailButton.setOnClickListener(this);
			
			// In corporate mode these two buttons keep the visibility the layout gives them.
			lettersCreditButton.setOnClickListener(this);
			lettersGuarButton.setOnClickListener(this);
			
			simulatorButtonCorporate = rootView.findViewById(R.id.simulator_button_corporate);
			simulatorButtonCorporate.setOnClickListener(this);
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent i = null;
		// Every loans screen uses request code 1000; the two simulator cases use startActivity and
		// so return no result.
		switch (v.getId()) {
		case R.id.retail_loans_button:
			i = new Intent(getActivity(),EbankingLoansActivity.class);
			i.putExtra("type", "retail_loans");
			startActivityForResult(i, 1000);
			break;
		case R.id.cards_loans_button:
			i = new Intent(getActivity(),EbankingLoansActivity.class);
			i.putExtra("type", "cards_loans");
			startActivityForResult(i, 1000);
			break;
		case R.id.business_loans_button:
			i = new Intent(getActivity(),EbankingLoansActivity.class);
			i.putExtra("type", "business_loans");
			startActivityForResult(i, 1000);
			break;
		case R.id.corporate_loans_button:
			i = new Intent(getActivity(),EbankingLoansActivity.class);
			i.putExtra("type", "corporate_loans");
			startActivityForResult(i, 1000);
			break;
		// The corporate bridge button opens the same retail_loans list as the retail button.
		case R.id.bridge_to_retail_button:
			i = new Intent(getActivity(),EbankingLoansActivity.class);
			i.putExtra("type", "retail_loans");
			startActivityForResult(i, 1000);
			break;
		case R.id.letters_credit_button:
			i = new Intent(getActivity(),EbankingLoansActivity.class);
			i.putExtra("type", "letters_credit");
			startActivityForResult(i, 1000);
			break;
		case R.id.letters_guar_button:
			i = new Intent(getActivity(),EbankingLoansActivity.class);
			i.putExtra("type", "letters_guar");
			startActivityForResult(i, 1000);
			break;
		case R.id.simulator_button:
			i = new Intent(getActivity(),LoanSimulatorsActivity.class);
			i.putExtra("isFromProducts", false);
			i.putExtra("isHeaderVisible", true);
			startActivity(i);
			break;
		// Same extras as the retail simulator button, so both modes open the simulator in the same
		// state.
		case R.id.simulator_button_corporate:
			i = new Intent(getActivity(),LoanSimulatorsActivity.class);
			i.putExtra("isFromProducts", false);
			i.putExtra("isHeaderVisible", true);
			startActivity(i);
			break;
		default:
			break;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated and initialised only once per instance; later calls return the cached view with
		// its section unchanged.
		if(rootView == null){
			rootView=inflater.inflate(R.layout.fragment_sba_menu_loans, container, false);
			initViews();
		}
		return rootView;
	}

}
