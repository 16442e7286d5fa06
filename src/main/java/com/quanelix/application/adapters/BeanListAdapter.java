/*
 * Shows a list of accounts as one-line rows that display only the account number. The list can be
 * swapped in two ways: copyItems takes a private copy without refreshing the view, and setItems
 * keeps the given list and triggers a redraw. A recycled row reuses its cached label through the
 * view tag.
 */
package com.quanelix.application.adapters;

import com.quanelix.application.R;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanelix.application.beans.Account;

import java.util.ArrayList;

public class BeanListAdapter extends BaseAdapter
{
	private Activity activity;
	private LayoutInflater inflater;
	private ArrayList<Account> items;
	
	public BeanListAdapter(ArrayList<Account> items, Activity activity)
	{
		super();
		
		this.activity = activity;
		this.items = items;
		this.inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Replaces the held list with a new ArrayList that holds the same elements, so later changes
	 * to the caller's list do not reach the adapter. No notifyDataSetChanged is sent, so the rows
	 * show the new data only after the next refresh.
	 */
	public void copyItems(ArrayList<Account> items)
	{
		this.items = new ArrayList<Account>();
		
		this.items.addAll(items);
	}
	
	/**
	 * Keeps the caller's list itself rather than a copy, then calls notifyDataSetChanged so the
	 * list view redraws at once.
	 */
	public void setItems(ArrayList<Account> items)
	{
		this.items = items;
		
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount()
	{
		// A null list counts as empty, so the adapter can exist before any data is set.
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
		
		if (v == null)
		{
			// Inflated without a parent, so the layout's root parameters come from the list view
			// and not from the layout file.
			v = inflater.inflate(R.layout.items_list, null);

			holder = new LabelHolder();
			holder.setLabel((TextView) v.findViewById(R.id.field));
			
			v.setTag(holder);
		}
		else
		{
			holder = (LabelHolder) v.getTag();
		}
		
		holder.getLabel().setText(items.get(position).getAccountNumber());
		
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
