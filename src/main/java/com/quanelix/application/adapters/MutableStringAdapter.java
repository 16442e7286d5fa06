/*
 * Shows a list of strings in a list or spinner, one text label per row, reusing recycled views
 * through a holder stored in the view's tag.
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

public class MutableStringAdapter extends BaseAdapter
{
    private Activity activity;
    private ArrayList<String> items;
    private LayoutInflater inflater;

    public MutableStringAdapter(ArrayList<String> items, Activity activity)
    {
        this.activity = activity;
        this.items = items;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the backing list with a copy of the argument, so the caller's list can change later
     * without affecting the rows. A null argument throws, and nothing here asks the view to
     * redraw.
     */
    public void setItems(ArrayList<String> newItems)
    {
        items = new ArrayList<String>();
        items.addAll(newItems);
    }

    @Override
    public int getCount()
    {
        // A null list, which the constructor accepts, counts as zero rows.
        if (items == null) return 0;
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LabelHolder holder;

        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.spinner_field_item, null);
            holder = new LabelHolder();
            holder.label = convertView.findViewById(R.id.spinner_item_label);

            convertView.setTag(holder);
        } else
        {
            holder = (LabelHolder) convertView.getTag();
        }
        // Each row shows its string as is, with no prompt row and no formatting.
        holder.label.setText(items.get(position));
        return convertView;
    }

    private class LabelHolder
    {
        private TextView label;
    }

}
