/*
 * Shows the remote party's video in a texture view and an avatar in its place whenever remote
 * video is unusable. It computes the rectangle the letterboxed frame occupies inside the view
 * whenever the view or frame size changes. On the first valid rectangle it fades a logo in at that
 * rectangle's bottom-left corner, holds it, then fades it out. Avatar visibility is recomputed
 * after each frame-drop change, call-control event and call-state change.
 */
package com.cisco.jabber.guest.sdk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class RemoteView extends BaseTextureViewLayout
{
    private static final int LAYOUT = R.layout.jgsdk_remote_view;
    /**
     * Null until the view size and the frame size are all nonzero.
     */
    private Rect mFrameRegion = null;
    private View mAvatar;
    private View mLogoView;
    /**
     * Set once the logo animation has been scheduled, so it runs at most once for this view.
     */
    private boolean mLogoShown;
    private boolean mFramesDropping = false;

    public RemoteView(Context context)
    {
        super(context, LAYOUT);
        initAttributes(context, null, 0);
    }

    public RemoteView(Context context, AttributeSet attrs)
    {
        super(context, attrs, LAYOUT);
        initAttributes(context, attrs, 0);
    }

    public RemoteView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr, LAYOUT);
        initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * Fades the logo from transparent to opaque, then holds it for 5000 ms before starting the
     * fade out.
     */
    private void animateLogoIn()
    {
        mLogoView.setAlpha(0);
        mLogoView.setVisibility(View.VISIBLE);
        mLogoView.animate().alpha(1).setListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                mLogoView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateLogoOut();
                    }
                }, 5000);
            }
        });
    }

    private void animateLogoOut() {
        mLogoView.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Leaves the logo GONE once it has fully faded.
                mLogoView.setVisibility(View.GONE);
            }
        });
    }

    private void showAvatarOrTexture() {
        JabberGuestCall call = getJabberGuestCallFromReference();
        // The avatar is shown unless frames are flowing, a call exists, that call is connected and
        // it reports remote video active.
        if (mFramesDropping
                || call == null
                || call.getState() != JabberGuestCall.State.GuestCallStateConnected
                || !call.isRemoteVideoActive()
        ) {
            mAvatar.setVisibility(View.VISIBLE);
        } else {
            mAvatar.setVisibility(View.GONE);
        }
    }

    private void showLogo() {
        // Aligns the logo's bottom-left corner with the frame region's bottom-left corner.
        mLogoView.setX(mFrameRegion.left);
        mLogoView.setY(mFrameRegion.bottom - mLogoView.getMeasuredHeight());
        // Scheduled only while this view is visible and only once; a 500 ms delay precedes the
        // fade in.
        if (getVisibility() == View.VISIBLE && mLogoView != null && mFrameRegion != null && !mLogoShown)
        {
            mLogoShown = true;
            mLogoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateLogoIn();
                }
            }, 500);
        }
    }

    private void updateFrameRegion() {
        int width = getWidth();
        int height = getHeight();
        if (width == 0
            || height == 0
            || mFrameWidth == 0
            || mFrameHeight == 0)
        {
            mFrameRegion = null;
        } else {
            // Get the scale factor corresponding to either the width or height
            // fills the view perfectly.
            float scale = Math.min((float)width / (float)mFrameWidth, (float)height / (float)mFrameHeight);
            int actualWidth = (int)((float)mFrameWidth * scale);
            int actualHeight = (int)((float)mFrameHeight * scale);
            mFrameRegion = new Rect(width / 2 - actualWidth / 2, height / 2 - actualHeight / 2, width / 2 + actualWidth / 2, height / 2 + actualHeight / 2);
            showLogo();
        }
    }

    /**
     * True between onFramesDropped and the following onFramesResumed.
     */
    public boolean areFramesDropping() {
        return mFramesDropping;
    }

    void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        mLogoView = findViewById(R.id.jgsdk_remote_view_logo);
        mAvatar = findViewById(R.id.jgsdk_avatar);
        // Hidden at start; showAvatarOrTexture decides its visibility once call events arrive.
        mAvatar.setVisibility(View.GONE);
    }

    @Override
    public void onFrameSizeChanged(int width, int height) {
        super.onFrameSizeChanged(width, height);
        // The region depends on both the frame size and the view size, so each change recomputes
        // it.
        updateFrameRegion();
    }

    @Override
    public void onFramesDropped() {
        super.onFramesDropped();
        mFramesDropping = true;
        showAvatarOrTexture();
    }

    @Override
    public void onFramesResumed() {
        super.onFramesResumed();
        mFramesDropping = false;
        showAvatarOrTexture();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A view size change recomputes the region, since it depends on the view size as well as
        // the frame size.
        updateFrameRegion();
    }

    @Override
    protected void processCallControlEvent(Intent intent) {
        super.processCallControlEvent(intent);
        showAvatarOrTexture();
    }

    @Override
    protected void processCallStateChanged(Intent intent) {
        super.processCallStateChanged(intent);
        showAvatarOrTexture();
    }

    @Override
    protected void processNewInstanceAvailable(Intent intent) {
        super.processNewInstanceAvailable(intent);
        JabberGuestCall call = getJabberGuestCallFromReference();
        // With no call reference there is nothing to bind the texture view to.
        if (call == null) {
            return;
        }
        call.setRemoteTextureView(getTextureView(), this);
        showAvatarOrTexture();
    }
}
