/*
 * Binds beneficiary rows to swipeable list items and opens a follow-up screen for delete, edit or
 * details. Each row is a String array with the name at index 0 and the account number at index 2.
 * fillValues stores the row's array and position as tags on the buttons and on the row, and each
 * click or tap reads them back. It then turns the position into a page number and a 1-based index
 * within a page of 20, and passes those with the array and the type string through
 * startActivityForResult. appendItems adds to the same list the adapter counts, so new rows appear
 * only after the adapter is notified of the change.
 */
package com.quanelix.application.adapters_swipe;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.quanelix.application.R;
import com.quanelix.application.ebanking_activities.beneficiaries.BeneficiaryDetails2;
import com.quanelix.application.ebanking_activities.beneficiaries.ConfirmDeleteBeneficiaryActivity;
import com.quanelix.application.ebanking_activities.beneficiaries.EditPendingBeneficiaryActivity;

import java.util.ArrayList;

/**
 * Beneficiary list adapter
 * 
 * 
 */
public class BeneficiaryListAdapter extends BaseSwipeAdapter {

	/** hosting activity **/
	Activity activity;
	/** list of beneficiaries to show **/
	ArrayList<String[]> items;
	/** type of item: benef, nonbenef or pending **/
	String type;

	/**
	 * Constructor
	 * 
	 * @param activity
	 * @param bitmaps
	 * @param type
	 */
	public BeneficiaryListAdapter(Activity activity, ArrayList<String[]> bitmaps, String type) {
		this.activity = activity;
		// The caller's list is kept by reference, so appendItems and any outside change to that
		// list both change what is shown.
		this.items = bitmaps;
		this.type = type;
	}

	@Override
	public int getCount() {
		// Positions passed to fillValues run from 0 to this size minus 1 and are read with get on
		// the same list.
		return items.size();
	}

