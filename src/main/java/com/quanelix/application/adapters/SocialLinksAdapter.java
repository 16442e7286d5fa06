/*
 * Lists social media links, one row per LabeledValue. getUnit names the network and is matched
 * without regard to case to pick the icon and display label. getLabel holds the link target, which
 * is stored on the row and opened with ACTION_VIEW when the row is tapped. Rows are reused, with
 * the holder kept under its own view tag.
 */
package com.quanelix.application.adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.beans.LabeledValue;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppUtils;

import java.util.ArrayList;

public class SocialLinksAdapter extends BaseAdapter {

    ArrayList<LabeledValue> items;
    Activity activity;

    public SocialLinksAdapter(Activity activity, ArrayList<LabeledValue> items) {
        super();
        this.activity = activity;
        this.items = items;

    }


    class SocialViewHolder {
        ImageView iconView;
        TextView labelView;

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
        SocialViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            convertView = inflater.inflate(R.layout.social_media_link_item, null);
            holder = new SocialViewHolder();
            holder.iconView = convertView.findViewById(R.id.link_icon_view);
            holder.labelView = convertView.findViewById(R.id.link_label_text);
            // The holder and the link are kept under separate tag keys so they do not overwrite
            // each other on the same view.
            convertView.setTag(R.id.social_holder_tag, holder);
        } else {
            holder = (SocialViewHolder) convertView.getTag(R.id.social_holder_tag);
        }

        // On tablets the label is enlarged to 20 (scaled pixels, the TextView default unit).
        if(AppUtils.isTablet(activity))
            holder.labelView.setTextSize(20);

        if (items.get(position).getUnit().equalsIgnoreCase("Facebook")) {
            holder.iconView.setImageResource(R.drawable.facebook_logo);
            holder.labelView.setText(AgeThemeResources.getBankNameLabel(activity));
        } else if (items.get(position).getUnit().equalsIgnoreCase("Twitter")) {
            holder.iconView.setImageResource(R.drawable.twitter_logo);
            holder.labelView.setText("@SampleBankNews");
        } else if (items.get(position).getUnit().equalsIgnoreCase("YouTube")) {
            holder.iconView.setImageResource(R.drawable.you_tube);
            holder.labelView.setText(AgeThemeResources.getFraudLabel(activity));
        } else if (items.get(position).getUnit().equalsIgnoreCase("Instagram")) {
            holder.iconView.setImageResource(R.drawable.insta_logo);
            holder.labelView.setText(AgeThemeResources.getAppSlug(activity));
        } else if (items.get(position).getUnit().equalsIgnoreCase("Linkedin")) {
            holder.iconView.setImageResource(R.drawable.linkdin_logo);
            holder.labelView.setText(AgeThemeResources.getBankNameLabelAlt(activity));
        } else if (items.get(position).getUnit().equalsIgnoreCase("blog")) {
            holder.iconView.setImageResource(R.drawable.blog_logo);

            holder.labelView.setText("blog.samplebank.example");
        }

        holder.labelView.setTextColor(AgeThemeResources.getDividerColor(activity));


        // The link is stored on every bind, so a recycled row opens the link of the item it now
        // shows.
        convertView.setTag(R.id.identify_link_node, items.get(position).getLabel());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = (String) v.getTag(R.id.identify_link_node);
                if (url.contains("http")) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + url)));
                }

            }
        });

        return convertView;
    }


}
