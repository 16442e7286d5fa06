/*
 * Lists institutions in a RecyclerView, one row each with name, description and logo. The logo URL
 * is the CDN link from UserPreferences plus the institution's logo path. Glide fetches it with an
 * Authorization header that createAuthorizedUrl builds from the current access token. Tapping a
 * row opens a DonationDialog with that institution's name, description and events. The constructor
 * also builds Universal Image Loader options that send the token as an Authorization header, and
 * hands them with AppImageDownloader to ImageLoaderUtils.reinit on the shared loader.
 */
package com.quanelix.application.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quanelix.application.beans.Institution;
import com.quanelix.application.ebanking_activities.transfers.donations.DonationDialog;
import com.quanelix.application.utils.AppImageDownloader;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.application.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DonationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType returns only this value, so every row is a DonationViewHolder and the null
     * return in onCreateViewHolder is never reached.
     */
    private final int TYPE_ITEM = 0;
    /**
     * Same list the caller passed in; rows read it by adapter position.
     */
    ArrayList<Institution> donations;
    Activity activity;
    private LayoutInflater inflater;
    ImageLoader imageLoader;

    RequestOptions glideOptions;

    DisplayImageOptions displayOptions;

    public DonationListAdapter(Activity activity, ArrayList<Institution> donations) {
        this.donations = donations;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.activity = activity;

        glideOptions = new RequestOptions();
        glideOptions.placeholder(2131231088).error(2131231088);

        imageLoader = ImageLoader.getInstance();
        // The token is read once here, so these loader options carry the token as it was when the
        // adapter was built.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization",UserPreferences.getInstance(activity).getAccessToken());
        displayOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true)
                .showImageOnFail(2131231088)
                .extraForDownloader(headers)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        ImageLoaderConfiguration config = new  ImageLoaderConfiguration.Builder(activity)
                .defaultDisplayImageOptions(displayOptions)
                .imageDownloader(new AppImageDownloader(activity))
                .build();
        ImageLoaderUtils.reinit(imageLoader, config);
    }

    @Override
    public int getItemCount() {
        return donations.size();
    }

    /**
     * Wraps the URL in a GlideUrl whose lazy headers carry the access token as the Authorization
     * value. The token is read from UserPreferences on each call, so later loads pick up a changed
     * token.
     */
    public GlideUrl createAuthorizedUrl(String avatarUrlSegment) {
        return new GlideUrl(avatarUrlSegment,
                new LazyHeaders.Builder()
                        .addHeader("Authorization", UserPreferences.getInstance(activity).getAccessToken())
                        .build());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ITEM) {
            ((DonationViewHolder) holder).titleView.setText(donations.get(position).getName());
            ((DonationViewHolder) holder).subtitleView.setText(donations.get(position).getDescription());

            // One resource id serves as placeholder while loading and as error image when the load
            // fails.
            BaseRequestOptions requestOptions = new RequestOptions()
                     .placeholder(2131231088)
                    .error(2131231088);

            // The CDN link and logo path are concatenated as given, with no separator added
            // between them.
            Glide.with(activity).load(
                   createAuthorizedUrl(
                            UserPreferences.getInstance(activity).getCdnLink()+
                                    donations.get(position).getLogo()
                   )
            )
                    .apply(requestOptions)
                    .listener(new RequestListener<Drawable>() {
                        // Both callbacks return false, so Glide still sets the loaded or error
                        // drawable on the target itself; the listener adds no handling.
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(((DonationViewHolder) holder).avatarView);

            ((DonationViewHolder) holder).rowLayout.setTag(position);
            ((DonationViewHolder) holder).rowLayout.setOnClickListener(new View.OnClickListener() {
                // The position comes from the row's tag, which every bind overwrites, so a
                // recycled row opens the dialog for the institution it currently shows.
                @Override
                public void onClick(View v) {
                    int pos = (int)v.getTag();

                    // activity must be an AppCompatActivity, as the cast is needed for
                    // getSupportFragmentManager; the dialog is shown under the tag "dialog".
                    DonationDialog.newInstance(donations.get(pos).getName(),
                            donations.get(pos).getDescription(),
                            donations.get(pos).getEvents()).show(
                            ((AppCompatActivity)activity).getSupportFragmentManager(), "dialog");
                }
            });

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            // Inflated against the parent for its layout params but not attached, since
            // RecyclerView attaches rows itself.
            View itemLayout = inflater.inflate(2131493235, parent, false);
            return new DonationViewHolder(itemLayout);
        }

        return null;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    /**
     * Holds the row views, found by resource id once per created row; RecyclerView reuses the
     * holder across binds.
     */
    public static class DonationViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView avatarView;
        TextView titleView,subtitleView;
        RelativeLayout rowLayout;

        public DonationViewHolder(View view) {
            super(view);
            avatarView = (RoundedImageView) view.findViewById(2131297128);
            titleView = (TextView) view.findViewById(2131298590);
            subtitleView = (TextView) view.findViewById(2131298433);
            rowLayout = (RelativeLayout) view.findViewById(2131297929);
        }
    }

}
