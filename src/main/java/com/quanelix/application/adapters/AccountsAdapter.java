/*
 * Feeds a list view with one row per account bean, showing a display name with the account number
 * and the currency-prefixed balance. Each row keeps its two text views in a holder tag and also
 * carries its bean and its one-based position as tags, so the click handler reads them back from
 * the clicked view. A click is routed by the bean's description and by the account group given at
 * construction: two specific descriptions open the term deposit screen, a credit card group opens
 * the statements screen, and any other account shows a statement dialog.
 */
package com.quanelix.application.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.ebanking_activities.AccountsStatements;
import com.quanelix.application.ebanking_activities.TermDepositAccounts_Activity;
import com.quanelix.application.fragments.AccountStatementsDialog;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.common.beans.AccountBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AccountsAdapter extends BaseAdapter{
	
	/**
	 * Activity used to inflate rows and to start the screens and dialogs that clicks open.
	 */
	Activity context;
    /**
     * Group label checked in clicks; lower-cased, a label containing "credit card accounts" sends
     * rows to the credit statement screen, so it must be non-null when a row is clicked.
     */
    String accountGroup;
	ArrayList<AccountBean> accounts;
	
	public AccountsAdapter(Activity context, ArrayList<AccountBean> accounts, String accountGroup) {
		super();
		this.context = context;
        this.accountGroup = accountGroup;
		this.accounts = accounts;
	}
	
	public void appendRows(String[][] stringArray, Activity activity){
		ArrayList<String[]> transactions = new ArrayList<String[]>();
		List<String[]> tempList = Arrays.asList(stringArray);
		ArrayList<String[]> temp = new ArrayList<String[]>(tempList);
		// Each entry of stringArray is added to temp once more.
		for(int i=0; i<stringArray.length; i++) {
			temp.add(stringArray[i]);
		}
		temp.toArray(new String[tempList.size()][]);
	}

	@Override
	public int getCount() {
		return accounts.size();
	}

	@Override
	public Object getItem(int location) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		AccountViewHolder holder;

		// A row is inflated only when no recycled view is passed; the text size is set once here,
		// 22 on tablets and 16 otherwise, and the holder is stored under its own tag key.
		if (view == null){
			view = LayoutInflater.from(context).inflate(R.layout.accounts_row_item, null);
			holder = new AccountViewHolder();
			holder.nameView = (TextView)view.findViewById(R.id.account_name);
			if(!AppUtils.isTablet(context)) {
				holder.nameView.setTextSize(16);
			} else {
				holder.nameView.setTextSize(22);
			}
			holder.balanceView = (TextView)view.findViewById(R.id.account_balance);
			
			view.setTag(R.id.view_holder, holder);
		} else {
			holder = (AccountViewHolder)view.getTag(R.id.view_holder);
		}
		// The name comes from person name, then account name, then description, where null, empty
		// or "NA" in any case counts as missing; e.g. person "NA" with account name "Savings"
		// shows "Savings", a new line, "acct# " and the number.
		if(accounts.get(position).getPersonName()!=null && !accounts.get(position).getPersonName().equals("") && !accounts.get(position).getPersonName().equalsIgnoreCase("NA")) {
			holder.nameView.setText(accounts.get(position).getPersonName()+"\nacct# "+accounts.get(position).getAccNumber());
		} else if (accounts.get(position).getAccName()!=null && !accounts.get(position).getAccName().equals("") && !accounts.get(position).getAccName().equalsIgnoreCase("NA")){
			holder.nameView.setText(accounts.get(position).getAccName()+"\nacct# "+accounts.get(position).getAccNumber());
		} else {
			holder.nameView.setText(accounts.get(position).getDesc()+"\nacct# "+accounts.get(position).getAccNumber());
		}
		
		holder.balanceView.setText("Balance: " + accounts.get(position).getCurr() + " " + accounts.get(position).getBalance());
		
		// Bean and one-based position go on the view so the listener reads the row it was bound
		// to; row 0 stores 1, which is passed on as the statement routine argument.
		view.setTag(R.id.account_bean, accounts.get(position));
		view.setTag(R.id.product_bean, (position + 1));
		view.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View view) {
				AccountBean accBean = (AccountBean)view.getTag(R.id.account_bean);
				int routine_arg_statement = (int)view.getTag(R.id.product_bean);				
				// Compared case-insensitively against the description, so getDesc must return
				// non-null here or the click throws.
				if(accBean.getDesc().equalsIgnoreCase("COMPTES CREDITEURS A TERME") ||
				   accBean.getDesc().equalsIgnoreCase("NANT. ESPECES TOUS ENGAGEMENTS")) {
					Intent intent = new Intent(context, TermDepositAccounts_Activity.class);
					intent.putExtra("accountBean2", accBean);
					intent.putExtra("account_type", "");
					intent.putExtra("fromHome", false);
					intent.putExtra("account_max_back_date", accBean.getMax_back_date());
					// Started with request code 1000, so the hosting activity receives the outcome
					// in onActivityResult.
					context.startActivityForResult(intent, 1000);
				} else {


                    if (accountGroup.toLowerCase().contains("credit card accounts")) {
                        Intent intent = new Intent(context, AccountsStatements.class);
                        intent.putExtra("accountBean2", accBean);
                        intent.putExtra("IsCredit", true);
                        intent.putExtra("FromLoan", false);
                        intent.putExtra("routine_arg_statement", routine_arg_statement);
                        intent.putExtra("stat_type", "acc_stat");
                        intent.putExtra("account_max_back_date", accBean.getMax_back_date());
                        context.startActivityForResult(intent, 1000);
                    } else {
                        try {
                            AccountStatementsDialog dialog = AccountStatementsDialog.newInstance(accBean, routine_arg_statement);
                            dialog.show(context.getFragmentManager(), "FragmentSwiftPOS_ChooserDialog");
                        } catch(Exception ex) {
                            AccountStatementsDialog dialog = AccountStatementsDialog.newInstance(accBean, routine_arg_statement);
                            dialog.show(context.getFragmentManager(), "FragmentSwiftPOS_ChooserDialog");
                            HttpUtils.logError(ex);
                        }
                    }

				}
			}
		});

		
		return view;
	}
	
	/**
	 * Holds the row's two text views so rebinding a recycled row skips the findViewById lookups.
	 */
	class AccountViewHolder{
		TextView nameView;
		TextView balanceView;
	}

	
	
}
