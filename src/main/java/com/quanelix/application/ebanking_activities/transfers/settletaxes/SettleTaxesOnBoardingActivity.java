/*
 * Three-page onboarding pager shown before the tax settlement screen. setupViews builds three
 * ListItems, each with an image, a title and a description from a string resource, hands them to
 * FeaturePagerAdapter and links an InkPageIndicator to the pager. Button visibility follows the
 * page in two ways: the page change listener updates it after swipes and after any setCurrentItem,
 * and onClick sets it again after the next and back taps. Skip and finish both start
 * TransferSettleTaxesActivity and close this activity.
 */
package com.quanelix.application.ebanking_activities.transfers.settletaxes;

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

public class SettleTaxesOnBoardingActivity extends GlobalLogoutActivity implements
        View.OnClickListener {
    ViewPager viewPager;
    TextView nextButton, backButton, finishButton, skipButton;
    ImageView finishImage;
    Activity activity;

    FeaturePagerAdapter onboardingAdapter;

    RelativeLayout containerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settle_taxes_onboarding);

        setupViews();
    }

    public void setupViews() {
        activity = this;

        viewPager = findViewById(R.id.settleTaxesOnboardingViewPager);
        nextButton = findViewById(R.id.view_pager_next);
        backButton = findViewById(R.id.view_pager_back);
        finishButton = findViewById(R.id.view_pager_finish);
        skipButton = findViewById(R.id.skip_button);
        finishImage = findViewById(R.id.finish_image);
        containerLayout = findViewById(R.id.container_layout);

        // Starting state for page 0: only next is shown, with back, finish and the finish image
        // hidden until the page changes.
        nextButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.GONE);
        finishButton.setVisibility(View.GONE);
        finishImage.setVisibility(View.GONE);

        nextButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);

        // final because the page change listener captures items to find the last page. The
        // capacity of 3 matches the three items added below.
        final ArrayList<ListItem> items = new ArrayList<>(3);

        ListItem tempItem = new ListItem();
        tempItem.setImage(R.drawable.settle_taxes_one);
        tempItem.setTitle("One-time Registration");
        tempItem.setDescription("" + activity.getResources().getString(R.string.onboarding_text_one));
        items.add(tempItem);

        tempItem = new ListItem();
        tempItem.setImage(R.drawable.settle_taxes_two);
        tempItem.setTitle("E-PIN");
        tempItem.setDescription("" + activity.getResources().getString(R.string.onboarding_text_two));
        items.add(tempItem);

        tempItem = new ListItem();
        tempItem.setImage(R.drawable.settle_taxes_three);
        tempItem.setTitle("Log in to MOF");
        tempItem.setDescription("" + activity.getResources().getString(R.string.onboarding_text_three));
        items.add(tempItem);

        onboardingAdapter = new FeaturePagerAdapter(activity, items, true);
        viewPager.setAdapter(onboardingAdapter);
        // The method reference adapts ZoomOutSlideTransformer's transformPage to ViewPager's
        // PageTransformer interface.
        viewPager.setPageTransformer(true, new ZoomOutSlideTransformer()::transformPage);

        InkPageIndicator inkPageIndicator = findViewById(R.id.indicator);
        inkPageIndicator.setViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if(position > 0) {
                    backButton.setVisibility(View.VISIBLE);
                } else {
                    backButton.setVisibility(View.GONE);
                }

                // With three items the last index is 2. Only there is next swapped for finish and
                // its image; any other page restores next.
                if(position == items.size() - 1) {
                    nextButton.setVisibility(View.GONE);
                    finishButton.setVisibility(View.VISIBLE);
                    finishImage.setVisibility(View.VISIBLE);
                } else {
                    nextButton.setVisibility(View.VISIBLE);
                    finishButton.setVisibility(View.GONE);
                    finishImage.setVisibility(View.GONE);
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
            case R.id.view_pager_next:
                try {
                    // On the last page i becomes 3, which is not less than getCount() of 3, so the
                    // pager stays put and only the visibility below is reapplied.
                    int i = viewPager.getCurrentItem() + 1;
                    if(i < onboardingAdapter.getCount()) {
                        viewPager.setCurrentItem(i);
                    }

                    if(viewPager.getCurrentItem() == 0){
                        backButton.setVisibility(View.GONE);
                        nextButton.setVisibility(View.VISIBLE);
                    } else if(viewPager.getCurrentItem() == onboardingAdapter.getCount() - 1){
                        backButton.setVisibility(View.VISIBLE);
                        nextButton.setVisibility(View.GONE);
                        finishButton.setVisibility(View.VISIBLE);
                        finishImage.setVisibility(View.VISIBLE);
                    } else {
                        backButton.setVisibility(View.VISIBLE);
                        nextButton.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ex) {
                    // Any exception is logged and swallowed, and the buttons keep whatever
                    // visibility they had before it was thrown.
                    HttpUtils.logError(ex);
                }
                break;
            case R.id.view_pager_back:
                try {
                    // Hidden before moving, because any step back leaves the last page, the only
                    // one that shows this image.
                    finishImage.setVisibility(View.GONE);

                    int i = viewPager.getCurrentItem() - 1;
                    // On page 0, i is -1, so the pager does not move and the page-0 visibility is
                    // simply set again.
                    if(i > -1) {
                        viewPager.setCurrentItem(i);
                    }

                    if(viewPager.getCurrentItem() == 0){
                        backButton.setVisibility(View.GONE);
                        nextButton.setVisibility(View.VISIBLE);
                    } else if(viewPager.getCurrentItem() == onboardingAdapter.getCount() - 1){
                        backButton.setVisibility(View.VISIBLE);
                        nextButton.setVisibility(View.GONE);
                    } else {
                        backButton.setVisibility(View.VISIBLE);
                        nextButton.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ex) {
                    HttpUtils.logError(ex);
                }
                break;
            // Skip falls through to finish, so both start the tax screen. Only skip adds the flag
            // below.
            case R.id.skip_button:
            case R.id.view_pager_finish:
                Intent intent = new Intent(activity, TransferSettleTaxesActivity.class);
                if(v.getId() == R.id.skip_button){
                    // FLAG_ACTIVITY_FORWARD_RESULT passes this activity's result target on to the
                    // tax screen, so that screen answers whoever started the onboarding.
                    intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                }
                startActivity(intent);
                // Finishing here keeps back navigation from the tax screen from returning to the
                // onboarding.
                activity.finish();
                break;
        }
    }
}
