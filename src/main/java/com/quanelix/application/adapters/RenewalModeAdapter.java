/*
 * Feeds a list of renewal-mode rows, each a string array, to an adapter view, one text line per
 * row. The label joins the first two columns unless a column is empty or the row is the "Select
 * Renewal Mode" prompt.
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

public class RenewalModeAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<String[]> items;
    private LayoutInflater inflater;

    public RenewalModeAdapter(ArrayList<String[]> items, Activity activity) {
        this.activity = activity;
        this.items = items;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and getItemId returns 0 for every row, so callers look rows up in
        // their own list by position.
        return null;
    }

    @Override
    public long getItemId(int id) {
        return 0;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        RenewalViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.renewal_mode_item, null);

            holder = new RenewalViewHolder();
            holder.setLabel((TextView) view.findViewById(R.id.tv));
            view.setTag(holder);
        } else {
            holder = (RenewalViewHolder) view.getTag();
        }

        // Joins both columns as "A - B" when both are non-empty and the first is not the "Select
        // Renewal Mode" prompt. Otherwise only column 0 is shown, so the prompt row appears on its
        // own. Every row needs at least two columns.
        if(!items.get(index)[0].isEmpty() && !items.get(index)[1].isEmpty() && !items.get(index)[0].equals("Select Renewal Mode")) {
            holder.getLabel().setText(items.get(index)[0] + " - " + items.get(index)[1]);
        } else{
            holder.getLabel().setText(items.get(index)[0]);
        }

        return view;
    }

    private class RenewalViewHolder{
        private TextView label;

        public TextView getLabel() {
            return label;
        }

        public void setLabel(TextView label) {
            this.label = label;
        }
    }
}
