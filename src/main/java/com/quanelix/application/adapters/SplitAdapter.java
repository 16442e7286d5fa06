/*
 * Lists the split parts of a transaction, each row showing the part's category id and its amount
 * as a negative USD figure. Tapping a row asks the host activity, which must be a
 * SplitTransactionActivity, to show a SplitTransactionFormFragment for that part. The fragment is
 * built from the parent transaction id, true, the row position and the part itself.
 */
package com.quanelix.application.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.beans.Transaction2;
import com.quanelix.application.ebanking_activities.enrollement.SplitTransactionActivity;
import com.quanelix.application.ebanking_activities.enrollement.fragments.SplitTransactionFormFragment;
import com.quanelix.application.utils.AppUtils;

import java.util.ArrayList;

public class SplitAdapter extends BaseAdapter {

    private Activity			activity;
    private LayoutInflater 		inflater;
    
    ArrayList<Transaction2> items;
    
    /**
     * Id of the parent transaction, passed unchanged into every form fragment this adapter opens.
     */
    String transactionId;

	public SplitAdapter(ArrayList<Transaction2> items, Activity activity, String transactionId) {
		this.items = items;
		this.activity = activity;
		this.transactionId = transactionId;
		
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

        final SplitHolder cellView;
         
        if (convertView == null) {
        	convertView = inflater.inflate(R.layout.fav_transaction_item, parent, false);
        	cellView = new SplitHolder(convertView);
        	convertView.setTag(cellView);
	            
        } else {
        	cellView = (SplitHolder)convertView.getTag();
        }

        final Transaction2 transaction = items.get(position);

		cellView.titleView.setText(transaction.getCategoryId());
        
		// Every ".00" is removed from the formatted amount, so a formatted "12.00" shows as "-12
		// USD"; other decimals are kept.
		cellView.amountView.setText("-"+AppUtils.formatNumber(transaction.getAmount()).replace(".00", "") +" USD");
        
		// The listener is replaced on each bind, so a recycled row opens the part it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((SplitTransactionActivity)activity).showFragment(SplitTransactionFormFragment.newInstance(transactionId,true,position,transaction), "splitDataFragment");
				
			}
		});
        
		return convertView;
	}
	
	 /**
	  * Holds the title and amount views, found once per inflated row.
	  */
	 public class SplitHolder {
        TextView titleView;
        TextView amountView;
        
        private SplitHolder(View view) {
        	titleView = (TextView) view.findViewById(R.id.initiated_text);
        	amountView = (TextView) view.findViewById(R.id.details);
        }
    }

}
