/*
 * Lists category options in a popup window, one label per row. Tapping a row passes its position
 * and the whole option list to the host's current TransactionFilterFragment, then dismisses the
 * popup. The host must be a MyExpensesActivity or a MyExpensesNewActivity whose current fragment
 * is that filter fragment, because both branches cast without checking.
 */
package com.quanelix.application.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.beans.CategoryOption;
import com.quanelix.application.ebanking_activities.MyExpensesNewActivity;
import com.quanelix.application.ebanking_activities.enrollement.MyExpensesActivity;
import com.quanelix.application.ebanking_activities.enrollement.fragments.TransactionFilterFragment;

import java.util.ArrayList;

public class ExpensePopupAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Popup that contains this list. It is dismissed after every selection.
     */
    PopupWindow popup;
    private LayoutInflater inflater;
    private ArrayList<CategoryOption> items;

    public ExpensePopupAdapter(Activity activity, ArrayList<CategoryOption> items, PopupWindow popup) {

        this.items = items;
        this.activity = activity;
        this.popup = popup;

        inflater = LayoutInflater.from(activity);
    }


    @Override
    public CategoryOption getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ExpenseViewHolder expenseViewHolder;

        if (view == null) {
            // Inflated against the list parent without attaching, so the row layout's own layout
            // params apply.
            view = inflater.inflate(R.layout.item_expense_popup, viewGroup, false);

            expenseViewHolder = new ExpenseViewHolder(view);

            view.setTag(expenseViewHolder);
        } else {
            expenseViewHolder = (ExpenseViewHolder) view.getTag();
        }

        expenseViewHolder.label.setText(items.get(i).getName());
        // The position is stored on the row and read back on click, so a recycled row reports the
        // index it shows now, not the one it was created for.
        expenseViewHolder.row.setTag(i);
        // A fresh listener is set on every bind and replaces the one from the row's earlier use.
        expenseViewHolder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = ((Integer) view.getTag()).intValue();

                // Any host that is not a MyExpensesActivity is treated as a MyExpensesNewActivity.
                if (activity instanceof MyExpensesActivity) {
                    ((TransactionFilterFragment) ((MyExpensesActivity) activity).getCurrentFragment()).onCategorySelected(position, items);
                } else {
                    ((TransactionFilterFragment) ((MyExpensesNewActivity) activity).getCurrentFragment()).onCategorySelected(position, items);
                }

                // Dismissed only after the fragment has received the selection.
                popup.dismiss();
            }
        });

        return view;
    }

    private class ExpenseViewHolder {

        TextView label;
        RelativeLayout row;

        private ExpenseViewHolder(View convertView) {
            label = (TextView) convertView.findViewById(R.id.spinner_text);
            row = (RelativeLayout) convertView.findViewById(R.id.expense_popup_row);
        }
    }
}
