/*
 * Shows statement transactions, each a string array, as rows with a split day and month,
 * description, reference and a colored currency amount, and opens a details screen on click.
 * Columns used are 0 date, 1 description, 2 reference, 4 amount, and 8 and 9 as routing markers.
 * Each display step has its own try block, so a malformed column only leaves that part of the row
 * unset and logs the error. Clicks turn the row's index into a page of 20 and a one-based position
 * within that page, and choose between the general details screen and the POS/SWIFT details
 * screen.
 */
package com.quanelix.application.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.ebanking_activities.POS_SWIFT_TransactionDetails;
import com.quanelix.application.ebanking_activities.TransactionDetails;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.common.beans.AccountBean;

import java.util.ArrayList;

public class TransactionsAdapter extends BaseAdapter{
	
	Activity context;
	/**
	 * Backing list; addRows appends to this same list, so the caller has to call
	 * notifyDataSetChanged for new rows to appear.
	 */
	ArrayList<String[]> rows;
	
	/**
	 * Account whose currency prefixes every amount and which is passed on to the details screens.
	 */
	AccountBean account;
	String cardTitle;
	/**
	 * Boxed flags forwarded to the details screens; fromCheques also picks the click route, so it
	 * must be non-null when a row is clicked.
	 */
	Boolean fromLoan, fromHome, fromCheques;
	
	public TransactionsAdapter(Activity context, ArrayList<String[]> rows, AccountBean account, String cardTitle, Boolean fromLoan, Boolean fromHome, Boolean fromCheques) {
		super();
		this.context = context;
		this.rows = rows;
		this.account = account;
		this.cardTitle = cardTitle;
		this.fromLoan = fromLoan;
		this.fromHome = fromHome;
		this.fromCheques = fromCheques;
	}
	
	/**
	 * Appends each new row in order to the end of the shared list.
	 */
	public void addRows(ArrayList<String[]> newRows, Activity activity){
		for(int i=0; i<newRows.size(); i++) {
			rows.add(newRows.get(i));
		}
	}

