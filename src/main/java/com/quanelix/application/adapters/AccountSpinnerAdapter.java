/*
 * Renders rows of string arrays as single-line spinner entries. Row 0 is always a prompt, and
 * getView writes the prompt into that row's first field. In debit mode, every other row shows
 * field 2 followed by fields 4 and 3 in parentheses. Otherwise, every other row shows field 0, a
 * dash and field 2. addRows and getRows work on the same list passed to the constructor, so the
 * caller and the adapter share one list.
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

public class AccountSpinnerAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<String[]> rows;
    private Activity activity;
    /**
     * Picks the label format for every row: debit-account labels when true, beneficiary labels
     * when false.
     */
    boolean debitMode;

    public AccountSpinnerAdapter(ArrayList<String[]> rows, Activity activity, boolean debitMode) {
        this.activity = activity;
        this.rows = rows;
        this.debitMode = debitMode;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Appends each row in order to the shared list. Nothing is notified here, so the caller has to
     * refresh the spinner itself.
     */
    public void addRows(ArrayList<String[]> rows) {

        for (int i = 0; i < rows.size(); i++) {
            this.rows.add(rows.get(i));
        }

    }

    public ArrayList<String[]> getRows() {
        return rows;
    }

    @Override
    public int getCount() {

        // A null row list is shown as an empty spinner.
        return rows == null ? 0 : rows.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        AccountViewHolder accountViewHolder;

        if (view == null) {
            view = inflater.inflate(R.layout.item_spinner, null);
            accountViewHolder = new AccountViewHolder();

            accountViewHolder.text = (TextView) view.findViewById(R.id.spinner_text);

            // The holder is kept in the view's tag, so a recycled view skips the findViewById
            // lookup.
            view.setTag(accountViewHolder);
        } else {
            accountViewHolder = (AccountViewHolder) view.getTag();
        }


        if (debitMode)
        {
            if (i == 0) {
                // Overwrites field 0 of the shared first row itself, so any other holder of this
                // list sees the prompt there too.
                this.rows.get(i)[0] = "Select debit account";

                accountViewHolder.text.setText(this.rows.get(i)[0]);


            } else {
                String alias = "";

                try {

                    alias = this.rows.get(i)[2];

                    alias.substring(alias.length() - 7, alias.length());

                    // Example: fields 2, 4 and 3 holding "A", "B" and "C" display as "A (B C)".
                    accountViewHolder.text.setText(alias + " (" + this.rows.get(i)[4] + " " + this.rows.get(i)[3] + ")");

                } catch (Exception e) {

                    // Shows the same label as the try block, so an alias shorter than seven
                    // characters, which makes substring throw, still gets its label.
                    accountViewHolder.text.setText(alias + " (" + this.rows.get(i)[4] + " " + this.rows.get(i)[3] + ")");

                }


            }
        } else {
            if (i == 0) {

                this.rows.get(i)[0] = "Pick a Beneficiary";

                accountViewHolder.text.setText(this.rows.get(i)[0]);

            } else {
                try {
                    String s = this.rows.get(i)[2].replace(" ", "").replace("-", "");
                    // Example: fields 0 "X" and 2 "Y" display as "X - Y". A failure is only
                    // logged, and a recycled view then keeps its earlier text.
                    accountViewHolder.text.setText(this.rows.get(i)[0] + " - " + this.rows.get(i)[2]);

                } catch (Exception e) {


                    HttpUtils.logError(e);
                }
            }
        }

        return view;
    }

    private class AccountViewHolder {
        private TextView text;
    }
}
