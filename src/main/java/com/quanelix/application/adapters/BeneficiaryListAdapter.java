/*
 * Shows beneficiaries as list rows, where each row is a String array: index 0 fills the name view
 * and index 2 fills the IBAN view. Tapping a row opens BeneficiariesDetails with that array and
 * the adapter's mode string, using request code 1000. addItems appends rows without notifying the
 * list, so new rows appear only after notifyDataSetChanged is called.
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
import com.quanelix.application.ebanking_activities.beneficiaries.BeneficiariesDetails;

import java.util.ArrayList;

public class BeneficiaryListAdapter extends BaseAdapter {

    Activity activity;
    ArrayList<String[]> items;
    String mode;
    private LayoutInflater inflater;

    public BeneficiaryListAdapter(Activity activity, ArrayList<String[]> items, String mode) {
        this.activity = activity;
        // The list is kept by reference, so addItems grows the caller's own list.
        this.items = items;
        this.mode = mode;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void addItems(ArrayList<String[]> items, Activity activity) {
        for (int i = 0; i < items.size(); i++) {
            this.items.add(items.get(i));
        }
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
        final BeneficiaryHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_beneficiary, null);
            holder = new BeneficiaryHolder();
            holder.primaryText = (TextView) convertView.findViewById(R.id.benName);
            holder.secondaryText = (TextView) convertView.findViewById(R.id.benIban);
            // The holder is stored under its own key so it doesn't clash with the row array stored
            // under R.id.item.
            convertView.setTag(R.string.beneficiary, holder);
        } else
            holder = (BeneficiaryHolder) convertView.getTag(R.string.beneficiary);

        holder.primaryText.setText(items.get(position)[0]);
        holder.secondaryText.setText(items.get(position)[2]);

        // The row array is retagged on every bind, so a recycled view's click handler reads the
        // row it currently shows, not the one it was first inflated for.
        convertView.setTag(R.id.item, items.get(position));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] dataReturned = (String[]) view.getTag(R.id.item);
                Intent intent = new Intent(activity, BeneficiariesDetails.class);
                intent.putExtra("data", dataReturned);
                intent.putExtra("type", mode);
                activity.startActivityForResult(intent, 1000);
            }
        });

        return convertView;
    }

    class BeneficiaryHolder {

        TextView primaryText, secondaryText;
    }
}
