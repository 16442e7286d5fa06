package com.cisco.jabber.guest.sdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnDragListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cisco.jabber.guest.sdk.JabberGuestCall.State;
import com.cisco.jabber.guest.sdk.statistics.CallStatisticActivity;

import java.util.AbstractCollection;
import java.util.ArrayList;

/**
 * This fragment handles the display of a call. It is a Fragment, not an Activity, and must be
 * hosted by an activity.
 *<p>
 * <b>Functions include:</b><br>
 * - Renders the remote view
 * - Renders the self view
 * - Renders the call bar
 * - Shows the video and audio mute badges
 * - Enables the self view item in the options menu
 * - Allows moving the self view to any corner
 */
public class CallFragment extends BaseFragment implements OnTouchListener {
    /**
     * This key assigns the delay before hiding the CallBar. The mapping value
     * is an Integer containing the delay in milliseconds. The default delay value
     * is {@link #DEFAULT_HIDE_DELAY}
     */
    public final static String ARG_CALL_BAR_FADE_DELAY = "call-bar-fade-delay";

    /**
     * This key determines whether Call Activity should auto-hide ActionBar (<code>true</code>)
     * or not (<code>false</code>). The value of corresponding mapping must be either
     * <code>true</code> or <code>false</code> (Boolean). By default, auto-hiding for ActionBar
     * is disabled.
     */
    public final static String ARG_AUTO_HIDE_ACTION_BAR = "auto-hide-action-bar";

    /**
     * Default time (in milliseconds) to delay hiding the CallBar.
     */
    public final static int DEFAULT_HIDE_DELAY = 3000;

    /**
     * Shared preference name for the call fragment
     */
    private final static String PREF_JGSDK_CALL_FRAGMENT = "jgsdk-call-fragment";

    /**
     * Shared Preference key for the position of the selfview for the JGSDK call fragment
     */
    private final static String PREF_SELF_VIEW_POSITION = "self-view-position";

    /**
     * Shared Preference key for whether the selfview is minimized for the JGSDK call fragment
     */
    private final static String PREF_SELF_VIEW_MINIMIZED = "self-view-minimized";

    /**
     * Shared Preference key for the position of the viewpager for the JGSDK call fragment
     */
    private final static String PREF_VIEWPAGER_POSITION = "viewpager-position";

    /**
     * Self view position
     */
    private enum SelfViewPosition {
        topLeft(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_LEFT),
        topRight(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_RIGHT),
        bottomLeft(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_LEFT),
        bottomRight(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_RIGHT);

        public int verticalAlign;
        public int horizontalAlign;

        /**
         * Get self view position
         *
         * @param top top
         * @param left left
         * @return SelfViewPosition
         */
        public static SelfViewPosition valueOf(boolean top, boolean left) {
            if (top) {
                return left ? topLeft : topRight;
            } else {
                return left ? bottomLeft : bottomRight;
            }
        }

        /**
         * SelfViewPosition constructor
         *
         * @param verticalAlign int top or bottom
         * @param horizontalAlign int left or right
         */
        private SelfViewPosition(int verticalAlign, int horizontalAlign) {
            this.verticalAlign = verticalAlign;
            this.horizontalAlign = horizontalAlign;
        }
    }

    private View mSelfView;
    private RemoteView mRemoteView;
    private ViewPagerWithDisableSwipe mViewPager;
    private CallBarView mCallBarView;
    private boolean mSelfViewMinimizedBeforeSwitchToShare;
    private DataView mDataView;
    private ImageView mImageTagVideoMuted;
    private ImageView mImageTagAudioMuted;
    private final int mutedIconsAnimationDuration = 300;
    private static final int VIEW_PAGER_CHILD_REMOTE_VIEW = 0;
    private static final int VIEW_PAGER_CHILD_DATA_VIEW = 1;

    private SharedPreferences mPreferences;

    private int mCallBarFadeDelay = DEFAULT_HIDE_DELAY;
    private boolean mIsCallBarShowing;
    private boolean mAutoHideActionBar;

    private Handler mHandler = new Handler();

    private SelfViewPosition mSelfViewPosition = SelfViewPosition.bottomRight;
    private boolean mSelfViewMinimized = false;

