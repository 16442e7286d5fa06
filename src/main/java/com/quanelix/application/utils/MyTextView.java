/*
 * A text view that takes its font asset from attribute 0 of the MyCustomView styleable and applies
 * it, with slightly tighter letter spacing, after inflation. Errors are logged and the default
 * font kept.
 */
package com.quanelix.application.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quanelix.application.R;

public class MyTextView extends TextView {
    int fontIndex;
    /**
     * This list has a fourth entry, so index 3 is valid here, unlike in the sibling views that
     * list only three fonts.
     */
    static String[] FONT_FILES = new String[]{"bold.otf", "regular.otf", "light.otf", "semibold.otf"};

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyCustomView);
            // A default of 1 gives regular.otf. A failed read leaves 0, which is bold.otf.
            fontIndex = a.getInt(0, 1);
            a.recycle();
        } catch (Exception ex) {
            HttpUtils.logError(ex);
        }
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        try {
            String fontFile = FONT_FILES[fontIndex];
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), fontFile);
            setTypeface(typeface);
            setLetterSpacing(-0.05f);
        } catch (Exception ex) {
            HttpUtils.logError(ex);
        }
    }
}
