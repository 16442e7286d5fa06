/*
 * Shows a fixed array of strings as one text label per row, reusing recycled views through a
 * holder stored in the view's tag.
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

public class StringArrayAdapter extends BaseAdapter {

    private Activity activity;
    private String[] values;
    private LayoutInflater inflater;

    /**
     * The array is kept by reference, so changes to its elements show on the next redraw, and its
     * length sets the row count.
     */
    public StringArrayAdapter(String[] values, Activity activity) {
        this.activity = activity;
        this.values = values;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null array gives zero rows.
        if (this.values == null) {
            return 0;
        }

        return this.values.length;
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
            // The layout is inflated without a parent, so the layout parameters on the XML root
            // are dropped.
            convertView = inflater.inflate(R.layout.spinner_field_item, null);
            holder = new LabelHolder();
            holder.label = (TextView) convertView.findViewById(R.id.spinner_item_label);

            convertView.setTag(holder);

        } else {
            holder = (LabelHolder) convertView.getTag();
        }


        // Each element is shown as is, and a null element shows as empty text.
        holder.label.setText(this.values[position]);

        return convertView;
    }

    private class LabelHolder {
        private TextView label;
    }
}
