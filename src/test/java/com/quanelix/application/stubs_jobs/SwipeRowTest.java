package com.quanelix.application.stubs_jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The swipe rows (served swipelayout, built on the old support library's ViewDragHelper stand-in): a drag to the left opens the row's actions. */
@RunWith(RobolectricTestRunner.class)
public class SwipeRowTest {

    @Test
    public void dragToTheLeftOpensTheRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwipeLayout row = new SwipeLayout(activity);
        TextView actions = new TextView(activity);
        actions.setText("Delete");
        row.addView(actions, new FrameLayout.LayoutParams(100, ViewGroup.LayoutParams.MATCH_PARENT));
        View surface = new TextView(activity);
        row.addView(surface, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        row.addDrag(SwipeLayout.DragEdge.Right, actions);
        activity.setContentView(row, new ViewGroup.LayoutParams(300, 100));
        row.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 300, 100);
        assertEquals(SwipeLayout.Status.Close, row.getOpenStatus());

        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 50, 0));
        for (int i = 1; i <= 10; i++) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 250 - 15 * i, 50, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 100, 50, 0));
        for (int i = 0; i < 100; i++) {
            row.computeScroll();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(SwipeLayout.Status.Open, row.getOpenStatus());
    }
}
