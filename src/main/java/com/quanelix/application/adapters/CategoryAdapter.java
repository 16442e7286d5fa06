/*
 * Lists category options, one row each, showing the name, an icon fetched from the CDN and a
 * colored icon background. The icon request sends the user's access token as an Authorization
 * header. Tapping a row opens MCCSpendingActivity with that category. Rows are read from
 * displayedItems, which starts as the same list object as allItems. The nested filter searches
 * allItems by name, swaps displayedItems for its result and makes the list redraw. Image options
 * are built once in the constructor and reused for every row.
 */
package com.quanelix.application.adapters;

import android.content.Context;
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
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.ebanking_activities.enrollement.MCCSpendingActivity;
import com.quanelix.application.utils.AppImageDownloader;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.application.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CategoryAdapter extends BaseAdapter implements Filterable {
    private Context context;
    /**
     * Full source list that every filter run searches; it is only assigned in the constructor.
     */
    private ArrayList<CategoryOption> allItems;
    /**
     * Backs getCount, getItem and getView. Each published filter result replaces it, and an empty
     * query points it back at allItems itself.
     */
    private ArrayList<CategoryOption> displayedItems;

    private LayoutInflater inflater;
    private CategoryFilter categoryFilter;

    ImageLoader imageLoader;
    DisplayImageOptions imageOptions;

    public CategoryAdapter(Context context, ArrayList<CategoryOption> items) {
        this.displayedItems = items;
        this.allItems = items;
        this.context = context;
        inflater = LayoutInflater.from(context);

        imageLoader = ImageLoader.getInstance();

        Map<String, String> headers = new HashMap<String, String>();
        // The header map reaches the image downloader through extraForDownloader below. The token
        // is read once here, at construction, and every row request sends that same value.
        headers.put("Authorization", UserPreferences.getInstance(context).getAccessToken());

        // IN_SAMPLE_INT scaling and RGB_565 decoding keep icon bitmaps small. Images are cached in
        // memory and on disk, and a failed load shows the default avatar.
        imageOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory(true)
                .showImageOnFail(R.drawable.ic_default_avatar)
                .extraForDownloader(headers)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
                context).defaultDisplayImageOptions(imageOptions)
                .imageDownloader(new AppImageDownloader(context)).build();

        // The configuration, with AppImageDownloader and these options as defaults, is passed to
        // ImageLoaderUtils.reinit together with the shared ImageLoader instance.
        ImageLoaderUtils.reinit(imageLoader, configuration);

        // Creates the filter up front, so every later getFilter call returns this same instance.
        getFilter();
    }

    @Override
    public CategoryOption getItem(int position) {
        return displayedItems.get(position);
    }

    @Override
    public int getCount() {
        return displayedItems.size();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public Filter getFilter() {
        if (categoryFilter == null){
            categoryFilter = new CategoryFilter();
        }
        return categoryFilter;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CategoryViewHolder holder;
        // A row view is inflated only when there is none to recycle. Its holder is kept in the
        // view tag so recycled rows skip the findViewById lookups.
        if (view == null){
            view = inflater.inflate(R.layout.list_item_contact, parent, false);
            holder = new CategoryViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (CategoryViewHolder) view.getTag();
        }

        final CategoryOption item = getItem(position);
        holder.titleText.setText(item.getName());
        // The shared contact row layout has a second text line that categories leave unused.
        holder.subtitleText.setVisibility(View.GONE);
        holder.container.setTag(item);
        // The listener captures this position's item, and a recycled row gets a new listener on
        // every bind, so a tap always opens the category currently shown.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mccIntent = new Intent(context, MCCSpendingActivity.class);
                mccIntent.putExtra("category", item);

                context.startActivity(mccIntent);
            }
        });

        // The icon URL is the CDN base from preferences followed directly by the item's icon path,
        // with no separator added.
        imageLoader.displayImage(UserPreferences.getInstance(context).getCdnLink() + item.getIcon(), holder.iconView, imageOptions);

        Drawable background = holder.iconView.getBackground();
        // AppUtils.rgbStringFromHex yields comma-separated channels. For "12,34,56" the split
        // gives three parts and the background becomes Color.rgb(12, 34, 56). Fewer than three
        // parts, or a part that is not a number, makes the parsing throw.
        String rgbValStr = AppUtils.rgbStringFromHex(item.getColor());
        String[] rgbValStrArr = rgbValStr.split(",");
        int redValue = Integer.parseInt(rgbValStrArr[0]);
        int greenValue = Integer.parseInt(rgbValStrArr[1]);
        int blueValue = Integer.parseInt(rgbValStrArr[2]);
        // Only shape, gradient and plain color backgrounds are tinted; any other drawable keeps
        // its own color.
        if (background instanceof ShapeDrawable) {
            ((ShapeDrawable)background).getPaint().setColor(Color.rgb(redValue, greenValue, blueValue));

        } else if (background instanceof GradientDrawable) {
            ((GradientDrawable)background).setColor(Color.rgb(redValue, greenValue, blueValue));

        } else if (background instanceof ColorDrawable) {
            ((ColorDrawable)background).setColor(Color.rgb(redValue, greenValue, blueValue));

        }

        return view;
    }

    private class CategoryViewHolder{
        TextView titleText;
        TextView subtitleText;
        ImageView iconView;
        RelativeLayout container;

        private CategoryViewHolder(View view){
            subtitleText = (TextView) view.findViewById(R.id.item_contact_body);
            titleText = (TextView) view.findViewById(R.id.item_contact_title);
            container = (RelativeLayout) view.findViewById(R.id.container);
            iconView = (ImageView) view.findViewById(R.id.iconView);
        }
    }

    private class CategoryFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence query) {
            FilterResults results = new FilterResults();
            // A null or empty query restores the full list. Otherwise names are matched as
            // case-insensitive substrings, so "foo" matches "Seafood".
            if (query != null && query.length() > 0){
                ArrayList<CategoryOption> filteredItems = new ArrayList<>();
                for (int i = 0; i < allItems.size(); i++){
                    if (allItems.get(i).getName().toUpperCase().contains(query.toString().toUpperCase())){
                        // Each match is added as a new CategoryOption built from six values read
                        // from the source item. The filtered rows, and the extra sent on click,
                        // are therefore not the objects held in allItems.
                        CategoryOption option = new CategoryOption();
                        option.setId(allItems.get(i).getId());
                        option.setName(allItems.get(i).getName());
                        option.setIconsList(allItems.get(i).getIconsList());
                        option.setColorsList(allItems.get(i).getColorsList());
                        option.setColor(allItems.get(i).getColor());
                        option.setIcon(allItems.get(i).getIcon());

                        filteredItems.add(option);
                    }
                }
                results.count = filteredItems.size();
                results.values = filteredItems;
            } else {
                results.count = allItems.size();
                results.values = allItems;
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread after performFiltering, and the redraw makes the list read the
            // new displayedItems.
            displayedItems = (ArrayList<CategoryOption>) results.values;
            notifyDataSetChanged();
        }
    }
}
