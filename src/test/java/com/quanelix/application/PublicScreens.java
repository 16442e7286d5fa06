/*
 * Test helpers that build the public screens under Robolectric, drive their views and follow the
 * activities they start. open builds and fully sets up an activity and then drains the main
 * looper, and the click and grid helpers also idle after acting, so posted work has run before any
 * assertion. follow reads the next intent from the shadow's queue of started activities, which is
 * consumed as it is read. home saves the theme preferences before opening MenuPage, because the
 * screens read them back.
 */
package com.quanelix.application;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.quanelix.application.utils.UserPreferences;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Helpers shared by the public screens' tests. */
final class PublicScreens {
    private PublicScreens() {
    }

    /** The theme that SplashActivity saves and the later screens read back. */
    static void splashTheme() {
        UserPreferences prefs = UserPreferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.saveString(UserPreferences.backgroundImgKey, "" + R.drawable.background_earth);
        prefs.saveString(UserPreferences.blurredBackgroundKey, "" + R.drawable.blurred_earth);
        prefs.saveString(UserPreferences.headerBackgroundKey, "" + R.drawable.earth_days_header);
        prefs.saveString(UserPreferences.headerDashboardBackgroundKey, "" + R.drawable.earth_days_header);
    }

    /** The home screen as the splash leaves it: theme saved, MenuPage with the home grid. */
    static MenuPage home() {
        splashTheme();
        return open(MenuPage.class);
    }

    /** Taps the home grid's cell with this title (a cell made by the grid's own adapter). */
    static void tapGrid(MenuPage home, String title) throws Exception {
        // Cells are matched by reading a field named title from each adapter item by reflection,
        // so an item whose class lacks that field throws NoSuchFieldException; the matching cell's
        // view is built by the adapter itself and clicked directly.
        android.widget.GridView grid = home.findViewById(R.id.grid_view);
        android.widget.ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            java.lang.reflect.Field field = adapter.getItem(i).getClass().getDeclaredField("title");
            field.setAccessible(true);
            if (title.equals(field.get(adapter.getItem(i)))) {
                adapter.getView(i, null, grid).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no cell " + title + " in the home grid");
    }

    /** Opens the activity that the given screen started last. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = nextStarted(from);
        // The intent must name exactly the expected class; a null intent or another activity
        // fails, and the intent read here is removed from the queue either way.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        return open(type, intent);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs the create, start, post-create, resume and visible steps; idle then runs
        // anything those steps posted to the main looper.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background tasks (AsyncTask) end and their results reach the main thread. */
    static void settle(Duration max) throws InterruptedException {
        // Polls every 50 ms until the deadline passes or the latest toast changes, then drains the
        // looper once more so work posted by the last task also runs.
        long end = System.currentTimeMillis() + max.toMillis();
        String toast = ShadowToast.getTextOfLatestToast();
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            idle();
            if (ShadowToast.getTextOfLatestToast() != toast)
                break;
        }
        idle();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        // performClick runs the listener synchronously; idle then runs whatever the listener
        // posted.
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }

    static Intent nextStarted(Activity activity) {
        // Each call removes one intent from the shadow's queue, so repeated calls walk the starts
        // in order and return null once it is empty.
        return shadowOf(activity).getNextStartedActivity();
    }
}
