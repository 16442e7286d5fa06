/*
 * Binds news items to list rows with title, summary, date and a remotely loaded thumbnail, and
 * opens an item on click. The constructor initialises the shared image loader and builds one set
 * of display options reused for every row. Each bind copies the item's link, title, date, image
 * URL and flag onto the row view as tags, so the click handler works only from the clicked view: a
 * false flag opens the in-app details screen with those values, and a true flag hands the link to
 * whatever app handles a view intent.
 */
package com.quanelix.application.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
import com.quanelix.application.NewsDetailsActivity;
import com.quanelix.application.R;
import com.quanelix.application.beans.Settings2;
import com.quanelix.application.utils.AppUtils;

import java.util.ArrayList;

public class NewsAdapter extends BaseAdapter {
	
	Activity context;
	ArrayList<Settings2> news;
	
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	
	public NewsAdapter(Activity context, ArrayList<Settings2> news) {
		super();
		this.context = context;
		this.news = news;
		
		// The loader is a process-wide singleton; init is called each time an adapter is built,
		// with the library's default configuration for this context.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));

		// Loading, failure and empty URI all show the same placeholder; images are cached in
		// memory and on disk, decoded with integer subsampling in 16-bit RGB_565 to save memory,
		// and rotated according to their EXIF data.
		displayOptions = new DisplayImageOptions
			    .Builder()
			    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			    .cacheInMemory(true)
			    .showImageOnLoading(R.drawable.ic_placeholder)
			    .showImageOnFail(R.drawable.ic_placeholder)
			    .showImageForEmptyUri(R.drawable.ic_placeholder)
			    .cacheOnDisk(true)
			    .considerExifParams(true)
			    .bitmapConfig(Bitmap.Config.RGB_565)
			    .build();
	}

	@Override
	public int getCount() {
		return news.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	class NewsViewHolder{
		TextView titleView;
		TextView summaryView;
		TextView dateView;
		ImageView imageView;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		NewsViewHolder holder;
		if (view == null){
			view = LayoutInflater.from(context).inflate(R.layout.news_row_item, null);
			holder = new NewsViewHolder();
			holder.titleView = (TextView)view.findViewById(R.id.news_title);
			holder.summaryView = (TextView)view.findViewById(R.id.news_content);
			holder.dateView = (TextView)view.findViewById(R.id.news_date);
			holder.imageView = (ImageView)view.findViewById(R.id.news_img);
			
			view.setTag(R.id.view_holder, holder);
		} else {
			holder = (NewsViewHolder)view.getTag(R.id.view_holder);
		}
		
		holder.titleView.setText(news.get(position).getTitle());
		
		holder.summaryView.setText(news.get(position).getSummary());
		holder.dateView.setText(news.get(position).getDate());
		
		// Thumbnail size follows screen width: a quarter of it wide and width/4.5 high, so a
		// 1080-pixel-wide screen gives 270 by 240 pixels.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				AppUtils.getScreenWidth(context)/4,
				(int)(AppUtils.getScreenWidth(context)/4.5)
				);
		String url = news.get(position).getImageUrl();
		holder.imageView.setLayoutParams(params);
		// Loads asynchronously into the image view, showing the placeholder until the image for
		// this URL arrives.
		imageLoader.displayImage(url, holder.imageView, displayOptions);
		
		view.setTag(R.id.news_link, news.get(position).getLink());
		view.setTag(R.id.news_title_tag, news.get(position).getTitle());
		view.setTag(R.id.news_date_tag, news.get(position).getDate());
		view.setTag(R.id.news_img_link, url);
		// The transaction_position key carries the item's boolean flag here, not a position; the
		// listener casts it back to Boolean.
		view.setTag(R.id.transaction_position, news.get(position).isFlag());
		
		view.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View view) {
				Boolean flag = (Boolean)view.getTag(R.id.transaction_position);
				if(!flag){
					Intent myIntent = new Intent(context, NewsDetailsActivity.class);
					
					String link = (String)view.getTag(R.id.news_link);
					String imgLink = (String)view.getTag(R.id.news_img_link);
					String title = (String)view.getTag(R.id.news_title_tag);
					String date = (String)view.getTag(R.id.news_date_tag);
					
					myIntent.putExtra("news_link", link);
					myIntent.putExtra("news_img_link", imgLink);
					myIntent.putExtra("news_title", title);
					myIntent.putExtra("news_date", date);
					context.startActivity(myIntent);
				} else {
					String link = (String)view.getTag(R.id.news_link);
					// Parses the stored link into a URI and starts a generic view action, leaving
					// the choice of app to the system.
					Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(link));
					context.startActivity(viewIntent);
				}
			}
		});
		
		return view;
	}

}
