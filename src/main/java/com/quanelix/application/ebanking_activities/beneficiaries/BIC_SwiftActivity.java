/*
 * Shows a selectable list whose contents depend on the 'title' extra. For 'Swift' it runs
 * BicLookupTask page by page and loads the next page when the list is scrolled to its end. For
 * 'Bank' it runs CountriesTask and shows the countries in a BankListAdapter with a live search
 * box. Any other title runs one BicLookupTask without paging. The intent must carry extras with a
 * 'title' string, otherwise setup throws a NullPointerException.
 */
package com.quanelix.application.ebanking_activities.beneficiaries;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.adapters.BankListAdapter;
import com.quanelix.application.beans.CodeName;
import com.quanelix.application.ebanking_activities.enrollement.asyncs.CountriesTask;
import com.quanelix.application.ebanking_asyncs.beneficiaries.BicLookupTask;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.AppUtils;

import java.util.ArrayList;

public class BIC_SwiftActivity extends GlobalLogoutActivity {
	Activity activity = this;

	// ListView
	ListView resultList;

	EditText searchEdit;

	LinearLayout backButton;

	/**
	 * Public and replaced on each page load; the scroll listener reads its filtering, loading and
	 * noData flags to decide whether another page may start.
	 */
	public BicLookupTask swiftTask;

	/**
	 * Starts at 1 and is incremented before each extra page is requested.
	 */
	int pageNumber = 1;

	String title;
	TextView titleView;

	CountriesTask bankListTask;

	ArrayList<CodeName> banks;

	boolean isBlockCountry;

	/**
	 * Stays an empty list unless 'Bank' mode receives isBlockCountry true, in which case it is
	 * replaced by the 'countries' extra.
	 */
	ArrayList<String> blockedCountries;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_list_activity_screen);

		setupViews();		

	}

	private void setupViews() {
		backButton = (LinearLayout) findViewById(R.id.id_imageButton_backNav);
		titleView = (TextView) findViewById(R.id.textView_title);
		resultList = (ListView) findViewById(R.id.resultList);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				activity.finish();				
			}
		});
		
		blockedCountries = new ArrayList<String>();

		title = getIntent().getExtras().getString("title");
		if (title.equals("Swift")) {
			titleView.setText("Select BIC/SWIFT");
		}  else if (title.equals("Bank")){
				titleView.setText("Choose Country/Region");
				isBlockCountry=getIntent().getExtras().getBoolean("isBlockCountry", false);
				if (isBlockCountry) {
					blockedCountries = getIntent().getStringArrayListExtra("countries");
				}
			
		} else {
			titleView.setText("Choose "+title);
			
		}
		
		// Every mode except 'Bank' uses BicLookupTask; the first call passes false and the paging
		// calls pass true.
		if(!title.equals("Bank")){
		swiftTask = new BicLookupTask(activity, false, pageNumber, title, blockedCountries);
		swiftTask.execute();

		if (title.equals("Swift")) {
			resultList.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// what is the bottom item that is visible			
					int lastInScreen = firstVisibleItem + visibleItemCount + 1;

					// is the bottom item visible & not loading more already ?
					// Load more !
					if ((lastInScreen > totalItemCount)
							&& AppUtils.isNetworkAvailable(activity)) {
						// lastInScreen exceeds the total once first plus visible items reach it:
						// first 12, visible 8, total 20 gives 21 > 20 and loads page 2, while
						// first 11 gives 20 and does not. No new page starts while any of the
						// three flags is set.
						if (!swiftTask.filtering && !swiftTask.loading && !swiftTask.noData) {
							pageNumber = pageNumber + 1;
							findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
							swiftTask = new BicLookupTask(activity, true, pageNumber, title, blockedCountries);
							swiftTask.execute();
						}
					}
				}
			});
		}
		}
		else{
			searchEdit = (EditText) findViewById(R.id.searchBox);
			// Typed letters are converted to upper case before they reach the text.
			searchEdit.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
			searchEdit.setTextColor(Color.WHITE);

			searchEdit.setHintTextColor(Color.WHITE);

			AppUtils.applyCustomFont(searchEdit, activity);

			bankListTask = new CountriesTask(activity, false, new CountriesTask.CountriesCallback() {
				
				@Override
				public void onSuccess(Object result) {
					// Unchecked cast: the task must return an ArrayList of CodeName, which is kept
					// for rebuilding the adapter when the search is cleared.
					final ArrayList<CodeName> items = (ArrayList<CodeName>) result;
					BankListAdapter offerListAdapter = new BankListAdapter(activity, items, "Bank", blockedCountries);
					resultList.setAdapter(offerListAdapter);

					searchEdit.setHint("Type the country/region name");
					searchEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
					searchEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

					searchEdit.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s,
								int start, int before, int count) {

								// An empty query rebuilds the adapter from the full list; any
								// other text runs the current adapter's filter on the trimmed
								// query.
								if (s.length() == 0) {
									BankListAdapter offerListAdapter = new BankListAdapter(activity,
											items, "Bank", blockedCountries);
									resultList.setAdapter(offerListAdapter);

								} else {
									((BankListAdapter) resultList
											.getAdapter()).getFilter().filter(
											s.toString().trim());
								}
							
						}

						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) { }						

						@Override
						public void afterTextChanged(Editable s) { }
					});
					
				}
				
				@Override
				public void onError(Object result) {
					// The error result is cast to String, so the task must supply a message
					// string.
					AppUtils.showToast(activity, (String)result);						
				}
			});
			bankListTask.execute();
		}
	}
}
