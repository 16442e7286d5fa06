package com.quanelix.application.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanelix.application.R;

import java.util.ArrayList;

/**
 * This ListAdapter is responsible to show a list of labels in form of {@link com.quanelix.application.beans.Label} beans to the user.
 */
@SuppressWarnings("ALL")
public class BeanTextAdapter extends BaseAdapter {
    /**
     * The caller's list is kept as is, not copied.
     */
    private ArrayList<com.quanelix.application.beans.Label> items;
    private Context context;
    private LayoutInflater inflater;

    /**
     * Creates the adapter for the given labels.
     *
     * @param activity context used to inflate rows
     * @param labels   labels to show
     */
    public BeanTextAdapter(Context activity, ArrayList<com.quanelix.application.beans.Label> labels) {
        items = labels;
        context = activity;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Returns the label at the given position.
     */
    @Override
    public com.quanelix.application.beans.Label getItem(int position) {
        return items.get(position);
    }


    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_text_label, parent, false);
            holder = new ItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        // Only the second field of each Label is shown.
        holder.label.setText(items.get(position).getSecond());
        return convertView;
    }

    /**
     * Holds the view of a label row.
     */
    private class ItemHolder {
        TextView label;

        private ItemHolder(View v) {
            label = (TextView) v.findViewById(R.id.text);
        }
    }
}
