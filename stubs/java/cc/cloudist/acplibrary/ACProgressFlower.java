// Stand-in for cc.cloudist.acplibrary.ACProgressFlower (library "ACProgressLite", not served from Maven
// Central): the loading dialog the app shows while a task runs. Only the members the app calls.
package cc.cloudist.acplibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small rounded, non-cancellable box with a spinning wheel and an optional text, shown with
 * show() and removed with dismiss() or cancel() (both from {@link Dialog}).
 */
public class ACProgressFlower extends Dialog {

    private final Builder builder;

    private ACProgressFlower(Builder builder) {
        super(builder.context);
        this.builder = builder;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        Context context = builder.context;
        float density = context.getResources().getDisplayMetrics().density;
        int size = (int) (Math.min(context.getResources().getDisplayMetrics().widthPixels,
                context.getResources().getDisplayMetrics().heightPixels) * builder.sizeRatio);
        if (size < (int) (64 * density)) size = (int) (64 * density);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = (int) (12 * density);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(builder.backgroundColor);
        background.setCornerRadius(10 * density);
        box.setBackground(background);
        box.setMinimumWidth(size);
        box.setMinimumHeight(size);

        // The library draws a spinning flower of petals. This stub shows a platform ProgressBar
        // tinted with themeColor, so fadeColor and direction have no effect on what is drawn.
        ProgressBar wheel = new ProgressBar(context);
        wheel.setIndeterminate(true);
        if (wheel.getIndeterminateDrawable() != null) {
            wheel.getIndeterminateDrawable().setTint(builder.themeColor);
        }
        box.addView(wheel, new LinearLayout.LayoutParams(size / 2, size / 2));

        if (builder.text != null && builder.text.length() > 0) {
            TextView label = new TextView(context);
            label.setText(builder.text);
            label.setTextColor(builder.themeColor);
            label.setGravity(Gravity.CENTER);
            box.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(box);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /** The text shown under the wheel ("" for none). */
    public String getText() {
        return builder.text;
    }

    public static class Builder {
        private final Context context;
        private int direction = 100;
        private int themeColor = Color.WHITE;
        private int fadeColor = Color.DKGRAY;
        private int backgroundColor = Color.argb(200, 0, 0, 0);
        private float sizeRatio = 0.25f;
        private String text = "";

        public Builder(Context context) {
            this.context = context;
        }

        /** Turning direction of the wheel (100 clockwise, 101 anticlockwise). */
        public Builder direction(int direction) {
            // The direction is only stored in this stub, while the library uses it to turn its
            // petals.
            this.direction = direction;
            return this;
        }

        public Builder themeColor(int color) {
            this.themeColor = color;
            return this;
        }

        public Builder fadeColor(int color) {
            this.fadeColor = color;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        /** Size of the box as a part of the screen's shorter side. */
        public Builder sizeRatio(float ratio) {
            this.sizeRatio = ratio;
            return this;
        }

        public ACProgressFlower build() {
            return new ACProgressFlower(this);
        }
    }
}
