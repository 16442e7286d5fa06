/*
 * Builds one pager page for each ListItem, choosing the layout by showDescription. It binds the
 * title, the description when shown, and an icon, then adds the page to the container.
 * instantiateItem returns the view itself as the page key, so isViewFromObject compares by
 * identity and destroyItem removes that same view.
 */
package com.quanelix.application.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.quanelix.application.R;
import com.quanelix.application.beans.ListItem;

import java.util.ArrayList;

public class FeaturePagerAdapter extends PagerAdapter {

	private LayoutInflater inflater;
	private ArrayList<ListItem> slides;
	Activity activity;
	boolean showDescription;

	public FeaturePagerAdapter(Activity activity, ArrayList<ListItem> slides, boolean showDescription) {

		this.slides = slides;
		inflater = activity.getLayoutInflater();
		this.activity = activity;
		this.showDescription = showDescription;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return slides.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {


		View view;
		if (showDescription) {
			// The description label is set only when showDescription is true, since it is only
			// bound in that layout.
			view = inflater.inflate(R.layout.accounts_types_list_item, container,
					false);
		} else {
			view = inflater.inflate(R.layout.special_options_slider_item, container,
					false);
		}

		ListItem item = slides.get(position);


		//Bind Data to views
		((TextView) view.findViewById(R.id.titleLabel)).setText(item.getTitle());
		if (showDescription) {
			((TextView) view.findViewById(R.id.descriptionLabel)).setText(item.getSubtitle());
		}
		((ImageView) view.findViewById(R.id.iconView)).setImageResource(item.getCount());

		container.addView(view);

		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
