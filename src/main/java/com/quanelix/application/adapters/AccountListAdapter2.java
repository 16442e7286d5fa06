/*
 * Backs a list of account rows with a checkbox per row that marks each account as chosen or not.
 * The adapter holds the caller's list of account beans and writes each bean's chosen flag
 * directly, so the caller can read the selections from that same list. getView reuses recycled row
 * views through a holder stored in the view tag. It fills the name, number, formatted balance,
 * currency and check state from the bean at that position.
 */
package com.quanelix.application.adapters;

import com.quanelix.application.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanelix.application.utils.AppUtils;
import com.quanelix.common.beans.AccountBean;

import java.util.ArrayList;

public class AccountListAdapter2 extends BaseAdapter
{
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Held by reference and never copied, so clicks change the caller's beans; changing the list's
	 * size needs notifyDataSetChanged before the next layout.
	 */
	private ArrayList<AccountBean> accounts;
	
	public AccountListAdapter2(Context context, ArrayList<AccountBean> accounts)
	{
		super();
		
		this.accounts = accounts;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public AccountBean getItem(int position) {
		
		return accounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}
	
	@Override
	public int getCount()
	{		
		return accounts.size();
	}
	
	@Override
	public View getView(final int position, View view, ViewGroup parent)
	{
		AccountViewHolder holder;
		
		// A null view means no recycled row is available, so the layout is inflated once and its
		// child lookups are cached in a holder kept as the view's plain tag.
		if(view == null)
		{			
			view = inflater.inflate(R.layout.account_item_view, parent, false);
			
			holder = new AccountViewHolder(view);
			
			view.setTag(holder);
		}
		else
		{
			holder = (AccountViewHolder) view.getTag();
		}
		
		AccountBean account = getItem(position);
				
		holder.personName.setText(account.getPersonName());
		holder.accountNumber.setText(account.getAccNumber());
		// The balance is turned into a string before AppUtils.formatNumber is called, so the
		// formatter always receives text rather than a number.
		holder.balance.setText("" + AppUtils.formatNumber(account.getBalance() + ""));
		holder.currency.setText("" + account.getCurr());
		holder.chosenBox.setChecked(account.isChosen());
		// Two tags are set on the checkbox: the keyed tag points at the row view, and the plain
		// tag holds the current position. The plain tag is refreshed on every bind so a recycled
		// checkbox reports the row it now shows.
		holder.chosenBox.setTag(R.id.clicked_row, view);
		holder.chosenBox.setTag(position);
		
		final AccountViewHolder finalHolder = holder;
		
		holder.chosenBox.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				View row = (View) finalHolder.chosenBox.getTag(R.id.clicked_row);
				
				Integer position = (Integer) finalHolder.chosenBox.getTag();
				
				// Flips the bean's chosen flag for the tagged position. The CheckBox toggles its
				// own checked state when clicked, so the bean and the box stay in step without a
				// redraw.
				if(accounts.get(position).isChosen())
				{
					accounts.get(position).setChosen(false);
				}
				else
				{
					accounts.get(position).setChosen(true);
				}
			}
		});
		
		return view;
	}
	
	/**
	 * Caches the row's child views, found once at inflation, so rebinding a recycled row skips the
	 * findViewById lookups.
	 */
	private class AccountViewHolder
	{
		TextView personName;
		TextView balance;
		TextView currency;
		TextView accountNumber;
		
		LinearLayout layout;
		
		CheckBox chosenBox;
		
		private AccountViewHolder(View view)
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
