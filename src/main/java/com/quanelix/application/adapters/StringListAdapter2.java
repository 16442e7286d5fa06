/*
 * Shows a list of strings, one per row, in the drop_down_list_item layout. Recycled rows are
 * reused through a small holder that keeps the row's label view.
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

public class StringListAdapter2 extends BaseAdapter {

    private LayoutInflater inflater;
    private Activity activity;
    /**
     * May be null, in which case getCount reports 0 and the list shows no rows.
     */
    private ArrayList<String> items;

    public StringListAdapter2(ArrayList<String> items, Activity activity) {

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
            // The holder is created only for a newly inflated view and stored as its tag; for a
            // recycled view, the tag is read back instead.
            convertView = inflater.inflate(R.layout.drop_down_list_item, null);
            holder = new ViewHolder();
            holder.setLabel((TextView) convertView.findViewById(R.id.label));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.getLabel().setText(
                items.get(position));

        return convertView;
    }

    /**
     * Holds the label found at inflation so findViewById runs only once per view.
     */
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