    //  -- Drag selfView to any corner
    /**
     * This is a touch listener for the moving the selfview around the screen. It enables the self
     * view to be dragged and dropped to a new windows area.
     */
    OnTouchListener mDraggableTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the down event starts a drag; the view itself is passed as local state and no
            // clip data is carried, so drops are handled purely by location.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
                    v.invalidate();
                    return v.startDrag(null, shadowBuilder, v, 0);
                }
            }
            return false;
        }
    };

    /**
     * This item holds the Selfview menu item in the options menu
     */
    MenuItem mSelfViewMenuItem = null;

    /**
     * This is the drag handler for the self view. It handles events from the self view such as
     * resetting of the location of the self view.
     */
    OnDragListener mDragListener = new OnDragListener() {
        @Override
        public boolean onDrag(View v, DragEvent event) {

            // The corner follows the finger while dragging, and at the end the current corner is
            // applied again so the layout settles even if the drop was outside the window.
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_ENDED: {
                    positionSelfView(null);
                    break;
                }
                case DragEvent.ACTION_DRAG_LOCATION: {
                    // The drop area is split into four quadrants at half the width and height; for
                    // example at 1080 x 1920, a point at (300, 1500) maps to bottomLeft.
                    SelfViewPosition position = SelfViewPosition.valueOf(
                            event.getY() < v.getHeight() / 2,
                            event.getX() < v.getWidth() / 2);
                    // Rewriting the preference and requesting a layout only when the corner
                    // actually changes avoids work on every drag location event.
                    if (position != mSelfViewPosition) {
                        positionSelfView(position);
                    }
                    break;
                }
            }

            // Returning true keeps this listener receiving location and end events for the whole
            // drag.
            return true;
        }
    };

    /**
     * This is a task runnable for removing the control bar within a certain time duration. The
     * delay duration is a variable in {@link #mCallBarFadeDelay}
     */
    private Runnable mHideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            // The timer can fire while the user is touching, the keypad is open or there is no
            // remote video; in those cases the bar stays shown and is not rescheduled until the
            // next touch or event.
            if (canAutoHideCallBar()) {
                hideCallBar();
            }
        }
    };

    /**
     * An adapter for the view pager. The view pager is used for switching between the
     * remote video and the shared data view.
     */
    private class ViewPagerAdapter extends PagerAdapter {
        /**
         * Index 0 always holds the remote view and index 1 the data view while sharing, matching
         * VIEW_PAGER_CHILD_REMOTE_VIEW and VIEW_PAGER_CHILD_DATA_VIEW.
         */
        private ArrayList<View> views;

        public ViewPagerAdapter() {
            views = new ArrayList<View>();
            if (mRemoteView != null) {
                views.add(VIEW_PAGER_CHILD_REMOTE_VIEW, mRemoteView);
            }
        }

        public void addView(View v, int index) {
            views.add(index, v);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page is removed by its position in the container, which assumes pages were added
            // to the container in index order.
            container.removeViewAt(position);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, which is
            // needed because the data view is added and removed at runtime.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (View) object;
        }

        public boolean removeView(View v, int index) {
            // An index past the end means no data view page exists, so nothing is removed.
            if (index >= views.size()) {
                return false;
            }

            // A view is removed only if it sits at the expected index, so a stale or different
            // view leaves the list unchanged.
            if (isViewFromObject(views.get(index), v)) {
                return views.remove(v);
            } else {
                return false;
            }
        }
    }

    /**
     * A ViewPager whose swiping can be switched off. Touch handling errors thrown by the
     * ViewPager are swallowed.
     */
    private static class ViewPagerWithDisableSwipe extends ViewPager {
        private boolean mSwipingAllowed;
        private boolean mIsCurrentlyPaging;

        public ViewPagerWithDisableSwipe(Context context) {
            super(context);
            mSwipingAllowed = true;
            mIsCurrentlyPaging = false;
        }

        public ViewPagerWithDisableSwipe(Context context, AttributeSet attrs) {
            super(context, attrs);
            mSwipingAllowed = true;
            mIsCurrentlyPaging = false;
        }

        public ViewPagerWithDisableSwipe(Context context, AttributeSet attrs, boolean swipingAllowed) {
            super(context, attrs);
            mIsCurrentlyPaging = false;
            mSwipingAllowed = swipingAllowed;
        }

        public boolean getIsCurrentlyPaging() {
            return mIsCurrentlyPaging;
        }

        public boolean getIsSwipingAllowed() {
            return mSwipingAllowed;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            // While swiping is disabled the pager neither intercepts nor consumes touches, so they
            // reach the data view for panning and zooming.
            if (mSwipingAllowed) {
                try {
                    return super.onInterceptTouchEvent(event);
                } catch (IllegalArgumentException e) {
                    return false;
                }
            }
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (mSwipingAllowed) {
                try {
                    return super.onTouchEvent(event);
                } catch (IllegalArgumentException e) {
                    return false;
                }
            }
            return false;
        }

        public void setIsCurrentlyPaging(boolean isCurrentlyPaging) {
            mIsCurrentlyPaging = isCurrentlyPaging;
        }

        public void setIsSwipingAllowed(boolean swipingAllowed) {
            mSwipingAllowed = swipingAllowed;
        }
    }

    /**
     * Works around the View Pager interacting with child views that also handle touch events.
     * The viewpager displays a DataView that handles touch events to allow for zoom in/out and
     * pan left/right/up/down. Dragging on the DataView could otherwise scroll the ViewPager
     * instead of panning the DataView, so swiping of the ViewPager is enabled or disabled
     * depending on the state of the DataView.
     * <p>
     * In particular:
     * <p>
     * When the user's finger is lifted or the gesture is cancelled, reset the previous x,y with invalid data.
     * <p>
     * On every touch_move event after setting the previous x,y, the new x position is compared with the old x position.
     * If the left edge of the data view is visible (ie when we can no longer pan/scroll the
     * data view image to the right) and the finger moves right, we can enable swiping the viewpager and
     * let it pull the previous page, otherwise swiping is disabled so the viewpager
     * doesnt start paging.
     * <p>
     * While the viewpager is already paging, swiping stays enabled so that paging can continue.
     */
    public static class InterceptingRelativeLayout extends RelativeLayout {

        private CallFragment mCallFragment;
        private Rect mSelfViewRect = new Rect();
        private boolean mTouchEventInProgress = false;
        private float mPreviousActionMoveX = -1f;
        private float mPreviousActionMoveY = -1f;

        public InterceptingRelativeLayout(Context context) {
            super(context);
        }

        public InterceptingRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public InterceptingRelativeLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public boolean isTouchEventInProgress() {
            return mTouchEventInProgress;
        }

        /**
         * Every touch is first routed through onTouchEvent so the layout can track gestures and
         * show the call bar, and false is returned so children such as the self view, pager and
         * data view still receive the events.
         */
        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            /*
             * Observe every touch event without intercepting it from the children.
             */
            onTouchEvent(event);

            return false;
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            mCallFragment.adjustSelfViewMargins();
            // The self view's hit rectangle is cached after each layout so that a touch-down
            // inside the self view does not show the call bar; a touch there starts a drag
            // instead.
            mCallFragment.mSelfView.getHitRect(mSelfViewRect);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The layout can receive touches before setCallFragment runs; without this check every
            // field access below would throw.
            if (mCallFragment == null) {
                return false;
            }

            // Only the first pointer's events drive the state below, so a second finger going down
            // or up never resets the stored move position or the in-progress flag.
            if (event.getActionIndex() == 0)
            {
                int action = event.getActionMasked();
                mTouchEventInProgress = (action != MotionEvent.ACTION_UP)
                        && (action != MotionEvent.ACTION_CANCEL);

                if ((action == MotionEvent.ACTION_DOWN)
                        && (!mSelfViewRect.contains((int) event.getX(), (int) event.getY()))) {
                    // showCallBar is posted rather than called here because it changes views and
                    // layout params while the touch event is still being dispatched.
                    mCallFragment.mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mCallFragment.showCallBar(); // Posted to the fragment's handler.
                        }
                    });
                }
                else if ((action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_CANCEL))
                {
                    mPreviousActionMoveX = -1f;
                    mPreviousActionMoveY = -1f;
                }
                else if (action == MotionEvent.ACTION_MOVE &&
                        mCallFragment.mViewPager.getCurrentItem() == VIEW_PAGER_CHILD_DATA_VIEW)
                {
                    // -1 marks "no previous move" after an up or cancel, so the first move of a
                    // gesture only records its position and never decides swiping by itself.
                    if ((mPreviousActionMoveX != -1f) && (mPreviousActionMoveY != -1f))
                    {
                        // If there is a left edge visible (ie for backward swipe) and its not the OS currently scaling the view,
                        // then allow swiping to the previous view.
                        AbstractCollection<DataView.VisibleEdges> currentVisibleEdges =
                                mCallFragment.mDataView.getCurrentVisibleEdges();
                        // A drag to the right (x grows) while the data view's left edge is visible
                        // can only page back to the remote view, so the pager may take over;
                        // during a pinch the data view keeps the gesture.
                        if (event.getX() > mPreviousActionMoveX &&
                                currentVisibleEdges.contains(DataView.VisibleEdges.LEFT) &&
                                !mCallFragment.mDataView.getIsCurrentlyScaling())
                        {
                            mCallFragment.mViewPager.setIsSwipingAllowed(true);
                        }
                        else
                        {
                            // Keep swiping enabled while the viewpager is already paging.
                            if( !mCallFragment.mViewPager.getIsCurrentlyPaging() ) {
                                // Turning swiping off while the pager is settling or dragging
                                // would freeze it between pages, so it stays on until the scroll
                                // state goes idle.
                                mCallFragment.mViewPager.setIsSwipingAllowed(false);
                            }
                        }
                    }
                    mPreviousActionMoveX = event.getX();
                    mPreviousActionMoveY = event.getY();
                }
            }

            // The hide timer restarts only when the gesture has ended, so the call bar is never
            // hidden under a finger that is still down.
            if (!mTouchEventInProgress) {
                mCallFragment.resetFadeDelay();
            }

            // Returning true keeps this layout receiving the rest of the gesture when no child
            // consumed the down event.
            return true;
        }

        void setCallFragment(CallFragment fragment) {
            mCallFragment = fragment;
        }
    };

    /**
     * Dispatches the JGSDK broadcasts to the matching handlers.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("jgsdkInstanceAvailable".equals(action)) {
                processNewInstanceAvailable(intent);
            } else if ("jgsdkServerConfigurationPrepared".equals(action)) {
                processServerConfigPrepared(intent);
            } else if ("jgsdkCallStateChanged".equals(action)) {
                processCallStateChanged(intent);
            } else if ("jgsdkCallControlEvent".equals(action)) {
                processCallControlEvent(intent);
            } else if ("jgsdkCallErrorEvent".equals(action)) {
                processCallErrorEvent(intent);
            } else if ("jgsdkRemoteDisplayNameChanged".equals(action)) {
                // Remote display name changes are ignored here.
            }
        }
    };

    /**
     * Slides the mute badge of the given view in or out.
     * <p>
     * Processes the {@link JabberGuestCall.CallControlEvent} type against the view to animated,
     * for the duration specified using the {@link Animation#setDuration(long)}
     *
     * @param controlEvent type of animation to process
     * @param view whose muted state needs to be animated
     */
    private void muteIconsAnimation(final JabberGuestCall.CallControlEvent controlEvent,
                                     final View view) {

        Animation animate;
        switch (controlEvent) {

            case audioUnmuted:
            case videoUnmuted:
                // The badge slides out toward its own screen edge: a badge whose x is past its own
                // width is treated as being on the right and moves right by its width, otherwise
                // it moves left. For example, a 100 px wide badge at x = 980 slides 100 px right.
                animate = new TranslateAnimation(0, view.getX() > view.getWidth() ? view.getWidth() : -view.getWidth(), 0, 0);
            break;

            case audioMuted:
            case videoMuted:
                // Muting plays the reverse path, sliding the badge in from that same edge to its
                // laid-out place.
                animate = new TranslateAnimation(view.getX() > view.getWidth() ? view.getWidth() : -view.getWidth(), 0, 0, 0);
            break;
            // Any other control event has no badge, so no animation runs.
            default:
            return;
        }
        animate.setDuration(mutedIconsAnimationDuration);
        animate.setInterpolator(new LinearInterpolator());
        view.startAnimation(animate);
    }

    /**
     * Moves the self view vertically so that it does not collide with an overlaid action bar
     * (top positions) or with the call bar (bottom positions).
     */
    private void adjustSelfViewMargins() {
        float offset;
        // Top corners are offset only when the action bar overlays the content; a non-overlay
        // action bar already pushes the layout down.
        if (mSelfViewPosition == SelfViewPosition.topLeft || mSelfViewPosition == SelfViewPosition.topRight) {
            Activity activity = getActivity();
            // The attribute is read from the activity theme because overlay mode cannot be learned
            // from the ActionBar object itself.
            TypedArray attributes = activity.obtainStyledAttributes(new int[]{android.R.attr.windowActionBarOverlay});
            if (activity.getActionBar().isShowing() && attributes.getBoolean(0, false)) {
                offset = activity.getActionBar().getHeight();
            } else {
                offset = 0f;
            }
        } else if (mIsCallBarShowing) {
            View parent = (View) mCallBarView.getParent();
            // The self view is lifted above the call bar only when it is wider than the free space
            // to the bar's right. For example, with a 1080 px parent, a bar ending at 800 and a
            // 320 px self view, 280 < 320, so the self view is moved up by the bar's height from
            // the bottom.
            int spaceBesideCallBar = parent.getWidth() - mCallBarView.getRight();
            if (mSelfView.getWidth() > spaceBesideCallBar) {
                offset = -(parent.getHeight() - mCallBarView.getTop());
            } else {
                offset = 0f;
            }
        } else {
            offset = 0f;
        }

        float translationY = mSelfView.getTranslationY();
        // When the sign flips between top and bottom offsets, the translation jumps at once,
        // because animating it would sweep the view across the screen; otherwise it eases to the
        // new offset.
        if (offset * translationY < 0f) {
            mSelfView.setTranslationY(offset);
        } else if (offset != translationY) {
            mSelfView.animate().translationY(offset).setInterpolator(new DecelerateInterpolator());
        }
    }

    /**
     * Places the mute badges on the side opposite to the self view.
     */
    private void positionMuteBadges() {
        boolean selfViewOnRight = mSelfViewPosition.horizontalAlign == RelativeLayout.ALIGN_PARENT_RIGHT;
        View[] badges = {mImageTagAudioMuted, mImageTagVideoMuted};
        for (View badge : badges) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) badge.getLayoutParams();
            // The badges go to the edge opposite the self view, so the two never overlap.
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, selfViewOnRight ? 1 : 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, selfViewOnRight ? 0 : 1);
            badge.setLayoutParams(params);
            if (selfViewOnRight) {
                // The backgrounds are chosen so that each badge's docked shape faces the edge it
                // sits on.
                badge.setBackgroundResource(Resources2.drawable.jgsdk_bkgd_docklet_left);
            } else {
                badge.setBackgroundResource(Resources2.drawable.jgsdk_bkgd_docklet_right);
            }
        }
    }

    /**
     * Moves the self view to the given corner and stores it in the preferences. With
     * <code>null</code> the current corner is applied again.
     *
     * @param position the new corner, or null to keep the current one
     */
    private void positionSelfView(SelfViewPosition position) {
        if (position != null) {
            mSelfViewPosition = position;
            // The corner is persisted at once so it survives the fragment being recreated.
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putInt(PREF_SELF_VIEW_POSITION, mSelfViewPosition.ordinal());
            editor.commit();
        }

        // A hidden or minimized self view is not laid out; its corner is still saved and is
        // applied the next time this runs while it is visible.
        if (mSelfView.getVisibility() != View.VISIBLE) {
            return;
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSelfView.getLayoutParams();
        // All four alignment rules are cleared first, since RelativeLayout would otherwise keep
        // the old corner's rules and pin the view to conflicting edges.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        params.addRule(mSelfViewPosition.verticalAlign, RelativeLayout.TRUE);
        params.addRule(mSelfViewPosition.horizontalAlign, RelativeLayout.TRUE);
        mSelfView.requestLayout();

        positionMuteBadges();
    }

    /**
     * Check whether this call fragment can auto-hide CallBar.
     *
     * @return True in case if hideCallBar() function could be called safely.
     */
    public boolean canAutoHideCallBar() {
        // Before the view is created, or after it is destroyed, there is no layout, so auto-hide
        // is refused.
        final InterceptingRelativeLayout callLayout = (InterceptingRelativeLayout)getView();
        if (callLayout == null) {
            return false;
        }

        if (callLayout.isTouchEventInProgress()) {
            return false;
        }

        if (isKeypadOpen()) {
            return false;
        }

        if (!isRemoteVideoActive()) {
            return false;
        }

        // While remote frames are dropping the bar is kept visible.
        if (mRemoteView.areFramesDropping()) {
            return false;
        }

        return true;
    }

    private void createShareView(ViewPagerAdapter adapter,LinearLayout indicators)
    {
        // The data view is reused if one already exists, so repeated share-start events do not
        // create a second one.
        if(mDataView == null) {
            mDataView = new DataView(mActivity);
            // The data view is always inserted at index 1, after the remote view.
            adapter.addView(mDataView,VIEW_PAGER_CHILD_DATA_VIEW);
        }
        adapter.notifyDataSetChanged();
        // The pager jumps straight to the shared content when sharing starts.
        mViewPager.setCurrentItem(VIEW_PAGER_CHILD_DATA_VIEW);
        indicators.setVisibility(View.VISIBLE);
    }

    private void destroyShareView(ViewPagerAdapter adapter,LinearLayout indicators)
    {
        // The pager moves back to the remote view before the data page is removed, so the current
        // item never points past the end.
        mViewPager.setCurrentItem(VIEW_PAGER_CHILD_REMOTE_VIEW);
        if(mDataView != null) {
            adapter.removeView(mDataView,VIEW_PAGER_CHILD_DATA_VIEW);
        }
        adapter.notifyDataSetChanged();
        indicators.setVisibility(View.INVISIBLE);
        // Clearing the reference lets onResume and the next share start tell that no share view
        // exists.
        mDataView = null;
    }

    /**
     * Returns the delay before hiding the CallBar. A value of zero or less means the CallBar is
     * not hidden automatically.
     *
     * @return the delay in milliseconds passed to {@link #setCallBarFadeDelay(int)}
     */
    public int getCallBarFadeDelay() {
        return mCallBarFadeDelay;
    }

    /**
     * Hides the call bar by running a fade out animation into the INVISIBLE view state.
     */
    public void hideCallBar() {
        // Any pending hide is cancelled so it cannot run again after this explicit hide.
        mHandler.removeCallbacks(mHideControlsRunnable);
        mIsCallBarShowing = false;

        // The view becomes INVISIBLE only after the fade, so it keeps its layout space and can
        // fade back in; showCallBar clears this listener so a late end callback cannot hide a
        // shown bar.
        mCallBarView.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mCallBarView.setVisibility(View.INVISIBLE);
            }
        });
        Activity activity = getActivity();
        if (activity != null && mAutoHideActionBar) {
            ActionBar actionBar = activity.getActionBar();
            actionBar.hide();
        }

        // With the bar hidden, the self view margins are recomputed so a bottom self view can drop
        // back down.
        positionSelfView(null);
    }

    /**
     * Check if the dialpad is open on the call fragment.
     *
     * @return true if the dialpad is active and open
     */
    public boolean isKeypadOpen() {
        return mCallBarView.isKeypadOpen();
    }

    /**
     * Check if remote video is active.
     *
     * @return Function returns True is remote video is being shown. False otherwise.
     */
    public boolean isRemoteVideoActive() {
        boolean isRemoteVideoActive = false;

        JabberGuestCall jgcall = JabberGuestCall.getInstance();

        // Remote video counts as active only in the connected state; with no call instance it is
        // false.
        if (jgcall != null && (jgcall.getState() ==
                JabberGuestCall.State.GuestCallStateConnected)) {

            isRemoteVideoActive = jgcall.isRemoteVideoActive();
        }
        return isRemoteVideoActive;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(Resources2.menu.jgsdk_call_fragment, menu);

        mSelfViewMenuItem = menu.findItem(Resources2.Id.jgsdk_item_show_self_view);
        mAudioRouteItem = menu.findItem(Resources2.Id.jgsdk_item_audio_output);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setHasOptionsMenu(true);

        // The root is inflated without a parent and must be an InterceptingRelativeLayout, because
        // the cast below and canAutoHideCallBar depend on it.
        View view = inflater.inflate(Resources2.layout.jgsdk_call_fragment, null);
        InterceptingRelativeLayout callLayout = (InterceptingRelativeLayout) view;
        callLayout.setCallFragment(this);
        mSelfView = view.findViewById(Resources2.Id.jgsdk_self_view);
        mRemoteView = (RemoteView) view.findViewById(Resources2.Id.jgsdk_remote_view);

        mViewPager = (ViewPagerWithDisableSwipe) view.findViewById(Resources2.Id.jgsdk_call_fragment_view_pager);
        mCallBarView = (CallBarView) view.findViewById(Resources2.Id.jgsdk_call_bar_view);

        mImageTagVideoMuted = (ImageView)view.findViewById(Resources2.Id.jgsdk_tag_mute_video);
        mImageTagAudioMuted = (ImageView)view.findViewById(Resources2.Id.jgsdk_tag_mute_audio);

        final Context layoutContext = inflater.getContext();
        mPreferences = layoutContext.getSharedPreferences(PREF_JGSDK_CALL_FRAGMENT,
                Context.MODE_PRIVATE);
        mSelfViewPosition = SelfViewPosition.values()[mPreferences.getInt(PREF_SELF_VIEW_POSITION,
                SelfViewPosition.bottomRight.ordinal())];
        mSelfViewMinimized = mPreferences.getBoolean(PREF_SELF_VIEW_MINIMIZED, false);

        /*
         * Configure call bar
         */
        Bundle args = getArguments();
        // Missing arguments are treated as an empty bundle, so the defaults apply: a 3000 ms delay
        // and no action bar auto-hide.
        if (args == null) {
            args = new Bundle();
        }

        setCallBarFadeDelay(args.getInt(ARG_CALL_BAR_FADE_DELAY, DEFAULT_HIDE_DELAY));

        mAutoHideActionBar = args.getBoolean(ARG_AUTO_HIDE_ACTION_BAR, false);
        // The drag listener sits on the root, so the self view can be dropped anywhere inside the
        // call layout.
        view.setOnDragListener(mDragListener);
        mSelfView.setOnTouchListener(mDraggableTouchListener);

        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter();
        mViewPager.setAdapter(viewPagerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Both dragging and settling count as paging, so swiping stays enabled until the
                // pager is idle.
                if (state == ViewPager.SCROLL_STATE_DRAGGING ||
                        state == ViewPager.SCROLL_STATE_SETTLING)
                {
                    mViewPager.setIsCurrentlyPaging(true);
                }
                else
                {
                    mViewPager.setIsCurrentlyPaging(false);
                }
            }

            @Override
            public void onPageSelected(int position) {

                updateViewPagerIndicators(position);
                // Opening the shared page minimizes the self view and remembers its previous
                // state; going back to the remote page restores that state.
                if( position == VIEW_PAGER_CHILD_DATA_VIEW ) {
                    mSelfViewMinimizedBeforeSwitchToShare = mSelfViewMinimized;
                    setSelfViewMinimized(true);
                } else if( position == VIEW_PAGER_CHILD_REMOTE_VIEW ) {
                    // If the user restored the self view while on the shared page, it stays shown
                    // on return instead of reverting.
                    if( mSelfViewMinimized ) {
                        setSelfViewMinimized(mSelfViewMinimizedBeforeSwitchToShare);
                    } else {
                        setSelfViewMinimized(false);
                    }
                }
            }
        });

        mViewPager.setCurrentItem(VIEW_PAGER_CHILD_REMOTE_VIEW);

        /*
         * Update "mute" images
         */

        JabberGuestCall jgCall = JabberGuestCall.getInstance();
        // Badges start in the current mute state without animation; later changes animate through
        // the control events.
        mImageTagVideoMuted.setVisibility(((jgCall != null) && jgCall.isVideoMuted()) ? View.VISIBLE : View.INVISIBLE);
        mImageTagAudioMuted.setVisibility(((jgCall != null) && jgCall.isAudioMuted()) ? View.VISIBLE : View.INVISIBLE);
        if( mEnableConfirmEndCallDialog ) {
            mCallBarView.setEnableConfirmEndCallDialog(true);
        }
        // Make sure the Call Bar is showing at the beginning.
        showCallBar();

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == Resources2.Id.jgsdk_item_show_self_view) {
            // The item toggles the self view: a visible view becomes minimized, a hidden one
            // restored.
            setSelfViewMinimized(mSelfView.getVisibility() == View.VISIBLE);
            return true;
        }  else if (item.getItemId() == Resources2.Id.jgsdk_item_call_statistics) {
            showCallStatistic();
            return true;
        }
        else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Broadcasts are taken only while the fragment is resumed; events arriving while paused
        // are not replayed, and onResume rebuilds the share view state instead.
        JabberGuestCall.unregisterReceiver(mBroadcastReceiver);

        // The current page is saved so that, if sharing is still active on resume, the user
        // returns to the same page.
        int viewPagerPosition = mViewPager.getCurrentItem();
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(PREF_VIEWPAGER_POSITION, viewPagerPosition);
        editor.commit();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        JabberGuestCall instance = JabberGuestCall.getInstance();
        State callState = instance != null ? instance.getState() : null;

        // The self view, audio route and statistics items are shown only while connected.
        mSelfViewMenuItem.setVisible(instance != null && callState == State.GuestCallStateConnected);
        updateSelfViewMenuIcon();

        mAudioRouteItem.setVisible(instance != null && callState == State.GuestCallStateConnected);

        MenuItem item = menu.findItem(Resources2.Id.jgsdk_item_call_statistics);
        item.setVisible(instance != null
                && callState == State.GuestCallStateConnected);

    }

    @Override
    public void onResume() {
        super.onResume();
        JabberGuestCall.registerReceiver(getActivity().getApplicationContext(), mBroadcastReceiver);
        updateAudioMuteButton();

        JabberGuestCall instance = JabberGuestCall.getInstance();

        ViewPagerAdapter viewPagerAdapter = (ViewPagerAdapter) mViewPager.getAdapter();
        LinearLayout indicators = (LinearLayout) mActivity.findViewById(Resources2.Id.jgsdk_viewpager_indicators);

        // On resume the share view is brought in line with the call, since share start or end
        // events may have been missed while paused.
        if( instance != null && instance.getState() == State.GuestCallStateConnected
                && instance.isRemoteScreenShareActive() && mDataView == null ) {
            createShareView(viewPagerAdapter,indicators);

            // Load the last saved ViewPager position into ViewPager object
            int viewPagerPosition = mPreferences.getInt(PREF_VIEWPAGER_POSITION, 0);
            mViewPager.setCurrentItem(viewPagerPosition);
        } else if( instance != null &&
                instance.getState() == State.GuestCallStateConnected
                && mDataView != null && !instance.isRemoteScreenShareActive() ) {
            destroyShareView(viewPagerAdapter,indicators);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the corner name goes into the saved state; minimized state and the page are kept in
        // the shared preferences.
        outState.putString("mSelfViewPosition", mSelfViewPosition.name());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches on the self view begin a drag and must not bring up the call bar; false lets the
        // touched view still handle the event.
        if (v != mSelfView) {
            showCallBar();
        }

        return false;
    }

    /**
     * Sets the delay before hiding the CallBar.
     *
     * @param millis The delay (in milliseconds) before the call bar is hidden.
     * A value of zero or less indicates that the call bar should never be
     * hidden automatically.
     */
    public void setCallBarFadeDelay(final int millis) {
        mCallBarFadeDelay = millis;
    }

    /**
     * Show CallBar and (optionally) start fade out timer.
     */
    public void showCallBar() {
        // Every show restarts the hide timer, so the bar stays up for the full delay after the
        // latest activity.
        resetFadeDelay();

        // Configure alpha visibility
        mCallBarView.setVisibility(View.VISIBLE);
        // The listener is cleared so that a hide animation still running cannot set the bar
        // INVISIBLE after this fade-in.
        mCallBarView.animate().alpha(1).setListener(null);

        // Reposition the self view for the visible call bar
        mIsCallBarShowing = true;
        positionSelfView(null);

        Activity activity = getActivity();
        if (activity != null && mAutoHideActionBar) {
            ActionBar actionBar = activity.getActionBar();
            actionBar.show();
        }

    }

    /**
     * Process the JabberGuestCall error event. Note that this is not being handled here
     *
     * @param intent the "jgsdkCallErrorEvent" broadcast
     */
    private void processCallErrorEvent(Intent intent) {
    }

    /**
     * Handles the availability of a new {@link JabberGuestCall} instance. Nothing is done here.
     *
     * @param intent the "jgsdkInstanceAvailable" broadcast
     **/
    private void processNewInstanceAvailable(Intent intent) {
    }

    /**
     * <i>Unused</i> right now.
     *
     * @param intent the "jgsdkServerConfigurationPrepared" broadcast
     */
    private void processServerConfigPrepared(Intent intent) {
    }

    /**
     * Process a call control event for JGSDK calls
     *
     * @param intent the "jgsdkCallControlEvent" broadcast
     */
    private void processCallControlEvent(Intent intent)
    {
        // Get the call control event out of the intent
        final Bundle extras = intent.getExtras();
        JabberGuestCall.CallControlEvent controlEvent =
                (JabberGuestCall.CallControlEvent) intent
                        .getSerializableExtra("jgsdkCallControlEventValue");
        JabberGuestCall.AudioRouteType audioRouteType = null;

        // Any control event brings the call bar back and restarts its timer.
        showCallBar();

        ViewPagerAdapter viewPagerAdapter = (ViewPagerAdapter) mViewPager.getAdapter();
        LinearLayout indicators = (LinearLayout) mActivity.findViewById(Resources2.Id.jgsdk_viewpager_indicators);

        switch (controlEvent) {
            case audioMuted:
                // For a mute the badge is made visible before it slides in; for an unmute the
                // slide out starts first and the view is then hidden.
                mImageTagAudioMuted.setVisibility(View.VISIBLE);
                muteIconsAnimation(controlEvent, mImageTagAudioMuted);
                break;

            case audioUnmuted:
                muteIconsAnimation(controlEvent, mImageTagAudioMuted);
                mImageTagAudioMuted.setVisibility(View.INVISIBLE);
                break;

            case videoMuted:
                mImageTagVideoMuted.setVisibility(View.VISIBLE);
                muteIconsAnimation(controlEvent, mImageTagVideoMuted);
                break;

            case videoUnmuted:
                muteIconsAnimation(controlEvent, mImageTagVideoMuted);
                mImageTagVideoMuted.setVisibility(View.INVISIBLE);
                break;

            case remoteScreenShareStarted:
                createShareView(viewPagerAdapter,indicators);
                break;

            case remoteScreenShareEnded:
                destroyShareView(viewPagerAdapter,indicators);
                break;

            case videoControlEnabled:
                refreshOptionsMenu();
                break;

            case videoControlDisabled:
                refreshOptionsMenu();
                break;

            // The route arrives as a serializable extra; a missing bundle or value leaves the
            // current route unchanged.
            case audioRouteUpdated:
                if (extras != null) {
                    audioRouteType =
                            (JabberGuestCall.AudioRouteType) extras
                                    .getSerializable("AudioRoute");
                    if (audioRouteType != null) {
                        setAudioRoute(audioRouteType);
                    }
                }
                break;

        }
    }

    /**
     * This method processes the call state changes that have occurred. The states can be seen in
     * {@link JabberGuestCall.State}. If the state changes the options menu is
     * updated to reflect the latest state.
     */
    private void processCallStateChanged(Intent intent) {
        // Refresh the options menu for the new state
        Activity activity = getActivity();
        if (activity != null) {
            // The menu is rebuilt because item visibility depends on the connected state.
            activity.invalidateOptionsMenu();
        }

        showCallBar();
    }

    /**
     * Cancels the pending hide of the control bar and, if the fade delay is greater than zero,
     * schedules {@link #mHideControlsRunnable} again after that delay.
     */
    private void resetFadeDelay() {
        mHandler.removeCallbacks(mHideControlsRunnable);
        // A delay of zero or less never schedules a hide, so the bar stays until hideCallBar is
        // called directly.
        if (mCallBarFadeDelay > 0) {
            mHandler.postDelayed(mHideControlsRunnable, mCallBarFadeDelay);
        }
    }

    /**
     * Set the state of the selfview minimized or un-minimized. The state is also written over to the
     * {@link #PREF_JGSDK_CALL_FRAGMENT}
     *
     * @param minimized control minimize or maximize
     */
    private void setSelfViewMinimized(boolean minimized) {
        mSelfViewMinimized = minimized;

        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(PREF_SELF_VIEW_MINIMIZED, mSelfViewMinimized);
        editor.commit();

        updateSelfViewMenuIcon();

        // Positioning runs again so a self view that has just become visible takes its saved
        // corner.
        positionSelfView(null);
    }

    /**
     * Starts the Call statistic viewer activity
     */
    private void showCallStatistic() {
        Intent i = new Intent(getActivity(), CallStatisticActivity.class);
        // An existing statistics activity is brought forward rather than a second one being
        // stacked.
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        getActivity().startActivity(i);
    }

    /**
     * If the audio is muted for a jabber guest call, then we show the mute symbol animated and if
     * not, the slide out animation is run.
     *
     * @see #muteIconsAnimation(JabberGuestCall.CallControlEvent, View)
     */
    private void updateAudioMuteButton() {
        JabberGuestCall instance = JabberGuestCall.getInstance();
        if ((instance != null) && instance.isAudioMuted()) {
            mImageTagAudioMuted.setVisibility(View.VISIBLE);
            muteIconsAnimation(JabberGuestCall.CallControlEvent.audioMuted,mImageTagAudioMuted);
        } else {
            muteIconsAnimation(JabberGuestCall.CallControlEvent.audioUnmuted,mImageTagAudioMuted);
            mImageTagAudioMuted.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Refreshes the state of the self view menu item. It can be minimized or not.
     *
     * @see #mSelfViewMenuItem
     */
    private void updateSelfViewMenuIcon() {
        // Nothing is updated before the menu exists or while the item is hidden, so self view
        // visibility changes only take effect while connected.
        if (mSelfViewMenuItem == null || !mSelfViewMenuItem.isVisible()) {
            return;
        }

        boolean enabled = false;
        {
            JabberGuestCall instance = JabberGuestCall.getInstance();
            enabled = instance != null && instance.isVideoControlEnabled();
        }
        mSelfViewMenuItem.setEnabled(enabled);

        // Without video control the self view is always hidden, whatever minimized state was
        // saved.
        if (enabled) {
            mSelfViewMenuItem.setIcon(mSelfViewMinimized ?
                    Resources2.drawable.jgsdk_ic_menu_toggle_selfview_default : Resources2.drawable.jgsdk_ic_menu_toggle_selfview_selected);
            mSelfView.setVisibility(mSelfViewMinimized ? View.GONE : View.VISIBLE);
        } else {
            mSelfViewMenuItem.setIcon(Resources2.drawable.jgsdk_ic_menu_toggle_selfview_default);
            mSelfView.setVisibility(View.GONE);
        }
    }

    /**
     * Updates the viewpager icons for the given position
     * @param position the selected page
     */
    private void updateViewPagerIndicators(int position) {

        ImageView imageViewLeft =
                (ImageView) mActivity.findViewById(Resources2.Id.jgsdk_viewpager_remote_indicator);
        ImageView imageViewRight =
                (ImageView) mActivity.findViewById(Resources2.Id.jgsdk_viewpager_data_indicator);

        // Page 0 is the remote view, so its indicator shows as present; any other page marks the
        // data indicator instead.
        if (position == VIEW_PAGER_CHILD_REMOTE_VIEW) {
            imageViewLeft.setImageResource(Resources2.drawable.jgsdk_ic_viewpager_present);
            imageViewRight.setImageResource(Resources2.drawable.jgsdk_ic_viewpager_preview);
        } else {
            imageViewLeft.setImageResource(Resources2.drawable.jgsdk_ic_viewpager_preview);
            imageViewRight.setImageResource(Resources2.drawable.jgsdk_ic_viewpager_present);
        }
    }
}
