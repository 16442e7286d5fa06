/*
 * Shows donation events in a RecyclerView as cards with a name, a description and a logo. Tapping
 * a card opens DonationPagerActivity for that event and dismisses the dialog that hosts the list.
 * Only view type 0 exists: getItemViewType returns the final viewType field, which the constructor
 * sets to 0, so onCreateViewHolder and onBindViewHolder each take their single case. Logos load
 * through Glide from the CDN link plus the event's logo path, with the stored access token sent as
 * an Authorization header. The constructor also hands the shared ImageLoader singleton and a new
 * configuration to ImageLoaderUtils.reinit.
 */
package com.quanelix.application.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quanelix.application.R;
import com.quanelix.application.beans.Event;
import com.quanelix.application.ebanking_activities.transfers.donations.DonationDialog;
import com.quanelix.application.ebanking_activities.transfers.donations.DonationPagerActivity;
import com.quanelix.application.utils.AppImageDownloader;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.application.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DonationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Fixed at 0 by the constructor. Any other value would make onCreateViewHolder return null.
     */
    private final int viewType;
    Activity activity;
    String ngoName;
    /**
     * Dismissed after every card tap, so it must still be valid whenever a card can be tapped.
     */
    DonationDialog dialog;
    ArrayList<Event> items;
    private LayoutInflater inflater;
    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;

    public DonationAdapter(Activity a,
                           String name,
                           ArrayList<Event> events,
                           DonationDialog dialog) {

        this.viewType = 0;
        this.items = events;
        inflater = (LayoutInflater)a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = a;
        this.dialog = dialog;
        this.ngoName = name;
        imageLoader = ImageLoader.getInstance();

        // The map holds the token value as read at construction, so a later token refresh does not
        // change what these display options pass to the downloader.
        Map<String,String> headers = new HashMap<>();
        headers.put("Authorization", UserPreferences.
                getInstance(a).getAccessToken());

        displayOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true)
                .showImageOnFail(R.drawable.placeholder)
                .extraForDownloader(headers)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(a)
                .defaultDisplayImageOptions(displayOptions)
                .imageDownloader(new AppImageDownloader(a))
                .build();

        ImageLoaderUtils.reinit(imageLoader, configuration);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Wraps a URL in a GlideUrl whose Authorization header is the access token read at call time.
     * Because it is called on every bind, each logo request uses the token current at that moment.
     */
    public com.bumptech.glide.load.model.GlideUrl buildGlideUrl(String logoDir) {

        return new com.bumptech.glide.load.model.GlideUrl(
                logoDir, new com.bumptech.glide.load.model.LazyHeaders.Builder()
                .addHeader("Authorization", UserPreferences.
                        getInstance(activity).getAccessToken())
                .build());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 int position) {
        switch (getItemViewType(position)) {
            case 0:
                DonationViewHolder donationHolder = (DonationViewHolder) holder;
                donationHolder.title.setText(items.get(position).getName());
                donationHolder.subtitle.setText(items.get(position).getDescription());
                // The position is stored on the container, so the listener reads the tapped row's
                // index from the view it receives.
                donationHolder.container.setTag(position);
                donationHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String ngoID = items.get((int)v.getTag()).getEventCode();
                        Intent intent = new Intent(activity,DonationPagerActivity.class);
                        intent.putExtra("NGO_ID",ngoID);
                        intent.putExtra("NGO_NAME",ngoName);
                        intent.putExtra("EVENT_NGO_NAME", items.get((int)v.getTag()).getName());
                        // Request code 10 identifies the pager's result to the hosting activity.
                        activity.startActivityForResult(intent,10);
                        dialog.dismiss();
                    }
                });

                // The placeholder drawable is shown while the logo loads and stays if the
                // authenticated fetch fails.
                com.bumptech.glide.request.BaseRequestOptions options = new com.bumptech.glide.request.RequestOptions();
                options.placeholder(R.drawable.placeholder);
                options.error(R.drawable.placeholder);
                com.bumptech.glide.Glide.with(activity)
                        .load(buildGlideUrl(UserPreferences.
                                getInstance(activity).getCdnLink()+items.get(position).getLogo()))
                        .apply(options)
                        .into(donationHolder.logo);

                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                final View eventItemView = inflater.inflate(R.layout.event_item, parent, false);
                return new DonationViewHolder(eventItemView);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    /**
     * Caches the four views of event_item. The container is the tappable area and the logo
     * receives the Glide image.
     */
    public static class DonationViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView subtitle;
        ImageView logo;
        RelativeLayout container;

        public DonationViewHolder(View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.donationImage);
            title = itemView.findViewById(R.id.donationName);
            subtitle = itemView.findViewById(R.id.donationText);
            container = itemView.findViewById(R.id.layoutContainer);
        }
    }
}
