/*
 * Shows rows of string arrays for the user to pick one; each row is labeled with its second
 * column. The chosen row goes back to the hosting activity as its result. The mode string drives
 * both the search and the reply. In "Swift" mode the filter matches columns 0, 2 and 3 and the
 * reply uses result code 329. In "Sort" mode it matches columns 1 and 0 and the reply uses code
 * 328. Filtering searches the copy taken at construction and refills the adapter's own list, which
 * getView reads through items.
 */
package com.quanelix.application.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.quanelix.application.R;

import java.util.ArrayList;

public class DataPickAdapter extends ArrayAdapter<String[]> {

    /**
     * Snapshot of the rows given at construction; no method here changes it.
     */
    private ArrayList<String[]> sourceItems;
    private int layoutResId;
    private ArrayList<String[]> items;
    Activity activity;
    /**
     * Expected to be "Swift" or "Sort". Any other value gives an empty filter result, and a tap
     * then finishes the activity without calling setResult.
     */
    String mode;

    public DataPickAdapter(Context pContext, int pLayoutResId, Activity pactivity,
                           ArrayList<String[]> pItems, String pmode) {
        super(pContext, pLayoutResId, pItems);
        items = pItems;
        activity = pactivity;
        mode = pmode;
        // The source is copied because filtering clears and refills the adapter list, which is the
        // same list as pItems and items.
        sourceItems = (ArrayList<String[]>) pItems.clone();
        layoutResId = pLayoutResId;
    }

    Filter filter = new Filter() {
        @Override
        public String convertResultToString(Object resultValue) {
            String[] branch = (String[]) resultValue;
            String bicCode = branch[0];
            String branchName = branch[1];

            if(mode.equals("Swift")) {
                return bicCode;
            } else {
                return branchName;
            }
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null constraint yields empty results, which publishResults then ignores.
            if (constraint != null) {
                // Each run builds its own list, so a later run cannot change results still being published.
                ArrayList<String[]> filteredItems = new ArrayList<String[]>();

                if(mode.equals("Swift")) {
                    for (String[] auxSwift : sourceItems) {
                        // Matching is a case-insensitive substring test, so Swift rows need at
                        // least four entries and Sort rows at least two.
                        if (auxSwift[0].toLowerCase().contains(constraint.toString()
                                .toLowerCase())
                                || auxSwift[2].toLowerCase().contains(constraint.toString()
                                .toLowerCase())
                                || auxSwift[3].toLowerCase().contains(constraint.toString()
                                .toLowerCase())) {

                            filteredItems.add(auxSwift);
                        }
                    }
                } else if(mode.equals("Sort")) {
                   for (String[] auxSwift : sourceItems) {
                       if (auxSwift[1].toLowerCase().contains(constraint.toString()
                               .toLowerCase())
                               || auxSwift[0].toLowerCase().contains(constraint.toString()
                               .toLowerCase())) {

                           filteredItems.add(auxSwift);
                       }
                   }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredItems;
                filterResults.count = filteredItems.size();

                return filterResults;
            } else {
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            ArrayList<String[]> filtered = (ArrayList<String[]>) results.values;
            // A search with no matches leaves the list as it was instead of emptying it, so the
            // previous results stay on screen.
            if (results.count > 0) {
                // clear and add work on the adapter's backing list, the same list that items
                // refers to, so getView sees the new rows.
                clear();
                for (String[] aux : filtered) {
                    add(aux);
                }
                notifyDataSetChanged();
            }

        }
    };

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so layout params declared on the row's root are not
            // applied.
            view = inflater.inflate(layoutResId, null);
        }

        String[] dataPick = items.get(position);
        if (dataPick != null) {
            TextView lblDescription = (TextView) view
                    .findViewById(R.id.tv);
            if (lblDescription != null){
                lblDescription.setText(dataPick[1]);
                // The row is stored on the label, and the click listener reads it back from there.
                // A tap therefore returns the row bound at that moment, even after the view is
                // recycled.
                lblDescription.setTag(R.id.container_tag, dataPick);
                lblDescription.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String[] dataPick = (String[]) view.getTag(R.id.container_tag);
                        Intent resultIntent = new Intent();

                        Bundle data = new Bundle();
                        // The caller finds the picked row's full array under the "dataPick" key.
                        data.putStringArray("dataPick", dataPick);

                        resultIntent.putExtras(data);

                        // The result code tells the caller which kind of pick came back: 329 for
                        // Swift and 328 for Sort.
                        if(mode.equals("Swift")) {
                            activity.setResult(329, resultIntent);
                        } else if(mode.equals("Sort")) {
                            activity.setResult(328, resultIntent);
                        }
                        activity.finish();
                    }
                });
            }

        }
        return view;
    }
}
