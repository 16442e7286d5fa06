/*
 * A radio button whose typeface is loaded from the asset that attribute 0 of the MyCustomView
 * styleable selects. The index is read in the constructor and the font applied in onFinishInflate.
 * Errors in either step are logged and the platform typeface kept.
 */
package com.quanelix.application.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.quanelix.application.R;

public class MyRadioButton extends RadioButton {
    int fontIndex;
    static String[] FONT_FILES = new String[]{"bold.otf", "regular.otf", "light.otf"};
    String fallbackFont = "arabic.ttf";

    public MyRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyCustomView);
            // A default of 1 selects regular.otf. If obtaining the attributes throws, the field
            // stays 0, which is bold.otf.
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
            // An index past the end of FONT_FILES throws here and lands in the catch, so no font
            // is set.
            String fontFile = FONT_FILES[fontIndex];
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), fontFile);
            setTypeface(typeface);
        } catch (Exception ex) {
            HttpUtils.logError(ex);
        }
    }
}
