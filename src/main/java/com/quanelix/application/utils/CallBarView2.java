package com.quanelix.application.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cisco.jabber.guest.sdk.JabberGuestCall;
import com.cisco.jabber.guest.sdk.R;
import com.cisco.jabber.guest.sdk.util.Log;

/**
 * Audio, Video, and End Call button bar that can optionally display a dial pad.
 * <p/>
 * The keypad is only shown when the root view of this view is a FrameLayout.
 * Button ids double as mask bits: 1 audio mute, 2 video mute, 8 keypad, 16 end call.
 */

public class CallBarView2 extends RelativeLayout implements View.OnClickListener {
    /**
     * Displays all buttons.
     */
    public static final int DEFAULT_BUTTON_MASK = 0xff;

    /**
     * Refreshes the button states on each call-state broadcast. It is registered in
     * onAttachedToWindow and unregistered in onDetachedFromWindow.
     */
    protected BroadcastReceiver stateReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh(CallBarView2.this);
        }
    };
    private KeypadView2 keypadView;
    private int marginDp = 9;
    private float[] keypadPosition;
    private int buttonMask;
    private boolean pendingLayout = false;
    Context context;

    protected void showKeypad() {
        showKeypad(true);
    }

    public CallBarView2(Context context) {
        this(context, null, 0);
    }

    public CallBarView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    static void refresh(CallBarView2 view) {
        view.updateButtonStates();
    }

    /**
     * Appends one button for a mask bit and positions it with RelativeLayout rules that name
     * sibling ids. For example, RIGHT_OF 2 places the audio button right of the video button. An
     * id outside 1, 2, 8 and 16 leaves iconRes at 0, so no top drawable is set.
     */
    private void addButton(int buttonId) {
        int iconRes = 0;

        switch (buttonId) {
            case 1: { // audio mute
                iconRes = 2131231574;
                break;
            }
            case 2: { // video mute
                iconRes = 2131230981;
                break;
            }
            case 8: { // keypad
                iconRes = 2131231099;
                break;
            }
            case 16: { // end call
                iconRes = 2131231128;
                break;
            }
        }

        View.inflate(getContext(), 2131492975, this);

        // inflate() with this as the root attaches the new view and returns the root, so the new
        // button is taken as the last child.
        View button = getChildAt(getChildCount() - 1);
        RelativeLayout.LayoutParams layoutParams;

        layoutParams = (RelativeLayout.LayoutParams) button.getLayoutParams();

        switch (buttonId) {
            case 1:
                layoutParams.addRule(RelativeLayout.RIGHT_OF, 2);
                break;
            case 2:
                layoutParams.addRule(RelativeLayout.RIGHT_OF, 8);
                break;
            case 16:
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.BELOW, 2);
                break;
            case 8:
                break;
        }

        ((Button) button).setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);

        button.setId(buttonId);
        button.setOnClickListener(this);
    }

    private void rebuildButtons() {

        // Clears existing buttons so that changing the mask cannot leave duplicate ids behind.
        removeAllViews();

        if (hasButton(8))
            addButton(8);
        if (hasButton(2))
            addButton(2);
        if (hasButton(1))
            addButton(1);
        if (hasButton(16))
            addButton(16);

        // The new buttons start out reflecting the current mute and video state.
        updateButtonStates();
    }

    /**
     * Tries to determine the area available for view placement.
     * <p/>
     * Checks the space above and below the control bar within the visible window frame, less margins.
     *
     * @return array contain available height above and below the bar, indices 0 and 1 respectively.
     */
    private float[] computeAvailableSpace() {
        int[] loc2d = new int[2];
        getLocationInWindow(loc2d);
        Rect appVisibleRect = new Rect();
        getWindowVisibleDisplayFrame(appVisibleRect);


        int appVisibleTop = appVisibleRect.top;
        float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginDp, getResources().getDisplayMetrics());
        int viewY = loc2d[1];

        // The margin is subtracted twice on each side. Example: viewY 1000, visible top 50 and a
        // 9dp margin at density 2 (18px) give 1000 - 50 - 36 = 914px above.
        float heightAbove = viewY - appVisibleTop - margin - margin;
        float heightBelow = appVisibleRect.bottom - viewY - getHeight() - margin - margin;

        return new float[]{heightAbove, heightBelow};
    }

    /**
     * Finds one of the possible keypad positions, if any:
     * <ul>
     * <li>-1: none of the choices result in keypad being visible.</li>
     *
     * <li>0: keypad displayed above call control bar, either at full size or scaled down to fit as long as
     * at least 60 percent of its height fits.</li>
     *
     * <li>1: keypad displayed below call control bar, either at full size or scaled down to fit as long as
     * at least 60 percent of its height fits.</li>
     * </ul>
     *
     * @param keypadHeight unscaled keypad height
     * @return position integer, see above
     */
    private int chooseKeypadPosition(int keypadHeight) {
        int position;

        // These ratios are used only when neither side fits the full height. Example: a keypad
        // height of 800 with 600 available gives 0.75, which is accepted; 400 available gives 0.5,
        // which is rejected.
        float scalePercentAbove = keypadPosition[0] / (float) keypadHeight;
        float scalePercentBelow = keypadPosition[1] / (float) keypadHeight;

        if (keypadPosition[0] >= keypadHeight) {
            // keypad fits entirely in area above
            position = 0;
        } else if (keypadPosition[1] >= keypadHeight) {
            // keypad fits below
            position = 1;
        } else {
            // space above is best
            if (scalePercentAbove >= scalePercentBelow && scalePercentAbove >= 0.6f) {
                position = 0;
            } else if (scalePercentBelow >= scalePercentAbove && scalePercentBelow >= 0.6f) {
                // space below is best
                position = 1;
            } else {
                // No suitable place for keypad view
                position = -1;
                Log.e("JabberGuestSDK", "There is no space available to display the keypadview");
            }
        }

        Log.d("JabberGuestSDK", "Keypad will be display in position " + position);
        return position;
    }

    protected void showKeypad(boolean animate) {

        if (isKeypadAttached()) {
            // Reset position if already on screen
            setTranslationY(0);
            removeKeypadFromParent();
        }

        float margin;
        int[] loc2d = new int[2];

        getLocationInWindow(loc2d);


        Rect appVisibleRect = new Rect();

        getWindowVisibleDisplayFrame(appVisibleRect);

        // The digits field is made visible so that it counts in the measured height.
        keypadView.setDigitsTextViewVisibility(View.VISIBLE);
        // measure the unscaled keypad size
        keypadView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int keypadHeight = keypadView.getMeasuredHeight();

        keypadPosition = computeAvailableSpace();

        int position = chooseKeypadPosition(keypadHeight);
        float scale;

        if (position != -1) {
            // keypadPosition is indexed by position, 0 for above and 1 for below, matching
            // computeAvailableSpace.
            scale = keypadPosition[position] / (float) keypadHeight;
            if (scale > 1f) {
                // don't scale up past the original value
                scale = 1f;
            }
        } else {
            scale = 1f;
        }

        // The keypad is only placed when the root view is a FrameLayout; otherwise nothing is
        // shown.
        if (getRootView() instanceof FrameLayout) {
            FrameLayout root = (FrameLayout) getRootView();

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginDp, getResources().getDisplayMetrics());

            if (position == 0) { // keypadView above control bar
                // A pivot at the top keeps the top edge fixed while scaling. The margin puts the
                // scaled bottom edge one margin above the bar.
                keypadView.setPivotY(0);
                params.topMargin = (int) ((float) loc2d[1] - margin - ((float) keypadHeight * scale));
            } else if (position == 1) { // keypadView below control bar
                // A pivot at the bottom keeps the bottom edge fixed, so the visible top moves down
                // by (1 - scale) * height. Example: scale 0.75 and height 800 give 200, which is
                // subtracted so the visible top sits one margin below the bar.
                keypadView.setPivotY(keypadHeight);
                float marginBelowKeypad = (1f - scale) * keypadHeight;
                params.topMargin = (int) ((float) loc2d[1] + (float) getHeight() + margin - marginBelowKeypad);
            } else { // no room for the keypad
                findViewById(8).setActivated(false);
                return;
            }

            keypadView.setScaleX(scale);
            keypadView.setScaleY(scale);
            // Scaling from the horizontal centre keeps the shrunken keypad centred.
            keypadView.setPivotX(keypadView.getMeasuredWidth() / 2);

            // The keypad grows from 0 to the chosen scale over 150 ms.
            if (animate) {
                // keypad enlarge effect
                keypadView.setScaleX(0);
                keypadView.setScaleY(0);
                keypadView.animate()
                        .setDuration(150)
                        .scaleY(scale)
                        .scaleX(scale);
            }

            root.addView(keypadView, params);
        }
    }

    public boolean isKeypadAttached() {
        return keypadView.getParent() != null;
    }

    protected void toggleKeypad() {
        if (isKeypadAttached()) {
            // Undoes any translation applied to the bar while the keypad was open.
            animate().translationY(0).setDuration(150);
            removeKeypadFromParent();
            // Digits are cleared only when the keypad is closed from the toggle.
            keypadView.clearDigits();
        } else {
            showKeypad();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        JabberGuestCall.registerReceiver(getContext(), stateReceiver);
    }

    @Override
    public void onClick(View v) {
        JabberGuestCall call = JabberGuestCall.getInstance();
        Button button = null;

        switch (v.getId()) {
            // The end-call branch casts the stored context to Activity, so this view must be built
            // with an activity context.
            case 16: // end call
                if (call != null) {
                    call.end();
                    AppUtils.showToast(((Activity) context), "Call Ended");
                    ((Activity) context).onBackPressed();
                }
                break;
            case 8: // keypad
                toggleKeypad();
                // The button's activated state mirrors whether the keypad is now attached.
                v.setActivated(isKeypadAttached());
                break;
            case 1: // audio mute
                if (v.isEnabled()) {
                    button = (Button) v;

                    if (call != null && call.isAudioMuted()) {
                        call.unmuteAudio();
                        button.setCompoundDrawablesWithIntrinsicBounds(0, 2131231574, 0, 0);
                    } else if (call != null) {
                        call.muteAudio();
                        button.setCompoundDrawablesWithIntrinsicBounds(0, 2131231573, 0, 0);
                    }
                }
                break;
            case 2: // video mute
                if (v.isEnabled()) {
                    button = (Button) v;

                    if (call != null && call.isVideoMuted()) {
                        call.unmuteVideo();
                        button.setCompoundDrawablesWithIntrinsicBounds(0, 2131230981, 0, 0);
                    } else if (call != null) {
                        call.muteVideo();
                        button.setCompoundDrawablesWithIntrinsicBounds(0, 2131230980, 0, 0);
                    }
                }
                break;
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-position the keypad without animation if it is showing
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isKeypadAttached())
                    showKeypad(false);
            }
        }, 100);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        JabberGuestCall.unregisterReceiver(stateReceiver);
    }

    /**
     * Set which buttons are to be displayed.
     *
     * @param buttons button mask of the buttons to display
     */
    public void setButtons(int buttons) {
        this.buttonMask = buttons;
        rebuildButtons();
    }

    /**
     * Whether the given button is in the button mask.
     */
    private boolean hasButton(int button) {
        // A button id is its mask bit, so any nonzero AND means the button is shown.
        return ((buttonMask & button) != 0);
    }

    private void removeKeypadFromParent() {
        ((ViewManager) keypadView.getParent()).removeView(keypadView);
    }

    /**
     * A background resource can carry its own padding; the old padding is saved and restored so
     * the button size does not change.
     */
    private void setButtonBackground(View button, int resource) {
        int paddingLeft = button.getPaddingLeft();
        int paddingTop = button.getPaddingTop();
        int paddingRight = button.getPaddingRight();
        int paddingBottom = button.getPaddingBottom();

        button.setBackgroundResource(resource);
        button.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    private void updateButtonStates() {
        for (int i = 0, num = getChildCount(); i < num; i++) {
            View button = getChildAt(i);
            JabberGuestCall call = JabberGuestCall.getInstance();

            switch (button.getId()) {
                case 1: // audio mute
                    if (call != null)
                        button.setActivated(call.isAudioMuted());
                    break;
                case 2: // video mute
                    if (call != null) {
                        button.setEnabled(call.isVideoControlEnabled());
                        button.setActivated(call.isVideoMuted());
                    }
                    break;
            }
        }
    }

    public CallBarView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CallBarView, 0, 0);
        try {
            // Reads attribute index 1 of the CallBarView styleable. If it is absent,
            // DEFAULT_BUTTON_MASK shows every button.
            buttonMask = a.getInteger(1, DEFAULT_BUTTON_MASK);
        } finally {
            a.recycle();
        }

        // The keypad must exist before rebuildButtons, because later keypad calls dereference it.
        keypadView = new KeypadView2(getContext());
        rebuildButtons();


        // Skipped in the layout editor preview.
        if (!(this.isInEditMode())) {
            JabberGuestCall.getInstance().registerContext(context);
        }

        // context is assigned after the buttons are built and is first read in onClick.
        this.context = context;

    }
}
