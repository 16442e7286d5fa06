/*
 * Backs a list widget with a list of Group2 beans, showing each bean's status text in a
 * single-text row. Rows are inflated once and then recycled through a holder kept in the view tag.
 * The list passed in is read directly, every item id is 0, and getItem returns the bean at that
 * position.
 */
package com.quanelix.application.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.beans.Group2;

import java.util.ArrayList;

public class BeanTextAdapter2 extends BaseAdapter {
	private Context context;
	private ArrayList<Group2> items;
	
	private LayoutInflater inflater;

	public BeanTextAdapter2(Context context, ArrayList<Group2> items) {
		super();
		this.items = items;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public Group2 getItem(int pos) {
		return items.get(pos);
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
		final TextHolder holder;
		// A null convertView means no recycled row is available. Inflating with the parent but
		// attachToRoot false applies its layout params without attaching the row twice.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.simple_text_layout, parent, false);
			holder = new TextHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (TextHolder) convertView.getTag();
		}
		
		holder.label.setText(items.get(position).getStatus());
		
		return convertView;
	}

	/**
	 * Caches the label lookup so a recycled row skips findViewById.
	 */
	private class TextHolder {
		TextView label;
		
		private TextHolder(View view) {
			label = view.findViewById(R.id.content);
		}
	}
}
