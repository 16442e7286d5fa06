package com.quanelix.application.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanelix.application.R;

import java.util.ArrayList;

/**
 * This ListAdapter is responsible to show a list of phone numbers to the user.
 */
@SuppressWarnings("ALL")
public class PhoneNumberAdapter extends BaseAdapter {
    private ArrayList<String> phoneNumbers;
    private Context context;
    private LayoutInflater inflater;

    /**
     * Creates the adapter for the given phone numbers.
     *
     * @param activity     context used to inflate rows and start the dialer
     * @param phoneNumbers numbers to show
     */
    public PhoneNumberAdapter(Context activity, ArrayList<String> phoneNumbers) {
        // Keeps the caller's list itself, so changes to it show after notifyDataSetChanged.
        this.phoneNumbers = phoneNumbers;
        context = activity;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Returns the phone number at the given position.
     */
    @Override
    public String getItem(int position) {
        return phoneNumbers.get(position);
    }


    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return phoneNumbers.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhoneHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_phone_number, parent, false);
            holder = new PhoneHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PhoneHolder) convertView.getTag();
        }

        holder.label.setText(phoneNumbers.get(position));
        // The number is kept on the label so a recycled row dials the number it shows.
        holder.label.setTag(R.id.number, phoneNumbers.get(position));
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = (String) v.getTag(R.id.number);
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call.
                Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
                context.startActivity(dial);
            }
        });

        return convertView;
    }

    /**
     * Holds the view of a phone number row.
     */
    private class PhoneHolder {
        TextView label;

        private PhoneHolder(View v) {
            label = (TextView) v.findViewById(R.id.text);
        }
    }
}
