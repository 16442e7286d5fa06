/*
 * Binds string-array account records to ListView rows, each showing a title and an account-number
 * line, and opens PersonalizeAccountActivity when a row is tapped. getView recycles rows through a
 * holder stored under the R.id.holder tag. It also stores the row's record and its one-based
 * position in two more view tags, so the click listener reads them back from the tapped view. The
 * screen is started for a result with request code 326, so the hosting activity receives its
 * answer.
 */
package com.quanelix.application.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.ebanking_activities.PersonalizeAccountActivity;
import com.quanelix.application.utils.AppUtils;

import java.util.ArrayList;

public class AccountListAdapter5 extends BaseAdapter {
	
	Activity activity;
	/**
	 * Records are read by index: 0 is the account number, 1 the fallback title, 2 the text in
	 * parentheses and 3 the preferred title. Each record therefore needs at least four elements,
	 * or getView throws.
	 */
	ArrayList<String[]> accounts; 
	private LayoutInflater inflater;

	public AccountListAdapter5(Activity a,ArrayList<String[]> stringArrayList) {
        this.activity = a;
        this.accounts = stringArrayList;
		inflater = (LayoutInflater)a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return accounts.size();
	}

    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return 0;
    }

    class AccountViewHolder {
        TextView title;
        TextView subtitle;
    }

	public View getView(int position, View convertView, ViewGroup parent) {
        AccountViewHolder mainViewholder;
        if(convertView==null){
        	convertView = LayoutInflater.from(activity)
                            .inflate(R.layout.child_account_item_curve, null);
        	mainViewholder = new AccountViewHolder();
        	mainViewholder.title = convertView.findViewById(R.id.accountType);
        	mainViewholder.subtitle = convertView.findViewById(R.id.account_number);
        	convertView.setTag(R.id.holder,mainViewholder);
        }else {
        	mainViewholder=(AccountViewHolder) convertView.getTag(R.id.holder);
        }

        // Element 3 wins when it is non-empty. For example, {"123","Savings","USD",""} shows
        // "Savings", while any text in element 3 replaces it.
        if (!accounts.get(position)[3].isEmpty()) {
        	mainViewholder.title.setText(accounts.get(position)[3]);
        } else {
        	mainViewholder.title.setText(accounts.get(position)[1]);
        }
        
        mainViewholder.subtitle.setText("Acct# "+accounts.get(position)[0]+" ("+accounts.get(position)[2]+")");
        convertView.setTag(R.id.infoHolder, accounts.get(position));
        // Stored as position+1, so the first row passes 1 as routine_args and to
        // AppUtils.getPageCount.
        convertView.setTag(R.id.position, position+1);
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String[] account = (String[])v.getTag(R.id.infoHolder);
                int page = (int)v.getTag(R.id.position);
                Intent i = new Intent(activity,PersonalizeAccountActivity.class);
                i.putExtra("data", account);
                i.putExtra("routine_args",page);
                i.putExtra("page", AppUtils.getPageCount(page));
                activity.startActivityForResult(i, 326);
            }
        });
        return convertView;
	}
}
