/*
 * Binds messages to swipeable items with reply and delete buttons, and opens MessageDetails on a
 * tap. Each message is a String array with the subject at index 1, the date at 2, the sender at 3
 * and the read status at 4. The row's 1-based message number, stored as position + 1, is turned
 * into a page number and an index within pages of 20 before being passed on. The buttons use
 * AppUtils helpers for this and the tap uses inline arithmetic. The inbox flag is only forwarded
 * to the details screen.
 */
package com.quanelix.application.adapters_swipe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.quanelix.application.R;
import com.quanelix.application.ebanking_activities.ComposeMessageActivity;
import com.quanelix.application.ebanking_activities.MessageDetails;
import com.quanelix.application.ebanking_asyncs.MessageDeleteConfirmTask;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;

import java.util.ArrayList;

/**
 * Message list adapter
 * 
 * 
 */
public class MessageListAdapter extends BaseSwipeAdapter {

	/** hosting activity **/
	Activity activity;
	/** list of messages to show **/
	ArrayList<String[]> items;
	/** checks whether the messages are sent or received **/
	boolean inbox;

	/**
	 * Constructor
	 * 
	 * @param activity
	 * @param bitmaps
	 * @param inbox
	 */
	public MessageListAdapter(Activity activity, ArrayList<String[]> bitmaps, boolean inbox) {
		this.activity = activity;
		// The caller's list is kept by reference, so appendItems changes the same list the adapter
		// counts.
		this.items = bitmaps;
		this.inbox = inbox;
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

		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {

		return com.quanelix.application.R.id.swipe;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {

		return LayoutInflater.from(activity).inflate(com.quanelix.application.R.layout.inbox_list_item, null);
	}

	@Override
	public void fillValues(final int position, View convertView) {
		
		TextView senderTV = (TextView) convertView.findViewById(com.quanelix.application.R.id.senderTV);
		TextView subjectTextView = (TextView) convertView.findViewById(com.quanelix.application.R.id.subjectTV);
		TextView dateTextView = (TextView) convertView.findViewById(com.quanelix.application.R.id.dateTV);

		convertView.setTag(com.quanelix.application.R.id.accnumber_transactions_item, items.get(position));
		// 1-based, so the first message is number 1; the tap handler relies on this for its page
		// arithmetic.
		convertView.setTag(com.quanelix.application.R.id.rowposition, position + 1);
		senderTV.setText(items.get(position)[3]);
		String subject = items.get(position)[1];
		String date = items.get(position)[2];

		subjectTextView.setText(items.get(position)[1]);
		dateTextView.setText(AppUtils.formatTime12h(items.get(position)[2]));

		// Unread senders are coloured. Rows with fewer than five fields or a null status throw,
		// are logged, and fall back to black.
		try {
			if (items.get(position)[4].equals("UNREAD"))
				senderTV.setTextColor(Color.parseColor("#9F2440"));
			else
				senderTV.setTextColor(Color.parseColor("#000000"));
		} catch (Exception ex) {
			HttpUtils.logError(ex);
			senderTV.setTextColor(Color.parseColor("#000000"));
		}

		// Both buttons hold position + 1 as their plain tag, which their handlers read back with
		// getTag and cast to Integer.
		convertView.findViewById(com.quanelix.application.R.id.replayContainer).setTag(position + 1);
		convertView.findViewById(R.id.deleteContainer2).setTag(position + 1);

		convertView.findViewById(com.quanelix.application.R.id.replayContainer).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				int msgNo = (Integer) v.getTag();
				int page = AppUtils.getPageCount(msgNo);
				int routineArg = AppUtils.moduloTwenty(msgNo);

				Intent intent = new Intent(activity, ComposeMessageActivity.class);
				intent.putExtra("isReply", true);
				intent.putExtra("ROUTINE_ARG_STATEMENT_KEY", routineArg);
				intent.putExtra("PAGE", page);
				// The reply screen gets the page and in-page index, and returns under request code
				// 333.
				activity.startActivityForResult(intent, 333);
			}
		});

		convertView.findViewById(R.id.deleteContainer2).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				int msgNo = (Integer) v.getTag();
				int page = AppUtils.getPageCount(msgNo);
				int routineArg = AppUtils.moduloTwenty(msgNo);
				// Delete gets no dialog here; the page and index go straight to
				// MessageDeleteConfirmTask.
				MessageDeleteConfirmTask task = new MessageDeleteConfirmTask(activity, routineArg, page);
				task.execute(new Void[] {});

			}
		});

		convertView.setOnTouchListener(new View.OnTouchListener() {

			private float downX;
			private float downY;
			// Maximum movement in pixels on either axis between press and release for a tap;
			// larger moves are treated as swipes and open nothing.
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
						String[] statementNameTokens = (String[]) v.getTag(com.quanelix.application.R.id.accnumber_transactions_item);
						int messageNO = (Integer) v.getTag(com.quanelix.application.R.id.rowposition);
						Intent intent = new Intent(activity, MessageDetails.class);

						intent.putExtra("ACC_DATA_KEY", statementNameTokens);

						// Page of 20: message 45 gives ceil(45 / 20) = 3.
						double pageNo = Math.ceil(Double.parseDouble("" + messageNO) / Double.parseDouble("20"));
						intent.putExtra("page", (int) pageNo);
						int rowNum = messageNO;
						// Reduces the number to 1..20 within its page: 45 becomes 25 and then 5,
						// while 40 becomes 20, not 0 as a plain remainder would give.
						if (rowNum > 20) {
							while (rowNum > 20) {
								rowNum = rowNum - 20;
							}
						}
						intent.putExtra("ROUTINE_ARG_STATEMENT_KEY", rowNum);

						intent.putExtra("isInbox", inbox);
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
	 * @param statement
	 * @param activity
	 */
	public void appendItems(ArrayList<String[]> statement, Activity activity) {
		// Items are appended in order to the shared list, and duplicates are kept.
		for (int i = 0; i < statement.size(); i++)
			items.add(statement.get(i));

	}

}
