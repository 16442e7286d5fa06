/*
 * Binds a list of account summaries to list rows, each showing the account name, a formatted
 * balance and a fixed currency label. getView inflates a row only when no recycled view is
 * offered. It caches the row's child views in a holder stored as the view's tag, then fills that
 * holder from the item at the requested position. Counts and items come straight from the list
 * given to the constructor, which is kept by reference, so changes to it show once the list view
 * refreshes.
 */
package com.quanelix.application.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.beans.AccountSummary;
import com.quanelix.application.utils.AppUtils;

import java.util.List;

public class AccountListAdapter6 extends BaseAdapter{
	private List<AccountSummary> accounts = null;
	private LayoutInflater inflater;
	private Context context;

	public AccountListAdapter6(Context context, List<AccountSummary> accounts) {
		super();
		this.accounts = accounts;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Looks up the four child views once per inflated row, so rebinding a recycled row needs no
	 * further findViewById calls.
	 */
	private class AccountViewHolder {
		TextView title;
		TextView balance;
		TextView currency;
		LinearLayout actionLayout;

		private AccountViewHolder(View view) {
			title = (TextView) view.findViewById(R.id.account_title);
			balance = (TextView) view.findViewById(R.id.balance);
			currency = (TextView) view.findViewById(R.id.status);
			actionLayout = (LinearLayout) view.findViewById(R.id.llPayAccClickView);
		}
	}

	@Override
	public AccountSummary getItem(int position) {
		return accounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so rows can't be told apart by id.
		return 0;
	}

	@Override
	public int getCount() {
		return accounts.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AccountViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_pay_account, parent, false);
			holder = new AccountViewHolder(convertView);
			convertView.setTag(holder);
		}else {
			holder = (AccountViewHolder)convertView.getTag();
		}
		final AccountSummary account = getItem(position);
		holder.title.setText(account.getName());
		// The description is joined to an empty string before formatting, so a non-string value is
		// passed in its text form, and a null one becomes the text "null".
		holder.balance.setText(""+AppUtils.formatNumber(account.getDescription()+""));
		holder.currency.setText("LBP");
		// A new listener replaces the old one on every bind, so a recycled row never keeps the
		// listener of the account it showed before.
		holder.actionLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The account name is only checked; no action follows.
				if (!account.getName().equals("Current Accounts")) {
					account.getName().equals("Credit Card Accounts");
				}
			}
		});

		return convertView;
	}
}
