/*
 * Shows a swipeable onboarding carousel of five feature pages with a page indicator and Next,
 * Back, Start and Skip controls. Both swipes, handled by the page-change listener, and button
 * taps, handled in onClick, keep the controls in step with the current page. The last page swaps
 * Next for Start and shows a done icon. Skip and Start both open FirstEnrollementActivity and
 * close this screen; only Skip forwards its result to this screen's caller.
 */
package com.quanelix.application.ebanking_activities.enrollement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.eftimoff.viewpagertransformers.ZoomOutSlideTransformer;
import com.pixelcan.inkpageindicator.InkPageIndicator;
import com.quanelix.application.R;
import com.quanelix.application.adapters.FeaturePagerAdapter;
import com.quanelix.application.beans.ListItem;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.HttpUtils;

import java.util.ArrayList;

public class EnrollementActivity extends GlobalLogoutActivity implements View.OnClickListener {

	FeaturePagerAdapter pagerAdapter;

	Activity activity;
	RelativeLayout rootLayout;
	ViewPager viewPager;
	TextView nextButton, backButton, startButton;
	TextView skipButton;
	ImageView doneIcon;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_enrollement);

        activity = this;

        viewPager = (ViewPager) findViewById(R.id.viewPager);
		nextButton = (TextView) findViewById(R.id.txt_next);
		backButton = (TextView) findViewById(R.id.txt_back);
		startButton = (TextView) findViewById(R.id.start_button);
		skipButton = (TextView) findViewById(R.id.txt_skip);
		doneIcon = (ImageView) findViewById(R.id.img_done);
		rootLayout = (RelativeLayout) findViewById(R.id.progressLayout);

		// Initial control state for page 0: Next shown, and Back, Start and the done icon hidden.
		nextButton.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.GONE);
		startButton.setVisibility(View.GONE);
		doneIcon.setVisibility(View.GONE);

		//Find the button by ID and add listeners to it

    	nextButton.setOnClickListener(this);
    	backButton.setOnClickListener(this);
    	startButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);

		// Each page's setCount receives a drawable resource id for its picture.
		ListItem first = new ListItem();
		first.setCount(R.drawable.first);
		first.setTitle("Track your spending");
		first.setSubtitle("View and categorize all your revenues and expenses in one place and get to understand your spending behavior over time through interactive charts");

		ListItem second = new ListItem();
		second.setCount(R.drawable.second);
		second.setTitle("Locate your transactions");
		second.setSubtitle("Keep track of where you spend. View the details of every transaction and attach pictures of your receipts instead of piling them up.");

		ListItem third = new ListItem();
		third.setCount(R.drawable.third);
		third.setTitle("Control your expenses");
		third.setSubtitle("Get a better control of your monthly spending by setting personalized budgets, and keep track of their progress to avoid overspending.");

		ListItem fourth = new ListItem();
		fourth.setCount(R.drawable.fourth);
		fourth.setTitle("Personalize your space");
		fourth.setSubtitle("Manage and personalize your finances. Split your purchases into multiple categories, re-categorize transactions or add new cash transactions.");

		ListItem fifth = new ListItem();
		fifth.setCount(R.drawable.fifth);
		fifth.setTitle("Set alerts");
		fifth.setSubtitle("Get notified about your budget progress and stay up-to-date with your personal finances to know how much you have left to spend.");


		ArrayList<ListItem> items = new ArrayList<ListItem>(3);
		
		items.add(first);
		items.add(second);
		items.add(third);
		items.add(fourth);
		items.add(fifth);
		
		pagerAdapter = new FeaturePagerAdapter(activity, items, false);
		viewPager.setAdapter(pagerAdapter);

		ZoomOutSlideTransformer transformer = new ZoomOutSlideTransformer();
		// The transformer is passed as a method reference, and true draws pages in reverse order
		// while they animate.
		viewPager.setPageTransformer(true, transformer::transformPage);

		InkPageIndicator inkPageIndicator =
				(InkPageIndicator) findViewById(R.id.indicator);
		inkPageIndicator.setViewPager(viewPager);

		// Fires for swipes as well as button moves. Back shows past page 0, and the last page,
		// index items.size() - 1 = 4, swaps Next for Start and the done icon.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				if(position>0)
				backButton.setVisibility(View.VISIBLE);
				else
					backButton.setVisibility(View.GONE);

				if (position == items.size()-1){
					nextButton.setVisibility(View.GONE);
					startButton.setVisibility(View.VISIBLE);
					doneIcon.setVisibility(View.VISIBLE);
				}else{
					nextButton.setVisibility(View.VISIBLE);
					startButton.setVisibility(View.GONE);
					doneIcon.setVisibility(View.GONE);
				}

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
    }
    
    @Override
	public void onClick(View v) {
		
    	switch (v.getId()) {
			case R.id.txt_next:
				try {
					// The next index is checked against the page count, so on page 4 of 5 the
					// index 5 fails the check and the pager stays put.
					int id = viewPager.getCurrentItem()+1;
					if (id < pagerAdapter.getCount())
						viewPager.setCurrentItem(id);
					// Visibility is set again here from the page now showing; the listener above
					// also reacts to the same move.
					if(viewPager.getCurrentItem() == 0){
						backButton.setVisibility(View.GONE);
						nextButton.setVisibility(View.VISIBLE);
					}
					else if(viewPager.getCurrentItem() == pagerAdapter.getCount()-1){
						backButton.setVisibility(View.VISIBLE);
	                    nextButton.setVisibility(View.GONE);
	                    startButton.setVisibility(View.VISIBLE);
						doneIcon.setVisibility(View.VISIBLE);
					}
					else{

						backButton.setVisibility(View.VISIBLE);
						nextButton.setVisibility(View.VISIBLE);
					}
				}
				catch (Exception e) {

                  HttpUtils.logError(e);
				}
				break;
            case R.id.txt_back:
				try {
					// The done icon is hidden before moving, since going back always leaves the
					// last page.
					doneIcon.setVisibility(View.GONE);
					int id = viewPager.getCurrentItem()-1;
					// On page 0 the computed index is -1, so the pager does not move.
					if (id > -1)
						viewPager.setCurrentItem(id);
	                if(viewPager.getCurrentItem() == 0){
						backButton.setVisibility(View.GONE);
						nextButton.setVisibility(View.VISIBLE);
					}
					else if(viewPager.getCurrentItem() == pagerAdapter.getCount()-1){
						backButton.setVisibility(View.VISIBLE);
						nextButton.setVisibility(View.GONE);
					}
					else{

						backButton.setVisibility(View.VISIBLE);
						nextButton.setVisibility(View.VISIBLE);
					}
				}
				catch (Exception e) {

					HttpUtils.logError(e);
				}
				break;
            case R.id.txt_skip:
                Intent intent = new Intent(activity, FirstEnrollementActivity.class);
                // FLAG_ACTIVITY_FORWARD_RESULT hands the new activity's result to this activity's
                // caller, which is why this screen can finish right away.
                intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                startActivity(intent);
                activity.finish();
                break;
			case R.id.start_button:
				// Start opens the same screen without forwarding a result, then closes this one.
				startActivity(new Intent(activity, FirstEnrollementActivity.class));
				activity.finish();
				break;
		}
    }

}
