/*
 * An edit field styled from XML like the autocomplete field. It takes a font from attribute 0 and
 * a style from attribute 1 of MyCustomView, applies them after inflation and forces black text.
 * The "thin" style adds a bordered background. Errors are logged and the view keeps its defaults.
 */
package com.quanelix.application.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.quanelix.application.R;

public class MyEditText extends AppCompatEditText {
    int fontIndex, styleIndex;
    static String[] FONT_FILES = new String[]{"bold.otf", "regular.otf", "light.otf"};
    static String[] fontStyles = new String[]{"thin", "normal"};

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyCustomView);
            // Both indices default to 1, which gives regular.otf with the "normal" style. A failed
            // read leaves them at 0, which gives bold.otf with "thin".
            fontIndex = a.getInt(0, 1);
            styleIndex = a.getInt(1, 1);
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
            String fontStyle = fontStyles[styleIndex];
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), fontFile);
            setTypeface(typeface);
            // Runs after the XML attributes were applied in the constructor, so it overrides any
            // textColor set in the layout or theme.
            setTextColor(Color.BLACK);
            if (fontStyle.equals("thin"))
                setBackgroundResource(R.drawable.border_textview);
        } catch (Exception ex) {
            HttpUtils.logError(ex);
        }
    }
}
