package com.quanelix.application.stubs_jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import cc.cloudist.acplibrary.ACProgressFlower;

import me.tankery.lib.circularseekbar.CircularSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Two stand-ins at work: the progress dialog shows and goes; dragging the round seek bar reaches its listener. */
@RunWith(RobolectricTestRunner.class)
public class StandInsTest {

    @Test
    public void progressDialogAndRoundSeekBarWork() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ACProgressFlower dialog = new ACProgressFlower.Builder(activity).direction(100).text("Loading").build();
        dialog.show();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        assertFalse(dialog.isShowing());

        CircularSeekBar bar = new CircularSeekBar(activity);
        bar.setMax(10);
        final float[] heard = {-1};
        bar.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
            @Override public void onProgressChanged(CircularSeekBar b, float progress, boolean fromUser) { heard[0] = progress; }
            @Override public void onStopTrackingTouch(CircularSeekBar b) { }
            @Override public void onStartTrackingTouch(CircularSeekBar b) { }
        });
        activity.addContentView(bar, new ViewGroup.LayoutParams(200, 200));
        shadowOf(Looper.getMainLooper()).idle();
        // a touch straight below the centre is half a turn: half of max
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 190, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 100, 190, 0));
        assertEquals(5f, bar.getProgress(), 0.01f);
        assertEquals(5f, heard[0], 0.01f);
    }
}
