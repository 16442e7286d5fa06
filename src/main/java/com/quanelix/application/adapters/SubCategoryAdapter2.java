/*
 * Shows one page of category icons, each cell loading an image from the user's CDN link followed
 * by the item's value and passing that value to the activity when tapped. The constructor
 * configures the shared image loader with an authorization header and a custom downloader. It then
 * copies only the slice of the given items that belongs to the requested page. getView binds each
 * cell from that slice.
 */
package com.quanelix.application.adapters;

import android.graphics.Bitmap.Config;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quanelix.application.R;
import com.quanelix.application.beans.ValueHolder;
import com.quanelix.application.ebanking_activities.enrollement.AddSubCategoryActivity;
import com.quanelix.application.utils.AppImageDownloader;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.application.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubCategoryAdapter2 extends BaseAdapter{
	ImageLoader imageLoader = ImageLoader.getInstance();	
	DisplayImageOptions displayOptions;
	private List<ValueHolder> items;
	AddSubCategoryActivity activity;

	public SubCategoryAdapter2(List<ValueHolder> items, int startIndex, AddSubCategoryActivity activity) {
		Map<String, String> extraHeaders = new HashMap<String, String>();
		// The header map is handed to the downloader as its extra, carrying the stored access
		// token under Authorization.
		extraHeaders.put("Authorization", UserPreferences.getInstance(activity).getAccessToken());	
		displayOptions = new DisplayImageOptions.Builder()
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.cacheInMemory(true)
		.showImageOnLoading(R.drawable.no_ads_image)
		.extraForDownloader(extraHeaders)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Config.RGB_565)
		.build();
		// The options above become the loader's defaults, AppImageDownloader replaces the default
		// downloader, and the whole configuration is then passed to ImageLoaderUtils.reinit with
		// the singleton.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(activity)
		.defaultDisplayImageOptions(displayOptions)
		.imageDownloader(new AppImageDownloader(activity))
		.build();
		ImageLoaderUtils.reinit(imageLoader, config);
		this.items = new ArrayList<ValueHolder>();
		this.activity = activity;
		// With a page size of 10 and startIndex 2, startPosition is 20 and endPosition 30, so
		// items 20 to 29 are copied. A shorter list gives a shorter or empty page, and indices
		// from endPosition on are visited but skipped.
		int startPosition =  startIndex * AddSubCategoryActivity.categoryPageSize;
		int endPosition = startPosition+AddSubCategoryActivity.categoryPageSize;
		for (int i = startPosition; i < items.size(); i++) {
			if (i < endPosition) {
				this.items.add(items.get(i)); 
			}
		}
	}

	/**
	 * Holds the single image view of a cell; being static, it keeps no reference to the adapter.
	 */
	private static class ImageViewHolder {
		private ImageView imageView;

		static ImageView getImageView(ImageViewHolder holder) {
			return holder.imageView;
		}

		static void setImageView(ImageViewHolder holder, ImageView textView) {
			holder.imageView = textView;
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position within this page, not within the full list passed to the
		// constructor.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageViewHolder holder = null;
		if (convertView == null) {
			holder = new ImageViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_icon_item, parent, false);
			ImageViewHolder.setImageView(holder, (ImageView) convertView.findViewById(R.id.icon_id));
			convertView.setTag(holder);
		} else {
			holder = (ImageViewHolder) convertView.getTag();
		}
		final ValueHolder item = items.get(position);
		// A null entry leaves the cell as inflated or recycled, with no new image load and no new
		// click listener.
		if (item != null) {
			imageLoader.displayImage(UserPreferences.getInstance(activity).getCdnLink()+item.value, ImageViewHolder.getImageView(holder), displayOptions);
			// The listener captures this cell's item and is replaced on each bind, so a recycled
			// cell reports the item it currently shows.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.selectIcon(item.value);
				}
			});
		}
		return convertView;
	}
}
