/*
 * Shows wedding side choices as single-label rows built from string arrays. Row 0 acts as a
 * prompt, and every other row shows column 1 followed by column 0 in parentheses. Recycled rows
 * keep their label view in a holder stored as the view's tag.
 */
package com.quanelix.application.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanelix.application.R;

import java.util.ArrayList;

public class WeddingSideAdapter extends BaseAdapter {

    /**
     * May be null, which gives a count of 0. Each row after the first needs at least two columns.
     */
    private ArrayList<String[]> items;
    private LayoutInflater inflater;
    private Activity activity;

    public WeddingSideAdapter(ArrayList<String[]> items, Activity activity) {

        this.activity = activity;
        this.items = items;
        inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        if (items == null) {
            return 0;
        } else {
            return items.size();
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

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.drop_down_list_item, null);
            holder = new ViewHolder();
            holder.setLabel((TextView) convertView.findViewById(R.id.label));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // the first row is used as the prompt entry
        if (position == 0) {
            // This writes the prompt into the caller's own array, so column 0 of row 0 stays
            // replaced after the list is shown.
            items.get(position)[0] = "Select Wedding Side";
            holder.getLabel().setText(
                    items.get(position)[0]);
        } else {
            // For example, the array {X, Groom} is shown as Groom (X).
            holder.getLabel().setText(
                    items.get(position)[1] + " (" + items.get(position)[0] + ")");
        }
        return convertView;
    }

    private class ViewHolder {

        private TextView label;

        TextView getLabel() {

            return label;
        }

        void setLabel(TextView label) {

            this.label = label;
        }
    }
}
