/*
 * Lists label and value pairs and makes each row act on a tap: a target that contains www opens in
 * the browser, and any other target goes to the call dialog. getView fills the row and stores the
 * click target on the row view. One listener reads the target back at click time, so a recycled
 * row always acts on its current item.
 */
package com.quanelix.application.adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.beans.LabeledValue;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;

import java.util.ArrayList;

public class LinkListAdapter extends BaseAdapter {

    Activity activity;
    ArrayList<LabeledValue> links;
    boolean useCompactLayout;
    int pendingPosition;

    public LinkListAdapter(Activity activity, ArrayList<LabeledValue> links, boolean useCompactLayout) {
        this.activity = activity;
        this.links = links;
        this.useCompactLayout = useCompactLayout;
    }

    @Override
    public int getCount() {
        return links.size();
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
            // The layout is chosen per inflated row from useCompactLayout; the flag is fixed at
            // construction, so recycled rows always match.
            if (!useCompactLayout) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.list_item_contact_us2, null);
            } else {
                convertView = LayoutInflater.from(activity).inflate(R.layout.list_item_contact_us3, null);
            }
            holder = new ViewHolder();
            holder.labelView = (TextView) convertView.findViewById(R.id.label);
            holder.valueView = (TextView) convertView.findViewById(R.id.value);
            // The holder and the click target share the view under different tag keys, targetView
            // and phoneNumber, so neither overwrites the other.
            convertView.setTag(R.id.targetView, holder);

        } else {
            holder = (ViewHolder) convertView.getTag(R.id.targetView);
        }

        if (AppUtils.isTablet(activity)){
            // The one-argument setTextSize uses scaled pixels, so tablets get 20sp on both texts.
            holder.labelView.setTextSize(20);
            holder.valueView.setTextSize(20);
        }

        holder.valueView.setTextColor(AgeThemeResources.getDividerColor(activity));

        holder.labelView.setText(links.get(position).getLabel());
        String phoneNumber;
        if (links.get(position).getValue().equals("")) {
            phoneNumber = links.get(position).getUnit().replace("http://", "");
            holder.valueView.setText(links.get(position).getUnit().replace("http://", ""));

            if (links.get(position).getLabel().equals("Real Estate Site")) {
                holder.valueView.setText("www.bank.example");
            }
            if (links.get(position).getLabel().equals("Client's Rights and Duties")) {
                holder.valueView.setText("www.bank.example");
            }
        } else {
            // Phone numbers are shown without a "+33" or "+ 33" prefix but dialled with the full
            // value.
            holder.valueView.setText(links.get(position).getValue().replace("+33", "").replace("+ 33", ""));
            phoneNumber = links.get(position).getValue();
        }
        convertView.setTag(R.id.phoneNumber, phoneNumber);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String number = (String) view.getTag(R.id.phoneNumber);
                if (number.contains("www")) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(number.startsWith("https://") ? number : "http://" + number)));
                } else {
                    HttpUtils.showCallDialog(activity, number);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView labelView;
        TextView valueView;
    }
}
