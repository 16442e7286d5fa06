/*
 * Fills a list with special deals, each row showing text from the deal and an image loaded from
 * the deal's icon address through the shared image loader. The constructor sets up that loader and
 * one set of display options used for every row. getView stores the view holder as the row's plain
 * tag and the current deal under a keyed tag. A click on a row reads that keyed tag and opens the
 * details screen with the deal attached.
 */
package com.quanelix.application.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.quanelix.application.R;
import com.quanelix.application.SpecialDealsDetailsActivity;
import com.quanelix.application.beans.Group;

import java.util.ArrayList;

public class SpecialDealsAdapter extends BaseAdapter{
	ArrayList<Group> deals;
	Activity activity;
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;

	public SpecialDealsAdapter(Activity activity, ArrayList<Group> deals) {
		super();
		this.activity = activity;
		this.deals = deals;
		// ImageLoader is a process-wide singleton, so the init here acts on the same instance that
		// other screens use.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
		// Images are downsampled by a power of two and decoded as RGB_565, which uses half the
		// memory per pixel of ARGB_8888. They are cached both in memory and on disk, and a
		// placeholder drawable shows while they load.
		displayOptions = new DisplayImageOptions.Builder()
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.cacheInMemory(true)
		.showImageOnLoading(R.drawable.new_offers_simple)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Config.RGB_565)
		.build();
	}

	@Override
	public int getCount() {
		return deals.size();
	}
	class DealViewHolder{
		ImageView image;
		TextView title;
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
		DealViewHolder holder;
		if (convertView == null) {
			// Inflating with a null parent means the layout parameters set on the row's root in
			// XML are not applied.
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_special_deal, null);
			holder = new DealViewHolder();
			holder.title = (TextView)convertView.findViewById(R.id.title);
			holder.image = (ImageView) convertView.findViewById(R.id.grp_img);
			convertView.setTag(holder);
		}else {
			holder = (DealViewHolder)convertView.getTag();
		}
		holder.title.setText(deals.get(position).getId());
		// All four listener callbacks are empty, so the outcome of a load changes nothing beyond
		// what the loader itself displays.
		imageLoader.displayImage(deals.get(position).getIcon(), holder.image, displayOptions, new ImageLoadingListener() {

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {	
			}

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
		// The deal is stored under its own key so it sits beside the holder tag. The click handler
		// reads it back from the clicked view, which yields the deal last bound to that row even
		// after the row is recycled.
		convertView.setTag(R.id.tag_deal, deals.get(position));
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Group bean = (Group)v.getTag(R.id.tag_deal);
				Intent details = new Intent(activity, SpecialDealsDetailsActivity.class);
				// putExtra accepts the Group only as a Serializable or Parcelable, so Group must
				// implement one of them.
				details.putExtra("bean", bean);
				activity.startActivity(details);
			}
		});
		return convertView;
	}

}
