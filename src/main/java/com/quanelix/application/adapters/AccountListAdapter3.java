/*
 * Feeds a ListView with plain strings, one row per string, each shown in the accountName text of
 * the list_item_account_named3 layout. The constructor takes the first list and setItems swaps in
 * a copy of a new one. getView inflates a row only when no recycled view is offered, and caches
 * that row's TextView in a holder kept as the view's tag.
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

public class AccountListAdapter3 extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private ArrayList<String> items;

    public AccountListAdapter3(ArrayList<String> items, Activity activity) {
        this.activity = activity;
        this.items = items;
        inflater = (LayoutInflater) this.activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        if (items == null) return 0;
        return items.size();
    }

    /**
     * Copies list into a new ArrayList, so later changes to the caller's list do not reach the
     * adapter. The list must be non-null, and the rows redraw only after notifyDataSetChanged is
     * called.
     */
    public void setItems(ArrayList<String> list) {
        items = new ArrayList<String>();
        items.addAll(list);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_account_named3, null);
            holder = new ViewHolder();
            holder.setTextView((TextView) convertView.findViewById(R.id.accountName));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final String  accountName = items.get(position);
        holder.getTextView().setText(accountName);

        return convertView;
    }

    private class ViewHolder {

        private TextView textView;


        public void setTextView(TextView tv) {
            this.textView = tv;
        }

        public TextView getTextView() {
            return textView;
        }

    }
}
