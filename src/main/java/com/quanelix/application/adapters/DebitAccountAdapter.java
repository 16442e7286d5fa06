/*
 * Fills a debit-account picker from string arrays, one per row. Row 0 is a prompt row whose first
 * field is overwritten with fixed text. Every other row shows the field at index 2, with spaces
 * and hyphens removed, followed by fields 4 and 3 in parentheses. Recycled rows reuse a cached
 * label.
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

public class DebitAccountAdapter extends BaseAdapter
{
	private Activity activity;
	private LayoutInflater inflater;
	private ArrayList<String[]> items;
	
	public DebitAccountAdapter(ArrayList<String[]> items, Activity activity)
	{
		super();
		
		this.activity = activity;
		this.items = items;
		this.inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount()
	{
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
			v = inflater.inflate(R.layout.items_list, null);

			holder = new LabelHolder();
			holder.setLabel((TextView) v.findViewById(R.id.field));
			
			v.setTag(holder);
		}
		else
		{
			holder = (LabelHolder) v.getTag();
		}
		
		if(position == 0)
		{
			// This writes into the caller's array, so after the first bind items.get(0)[0] holds
			// the prompt text for any other code that reads it.
			items.get(position)[0] = "Select debit account";
			
			holder.getLabel().setText(items.get(position)[0]);
		}
		else	
		{
			try
			{
				// Trace: if fields 2, 3 and 4 are "12 34-56", "AAA" and "9", the label reads
				// "123456 (9 AAA)".
				String acctNum = items.get(position)[2].replace(" ", "").replace("-", "");
				
				holder.getLabel().setText(acctNum + " (" + items.get(position)[4] + " " + items.get(position)[3] + ")");
			}
			catch (Exception e)
			{
				// If reading or cleaning field 2 throws, for example when it is null, the number
				// part is empty and the label becomes " (field4 field3)".
				String acctNum = "";
				holder.getLabel().setText(acctNum + " (" + items.get(position)[4] + " " + items.get(position)[3] + ")");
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
