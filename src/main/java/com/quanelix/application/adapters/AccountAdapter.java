/*
 * Turns statement rows, each a String array, into list rows that show a day, a month, a
 * description, a reference and an amount. getView reuses a StatementViewHolder stored on the row
 * view, hides rows that fail a basic check, then fills the labels from columns chosen by isPos.
 * When inward is set, and for every POS row, the amount is built as a smaller prefix plus the
 * amount. Both parts are red when the amount contains a minus sign and green otherwise. Tapping a
 * row opens POS_SWIFT_TransactionDetails with the row data, the adapter's flags and a page and
 * in-page position for pages of 20 rows.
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
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.ebanking_activities.POS_SWIFT_TransactionDetails;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.common.beans.AccountBean;

import java.util.ArrayList;

/**
 * Statement rows stored as String arrays. Column use depends on isPos: date in 0 or 1, description 1
 * or 5, reference 2 or 6, amount 4 or 8.
 */
public class AccountAdapter extends BaseAdapter {

	/**
	 * The constructor stores the caller's list itself, so rows appended through addRows also
	 * appear in the caller's list.
	 */
	ArrayList<String[]> rows;
	Activity activity;
	boolean isPos;
	String routineArgsStatus;
	boolean inward;
	AccountBean account;

	public AccountAdapter(Activity activity, ArrayList<String[]> rows, boolean isPos, String routineArgsStatus,
	                      AccountBean accountBean, boolean inward) {
		this.activity = activity;
		this.rows = rows;
		this.isPos = isPos;
		this.routineArgsStatus = routineArgsStatus;
		this.account = accountBean;
		this.inward = inward;
	}

	/**
	 * Appends each new row in order to the shared list. It does not call notifyDataSetChanged
	 * itself, so the caller must do that to refresh the list.
	 */
	public void addRows(ArrayList<String[]> rows, Activity activity) {
		for (int i = 0; i < rows.size(); i++) {
			this.rows.add(rows.get(i));
		}
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	/**
	 * Row data is not exposed here. The click listener reads it from the view tags set in getView.
	 */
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
		StatementViewHolder holder;
		// The holder is stored under its own key because the same view also carries the
		// R.id.holdSelect and R.id.categoryName tags set further down.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.statement_row, null);

			holder = new StatementViewHolder();
			holder.dayLabel = (TextView) convertView.findViewById(R.id.dayLabel);
			holder.monthLabel = (TextView) convertView.findViewById(R.id.monthLabel);
			holder.descriptionLabel = (TextView) convertView.findViewById(R.id.descriptionLabel);
			holder.referenceLabel = (TextView) convertView.findViewById(R.id.referenceLabel);
			holder.amountLabel = (TextView) convertView.findViewById(R.id.amountLabel);
			convertView.setTag(2131886238, holder);
		} else {
			holder = (StatementViewHolder) convertView.getTag(2131886238);
		}

		// A recycled view may have been collapsed for a rejected row. It is made visible and given
		// normal height again before this row is checked.
		if (convertView.getVisibility() == View.GONE) {
			convertView.setVisibility(View.VISIBLE);
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		}

		// rejecting
		try {
			// A row is hidden when column 0 or 2 is empty or column 4 contains "NO ENT". A short
			// array or a null column throws and is hidden by the catch. Hidden rows keep a height
			// of 1 and are still bound below.
			if (rows.get(position)[0].equals("") || rows.get(position)[2].equals("") || rows.get(position)[4].contains("NO ENT")) {
				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
				convertView.setVisibility(View.GONE);
			}
		} catch (Exception error) {
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
			convertView.setVisibility(View.GONE);
			HttpUtils.logError(error);
		}

