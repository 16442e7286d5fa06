/*
 * Builds the pages of a ViewPager from a list of page names. Every page inflates either a
 * breakdown layout or an overview layout, depending on a flag fixed at construction. Every page
 * shows the same portfolio valuation total, and breakdown pages differ only in the heading chosen
 * by position. Each inflated page view is its own key, which is how isViewFromObject and
 * destroyItem match pages.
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
import com.quanelix.application.beans.PortfolioBean;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.HttpUtils;

import java.util.ArrayList;

public class PortfolioPagerAdapter extends PagerAdapter
{
    Activity activity;
    private ArrayList<String> pages;
    private LayoutInflater inflater;
    boolean showBreakdown;

    /**
     * These view fields are reassigned on every instantiateItem call, so they always point to the
     * most recently built page.
     */
    RelativeLayout bannerLayout;
    TextView titleText;
    TextView breakdownLabel;
    TextView valueLabel;
    TextView totalText;

    PortfolioBean portfolio;

    public PortfolioPagerAdapter(Activity activity, ArrayList<String> pages, PortfolioBean portfolio,
                                 boolean showBreakdown)
    {
        this.pages = pages;
        inflater = activity.getLayoutInflater();

        this.activity = activity;

        this.portfolio = portfolio;

        this.showBreakdown = showBreakdown;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View) object);
    }

    @Override
    public int getCount()
    {
        return pages.size();
    }


    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        View itemView;
        if(showBreakdown)
            itemView = inflater.inflate(R.layout.fragment_portfolio_breakdown, container, false);
        else
            itemView = inflater.inflate(R.layout.fragment_portfolio_overview, container, false);

        // Locate views from XML layout
        bannerLayout = (RelativeLayout) itemView.findViewById(R.id.bannerLayout);
        titleText = (TextView) itemView.findViewById(R.id.tvAccountNumber);
        breakdownLabel = (TextView) itemView.findViewById(R.id.tvAssetClass);
        valueLabel = (TextView) itemView.findViewById(R.id.tvHeaderMarketValue);
        totalText = (TextView) itemView.findViewById(R.id.tvTotalAmount);

        try
        {
            // Commas are removed and the value is rounded to two decimals. For example,
            // "1,234.567" gives 1234.567, which times 100 is 123456.7, rounds to 123457 and comes
            // back as 1234.57. Any ".00" in the formatted text is then dropped. A null or
            // non-numeric amount is logged, and the total keeps the text from the inflated layout.
            double roundedValuation = (double) (Math.round(Double.parseDouble("" + portfolio.getValuationAmount().replace(",","")) *
                    100.0)) / 100.0;
            String amount = roundedValuation + "";
            totalText.setText(AppUtils.buildSpannedPair("USD",
                    com.quanelix.application.utils.AppUtils.formatNumber(amount).replace(".00","")));

        } catch (Exception ex)
        {
            HttpUtils.logError(ex);
        }

        if(showBreakdown)
        {
            // Position 0 shows asset class, position 1 shows currency, and every later position
            // shows region.
            if (position == 0) {
                bannerLayout.setVisibility(View.GONE);
                breakdownLabel.setText("Breakdown by Asset Class");
                valueLabel.setText("Valuation amount");

            } else if (position == 1) {
                bannerLayout.setVisibility(View.GONE);
                breakdownLabel.setText("Breakdown by Currency");
                valueLabel.setText("Total");
            } else {
                bannerLayout.setVisibility(View.GONE);
                breakdownLabel.setText("Breakdown by Region");
                valueLabel.setText("Total");
            }

        }
        else
        {
            bannerLayout.setVisibility(View.GONE);
            valueLabel.setText("Valuation amount");
        }

        // The page is added to the container before it is returned, because the pager expects
        // instantiateItem to do that.
        container.addView(itemView);


        return itemView;
    }
}
