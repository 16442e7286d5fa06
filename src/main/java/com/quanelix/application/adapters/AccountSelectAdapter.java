/*
 * Supplies spinner rows for choosing from string-array records, using one of two label formats
 * picked by the constructor flag. Row 0 is a prompt: its element 0 is overwritten in place with
 * fixed prompt text, so the first record in the list acts as a placeholder rather than an account.
 * Other rows show a masked number built from the tail of element 2. addItems appends to the very
 * list passed to the constructor, and getItems returns that same list, so the caller's list and
 * the adapter's rows stay one object.
 */
package com.quanelix.application.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.utils.HttpUtils;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class AccountSelectAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<String[]> accounts;
	private LayoutInflater inflater;
	/**
	 * Set from the isBeneficiary argument. False gives the "Pick a Beneficiary" format and true
	 * gives the "Select account" format.
	 */
	boolean selectMode = false;

	private static class SpinnerViewHolder {
        private TextView label;

        static TextView getLabel(SpinnerViewHolder spinnerViewHolder) {
            return spinnerViewHolder.label;
        }

        static void setLabel(SpinnerViewHolder spinnerViewHolder, TextView label) {
            spinnerViewHolder.label = label;
        }
    }
	public AccountSelectAdapter(ArrayList<String[]> stringArrayList, Activity activity,boolean isBeneficiary) {
        this.activity = activity;
        this.accounts = stringArrayList;
        this.selectMode = isBeneficiary;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Observers are not notified here, so an attached spinner shows the new rows only after
	 * notifyDataSetChanged is called.
	 */
	public void addItems(ArrayList<String[]> newList) {
        for (int i = 0; i < newList.size(); i++) {
            accounts.add(newList.get(i));
        }
	}

	public ArrayList<String[]> getItems() {
		return accounts;
	}

	public int getCount() {
        if (accounts == null)
            return 0;
        return accounts.size();
	}

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
        SpinnerViewHolder viewHolder;

        if (convertView == null) {
            rowView = inflater.inflate(R.layout.account_spinner_placeholder, null);
            viewHolder = new SpinnerViewHolder();
            SpinnerViewHolder.setLabel(viewHolder, (TextView) rowView.findViewById(R.id.accountLabelSpinner));
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (SpinnerViewHolder) rowView.getTag();
        }

        String number = "";
        if (!selectMode) {
            if (position==0) {
                accounts.get(position)[0] = "Pick a Beneficiary";
                SpinnerViewHolder.getLabel(viewHolder).setText(accounts.get(position)[0]);
            } else {
                try {
                    // Spaces and dashes are stripped before the last six characters are taken. For
                    // example, "12-34 567890" becomes "1234567890" and shows as "*****567890 - "
                    // followed by element 0. If the cleaned number has fewer than six characters,
                    // substring throws and the catch shows the whole cleaned number instead.
                    number = accounts.get(position)[2].replace(" ", "").replace("-", "");
                    String lastSix = number.substring(number.length() - 6, number.length());
                    SpinnerViewHolder.getLabel(viewHolder).setText("*****" + lastSix + " - " + accounts.get(position)[0]);
                } catch (Exception e) {
                    SpinnerViewHolder.getLabel(viewHolder).setText("*****" + number + " - " + accounts.get(position)[0]);
                    HttpUtils.logError(e);
                }
            }
        } else {
            if (position == 0) {
                accounts.get(position)[0] = "Select account";
                SpinnerViewHolder.getLabel(viewHolder).setText(accounts.get(position)[0]);
            } else {
                try {
                    number = accounts.get(position)[2];
                    // In this mode the number is not cleaned, and the last seven characters are
                    // kept, followed by elements 4 and 3 in parentheses. A number shorter than
                    // seven characters falls to the catch, which shows it whole. Records here need
                    // at least five elements.
                    String lastSeven = number.substring(number.length() - 7, number.length());
                    SpinnerViewHolder.getLabel(viewHolder).setText("*****" + lastSeven + " (" + accounts.get(position)[4] + " " + accounts.get(position)[3] + ")");
                } catch (Exception e) {
                    SpinnerViewHolder.getLabel(viewHolder).setText("*****" + number + " (" + accounts.get(position)[4] + " " + accounts.get(position)[3] + ")");
                }
            }
        }

        return rowView;
	}

}
