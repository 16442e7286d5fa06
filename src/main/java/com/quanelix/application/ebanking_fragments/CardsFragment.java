/*
 * Shows the cards list by running CardsLoaderTask with type "cards" against a freshly inflated
 * layout each time the view is created. onActivityResult reruns the same load when request 1000
 * returns RESULT_OK. It also raises the activity's needsCardsReload flag.
 */
package com.quanelix.application.ebanking_fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.quanelix.application.R;
import com.quanelix.application.ebanking_activities.Menu_EbankingActivity;
import com.quanelix.application.ebanking_asyncs.CardsLoaderTask;
import com.quanelix.application.utils.HttpUtils;

public class CardsFragment extends Fragment implements View.OnClickListener{

	public static CardsFragment instance;
	public static CardsFragment getInstance() {        
	    // If construction throws, the error is logged and the current value of instance is
	    // returned, which is still null in that case.
	    try {
	    	if(instance == null) {
		    	instance = new CardsFragment();
		    }
		} catch (Exception e) {
			HttpUtils.logError(e);
		}
	    return instance;
	}
	View rootView;
	Activity activity;
	ListView cardsList;
	RelativeLayout placeholderLayout,contentLayout;
	String type = "";
	/**
	 * type is set here, before the task is built, and onActivityResult reuses it for its reload.
	 */
	private void loadCards(){
		type = "cards";
		cardsList = rootView.findViewById(R.id.cards_list);
		CardsLoaderTask task = new CardsLoaderTask(activity, false, type, false,rootView);
		task.execute();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
	        if (requestCode == 1000)
	        	if(resultCode == Activity.RESULT_OK){
	        		CardsLoaderTask task = new CardsLoaderTask(activity, false, type, false,rootView);
				task.execute();
				Menu_EbankingActivity.needsCardsReload = true;
	        	}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
	
		default:
			break;
		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is not cached here: each call inflates a new layout and starts a fresh load.
		activity = getActivity();
			rootView=inflater.inflate(R.layout.fragment_cards, container, false);
		loadCards();
		return rootView;
	}

}
