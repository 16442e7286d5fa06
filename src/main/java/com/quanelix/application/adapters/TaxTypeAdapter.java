/*
 * Feeds a list-style view of tax payment types held as string arrays, using a generic one-label
 * row and a holder kept in the view's tag. Row 0 is a prompt whose first field is overwritten with
 * the prompt text, while later rows show their second field.
 */
package com.quanelix.application.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanelix.application.R;

import java.util.ArrayList;

public class TaxTypeAdapter  extends BaseAdapter {
	private Activity activity;

	private ArrayList<String[]> items;
	private LayoutInflater inflater;

    public TaxTypeAdapter(ArrayList<String[]> items, Activity activity) {

    	this.activity = activity;
    	this.items = items;
		
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
	
	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested.
		if(items == null){
			return 0;
		}
		return items.size();

	}

	@Override
	public Object getItem(int pos) {
		return null;
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.generic_list_item_2, null);
			holder = new ViewHolder();

			holder.setLabel((TextView) convertView
					.findViewById(R.id.genericListItemTextView2));
			
			

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
	
		
		}
		
		if(position==0){
		    items.get(position)[0]="Select tax payment type";
			holder.getLabel().setText(items.get(position)[0]);
		}
		else{
		// Rows past the first need at least two fields, since only index 1 is shown; a shorter
		// array throws.
		holder.getLabel().setText(items.get(position)[1]);
		}

		return convertView;
	}

	private class ViewHolder {
		private TextView label;

		private TextView getLabel() {
			return label;
		}

		private void setLabel(TextView label) {
			this.label = label;
		}

	}

}
