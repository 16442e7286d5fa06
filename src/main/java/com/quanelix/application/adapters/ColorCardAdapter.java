/*
 * Binds a list of SpendingStatistics to list rows that show each item's name, its total spending
 * in USD, an icon and a colour swatch. The constructor builds one set of display options for the
 * shared ImageLoader singleton and hands a configuration to ImageLoaderUtils.reinit. getView then
 * reuses those options for every row. Rows are recycled through a ViewHolder kept in each view's
 * tag, so the layout is inflated and its views looked up only once per row view.
 */
package com.quanelix.application.adapters;

import android.app.Activity;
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
import com.quanelix.application.beans.SpendingStatistics;
import com.quanelix.application.utils.AppImageDownloader;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.application.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ColorCardAdapter extends BaseAdapter {

	private ArrayList<SpendingStatistics> items;
	private Activity activity;
	private LayoutInflater inflater;
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;

	public ColorCardAdapter(Activity activity, ArrayList<SpendingStatistics> items) {
		this.items = items;
		this.activity = activity;
		inflater = LayoutInflater.from(activity);

		// ImageLoader.getInstance returns a process-wide singleton, so the configuration built
		// below is applied to that shared instance, not to a private loader.
		imageLoader = ImageLoader.getInstance();
		// image requests carry the user's authorization header
		HashMap<String, String> headers = new HashMap<String, String>();
		// The access token is read once, here, and baked into the options, so every image request
		// from this adapter carries the token held at construction time.
		headers.put("Authorization", UserPreferences.getInstance(activity).getAccessToken());
		// IN_SAMPLE_INT downsamples by whole-number factors, and RGB_565 stores two bytes per
		// pixel instead of four. The header map is attached as the downloader extra, which the
		// library passes to the downloader with each request.
		displayOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheInMemory(true).showImageOnFail(2131230911).extraForDownloader(headers).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		ImageLoaderConfiguration loaderConfiguration = new ImageLoaderConfiguration.Builder(activity).defaultDisplayImageOptions(displayOptions)
				.imageDownloader(new AppImageDownloader(activity)).build();
		ImageLoaderUtils.reinit(imageLoader, loaderConfiguration);

	}

	@Override
	public SpendingStatistics getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A null convertView means no recycled row is available, so a new one is inflated and its
		// holder stored in the tag; otherwise the holder is taken back from the tag.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.spending_statistics_list_item, parent, false);

			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		SpendingStatistics statistics = getItem(position);

		holder.title.setText(statistics.getName());
		// The total is turned into a string by concatenation before formatting, and " USD" is
		// appended after the formatted number.
		holder.price.setText(AppUtils.formatNumber(statistics.getTotalSpending() + "") + " USD");
		holder.indicator.setVisibility(View.INVISIBLE);

		holder.container.setTag(statistics);
		// The icon URL is the CDN link with the icon path appended directly, with no separator
		// added between them.
		imageLoader.displayImage(UserPreferences.getInstance(activity).getCdnLink() + statistics.getIcon(), holder.image, displayOptions);

		Drawable imageBackground = holder.image.getBackground();

		String color = statistics.getColor();
		// The helper's result is split on commas and the first three parts are read as red, green
		// and blue. For example, "255,128,0" gives r=255, g=128, b=0. Non-numeric parts throw
		// NumberFormatException, and fewer than three parts throw ArrayIndexOutOfBoundsException.
		String[] rgb = AppUtils.rgbStringFromHex(color).split(",");

		int r = Integer.parseInt(rgb[0]);
		int g = Integer.parseInt(rgb[1]);
		int b = Integer.parseInt(rgb[2]);
		// How the colour is set depends on the background's drawable type; a background of any
		// other type keeps its colour.
		if (imageBackground instanceof ShapeDrawable) {
			((ShapeDrawable) imageBackground).getPaint().setColor(Color.rgb(r, g, b));
		} else if (imageBackground instanceof GradientDrawable) {
			((GradientDrawable) imageBackground).setColor(Color.rgb(r, g, b));
		} else if (imageBackground instanceof ColorDrawable) {
			((ColorDrawable) imageBackground).setColor(Color.rgb(r, g, b));
		}

		return convertView;
	}

	/**
	 * Holds the row's views so that findViewById runs only when a row is first inflated.
	 */
	private class ViewHolder {

		TextView price;
		TextView title;
		RelativeLayout container;
		ImageView image;
		ImageView indicator;

		private ViewHolder(View view) {
			price = (TextView) view.findViewById(R.id.tv_3);
			title = (TextView) view.findViewById(R.id.tv_2);
			container = (RelativeLayout) view.findViewById(R.id.rl_5);
			image = (ImageView) view.findViewById(R.id.iv_1);
			indicator = (ImageView) view.findViewById(R.id.iv_2);
		}
	}
}
