/*
 * Loads the user's cards asynchronously and shows them as swipeable pages with a dot indicator,
 * closing the screen if loading fails or returns no cards. onCreate sets hostActivity, then
 * initViews finds the views and initData wires the back button, applies the stored header
 * background, starts CardsLoaderTask and works out the current month's first and last day as
 * yyyyMMdd strings. The loader's success callback passes the cards to showCards, which converts
 * each one to a TransactionRecord and binds them to a ViewPager.
 */
package com.quanelix.application.ebanking_activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quanelix.application.R;
import com.quanelix.application.adapters.CardStatementPagerAdapter;
import com.quanelix.application.asyncs.CardsLoaderTask;
import com.quanelix.application.beans.CardData;
import com.quanelix.application.beans.TransactionRecord;
import com.quanelix.application.utils.AgeThemeResources;
import com.quanelix.application.utils.AppUtils;
import com.quanelix.application.utils.GlobalLogoutActivity;
import com.quanelix.application.utils.MyTextView;
import com.quanelix.application.utils.UserPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

public class SBACardsActivity extends GlobalLogoutActivity {
    RecyclerView cardList;
    RelativeLayout rootLayout;
    LinearLayout backLayout;
    ViewPager cardPager;
    ScrollingPagerIndicator pagerIndicator;
    MyTextView titleView, subtitleView;

    Activity hostActivity;
    String startDate="", endDate="";
    String firstCardId = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sba_cards_layout);
        // Must come before initViews, which uses hostActivity to find the indicator and read the
        // theme's link color.
        hostActivity = this;
        initViews();
        // initData needs the views that initViews found, so this order is required.
        initData();
    }

    private void initData(){
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    SBACardsActivity.this.onBackPressed();
            }
        });
        rootLayout.setBackgroundResource(Integer.parseInt(UserPreferences.getInstance(hostActivity).getStringValue(UserPreferences.headerBackgroundKey)));
        // The load runs asynchronously; the month dates below are computed after it has started.
        loadCards();
        SimpleDateFormat apiFormatter = new SimpleDateFormat("yyyyMMdd");
        Calendar fromCal = Calendar.getInstance();
        // Day 1 of the current month gives the start; in a 30-day month the range runs from day 01
        // to day 30 in yyyyMMdd form.
        fromCal.set(Calendar.DAY_OF_MONTH, 1);
        Calendar toCal = Calendar.getInstance();
        // getActualMaximum gives the real month length, such as 28 or 29 for February, so the end
        // date is always a valid day.
        toCal.set(Calendar.DAY_OF_MONTH, toCal.getActualMaximum(Calendar.DAY_OF_MONTH));
        startDate = apiFormatter.format(fromCal.getTime());
        endDate = apiFormatter.format(toCal.getTime());
    }

    private void initViews(){
        rootLayout = findViewById(R.id.header_layout);
        backLayout = findViewById(R.id.back_layout);
        titleView = findViewById(R.id.page_service_title);
        subtitleView = findViewById(R.id.subtitle);
        cardPager = findViewById(R.id.card_pager);
        cardList = findViewById(R.id.card_list_recycler);
        pagerIndicator = hostActivity.findViewById(R.id.indicator);
        pagerIndicator.setSelectedDotColor(AgeThemeResources.getLinkColor(hostActivity));
    }

    private void loadCards(){
        CardsLoaderTask tsk = new CardsLoaderTask(hostActivity, new CardsLoaderTask.CardsCallback() {
            @Override
            public void onError(Object msg) {
                hostActivity.finish();
            }

            @Override
            public void onSuccess(Object msg) {
                ArrayList<CardData> cards = (ArrayList<CardData>) msg;
                // An empty list shows a message and closes the screen instead of showing an empty
                // pager.
                if(cards.size() == 0){
                    AppUtils.showToast(hostActivity, getString(R.string.you_have_no_related_navigator_cards_text));
                    hostActivity.finish();
                    return;
                }
                showCards((ArrayList<CardData>)msg);
            }
        });
        tsk.execute();
    }

    public void showCards(ArrayList<CardData> cards){
        ArrayList<TransactionRecord> list = new ArrayList<>();
        // Guarded because showCards is public; when called from loadCards the list always has at
        // least one card.
        if(cards.size() > 0)
            firstCardId = cards.get(0).getLabel();
        for(int i=0;i<cards.size();i++){
            list.add(CardData.toListItem(cards.get(i)));
        }
        CardStatementPagerAdapter adapter = new CardStatementPagerAdapter(hostActivity, list);
        // With clipping off, the 50-pixel side padding and the 30-pixel page margin let the
        // neighbouring cards show at the edges of the pager; these values are raw pixels, not
        // density-independent units.
        cardPager.setClipToPadding(false);
        cardPager.setPadding(50, 0, 50,0);
        cardPager.setPageMargin(30);
        cardPager.setAdapter(adapter);
        pagerIndicator.attachToPager(cardPager);
        // The indicator is made visible only once the pager has pages to show.
        pagerIndicator.setVisibility(View.VISIBLE);
    }
}
