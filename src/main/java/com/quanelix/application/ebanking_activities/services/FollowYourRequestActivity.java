/*
 * Shows a list of requests with a status spinner that filters it. setupViews, run from onCreate
 * after the layout is set, applies the stored backgrounds, wires the back button and fills the
 * spinner with four options. onItemSelected maps the spinner position to a status group and copies
 * matching rows of allRequests into filteredRequests. It then builds a fresh
 * TransactionListAdapter3 over them and shows a toast when nothing matches. Each request row is a
 * String array whose element 4 is read as the status.
 */
package com.quanelix.application.ebanking_activities.services;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quanelix.application.R;
import com.quanelix.application.adapters.TransactionListAdapter3;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.UserPreferences;

import java.util.ArrayList;

public class FollowYourRequestActivity extends GlobalLogoutActivity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {

	SwipeRefreshLayout refreshLayout;

	LinearLayout backButton;

	RelativeLayout topBackground;
	RelativeLayout bottomBackground;


	ListView requestsList;
	AdapterView.OnItemSelectedListener itemSelectedListener;
	Spinner statusSpinner;
	ArrayList<String> statusOptions;

	String selectedStatus;

	/**
	 * Full request set that every filter reads from; element 4 of each row is the status text, so
	 * each row needs at least five elements.
	 */
	ArrayList<String[]> allRequests;
	ArrayList<String[]> filteredRequests;


	Activity activity = FollowYourRequestActivity.this;

	private void setupViews() {
		itemSelectedListener = this;
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayoutId);

	topBackground=(RelativeLayout)findViewById(R.id.background_img);
		// The preference holds a drawable resource ID as a string; Integer.parseInt throws
		// NumberFormatException if it is missing or not numeric, which stops the rest of setup.
		topBackground.setBackgroundResource(Integer.parseInt(UserPreferences
				.getInstance(activity).getStringValue(
						UserPreferences.headerBackgroundKey)));

		bottomBackground=(RelativeLayout)findViewById(R.id.blurry_layout);
		bottomBackground.setBackgroundResource(Integer.parseInt(UserPreferences
				.getInstance(activity).getStringValue(
						UserPreferences.blurredBackgroundKey)));

		backButton = (LinearLayout) findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);

		requestsList = ((ListView) activity.findViewById(R.id.requests_list));

		// The option order must match the case numbers in onItemSelected: 0 shows all, 1
		// Completed, 2 Cancelled, 3 Not Completed.
		selectedStatus= "Status";
		statusOptions = new ArrayList<String>();
		statusOptions.add("Status");
		statusOptions.add("Completed");
		statusOptions.add("Cancelled");
		statusOptions.add("Not Completed");

		statusSpinner=(Spinner) findViewById(R.id.accounts_spinner);
		ArrayAdapter<String> statusSpinnerAdapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item_layout, statusOptions);
		statusSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		statusSpinner.setAdapter(statusSpinnerAdapter);

	}

	@Override
	public void onClick(View v) {
		int clickedId = v.getId();

		if (clickedId == R.id.back_btn) {
			finish();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_follow_your_request);

		setupViews();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		// A new list on every selection, so rows from an earlier filter do not carry over.
		filteredRequests= new ArrayList<String[]>();

		switch (position){
			case 0:
				// Position 0 shows every request; filteredRequests then refers to the same list
				// object as allRequests.
				filteredRequests=allRequests;
				TransactionListAdapter3 adapter1= new TransactionListAdapter3(activity,allRequests,false);
				requestsList.setAdapter(adapter1);

				if ((filteredRequests.size() == 0)) {

					AppUtils.showToast(activity, getString((R.string.no_items_to_display)));
				}
				break;
			case 1:
				for(int i=0;i<allRequests.size();i++){
					// Both completed and authorized count as Completed after lower-casing, so a
					// status of "Authorized" matches here.
					if(allRequests.get(i)[4].toLowerCase().equals("completed") || allRequests.get(i)[4].toLowerCase().equals("authorized") ){

						filteredRequests.add(allRequests.get(i));
					}
				}

				TransactionListAdapter3 adapter2= new TransactionListAdapter3(activity,filteredRequests,false);
				requestsList.setAdapter(adapter2);

				// An empty result still replaces the adapter, which clears the list, before the
				// toast appears.
				if ((filteredRequests.size() == 0)) {

					AppUtils.showToast(activity, getString((R.string.no_items_to_display)));
				}

				break;

			case 2:

				for(int i=0;i<allRequests.size();i++){
					// Compared as is, without lower-casing, so only the exact text "cancelled"
					// matches.
					if(allRequests.get(i)[4].equals("cancelled") ){

						filteredRequests.add(allRequests.get(i));
					}
				}

				TransactionListAdapter3 adapter3 = new TransactionListAdapter3(activity,filteredRequests,false);
				requestsList.setAdapter(adapter3);

				if ((filteredRequests.size() == 0)) {

					AppUtils.showToast(activity, getString((R.string.no_items_to_display)));
				}
				break;

			case 3:

				for(int i=0;i<allRequests.size();i++){
					// Pending states are grouped with the literal not-completed status after
					// lower-casing, so "In Progress" or "Awaiting Branch Authorization" lands
					// here.
					if(allRequests.get(i)[4].toLowerCase().equals("in progress")
						|| allRequests.get(i)[4].toLowerCase().equals("awaiting branch authorization")
						|| allRequests.get(i)[4].toLowerCase().equals("not completed")	 ){

						filteredRequests.add(allRequests.get(i));
					}
				}

				TransactionListAdapter3 adapter4 = new TransactionListAdapter3(activity,filteredRequests,false);
				requestsList.setAdapter(adapter4);

				if ((filteredRequests.size() == 0)) {

					AppUtils.showToast(activity, getString((R.string.no_items_to_display)));
				}
				break;
		}
	}

	/**
	 * No action, so the last filtered list stays on screen.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
