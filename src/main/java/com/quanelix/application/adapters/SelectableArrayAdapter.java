/*
 * Supplies the rows of a list or spinner from string arrays and draws each row as one label. Row 0
 * shows a title taken from string resources, and that title is also written into element 0 of the
 * caller's first array. Every other row shows element 1 followed by element 0 in brackets.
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

public class SelectableArrayAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<String[]> rows;
    private LayoutInflater inflater;

    /**
     * The list is kept by reference, so edits made by the caller appear on the next redraw.
     */
    public SelectableArrayAdapter(ArrayList<String[]> rows, Activity activity) {
        this.activity = activity;
        this.rows = rows;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        if(this.rows == null) {
            return 0;
        }

        return this.rows.size();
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

        // An empty row stays in the shared list and is drawn with no text.
        if(rows.get(position).length == 0){
            holder.label.setText("");
            return convertView;
        }

        // Apart from empty rows, row 0 needs at least one element and every later row needs at
        // least two, or indexing throws.
        if (position == 0) {
            this.rows.get(position)[0] = activity.getString(R.string.spinner_title_currency_list);
            holder.label.setText(this.rows.get(position)[0]);

        } else {
            // For a row {"EUR", "Euro"} the label reads "Euro (EUR)".
            holder.label.setText(this.rows.get(position)[1] + " (" + this.rows.get(position)[0] + ")");
        }

        return convertView;
    }

    private class LabelHolder {
        private TextView label;
    }
}
