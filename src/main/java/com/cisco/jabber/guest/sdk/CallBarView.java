package com.cisco.jabber.guest.sdk;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cisco.jabber.guest.sdk.util.Log;

/**
 * A simple view that contains buttons to control an in progress call.
 * <ul>
 * <li>"Mute" toggles JabberGuestCall.muteAudio()</li>
 * <li>"Mute Video" toggles JabberGuestCall.muteVideo()</li>
 * <li>"Keypad" toggles the KeypadView</li>
 * <li>"End" calls JabberGuestCall.end()</li>
 * </ul>
 * Unless the "buttons" attribute says otherwise, all buttons are shown; call setButtons() to select the
 * buttons to display.
 *
 */
public class CallBarView extends LinearLayout implements View.OnClickListener {

    /**
     * Audio mute/unmute button
     */
    public static final int BUTTON_AUDIO = 0x01;
    /**
     * Video mute/unmute button
     */
    public static final int BUTTON_VIDEO = 0x02;
    /**
     * Keypad show/hide button
     */
    public static final int BUTTON_KEYPAD = 0x08;
    /**
     * End call (allow user to end the call)
     */
    public static final int BUTTON_HOOK = 0x10;
    /**
     * Show all available buttons.
     */
    public static final int BUTTON_ALL = 0xff;

    /**
     * These values also index mAvailableHeights, so ABOVE must stay 0 and BELOW must stay 1 to
     * match the order of availableHeight()'s result.
     */
    private static final int KEYPAD_POSITION_UNKNOWN = -1;
    private static final int KEYPAD_POSITION_ABOVE = 0;
    private static final int KEYPAD_POSITION_BELOW = 1;