	@Override
	public int getCount() {
		return rows.size();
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
	public View getView(int position, View view, ViewGroup parent) {
		TransactionViewHolder holder;
		
		if (view == null){
			view = LayoutInflater.from(context).inflate(
					R.layout.transactions_row_item, null);
			holder = new TransactionViewHolder();
			holder.dayView = (TextView)view.findViewById(R.id.day_content);
			holder.monthView = (TextView)view.findViewById(R.id.month_content);
			holder.descriptionView = (TextView)view.findViewById(R.id.transaction_description);
			holder.referenceView = (TextView)view.findViewById(R.id.transaction_reference);
			holder.amountView = (TextView)view.findViewById(R.id.transaction_amount);
			
			view.setTag(R.id.view_holder, holder);
		} else {
			holder = (TransactionViewHolder)view.getTag(R.id.view_holder);
		}
		try {
			// The date needs at least two characters for the day; e.g. "12 AB CD" gives day "12"
			// and month "AB, CD", since the text from index 3 has its spaces turned into ", ". A
			// shorter value throws and is logged, leaving the recycled views' old text.
			if( rows.get(position)[0]!=null && rows.get(position)[0].length()!=0) {
				String day = rows.get(position)[0].substring(0, 2);
				String month = rows.get(position)[0].substring(3, rows.get(position)[0].length());
				month = month.replace(" ", ", ");
				holder.dayView.setText(day);
				holder.monthView.setText(month);
			}
		} catch(Exception ex) {
			HttpUtils.logError(ex);
		}
		try {
			holder.descriptionView.setText(rows.get(position)[1]);
			holder.referenceView.setText(rows.get(position)[2]);
		} catch(Exception ex) {
			HttpUtils.logError(ex);
		}
		
		try {
			SpannableStringBuilder builder = new SpannableStringBuilder();
			SpannableString currencyText = new SpannableString(account.getCurr());
			String formattedAmount;
			SpannableString amountText;
			try {
				// Any ".00" is removed before formatting; if formatting throws, the raw column
				// text is shown instead, and the span length follows whichever text is used.
				formattedAmount = AppUtils.formatNumber(rows.get(position)[4].replace(".00", ""));
				amountText = new SpannableString(AppUtils.formatNumber(rows.get(position)[4].replace(".00", "")));
			} catch(Exception ex) {
				HttpUtils.logError(ex);
				formattedAmount = rows.get(position)[4];
				amountText = new SpannableString(rows.get(position)[4]);
			}
			// The currency is drawn at 80% size; currency and amount both get one color when the
			// raw amount contains a minus sign and another color otherwise.
			currencyText.setSpan(new RelativeSizeSpan(0.8f), 0, account.getCurr().length(), 0);
			if(rows.get(position)[4].contains("-")) {
				amountText.setSpan(new ForegroundColorSpan(Color.parseColor("#9F2440")), 0, formattedAmount.length(), 0);
				currencyText.setSpan(new ForegroundColorSpan(Color.parseColor("#9F2440")), 0, account.getCurr().length(), 0);
			} else {
				amountText.setSpan(new ForegroundColorSpan(Color.parseColor("#72B925")), 0, formattedAmount.length(), 0);
				currencyText.setSpan(new ForegroundColorSpan(Color.parseColor("#72B925")), 0, account.getCurr().length(), 0);
			}
			
			builder.append(currencyText);
			builder.append(" ");
			builder.append(amountText);
			
			holder.amountView.setText(builder);
		} catch(Exception ex) {
			HttpUtils.logError(ex);
		}

		// rows without a reference or without an entry are shown but not clickable
		try {
			// Clearing the listener matters because a recycled view may still carry one from an
			// earlier clickable row.
			if (rows.get(position)[2].equals("")) { view.setOnClickListener(null); return view; }
			if (rows.get(position)[4].contains("NO ENT")) { view.setOnClickListener(null); return view; }
		} catch (Exception ex) {
			HttpUtils.logError(ex);
		}
		// Row and index are stored as tags so the listener reads the values of the row it was
		// bound to.
		view.setTag(R.id.account_bean, rows.get(position));
		view.setTag(R.id.transaction_position, position);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String[] row = (String[]) view.getTag(R.id.account_bean);
				int position = (int) view.getTag(R.id.transaction_position);
				// The index becomes one-based before paging: index 44 becomes 45, page ceil(45/20)
				// = 3, and subtracting 20 while it is above 20 gives position 5; exact multiples
				// stay at 20, so 40 gives page 2, position 20.
				position = position + 1;

				if (!fromCheques) {
					// With columns 8 and 9 both blank after trimming, the general details screen
					// opens; "y" in column 8 opens POS/SWIFT details as outward with the account,
					// and any other value opens it as inward without the account. The row needs at
					// least ten columns.
					if (row[8].trim().isEmpty() && row[9].trim().isEmpty()) {

						Intent intent = new Intent(context, TransactionDetails.class);
						intent.putExtra("transaction_details", row);
						intent.putExtra("accountBean", account);
						intent.putExtra("card_title", cardTitle);
						intent.putExtra("fromLoan", fromLoan);
						intent.putExtra("fromHome", fromHome);
						intent.putExtra("fromChequesStatements", fromCheques);

						// Page and position are put as strings here and as ints in the POS/SWIFT
						// branches, so each screen must read them with the matching getter.
						intent.putExtra("page", "" + new Double(Math.ceil((Double.parseDouble(position + "")) / Double.parseDouble(20 + ""))).intValue());
						if (position > 20) {
							while (position > 20) {
								position = position - 20;
							}
						}
						intent.putExtra("position", position + "");
						context.startActivityForResult(intent, 1000);

					} else if (row[8].trim().toLowerCase().equals("y")) {

						Intent intent = new Intent(context, POS_SWIFT_TransactionDetails.class);
						intent.putExtra("transaction_details", row);
						intent.putExtra("isPOS", false);
						intent.putExtra("isInward", false);
						intent.putExtra("routine_args_stat", 0);
						intent.putExtra("accountBean", account);

						intent.putExtra("page", new Double(
								Math.ceil((Double.parseDouble(position + "")) / Double.parseDouble(20 + ""))).intValue());
						if (position > 20) {
							while (position > 20) {
								position = position - 20;
							}
						}
						intent.putExtra("position", position);


						intent.putExtra("fromStatement", true);
						// All routes use request code 1000, so the host activity gets one result
						// callback whichever screen was opened.
						context.startActivityForResult(intent, 1000);

					} else {

						Intent intent = new Intent(context, POS_SWIFT_TransactionDetails.class);
						intent.putExtra("transaction_details", row);
						intent.putExtra("isPOS", false);
						intent.putExtra("isInward", true);
						intent.putExtra("routine_args_stat", 0);

						intent.putExtra("page", new Double(
								Math.ceil((Double.parseDouble(position + "")) / Double.parseDouble(20 + ""))).intValue());
						if (position > 20) {
							while (position > 20) {
								position = position - 20;
							}
						}
						intent.putExtra("position", position);


						intent.putExtra("fromStatement", true);
						context.startActivityForResult(intent, 1000);

					}

				} else {

					// Cheque statements always go to the general details screen, with the same
					// page arithmetic done on a copy of the position.
					Intent intent = new Intent(context, TransactionDetails.class);
					intent.putExtra("transaction_details", row);
					intent.putExtra("accountBean", account);
					intent.putExtra("card_title", cardTitle);
					intent.putExtra("fromLoan", fromLoan);
					intent.putExtra("fromHome", fromHome);
					intent.putExtra("fromChequesStatements", fromCheques);

					int newPosition = position;

					intent.putExtra("page", "" + new Double(Math.ceil((Double.parseDouble(newPosition + "")) / Double.parseDouble(20 + ""))).intValue());
					if (newPosition > 20) {
						while (newPosition > 20) {
							newPosition = newPosition - 20;
						}
					}
					intent.putExtra("position", newPosition + "");
					context.startActivityForResult(intent, 1000);

				}
			}
		});

		
		
		return view;
	}
	
	/**
	 * Caches the five text views of a row so rebinding a recycled row skips the findViewById
	 * lookups.
	 */
	class TransactionViewHolder{
		TextView dayView;
		TextView monthView;
		TextView descriptionView;
		TextView referenceView;
		TextView amountView;
	}

}
