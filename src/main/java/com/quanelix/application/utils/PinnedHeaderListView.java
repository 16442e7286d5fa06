/*
 * Registers itself as its own scroll listener. On every scroll it finds the section of the first
 * visible adapter row, gets and measures that section's header view from the adapter, and works
 * out how far the next visible header pushes it up; dispatchDraw then paints the header over the
 * rows at that offset. A listener set by a caller is kept aside and receives both callbacks first.
 * The cached header, section and view type persist between scrolls, so a header view is reused
 * while it still fits.
 */
package com.quanelix.application.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * A ListView that keeps the header of the section at the top of the list drawn over the rows, and
 * pushes it up when the next section's header reaches it. The adapter describes its sections
 * through PinnedHeaderCallback (SectionedListAdapter does).
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

    public interface PinnedHeaderCallback {
        boolean isHeaderPosition(int position);

        int getHeaderViewType(int section);

        View getHeaderView(int section, View convertView, ViewGroup parent);

        int getSectionForPosition(int position);
    }

    /**
     * The caller's listener is held here because the superclass slot always holds this view.
     */
    private OnScrollListener userScrollListener;
    private View pinnedHeader;
    private int pinnedSection = -1;
    private int pinnedViewType = -1;
    private float pinnedOffset;

    public PinnedHeaderListView(Context context) {
        super(context);
        // super is called directly because the overridden setOnScrollListener would only store the
        // listener in userScrollListener.
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(this);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // This does not replace the view as the real listener; the stored listener is forwarded
        // from onScroll and onScrollStateChanged.
        userScrollListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A header view built by the old adapter must not be recycled for the new one, so the
        // whole cache is cleared.
        pinnedHeader = null;
        pinnedSection = -1;
        pinnedViewType = -1;
        super.setAdapter(adapter);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (userScrollListener != null)
            userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

        ListAdapter adapter = getAdapter();
        // ListView wraps the adapter when header or footer views are added, so the callback is
        // looked for on the wrapped adapter.
        if (adapter instanceof WrapperListAdapter)
            adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
        if (!(adapter instanceof PinnedHeaderCallback) || visibleItemCount == 0) {
            pinnedHeader = null;
            return;
        }
        PinnedHeaderCallback callback = (PinnedHeaderCallback) adapter;
        // firstVisibleItem counts the list's own header views, but the callback's positions do
        // not. For example, with two header views and firstVisibleItem 5, the adapter position is
        // 3. While a list header is at the top, the position is negative and nothing is pinned.
        int position = firstVisibleItem - getHeaderViewsCount();
        if (position < 0 || position >= adapter.getCount()) {
            pinnedHeader = null;
            return;
        }

        int section = callback.getSectionForPosition(position);
        int viewType = callback.getHeaderViewType(section);
        // A view of a different type cannot be recycled, so the callback gets null and builds a
        // new one.
        View convertView = viewType == pinnedViewType ? pinnedHeader : null;
        // The header is rebuilt and remeasured when the section changes or there is no view of the
        // same type to reuse.
        if (section != pinnedSection || convertView == null) {
            pinnedHeader = callback.getHeaderView(section, convertView, this);
            measureHeader(pinnedHeader);
            pinnedSection = section;
            pinnedViewType = viewType;
        }

        // The next section's header pushes the pinned one up as it reaches the top.
        pinnedOffset = 0;
        // The loop starts at 1 because row 0 belongs to the pinned section, and it stops at the
        // first later header. For example, if that header's top is at 30 px and the pinned header
        // is 48 px tall, the offset is 30 - 48 = -18, so the pinned header is drawn 18 px higher.
        for (int i = 1; i < visibleItemCount; i++) {
            if (position + i < adapter.getCount() && callback.isHeaderPosition(position + i)) {
                View next = getChildAt(i);
                if (next != null && next.getTop() < pinnedHeader.getMeasuredHeight())
                    pinnedOffset = next.getTop() - pinnedHeader.getMeasuredHeight();
                break;
            }
        }
        invalidate();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (userScrollListener != null)
            userScrollListener.onScrollStateChanged(view, scrollState);
    }

    private void measureHeader(View header) {
        // The width is the list's inner width. The height is exact when the layout params give a
        // fixed height; otherwise the view chooses its own.
        int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (header.getLayoutParams() != null && header.getLayoutParams().height > 0)
            heightSpec = MeasureSpec.makeMeasureSpec(header.getLayoutParams().height, MeasureSpec.EXACTLY);
        header.measure(widthSpec, heightSpec);
        // The header is laid out at 0,0 because it is never attached to the list; dispatchDraw
        // positions it by translating the canvas.
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The header is drawn after the children so that it covers the top rows.
        super.dispatchDraw(canvas);
        if (pinnedHeader == null)
            return;
        int saved = canvas.save();
        canvas.translate(getPaddingLeft(), pinnedOffset);
        // The clip is in translated coordinates, so it limits drawing to the header's own height
        // at its current offset.
        canvas.clipRect(0, 0, getWidth(), pinnedHeader.getMeasuredHeight());
        pinnedHeader.draw(canvas);
        canvas.restoreToCount(saved);
    }
}