    private KeypadView mKeypadView;
    protected BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateButtonStates();
        }
    };
    /**
     * Bitmask of BUTTON_* flags that selects which buttons addButtons() creates.
     */
    private int mButtons;
    private float mAvailableHeights[];
    /**
     * The smallest fraction of its measured height that the keypad may be scaled down to. If
     * neither side allows at least this, the keypad is not shown.
     */
    private final float KEYPAD_MIN_SCALE = 0.6f;
    private int mKeypadMarginDp = 9;
    private boolean mEnableConfirmEndCallDialog = false;

    /**
     * Get the available vertical space around the in-call call bar. The screen space is found
     * excluding a padMargin around the call view
     *
     * @return A 2-element array containing the available space above and below a call bar.
     * The first element of the array is the number of pixels between the top of the window
     * down to the call bar and the second is the number of pixels from the bottom of the
     * call bar down to the bottom of the window.
     */
    private float[] availableHeight() {
        int location[] = new int[2];

        getLocationInWindow(location);

        Rect frame = new Rect();
        getWindowVisibleDisplayFrame(frame);

        int windowTop = frame.top;
        float padMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mKeypadMarginDp, getResources().getDisplayMetrics());

        // Each side loses the margin twice, once at the call bar and once at the window edge. For
        // example, a bar at y=800 with a window top of 50 and a 9dp margin of 27px leaves
        // 800-50-27-27 = 696px above it. Either value may be negative when the bar sits close to
        // the window edge.
        return new float[]{location[1] - windowTop - padMargin - padMargin,
                frame.bottom - location[1] - getHeight() - padMargin - padMargin};
    }

    /**
     * Determines the location to when the keypad will be displayed. The location depends on
     * the keypad height and the available vertical space around the in-call call bar
     * (see {@link #availableHeight()}).
     *
     * @param keypadHeight The keypad view total height.
     *
     * @return KEYPAD_POSITION_ABOVE if there is enough space to display the keypad view
     * above the call bar. KEYPAD_POSITION_BELOW if there is enough space to display the
     * keypad view below the call bar. KEYPAD_POSITION_UNKNOWN if there is not enough space.
     */
    private int determineKeypadLocation(int keypadHeight) {
        int keypadLocation = KEYPAD_POSITION_UNKNOWN;
        // Each ratio is the fraction of the keypad's full height that fits on that side of the
        // bar.
        float availableHeightPercentageAbove = mAvailableHeights[KEYPAD_POSITION_ABOVE] / (float) keypadHeight;
        float availableHeightPercentageBelow = mAvailableHeights[KEYPAD_POSITION_BELOW] / (float) keypadHeight;

        // A side that fits the keypad at full size wins, and above is checked before below. Only
        // when neither side fits does the larger ratio decide, and then only if it is at least
        // KEYPAD_MIN_SCALE. On a tie, the space above wins.
        if (mAvailableHeights[KEYPAD_POSITION_ABOVE] >= keypadHeight) {
            keypadLocation = KEYPAD_POSITION_ABOVE;
        } else if (mAvailableHeights[KEYPAD_POSITION_BELOW] >= keypadHeight) {
            keypadLocation = KEYPAD_POSITION_BELOW;
        } else if (availableHeightPercentageAbove >= availableHeightPercentageBelow && availableHeightPercentageAbove >= KEYPAD_MIN_SCALE) {
            keypadLocation = KEYPAD_POSITION_ABOVE;
        } else if (availableHeightPercentageBelow >= availableHeightPercentageAbove && availableHeightPercentageBelow >= KEYPAD_MIN_SCALE) {
            keypadLocation = KEYPAD_POSITION_BELOW;
        } else {
            Log.e("JabberGuestSDK", "There is no space available to display the keypadview");
        }
        Log.d("JabberGuestSDK", "Keypad will be display in position " + keypadLocation);
        return keypadLocation;
    }

    /**
     * Hides the KeypadView.
     */
    private void hideKeypad() {
        mKeypadView.setVisibility(GONE);
    }

    /**
     * @param button the button constant
     *
     * @return true if the requested button is enabled
     */
    private boolean isButtonDesired(int button) {
        return (button & mButtons) != 0;
    }

    /**
     * Remove the KeypadView from the view hierarchy.
     */
    private void removeKeypad() {
        ViewGroup frameLayout = (ViewGroup) mKeypadView.getParent();

        if (frameLayout != null) {
            frameLayout.removeView(mKeypadView);
        }
    }

    /**
     * Set a background resource while keeping the view's current padding.
     */
    private void setBackgroundResourceWithPadding(View v, int resource) {
        int pl = v.getPaddingLeft();
        int pt = v.getPaddingTop();
        int pr = v.getPaddingRight();
        int pb = v.getPaddingBottom();

        v.setBackgroundResource(resource);
        v.setPadding(pl, pt, pr, pb);
    }

    /**
     * Inflates one button into this bar and tags it with the flag value as its view id. onClick()
     * and updateButtonStates() switch on that id, so the flags must stay distinct from other ids
     * in the layout.
     */
    private void addButton(int button) {
        int layout = Resources2.layout.jgsdk_call_control_button;
        int text = 0;
        int icon = 0;

        switch (button) {
            case BUTTON_AUDIO:
                text = Resources2.string.jgsdk_control_bar_mute;
                icon = Resources2.drawable.jgsdk_ic_ccb_mute;
                break;
            case BUTTON_VIDEO:
                text = Resources2.string.jgsdk_call_statistics_tab_video;
                icon = Resources2.drawable.jgsdk_ic_ccb_stop;
                break;
            case BUTTON_KEYPAD:
                text = Resources2.string.jgsdk_control_bar_keypad;
                icon = Resources2.drawable.jgsdk_ic_ccb_keypad;
                break;
            case BUTTON_HOOK:
                text = Resources2.string.jgsdk_control_bar_end;
                icon = Resources2.drawable.jgsdk_ic_ccb_end;
                layout = Resources2.layout.jgsdk_call_control_imagebutton;
                break;
        }

        // With a non-null root, inflate attaches to this view, so the new button is the last
        // child.
        inflate(getContext(), layout, this);

        // Reading the last child only works because inflate() appended the button just above.
        View buttonView = getChildAt(getChildCount() - 1);

        // The end-call button uses the image-button layout, so it is cast to ImageView. Every
        // other button is a Button that shows an icon above its text.
        if (button == BUTTON_HOOK) {
            ((ImageView) buttonView).setImageResource(icon);
        } else {
            Button b = (Button) buttonView;

            b.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
            b.setText(text);
        }

        buttonView.setId(button);
        buttonView.setOnClickListener(this);
    }

    private void addButtons() {
        // Rebuilding from scratch keeps the button order fixed: audio, video, keypad, end. This
        // happens regardless of the order in which bits were set in the mask.
        removeAllViews();

        if (isButtonDesired(BUTTON_AUDIO)) {
            addButton(BUTTON_AUDIO);
        }

        if (isButtonDesired(BUTTON_VIDEO)) {
            addButton(BUTTON_VIDEO);
        }

        if (isButtonDesired(BUTTON_KEYPAD)) {
            addButton(BUTTON_KEYPAD);
        }

        if (isButtonDesired(BUTTON_HOOK)) {
            addButton(BUTTON_HOOK);
        }

        int childCount = getChildCount();

        // A single button gets the fully rounded background. Otherwise the first, middle and last
        // buttons get start, middle and end pieces. With no buttons, nothing is styled.
        if (childCount == 1) {
            setBackgroundResourceWithPadding(getChildAt(0), Resources2.drawable.jgsdk_ccb_background);
        } else if (childCount > 1) {
            for (int i = 0; i < childCount; ++i) {
                if (i == 0) {
                    setBackgroundResourceWithPadding(getChildAt(i), Resources2.drawable.jgsdk_ccb_background_start);
                } else if (i == childCount - 1) {
                    setBackgroundResourceWithPadding(getChildAt(i), Resources2.drawable.jgsdk_ccb_background_end);
                } else {
                    setBackgroundResourceWithPadding(getChildAt(i), Resources2.drawable.jgsdk_ccb_background_middle);
                }
            }
        }

        // Newly created buttons start out in default state, so they are synced with the current
        // call right away.
        updateButtonStates();
    }

    /**
     * Show a dialog when an end call button is pressed to verify the user wants to end the call.
     */
    private void showRemoteScreenShareEndDialog() {
        DialogFragment dialog = new RemoteScreenShareDialog();

        dialog.setStyle(android.app.DialogFragment.STYLE_NO_TITLE, 0);
        // The cast assumes the view was inflated with an Activity context.
        dialog.show(((Activity) getContext()).getFragmentManager(), "EndRemoteShare");
    }

    /**
     * Update the audio and video button states to reflect the current call state.
     */
    private void updateButtonStates() {
        final int childCount = getChildCount();

        for (int i = 0; i < childCount; ++i) {
            View child = getChildAt(i);

            switch (child.getId()) {
                case BUTTON_AUDIO: {
                    JabberGuestCall instance = JabberGuestCall.getInstance();

                    if (instance != null) {
                        child.setActivated(instance.isAudioMuted());
                    }

                    break;
                }
                case BUTTON_VIDEO: {
                    JabberGuestCall instance = JabberGuestCall.getInstance();

                    if (instance == null) {
                        break;
                    }

                    child.setEnabled(instance.isVideoControlEnabled());
                    child.setActivated(instance.isVideoMuted());

                    break;
                }
                // The keypad button's activation is set by onClick() and the visibility handling,
                // not from call state.
                case BUTTON_KEYPAD:
                    break;
                case BUTTON_HOOK:
                    break;
            }
        }
    }

    public CallBarView(Context context) {
        this(context, null);
    }

    public CallBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CallBarView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // If the "buttons" attribute is absent, all buttons are shown.
        TypedArray a = context.obtainStyledAttributes(attrs, Resources2.styleable.CallBarView, 0, 0);

        try {
            mButtons = a.getInteger(Resources2.styleable.CallBarView_buttons, BUTTON_ALL);
        } finally {
            a.recycle();
        }

        // The keypad is created once and reused. It is only attached to the root layout when first
        // shown.
        mKeypadView = new KeypadView(getContext());

        addButtons();

        // Setup the necessary context to register to receive broadcast intents.
        JabberGuestCall.getInstance().registerContext(context);
    }

    /**
     * Returns true if the keypad is open
     *
     * @return Returns true if the keypad is open
     */
    public boolean isKeypadOpen() {
        // The keypad counts as open only when it is both attached and visible. Hiding it with GONE
        // keeps it attached.
        return mKeypadView != null && mKeypadView.getParent() != null && mKeypadView.getVisibility() == VISIBLE;
    }

    /**
     * Called by the Android view hierarchy to inform the view that it has been added to the windows view hierarchy.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registered here and unregistered in onDetachedFromWindow(), so button states update only
        // while the bar is on screen.
        JabberGuestCall.registerReceiver(getContext(), mBroadcastReceiver);
    }

    /**
     * Handles clicks on the call bar buttons
     */
    @Override
    public void onClick(View view) {
        JabberGuestCall jabberGuestCall = JabberGuestCall.getInstance();

        switch (view.getId()) {
            case BUTTON_AUDIO:
                // A disabled button ignores the click. updateButtonStates() disables video when
                // the call reports that video control is off.
                if (!view.isEnabled()) {
                    break;
                }

                if (jabberGuestCall != null && jabberGuestCall.isAudioMuted()) {
                    jabberGuestCall.unmuteAudio();
                } else if (jabberGuestCall != null) {
                    jabberGuestCall.muteAudio();
                }

                break;
            case BUTTON_VIDEO:
                if (!view.isEnabled()) {
                    break;
                }

                if (jabberGuestCall != null && jabberGuestCall.isVideoMuted()) {
                    jabberGuestCall.unmuteVideo();
                } else if (jabberGuestCall != null) {
                    jabberGuestCall.muteVideo();
                }

                break;
            case BUTTON_KEYPAD:
                toggleShowKeypad();

                // Toggling may fail to show the keypad when there is no room, so the button state
                // is read back from the keypad rather than simply inverted.
                view.setActivated(isKeypadOpen());

                break;
            case BUTTON_HOOK:
                // The confirmation dialog is shown only when it has been enabled and remote screen
                // share is active. In every other case the call ends at once.
                if (jabberGuestCall != null && jabberGuestCall.isRemoteScreenShareActive() && mEnableConfirmEndCallDialog) {
                    showRemoteScreenShareEndDialog();
                } else if (jabberGuestCall != null) {
                    jabberGuestCall.end();
                }

                break;
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reshow keypad if its open.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isKeypadOpen()) {
                    showKeypad(false);
                }
            }
        }, 100);
    }

    /**
     * Called by the Android view hierarchy to inform the view that it has been removed from the windows view hierarchy.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        JabberGuestCall.unregisterReceiver(mBroadcastReceiver);
        // The keypad lives in the root layout, not under this view, so it must be detached
        // explicitly.
        removeKeypad();
    }

    /**
     * If the CallBarView becomes invisible or gone then hide the Keypad and deactivate the
     * keypad button.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        if (visibility == INVISIBLE || visibility == GONE) {
            if (isKeypadOpen()) {
                hideKeypad();
                ((Button) findViewById(BUTTON_KEYPAD)).setActivated(false);
            }
        }
    }

    /**
     * Select which buttons will be enable for the CallBarView
     *
     * @param buttons a mask of the buttons to enable, see {@link #BUTTON_ALL}
     */
    public void setButtons(int buttons) {
        mButtons = buttons;
        addButtons();
    }

    /**
     * Used to enable the dialog asking
     * if the user really wants to end the call
     */
    public void setEnableConfirmEndCallDialog(boolean enableConfirmEndCallDialog) {
        mEnableConfirmEndCallDialog = enableConfirmEndCallDialog;
    }

    /**
     * Show the KeypadView.
     */
    protected void showKeypad() {
        showKeypad(true);
    }

    /**
     * Show or Hide the keypad, depending on its current state.
     */
    protected void toggleShowKeypad() {
        if (isKeypadOpen()) {
            // Restores any vertical offset of the call bar before the keypad closes.
            animate().translationY(0).setDuration(150);
            hideKeypad();
            mKeypadView.clearDisplayedDigits();
        } else {
            showKeypad();
        }
    }

    /**
     * Display the keypad bellow or above of the CallBarView.
     * If there is not enough space available to display the whole keypad, the keypad is scaled down to fit the best position.
     */
    protected void showKeypad(boolean animate) {
        if (isKeypadOpen()) {
            //Reset translation
            setTranslationY(0);

            hideKeypad();
        }

        int location[] = new int[2];

        getLocationInWindow(location);

        Rect frame = new Rect();

        getWindowVisibleDisplayFrame(frame);
        mKeypadView.setDigitsTextViewVisibility(VISIBLE);
        // WRAP_CONTENT is passed here as a raw measure spec, not through
        // MeasureSpec.makeMeasureSpec.
        mKeypadView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        int totalKeypadHeight = mKeypadView.getMeasuredHeight();

        mAvailableHeights = availableHeight();

        int keypadLocation = determineKeypadLocation(totalKeypadHeight);

        //Get the scale of the keypad.
        float keypadScale = 1.0f;

        if (keypadLocation != KEYPAD_POSITION_UNKNOWN) {
            // For example, 500px of space for a 625px keypad gives a scale of 0.8. The scale is
            // capped at 1 so that a keypad with ample room is never enlarged.
            keypadScale = mAvailableHeights[keypadLocation] / totalKeypadHeight;
            keypadScale = Math.min(keypadScale, 1.0f);
        }

        Log.d("JabberGuestSDK", "keypad scale = " + keypadScale);

        // The keypad is overlaid by adding it to the root view, so it can only appear when that
        // root is a FrameLayout.
        if (!(getRootView() instanceof FrameLayout)) {
            return;
        }

        FrameLayout frameLayout = (FrameLayout) getRootView();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        float padMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mKeypadMarginDp, getResources().getDisplayMetrics());

        if (keypadLocation == KEYPAD_POSITION_ABOVE) {
            mKeypadView.setPivotY(0);
            // Pivot 0 keeps the top edge fixed while scaling. The top margin therefore places the
            // scaled bottom edge padMargin above the bar.
            params.topMargin = (int) (location[1] - padMargin - totalKeypadHeight * keypadScale);
        } else if (keypadLocation == KEYPAD_POSITION_BELOW) {
            // Pivot at the bottom keeps the bottom edge fixed, so the layout top is moved up by
            // the height that scaling removes. This puts the visible top padMargin below the bar.
            mKeypadView.setPivotY(totalKeypadHeight);
            params.topMargin = (int) (location[1] + getHeight() + padMargin - totalKeypadHeight * (1 - keypadScale));
        } else {
            ((Button) findViewById(BUTTON_KEYPAD)).setActivated(false);
            Log.e("JabberGuestSDK", "Unable to determinate the best fit position of keypad. Failed to show the Keypad view.");

            return;
        }

        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

        mKeypadView.setLayoutParams(params);
        mKeypadView.setScaleX(keypadScale);
        mKeypadView.setScaleY(keypadScale);
        mKeypadView.setPivotX(mKeypadView.getMeasuredWidth() / 2);

        if (animate) {
            // When animating, the keypad grows from zero to the target scale over 150 ms.
            mKeypadView.setScaleX(0.0f);
            mKeypadView.setScaleY(0.0f);
            mKeypadView.animate().setDuration(150).scaleY(keypadScale).scaleX(keypadScale);
        }

        if (mKeypadView.getParent() == null) {
            frameLayout.addView(mKeypadView);
        }

        mKeypadView.setVisibility(VISIBLE);
    }

    /**
     * Displays a Dialog asking if the user really wants to end the active call
     */
    public static class RemoteScreenShareDialog extends DialogFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(Resources2.layout.jgsdk_end_screen_share_dialog, container, false);

            // A transparent window background lets the custom layout's own shape show through.
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            getDialog().setCanceledOnTouchOutside(false);

            Button button = (Button) view.findViewById(Resources2.Id.jgsdk_dialog_remote_share_end_cancel_button);
            if (button != null) {
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getDialog().dismiss();
                    }
                });
            }

            button = (Button) view.findViewById(Resources2.Id.jgsdk_dialog_remote_share_end_ok_button);
            if (button != null) {
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getDialog().dismiss();

                        JabberGuestCall jabberGuestCall = JabberGuestCall.getInstance();
                        if (jabberGuestCall != null) {
                            jabberGuestCall.end();
                        }
                    }
                });
            }

            return view;
        }
    }
}
