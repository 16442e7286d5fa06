/*
 * Feeds a school spinner from a list of String arrays. Row 0 acts as the "Select school" prompt,
 * and every other row shows element 1 of its array. Row views are reused, with a LabelHolder
 * stored in each view's tag.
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

public class SchoolSpinnerAdapter extends BaseAdapter {
    private ArrayList<String[]> rows;
    private Activity activity;
    private LayoutInflater inflater;

    public SchoolSpinnerAdapter(ArrayList<String[]> rows, Activity activity) {
        this.activity = activity;
        this.rows = rows;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    private class LabelHolder {
        private TextView labelText;
    }


    @Override
    public Object getItem(int position) {
        // getItem returns null and every item id is 0, so callers must read rows directly.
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
            convertView = inflater.inflate(R.layout.text_holder_layout, null);
            holder = new LabelHolder();
            holder.labelText = convertView.findViewById(R.id.label_holder);
            convertView.setTag(holder);
        } else {

            holder = (LabelHolder) convertView.getTag();

        }

        // the first row serves as the prompt entry
        if(position == 0){
            // Writes the prompt into element 0 of the first array each time row 0 is drawn, which
            // changes the caller's shared list.
            rows.get(position)[0] ="Select school";
           holder.labelText.setText(rows.get(position)[0]);
        }else{
            holder.labelText.setText(rows.get(position)[1]);
        }



        return convertView;
    }


    @Override
    public int getCount() {
        // A null list counts as zero rows.
        if (rows == null) {
            return 0;
        }
        return rows.size();
    }
}
