/*
 * Pages through prebuilt GridViews supplied through setPages. instantiateItem adds a page's
 * GridView to the container and returns that same view as the page key, so isViewFromObject
 * compares by identity and destroyItem removes the view. getItemPosition returns POSITION_NONE, so
 * each notifyDataSetChanged makes the pager drop and rebuild every page.
 */
package com.quanelix.application.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import com.quanelix.application.ebanking_activities.enrollement.AddSubCategoryActivity;

import java.util.ArrayList;
import java.util.List;

public class GridPagerAdapter extends PagerAdapter {

    private List<GridView> pages = new ArrayList<GridView>();

    /**
     * Copies the given GridView references into the adapter's own list, so later changes to the
     * caller's list are not seen until setPages is called again.
     */
    public void setPages(List<GridView> grids) {
        if (pages.size() > 0) {
            pages.clear();
        }
        pages.addAll(grids);

        notifyDataSetChanged();
    }

    AddSubCategoryActivity activity;

    public GridPagerAdapter(AddSubCategoryActivity activity) {
        this.activity =activity;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
