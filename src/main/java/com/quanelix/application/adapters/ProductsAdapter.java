/*
 * Shows SubSection products as rows with a name and an image. A tap on a row opens
 * NonEbanking_ProductsDetailsActivity2 with that product as an extra. getView loads images with
 * Glide, using a cropped, rounded request and a placeholder. The bound product is stored on each
 * row view, so a recycled row always opens the product it currently shows.
 */
package com.quanelix.application.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quanelix.application.NonEbanking_ProductsDetailsActivity2;
import com.quanelix.application.R;
import com.quanelix.application.beans.SubSection;
import com.quanelix.application.utils.ImageLoaderUtils;

import java.util.ArrayList;

public class ProductsAdapter extends BaseAdapter {

	Activity activity;
	ArrayList<SubSection> products;
	LayoutInflater inflater;
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;

	public ProductsAdapter(Activity _activity, ArrayList<SubSection> _products) {
		activity = _activity;
		products = _products;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		imageLoader = ImageLoader.getInstance();
		// init is called on the library's singleton, so this configuration is shared with any
		// other code that uses ImageLoader.
		imageLoader.init(ImageLoaderConfiguration.createDefault(activity));

		displayOptions = ImageLoaderUtils.createRoundedDisplayOptions(2131231088, 20);
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * A single holder field is reassigned on every getView call, so it only refers to the row
	 * currently being bound.
	 */
	ProductViewHolder holder = null;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.prod_list_item, null);
			holder = new ProductViewHolder();

			holder.name = (TextView) convertView.findViewById(R.id.prod_name);
			holder.image = (ImageView) convertView.findViewById(R.id.item_layout_imageView);
			convertView.setTag(holder);
		} else {
			holder = (ProductViewHolder) convertView.getTag();
		}
		holder.name.setText(products.get(position).getName());

		// If the Glide call throws, the placeholder drawable is set directly so that the row still
		// shows an image.
		try {

			// Center-crop runs before the corners are rounded by 10 pixels; the placeholder is
			// shown until the load finishes.
			Glide.with(activity)
			.load(products.get(position).getImageUrl())
					.apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(10))
							.placeholder(2131231088))
			.into(holder.image);
		} catch (Exception e) {
			holder.image.setImageDrawable(activity.getResources().getDrawable(
					2131231088));
		}

		// The product is stored under the R.id.object key, so it sits alongside the holder kept in
		// the view's plain tag.
		convertView.setTag(R.id.object, products.get(position));

		// The listener reads the product from the view's tag instead of capturing position, so a
		// recycled row opens the product it is bound to now.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				SubSection prod = (SubSection) v.getTag(R.id.object);

				Intent details = new Intent(activity, NonEbanking_ProductsDetailsActivity2.class);
				// Passing the bean as an extra requires SubSection to be Serializable or
				// Parcelable.
				details.putExtra("bean", prod);
				activity.startActivity(details);

			}
		});
		return convertView;
	}

	class ProductViewHolder {
		TextView name;
		ImageView image;
	}
}
