/*
 * Shows a menu of e-banking services and opens the matching screen when a row is tapped. initViews
 * looks up each row and registers this fragment as its click listener. It also fades in the scroll
 * view and sets three age-themed icons. onClick starts every screen with request code 1000. The
 * cards, insurance policies and safe box rows share EbankingProductsActivity and differ only in
 * the "type" extra. The view is inflated once per instance, and getInstance replaces the instance
 * after its activity is destroyed.
 */
package com.quanelix.application.ebanking_fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.quanelix.application.R;
import com.quanelix.application.ebanking_activities.LoanEbankingActivity;
import com.quanelix.application.ebanking_activities.products.EbankingProductsActivity;
import com.quanelix.application.ebanking_activities.services.BillDomiciliationActivity;
import com.quanelix.application.ebanking_activities.services.OgeroActivity;
import com.quanelix.application.ebanking_activities.services.StandingOrdersActivity;
import com.quanelix.application.ebanking_activities.services.UpcomingPaymentsActivity;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppUtils;

public class ServicesFragment extends Fragment implements View.OnClickListener{

	public static ServicesFragment instance;
	public static ServicesFragment getInstance() {        
	    // A new instance replaces the cached one once its activity is destroyed, so a cached view
	    // is not reused across activities; the check is not synchronized.
	    if(instance == null || (instance.activity != null && instance.activity.isDestroyed())) {
	    	instance = new ServicesFragment();
	    }
	    return instance;
	}
	View rootView;
	Activity activity;
	ScrollView scrollView;
	LinearLayout loanButton;
	LinearLayout headerLayout;
	LinearLayout cardsButton;
	LinearLayout safeBoxButton;
	LinearLayout upcomingPaymentsButton;
	LinearLayout standingOrdersButton;
	LinearLayout insurancePoliciesButton;
	LinearLayout billDomiciliationButton;
	LinearLayout ogeroButton;

	ImageView firstIcon,secondIcon,thirdIcon;
	private void initViews(){
		activity = getActivity();
		scrollView = rootView.findViewById(R.id.ebanking_services_scroll);
		loanButton = rootView.findViewById(R.id.ebanking_loan_button);
		loanButton.setOnClickListener(this);
		headerLayout = rootView.findViewById(R.id.ebanking_services_header);
		// The fade-in starts when the views are built, which happens once per instance because
		// onCreateView caches the view.
		AppUtils.startFadeInAnimation(getActivity(), scrollView);
		cardsButton = rootView.findViewById(R.id.ebanking_cards_button);
		cardsButton.setOnClickListener(this);
		
		insurancePoliciesButton = rootView.findViewById(R.id.insurance_policy_button);
		insurancePoliciesButton.setOnClickListener(this);
		safeBoxButton = rootView.findViewById(R.id.safe_box_button);
		safeBoxButton.setOnClickListener(this);
		
		firstIcon = rootView.findViewById(R.id.first_icon);
		secondIcon = rootView.findViewById(R.id.second_icon);
		thirdIcon = rootView.findViewById(R.id.third_icon);
		
		upcomingPaymentsButton = rootView.findViewById(R.id.upcoming_payments_button);
		upcomingPaymentsButton.setOnClickListener(this);
		standingOrdersButton = rootView.findViewById(R.id.standing_orders_button);
		standingOrdersButton.setOnClickListener(this);
		billDomiciliationButton = rootView.findViewById(R.id.bill_domic_button);
		billDomiciliationButton.setOnClickListener(this);
		ogeroButton = rootView.findViewById(R.id.ogero_button);
		ogeroButton.setOnClickListener(this);
		
		
		// Icons are resolved through AgeThemeResources when the view is first built and are not
		// updated afterwards.
		firstIcon.setImageDrawable(AgeThemeResources.getLockDrawable(activity));
		secondIcon.setImageDrawable(AgeThemeResources.getPanelDrawable(activity));
		thirdIcon.setImageDrawable(AgeThemeResources.getGuideDrawable(activity));
	}
	@Override
	public void onClick(View v) {
		Intent i = null;
		// Every case uses request code 1000, so results cannot be told apart by request code.
		switch (v.getId()) {
		case R.id.ebanking_loan_button:
			 i = new Intent(getActivity(),LoanEbankingActivity.class);
			startActivityForResult(i, 1000);
			break;
		case R.id.ebanking_cards_button:
			 // The products screen serves three rows, and its type extra is "cards",
			 // "insurance_policies" or "safe_box".
			 i = new Intent(getActivity(),EbankingProductsActivity.class);
			i.putExtra("type", "cards");
			startActivityForResult(i, 1000);
			break;
		case R.id.insurance_policy_button:
			 i = new Intent(getActivity(),EbankingProductsActivity.class);
			i.putExtra("type", "insurance_policies");
			startActivityForResult(i, 1000);
			break;
		case R.id.safe_box_button:
			 i = new Intent(getActivity(),EbankingProductsActivity.class);
			i.putExtra("type", "safe_box");
			startActivityForResult(i, 1000);
			break;
		case R.id.upcoming_payments_button:
			 // The service screens from here on take no extras.
			 i = new Intent(getActivity(),UpcomingPaymentsActivity.class);
			startActivityForResult(i, 1000);
			break;
		case R.id.standing_orders_button:
			 i = new Intent(getActivity(),StandingOrdersActivity.class);
			startActivityForResult(i, 1000);
			break;
		case R.id.bill_domic_button:
			 i = new Intent(getActivity(),BillDomiciliationActivity.class);
			startActivityForResult(i, 1000);
			break;
		case R.id.ogero_button:
			 i = new Intent(getActivity(),OgeroActivity.class);
			startActivityForResult(i, 1000);
			break;
			
	
		default:
			break;
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Initialised only on the first call; later calls return the same view with its listeners
		// already set.
		if(rootView == null){
			rootView=inflater.inflate(R.layout.fragment_ebanking_services, container, false);
			initViews();
		}
		return rootView;
	}

}
