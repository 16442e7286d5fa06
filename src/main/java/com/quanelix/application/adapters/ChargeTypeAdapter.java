/*
 * Adapts a list of string arrays for a list widget, one row per array, labeling each row with the
 * array's first string and a description for the codes SHA and OUR. getCount reports the row count
 * and getView builds each row from the row_charge layout, reusing recycled views through a small
 * holder kept as the view tag. The list is stored as passed, so changes to it appear the next time
 * the list redraws.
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

public class ChargeTypeAdapter extends BaseAdapter {

    private ArrayList<String[]> entries;
    private LayoutInflater inflater;
    private Activity activity;

    public ChargeTypeAdapter(ArrayList<String[]> entries, Activity activity) {
        this.activity = activity;
        this.entries = entries;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        // A null list shows no rows instead of failing.
        if (this.entries == null) {
            return 0;
        } else {
            return this.entries.size();
        }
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ChargeViewHolder holder;
        // Inflates row_charge only when no recycled view is handed in, and keeps the label in a
        // holder set as the tag so that reuse skips findViewById.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.row_charge, null);
            holder = new ChargeViewHolder();
            holder.setLabel((TextView) convertView.findViewById(R.id.charge_label));
            convertView.setTag(holder);
        } else {
            holder = (ChargeViewHolder) convertView.getTag();
        }

        // An empty entry is left in the shared list and is shown as a blank row.
        if (this.entries.get(position).length == 0) {
            holder.getLabel().setText("");
            return convertView;
        }
        // Codes other than SHA and OUR get an empty description, so an entry like {"ABC"} shows as
        // "ABC ()". Only the first string of each entry is read.
        String value = "";
        if (this.entries.get(position)[0].equals("SHA")) {
            value = "charges applied on both accounts";
        } else if (this.entries.get(position)[0].equals("OUR")) {
            value = "charges applied on my account";
        }
        if (this.entries.get(position).length != 0) {
            holder.getLabel().setText(this.entries.get(position)[0] + " (" + value + ")");
        }
        return convertView;
    }

    private class ChargeViewHolder {
        private TextView label;

        public TextView getLabel() {
            return label;
        }

        public void setLabel(TextView label) {
            this.label = label;
        }
    }

}
