/*
 * Lists standing orders given as string arrays, in one of two row layouts chosen by
 * useDetailLayout. The compact layout builds two text lines from entries 0 to 4. The detail layout
 * shows entries 0, 1, 5 and 6 and opens the details screen for the tapped order. The holder is
 * kept under the targetView tag so recycled rows skip the lookups.
 */
package com.quanelix.application.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.ebanking_activities.services.StandingOrdersDetails_Activity;

import java.util.ArrayList;

public class StandingOrderAdapter extends BaseAdapter {

    Activity activity;
    ArrayList<String[]> items;
    boolean useDetailLayout;
    private LayoutInflater inflater;

    public StandingOrderAdapter(Activity activity, ArrayList<String[]> items, boolean useDetailLayout) {
        this.activity = activity;
        this.items = items;
        this.useDetailLayout = useDetailLayout;
        inflater = (LayoutInflater) this.activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Each holder fills only the fields of its own layout. Because the flag is fixed at
            // construction, a recycled row always has the fields that the binding below uses.
            if (!useDetailLayout) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.list_item_two_line_2, null);
                holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.title);
                holder.detailView = (TextView) convertView.findViewById(R.id.details);
                convertView.setTag(R.id.targetView, holder);
            } else {
                convertView = LayoutInflater.from(activity).inflate(R.layout.list_item_standing_order_2, null);
                holder = new ViewHolder();
                holder.headerView = (TextView) convertView.findViewById(R.id.headerText);
                holder.subtitleView = (TextView) convertView.findViewById(R.id.subtitleText);
                convertView.setTag(R.id.targetView, holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.targetView);
        }

        if (!useDetailLayout) {
            // Each array needs at least five entries here; for example {A, B, C, D, E} shows "B -
            // E" and "Acct# A - C (D)".
            holder.titleView.setText(items.get(position)[1] + " - " + items.get(position)[4]);
            holder.detailView.setText("Acct# " + items.get(position)[0] + " - " + items.get(position)[2] + " (" + items.get(position)[3] + ")");
        } else {

            // The detail layout reads up to index 6, so each array needs at least seven entries.
            holder.headerView.setText(items.get(position)[0] + " - " + items.get(position)[1]);
            holder.subtitleView.setText(items.get(position)[5] + " - " + items.get(position)[6]);

            // The row carries its own array under the standingOrderItem tag, so the listener sends
            // the order shown at click time, even after recycling. The array goes out as the data
            // extra with request code 1000.
            convertView.setTag(R.id.standingOrderItem, items.get(position));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String[] order = (String[]) view.getTag(R.id.standingOrderItem);
                    Intent intent = new Intent(activity, StandingOrdersDetails_Activity.class);
                    intent.putExtra("data", order);
                    activity.startActivityForResult(intent, 1000);
                }
            });
        }
        return convertView;
    }

    class ViewHolder {
        TextView titleView;
        TextView detailView;

        TextView headerView;
        TextView subtitleView;

    }

}
