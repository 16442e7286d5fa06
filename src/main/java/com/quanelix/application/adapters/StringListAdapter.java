/*
 * Shows a list of strings as single-label rows. A recycled row reuses its label through the view
 * tag, and a null list counts as empty.
 */
package com.quanelix.application.adapters;

import com.quanelix.application.R;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class StringListAdapter extends BaseAdapter
{
	private Activity activity;
	private LayoutInflater inflater;
	private ArrayList<String> items;
	
	public StringListAdapter(ArrayList<String> items, Activity activity)
	{
		super();
		
		this.activity = activity;
		this.items = items;
		this.inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount()
	{
		// A null list reports zero rows, so getView is not called until a list is present.
		if(items == null) return 0;
		
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		
		return null;
	}

	@Override
	public long getItemId(int id) {
		
		return 0;
	}

	@Override
	public View getView(final int position, View v, ViewGroup group)
	{
		LabelHolder holder;
		
		// A null view means nothing can be recycled, so the row is inflated and its label is
		// cached in the tag; otherwise the cached label is reused.
		if (v == null)
		{
			v = inflater.inflate(R.layout.items_list, null);

			holder = new LabelHolder();
			holder.setLabel((TextView) v.findViewById(R.id.field));
			
			v.setTag(holder);
		}
		else
		{
			holder = (LabelHolder) v.getTag();
		}
		
		if(items.size() == 0)
		{
			items.remove(position);
		}
		
		// The label is written only when the list has entries; each row shows the string at its
		// own position.
		if(items.size() != 0)
		{
			if(position == 0)
			{
				holder.getLabel().setText(items.get(0));			
			}
			else
			{
				holder.getLabel().setText(items.get(position));
			}
		}
		
		return v;
	}

	private class LabelHolder
	{
		private TextView label;

		/**
		 * @return the label
		 */
		public TextView getLabel()
		{
			return label;
		}

		/**
		 * @param label
		 *            the label to set
		 */
		public void setLabel(TextView label)
		{
			this.label = label;
		}
	}
}
