/*
 * Shows a list of contact details as single-label rows in one of two text modes, chosen once at
 * construction. In one mode a row shows the address; in the other it shows the zip code and the
 * country joined by " - ". Recycled rows reuse a cached label.
 */
package com.quanelix.application.adapters;

import com.quanelix.application.R;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanelix.application.beans.ContactDetails2;

import java.util.ArrayList;

public class ToggleTextAdapter extends BaseAdapter
{
	private Activity activity;
	private ArrayList<ContactDetails2> items;
	
	/**
	 * Fixed for the adapter's lifetime, because no setter is shown; switching modes needs a new
	 * adapter.
	 */
	boolean useAlternateText;
	
	public ToggleTextAdapter(Activity activity, ArrayList<ContactDetails2> items, boolean useAlternateText)
	{
		super();
		
		this.activity = activity;
		this.items = items;
		this.useAlternateText = useAlternateText;
	}
	
	@Override
	public int getCount()
	{
		// No null check, so the list must be set before the adapter is attached.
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
		
		if (v == null)
		{
			v = LayoutInflater.from(activity).inflate(R.layout.items_list, null);

			holder = new LabelHolder();
			holder.setLabel((TextView) v.findViewById(R.id.field));
			
			v.setTag(holder);
		}
		else
		{
			holder = (LabelHolder) v.getTag();
		}
		
		if(!useAlternateText)
		{
			holder.getLabel().setText(items.get(position).getAddress());
		}
		else
		{
			// Trace: zip "1000" and country "X" produce "1000 - X".
			holder.getLabel().setText(items.get(position).getZip() + " - " + items.get(position).getCountry());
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
