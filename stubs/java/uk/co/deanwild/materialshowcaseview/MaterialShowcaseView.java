// Stand-in for uk.co.deanwild.materialshowcaseview.MaterialShowcaseView (library "MaterialShowcaseView",
// not served from Maven Central): a dimmed overlay over the whole screen that cuts out its target (circle
// or rectangle) and shows a tip with a "dismiss" and a "skip" button. With singleUse(id) it is shown once,
// remembered in SharedPreferences. Only the members the app calls.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialShowcaseView extends FrameLayout {

    public interface SkipListener {
        void onSkipped();
    }

    /** The "already shown" marks, one per id: -1 never shown, n = items seen, FINISHED = done. */
    static class Prefs {
        static final int FINISHED = Integer.MAX_VALUE;
        private static final String FILE = "material_showcaseview_prefs";

        static int getStatus(Context context, String id) {
            return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getInt("status_" + id, -1);
        }

        static void setStatus(Context context, String id, int status) {
            context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putInt("status_" + id, status).apply();
        }

        static void resetAll(Context context) {
            context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().clear().apply();
        }
    }

    private View target;
    private boolean circle = true;
    private int shapePadding = 10;
    private int maskColour = Color.argb(0xcc, 0, 0, 0);
    private long delay;
    private String singleUseId;
    private SkipListener skipListener;
    private MaterialShowcaseSequence sequence;
    private final Paint erase = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextView contentText;
    private final TextView dismissButton;
    private final TextView skipButton;
    private final int[] location = new int[2];

    public MaterialShowcaseView(Context context) {
        super(context);
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        erase.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setClickable(true);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        contentText = new TextView(context);
        contentText.setTextColor(Color.WHITE);
        contentText.setTextSize(18);
        dismissButton = new TextView(context);
        dismissButton.setTextColor(Color.WHITE);
        dismissButton.setPadding(0, pad / 2, 0, 0);
        skipButton = new TextView(context);
        skipButton.setTextColor(Color.WHITE);
        skipButton.setPadding(0, pad / 2, 0, 0);
        skipButton.setVisibility(GONE);
        box.addView(contentText);
        box.addView(dismissButton);
        box.addView(skipButton);
        addView(box, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));

        dismissButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide(false);
            }
        });
        skipButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (skipListener != null) skipListener.onSkipped();
                hide(true);
            }
        });
    }

    /** Clears every "already shown" mark, so each showcase can appear again. */
    public static void resetAll(Context context) {
        Prefs.resetAll(context);
    }

    /**
     * Only the delay is taken from the config, unlike the library, whose config also sets the mask
     * colour, shape, shape padding and text colours.
     */
    void applyConfig(ShowcaseConfig config) {
        delay = config.getDelay();
    }

    void setSequence(MaterialShowcaseSequence sequence) {
        this.sequence = sequence;
    }

    public View getTarget() {
        return target;
    }

    public String getContentText() {
        return contentText.getText().toString();
    }

    /** Adds the overlay to the activity's window after the delay, unless its single-use id was shown. */
    public boolean show(final Activity activity) {
        if (singleUseId != null && Prefs.getStatus(activity, singleUseId) == Prefs.FINISHED) return false;
        // The overlay is added at once when the post runs, with no fade-in, unlike the library,
        // which fades it in by default.
        postOrRun(activity, new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || getParent() != null) return;
                ((ViewGroup) activity.getWindow().getDecorView()).addView(MaterialShowcaseView.this,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
        return true;
    }

    private void postOrRun(Activity activity, Runnable r) {
        View decor = activity.getWindow().getDecorView();
        if (delay > 0) decor.postDelayed(r, delay);
        else decor.post(r);
    }

    private void hide(boolean skipped) {
        if (singleUseId != null) Prefs.setStatus(getContext(), singleUseId, Prefs.FINISHED);
        // The overlay is removed at once, with no fade-out, unlike the library, which by default
        // fades it out before removing it.
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        if (sequence != null) sequence.onItemDismissed(skipped);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // the tip stands on the half of the screen away from its target, so the cut-out never lies under its words
        if (target != null && target.getHeight() > 0) {
            boolean lowerHalf = targetBounds().centerY() > MeasureSpec.getSize(heightMeasureSpec) / 2;
            ((LayoutParams) getChildAt(0).getLayoutParams()).gravity = lowerHalf ? Gravity.TOP : Gravity.BOTTOM;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(maskColour);
        if (target == null || target.getWidth() == 0) return;
        Rect r = targetBounds();
        if (circle) {
            float radius = Math.max(r.width(), r.height()) / 2f + shapePadding;
            canvas.drawCircle(r.exactCenterX(), r.exactCenterY(), radius, erase);
        } else {
            canvas.drawRect(r, erase);
        }
    }

    /** where the target lies in this overlay */
    private Rect targetBounds() {
        target.getLocationInWindow(location);
        int[] own = new int[2];
        getLocationInWindow(own);
        return new Rect(location[0] - own[0], location[1] - own[1],
                location[0] - own[0] + target.getWidth(), location[1] - own[1] + target.getHeight());
    }

    public static class Builder {
        private final Activity activity;
        private final MaterialShowcaseView view;

        public Builder(Activity activity) {
            this.activity = activity;
            this.view = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            view.target = target;
            return this;
        }

        public Builder withCircleShape() {
            view.circle = true;
            return this;
        }

        public Builder withRectangleShape() {
            view.circle = false;
            return this;
        }

        public Builder setShapePadding(int padding) {
            view.shapePadding = padding;
            return this;
        }

        public Builder setMaskColour(int colour) {
            view.maskColour = colour;
            return this;
        }

        public Builder setContentText(CharSequence text) {
            view.contentText.setText(text);
            return this;
        }

        public Builder setContentTextColor(int colour) {
            view.contentText.setTextColor(colour);
            return this;
        }

        public Builder setDismissText(CharSequence text) {
            view.dismissButton.setText(text);
            return this;
        }

        public Builder setDismissTextColor(int colour) {
            view.dismissButton.setTextColor(colour);
            view.skipButton.setTextColor(colour);
            return this;
        }

        public Builder setSkipText(CharSequence text) {
            view.skipButton.setText(text);
            view.skipButton.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
            return this;
        }

        public Builder setSkipListener(SkipListener listener) {
            view.skipListener = listener;
            return this;
        }

        public Builder setDelay(int delay) {
            view.delay = delay;
            return this;
        }

        /** Shows this showcase only once for the id. */
        public Builder singleUse(String id) {
            view.singleUseId = id;
            return this;
        }

        public MaterialShowcaseView build() {
            return view;
        }

        public MaterialShowcaseView show() {
            view.show(activity);
            return view;
        }
    }
}
