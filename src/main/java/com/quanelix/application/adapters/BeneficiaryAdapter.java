/*
 * Renders beneficiary records, each a String array, as single-line rows with a masked account
 * number. Position 0 of the list is a prompt row. In normal mode the other rows show the last six
 * digits of field 2, with spaces and dashes stripped, followed by field 0. In select mode they
 * show the last seven characters of field 2 followed by fields 4 and 5. addItems appends to the
 * same list the adapter draws from.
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

public class BeneficiaryAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private ArrayList<String[]> beneficiaries;
	/**
	 * Set at construction and not changed afterwards; getView uses it to pick between the two row
	 * formats and prompt texts.
	 */
	boolean selectMode;

	public BeneficiaryAdapter(ArrayList<String[]> beneficiaries, Activity activity, boolean selectMode) {
		this.activity = activity;
		this.beneficiaries = beneficiaries;
		this.selectMode = selectMode;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	/**
	 * Appends in order to the backing list. No change notification is sent here, so the list
	 * redraws only once notifyDataSetChanged is called.
	 */
	public void addItems(ArrayList<String[]> bens)
	{
		for(int i=0;i<bens.size();i++)
			beneficiaries.add(bens.get(i));
	}

	public ArrayList<String[]> getBeneficiaries()
	{
		return beneficiaries;
	}
	
	@Override
	public int getCount() {
		if(beneficiaries==null)
			return 0;
		return beneficiaries.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		BeneficiaryHolder holder = null;

		if (rowView == null) {
			rowView = inflater.inflate(2131493329, null);

			holder = new BeneficiaryHolder();
			holder.label = (TextView) rowView.findViewById(R.id.content);

			rowView.setTag(holder);
		} else
			holder = (BeneficiaryHolder) rowView.getTag();

		if(!selectMode)
		{
			// The prompt text is written into the stored array itself, so getBeneficiaries returns
			// it as field 0 of the first entry.
			if(position==0)
			{
				beneficiaries.get(position)[0]="Pick a Beneficiary";
				holder.label.setText(beneficiaries.get(position)[0]);
			}
			else
			{
				String number = "";
				// Example: "12-34 5678" becomes "12345678", then "345678", and is shown as
				// "*****345678 - " plus field 0. Fewer than six characters makes substring throw;
				// the catch then shows the whole stripped value, or nothing if field 2 was null.
				try
				{
					number = beneficiaries.get(position)[2].replace(" ", "").replace("-", "");
					number = number.substring(number.length() - 6, number.length());
					holder.label.setText("*****"+number+" - "+beneficiaries.get(position)[0]);
				}
				catch(Exception e)
				{						
					holder.label.setText("*****"+number+" - "+beneficiaries.get(position)[0]);
					HttpUtils.logError(e);
				}
			}
		}
		else
		{
			if(position==0)
			{
				beneficiaries.get(position)[0]="Select account";
				holder.label.setText(beneficiaries.get(position)[0]);
			}
			else
			{
				String number = "";
				// Unlike normal mode, no separators are stripped, seven characters are kept, and
				// failures are not logged.
				try
				{
					number = beneficiaries.get(position)[2];
					number = number.substring(number.length() - 7, number.length());
					holder.label.setText("*****"+number+" ("+beneficiaries.get(position)[4]+" "+beneficiaries.get(position)[5]+")");
				}
				catch(Exception e)
				{						
					holder.label.setText("*****"+number+" ("+beneficiaries.get(position)[4]+" "+beneficiaries.get(position)[5]+")");
				}
			}
		}
		
		return rowView;
	}

	private class BeneficiaryHolder {
		private TextView label;
	}
}
