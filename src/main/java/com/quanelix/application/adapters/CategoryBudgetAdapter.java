/*
 * Lists budget categories, showing each name and a CDN icon with a background tinted to the
 * category color. Tapping a row returns the chosen CategoryOption as a result and finishes the
 * hosting activity. The constructor builds image display options that carry the user's access
 * token and applies them to the shared ImageLoader, so icon requests made in getView use that
 * setup.
 */
package com.quanelix.application.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quanelix.application.R;
import com.quanelix.application.beans.CategoryOption;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.ebanking_activities.enrollement.MyCategoryBudgetActivity;
import com.quanelix.application.ebanking_activities.enrollement.NewBudgetActivity;
import com.quanelix.application.utils.AppImageDownloader;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.application.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * This ListAdapter lists budget categories and returns the picked one to the calling activity.
 */
public class CategoryBudgetAdapter extends BaseAdapter {



    /**
     * Category options shown in the list
     */
    private ArrayList<CategoryOption> items;
    /**
     * Context of Activity
     */
    private Activity activity;
    /**
     * layout inflater will draw list item out of xml file
     */
    private LayoutInflater inflater;
    
    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;

    public CategoryBudgetAdapter(Activity activity, ArrayList<CategoryOption> categories) {
        items = categories;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        imageLoader = ImageLoader.getInstance();
        Map<String, String> headers = new HashMap<>();
        // The access token goes into a header map passed to the downloader as extra data with each
        // image request.
        headers.put("Authorization", UserPreferences.getInstance(activity).getAccessToken());
        displayOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true)
                .showImageOnFail(R.drawable.no_avatar)
                .extraForDownloader(headers)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // The display options become the loader defaults, and the app's own downloader performs
        // the fetches.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(activity)
                .defaultDisplayImageOptions(displayOptions)
                .imageDownloader(new AppImageDownloader(activity))
                .build();
        // The loader comes from getInstance and is shared, so whatever reinit applies is visible
        // to every other user of it.
        ImageLoaderUtils.reinit(imageLoader, configuration);
    }

    /**
     * Returns the category at the given position.
     */
    @Override
    public CategoryOption getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * @return item Count
     */
    @Override
    public int getCount() {
        return items.size();
    }


    /**
     * Binds a category row: name, icon tinted with the category color and the pick action.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryHolder holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_simple_option, parent, false);
            holder = new CategoryHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CategoryHolder) convertView.getTag();
        }
        CategoryOption bean = getItem(position);
        holder.subtitleText.setText(bean.getName());
        // The title view is hidden on every bind, so the category name shows only in the subtitle.
        holder.titleText.setVisibility(View.GONE);

        // The bean is put on the container each bind, so a recycled row's click handler picks the
        // category it currently shows.
        holder.container.setTag(bean);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryOption optionData = (CategoryOption) v.getTag();
                Intent returnIntent = new Intent(activity, NewBudgetActivity.class);
                returnIntent.putExtra("MCC_ID", optionData);
                // The Intent's component does not route the result. setResult hands code 100 and
                // the option under "MCC_ID" to whichever activity started this one.
                activity.setResult(100, returnIntent);
                activity.finish();
            }
        });
        // The icon URL is the stored CDN base followed directly by the bean's icon path. A failed
        // load shows no_avatar.
        imageLoader.displayImage(UserPreferences.getInstance(activity).getCdnLink() + bean.getIcon(), holder.iconView, displayOptions);
        Drawable background = holder.iconView.getBackground();
        // Expects three comma-separated integers. For "255,128,0", red is 255, green is 128 and
        // blue is 0, giving an opaque Color.rgb. Fewer parts throw ArrayIndexOutOfBoundsException,
        // and non-numeric parts throw NumberFormatException.
        String rgbColor[] = AppUtils.rgbStringFromHex(bean.getColor()).split(",");
        int redValue = Integer.parseInt(rgbColor[0]);
        int greenValue = Integer.parseInt(rgbColor[1]);
        int blueValue = Integer.parseInt(rgbColor[2]);
        // The tint is applied through the API of each known drawable type. Any other background
        // type is left untouched.
        if (background instanceof ShapeDrawable) {
            ((ShapeDrawable) background).getPaint().setColor(Color.rgb(redValue, greenValue, blueValue));
        } else if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setColor(Color.rgb(redValue, greenValue, blueValue));
        } else if (background instanceof ColorDrawable) {
            ((ColorDrawable) background).setColor(Color.rgb(redValue, greenValue, blueValue));
        }

        // Both branches set the arrow's visibility because row views are recycled. The arrow is
        // hidden only when the host is MyCategoryBudgetActivity.
        if (activity instanceof MyCategoryBudgetActivity)
            holder.arrowView.setVisibility(View.GONE);
        else
            holder.arrowView.setVisibility(View.VISIBLE);
        return convertView;
    }

    /**
     * Holds the views of a category row.
     */
    private class CategoryHolder {

        TextView titleText;
        TextView subtitleText;
        ImageView iconView, arrowView;
        RelativeLayout container;

        /**
         * The view IDs must exist in item_simple_option, or the fields stay null and binding
         * fails.
         */
        private CategoryHolder(View v) {
            titleText = (TextView) v.findViewById(R.id.title);
            subtitleText = (TextView) v.findViewById(R.id.subtitle);
            container = (RelativeLayout) v.findViewById(R.id.categoryContainer);
            iconView = (ImageView) v.findViewById(R.id.icon);
            arrowView = (ImageView) v.findViewById(R.id.arrow);
            
        }
    }
}
