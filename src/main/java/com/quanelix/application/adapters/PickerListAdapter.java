/*
 * A filterable picker list of String-array rows, laid out for one of three modes: "Swift", "Sort"
 * or "Bank". Rows render through a mode-specific section of a shared layout. The filter searches
 * the unfiltered allItems copy and replaces items with its matches. Tapping a row puts the array
 * under "dataPick" and finishes the host with a result code that depends on the mode. In Bank
 * mode, a row whose key is in existingKeys is rejected with a toast instead.
 */
package com.quanelix.application.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Lists SWIFT codes, sort codes or banks (depending on mode) and returns the picked row to the calling activity.
 */
public class PickerListAdapter extends BaseAdapter implements Filterable {

    private Activity activity;
    /**
     * These are the rows currently displayed. The field starts as the caller's list and is
     * replaced by each filter result.
     */
    private ArrayList<String[]> items;
    String mode;
    /**
     * Keys checked in Bank mode against index 0 of the tapped row.
     */
    ArrayList<String> existingKeys;
    /**
     * Unfiltered copy taken at construction and extended by addItems; filtering always searches
     * this list.
     */
    private ArrayList<String[]> allItems;
    private LayoutInflater inflater;

    public PickerListAdapter(Activity activity, ArrayList<String[]> items, String mode, ArrayList<String> existingKeys) {
        this.activity = activity;
        this.items = items;
        this.mode = mode;
        this.existingKeys = existingKeys;
        // The copy means filtering never loses rows, even after items has been narrowed.
        allItems = new ArrayList<>();
        allItems.addAll(items);
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * New rows go into both lists without a notify. After a filter, items is the filtered list, so
     * the new rows show even if they don't match the constraint.
     */
    public void addItems(ArrayList<String[]> items, Activity activity) {
        for (int i = 0; i < items.size(); i++) {
            this.items.add(items.get(i));
            allItems.add(items.get(i));
        }
    }

    @Override
    public int getCount() {
        if (items != null)
            return items.size();
        else return 0;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                String[] row;
                ArrayList<String[]> toBeReturned = new ArrayList<>();
                // Matching is case-insensitive substring. A constraint of "AB" becomes "ab" and
                // matches a code of "xABy". An empty constraint matches every row, because any
                // string contains "".
                constraint = constraint.toString().toLowerCase();
                for (int i = 0; i < allItems.size(); i++) {
                    // Swift mode matches only the code at index 0. Sort and all other modes match
                    // the name at index 1 or the code. A row that throws, such as one with a null
                    // entry or too few elements, is logged and skipped.
                    if (mode.equals("Swift")) {
                        try {
                            String code = allItems.get(i)[0];
                            row = allItems.get(i);
                            if (code.toLowerCase().contains(constraint.toString()))
                                toBeReturned.add(row);
                        } catch (Exception e) {
                            HttpUtils.logError(e);
                        }
                    } else if (mode.equals("Sort")) {
                        try {
                            String name = allItems.get(i)[1];
                            String code = allItems.get(i)[0];
                            row = allItems.get(i);
                            if (name.toLowerCase().contains(constraint.toString()) || code.toLowerCase().contains(constraint.toString()))
                                toBeReturned.add(row);
                        } catch (Exception e) {
                            HttpUtils.logError(e);
                        }
                    } else {
                        try {
                            String name = allItems.get(i)[1];
                            String code = allItems.get(i)[0];
                            row = allItems.get(i);
                            if (name.toLowerCase().contains(constraint.toString()) || code.toLowerCase().contains(constraint.toString()))
                                toBeReturned.add(row);
                        } catch (Exception e) {
                            HttpUtils.logError(e);
                        }
                    }

                }
                results.count = toBeReturned.size();
                results.values = toBeReturned;

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The filtered list replaces items, and the notify redraws the visible rows from
                // it.
                items = (ArrayList<String[]>) results.values;
                notifyDataSetChanged();

            }
        };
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
        final RowHolder holder;
        if (convertView == null) {
            holder = new RowHolder();
            convertView = inflater.inflate(R.layout.item_swift_picker, null);
            holder.swiftLayout = (LinearLayout) convertView.findViewById(R.id.swiftLayout);
            holder.sortLayout = (LinearLayout) convertView.findViewById(R.id.sortLayout);
            holder.bankLayout = (LinearLayout) convertView.findViewById(R.id.bankLayout);
            // The mode is fixed for the adapter, so the views a holder binds at inflation match
            // every later reuse of that row.
            if (mode.equals("Swift")) {
                holder.firstText = (TextView) convertView.findViewById(R.id.firstText);
                holder.secondText = (TextView) convertView.findViewById(R.id.secondText);
                holder.thirdText = (TextView) convertView.findViewById(R.id.thirdText);
                holder.fourthText = (TextView) convertView.findViewById(R.id.fourthText);
                holder.swiftLayout.setVisibility(View.VISIBLE);
                holder.sortLayout.setVisibility(View.GONE);
                holder.bankLayout.setVisibility(View.GONE);

            } else if (mode.equals("Sort")) {
                holder.sortPrimaryText = (TextView) convertView.findViewById(R.id.sortPrimaryText);
                holder.sortSecondaryText = (TextView) convertView.findViewById(R.id.sortSecondaryText);
                holder.swiftLayout.setVisibility(View.GONE);
                holder.sortLayout.setVisibility(View.VISIBLE);
                holder.bankLayout.setVisibility(View.GONE);
            } else if (mode.equals("Bank")) {
                holder.bankText = (TextView) convertView.findViewById(R.id.bankText);
                holder.swiftLayout.setVisibility(View.GONE);
                holder.sortLayout.setVisibility(View.GONE);
                holder.bankLayout.setVisibility(View.VISIBLE);
            }
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }
        if (mode.equals("Swift")) {
            holder.firstText.setText(items.get(position)[0]);
            holder.secondText.setText(items.get(position)[1]);
            holder.thirdText.setText(items.get(position)[2]);
            // Swift rows need at least four elements. An empty fourth element is shown as "-".
            if (!items.get(position)[3].equals(""))
                holder.fourthText.setText(items.get(position)[3]);
            else
                holder.fourthText.setText("-");
        } else if (mode.equals("Sort")) {
            // Sort rows show the name as the primary text and the code as the secondary text.
            holder.sortPrimaryText.setText(items.get(position)[1]);
            holder.sortSecondaryText.setText(items.get(position)[0]);
        } else if (mode.equals("Bank")) {
            // Bank mode sorts items in place on every bind, before the row is read, so position
            // always refers to sorted order. The order is by index 1 using String.compareTo, which
            // is case-sensitive. A null name compares as equal.
            Collections.sort(items, new Comparator<String[]>() {
                @Override
                public int compare(String[] lhs, String[] rhs) {
                    try {
                        String s1 = lhs[1];
                        if (null != s1) {
                            String s2 = rhs[1];
                            if (null != s2)
                                return s1.compareTo(s2);
                        }
                    } catch (Exception e) {
                        HttpUtils.logError(e);
                    }
                    return 0;
                }
            });
            holder.bankText.setText(items.get(position)[1]);
        }
        // The row array is retagged each bind, so the click handler returns the row the view
        // currently shows.
        convertView.setTag(R.id.item, items.get(position));
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String[] dataReturned = (String[]) v.getTag(R.id.item);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putStringArray("dataPick", dataReturned);
                intent.putExtras(bundle);
                // Each mode has its own result code: Swift returns 329, Sort returns 328 and Bank
                // returns 327, all with the row under "dataPick".
                if (mode.equals("Swift")) {
                    activity.setResult(329, intent);
                    activity.finish();
                } else if (mode.equals("Sort")) {
                    activity.setResult(328, intent);
                    activity.finish();
                } else if (mode.equals("Bank")) {
                    // a bank whose key is already in use can't be picked again
                    if (existingKeys.contains(dataReturned[0]))
                        AppUtils.showToast(activity, activity.getString(R.string.error_key_exist));
                    else {
                        activity.setResult(327, intent);
                        activity.finish();
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * Only the fields for the adapter's mode are set. The others stay null.
     */
    private class RowHolder {
        private TextView firstText, secondText, thirdText, fourthText, sortPrimaryText, sortSecondaryText, bankText;
        private LinearLayout swiftLayout, sortLayout, bankLayout;
    }
}
