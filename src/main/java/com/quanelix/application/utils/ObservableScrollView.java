/*
 * A scroll view that calls a single registered listener whenever a scroll change leaves the view
 * exactly at the bottom of its last child. lockScrollEvents suppresses these calls until
 * unlockScrollEvents is called.
 */
package com.quanelix.application.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {


    private ScrollViewListener scrollListener = null;
    /**
     * While true, bottom-reached notifications are dropped; the scrolling itself is unaffected.
     */
    private boolean scrollEventsLocked = false;


    public void unlockScrollEvents() {
        this.scrollEventsLocked = false;
    }

    public void lockScrollEvents() {
        this.scrollEventsLocked = true;
    }

    public ObservableScrollView(Context context) {
        super(context);
    }

    public interface ScrollViewListener {
        void onScrolled(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);

        // Notify only when the last child's bottom has been reached
        View view = getChildAt(getChildCount() - 1);
        // diff is zero only when the visible bottom edge matches the child's bottom. For example,
        // child bottom 2000, height 800 and scrollY 1200 give 0. Any scroll position above that
        // gives a positive value and no callback.
        int diff = (view.getBottom() - (getHeight() + getScrollY()));
        if (scrollListener != null && diff == 0 && !scrollEventsLocked) {
            scrollListener.onScrolled(this, x, y, oldx, oldy);
        }

    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollListener = scrollViewListener;
    }
}
