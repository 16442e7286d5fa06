/*
 * Displays sub-categories with a name, an icon loaded from the CDN link plus the item's icon path,
 * and a colour tint, and filters them by name without regard to case. items is what the list
 * shows, and allItems keeps the unfiltered list. The filter replaces items with either allItems or
 * a list of partial copies, then notifies the view. Every getView call rebuilds the image options
 * with the user's access token as an Authorization header and initialises the shared ImageLoader
 * before any image is displayed. Non-original items show a badge and open DeleteSubCategoryDialog
 * when tapped.
 */
package com.quanelix.application.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quanelix.application.R;
import com.quanelix.application.beans.CategoryOption;
import com.quanelix.application.beans.DefaultCategory;
import com.quanelix.application.fragments.DeleteSubCategoryDialog;
import com.quanelix.application.utils.AppImageDownloader;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.UserPreferences;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SubCategoryAdapter3 extends BaseAdapter implements Filterable {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Starts as the same list object as allItems. Only publishResults replaces it.
     */
    private ArrayList<DefaultCategory> items;
    /**
     * Never reassigned, so every filter run searches the full list the adapter was built with.
     */
    private ArrayList<DefaultCategory> allItems;
    private ItemFilter filter;
    DisplayImageOptions imageOptions;
    ImageLoader imageLoader;
    CircleImageView avatar;
    private CategoryOption parentCategory;

    public SubCategoryAdapter3(Activity activity, ArrayList<DefaultCategory> items, CategoryOption parentCategory) {
        this.items = items;
        this.allItems = items;
        this.activity = activity;
        this.parentCategory = parentCategory;

        inflater = LayoutInflater.from(activity);

        // Creates the filter up front so it already exists before the first search.
        getFilter();
    }

    @Override
    public DefaultCategory getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getCount() {
        // Counts the currently shown, possibly filtered, list.
        return items.size();
    }

    @Override
    public Filter getFilter() {
        if (filter == null)
            filter = new ItemFilter();

        return filter;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {


        imageLoader = ImageLoader.getInstance();
        Map<String, String> headers = new HashMap<>();
        // The token is read again on every call and reaches the image downloader as the display
        // options' extra data.
        headers.put("Authorization", UserPreferences.getInstance(activity).getAccessToken());

        // Images are cached in memory and on disk, sampled down by an integer factor, decoded as
        // RGB_565 and replaced by R.drawable.images if loading fails.
        imageOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true)
                .showImageOnFail(R.drawable.images)
                .extraForDownloader(headers)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(activity).defaultDisplayImageOptions(imageOptions)
                .imageDownloader(new AppImageDownloader(activity))
                .build();

        imageLoader.init(config);

        SubCategoryViewHolder subCategoryViewHolder;
        if (view == null) {

            view = inflater.inflate(R.layout.item_enrollement_category, viewGroup, false);

            subCategoryViewHolder = new SubCategoryViewHolder(view);

            view.setTag(subCategoryViewHolder);
        } else {
            subCategoryViewHolder = (SubCategoryViewHolder) view.getTag();
        }

        final DefaultCategory item = getItem(position);

        subCategoryViewHolder.title.setText(item.getName());


        // The icon path is appended to the CDN link directly, with no separator added.
        imageLoader.displayImage(UserPreferences.getInstance(activity).getCdnLink() + item.getIcon(), subCategoryViewHolder.icon, imageOptions);

        String color = item.getColor();
        // Example: "FF8800" becomes "#FF8800". An unparsable colour is logged, and the avatar
        // keeps whatever filter it had before.
        if (!color.startsWith("#")) {
            color = "#" + color;
        }

        try {
            subCategoryViewHolder.avatar.setColorFilter(Color.parseColor(color));
        } catch (Exception e) {
            HttpUtils.logError(e);
        }

        subCategoryViewHolder.row.setTag(item);

        // Original items have any click listener cleared, so a recycled row cannot keep the
        // delete listener from a non-original item it showed earlier.
        if (!item.getIsOriginal()) {
            subCategoryViewHolder.badge.setVisibility(View.VISIBLE);
            subCategoryViewHolder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog gets the parent category and the item captured for this
                    // particular bind.
                    DeleteSubCategoryDialog.newInstance(activity, parentCategory, item).show(activity.getFragmentManager(), "fragmentSubCategoryEdit");
                }
            });
        } else {
            subCategoryViewHolder.badge.setVisibility(View.GONE);
            subCategoryViewHolder.row.setOnClickListener(null);
        }

        return view;
    }

    private class SubCategoryViewHolder {
        ImageView icon;
        TextView title;
        TextView subtitle;
        CircleImageView avatar;
        ImageView badge;
        RelativeLayout row;

        private SubCategoryViewHolder(View convertView) {
            icon = (ImageView) convertView.findViewById(R.id.category_icon);
            avatar = (CircleImageView) convertView.findViewById(R.id.category_icon_avatar);
            title = (TextView) convertView.findViewById(R.id.category_title);
            row = convertView.findViewById(R.id.category_row);
            badge = convertView.findViewById(R.id.category_badge);
        }
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();
            // A null or empty constraint publishes allItems itself rather than a copy.
            if (constraint == null || constraint.length() <= 0) {

                results.count = allItems.size();
                results.values = allItems;
            } else {

                ArrayList<DefaultCategory> matches = new ArrayList<>();
                for (int i = 0; i < allItems.size(); i++) {

                    // Example: the constraint "foo" matches "Food" because both sides are
                    // upper-cased before the substring test.
                    if (allItems.get(i).getName().toUpperCase().contains(constraint.toString().toUpperCase())) {
                        // Matches are copies holding only id, name, category, color, icon and the
                        // original flag, so any other field takes its default value in filtered
                        // rows.
                        DefaultCategory match = new DefaultCategory();
                        match.setId(allItems.get(i).getId());
                        match.setName(allItems.get(i).getName());
                        match.setCategory(allItems.get(i).getCategory());
                        match.setColor(allItems.get(i).getColor());
                        match.setIcon(allItems.get(i).getIcon());
                        match.setIsOriginal(allItems.get(i).getIsOriginal());

                        matches.add(match);
                    }
                }
                results.count = matches.size();
                results.values = matches;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Only the shown list changes, and allItems stays untouched. Notifying makes the view
            // redraw with the new count.
            items = (ArrayList<DefaultCategory>) results.values;
            notifyDataSetChanged();
        }
    }
}
