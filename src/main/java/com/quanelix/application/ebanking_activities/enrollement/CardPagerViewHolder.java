/*
 * Holds the views of a row that pages through cards: the ViewPager, its scrolling indicator, the
 * card, content and empty layouts, and a footer text. All of them are looked up once, when the
 * holder is built.
 */
package com.quanelix.application.ebanking_activities.enrollement;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quanelix.application.R;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

public class CardPagerViewHolder extends RecyclerView.ViewHolder {

    ViewPager viewPager;
    RelativeLayout cardLayout, emptyLayout;
    LinearLayout contentLayout;
    ScrollingPagerIndicator pagerIndicator;
    TextView footerText;

    public CardPagerViewHolder(View itemView) {
        super(itemView);
        viewPager = (ViewPager) itemView.findViewById(R.id.viewpager);
        cardLayout = (RelativeLayout) itemView.findViewById(R.id.card_layout);
        contentLayout = (LinearLayout) itemView.findViewById(R.id.content_layout);
        emptyLayout = (RelativeLayout) itemView.findViewById(R.id.empty_layout);
        pagerIndicator = (ScrollingPagerIndicator) itemView.findViewById(R.id.indicator);
        // findViewById returns null for an id that is missing from the inflated row, and each cast
        // throws ClassCastException if the view there has another type, so the row layout must
        // match these ids and types.
        footerText = (TextView) itemView.findViewById(R.id.footer_text);
    }
}
