// Stand-in for me.tankery.lib.circularseekbar.CircularSeekBar (library "circularSeekBar", not served
// from Maven Central): a round seek bar whose progress the user drags. Only the members the app calls,
// plus getMax/setMax/getProgress. Layouts may set app:cs_max, app:cs_progress (res/values/attrs_stubs.xml).
package me.tankery.lib.circularseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CircularSeekBar extends View {

    public interface OnCircularSeekBarChangeListener {
        void onProgressChanged(CircularSeekBar circularSeekBar, float progress, boolean fromUser);

        void onStopTrackingTouch(CircularSeekBar seekBar);

        void onStartTrackingTouch(CircularSeekBar seekBar);
    }

    private float max = 100f;
    private float progress = 0f;
    private int circleColor = Color.LTGRAY;
    private int circleProgressColor = Color.rgb(0x33, 0x66, 0x99);
    private int pointerColor = Color.rgb(0x33, 0x66, 0x99);
    private int pointerHaloColor = Color.argb(100, 0x33, 0x66, 0x99);
    private OnCircularSeekBarChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircularSeekBar(Context context) {
        this(context, null);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Values are parsed from the raw attribute text, so a resource reference or anything that
        // is not a plain number is ignored; the library reads cs_max and cs_progress as styled
        // attributes, which resolve references.
        if (attrs != null) {
            // read by name, so the stand-in needs no R of its own
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                try {
                    if ("cs_max".equals(name)) max = Float.parseFloat(attrs.getAttributeValue(i));
                    else if ("cs_progress".equals(name)) progress = Float.parseFloat(attrs.getAttributeValue(i));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public float getMax() {
        return max;
    }

    public void setMax(float max) {
        if (max <= 0) return;
        this.max = max;
        if (progress > max) setProgress(max);
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        setProgress(progress, false);
    }

    private void setProgress(float value, boolean fromUser) {
        float p = Math.max(0f, Math.min(max, value));
        if (p != progress || !fromUser) {
            progress = p;
            if (listener != null) listener.onProgressChanged(this, progress, fromUser);
            invalidate();
        }
    }

    public void setCircleColor(int color) {
        circleColor = color;
        invalidate();
    }

    public void setCircleProgressColor(int color) {
        circleProgressColor = color;
        invalidate();
    }

    public void setPointerColor(int color) {
        pointerColor = color;
        invalidate();
    }

    public void setPointerHaloColor(int color) {
        pointerHaloColor = color;
        invalidate();
    }

    private float stroke() {
        return 8 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float s = stroke();
        float r = Math.min(getWidth(), getHeight()) / 2f - 2 * s;
        if (r <= 0) return;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(s);
        paint.setColor(circleColor);
        canvas.drawArc(oval, 0, 360, false, paint);
        float sweep = 360f * progress / max;
        paint.setColor(circleProgressColor);
        canvas.drawArc(oval, 270, sweep, false, paint);
        double angle = Math.toRadians(sweep - 90);
        float px = cx + (float) (r * Math.cos(angle)), py = cy + (float) (r * Math.sin(angle));
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(pointerHaloColor);
        canvas.drawCircle(px, py, s * 1.5f, paint);
        paint.setColor(pointerColor);
        canvas.drawCircle(px, py, s, paint);
    }

    /** The touch angle, clockwise from the top, gives the progress: a quarter turn is max / 4. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Here a touch anywhere in the view moves the progress; the library only takes touches on
        // or near the ring.
        if (!isEnabled()) return false;
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        double degrees = Math.toDegrees(Math.atan2(dy, dx)) + 90;
        if (degrees < 0) degrees += 360;
        float value = (float) (degrees / 360.0 * max);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTrackingTouch(this);
                setProgress(value, true);
                return true;
            case MotionEvent.ACTION_MOVE:
                setProgress(value, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setProgress(value, true);
                if (listener != null) listener.onStopTrackingTouch(this);
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
