/*
 * Feeds a list-style view with chequebook types stored as string arrays. Each row is drawn in a
 * generic one-label layout, and inflated rows are reused through a holder kept in the view's tag.
 * The first row works as a prompt whose first field is overwritten with the prompt text, while
 * every later row joins its first two fields. getItem and getItemId return only fixed placeholder
 * values.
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

public class ChequebookTypeAdapter extends BaseAdapter {

	ArrayList<String[]> items;

	LayoutInflater inflater;

	Activity activity;

	public ChequebookTypeAdapter(Activity activity, ArrayList<String[]> items) {
		this.activity = activity;
		this.items = items;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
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

		// A recycled row already carries its holder in the tag, so findViewById runs only when a
		// row is first inflated.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.generic_list_item_2, null);
			holder = new ViewHolder();

			holder.setLabel((TextView) convertView
					.findViewById(R.id.genericListItemTextView2));

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		if (items.get(position).length == 0) {
			items.remove(position);
		}
		if (position < items.size() && items.get(position).length != 0) {
			if (position == 0) {
				items.get(position)[0] = "Select Chequebook type";
				holder.getLabel().setText(items.get(position)[0]);
			} else {
				// Later rows need at least two fields; for example {"A", "B"} is shown as "A B".
				holder.getLabel().setText(
						items.get(position)[0] + " " + items.get(position)[1]);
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
