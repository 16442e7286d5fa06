/*
 * Shows loan rows, each a string array, in a two-line list. The type string fixed at construction
 * decides which array columns form the title and the detail. Tapping a row opens
 * LoansDetailsActivity with that row's array, the type and isHome set to false, started for a
 * result with request code 1000.
 */
package com.quanelix.application.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.ebanking_activities.loans.LoansDetailsActivity;
import com.quanelix.application.utils.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoansListAdapter extends BaseAdapter {

    /**
     * Must be one of the five types checked in getView. Any other value leaves both texts unset,
     * so a recycled view keeps its previous row's text.
     */
    String type;
    /**
     * Each array needs enough columns for its type; for example, letters_guar reads indexes 0, 3
     * and 4, so it needs at least five.
     */
    ArrayList<String[]> items;
    Activity activity;

    public LoansListAdapter(Activity activity, ArrayList<String[]> items,
                            String type) {

        this.items = items;
        this.activity = activity;
        this.type = type;
    }

    @Override
    public int getCount() {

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

        LoanViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_item_1, null);
            holder = new LoanViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.detailView = (TextView) convertView.findViewById(R.id.details);
            // The holder and the row array use separate keyed tags so neither overwrites the
            // other.
            convertView.setTag(R.id.tag_first, holder);
        } else {
            holder = (LoanViewHolder) convertView.getTag(R.id.tag_first);
        }

        if (type.equals("corporate_loans")) {
            holder.titleView.setText(items.get(position)[0] + " " + items.get(position)[1]);
            holder.detailView.setText(items.get(position)[2]);
        } else if (type.equals("letters_credit")) {
            holder.titleView.setText(items.get(position)[0] + " " + items.get(position)[3]);
            holder.detailView.setText(items.get(position)[2]);
        } else if (type.equals("letters_guar")) {
            holder.titleView.setText(items.get(position)[0] + " (" + items.get(position)[4] + ")");
            holder.detailView.setText(items.get(position)[3]);
        } else if (type.equals("retail_loans")) {
            holder.titleView.setText(items.get(position)[0]);
            // Every .00 in the formatted amount is removed before column 1 is appended. If
            // formatNumber returned 1,500.00 and column 1 were USD, the detail would read 1,500
            // USD.
            holder.detailView.setText(AppUtils.formatNumber(items.get(position)[2]).replace(".00", "") + " " + items.get(position)[1]);
        } else if (type.equals("cards_loans")) {
            holder.titleView.setText(items.get(position)[0] + " (" + items.get(position)[2] + ")");
            holder.detailView.setText(items.get(position)[1] + " - " + items.get(position)[4]);
        }

        // Reset on every bind so the listener sends the array of the row the recycled view now
        // shows.
        convertView.setTag(R.id.tag_second, items.get(position));
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String[] data = (String[]) v.getTag(R.id.tag_second);
                Intent intent = new Intent(activity,
                        LoansDetailsActivity.class);
                intent.putExtra("data", data);
                intent.putExtra("type", type);
                intent.putExtra("isHome", false);
                activity.startActivityForResult(intent, 1000);
            }
        });

        return convertView;
    }

    class LoanViewHolder {

        TextView titleView;
        TextView detailView;
        TextView firstView;
        TextView secondView;
    }

    public void copyRows(String[][] titles, Activity activity) {

        ArrayList<String> mobileArray = new ArrayList<String>();
        List<String[]> list = Arrays.asList(titles);
        ArrayList<String[]> l = new ArrayList<String[]>(list);
        for (int i = 0; i < list.size(); i++) {
            l.add(titles[i]);
        }
        String[][] newArray = l.toArray(new String[list.size()][]);
    }
}
