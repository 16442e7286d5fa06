/*
 * Shows CodeName entries for the user to pick, with a text filter over name and code, and returns
 * the picked entry to the calling activity. items is what the list shows, while originalItems
 * keeps the full set that the filter searches. publishResults replaces items with the filtered
 * list. mode chooses which of the row's three layouts is visible. Only "Bank" mode binds text and
 * acts on clicks: it returns the entry with result code 327 unless its code is in
 * excludedAccounts, in which case it shows a toast.
 */
package com.quanelix.application.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.beans.CodeName;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;

import java.util.ArrayList;

public class BankListAdapter extends BaseAdapter implements Filterable{

	/**
	 * At first this is the caller's own list. After any filter it is the new filtered list, so
	 * addItems then appends to the filtered list.
	 */
	private ArrayList<CodeName> items;
	private ArrayList<CodeName> originalItems;
	private Activity activity;
	private LayoutInflater inflater;
	ArrayList<String> excludedAccounts;
	String mode;
	public BankListAdapter(Activity activity, ArrayList<CodeName> banks, String mode,ArrayList<String> excludedAccounts) {
		this.activity = activity;
		items = banks;
		this.mode = mode;
		this.excludedAccounts = excludedAccounts;
		// A separate copy is kept so that filtering, which swaps items, still searches every
		// entry.
		originalItems = new ArrayList<>();
		originalItems.addAll(items);
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	/**
	 * Appends to the displayed list and to originalItems, so a later filter also searches
	 * the added entries.
	 */
	public void addItems(ArrayList<CodeName> banks, Activity activity) {
		for (int i = 0; i < banks.size(); i++) {
			items.add(banks.get(i));
			originalItems.add(banks.get(i));
		}
	}

	@Override
	public int getCount() {
		// Returns 0 when items is null.
		if (items == null)
			return 0;
		else
			return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public Filter getFilter() {

		Filter filter = new Filter(){
			@SuppressLint("DefaultLocale")
			@Override
			protected FilterResults performFiltering(CharSequence filter) {

				FilterResults results = new FilterResults();

				ArrayList<Object> filteredItems = new ArrayList<Object>();
				// The query is lowercased with the default locale, and names and codes are matched
				// as substrings, ignoring case. An empty query matches every entry.
				filter = filter.toString().toLowerCase();

				for (int i = 0; i < originalItems.size(); i++) {

					// An entry with a null name or code throws, is logged and is left out of the
					// results. A null name stops the check before the code is tried.
					try {
						String name = originalItems.get(i).getName();
						String accountNo = originalItems.get(i).getCode();
						CodeName entry = originalItems.get(i);
						if ((name.toLowerCase()).contains(filter
								.toString())
								|| (accountNo.toLowerCase()).contains(filter
								.toString()))
							filteredItems.add(entry);
					} catch (Exception error) {
						HttpUtils.logError(error);
					}
				}
				results.count = filteredItems.size();
				results.values = filteredItems;
				return results;
			}

			@SuppressWarnings("unchecked")
			@SuppressLint("DefaultLocale")
			@Override
			protected void publishResults(CharSequence filter, FilterResults results) {

				// The filtered list becomes the shown list, and the list is redrawn.
				items = (ArrayList<CodeName>) results.values;
				notifyDataSetChanged();

			}
		};
		return filter;
	}

	/**
	 * Only the fields needed for the adapter's mode are looked up. The others stay null.
	 */
	private class PayeeViewHolder {
	  //for bank 
		private TextView bankTitle;

		private LinearLayout bankLayout,swiftLayout,sortLayout;
		//for Swift
		private TextView swiftTitle;
		private TextView swiftSubtitle;
		private TextView swiftValue;
		private TextView swiftDetail;
		
		private TextView sortTitle;
		private TextView sortValue;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PayeeViewHolder holder;

		if (convertView == null) {
			holder = new PayeeViewHolder();
			convertView = this.inflater.inflate(R.layout.chooser_list_item, null);

			// common to all types
			holder.swiftLayout = (LinearLayout) convertView.findViewById(R.id.swiftLayout);
			holder.sortLayout = (LinearLayout) convertView.findViewById(R.id.sortLayout);
			holder.bankLayout = (LinearLayout) convertView.findViewById(R.id.bankLayout);
			
			
			
			// mode does not change after construction, so a view set up for one mode is still
			// right when it is reused.
			if (mode.equals("Swift")){
				holder.swiftTitle = (TextView) convertView.findViewById(R.id.swiftTitle);
				holder.swiftValue = (TextView) convertView.findViewById(R.id.swiftValue);
				holder.swiftSubtitle = (TextView) convertView.findViewById(R.id.swiftSubtitle);
				holder.swiftDetail = (TextView) convertView.findViewById(R.id.swiftDetail);
				//layouts to load
				holder.swiftLayout.setVisibility(View.VISIBLE);
				holder.sortLayout.setVisibility(View.GONE);
				holder.bankLayout.setVisibility(View.GONE);
			}else if (mode.equals("Sort")){
				holder.sortTitle = (TextView) convertView.findViewById(R.id.sortTitle);
				holder.sortValue = (TextView) convertView.findViewById(R.id.sortValue);
				//layouts to load
				holder.swiftLayout.setVisibility(View.GONE);
				holder.sortLayout.setVisibility(View.VISIBLE);
				holder.bankLayout.setVisibility(View.GONE);
			}else if (mode.equals("Bank")){
				holder.bankTitle = (TextView) convertView.findViewById(R.id.bankTitle);
				//layouts to load
				holder.swiftLayout.setVisibility(View.GONE);
				holder.sortLayout.setVisibility(View.GONE);
				holder.bankLayout.setVisibility(View.VISIBLE);
			}
			
			
			convertView.setTag(holder);
		} else {
			holder = (PayeeViewHolder) convertView.getTag();
		}

		// set values
		if (mode.equals("Bank")){
			holder.bankTitle.setText(items.get(position).getName());
		}
		
		// data holder
		convertView.setTag(R.id.holdSelect,items.get(position));
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				CodeName data = (CodeName) v.getTag(R.id.holdSelect);
				Intent bankNameIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("dataPick", data);
				bankNameIntent.putExtras(bundle);
				if(mode.equals("Bank")){
					
					// The entry's code is compared with excludedAccounts, which must not be null
					// in Bank mode.
					if (excludedAccounts.contains(data.getCode())) {
						AppUtils.showToast(activity, activity.getString(R.string.acc_exist));
					} else {
						// The picked entry travels in extra "dataPick" with result code 327, and
						// the chooser activity closes.
						activity.setResult(327, bankNameIntent);
						activity.finish();
					}
				}
			}
		});
		return convertView;
	}
}
