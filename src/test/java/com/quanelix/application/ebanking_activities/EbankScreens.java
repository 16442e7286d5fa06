/*
 * Shared helpers for the e-banking Robolectric tests: they reset session state, seed preferences,
 * open activities and drive the main looper while background tasks finish. open builds an activity
 * through setup and then idles the looper. settle and awaitActivity poll in wall-clock time,
 * sleeping and idling, until a toast changes, an activity starts or time runs out. loginBySms
 * chains these steps. It fills the login chooser and follows the activities it starts, answering
 * the SMS code screen and accept buttons, until the e-banking menu's intent appears.
 */
package com.quanelix.application.ebanking_activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.quanelix.application.EbankingLoginChooser;
import com.quanelix.application.OTPBySMS;
import com.quanelix.application.R;
import com.quanelix.application.ebanking_fragments.AccountsFragment;
import com.quanelix.application.ebanking_fragments.AccountsFragment2;
import com.quanelix.application.ebanking_fragments.BeneficiariesFragment;
import com.quanelix.application.ebanking_fragments.LoansMenuFragment;
import com.quanelix.application.ebanking_fragments.MessagesFragment;
import com.quanelix.application.ebanking_fragments.ServicesFragment;
import com.quanelix.application.ebanking_fragments.ServicesFragment2;
import com.quanelix.application.ebanking_fragments.TransferMenuFragment;
import com.quanelix.application.ebanking_fragments.statements_fragments.AccountStatementsFragment2;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.bankserver.BankServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Helpers shared by the e-banking screens' tests. */
public final class EbankScreens {
    private EbankScreens() {
    }

    /** Encrypted preferences, the age and the theme that the home screens save and every screen reads back. */
    static UserPreferences prefs() {
        // newSession runs first so that singleton fragments left by an earlier test do not carry
        // over into the screen about to open.
        newSession();
        UserPreferences prefs = UserPreferences.getInstance(RuntimeEnvironment.getApplication());
        // The age band is stored as the string "30", and each background key holds a drawable
        // resource id written as a decimal string.
        prefs.saveString(UserPreferences.birthdayKey, "30");
        prefs.saveString(UserPreferences.backgroundImgKey, "" + R.drawable.bg_upper);
        prefs.saveString(UserPreferences.blurredBackgroundKey, "" + R.drawable.bg_upper);
        prefs.saveString(UserPreferences.headerBackgroundKey, "" + R.drawable.bg_upper);
        prefs.saveString(UserPreferences.headerDashboardBackgroundKey, "" + R.drawable.bg_upper);
        return prefs;
    }

    /**
     * The menu's fragments are single instances kept for the process, which the app drops at log
     * out (LogoutTask); each test starts a new session the same way.
     */
    public static void newSession() {
        TransferMenuFragment.instance = null;
        MessagesFragment.instance = null;
        BeneficiariesFragment.instance = null;
        AccountsFragment.instance = null;
        ServicesFragment2.instance = null;
        ServicesFragment.instance = null;
        LoansMenuFragment.instance = null;
        AccountsFragment2.instance = null;
        AccountStatementsFragment2.instance = null;
        com.quanelix.application.utils.GlobalLogoutActivity.clearSessionData();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup drives the activity through create, start and resume; the idle that follows runs
        // whatever those steps posted to the main looper.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static <T extends Activity> T open(Class<T> type) {
        // An explicit intent for the class with no extras.
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity of this app that the screen started (outside apps and services skipped). */
    static Intent nextActivity(Activity activity) {
        Intent intent;
        // Intents without a component, such as implicit ones aimed at outside apps, are consumed
        // and skipped. A null result means the started-activity queue is empty.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null) return intent;
        }
        return null;
    }

    /** Lets background tasks end and their results reach the main thread, or until a new toast. */
    static void settle(Duration max) throws InterruptedException {
        long end = System.currentTimeMillis() + max.toMillis();
        // The baseline is compared by reference, so the loop ends as soon as the latest toast's
        // text is a different object. With no toast yet, the baseline is null.
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            idle();
            if (ShadowToast.getTextOfLatestToast() != toast) break;
        }
        // A last idle runs whatever the final iteration's tasks posted, even when the time ran
        // out.
        idle();
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> type(Intent intent) {
        try {
            // Turns the intent's component class name into a class that open can build. A class
            // that cannot be found fails the test as an AssertionError, and an intent without a
            // component throws NullPointerException here.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Logs the stand-in's customer in by user, PIN and the SMS code, through the app's own login
     * screens, and returns the intent that opens the e-banking menu.
     */
    static Intent loginBySms() throws InterruptedException {
        BankServer.startForApp();
        BankServer.reset();
        prefs();
        EbankingLoginChooser chooser = open(EbankingLoginChooser.class,
                new Intent(RuntimeEnvironment.getApplication(), EbankingLoginChooser.class).putExtra("forFirstLogin", true));
        chooser.findViewById(R.id.sms_radio).performClick();
        ((EditText) chooser.findViewById(R.id.username_field)).setText("rita.haddad");
        ((EditText) chooser.findViewById(R.id.pin_field)).setText("2468");
        chooser.findViewById(R.id.button_login).performClick();
        Activity current = chooser;
        // At most four screens are followed after the chooser, and each hop waits up to 20 seconds
        // for the next started activity.
        for (int hop = 0; hop < 4; hop++) {
            Intent next = awaitActivity(current, Duration.ofSeconds(20));
            if (next == null) throw new AssertionError("the login stops at " + current.getClass().getSimpleName()
                    + " (" + ShadowToast.getTextOfLatestToast() + ")");
            // The menu's intent is returned unopened, so the caller decides how to start it.
            if (next.getComponent().getClassName().equals(Menu_EbankingActivity.class.getName())) return next;
            current = open(type(next), next);
            if (current instanceof OTPBySMS) {
                // The first run of six digits in the last SMS the server recorded for this user
                // becomes the code. find must succeed before group is called, or group throws
                // IllegalStateException.
                Matcher code = Pattern.compile("\\d{6}").matcher(BankServer.lastSms("rita.haddad"));
                code.find();
                ((EditText) current.findViewById(R.id.otpCode)).setText(code.group());
                current.findViewById(R.id.submit_button).performClick();
            } else if (current.findViewById(R.id.accept_button) != null) {
                current.findViewById(R.id.accept_button).performClick();
            }
        }
        throw new AssertionError("the e-banking menu does not open");
    }

    /** Waits for the next activity that the screen starts, letting tasks run meanwhile. */
    static Intent awaitActivity(Activity activity, Duration max) throws InterruptedException {
        long end = System.currentTimeMillis() + max.toMillis();
        Intent next;
        // A started activity is checked for before each sleep, so one that is already queued
        // returns at once. After the deadline the method returns null.
        while ((next = nextActivity(activity)) == null && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            idle();
        }
        return next;
    }
}
