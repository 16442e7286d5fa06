package com.cisco.jabber.guest.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.cisco.jabber.guest.sdk.util.Log;

import java.lang.ref.WeakReference;

/**
 * Base for video layouts: finds the TextureView, listens for SDK broadcasts while attached, and
 * keeps the frame size sent by the renderer.
 */
public abstract class BaseTextureViewLayout
extends FrameLayout
implements RenderCallbacks {

    /**
     * Weak, so the view does not keep the call instance alive; read it through
     * getJabberGuestCallFromReference, which may return null.
     */
    protected WeakReference<JabberGuestCall> mJabberCallReference = null;

    /**
     * Unknown actions are ignored; subclasses override the process methods.
     */
    protected BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if ("jgsdkInstanceAvailable".equals(action)) {
                processNewInstanceAvailable(intent);
            } else if ("jgsdkCallStateChanged".equals(action)) {
                processCallStateChanged(intent);
            } else if ("jgsdkCallControlEvent".equals(action)) {
                processCallControlEvent(intent);
            } else if ("jgsdkCallErrorEvent".equals(action)) {
                processCallErrorEvent(intent);
            }
        }
    };

    protected TextureView mTextureView = null;

    protected int mFrameWidth = 0;
    protected int mFrameHeight = 0;
    /**
     * MAX_VALUE means no limit unless the maxWidth or maxHeight attribute sets one.
     */
    protected int mMaxWidth = Integer.MAX_VALUE;
    protected int mMaxHeight = Integer.MAX_VALUE;

    public BaseTextureViewLayout(Context context, int layoutResId) {
        super(context);
        init(context, (AttributeSet)null, 0, layoutResId);
    }

    public BaseTextureViewLayout(Context context, AttributeSet attrs, int layoutResId) {
        super(context, attrs);
        init(context, attrs, 0, layoutResId);
    }

    public BaseTextureViewLayout(Context context, AttributeSet attrs, int defStyle, int layoutResId) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle, layoutResId);
    }

    protected JabberGuestCall getJabberGuestCallFromReference()
    {
        if (mJabberCallReference != null) {
            return mJabberCallReference.get();
        }
        return null;
    }

    /**
     * Gets the TextureView for use in setting up the Video display
     * @return TextureView to render video
     */
    public TextureView getTextureView() {
        return mTextureView;
    }

    void init(Context context, AttributeSet attrs, int defStyle, int layoutResId) {
        TypedArray a = context.obtainStyledAttributes(
                attrs, Resources2.styleable.BaseTextureViewLayout, defStyle, 0);
        // The current field value is the default, so an absent attribute keeps the limit at
        // MAX_VALUE.
        mMaxWidth = a.getDimensionPixelSize(
                Resources2.styleable.BaseTextureViewLayout_maxWidth, mMaxWidth);
        mMaxHeight = a.getDimensionPixelSize(
                Resources2.styleable.BaseTextureViewLayout_maxHeight, mMaxHeight);
        a.recycle();

        View root = inflate(getContext(), layoutResId, this);
        // Each layout passed in must contain a view with id jgsdk_texture, or mTextureView is
        // null.
        mTextureView = (TextureView)root.findViewById(Resources2.Id.jgsdk_texture);
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listens only while attached; the matching unregister in onDetachedFromWindow stops
        // updates to a detached view.
        JabberGuestCall.registerReceiver(getContext(), mBroadcastReceiver);
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        JabberGuestCall.unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onFirstFrame() {
        Log.d("JabberGuestSDK", String.format("%s onFirstFrame", getClass().getSimpleName()));
    }

    @Override
    public void onFrameSizeChanged(int frameWidth, int frameHeight) {
        // Stores the latest decoded frame size, 0 by 0 until the first report, for subclasses to
        // size the view.
        mFrameWidth = frameWidth;
        mFrameHeight = frameHeight;
        Log.d("JabberGuestSDK", String.format("%s onFrameSizeChanged %d, %d", getClass().getSimpleName(),
                frameWidth, frameHeight));
    }

    @Override
    public void onFramesDropped() {
        Log.d("JabberGuestSDK", String.format("%s onFramesDropped", getClass().getSimpleName()));
    }

    @Override
    public void onFramesResumed() {
        Log.d("JabberGuestSDK", String.format("%s onFramesResumed", getClass().getSimpleName()));
    }

    /**
     * Processes callback message containing information about new instances
     * This method's behavior can be modified in implementations of this class
     * @param intent to use in processing the information
     */
    protected void processNewInstanceAvailable(Intent intent) {
        // The instance from the broadcast is held weakly; if getInstance() returns null,
        // registerContext throws.
        mJabberCallReference = new WeakReference<>(JabberGuestCall.getInstance());
        JabberGuestCall jgCall = getJabberGuestCallFromReference();
        jgCall.registerContext(getContext());
    }

    /**
     * Processes callback message containing information about call state changes
     * This method's behavior can be modified in implementations of this class
     * @param intent to use in processing the information
     */
    protected void processCallStateChanged(Intent intent)
    {
    }

    /**
     * Processes callback message containing information about call control events
     * This method's behavior can be modified in implementations of this class
     * @param intent to use in processing the information
     */
    protected void processCallControlEvent(Intent intent)
    {
    }

    /**
     * Processes callback message containing information about call error events
     * This method's behavior can be modified in implementations of this class
     * @param intent to use in processing the information
     */
    protected void processCallErrorEvent(Intent intent)
    {
    }
}
