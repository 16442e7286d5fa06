/*
 * Shows a list of strings as one text label per row using the spinner_item layout, reusing
 * recycled views through a holder stored in the view's tag.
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

public class SimpleStringAdapter extends BaseAdapter {

    private Activity           activity;
    private ArrayList<String> items;
    private LayoutInflater     inflater;

    public SimpleStringAdapter(ArrayList<String> items, Activity activity) {
        this.activity = activity;
        this.items = items;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Copies the given strings into a new list, so later edits to the caller's list are not seen.
     * A null argument throws, and no redraw is requested.
     */
    public void setItems(ArrayList<String> newItems) {
        items = new ArrayList<String>();
        items.addAll(newItems);
    }

    @Override
    public int getCount() {
        // A null list, which the constructor accepts, counts as zero rows.
        if (items == null) return 0;
        return items.size();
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
            // are not applied.
            convertView = inflater.inflate(R.layout.spinner_item, null);
            holder = new LabelHolder();
            holder.label = (TextView) convertView.findViewById(R.id.spinner_item_label);

            convertView.setTag(holder);
        } else {
            holder = (LabelHolder) convertView.getTag();
        }

        holder.label.setText(items.get(position));

        return convertView;
    }

    private class LabelHolder {
        private TextView label;
    }

}
