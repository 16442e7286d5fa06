/*
 * Shows a list of category options as single-line rows, with one option name per row. getView
 * reuses a recycled row when one is offered and reads its cached title view from the tag;
 * otherwise it inflates a new row. The list passed in is kept by reference and drives both
 * getCount and getItem.
 */
package com.quanelix.application.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.beans.CategoryOption;

import java.util.ArrayList;

public class SimpleTextAdapter extends BaseAdapter{
	private ArrayList<CategoryOption> items = null;
	private LayoutInflater inflater;
	private Context context;

	public SimpleTextAdapter(Context context, ArrayList<CategoryOption> list) {
		super();
		this.items = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Caches the title view once per inflated row, so binding never searches the row again.
	 */
	private class TitleViewHolder {
		TextView title;

		private TitleViewHolder(View view) {
			title = (TextView) view.findViewById(R.id.category_name);
		}
	}

	@Override
	public CategoryOption getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TitleViewHolder holder = null;
		if (convertView == null) {
			// Passing the parent with attachToRoot false lets the row take layout parameters
			// suited to the parent without being added to it; the list view adds the row itself.
			convertView = inflater.inflate(R.layout.simple_category_row, parent, false);
			holder = new TitleViewHolder(convertView);
			convertView.setTag(holder);
		}else {
			holder = (TitleViewHolder)convertView.getTag();
		}
		final CategoryOption option = items.get(position);
		holder.title.setText(option.getName());
		return convertView;
	}
}