	@Override
	public Object getItem(int position) {

		// Row data is reached through view tags set in fillValues, not through getItem.
		return null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {

		// This id must match the SwipeLayout inside beneficiary_list_item, because the swipe
		// library looks it up by id in each generated view.
		return com.quanelix.application.R.id.swipe;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {

		return LayoutInflater.from(activity).inflate(com.quanelix.application.R.layout.beneficiary_list_item, null);
	}

	@Override
	public void fillValues(final int position, View convertView) {

		TextView nameTextView = (TextView) convertView.findViewById(com.quanelix.application.R.id.nameTextView);
		TextView acctNoTextView = (TextView) convertView.findViewById(com.quanelix.application.R.id.acctNoTextView);

		nameTextView.setText(items.get(position)[0]);
		if (type.equals("benef"))
			acctNoTextView.setText("Acct# " + items.get(position)[2]);
		else
			acctNoTextView.setText("Acct# " + items.get(position)[2]);
		// Only pending rows keep the edit button; for any other type it is hidden, so delete is
		// the only swipe action.
		if (!type.equals("pending"))
			convertView.findViewById(R.id.editContainer).setVisibility(View.GONE);
		else {
			acctNoTextView.setText("Acct# " + items.get(position)[2]);
		}
		// The position as a string and the row array go under two tag keys on both buttons, so
		// each click handler reads the clicked row's data from the view it receives.
		convertView.findViewById(com.quanelix.application.R.id.deleteContainer).setTag(com.quanelix.application.R.id.rowposition, "" + position);
		convertView.findViewById(R.id.editContainer).setTag(com.quanelix.application.R.id.rowposition, "" + position);
		convertView.findViewById(com.quanelix.application.R.id.deleteContainer).setTag(com.quanelix.application.R.id.accnumber_transactions_item, items.get(position));
		convertView.findViewById(R.id.editContainer).setTag(com.quanelix.application.R.id.accnumber_transactions_item, items.get(position));

		convertView.findViewById(com.quanelix.application.R.id.deleteContainer).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] benefData = (String[]) v.getTag(com.quanelix.application.R.id.accnumber_transactions_item);
				String row_position = (String) v.getTag(com.quanelix.application.R.id.rowposition);

				int routineArg = 0;
				int pagination = 0;
				// Finds the row's page of 20. For row_position "25" the loop stops at i = 25,
				// giving ceil(26 / 20) = 2 and 25 % 20 = 5, which the increment below turns into
				// index 6 on page 2. If the position is never matched, pagination stays 0 and
				// routineArg keeps the last index modulo 20.
				for (int i = 0; i < items.size(); i++) {
					double paginationDouble = Math.ceil((i + 1) / 20.0);
					routineArg = i % 20;
					if (Integer.valueOf(row_position) == i) {
						pagination = (int) paginationDouble;
						break;
					}
				}
				Intent intent = new Intent(activity, ConfirmDeleteBeneficiaryActivity.class);
				routineArg++;
				intent.putExtra("data", benefData);
				intent.putExtra("routineArg", routineArg + "");
				intent.putExtra("pagination", pagination + "");
				intent.putExtra("type", type);
				// The request code depends on type: benef 325, nonbenef 324, pending 323, and any
				// other value -1. With -1, Android starts the screen without delivering a result.
				int ACTIVITY_TYPE = -1;
				if (type.equals("benef"))
					ACTIVITY_TYPE = 325;
				else if (type.equals("nonbenef"))
					ACTIVITY_TYPE = 324;
				else if (type.equals("pending"))
					ACTIVITY_TYPE = 323;
				activity.startActivityForResult(intent, ACTIVITY_TYPE);
			}
		});

		convertView.findViewById(R.id.editContainer).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] benefData = (String[]) v.getTag(com.quanelix.application.R.id.accnumber_transactions_item);
				String row_position = (String) v.getTag(com.quanelix.application.R.id.rowposition);
				int routineArg = 0;
				int pagination = 0;
				// Same page arithmetic as the delete button, applied to the edit button's own
				// tags.
				for (int i = 0; i < items.size(); i++) {
					double paginationDouble = Math.ceil((i + 1) / 20.0);
					routineArg = i % 20;
					if (Integer.valueOf(row_position) == i) {
						pagination = (int) paginationDouble;
						break;
					}
				}
				Intent intent = new Intent(activity, EditPendingBeneficiaryActivity.class);
				routineArg++;
				intent.putExtra("data", benefData);
				intent.putExtra("routineArg", routineArg + "");
				intent.putExtra("pagination", pagination + "");
				intent.putExtra("type", type);
				// Fixed code, since the edit button is only visible on pending rows.
				int ACTIVITY_TYPE = 323;
				activity.startActivityForResult(intent, ACTIVITY_TYPE);
			}
		});

		// OPEN BENEFICIARY DETAILS
		convertView.setTag(com.quanelix.application.R.id.accnumber_transactions_item, items.get(position));
		// The position is also stored under this numeric key and read back with String.valueOf in
		// the touch handler below.
		convertView.setTag(2131298002, position);
		convertView.setOnTouchListener(new View.OnTouchListener() {

			private float downX;
			private float downY;
			// Maximum movement in pixels on either axis between press and release for the gesture
			// to count as a tap; a longer drag, such as a swipe, opens nothing.
			private int slop = 200;

			private boolean isWithinSlop(float x1, float x2, float y1, float y2) {

				float calculatedX = Math.abs(x1 - x2);
				float calculatedY = Math.abs(y1 - y2);
				if (calculatedX > slop || calculatedY > slop) {
					return false;
				}
				return true;
			}

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// do when user press the touch screen
				case MotionEvent.ACTION_DOWN:
					downX = event.getX();
					downY = event.getY();

					break;

				// do when user first touches the screen and then removes the
				// finger from the view
				case MotionEvent.ACTION_UP:
					float upX = event.getX();
					float upY = event.getY();
					boolean hit = isWithinSlop(downX, upX, downY, upY);
					if (hit) {
						String[] beneficiaryData = (String[]) v.getTag(com.quanelix.application.R.id.accnumber_transactions_item);
						// valueOf turns the Integer tag into the string that the page loop
						// compares with Integer.valueOf.
						String row_position = String.valueOf(v.getTag(2131298002));
						Intent intent = new Intent(activity, BeneficiaryDetails2.class);
						intent.putExtra("data", beneficiaryData); // beneficiary Data
						intent.putExtra("type", type); // beneficiary type

						int pagination = 0;
						int routineArg = 0;
						for (int i = 0; i < items.size(); i++) {
							double paginationDouble = Math.ceil((i + 1) / 20.0);
							routineArg = i % 20;
							if (Integer.valueOf(row_position) == i) {
								pagination = (int) paginationDouble;
								break;
							}
						}
						// The tap sends the 1-based index under the key routinArg, while the
						// buttons use routineArg.
						intent.putExtra("routinArg", (routineArg + 1) + "");
						intent.putExtra("pagination", pagination + "");

						activity.startActivityForResult(intent, 1000);
					}
					break;
				}

				// Returning false leaves the event unconsumed, so the view's own touch handling
				// still runs.
				return false;
			}
		});
	}

	/**
	 * Appends all items from the list passed in param.
	 * 
	 * @param beneficiaries
	 * @param activity
	 */
	public void appendItems(ArrayList<String[]> beneficiaries, Activity activity) {
		// Items are appended in order to the shared list, and duplicates are kept.
		for (int i = 0; i < beneficiaries.size(); i++)
			items.add(beneficiaries.get(i));
	}

}
