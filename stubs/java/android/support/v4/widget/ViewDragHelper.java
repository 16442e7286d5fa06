// Stand-in for the old support library's android.support.v4.widget.ViewDragHelper (com.android.support, not
// served from Maven Central): the served com.daimajia.swipelayout 1.2.0 was built against it, and its
// SwipeLayout drags its surface with it. Only the members SwipeLayout uses; each call goes to androidx's
// ViewDragHelper, and the Callback's methods are those SwipeLayout overrides, with the same defaults.
package android.support.v4.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class ViewDragHelper {

    public abstract static class Callback {
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        }

        public void onViewReleased(View releasedChild, float xvel, float yvel) {
        }

        public int getViewHorizontalDragRange(View child) {
            return 0;
        }

        public int getViewVerticalDragRange(View child) {
            return 0;
        }

        public abstract boolean tryCaptureView(View child, int pointerId);

        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return 0;
        }

        public int clampViewPositionVertical(View child, int top, int dy) {
            return 0;
        }
    }

    private final androidx.customview.widget.ViewDragHelper helper;

    private ViewDragHelper(androidx.customview.widget.ViewDragHelper helper) {
        this.helper = helper;
    }

    /**
     * androidx's Callback also has methods such as onViewCaptured and onViewDragStateChanged, and
     * they run androidx's empty defaults here. The support Callback has the same defaults but lets
     * a subclass override them; this Callback has no such methods to override.
     */
    public static ViewDragHelper create(ViewGroup forParent, final Callback cb) {
        return new ViewDragHelper(androidx.customview.widget.ViewDragHelper.create(forParent,
                new androidx.customview.widget.ViewDragHelper.Callback() {
                    @Override
                    public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                        cb.onViewPositionChanged(changedView, left, top, dx, dy);
                    }

                    @Override
                    public void onViewReleased(View releasedChild, float xvel, float yvel) {
                        cb.onViewReleased(releasedChild, xvel, yvel);
                    }

                    @Override
                    public int getViewHorizontalDragRange(View child) {
                        return cb.getViewHorizontalDragRange(child);
                    }

                    @Override
                    public int getViewVerticalDragRange(View child) {
                        return cb.getViewVerticalDragRange(child);
                    }

                    @Override
                    public boolean tryCaptureView(View child, int pointerId) {
                        return cb.tryCaptureView(child, pointerId);
                    }

                    @Override
                    public int clampViewPositionHorizontal(View child, int left, int dx) {
                        return cb.clampViewPositionHorizontal(child, left, dx);
                    }

                    @Override
                    public int clampViewPositionVertical(View child, int top, int dy) {
                        return cb.clampViewPositionVertical(child, top, dy);
                    }
                }));
    }

    public float getMinVelocity() {
        return helper.getMinVelocity();
    }

    public boolean smoothSlideViewTo(View child, int finalLeft, int finalTop) {
        return helper.smoothSlideViewTo(child, finalLeft, finalTop);
    }

    public boolean continueSettling(boolean deferCallbacks) {
        return helper.continueSettling(deferCallbacks);
    }

    public void processTouchEvent(MotionEvent ev) {
        helper.processTouchEvent(ev);
    }
}
