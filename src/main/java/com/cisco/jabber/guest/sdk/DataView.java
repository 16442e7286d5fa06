package com.cisco.jabber.guest.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cisco.jabber.guest.sdk.util.Log;

import java.io.Serializable;
import java.util.EnumSet;

/**
 * Custom view representing the screen share portion of the video call.
 * This view is also responsible for detecting scroll events and handling them by attempting to scroll
 * the data stream inside the view. The stream only scrolls in the dimensions in which its scaled
 * size is larger than the view.
 * Note that this view also handles scaling and only allows the screen to zoom out to its fitted
 * scale at its lowest. Double-tap zooms to two times the original size and pinching is
 * restricted to three times the original size.
 * On double-tap, the screen zooms in about the location of the tap event. If the view is already
 * zoomed in, double tap will return it the original view magnification.
 */
public class DataView extends BaseTextureViewLayout {
    // The platform specific layout identifier for this object
    private static final int LAYOUT = Resources2.layout.jgsdk_data_view;

    // The maximum double-tap scaling allowed
    private static final float MAX_DOUBLE_TAP_SCALE_FACTOR = 2.0f;

    // The maximum scaling allowed
    private static final float MAX_OVERALL_SCALE_FACTOR = 3.0f;

    // The minimum zooming allowed
    private static final float MIN_OVERALL_SCALE_FACTOR = 1.0f;

    private float mScaleFactor = 1.0f;

    private PointF mTVCenter = new PointF();

    private PointF mDefaultTVOrigin = new PointF();

    private float mHorizontalExtraSpace;
    private float mVerticalExtraSpace;

    private GestureDetector mGestureDetector;

    private ScaleGestureDetector mScaleGestureDetector;

    private boolean mIsCurrentlyScaling;

    private boolean mIsAppInBackground;

    private boolean mDeferShowScreenShareDialog = false;
    private boolean mDeferDismissScreenShareDialog = false;

    private LaunchScreenShareDialogFragment mScreenShareDialog;

    private DataViewActivityLifecycleCallbacks mActivityLifecycleCallbacks;

    private class DataViewActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks
    {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

            mIsAppInBackground = false;

            // A pending dismiss wins over a pending show and cancels it, so a share that ended
            // while in the background does not pop up on resume.
            if (mDeferDismissScreenShareDialog)
            {
                dismissScreenShareDialog();
                if (mDeferShowScreenShareDialog)
                {
                    mDeferShowScreenShareDialog = false;
                }
            }
            else if (mDeferShowScreenShareDialog)
            {
                showScreenShareDialog();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {

            // While paused, show and dismiss only record a deferral. Fragment transactions are not
            // attempted then.
            mIsAppInBackground = true;
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

    /**
     * Used to notify the developer the edges of the data view that are currently visible.
     */
    public enum VisibleEdges {
        /**
         * when left edge of the remote share screen is visible
         */
        LEFT,
        /**
         * when the top edge of the remote share screen is visible
         */
        TOP,
        /**
         * when the right edge of the remote share screen is visible
         */
        RIGHT,
        /**
         * when the bottom edge of the remote share screen is visible
         */
        BOTTOM
    };


    public static class LaunchScreenShareDialogFragment extends DialogFragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View layout = inflater.inflate(Resources2.layout.jgsdk_launch_screen_share_dialog_fragment, container, false);

            // The dialog cannot be dismissed by tapping outside it; it is closed only through
            // dismissScreenShareDialog.
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            getDialog().setCanceledOnTouchOutside(false);

            return layout;
        }
    }

    public DataView(Context context) {
        super(context, LAYOUT);
        initAttributes(context);
    }

    public DataView(Context context, AttributeSet attrs) {
        super(context, attrs, LAYOUT);
        initAttributes(context);
    }

