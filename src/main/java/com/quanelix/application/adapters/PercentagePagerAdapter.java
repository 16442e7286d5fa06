/*
 * Supplies pager pages, one per string in the list, each inflated from the same layout, and shows
 * a percentage only on the first page. The percentage is the summary's amount as a share of its
 * total, both parsed after removing thousands separators and rounded to two decimals. Because
 * every page reports POSITION_NONE, a call to notifyDataSetChanged makes the pager rebuild its
 * pages, which is how a summary set through setSummary reaches the screen.
 */
package com.quanelix.application.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.quanelix.application.R;
import com.quanelix.application.beans.ExpenseSummary;
import com.quanelix.application.utils.AppUtils;

import java.util.ArrayList;

public class PercentagePagerAdapter extends PagerAdapter {

    private ArrayList<String> pages;

    private LayoutInflater inflater;
    
    /**
     * Hold the views of the page most recently instantiated; each instantiateItem call overwrites
     * them.
     */
    RelativeLayout percentLayout;
    TextView percentText;
    
    Activity activity;
    ExpenseSummary summary;
    
    int startPage, endPage;
    
    boolean showPercent;

    public PercentagePagerAdapter(Activity activity, ArrayList<String> pages, ExpenseSummary summary, int startPage, int endPage, boolean showPercent) {
        this.pages = pages;
        this.inflater = activity.getLayoutInflater();
        this.activity = activity;
        this.summary = summary;
        this.startPage = startPage;
        this.showPercent = showPercent;
        this.endPage = endPage;
    }
    
    /**
     * Takes effect only for pages built afterwards, i.e. after the pager is notified of a change.
     */
    public void setSummary(ExpenseSummary summary) {
    	this.summary = summary;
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

        // Inflated without attaching, then added to the container below, since the pager owns
        // adding and removing page views.
        View view = inflater.inflate(R.layout.debit_credit_pager_item, container, false);
        
        percentLayout = (RelativeLayout)view.findViewById(R.id.percent_layout);
		percentText = (TextView)view.findViewById(R.id.percent_content);
		
		String value = "";
		
		if(showPercent) {
			// Only position 0 shows the percentage; other pages hide the layout with GONE so it
			// takes no space.
			if(position==0) {
				percentLayout.setVisibility(View.VISIBLE);
				// E.g. amount "1,250" of total "5,000" gives 1250*100/5000 = 25, times 100 rounded
				// is 2500, divided by 100 is 25.0; any ".00" in the formatted text is dropped
				// before "%" is appended.
				value += ""  + (Math.round(((Double.parseDouble(summary.getAmount().replace(",", ""))*100)/Double.parseDouble(summary.getTotal().replace(",", "")))*100)) / 100d;
				percentText.setText(AppUtils.formatNumber(value).replace(".00", "") + "%");
			} else {
				percentLayout.setVisibility(View.GONE);
			}
		} else  if(position==0) {
			percentLayout.setVisibility(View.VISIBLE);
			value += ""  + (Math.round(((Double.parseDouble(summary.getAmount().replace(",", ""))*100)/Double.parseDouble(summary.getTotal().replace(",", "")))*100)) / 100d;
			percentText.setText(AppUtils.formatNumber(value).replace(".00", "") + "%");
		} else {
			percentLayout.setVisibility(View.GONE);
		}

        container.addView(view);
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // Tells the pager no page keeps its position, so all are recreated on each data change.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
