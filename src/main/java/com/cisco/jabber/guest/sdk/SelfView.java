/*
 * Lays out a self-view video preview with a camera-switch button, a progress bar and a
 * video-stopped label, and sizes the preview from the video frame's aspect ratio. Each onMeasure
 * first runs measureTextureView, which writes the preview's layout params, and only then derives
 * this view's own maximum size from those params, so the two steps must stay in that order. Call
 * events reach it through the base class's process methods and update the flags mCanSwitchCamera
 * and mVideoStopped, which the update methods turn into visibility. A click starts a camera switch
 * that stays in progress until a cameraSwitched event ends it.
 */
package com.cisco.jabber.guest.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows self view and a button for switching cameras.
 */
public class SelfView extends BaseTextureViewLayout implements View.OnClickListener {

  private static final int LAYOUT = Resources2.layout.jgsdk_self_view;

  private FrameLayout mMainContainer;
  private TextView mStoppedText;
  private ImageView mSwitchCamera;
  /**
   * Starts true so the button works until a call instance reports otherwise; while false, clicks
   * are ignored and setSwitchingCameras leaves the button alone.
   */
  private boolean mCanSwitchCamera = true;
  /**
   * Mirrors the call's video mute state and is set only from processCallControlEvent and
   * processNewInstanceAvailable.
   */
  private boolean mVideoStopped = false;
  private ProgressBar mProgBar = null;

  public SelfView(Context context) {
    super(context, LAYOUT);
    initAttributes(context, null, 0);
  }

  public SelfView(Context context, AttributeSet attrs) {
    super(context, attrs, LAYOUT);
    initAttributes(context, attrs, 0);
  }

