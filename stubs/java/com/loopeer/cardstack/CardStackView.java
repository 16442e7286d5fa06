// Stand-in for com.loopeer.cardstack.CardStackView (library "CardStackView", not served from Maven
// Central): a stack of overlapping cards made by an adapter (f_2); a tap on a card opens it at the top
// (the others gather at the bottom), a second tap closes it. The nested names are the ones the app's
// code uses: i_2 = a card's view holder, g = the listener told when a card opens or closes.
package com.loopeer.cardstack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class CardStackView extends ViewGroup {

    /** Told when a card opens (true) or the stack closes again (false). */
    public interface g {
        void b(boolean expanded);
    }

    /** Holds one card's view. */
    public abstract static class i_2 {
        public final View itemView;
        int position;

        public i_2(View itemView) {
            this.itemView = itemView;
        }

        /** Called when the card opens (true) or closes (false). */
        public abstract void c(boolean expanded);

        /** Called as the card starts moving: up to the top (isUp) or back into the stack. */
        protected void b(int position, boolean isUp) {
        }
    }

    private f_2<?> adapter;
    private g expandListener;
    private final List<i_2> holders = new ArrayList<>();
    private int selected = -1;
    private final int overlap;
    private final int collapsedGap;

    public CardStackView(Context context) {
        this(context, null);
    }

    public CardStackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardStackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Overlap and collapsed gap are fixed here at 70 dp and 12 dp, and attrs is not read; the
        // library takes these from layout attributes.
        float density = context.getResources().getDisplayMetrics().density;
        overlap = (int) (70 * density);
        collapsedGap = (int) (12 * density);
    }

    public void setItemExpendListener(g listener) {
        this.expandListener = listener;
    }

    public void setAdapter(f_2<?> adapter) {
        this.adapter = adapter;
        adapter.attach(this);
        rebuild();
    }

    public f_2<?> getAdapter() {
        return adapter;
    }

    public int getSelectPosition() {
        return selected;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    void rebuild() {
        removeAllViews();
        holders.clear();
        selected = -1;
        if (adapter == null) return;
        f_2 a = adapter;
        for (int p = 0; p < a.getItemCount(); p++) {
            i_2 holder = a.g(this, a.d(p));
            holder.position = p;
            a.i(a.getItem(p), p, holder);
            final int position = p;
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(position);
                }
            });
            holders.add(holder);
            addView(holder.itemView);
        }
        requestLayout();
    }

    /** Opens the card at the position, or closes the stack if that card is open. */
    public void performItemClick(int position) {
        // Cards jump to their new places on the next layout, with no animation, and the stack does
        // not scroll; the library animates the change.
        if (position < 0 || position >= holders.size()) return;
        if (selected == position) {
            holders.get(position).b(position, false);
            selected = -1;
            holders.get(position).c(false);
            if (expandListener != null) expandListener.b(false);
        } else {
            if (selected >= 0) holders.get(selected).c(false);
            holders.get(position).b(position, true);
            selected = position;
            holders.get(position).c(true);
            if (expandListener != null) expandListener.b(true);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childWidth = MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        int available = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        int childHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(available, MeasureSpec.AT_MOST);
        int used = 0;
        for (int k = 0; k < getChildCount(); k++) {
            View child = getChildAt(k);
            child.measure(childWidth, childHeight);
            used = Math.max(used, k * overlap + child.getMeasuredHeight());
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = used + getPaddingTop() + getPaddingBottom();
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int bottom = getHeight() - getPaddingBottom();
        int stacked = 0;
        for (int k = 0; k < getChildCount(); k++) {
            View child = getChildAt(k);
            child.setTranslationZ(0);
            int top;
            if (selected < 0) {
                top = getPaddingTop() + k * overlap;
            } else if (k == selected) {
                child.setTranslationZ(getChildCount());
                top = getPaddingTop();
            } else {
                // the closed cards gather at the bottom, each showing a thin edge
                top = bottom - (getChildCount() - 1 - stacked) * collapsedGap;
                stacked++;
            }
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
