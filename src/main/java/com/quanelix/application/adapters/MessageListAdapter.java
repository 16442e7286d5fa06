/*
 * Lists messages, each a string array of reference, timestamp, description and status, in a row
 * layout whose four text views are cached in a holder. Every bound row carries its data and
 * one-based position as view tags. Its click handler reads those tags to open MessageDetails with
 * the row's data, its page of 20, its index within that page, and whether the list is the inbox.
 * appendItems adds further rows to the same backing list.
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
import com.quanelix.application.ebanking_activities.MessageDetails;
import com.quanelix.application.utils.AppUtils;

import java.util.ArrayList;

public class MessageListAdapter extends BaseAdapter{

	Activity activity;
	ArrayList<String[]> items;
	boolean inbox;

	public MessageListAdapter(Activity activity, ArrayList<String[]> items, boolean inbox) {
		this.activity = activity;
		this.items = items;
		this.inbox = inbox;
	}

	/**
	 * Appends in order to the backing list without notifying the view, so the caller has to
	 * refresh the adapter for the new rows to appear.
	 */
	public void appendItems(ArrayList<String[]> items, Activity context) {
		for (int i = 0; i < items.size(); i++) {
			this.items.add(items.get(i));
		}
	}

	@Override
	public int getCount() {
		return items.size();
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

		MessageViewHolder messageViewHolder;

		if (convertView == null) {

			LayoutInflater layoutInflater = LayoutInflater.from(activity);
			convertView = layoutInflater.inflate(R.layout.message_row, null);

			messageViewHolder = new MessageViewHolder();

			messageViewHolder.statusView = (TextView)convertView.findViewById(R.id.statusView);
			messageViewHolder.descriptionView = (TextView)convertView.findViewById(R.id.descriptionView);
			messageViewHolder.referenceView = (TextView)convertView.findViewById(R.id.referenceView);
			messageViewHolder.dateView = (TextView)convertView.findViewById(R.id.dateView);

			// The holder is kept under a keyed tag, and the read in the else branch must use the
			// same key.
			convertView.setTag(2131886238, messageViewHolder);

		} else {
			messageViewHolder = (MessageViewHolder) convertView.getTag(2131886238); 
		}
		messageViewHolder.referenceView.setText(items.get(position)[0]);
		String debitAcc = items.get(position)[0];
		String valueDate = items.get(position)[1];

		// Field 1 is passed through AppUtils.formatTime12h for display; field 0 also fills the
		// reference view above.
		messageViewHolder.dateView.setText(AppUtils.formatTime12h(items.get(position)[1]));
		messageViewHolder.descriptionView.setText(items.get(position)[2]);
		messageViewHolder.statusView.setText(items.get(position)[3]);


		// Storing the data and position on the view lets the listener read the row it is bound to
		// now, not the one it was created for.
		convertView.setTag(R.id.account_data_bag, items.get(position));
		convertView.setTag(R.id.account_data_bag_statement_index, position+1);

		convertView.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {

				String[] itemData = (String[])v.getTag(R.id.account_data_bag);
				int pressedButtonIndex = (Integer)v.getTag(R.id.account_data_bag_statement_index);

				Intent intent = new Intent(activity, MessageDetails.class);
				intent.putExtra("ACC_DATA_KEY", itemData);

				// The page is the one-based index divided by 20 and rounded up: index 20 gives
				// page 1, and index 45 gives 2.25 and so page 3.
				int page = (int) Math.ceil (Double.parseDouble(""+pressedButtonIndex)/ Double.parseDouble("20"));
				intent.putExtra("page", page);
				// index within the page of 20 results
				if(pressedButtonIndex > 20){
					while (pressedButtonIndex > 20) {
						pressedButtonIndex -= 20;
					}
				}
				// After the loop the index lies in 1 to 20; 45 becomes 25 then 5, while 40 stops
				// at 20.
				intent.putExtra("ROUTINE_ARG_STATEMENT_KEY", pressedButtonIndex);
				intent.putExtra("isInbox", inbox);

				// Request code 1000 lets the activity recognise the result coming back from the
				// details screen.
				activity.startActivityForResult(intent, 1000);
			}
		});

		return convertView;
	}	


	class MessageViewHolder {

		TextView statusView;
		TextView referenceView;
		TextView descriptionView;
		TextView dateView;

	}


}
