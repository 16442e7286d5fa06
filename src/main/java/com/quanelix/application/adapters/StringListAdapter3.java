/*
 * Shows a list of strings, one per spinner row, and reuses recycled rows through a view holder
 * kept in the view's tag.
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

public class StringListAdapter3 extends BaseAdapter {
    Activity activity;
    ArrayList<String> items;

    public StringListAdapter3(ArrayList<String> items, Activity activity) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty spinner.
        return items == null ? 0 : items.size();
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
    public View getView(int i, View view, ViewGroup viewGroup) {

        StringViewHolder stringViewHolder;

        if (view == null) {
            // Inflated with no parent, so layout params declared on the row layout's root are not
            // applied.
            view = LayoutInflater.from(activity).inflate(R.layout.item_spinner, null);
            stringViewHolder = new StringViewHolder();

            stringViewHolder.text = (TextView) view.findViewById(R.id.spinner_text);
            view.setTag(stringViewHolder);
        } else {

            stringViewHolder = (StringViewHolder) view.getTag();
        }

        // The string at position i becomes the row text exactly as stored.
        stringViewHolder.text.setText(items.get(i));

        return view;
    }

    public class StringViewHolder {
        public TextView text;
    }
}
