/*
 * Shows transaction rows, stored as string arrays, in one of two layouts chosen by compact. The
 * wide layout shows field 0 with field 4 in parentheses on one line, and fields 3 and 2 joined by
 * a dash on the second line. The compact layout puts fields 0 to 3 into the name, code, amount and
 * status views. There, a blank status is shown as "NA". The view holder is kept under the
 * ref_viewholder tag key.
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

import java.util.ArrayList;

public class TransactionListAdapter3 extends BaseAdapter {
    Activity activity;
    ArrayList<String[]> rows;
    /**
     * Fixed at construction. Each holder only finds the views of the layout chosen here.
     */
    boolean compact;
    private LayoutInflater inflater;

    public TransactionListAdapter3(Activity activity, ArrayList<String[]> rows, boolean compact) {
        this.activity = activity;
        this.rows = rows;
        this.compact = compact;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Reads the size directly, so rows must not be null.
        return rows.size();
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

        TransactionViewHolder transactionViewHolder;

        if (view == null) {
            transactionViewHolder = new TransactionViewHolder();

            if (!compact) {
                view = LayoutInflater.from(activity).inflate(R.layout.item_list_row, null);
                transactionViewHolder.primaryText = (TextView) view.findViewById(R.id.primaryText);
                transactionViewHolder.secondaryText = (TextView) view.findViewById(R.id.secondaryText);
            } else {
                view = LayoutInflater.from(activity).inflate(R.layout.item_transaction_row, null);

                transactionViewHolder.nameText = (TextView) view.findViewById(R.id.name_text);
                transactionViewHolder.codeText = (TextView) view.findViewById(R.id.code_text);
                transactionViewHolder.amountText = (TextView) view.findViewById(R.id.amount_text);
                transactionViewHolder.statusText = (TextView) view.findViewById(R.id.status_text);
            }

            // Stored under a keyed tag, which leaves the view's plain tag free for other uses.
            view.setTag(R.id.ref_viewholder, transactionViewHolder);
        } else {
            transactionViewHolder = (TransactionViewHolder) view.getTag(R.id.ref_viewholder);
        }


        if (!compact) {
            // Example: fields 0 "A", 2 "C", 3 "D" and 4 "E" give "A (E)" and "D - C".
            transactionViewHolder.primaryText.setText(rows.get(i)[0] + " (" + rows.get(i)[4] + ")");
            transactionViewHolder.secondaryText.setText(rows.get(i)[3] + " - " + rows.get(i)[2]);

        } else {

            transactionViewHolder.nameText.setText(rows.get(i)[0]);
            transactionViewHolder.codeText.setText(rows.get(i)[1]);
            transactionViewHolder.amountText.setText(rows.get(i)[2]);
            transactionViewHolder.statusText.setText(rows.get(i)[3]);


            // The value is trimmed before the check, so a status made only of spaces also shows
            // "NA".
            if (rows.get(i)[3].trim().isEmpty())
                transactionViewHolder.statusText.setText("NA");
        }

        return view;
    }

    class TransactionViewHolder {

        TextView primaryText;
        TextView secondaryText;

        TextView nameText;
        TextView codeText;
        TextView amountText;
        TextView statusText;
    }
}
