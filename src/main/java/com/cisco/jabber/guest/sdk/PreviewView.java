/*
 * Shows the local camera preview in a texture view, scaled to fit while keeping the frame's aspect
 * ratio, and covers it with an avatar view until frames are flowing. Two flags track whether a
 * first frame has arrived and whether frames are dropping; the render callbacks, call events and
 * resetSelfTextureView update them and then call showAvatarOrPreview. The texture view is bound to
 * the current call when a new instance arrives and again on reset.
 */
package com.cisco.jabber.guest.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class PreviewView extends BaseTextureViewLayout
{
    private static final int LAYOUT = R.layout.jgsdk_preview_view;
    private View mAvatar;
    /**
     * Set by onFirstFrame; cleared when a new instance, a call error or a reset begins a new
     * stream.
     */
    private boolean mFirstFrameReceived = false;
    /**
     * Starts true so the avatar covers the preview until the first frame arrives.
     */
    private boolean mFramesDropped = true;
    private boolean mHideProgressBarOnFirstFrameReceived = true;

    public PreviewView(Context context)
    {
        super(context, LAYOUT);
        initAttributes(context, null, 0);
    }

    public PreviewView(Context context, AttributeSet attrs)
    {
        super(context, attrs, LAYOUT);
        initAttributes(context, attrs, 0);

    }

    public PreviewView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr, LAYOUT);
        initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * Fits the frame into the space left after padding and margins with one scale factor. For
     * 1080x1920 available and a 640x480 frame, scale is min(1.6875, 4) = 1.6875, giving a centered
     * 1080x810 texture.
     */
    private void measureTextureView(int width, int height) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)getTextureView().getLayoutParams();
        int inset = getPaddingLeft() + getPaddingRight() + layoutParams.rightMargin + layoutParams.leftMargin;
        int maxWidth = width - inset;
        inset = getPaddingTop() + getPaddingBottom() + layoutParams.topMargin + layoutParams.bottomMargin;
        int maxHeight = height - inset;
        float scale = Math.min((float)maxWidth / (float)mFrameWidth, (float)maxHeight / (float)mFrameHeight);
        int actualWidth = (int)((float)mFrameWidth * scale);
        int actualHeight = (int)((float)mFrameHeight * scale);
        layoutParams.width = actualWidth;
        layoutParams.height = actualHeight;
        layoutParams.gravity = Gravity.CENTER;
    }

    private void showAvatarOrPreview() {
        JabberGuestCall call = getJabberGuestCallFromReference();
        // The avatar covers the preview when no call exists, no frame has arrived yet, or frames
        // are dropping.
        if ((call == null || !mFirstFrameReceived || mFramesDropped)) {
            mAvatar.setVisibility(View.VISIBLE);
        } else {
            mAvatar.setVisibility(View.GONE);
            if (mHideProgressBarOnFirstFrameReceived) {
                mHideProgressBarOnFirstFrameReceived = true;
            }
        }
    }

    void initAttributes(Context context, AttributeSet attrs, int defStyleAttr)
    {
        mAvatar = findViewById(R.id.jgsdk_avatar);
        setBackgroundColor(Color.BLACK);
        showAvatarOrPreview();
    }

    @Override
    public void onFirstFrame() {
        super.onFirstFrame();
        mFirstFrameReceived = true;
        mFramesDropped = false;
        showAvatarOrPreview();
    }

    @Override
    public void onFrameSizeChanged(int width, int height) {
        super.onFrameSizeChanged(width, height);
        //The size of the texture changed, re-measure it
        requestLayout();
    }

    @Override
    public void onFramesDropped() {
        super.onFramesDropped();
        mFramesDropped = true;
        showAvatarOrPreview();
    }

    @Override
    public void onFramesResumed() {
        super.onFramesResumed();
        mFramesDropped = false;
        showAvatarOrPreview();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the sizes are read from the specs; the measure modes are not consulted.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        //The preview will not be made visible until the first
        //frame come in or if frames are being dropped.
        if (mFirstFrameReceived && !mFramesDropped) {
            // Updates the texture view's layout params before super.onMeasure, so the children are
            // measured with the fitted size.
            measureTextureView(width, height);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void processCallControlEvent(Intent intent) {
        super.processCallControlEvent(intent);
        showAvatarOrPreview();
    }

    @Override
    protected void processCallErrorEvent(Intent intent) {
        // Returns the view to its avatar state after a call error, as if no frame had arrived.
        mFirstFrameReceived = false;
        mFramesDropped = true;
        showAvatarOrPreview();
    }

    @Override
    protected void processNewInstanceAvailable(Intent intent)
    {
        super.processNewInstanceAvailable(intent);
        JabberGuestCall call = getJabberGuestCallFromReference();
        // Registers the texture view, with this view as callback target, on the new call; the
        // flags reset so the avatar shows until that call's first frame.
        call.setSelfTextureView(getTextureView(), this);
        mFirstFrameReceived = false;
        mFramesDropped = true;
        showAvatarOrPreview();
    }

    /**
     * Called from the preview fragment's onResume; shows the avatar at once and rebinds the
     * texture view only when both a call and a texture view exist.
     */
    protected void resetSelfTextureView()
    {
        mAvatar.setVisibility(View.VISIBLE);
        mFirstFrameReceived = false;
        mFramesDropped = true;
        JabberGuestCall call = getJabberGuestCallFromReference();
        if (call != null && getTextureView() != null)
        {
            call.setSelfTextureView(getTextureView(), this);
        }
    }

    void showSpinnerOnStartCall() {
        mHideProgressBarOnFirstFrameReceived = false;
    }
}
