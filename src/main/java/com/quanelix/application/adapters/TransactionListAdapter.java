/*
 * Shows Transaction entries inside TransactionsListActivity as swipeable rows. generateView
 * inflates a row, and fillValues binds the day, the month and year, the description and a negated,
 * formatted amount. It also sets up three actions: split, change category and details. Each action
 * starts an activity with the transaction and fields read from the host activity, using its own
 * request code (500, 600 or 700) so the host can tell the results apart. The split and category
 * actions close any open swipe rows first.
 */
package com.quanelix.application.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.quanelix.application.R;
import com.quanelix.application.beans.Transaction;
import com.quanelix.application.ebanking_activities.SplitTransactionNewActivity;
import com.quanelix.application.ebanking_activities.TransactionDetails;
import com.quanelix.application.ebanking_activities.enrollement.MyCommonCategoryActivity;
import com.quanelix.application.ebanking_activities.enrollement.TransactionsListActivity;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.DateUtils2;

import java.util.ArrayList;

public class TransactionListAdapter extends BaseSwipeAdapter {

	private LayoutInflater inflater;
	private ArrayList<Transaction> transactions;

	/**
	 * The host's exact type is needed because the listeners read its subCategoryName,
	 * categoryName, subcategoryId and headerColor fields.
	 */
	private TransactionsListActivity activity;

	public TransactionListAdapter(ArrayList<Transaction> transactions, TransactionsListActivity activity) {

		this.transactions = transactions;
		inflater = LayoutInflater.from(activity);
		this.activity = activity;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Names the swipe layout inside each row that the swipe library manages.
		return R.id.swipeFrontLayout;
	}

	@Override
	public int getCount() {
		return transactions.size();
	}

	@Override
	public Transaction getItem(int position) {
		return transactions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public void fillValues(int position, final View convertView) {

		RelativeLayout viewSplitAction = (RelativeLayout) convertView.findViewById(R.id.viewSplitAction);
		RelativeLayout viewCategoryAction = (RelativeLayout) convertView.findViewById(R.id.viewCategoryAction);
		RelativeLayout viewDetailsAction = (RelativeLayout) convertView.findViewById(R.id.viewDetailsAction);

		TextView dateView = (TextView) convertView.findViewById(R.id.dateView);
		TextView monthView = (TextView) convertView.findViewById(R.id.monthView);
		TextView titleView = (TextView) convertView.findViewById(R.id.titleView);
		TextView amountView = (TextView) convertView.findViewById(R.id.amountView);

		// Views are looked up again on every bind, since no holder is kept.
		final Transaction transaction = this.getItem(position);

		String transactionDate = transaction.getTransactionDate();
		dateView.setText(DateUtils2.extractDayFromIso(transactionDate));
		monthView.setText(DateUtils2.monthYearFromIso(transactionDate));
		titleView.setText(transaction.getTransactionDescription());
		// A "-" is always put before the formatted amount, and every ".00" is removed.
		amountView.setText(AppUtils.buildSpannedPair(transaction.getTransactionCurrency(), "-" + AppUtils.formatNumber(transaction.getTransactionAmount() + "").replace(".00", "")));

		viewSplitAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Open swipe rows are closed before leaving, so none is still open when the user
				// returns.
				TransactionListAdapter.this.mItemManger.closeAllItems();
				Intent intent = new Intent(activity, SplitTransactionNewActivity.class);
				intent.putExtra("transactionId", transaction.getId());
				intent.putExtra("transactionRef", transaction.getTransactionRef());
				intent.putExtra("transactionDescription", transaction.getTransactionDescription());
				intent.putExtra("subCategoryName", activity.subCategoryName);
				intent.putExtra("categoryName", activity.categoryName);
				// This amount text keeps any ".00" and has no "-", unlike the one shown in the
				// row.
				intent.putExtra("transactionAmountCurrency", transaction.getTransactionCurrency() + " " + AppUtils.formatNumber(transaction.getTransactionAmount() + ""));
				intent.putExtra("headerColor", activity.headerColor);
				activity.startActivityForResult(intent, 500);
			}
		});

		viewCategoryAction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				TransactionListAdapter.this.mItemManger.closeAllItems();
				Intent intent = new Intent(activity, MyCommonCategoryActivity.class);
				intent.putExtra("transactionId", transaction.getId());
				intent.putExtra("selectedSubCategoryId", activity.subcategoryId);
				activity.startActivityForResult(intent, 600);
			}
		});

		// Unlike the other two actions, this one leaves open swipe rows as they are.
		viewDetailsAction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(activity, TransactionDetails.class);
				intent.putExtra("headerColor", activity.headerColor);
				intent.putExtra("FromPFM", true);
				intent.putExtra("subCategoryName", activity.subCategoryName);
				intent.putExtra("categoryName", activity.categoryName);
				intent.putExtra("selectedSubCategoryId", activity.subcategoryId);
				intent.putExtra("TransactionsListBean", transaction);
				activity.getIntent().getExtras();
				activity.startActivityForResult(intent, 700);
			}
		});

		// Records where a touch starts and compares it with where it ends. It returns false, so
		// the swipe layout and the click listeners still get every event.
		convertView.setOnTouchListener(new View.OnTouchListener() {
			private float downX, downY;
			private int threshold = 200;

			private boolean withinTapSlop(float downX, float upX, float downY, float upY) {

				// True when both the horizontal and vertical movement are 200 pixels or less. From
				// (10,10) to (150,250) gives dx 140 and dy 240, so the result is false.
				return !(Math.abs(downX - upX) > threshold || Math.abs(downY - upY) > threshold);
			}

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						downX = event.getX();
						downY = event.getY();
						break;
					case MotionEvent.ACTION_UP:
						float upX = event.getX();
						float upY = event.getY();

						withinTapSlop(downX, upX, downY, upY);
						break;
				}
				return false;
			}
		});
	}

	/**
	 * Inflates a new row without attaching it, using parent only for layout parameters. The list
	 * adds the row itself.
	 */
	@Override
	public View generateView(int position, ViewGroup parent) {
		//Inflate view
		return inflater.inflate(R.layout.postings_list_item, parent, false);
	}
}
