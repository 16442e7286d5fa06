/*
 * Shows a selectable account list that mixes header rows and account rows. An item's enabled flag
 * decides its type: enabled items are SimpleTitledItem headers and the others are AccountItem rows
 * with a checkbox. A fresh view is inflated on every call and never recycled, so each row type
 * always gets its own layout. Toggling a checkbox updates the account's chosen flag and then tells
 * the host ThirdEnrollementActivity to refresh its select-all state.
 */
package com.quanelix.application.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.beans.AccountItem;
import com.quanelix.application.beans.SimpleTitledItem;
import com.quanelix.application.beans.TitledItem;
import com.quanelix.application.ebanking_activities.enrollement.ThirdEnrollementActivity;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.common.beans.AccountBean;

import java.util.ArrayList;

public class SelectableAccountAdapter extends BaseAdapter
{
	Activity activity;
	private LayoutInflater inflater;
	private ArrayList<TitledItem> items;
	
	public SelectableAccountAdapter(Activity activity, ArrayList<TitledItem> items)
	{
		super();
		
		this.items = items;
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
	}
	
	public ArrayList<TitledItem> getItems()
	{
		return items;
	}

	@Override
	public TitledItem getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}
	
	@Override
	public int getCount()
	{
		return items.size();
	}
	
	@Override
	public View getView(final int position, View view, ViewGroup parent)
	{
		AccountRowHolder holder;
		
		// The enabled flag is used only as a type marker here: an enabled item must be a
		// SimpleTitledItem, or the cast below fails.
		if(items.get(position).isEnabled())
		{
			view = inflater.inflate(R.layout.title_item_view,parent, false);
			
			TextView title = (TextView) view.findViewById(R.id.title_label);
			
			title.setText(((SimpleTitledItem)items.get(position)).getTitle());
		}
		else
		{
			view = inflater.inflate(R.layout.account_item_view, parent, false);
			
			holder = new AccountRowHolder(view);
			
			AccountBean account = ((AccountItem)getItem(position)).getAccount();
			
			holder.personName.setText(account.getPersonName());
			
			// The account number is split into its first two characters, the middle and its last
			// three, joined by hyphens. For example, "1234567890" becomes "12-34567-890". The
			// number needs at least five characters, because a shorter one makes substring throw.
			int length = account.getAccNumber().length();
			
			String newAccountNumber = String.format("%s-%s-%s", 
					account.getAccNumber().substring(0, 2),
					account.getAccNumber().substring(2, length - 3), 
					account.getAccNumber().substring(length - 3, length));
			
			holder.accountNumber.setText(newAccountNumber);
			holder.balance.setText(" " + AppUtils.formatNumber(account.getBalance() + ""));
			holder.currency.setText(account.getCurr() + "");
			holder.chosenBox.setChecked(account.isChosen());
			holder.chosenBox.setTag(R.id.clicked_row, view);
			// The plain tag holds this row's position and is read back in the click handler. The
			// keyed tag points at the row view.
			holder.chosenBox.setTag(position);
			
			holder.chosenBox.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					View row = (View) holder.chosenBox.getTag(R.id.clicked_row);
					
					Integer position = (Integer) holder.chosenBox.getTag();
					
					// Flips the chosen flag of the account at the tagged position. It then casts
					// the activity to ThirdEnrollementActivity to update its select-all control,
					// so this adapter must be hosted by that activity.
					if(((AccountItem)getItems().get(position)).getAccount().isChosen())
					{
						((AccountItem)getItems().get(position)).getAccount().setChosen(false);
					}
					else
					{
						((AccountItem)getItems().get(position)).getAccount().setChosen(true);
					}
					
					((com.quanelix.application.ebanking_activities.enrollement.ThirdEnrollementActivity)activity).updateSelectAllState();
				}
			});
		}
		
		return view;
	}
	
	private class AccountRowHolder
	{
		TextView personName;
		TextView balance;
		TextView currency;
		TextView accountNumber;
		
		LinearLayout layout;
		
		CheckBox chosenBox;
		
		private AccountRowHolder(View view)
		{
			personName = (TextView) view.findViewById(R.id.title_label);
			balance = (TextView) view.findViewById(R.id.balance_textview);
			currency = (TextView) view.findViewById(R.id.currency_textview);
			accountNumber = (TextView) view.findViewById(R.id.account_number_label);
			
			layout = (LinearLayout) view.findViewById(R.id.account_listview);
			
			chosenBox = (CheckBox) view.findViewById(R.id.check_box);
		}
	}
}