  public SelfView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle, LAYOUT);
    initAttributes(context, attrs, defStyle);
  }

  /**
   * Height this view needs to show the preview at its current layout height: the preview's height
   * and vertical margins, where the bottom margin is the switch button height, plus the
   * container's padding and margins and this view's own padding.
   */
  private int getMeasuredMaxHeight() {
    FrameLayout.LayoutParams lpTextureView = (FrameLayout.LayoutParams) getTextureView().getLayoutParams();
    FrameLayout.LayoutParams lpMainContainer = (FrameLayout.LayoutParams) mMainContainer.getLayoutParams();
    return lpTextureView.height + lpTextureView.topMargin + lpTextureView.bottomMargin
            + mMainContainer.getPaddingTop() + mMainContainer.getPaddingBottom()
            + lpMainContainer.topMargin + lpMainContainer.bottomMargin
            + getPaddingTop() + getPaddingBottom();
  }

  /**
   * Width counterpart of getMeasuredMaxHeight, summing the same layers horizontally.
   */
  private int getMeasuredMaxWidth() {
    FrameLayout.LayoutParams lpTextureView = (FrameLayout.LayoutParams) getTextureView().getLayoutParams();
    FrameLayout.LayoutParams lpMainContainer = (FrameLayout.LayoutParams) mMainContainer.getLayoutParams();
    return lpTextureView.width + lpTextureView.leftMargin + lpTextureView.rightMargin
            + mMainContainer.getPaddingLeft() + mMainContainer.getPaddingRight()
            + lpMainContainer.leftMargin + lpMainContainer.rightMargin
            + getPaddingLeft() + getPaddingRight();
  }

  /**
   * Compute TextureView size within its container, and use the results for the onMeasure method.
   */
  private void measureTextureView() {
    // The button is measured with no constraint so that its natural height is known before the
    // preview size is worked out.
    int unspecifiedMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    mSwitchCamera.measure(unspecifiedMeasureSpec, unspecifiedMeasureSpec);
    FrameLayout.LayoutParams lpTextureView = (FrameLayout.LayoutParams) getTextureView().getLayoutParams();
    // Reserving the button height as the preview's bottom margin keeps the button below the video;
    // both maxHeight below and getMeasuredMaxHeight include it.
    lpTextureView.bottomMargin = mSwitchCamera.getMeasuredHeight();

    // TextureView size uses the video frame aspect ratio and maximum available size according to this and the parents' views
    ViewGroup.LayoutParams lp = getLayoutParams();
    FrameLayout.LayoutParams lpMainContainer = (FrameLayout.LayoutParams) mMainContainer.getLayoutParams();

    // The available preview area is the inherited maximum minus every padding and margin between
    // this view's edge and the preview, on both sides.
    int maxWidth = mMaxWidth - getPaddingRight() - getPaddingLeft() - lpMainContainer.rightMargin - lpMainContainer.leftMargin
            - mMainContainer.getPaddingLeft() - mMainContainer.getPaddingRight() - lpTextureView.rightMargin - lpTextureView.leftMargin;

    int maxHeight = mMaxHeight - getPaddingTop() - getPaddingBottom() - lpMainContainer.topMargin - lpMainContainer.bottomMargin
            - mMainContainer.getPaddingTop() - mMainContainer.getPaddingBottom() - lpTextureView.topMargin - lpTextureView.bottomMargin;

    // Only a wrap-content dimension lets the frame size drive the preview; with fixed or
    // match-parent params the preview keeps its own width and height, and only the bottom margin
    // changes.
    if (lp.width == ViewGroup.LayoutParams.WRAP_CONTENT || lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
      int width = mFrameWidth;
      int height = mFrameHeight;

      int minWidth = getSuggestedMinimumWidth();
      int minHeight = getSuggestedMinimumHeight();

      // Each step scales both sides by one factor, which keeps the aspect ratio. Minimums are
      // applied first and maximums last, so the maximums win when the two conflict. Example: a
      // 200x300 frame with a 100x120 maximum becomes 100x150 after the width step, then 80x120
      // after the height step.
      if (width < minWidth) {
        float factor = (float)minWidth / width;
        width = (int)((float)width * factor);
        height = (int)((float)height * factor);
      }
      if (height < minHeight) {
        float factor = (float)minHeight / height;
        width = (int)((float)width * factor);
        height = (int)((float)height * factor);
      }
      if (width > maxWidth) {
        float factor = (float)maxWidth / width;
        width = (int)((float)width * factor);
        height = (int)((float)height * factor);
      }
      if (height > maxHeight) {
        float factor = (float)maxHeight / height;
        width = (int)((float)width * factor);
        height = (int)((float)height * factor);
      }

      lpTextureView.width = width;
      lpTextureView.height = height;
    }
  }

  /**
   * Hides and disables the button while a switch runs and shows the progress bar, then reverses
   * both when the switch is done; the button is touched only when switching is allowed, so a GONE
   * button never becomes visible here.
   */
  private void setSwitchingCameras(boolean isSwitching) {
    if (mCanSwitchCamera) {
      mSwitchCamera.setEnabled(!isSwitching);
      mSwitchCamera.setVisibility(isSwitching ? View.INVISIBLE : View.VISIBLE);
    }
    if (mProgBar != null) {
      mProgBar.setVisibility(isSwitching ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * Runs after the super constructor, which receives LAYOUT; the child lookups here rely on those
   * views already existing.
   */
  void initAttributes(Context context, AttributeSet attrs, int defStyle) {
    mMainContainer = (FrameLayout) findViewById(Resources2.Id.mainContainer);
    mMainContainer.setBackgroundResource(Resources2.drawable.jgsdk_bkgd_self_view);
    mStoppedText = (TextView) findViewById(Resources2.Id.jgsdk_video_stopped_text);
    mSwitchCamera = (ImageView) findViewById(Resources2.Id.jgsdk_switch_camera);
    mProgBar = (ProgressBar) findViewById(Resources2.Id.jgsdk_selfview_progressbar);
    mSwitchCamera.setOnClickListener(this);
    // Seeds an initial frame size so measurement has an aspect ratio before the call reports a
    // real one.
    onFrameSizeChanged(174,233);
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == Resources2.Id.jgsdk_switch_camera) {

      if (!mCanSwitchCamera)
        return;

      // Toggle the toggle button
      view.setSelected(!view.isSelected());
      // Without a call instance the selected state still flips but no switch starts. With one, the
      // button stays hidden until a cameraSwitched event reaches processCallControlEvent.
      if (JabberGuestCall.getInstance() != null) {
        setSwitchingCameras(true);
        JabberGuestCall.getInstance().switchCamera();
      }
    }
  }

  @Override
  public void onFrameSizeChanged(int width, int height) {
    super.onFrameSizeChanged(width, height);
    // A new frame size changes the wrap-content preview size, so a fresh measure pass is
    // requested.
    requestLayout();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Must run first, because it sets the preview's layout params, including the bottom margin,
    // from which the two maximum values below are computed.
    measureTextureView();

    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    int heightSize = MeasureSpec.getSize(heightMeasureSpec);

    int maxWidth = getMeasuredMaxWidth();
    int maxHeight = getMeasuredMaxHeight();

    int measuredWidth = widthSize;
    int measuredHeight = heightSize;

    // Only a parent limit that is not EXACTLY is narrowed, and only when it offers more than the
    // content needs; the size is then cut to the content size as AT_MOST. Example: AT_MOST 500
    // with a content width of 300 becomes AT_MOST 300, while UNSPECIFIED 0 stays as it is.
    if (widthMode != MeasureSpec.EXACTLY) {
      if (widthSize > maxWidth) {
        measuredWidth = maxWidth;
        widthMode = MeasureSpec.AT_MOST;
      }
    }

    if (heightMode != MeasureSpec.EXACTLY) {
      if (heightSize > maxHeight) {
        measuredHeight = maxHeight;
        heightMode = MeasureSpec.AT_MOST;
      }
    }

    widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth, widthMode);
    heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight, heightMode);

    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  protected void processCallControlEvent(Intent intent) {
    super.processCallControlEvent(intent);
    // The event arrives as a serializable extra under this key, and the base class has already
    // handled the intent before this view reacts to it.
    JabberGuestCall.CallControlEvent event = (JabberGuestCall.CallControlEvent)(intent.getSerializableExtra("jgsdkCallControlEventValue"));
    switch (event) {
      // Any mute change, audio included, re-reads only the call's video mute state, so the label
      // follows the call rather than the event.
      case audioMuted:
      case audioUnmuted:
      case videoMuted:
      case videoUnmuted:
        JabberGuestCall call = getJabberGuestCallFromReference();
        if (call != null) {
          mVideoStopped = call.isVideoMuted();
          updateVideoStoppedVisibility();
        }
        break;
      // Ends the switch started in onClick by restoring the button and hiding the progress bar;
      // any other event needs no action here.
      case cameraSwitched:
        setSwitchingCameras(false);
        break;
    }
  }

  @Override
  protected void processCallStateChanged(Intent intent) {
    super.processCallStateChanged(intent);
    JabberGuestCall call = getJabberGuestCallFromReference();
    if (call == null)
      return;

    JabberGuestCall.State state = call.getState();
    // The preview is handed to the call only once the call is connecting or connected; other
    // states leave the preview unbound here.
    if (state == JabberGuestCall.State.GuestCallStateConnecting || state == JabberGuestCall.State.GuestCallStateConnected) {
      call.setSelfTextureView(getTextureView(), this);
    }
  }

  @Override
  protected void processNewInstanceAvailable(Intent intent) {
    super.processNewInstanceAvailable(intent);

    JabberGuestCall call = getJabberGuestCallFromReference();

    if (call == null)
      return;

    // A new call instance may differ in camera support and mute state, so both are read again
    // before its call state is applied.
    mCanSwitchCamera = call.canSwitchCamera();
    updateSwitchCameraVisibility();

    mVideoStopped = call.isVideoMuted();
    updateVideoStoppedVisibility();

    // Apply the current call state of the new instance
    processCallStateChanged(intent);
  }

  public void updateSwitchCameraVisibility() {
    mSwitchCamera.setVisibility(mCanSwitchCamera ? View.VISIBLE : View.GONE);
  }

  public void updateVideoStoppedVisibility() {
    if (mStoppedText != null) {
      // INVISIBLE keeps the label's space, so showing or hiding it does not change the layout.
      mStoppedText.setVisibility(mVideoStopped ? View.VISIBLE : View.INVISIBLE);
    }
  }
}
