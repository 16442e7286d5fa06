/*
 * Shows the user's cards as a swipeable pager with a scrolling dot indicator, starting at the card
 * index given in the intent. When a child activity comes back with request and result code 555, it
 * reruns CardsPagerTask and marks the data as changed. With that mark set, leaving the screen
 * reports RESULT_OK to the caller instead of doing a plain back.
 */
package com.quanelix.application.ebanking_activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.quanelix.application.R;
import com.quanelix.application.adapters.CardPagerAdapter2;
import com.quanelix.application.beans.TransactionRecord;
import com.quanelix.application.ebanking_asyncs.CardsPagerTask;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.UserPreferences;

import java.util.ArrayList;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

public class CardsEbankingActivity extends GlobalLogoutActivity {

    Activity activity;
    LinearLayout backButton;
    ViewPager cardsPager;
    RelativeLayout backgroundLayout;
    ScrollingPagerIndicator pagerIndicator;

    /**
     * Must be supplied as the "Cards" extra, because cards.size() is called with no null check.
     */
    ArrayList<TransactionRecord> cards;
    ACProgressFlower progressDialog;
    int initialPosition = 0;
    /**
     * Set only in onActivityResult. onBackPressed reads it to choose between RESULT_OK and the
     * default back behaviour.
     */
    boolean refreshNeeded = false;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both codes must equal 555. Any other result is ignored and leaves refreshNeeded
        // unchanged.
        if (requestCode == 555 && resultCode == 555) {
            refreshNeeded = true;
            new CardsPagerTask(activity, false, "cards").execute();
        }
    }

    @Override
    public void onBackPressed() {
        if (refreshNeeded) {
            activity.setResult(RESULT_OK);
            activity.finish();
        } else super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_cards_ebanking);

        activity = this;
        backButton = activity.findViewById(R.id.llCardsBackIcon);
        backgroundLayout = activity.findViewById(R.id.rlAppMain);
        backgroundLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(activity).getStringValue(UserPreferences.backgroundImgKey)));

        cards = (ArrayList<TransactionRecord>) getIntent().getSerializableExtra("Cards");
        initialPosition = getIntent().getIntExtra("PositionCard", 0);

        cardsPager = findViewById(R.id.pagerCards);
        pagerIndicator = activity.findViewById(R.id.indicatorCardsPagerIndicator);

        CardPagerAdapter2 adapter = new CardPagerAdapter2(activity, cards);
        cardsPager.setAdapter(adapter);
        // With more than one card, unclipped children plus a negative 13 dp page margin let the
        // neighbouring cards overlap the edges of the current one. An offscreen limit of 3 keeps
        // up to three pages alive on each side.
        if (cards.size() > 1) {
            cardsPager.setClipChildren(false);
            cardsPager.setClipToPadding(false);
            cardsPager.setOffscreenPageLimit(3);
            cardsPager.setPageMargin(-AppUtils.dpToPx(activity, 13));
        }
        cardsPager.setCurrentItem(initialPosition, true);
        pagerIndicator.attachToPager(cardsPager);
        pagerIndicator.setVisibility(View.VISIBLE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes the back icon through onBackPressed, so the RESULT_OK branch applies to
                // it as well.
                activity.onBackPressed();
            }
        });
    }
}
