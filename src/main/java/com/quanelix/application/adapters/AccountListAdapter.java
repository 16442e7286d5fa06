/*
 * Supplies the rows of a list or spinner from a list of string arrays, one row per array, and
 * draws each row as a single text label. Row 0 always shows a fixed prompt, and that prompt is
 * written into element 0 of the caller's first array. Later rows combine elements 0, 3 and 2.
 * getView reuses recycled views through a holder stored in the view's tag.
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

public class AccountListAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<String[]> accounts;
    private LayoutInflater inflater;

    public AccountListAdapter(ArrayList<String[]> accounts, Activity activity) {
        this.activity = activity;
        this.accounts = accounts;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Copies the given rows into a fresh list, so later changes to the caller's list no longer
     * reach the adapter. Nothing here asks the view to redraw.
     */
    public void setAccounts(ArrayList<String[]> newAccounts) {
        this.accounts = new ArrayList<String[]>();
        this.accounts.addAll(newAccounts);
    }

    @Override
    public int getCount() {
        if(this.accounts == null) {
            return 0;
        }

        return this.accounts.size();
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
        LabelHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_field_item, null);
            holder = new LabelHolder();
            holder.label = (TextView) convertView.findViewById(R.id.spinner_item_label);

            convertView.setTag(holder);

        } else {
            holder = (LabelHolder) convertView.getTag();
        }

        // Row 0 is the prompt, and writing it into the array replaces the caller's own data for
        // that row.
        if (position == 0) {
            this.accounts.get(position)[0] = "Select your Account";
            holder.label.setText(this.accounts.get(position)[0]);

        } else {
            // For a row {"1001", "x", "EUR", "Current"} the label reads "1001 (Current EUR)". If
            // the array has fewer than four elements, or anything else throws, only element 0 is
            // shown.
            try {
                holder.label.setText(this.accounts.get(position)[0] + " (" + this.accounts.get(position)[3] +
                        " " + this.accounts.get(position)[2] + ")");
            } catch (Exception e) {
                holder.label.setText(this.accounts.get(position)[0]);
            }

        }

        return convertView;
    }

    private class LabelHolder {
        private TextView label;
    }
}
