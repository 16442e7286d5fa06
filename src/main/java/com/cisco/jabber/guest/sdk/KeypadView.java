package com.cisco.jabber.guest.sdk;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Locale;

/** Keypad view used to enter DTMF digits during a call and display the entered digits. */
public class KeypadView extends FrameLayout implements View.OnClickListener {
    private TextView mText;
    private Paint mPaint;
    private boolean mIsRtl;

    /**
     * Instantiates a new keypad view.
     *
     * @param context the context
     */
    public KeypadView(Context context) {
        super(context);
        doLayout(context);
    }
    
    private void addButtonClickListeners() {
        int ids[] = {Resources2.Id.jgsdk_dial0, Resources2.Id.jgsdk_dial1, Resources2.Id.jgsdk_dial2, 
                     Resources2.Id.jgsdk_dial3, Resources2.Id.jgsdk_dial4, Resources2.Id.jgsdk_dial5,
                     Resources2.Id.jgsdk_dial6, Resources2.Id.jgsdk_dial7, Resources2.Id.jgsdk_dial8, 
                     Resources2.Id.jgsdk_dial9, Resources2.Id.jgsdk_dial_hash, Resources2.Id.jgsdk_dial_star};
        for (int i = 0; i < ids.length; i++) {
            View dialButton = findViewById(ids[i]);
            dialButton.setOnClickListener(this);
            dialButton.setSoundEffectsEnabled(false);
        }
    }

    private void displayDigits(String digitsToAppend) {
        CharSequence previousDigits = mText.getText();
        // In RTL mode the text starts with a left-to-right mark, which must be stripped before
        // appending or it would build up and be counted in the width.
        if (previousDigits.length() > 0 && previousDigits.charAt(0) == '\u200E') { 
            /* Strip the leading LRM char */
            previousDigits = previousDigits.subSequence(1, previousDigits.length());
        } 
        CharSequence newDigits = previousDigits + digitsToAppend;
        int len = newDigits.length();
        // Width available for text inside the padding. Before layout the measured width is 0, so
        // count is 0 and nothing is shown.
        int visibleWidth = mText.getMeasuredWidth() - mText.getPaddingLeft() - mText.getPaddingRight();
        // Measuring backwards is off here, so count is the number of leading characters that fit.
        // The slice below keeps the last count characters, so older digits drop off the left.
        // Example: "123456" with room for 4 shows "3456".
        int count = mPaint.breakText(newDigits, 0, len, false, visibleWidth, null);
        CharSequence visibleDigits = newDigits.subSequence(len - count, len);
        if (mIsRtl) {
            /* Prepend LRM char so the digits display left to right */
            mText.setText("\u200E" + visibleDigits);
        } else {
            mText.setText(visibleDigits);
        }
    }

    /**
     * Clears the digits stored in the view.
     */
    public void clearDisplayedDigits() {
        if (null != mText) {
            mText.setText("");
        }
    }

    /**
     * Inflates the keypad layout and sets up its buttons.
     *
     * @param context the context
     */
    protected void doLayout(Context context) {
        // Inflates the main view
        inflate(getContext(), Resources2.layout.jgsdk_keypad, this);

        // Register on click listeners for all of the buttons. The tag of each button
        // holds the digits to send.
        addButtonClickListeners();

        // Get the text view for the digits.
        mText = (TextView) findViewById(Resources2.Id.jgsdk_digits_entered);
        
        // Create a paint to use for measuring the size of string we will display.
        mPaint = new Paint();
        // Same text size as the view so that breakText measures the same widths the view draws.
        mPaint.setTextSize(mText.getTextSize());
        
        // Register this view's context with the shared instance of the JabberGuestCall class.
        JabberGuestCall sharedInstance = JabberGuestCall.getInstance();
        // No null check, unlike onClick: inflating this view without a shared JabberGuestCall
        // instance throws here.
        sharedInstance.registerContext(getContext());

        /* Detect a right-to-left locale */
        Locale locale = context.getResources().getConfiguration().locale;
        // The direction is taken from the first character of the locale's display name; an empty
        // display name would throw here.
        byte direction = Character.getDirectionality(locale.getDisplayName().charAt(0));
        if (direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT ||
            direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
            mIsRtl = true;
        } else {
            mIsRtl = false;
        }
    }

    @Override
    public void onClick(View view) {
        String digitsToSend = (String) view.getTag();
        JabberGuestCall sharedInstance = JabberGuestCall.getInstance();
        // Buttons without a String tag, or taps with no call instance, are ignored and nothing is
        // shown or sent.
        if (sharedInstance != null && digitsToSend != null) {
            displayDigits(digitsToSend);
            sharedInstance.sendDigits(digitsToSend);
        }
    }

    /**
     * Sets the digits text view visibility.
     *
     * @param visibility the new digits text view visibility
     */
    public void setDigitsTextViewVisibility(int visibility) {
        mText.setVisibility(visibility);
    }

    /**
     * Instantiates a new keypad view.
     *
     * @param context the context
     * @param attrs the attributes
     */
    public KeypadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        doLayout(context);
    }

    /**
     * Instantiates a new keypad view.
     *
     * @param context the context
     * @param attrs the attributes
     * @param defStyle the default style
     */
    public KeypadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        doLayout(context);
    }
}
