/*
 * Feeds a list-style view from string-array rows and reuses inflated generic rows through a view
 * holder stored in the view's tag. The first row is shown blank after its first field is cleared.
 * Each later row reads its second field as a month number for AppUtils.getMonthName and appends
 * the first field after a dash.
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
import com.quanelix.application.utils.AppUtils;

import java.util.ArrayList;

public class CodeAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<String[]> items;

    public CodeAdapter(ArrayList<String[]> items, Activity activityContext) {
        this.items = items;
        inflater = (LayoutInflater) activityContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list gives a count of 0, so getView is never asked for a row.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public Object getItem(int pos) {
        return null;
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.generic_list_item_2, null);
            holder = new ViewHolder();

            holder.setLabel((TextView) convertView
                    .findViewById(R.id.genericListItemTextView2));

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();


        }

        if (items.get(position).length == 0) {
            items.remove(position);
        }
        if (position < items.size() && items.get(position).length != 0) {
            if (position == 0) {
                items.get(position)[0] = "";
                holder.getLabel().setText(items.get(position)[0]);
            } else {
                // Row {"X", "3"} shows getMonthName(3) followed by " - X"; a non-numeric second
                // field makes parseInt throw a NumberFormatException that is not caught here.
                holder.getLabel().setText(AppUtils.getMonthName(Integer.parseInt(items.get(position)[1])) + " - " + items.get(position)[0]);
            }

        }

        return convertView;
    }

    private class ViewHolder {
        private TextView label;

        private TextView getLabel() {
            return label;
        }

        private void setLabel(TextView label) {
            this.label = label;
        }

    }
}
