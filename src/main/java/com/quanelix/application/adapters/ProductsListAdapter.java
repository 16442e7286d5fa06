/*
 * Shows product rows, each a string array, in a two-line list. The type given at construction
 * (cards, insurance_policies or safe_box) decides which columns form the title and the detail.
 * Tapping a row opens ProductsDetailsActivity with that row's array and the type, started for a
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
import com.quanelix.application.ebanking_activities.products.ProductsDetailsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProductsListAdapter extends BaseAdapter {

    /**
     * Any type other than the three checked leaves both texts unset, so a recycled view keeps its
     * previous row's text.
     */
    String type;
    /**
     * Each array needs the columns its type reads: at least five for cards and safe_box, which
     * read up to index 4, and four for insurance_policies.
     */
    ArrayList<String[]> items;
    Activity activity;

    public ProductsListAdapter(Activity activity, ArrayList<String[]> items,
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

        ProductViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.list_item_1, null);
            holder = new ProductViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.detailView = (TextView) convertView.findViewById(R.id.details);
            // The holder and the row array live under separate keyed tags so neither replaces the
            // other.
            convertView.setTag(R.id.tag_first, holder);
        } else {
            holder = (ProductViewHolder) convertView.getTag(R.id.tag_first);
        }

        if (type.equals("cards")) {

            // Each pass sets the same texts from the row. An empty array skips the loop, so no
            // column is read and nothing is set.
            for (int len = 0; len < items.get(position).length; len++) {

                holder.titleView.setText(items.get(position)[0] + " (" + items.get(position)[2] + ")");
                holder.detailView.setText(items.get(position)[1] + " - " + items.get(position)[4]);
            }
        } else if (type.equals("insurance_policies")) {

            for (int len = 0; len < items.get(position).length; len++) {

                holder.titleView.setText(items.get(position)[0] + " (" + items.get(position)[1] + ")");
                holder.detailView.setText(items.get(position)[2] + " - " + items.get(position)[3]);
            }
        } else if (type.equals("safe_box")) {

            for (int len = 0; len < items.get(position).length; len++) {

                // For example, the array {a, Box 7, b, c, Large} gives the title Box 7 (Large).
                holder.titleView.setText(items.get(position)[1] + " (" + items.get(position)[4] + ")");
                holder.detailView.setText(items.get(position)[2] + " - " + items.get(position)[3]);
            }
        }

        // Reset on each bind so the click sends the data of the row the view now shows.
        convertView.setTag(R.id.tag_second, items.get(position));
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String[] data = (String[]) v.getTag(R.id.tag_second);
                Intent intent = new Intent(activity,
                        ProductsDetailsActivity.class);
                intent.putExtra("data", data);
                intent.putExtra("type", type);
                activity.startActivityForResult(intent, 1000);
            }
        });

        return convertView;
    }

    class ProductViewHolder {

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
