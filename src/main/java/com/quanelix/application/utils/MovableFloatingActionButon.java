/*
 * A floating action button the user can drag around inside its parent view, acting as its own
 * touch listener from every constructor. ACTION_DOWN records the touch point and the offset from
 * the view's corner to that point. ACTION_MOVE places the view at touch plus offset, clamped so it
 * stays inside the parent. ACTION_UP counts the gesture as a click only if the finger ended within
 * DRAG_THRESHOLD of where it went down.
 */
package com.quanelix.application.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MovableFloatingActionButon extends FloatingActionButton implements View.OnTouchListener {

    /**
     * Measured in raw screen pixels on each axis separately; a gesture that moves less than this
     * on both axes is a tap.
     */
    private static final float DRAG_THRESHOLD = 10;

    private float downRawX;
    private float downRawY;
    private float offsetX;
    private float offsetY;

    public MovableFloatingActionButon(Context context) {
        super(context);
        initTouchListener();
    }

    public MovableFloatingActionButon(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchListener();
    }

    public MovableFloatingActionButon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchListener();
    }

    private void initTouchListener() {
        this.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            downRawX = motionEvent.getRawX();
            downRawY = motionEvent.getRawY();
            // Keeping view position minus touch point lets each move put the view at raw touch
            // plus this offset, so the button does not jump to bring its corner under the finger.
            offsetX = view.getX() - downRawX;
            offsetY = view.getY() - downRawY;
            return true;
        } else if (action == MotionEvent.ACTION_MOVE) {
            final int viewNewWidthOnScreen = view.getWidth();
            final int viewNewHeightOnScreen = view.getHeight();

            View viewParent = (View) view.getParent();
            int viewParentWidth = viewParent.getWidth();
            int viewParentHeight = viewParent.getHeight();

            float nextXBasedOnTouchPos = motionEvent.getRawX() + offsetX;
            // Clamped to the range 0 to parentWidth minus width. For example, with a parent of
            // 1080, a button of 150 and a touch-based x of 1000, the result is min(930, 1000) =
            // 930.
            float newXOfView = Math.min(viewParentWidth - viewNewWidthOnScreen, Math.max(0, nextXBasedOnTouchPos));

            float nextYBasedOnTouchPos = motionEvent.getRawY() + offsetY;
            float newYOfView = Math.min(viewParentHeight - viewNewHeightOnScreen, Math.max(0, nextYBasedOnTouchPos));

            // A zero duration moves the view at once through its x and y properties.
            view.animate().x(newXOfView).y(newYOfView).setDuration(0).start();
            return true;
        } else if (action == MotionEvent.ACTION_UP) {
            float upRawX = motionEvent.getRawX();
            float upRawY = motionEvent.getRawY();

            float upDX = upRawX - downRawX;
            float upDY = upRawY - downRawY;

            // Only the net displacement from down to up is compared, so a drag that comes back to
            // its start point also counts as a click.
            if (Math.abs(upDX) < DRAG_THRESHOLD && Math.abs(upDY) < DRAG_THRESHOLD) {
                return performClick();
            } else {
                return true;
            }
        } else {
            return super.onTouchEvent(motionEvent);
        }
    }
}
