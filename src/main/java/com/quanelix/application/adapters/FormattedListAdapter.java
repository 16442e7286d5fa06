/*
 * Feeds a list-style view from string-array rows in a generic one-label layout, reusing inflated
 * rows through a holder in the view's tag. The first row and any empty row are blank. Other rows
 * show their first field split into groups of two, three and three characters.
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
import com.quanelix.application.utils.HttpUtils;

import java.util.ArrayList;

public class FormattedListAdapter extends BaseAdapter {
	
	private ArrayList<String[]> items;

	private LayoutInflater inflater;

	public FormattedListAdapter(ArrayList<String[]> items, Activity activityContext) {
        this.items = items;
        inflater = (LayoutInflater) activityContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
	
	@Override
	public int getCount() {
		// A null list is treated as empty.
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
		// An empty row is shown blank; the shared list is not changed while drawing.
		if(items.get(position).length == 0){
			holder.getLabel().setText("");
		} else {
			if (position == 0) {
				// The first row's first field is cleared in the shared list and shown as blank
				// text.
				items.get(position)[0] = "";
				holder.getLabel().setText(items.get(position)[0]);
			} else {
				try {
					// "12345678" becomes "12 345 678"; characters after the eighth are dropped,
					// and a field shorter than eight throws, so the catch shows it unchanged and
					// logs the exception.
					String value = items.get(position)[0].substring(0, 2) + " " + items.get(position)[0].substring(2, 5) + " " + items.get(position)[0].substring(5, 8);
					holder.getLabel().setText(value);
				} catch (Exception e) {
					holder.getLabel().setText(items.get(position)[0]);
					HttpUtils.logError(e);
				}
			}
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
