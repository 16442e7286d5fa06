/*
 * Lists report beans as rows with a subtitle and a rounded thumbnail, and on click opens either a
 * detail screen or a further list. Thumbnails are loaded with Glide from the bean's sender value,
 * center-cropped with rounded corners over a placeholder. A click reads the bean back from the
 * row's tag: a bean with no child items is copied into a Section and sent to the detail activity,
 * while a bean with children is passed whole to the product list activity so it can show the next
 * level.
 */
package com.quanelix.application.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quanelix.application.NonEbanking_ProductsDetailsActivity;
import com.quanelix.application.Products2Activity;
import com.quanelix.application.R;
import com.quanelix.application.beans.ReportBean;
import com.quanelix.application.beans.Section;
import com.quanelix.application.utils.HttpUtils;
import com.quanelix.application.utils.ImageLoaderUtils;

import java.util.ArrayList;

public class ProductListAdapter2 extends BaseAdapter {
	
	Activity context;
	ArrayList<ReportBean> products;
	/**
	 * A field reset on every getView call, holding the holder of the row currently being bound.
	 */
	ProductViewHolder holder;
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	
	public ProductListAdapter2(Activity context, ArrayList<ReportBean> products) {
		super();
		this.context = context;
		this.products = products;
		
		imageLoader = ImageLoaderUtils.getImageLoaderForActivity(context);
		displayOptions = ImageLoaderUtils
				.createRoundedDisplayOptions(R.drawable.ic_placeholder, 20);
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

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		holder = null;
		if (view == null){
			view = LayoutInflater.from(context).inflate(
					R.layout.simple_row_item2, null);
			holder = new ProductViewHolder();
			holder.titleView = (TextView)view.findViewById(R.id.item_title);
			holder.imageView = (ImageView)view.findViewById(R.id.item_image);
			
			// The holder uses the unkeyed tag while the bean uses a keyed one, so the two tags do
			// not overwrite each other.
			view.setTag(holder);
		} else{
			holder = (ProductViewHolder)view.getTag();
		}
		holder.titleView.setText(products.get(position).getSubtitle());
        try {
            // Glide.with ties the load to the activity's lifecycle; the center crop runs before
            // the 10-pixel corner rounding, and the placeholder shows until the image arrives.
            com.bumptech.glide.Glide.with(context).load(products.get(position).getSender())
					.apply(new com.bumptech.glide.request.RequestOptions().transform(
                            new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new com.bumptech.glide.load.resource.bitmap.RoundedCorners(10))
					.placeholder(R.drawable.ic_placeholder))
					.into(holder.imageView);
        }catch (Exception e){
            // If starting the load throws, the error is logged and the placeholder is set
            // directly, so the row does not keep an image from an earlier bind.
            HttpUtils.logError(e);
            holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_placeholder));
        }
		
		view.setTag(R.id.product_bean, products.get(position));			
		view.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View view) {
				ReportBean bean = (ReportBean)view.getTag(R.id.product_bean);
				// A null or empty item list marks a leaf, which goes to the detail screen;
				// anything else opens another list level.
				if (bean.getItems() == null || bean.getItems().size() == 0) {
					// The new Section gets an empty child list, and the bean's subtitle is used
					// both as its title and as its subtitle.
					Section sectionBean = new Section();

					sectionBean.setReference(bean.getReference());
					// the task keeps the JSON "ID" as the bean's title and "Title" as its subtitle
					sectionBean.setId(bean.getTitle());
					sectionBean.setTitle(bean.getSubtitle());
					sectionBean.setSender(bean.getSender());
					sectionBean.setRecipient(bean.getRecipient());
					sectionBean.setSignature(bean.getSignature());
					sectionBean.setPriority(bean.getPriority());
					sectionBean.setMessage(bean.getMessage());
					sectionBean.setSubtitle(bean.getSubtitle());
					sectionBean.setItems(new ArrayList<Section>());
					sectionBean.setAttachments(bean.getAttachments());
					
					Intent myIntent = new Intent(context, NonEbanking_ProductsDetailsActivity.class);
	        		// Put under the key "node2Bean", which the detail activity has to read with
	        		// the same key; putExtra only accepts it as a Serializable or Parcelable
	        		// value.
	        		myIntent.putExtra("node2Bean", sectionBean);
	        		context.startActivity(myIntent);
				} else {
					Intent intent = new Intent(context, Products2Activity.class);
					// The whole bean, with its child items, goes to the next list under the key
					// "bean".
					intent.putExtra("bean", bean);
					context.startActivity(intent);
				}
			}
		});
		
		return view;
	}
	
	class ProductViewHolder{
		TextView titleView;
		ImageView imageView;
	}

}