    public DataView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, LAYOUT);
        initAttributes(context);
    }

    /**
     * This function returns an enumerated set of the currently visible edges.
     * @return the set of currently visible edges.
     */
    public EnumSet<VisibleEdges> getCurrentVisibleEdges() {
        // The equality tests below depend on clamping, which stores the exact bound in mTVCenter.
        // When zoomed, at most one of each opposite pair is reported.
        EnumSet<VisibleEdges> retval = EnumSet.noneOf(VisibleEdges.class);
        TextureView tv = getTextureView();

        RectF dynamicInnerRect = getBoundedInnerCenterOfTextureView(tv);

        //EDGES
        if (tv.getHeight() * mScaleFactor <= getHeight()) { //tv will never be "off screen" on vertical
            retval.add(VisibleEdges.TOP);
            retval.add(VisibleEdges.BOTTOM);
        }
        else { //there's a potential for tv to extend past top or bottom boundary of screen
            if (mTVCenter.y == dynamicInnerRect.bottom) {
                retval.add(VisibleEdges.BOTTOM);
            }
            else if (mTVCenter.y == dynamicInnerRect.top) {
                retval.add(VisibleEdges.TOP);
            }
        }
        if (tv.getWidth() * mScaleFactor <= getWidth()) { //tv will never be "off screen" on horizontal
            retval.add(VisibleEdges.LEFT);
            retval.add(VisibleEdges.RIGHT);
        }
        else { //there's a potential for tv to extend past left and right boundary of screen
            if (mTVCenter.x == dynamicInnerRect.right) {
                retval.add(VisibleEdges.RIGHT);
            }
            else if (mTVCenter.x == dynamicInnerRect.left) {
                retval.add(VisibleEdges.LEFT);
            }
        }

        return retval;
    }

    /**
     * Allows the developer to determine if a pinch scaling gesture is currently in progress.
     * @return boolean indicating if the stream is currently being scaled.
     */
    public boolean getIsCurrentlyScaling() {
        return mIsCurrentlyScaling;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // getContext() must be an Activity; otherwise the cast throws ClassCastException.
        // Callbacks are registered per attach and removed on detach.
        mActivityLifecycleCallbacks = new DataViewActivityLifecycleCallbacks();
        ((Activity)getContext()).getApplication().registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        ((Activity)getContext()).getApplication().unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        resetTextureView();
    }

    @Override
    public void onFirstFrame() {
        super.onFirstFrame();

        // When first frames are received dismiss the screen share dialog
        dismissScreenShareDialog();
    }

    @Override
    public void onFrameSizeChanged(final int videoWidth, final int videoHeight) {
        super.onFrameSizeChanged(videoWidth, videoHeight);

        // Forces onMeasure to run again so the view is refitted to the new frame aspect.
        requestLayout();
    }

    @Override
    public void onFramesResumed() {
        super.onFramesResumed();

        dismissScreenShareDialog();
    }

    /**
     * Once the frame size is known, the texture view is measured to fit the frame inside this view.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        int viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Measurement is skipped until a frame size is known, which avoids dividing by a zero
        // frame size.
        if (mFrameWidth != 0 && mFrameHeight != 0) {
            measureTextureView(viewWidth, viewHeight);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * This function checks for events with the gesture detector and scale detector first and then,
     * if neither handled the event, passes it into the default touch event handler.
     *
     * @param event the touch event to process.
     * @return true if handled, false otherwise.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        boolean retval;

        // The scale detector is fed first and on every event so it sees complete pointer
        // sequences. The gesture detector is evaluated first in the expression, so it also always
        // runs. super only sees events that neither detector claimed.
        retval = mScaleGestureDetector.onTouchEvent(event);

        return mGestureDetector.onTouchEvent(event) || retval || super.onTouchEvent(event);
    }

    @Override
    protected void processCallControlEvent(Intent intent) {
        super.processCallControlEvent(intent);

        // The extra must hold a CallControlEvent. A missing extra makes the switch throw
        // NullPointerException. Events not listed here are ignored.
        Serializable callControlEvent = intent.getSerializableExtra("jgsdkCallControlEventValue");
        switch ((JabberGuestCall.CallControlEvent) callControlEvent) {
            case remoteScreenShareStarted: {
                Log.d("JabberGuestSDK", String.format("%s remoteScreenShareStarted", getClass().getSimpleName()));

                showScreenShareDialog();
                break;
            }
            case remoteScreenShareEnded: {
                Log.d("JabberGuestSDK", String.format("%s remoteScreenShareEnded", getClass().getSimpleName()));

                dismissScreenShareDialog();
                break;
            }
        }
    }

    @Override
    protected void processNewInstanceAvailable(Intent intent) {
        super.processNewInstanceAvailable(intent);

        JabberGuestCall jabberGuestCall = getJabberGuestCallFromReference();
        if (jabberGuestCall == null) {
            return;
        }

        // Set the TextureView associated with this layout so it can render the screen share video
        jabberGuestCall.setRemoteScreenShareTextureView(getTextureView(), this);

        showScreenShareDialog();
    }

    // Show the screen share dialog and defer it if the app is in the background.
    private void showScreenShareDialog()
    {
        JabberGuestCall jabberGuestCall = JabberGuestCall.getInstance();
        if (jabberGuestCall == null || jabberGuestCall.getState() != JabberGuestCall.State.GuestCallStateConnected)
        {
            // There is no connected call
            return;
        }

        // Is it already shown
        if (mScreenShareDialog == null || (mScreenShareDialog.getDialog() != null && mScreenShareDialog.getDialog().isShowing()))
        {
            return;
        }

        if (!mIsAppInBackground)
        {
            FragmentManager fm = ((Activity) getContext()).getFragmentManager();
            mScreenShareDialog.show(fm, "SCREEN_SHARE_DIALOG_TAG");

            mDeferShowScreenShareDialog = false;
        }
        else
        {
            mDeferShowScreenShareDialog = true;
        }
    }

    // Dismiss the screen share dialog or if the app is in the background defer it from being dismissed.
    private void dismissScreenShareDialog()
    {
        // A dismiss cancels any show that is still pending.
        mDeferShowScreenShareDialog = false;

        // Only dismiss when the dialog is currently showing.
        if (mScreenShareDialog != null && mScreenShareDialog.getDialog() != null && mScreenShareDialog.getDialog().isShowing())
        {
            if (!mIsAppInBackground)
            {
                mScreenShareDialog.dismiss();
                mDeferDismissScreenShareDialog = false;
            }
            else {
                mDeferDismissScreenShareDialog = true;
            }
        }
    }

    /**
     * Returns the rectangle in which mTVCenter may move while keeping the scaled stream covering
     * the view. Each half-span is width * (scale - 1) / 2 minus half the unused space. For
     * example, with width 1000, scale 2 and 200 px of horizontal extra space, the result is 500 -
     * 100 = 400, so the center may move ±400.
     */
    private RectF getBoundedInnerCenterOfTextureView(final TextureView tv) {
        int viewHeight = tv.getHeight();
        int viewWidth = tv.getWidth();

        PointF tvCenter = new PointF(mDefaultTVOrigin.x + viewWidth / 2.0f, mDefaultTVOrigin.y + viewHeight / 2.0f);
        float dynamicHalfHorizontalSpace = viewWidth * (mScaleFactor - 1.0f) * 0.5f - mHorizontalExtraSpace * 0.5f;
        // A floor of 0.5 keeps the rectangle non-empty when the stream fits, so the fitted center
        // still counts as inside it.
        if (dynamicHalfHorizontalSpace < 0.5f) {
            dynamicHalfHorizontalSpace = 0.5f;
        }
        float dynamicHalfVerticalSpace = viewHeight * (mScaleFactor - 1.0f) * 0.5f - mVerticalExtraSpace * 0.5f;
        if (dynamicHalfVerticalSpace < 0.5f) {
            dynamicHalfVerticalSpace = 0.5f;
        }

        return new RectF(tvCenter.x - dynamicHalfHorizontalSpace, tvCenter.y - dynamicHalfVerticalSpace,
                         tvCenter.x + dynamicHalfHorizontalSpace, tvCenter.y + dynamicHalfVerticalSpace);
    }

    /**
     * Maps a pinch focus linearly onto the allowed center range. A focus at the default left edge
     * gives -half, at the right edge +half, and at the middle 0. The result is the center the
     * stream should have at the new scale.
     */
    private PointF getScaleNewCenter(final float focusX, final float focusY) {
        int viewHeight = getTextureView().getHeight();
        int viewWidth = getTextureView().getWidth();

        PointF tvCenter = new PointF(mDefaultTVOrigin.x + viewWidth / 2.0f, mDefaultTVOrigin.y + viewHeight / 2.0f);
        float dHalfHSpace = viewWidth * (mScaleFactor - 1.0f) * 0.5f - mHorizontalExtraSpace * 0.5f;
        float hX = focusX;
        // When the stream does not overflow this axis, the focus is ignored and the center stays
        // at the fitted center.
        if (dHalfHSpace < 0.5f) {
            dHalfHSpace = 0.5f;
            hX = tvCenter.x;
        }
        float dXOffset = 2.0f * (hX - mDefaultTVOrigin.x) / viewWidth * dHalfHSpace - dHalfHSpace;

        float dHalfVSpace = viewHeight * (mScaleFactor - 1.0f) * 0.5f - mVerticalExtraSpace * 0.5f;
        float vY = focusY;
        if (dHalfVSpace < 0.5f) {
            dHalfVSpace = 0.5f;
            vY = tvCenter.y;
        }
        float dYOffset = 2.0f * (vY - mDefaultTVOrigin.y) / viewHeight * dHalfVSpace - dHalfVSpace;

        return new PointF(tvCenter.x + dXOffset, tvCenter.y + dYOffset);
    }

    private void initAttributes(Context context) {
        // This is needed so onDraw() gets called and we can reset the textureView
        setWillNotDraw(false);

        mScreenShareDialog = new LaunchScreenShareDialogFragment();
        // A style of 0 keeps the default dialog theme; only the title bar is removed.
        mScreenShareDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);

        mGestureDetector = new GestureDetector(context, new DataViewGestureListener());
        mScaleGestureDetector = new ScaleGestureDetector(context, new DataViewScaleGestureListener());
    }

    /**
     * Puts the stream back to scale 1 at its fitted origin and re-syncs mTVCenter with it. This
     * runs from onDraw, so any redraw of this view undoes zoom and pan.
     */
    private void resetTextureView() {
        TextureView tv = getTextureView();

        mScaleFactor = MIN_OVERALL_SCALE_FACTOR;
        tv.setScaleX(mScaleFactor);
        tv.setScaleY(mScaleFactor);

        tv.setX(mDefaultTVOrigin.x);
        tv.setY(mDefaultTVOrigin.y);

        mTVCenter.set(mDefaultTVOrigin.x + tv.getWidth() / 2.0f,
                      mDefaultTVOrigin.y + tv.getHeight() / 2.0f);
    }

    /**
     * Double tap from scale 1 zooms to 2. The tap point is clamped into the allowed center range
     * and the view is shifted so that point becomes the center. From any other scale it resets.
     */
    private void handleDoubleTapGesture(MotionEvent dtEvent) {
        TextureView tv = getTextureView();

        float tapLocationX = dtEvent.getX();
        float tapLocationY = dtEvent.getY();
        if (mScaleFactor == MIN_OVERALL_SCALE_FACTOR) { //zoom in
            mScaleFactor = MAX_DOUBLE_TAP_SCALE_FACTOR;
            tv.setScaleX(mScaleFactor);
            tv.setScaleY(mScaleFactor);
            PointF closestPointData = findClosestPointInRect(tapLocationX, tapLocationY, getBoundedInnerCenterOfTextureView(tv));
            PointF tvCenter = new PointF(mDefaultTVOrigin.x + tv.getWidth()/2.0f, mDefaultTVOrigin.y + tv.getHeight()/2.0f);
            float predX = closestPointData.x - tvCenter.x;
            float predY = closestPointData.y - tvCenter.y;
            float tvOriginX = mDefaultTVOrigin.x;
            float tvOriginY = mDefaultTVOrigin.y;
            tv.setX(tvOriginX - predX);
            tv.setY(tvOriginY - predY);
            mTVCenter.set(closestPointData);
        } else { //zoom out
            resetTextureView();
        }
    }

    /**
     * Applies a pinch step and clamps the cumulative scale to [1, 3]. For example, 2.8 * 1.2 =
     * 3.36 is stored as 3.0. Once the scale sits exactly at a limit, further steps past it are
     * dropped. The exact float comparisons rely on the clamp storing the constant itself.
     */
    private void handleScaleGesture(ScaleGestureDetector sDetector) {
        View tv = getTextureView();

        // Account for the current scale of the image in addition to
        // the delta which was scaled in this most recent call back
        float updatedScale = mScaleFactor * sDetector.getScaleFactor();
        if ((mScaleFactor ==  MIN_OVERALL_SCALE_FACTOR && updatedScale < MIN_OVERALL_SCALE_FACTOR) || (mScaleFactor == MAX_OVERALL_SCALE_FACTOR && updatedScale > MAX_OVERALL_SCALE_FACTOR))
        {
            return;//already min or max zoom level
        }

        if (mScaleFactor > MIN_OVERALL_SCALE_FACTOR && updatedScale < MIN_OVERALL_SCALE_FACTOR) {
            updatedScale = MIN_OVERALL_SCALE_FACTOR;
        }
        else if (mScaleFactor < MAX_OVERALL_SCALE_FACTOR && updatedScale > MAX_OVERALL_SCALE_FACTOR) {
            updatedScale = MAX_OVERALL_SCALE_FACTOR;
        }

        mScaleFactor = updatedScale;
        tv.setScaleX(mScaleFactor);
        tv.setScaleY(mScaleFactor);

        // Moves the view by the opposite of the center change. mTVCenter and the view position
        // therefore move in opposite directions, matching how scrolling treats them.
        PointF curSFocusCenter = getScaleNewCenter(sDetector.getFocusX(), sDetector.getFocusY());
        float predX = curSFocusCenter.x - mTVCenter.x;
        float predY = curSFocusCenter.y - mTVCenter.y;
        tv.setX(tv.getX() - predX);
        tv.setY(tv.getY() - predY);
        mTVCenter.set(mTVCenter.x + predX, mTVCenter.y + predY);
    }

    /**
     * The distances follow GestureDetector's sign, which is the previous position minus the
     * current one, so a positive distance means the finger moved left. The view moves by minus the
     * distance, and mTVCenter moves by plus the distance.
     */
    private void handleScrollGesture(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
        View tv = getTextureView();
        float xScrollDelta = distanceX;
        float yScrollDelta = distanceY;

        RectF dynamicBounds = getBoundedInnerCenterOfTextureView( getTextureView());

        // Clamp the scroll so the center stops at the bound it would otherwise cross
        if (xScrollDelta < 0) { // scroll right
            if (dynamicBounds.left < mTVCenter.x && dynamicBounds.left > mTVCenter.x + xScrollDelta) {
                xScrollDelta = dynamicBounds.left - mTVCenter.x;
            }
        }
        else if (xScrollDelta > 0) { // scroll left
            if (dynamicBounds.right > mTVCenter.x && dynamicBounds.right < mTVCenter.x + xScrollDelta) {
                xScrollDelta = dynamicBounds.right - mTVCenter.x;
            }
        }
        if (yScrollDelta < 0) { // scroll down
            if (dynamicBounds.top < mTVCenter.y && dynamicBounds.top > mTVCenter.y + yScrollDelta) {
                yScrollDelta = dynamicBounds.top - mTVCenter.y;
            }
        }
        else if (yScrollDelta > 0) { // scroll up
            if (dynamicBounds.bottom > mTVCenter.y && dynamicBounds.bottom < mTVCenter.y + yScrollDelta) {
                yScrollDelta = dynamicBounds.bottom - mTVCenter.y;
            }
        }
        PointF updatedCenter = new PointF(mTVCenter.x + xScrollDelta, mTVCenter.y + yScrollDelta);

        // fix center point for x and y dimensions only if those dimensions containing the center are larger
        if ( isPointContainedOrOnBoundaryOfRect(updatedCenter.x, updatedCenter.y, dynamicBounds) && tv.getHeight() * mScaleFactor > getHeight() && tv.getWidth() * mScaleFactor > getWidth()) {
            tv.setX(tv.getX() - xScrollDelta);
            tv.setY(tv.getY() - yScrollDelta);
            mTVCenter.set(updatedCenter);
        } else if (isPointContainedOrOnBoundaryOfRect(updatedCenter.x, mTVCenter.y, dynamicBounds) && tv.getWidth() * mScaleFactor > getWidth()) { // still inside area by moving horizontally only
            tv.setX(tv.getX() - xScrollDelta);
            mTVCenter.set(updatedCenter.x, mTVCenter.y);
        } else if (isPointContainedOrOnBoundaryOfRect(mTVCenter.x, updatedCenter.y, dynamicBounds) && tv.getHeight() * mScaleFactor > getHeight()) { // still inside area by moving vertically only
            tv.setY(tv.getY() - yScrollDelta);
            mTVCenter.set(mTVCenter.x, updatedCenter.y);
        }
    }

    /**
     * Fits the frame inside the padded, margined area while keeping its aspect ratio. For example,
     * a 1280x720 frame in a 1000x1000 area gives mult = 0.78125, a 1000x562 view and an origin of
     * (0, 219). The int casts truncate, so the view can be up to one pixel short.
     */
    private void measureTextureView(final int parentWidth, final int parentHeight) {
        TextureView tv = getTextureView();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)tv.getLayoutParams();
        int viewWidth = parentWidth - getPaddingLeft() - getPaddingRight() - layoutParams.rightMargin - layoutParams.leftMargin;
        int viewHeight = parentHeight - getPaddingTop() - getPaddingBottom() - layoutParams.topMargin - layoutParams.bottomMargin;

        // video data is scaled to fit the window while keeping its aspect ratio
        float mult = Math.min((float) viewWidth / mFrameWidth, (float) viewHeight / mFrameHeight);
        int assignedWidth = (int) (mFrameWidth * mult);
        int assignedHeight = (int) (mFrameHeight * mult);

        layoutParams.width = assignedWidth;
        layoutParams.height = assignedHeight;
        layoutParams.gravity = Gravity.CENTER;

        mDefaultTVOrigin.set((viewWidth - assignedWidth) / 2.0f, (viewHeight - assignedHeight)/ 2.0f);
        // The extra space is measured from the full parent size, so padding and margins count
        // toward it.
        mVerticalExtraSpace = parentHeight - assignedHeight;
        mHorizontalExtraSpace = parentWidth - assignedWidth;
        mTVCenter.set(mDefaultTVOrigin.x + assignedWidth / 2.0f, mDefaultTVOrigin.y + assignedHeight / 2.0f);
    }

    /**
     * RectF.contains excludes the right and bottom edges. The extra checks accept every point on
     * the border, corners included.
     */
    private boolean isPointContainedOrOnBoundaryOfRect(final float aX, final float aY, final RectF chkContainerRect) {
        if (chkContainerRect.contains(aX, aY)) {
            return true;
        }
        if (chkContainerRect.left < aX && aX < chkContainerRect.right && (aY == chkContainerRect.top || aY == chkContainerRect.bottom)) {
            return true;
        }
        if (chkContainerRect.top < aY && aY < chkContainerRect.bottom && (aX == chkContainerRect.left || aX == chkContainerRect.right)) {
            return true;
        }
        if ((aX == chkContainerRect.left || aX == chkContainerRect.right) && (aY == chkContainerRect.top || aY == chkContainerRect.bottom)) {
            return true;
        }
        return false;
    }

    /**
     * Clamps the point onto the rectangle: it is returned unchanged if inside, projected onto the
     * nearest edge if beside it, and moved to the nearest corner if diagonal to it.
     */
    private PointF findClosestPointInRect(final float aX, final float aY, final RectF chkContainerRect) {
        PointF closestPoint = new PointF(aX, aY);
        if (isPointContainedOrOnBoundaryOfRect(aX, aY, chkContainerRect)) {
            return closestPoint;
        }
        if (aX >= chkContainerRect.left && aX <= chkContainerRect.right) { //vertical line
            if (aY < chkContainerRect.top) { //top line x calculations are fine
                closestPoint.set(aX, chkContainerRect.top);
            }
            else { //below bottom line
                closestPoint.set(aX, chkContainerRect.bottom);
            }
            return closestPoint;
        }
        if (aY >= chkContainerRect.top && aY <= chkContainerRect.bottom) {
            if (aX < chkContainerRect.left)
            {
                closestPoint.set(chkContainerRect.left, aY);
                return closestPoint;
            }
            else {
                closestPoint.set(chkContainerRect.right, aY);
                return closestPoint;
            }
        }
        float fixedX, fixedY;
        if (aX < chkContainerRect.left)
        {
            fixedX = chkContainerRect.left;
            if (aY < chkContainerRect.top) {
                fixedY = chkContainerRect.top;
            }
            else {
                fixedY = chkContainerRect.bottom;
            }
            closestPoint.set(fixedX, fixedY);
        }
        else {
            fixedX = chkContainerRect.right;
            if (aY < chkContainerRect.top) {
                fixedY = chkContainerRect.top;
            }
            else {
                fixedY = chkContainerRect.bottom;
            }
            closestPoint.set(fixedX, fixedY);
        }
        return closestPoint;
    }

    // Determines whether or not a motion event occurred inside the texture view
    private boolean motionEventInsideTextureView(MotionEvent event) {
        TextureView tv = getTextureView();

        Rect tvOuterEdgesRect = new Rect();
        float totalHeight = tv.getHeight() * mScaleFactor;
        float totalWidth = tv.getWidth() * mScaleFactor;
        float tvXPosAdjusted = tv.getX() - tv.getWidth() * (mScaleFactor - 1.0f) * 0.5f;
        float tvYPosAdjusted = tv.getY() - tv.getHeight() * (mScaleFactor - 1.0f) * 0.5f;

        tvOuterEdgesRect.set((int)tvXPosAdjusted, (int)tvYPosAdjusted,
                (int)(tvXPosAdjusted + totalWidth), (int)(tvYPosAdjusted + totalHeight));

        return tvOuterEdgesRect.contains((int)event.getX(), (int)event.getY());
    }

    // Listener for scroll and tap gestures.
    // Scaling is handled in its own listener
    private class DataViewGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent event) {
            // Detect all touch downs
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event)
        {
            // Only handle events inside the texture view
            if (!motionEventInsideTextureView(event))
            {
                return false;
            }
            // Ignore gestures that occur while actively zooming with a pinch and scale
            if (mIsCurrentlyScaling)
            {
                return false;
            }
            handleDoubleTapGesture(event);

            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Only handle events inside the texture view
            if (!motionEventInsideTextureView(e1) || !motionEventInsideTextureView(e2))
            {
                return false;
            }
            // Ignore gestures that occur while actively zooming with a pinch and scale
            if (mIsCurrentlyScaling)
            {
                return false;
            }

            handleScrollGesture(e1, e2, distanceX, distanceY);

            return true;
        }
    }

    // Listener for scale and pinch gestures.
    private class DataViewScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector sDetector) {
            mIsCurrentlyScaling = true;

            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector sDetector) {
            handleScaleGesture(sDetector);

            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector sDetector) {
            mIsCurrentlyScaling = false;
        }
    }
}