		if (!isPos) {

			// Characters 0–1 give the day, and everything from index 3 gives the month, with
			// spaces turned into ", ". For example, "AB CD EF" gives day "AB" and month "CD, EF".
			// A value shorter than 3 characters throws here.
			if (rows.get(position)[0] != null && rows.get(position)[0].length() != 0) {
				String day = rows.get(position)[0].substring(0, 2);
				String month = rows.get(position)[0].substring(3, rows.get(position)[0].length()).replace(" ", ", ");
				holder.dayLabel.setText(day);
				holder.monthLabel.setText(month);
			}

			holder.descriptionLabel.setText(rows.get(position)[1]);

			try {
				holder.referenceLabel.setText(rows.get(position)[2]);
			} catch (Exception error) {
				HttpUtils.logError(error);
			}

			try {
				// Every ".00" is removed, so "1,250.00" is shown as "1,250". This plain text stays
				// if building the inward span below fails.
				holder.amountLabel.setText(rows.get(position)[4].replace(".00", ""));
			} catch (Exception error) {
				HttpUtils.logError(error);
			}

			// Outward amounts keep the text from column 4 and are always red. Inward amounts are
			// replaced by column 5 at 0.8 size, a space, then column 4, coloured by whether column
			// 4 contains "-".
			if (!this.inward) {
				holder.amountLabel.setTextColor(Color.parseColor("#9F2440"));
			} else {
				try {
					SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
					SpannableString prefixPart = new SpannableString(rows.get(position)[5].replace(".00", ""));
					SpannableString amountPart = new SpannableString(rows.get(position)[4].replace(".00", "").replace(".00", ""));
					prefixPart.setSpan(new RelativeSizeSpan(0.8f), 0, prefixPart.length(),
							0);
					if (rows.get(position)[4].contains("-")) {
						// The span end is the length of column 4 after ".00" is removed, which
						// equals amountPart's length.
						amountPart.setSpan(new ForegroundColorSpan(Color.parseColor("#9F2440")), 0,
								rows.get(position)[4].replace(".00", "").length(), 0);
						prefixPart.setSpan(new ForegroundColorSpan(Color.parseColor("#9F2440")), 0,
								prefixPart.length(), 0);
					} else {
						amountPart.setSpan(new ForegroundColorSpan(Color.parseColor("#72B925")), 0,
								rows.get(position)[4].replace(".00", "").length(), 0);
						prefixPart.setSpan(new ForegroundColorSpan(Color.parseColor("#72B925")), 0,
								prefixPart.length(), 0);
					}
					spannableStringBuilder.append(prefixPart);
					spannableStringBuilder.append(" ");
					spannableStringBuilder.append(amountPart);
					holder.amountLabel.setText(spannableStringBuilder);
				} catch (Exception e) {
					HttpUtils.logError(e);
				}
			}
		} else {
			// POS rows take the date from column 1, the description from 5, the reference from 6,
			// the prefix from 7 and the amount from 8.
			if (rows.get(position)[1] != null && rows.get(position)[1].length() != 0) {
				String day = rows.get(position)[1].substring(0, 2);
				String month = rows.get(position)[1].substring(3, rows.get(position)[1].length()).replace(" ", ", ");
				holder.dayLabel.setText(day);
				holder.monthLabel.setText(month);
			}

			holder.descriptionLabel.setText(rows.get(position)[5]);
			holder.referenceLabel.setText(rows.get(position)[6]);
			// This call sits outside the try, so a failure to format column 8 is not caught here.
			// The text is then replaced by the span or by the fallback below.
			holder.amountLabel.setText(AppUtils.formatNumber(rows.get(position)[8].replace(".00", ""))
					.replace(".00", ""));


			try {
				SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
				SpannableString prefixPart = new SpannableString(rows.get(position)[7]);
				SpannableString amountPart = new SpannableString(
						AppUtils.formatNumber(rows.get(position)[8].replace(".00", "")).replace(".00", ""));
				prefixPart.setSpan(new RelativeSizeSpan(0.8f), 0, rows.get(position)[7].length(),
						0);
				if (rows.get(position)[8].contains("-")) {
					amountPart.setSpan(
							new ForegroundColorSpan(Color.parseColor("#9F2440")), 0,
							amountPart.length(), 0);
					prefixPart.setSpan(
							new ForegroundColorSpan(Color.parseColor("#9F2440")), 0,
							rows.get(position)[7].length(), 0);
				} else {
					amountPart.setSpan(
							new ForegroundColorSpan(Color.parseColor("#72B925")), 0,
							amountPart.length(), 0);
					prefixPart.setSpan(
							new ForegroundColorSpan(Color.parseColor("#72B925")), 0,
							rows.get(position)[7].length(), 0);
				}
				spannableStringBuilder.append(prefixPart);
				spannableStringBuilder.append(" ");
				spannableStringBuilder.append(amountPart);
				holder.amountLabel.setText(spannableStringBuilder);
			}catch (Exception e){
				HttpUtils.logError(e);
				holder.amountLabel.setText(rows.get(position)[8]);
				if (rows.get(position)[8].contains("-")) {
					holder.amountLabel.setTextColor(Color.parseColor("#9F2440"));
				} else {
					holder.amountLabel.setTextColor(Color.parseColor("#72B925"));
				}
			}
		}

		//Open Transaction Details
		convertView.setTag(R.id.holdSelect,rows.get(position));
		// The row array and its index are stored as tags, so on a recycled view the listener reads
		// the values from the latest bind.
		convertView.setTag(R.id.categoryName, position);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The index becomes 1-based. Index 44 gives 45, so page = ceil(45/20) = 3 and the
				// loop reduces 45 to 5. Index 39 gives 40, so page 2 and position 20, because the
				// loop stops once the value is at most 20.
				int position = (Integer) v.getTag(R.id.categoryName) + 1;
				String[] data = (String[]) v.getTag(R.id.holdSelect);
				Intent intent = new Intent(activity, POS_SWIFT_TransactionDetails.class);
				intent.putExtra("transaction_details", data);
				intent.putExtra("isPOS", isPos);
				intent.putExtra("isInward", inward);
				intent.putExtra("accountBean",account);
				intent.putExtra("routine_args_stat",routineArgsStatus);
				
				intent.putExtra("page", (int) Math.ceil(Double.parseDouble(""+ position) / Double.parseDouble("20")));
				if(position > 20){
					
					while(position > 20){
						position = position - 20;
					}
				}
				intent.putExtra("position", position);
				intent.putExtra("fromStatement", false);
				// The result comes back to the activity with request code 1000.
				activity.startActivityForResult(intent, 1000);
			}
		});

		return convertView;
	}

	/**
	 * Caches the five labels of one inflated statement_row so they are not looked up again when
	 * the view is reused.
	 */
	class StatementViewHolder {
		TextView dayLabel;
		TextView monthLabel;
		TextView descriptionLabel;
		TextView referenceLabel;
		TextView amountLabel;
	}

}
