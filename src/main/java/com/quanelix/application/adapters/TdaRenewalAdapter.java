/*
 * Lists SelectionOptions entries in a sticky-header list, with one header per row taken from
 * element 7 of each entry's options array. getView writes elements 0 to 3 into the row and stores
 * three tags on the row view: the array, the 1-based row position and the 1-based selected index.
 * A tap reads the tags back and opens TDARenewalAccountDetailsActivity for a result with request
 * code 1000. It passes a page from AppUtils.getPageCount, a value from AppUtils.moduloTwenty and
 * an isRenewal flag taken from element 8.
 */
package com.quanelix.application.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanelix.application.beans.SelectionOptions;
import com.quanelix.application.ebanking_activities.services.TDARenewalAccountDetailsActivity;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class TdaRenewalAdapter extends  BaseAdapter implements StickyListHeadersAdapter{
	
	LayoutInflater inflater;
	ArrayList<SelectionOptions> items;
	Activity activity;


	public TdaRenewalAdapter(Activity activity,ArrayList<SelectionOptions> items){
		this.activity = activity;
		this.items = items;
		this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Appends to the same list given to the constructor, so the caller's list grows too. The list
	 * view is not redrawn until the adapter is notified of the change.
	 */
	public  void addItems(ArrayList<SelectionOptions> options) {
        items.addAll(options);
}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The header shows element 7 of the entry's options. Because getHeaderId returns the position,
	 * each row has its own header.
	 */
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		 RenewalHeaderHolder holder = null;
		if (convertView == null) {
	        holder = new RenewalHeaderHolder();
	        convertView = this.inflater.inflate(com.quanelix.application.R.layout.renewal_header_layout, parent, false);
	        holder.headerText = (TextView) convertView.findViewById(com.quanelix.application.R.id.header_textview);
	        convertView.setTag(holder);
	    } else {
	        holder = (RenewalHeaderHolder) convertView.getTag();
	    }
		
		for(int index=0; index < items.size();index++)
		holder.headerText.setText(items.get(position).getOptions()[7]);
		
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RenewalRowHolder holder = null;
	    if (convertView == null) {
	        holder = new RenewalRowHolder();
	        convertView = this.inflater.inflate(com.quanelix.application.R.layout.renewal_list_item, parent, false);
	        holder.titleText = (TextView) convertView.findViewById(com.quanelix.application.R.id.title_textview);
	        holder.amountText = (TextView) convertView.findViewById(com.quanelix.application.R.id.amount_textview);
	        holder.dateText = (TextView) convertView.findViewById(com.quanelix.application.R.id.date_textview);
	        holder.statusText = (TextView) convertView.findViewById(com.quanelix.application.R.id.status_textview);
	        holder.rowLayout = (LinearLayout) convertView.findViewById(com.quanelix.application.R.id.detail_cover_layout);
	        convertView.setTag(holder);
	    } else {
	        holder = (RenewalRowHolder) convertView.getTag();
	    }
	    // Each entry's options array needs at least nine elements: 0 to 3 fill the row, 7 the
	    // header and 8 the renewal flag read on tap.
	    holder.titleText.setText(items.get(position).getOptions()[0]);
	    holder.amountText.setText(items.get(position).getOptions()[1]);
	    holder.dateText.setText(items.get(position).getOptions()[2]);
	    holder.statusText.setText(items.get(position).getOptions()[3]);
	    // Tags are set on every bind so a recycled row's listener reads the current entry. For
	    // position 4 with selected index 0, the two number tags hold 5 and 1.
	    convertView.setTag(2131886238,items.get(position).getOptions());
	    convertView.setTag(2131298222,(position+1));
	    convertView.setTag(2131298004,(items.get(position).getSelectedIndex() +1));
	    convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					String[] transaction =
							(String[])v.getTag(2131886238);
					// currentIndex is the selected index plus one, and total holds the row
					// position plus one. They feed getPageCount and moduloTwenty respectively.
					int currentIndex = (int)v.getTag(2131298004);
					int total = (int)v.getTag(2131298222);
					Intent intent = new Intent(activity, TDARenewalAccountDetailsActivity.class);
					intent.putExtra("data_to_intent", transaction);
					intent.putExtra("page", AppUtils.getPageCount(currentIndex));
					intent.putExtra("routine_arg_statement", AppUtils.moduloTwenty(total));
					// Only the exact string "Y" sets isRenewal true; any other value, including
					// lowercase "y", sends false.
					if (transaction[8].equals("Y")){
						intent.putExtra("isRenewal", true);
					} else {
						intent.putExtra("isRenewal", false);
					}

					activity.startActivityForResult(intent, 1000);
				}catch (Exception e){
					// A short options array or a missing tag is only logged, and no activity is
					// started.
					HttpUtils.logError(e);
				}
			}
		});


		return convertView;
	}


	
	class RenewalHeaderHolder{
		TextView headerText;
	}

	class RenewalRowHolder{
		TextView titleText;
		TextView amountText;
		TextView dateText;
		TextView statusText;
		LinearLayout rowLayout;
	}

}
