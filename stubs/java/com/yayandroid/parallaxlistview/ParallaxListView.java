// Stand-in for com.yayandroid.parallaxlistview.ParallaxListView (library "ParallaxListView", not served
// from Maven Central): a ListView whose header view scrolls at half the speed of the list.
package com.yayandroid.parallaxlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class ParallaxListView extends ListView {

    private View parallaxedHeader;

    public ParallaxListView(Context context) {
        this(context, null);
    }

    public ParallaxListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public ParallaxListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (parallaxedHeader != null && first == 0 && getChildCount() > 0) {
                    parallaxedHeader.setTranslationY(-getChildAt(0).getTop() / 2f);
                }
            }
        });
    }

    /** Adds a header that moves at half the list's speed. */
    public void addParallaxedHeaderView(View header) {
        parallaxedHeader = header;
        addHeaderView(header);
    }
}
