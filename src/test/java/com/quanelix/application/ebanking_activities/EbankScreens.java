package com.quanelix.application.ebanking_activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.quanelix.application.R;
import com.quanelix.application.ebanking_asyncs.TestKeyStore;
import com.quanelix.application.utils.UserPreferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Helpers shared by the e-banking screens' tests. */
final class EbankScreens {
    private EbankScreens() {
    }

    /** Encrypted preferences, the age and the theme that the home screens save and every screen reads back. */
    static UserPreferences prefs() {
        TestKeyStore.install();
        UserPreferences prefs = UserPreferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.saveString(UserPreferences.birthdayKey, "30");
        prefs.saveString(UserPreferences.backgroundImgKey, "" + R.drawable.bg_upper);
        prefs.saveString(UserPreferences.blurredBackgroundKey, "" + R.drawable.bg_upper);
        prefs.saveString(UserPreferences.headerBackgroundKey, "" + R.drawable.bg_upper);
        prefs.saveString(UserPreferences.headerDashboardBackgroundKey, "" + R.drawable.bg_upper);
        return prefs;
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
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

    /** The next activity of this app that the screen started (outside apps and services skipped). */
    static Intent nextActivity(Activity activity) {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null) return intent;
        }
        return null;
    }

    /** Lets background tasks end and their results reach the main thread, or until a new toast. */
    static void settle(Duration max) throws InterruptedException {
        long end = System.currentTimeMillis() + max.toMillis();
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            idle();
            if (ShadowToast.getTextOfLatestToast() != toast) break;
        }
        idle();
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> type(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
