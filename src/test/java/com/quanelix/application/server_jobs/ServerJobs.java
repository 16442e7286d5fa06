/*
 * Shared steps for the server-backed Robolectric tests. setUp resets the server and the app's
 * saved preferences, the open, click and type helpers drive activities, and await polls the paused
 * main looper until a background request's result shows. Started activities are taken from each
 * activity's shadow queue and opened with their own intents; this is how logIn goes from the PIN
 * screen through the SMS code to the menu. The text helpers walk the visible view tree, and the
 * layout helpers assert size and contrast. setUp must run first in every test, because the
 * server's books and the preferences are shared by all tests in the JVM.
 */
package com.quanelix.application.server_jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanelix.application.EbankingLoginChooser;
import com.quanelix.application.OTPBySMS;
import com.quanelix.application.R;
import com.quanelix.application.ebanking_activities.Menu_EbankingActivity;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.bankserver.BankServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Shared steps of the jobs that run against the bank's server stand-in. */
final class ServerJobs {

    /**
     * The default user of logIn; the PIN below belongs to it.
     */
    static final String USER = "rita.haddad";
    static final String PIN = "2468";

    private ServerJobs() {
    }

    /** The server (started once), its books reloaded, the app's certificate pinning switched off. */
    static void setUp() {
        BankServer.startForApp();
        // reset restores the books after startForApp, so changes made by an earlier test, such as
        // a top-up or a deleted message, do not leak into this one.
        BankServer.reset();
        // a new app process: the menu's shared fragments of an earlier test's app are not this one's
        com.quanelix.application.ebanking_activities.EbankScreens.newSession();
        // Set here, so a value left by a previous test does not carry over.
        com.quanelix.application.utils.AppConfig.demoSession = false;
        UserPreferences prefs = UserPreferences.getInstance(RuntimeEnvironment.getApplication());
        // The screens' pictures are stored as drawable resource ids in string form, so they read
        // back as real resources.
        prefs.saveString(UserPreferences.backgroundImgKey, "" + R.drawable.background_earth);
        prefs.saveString(UserPreferences.blurredBackgroundKey, "" + R.drawable.blurred_earth);
        prefs.saveString(UserPreferences.headerBackgroundKey, "" + R.drawable.earth_days_header);
        prefs.saveString(UserPreferences.headerDashboardBackgroundKey, "" + R.drawable.earth_days_header);
        prefs.saveString(UserPreferences.birthdayKey, "25");   // the age band the start screens save
    }

    static void idle() {
        // Runs every task queued on the paused main looper whose time has come; it does not move
        // the looper's clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background tasks talk to the server). */
    static <T> T await(String what, long millis, Supplier<T> condition) {
        // The deadline is in wall-clock time, because server replies arrive on real threads.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            idle();
            T value = condition.get();
            // Any non-null value other than Boolean.FALSE ends the wait, so a condition can return
            // a found view, which is handed back to the caller, or a boolean. Both null and false
            // mean keep waiting.
            if (value != null && !Boolean.FALSE.equals(value))
                return value;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what + " (last toast: " + ShadowToast.getTextOfLatestToast() + ")");
            try {
                // The real sleep lets background threads make progress; idleFor then advances the
                // looper clock by 100 ms, so delayed posts also run.
                Thread.sleep(40);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create, start, post-create, resume and visible, so the views are laid out;
        // idle then runs what the lifecycle posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static <T extends Activity> T open(Class<T> type) {
        // The plain form: an explicit intent for the class, with no extras.
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        // Clicks through the view's own listener, then runs whatever the click posted.
        a.findViewById(id).performClick();
        idle();
    }

    /** The next activity that this one started (waiting for it). */
    static Intent nextStarted(Activity a, Class<?> expected) {
        // Polls for up to 30 s, because a screen starts its next activity only after its server
        // call comes back.
        Intent intent = await(expected.getSimpleName() + " to start", 30_000, () -> started(a, expected));
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The next started activity of the given class (others, such as permission requests, are skipped). */
    static Intent started(Activity a, Class<?> expected) {
        Intent intent;
        // getNextStartedActivity removes each intent from the queue, so other activities started
        // before the expected one are consumed. A null from an empty queue makes await try again.
        while ((intent = shadowOf(a).getNextStartedActivity()) != null)
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(expected.getName()))
                return intent;
        return null;
    }

    /** The login screen in SMS mode, user and PIN typed, login tapped. */
    static EbankingLoginChooser typeLogin(String user, String pin) {
        // SMS mode is saved before the login screen is opened, so it is already in place when the
        // screen is created.
        UserPreferences.getInstance(RuntimeEnvironment.getApplication()).saveSms(true);
        EbankingLoginChooser login = open(EbankingLoginChooser.class);
        type(login, R.id.username_field, user);
        type(login, R.id.pin_field, pin);
        // Clears the toasts of earlier steps, so a failure message names this login's toast.
        ShadowToast.reset();
        click(login, R.id.button_login);
        return login;
    }

    /** The whole login of a new user: PIN, then the code that the server sent by SMS. */
    static Menu_EbankingActivity logIn() {
        return logIn(USER, PIN);
    }

    static Menu_EbankingActivity logIn(String user, String pin) {
        EbankingLoginChooser login = typeLogin(user, pin);
        Intent otpIntent = nextStarted(login, OTPBySMS.class);
        OTPBySMS otp = open(OTPBySMS.class, otpIntent);
        // The server keeps the last SMS it sent to each user; none means the login never reached
        // the point of sending a code.
        String sms = BankServer.lastSms(user);
        assertNotNull("the server sent an SMS", sms);
        // Takes the first run of six digits in the message; for example, a text ending in "code
        // 482913" gives 482913.
        Matcher m = Pattern.compile("\\d{6}").matcher(sms);
        m.find();
        type(otp, R.id.otpCode, m.group());
        click(otp, R.id.submit_button);
        Intent menuIntent = nextStarted(otp, Menu_EbankingActivity.class);
        return open(Menu_EbankingActivity.class, menuIntent);
    }

    /** An enquiry sent through the app's own servlet call (HttpUtils.postForm), read by its ReportSaxHandler. */
    static com.quanelix.application.handlers.ReportSaxHandler enquiry(Activity a, String enqname) throws Exception {
        List<cz.msebera.android.httpclient.NameValuePair> form = new ArrayList<>();
        // The form that the app's enquiries post: enqname picks the report, and the other fields
        // are the same for every enquiry.
        String[][] fields = {{"method", "post"}, {"requestType", "OFS.ENQUIRY"}, {"routineName", "OS.GET.COMPOSITE.SCREEN.XML"},
                {"command", "globusCommand"}, {"enqname", enqname}, {"enqaction", "RUN"}};
        for (String[] f : fields)
            form.add(new cz.msebera.android.httpclient.message.BasicNameValuePair(f[0], f[1]));
        // postForm takes two task arguments; this task, whose background work does nothing, fills
        // both.
        com.quanelix.application.ebanking_asyncs.BaseAsyncTask none = new com.quanelix.application.ebanking_asyncs.BaseAsyncTask() {
            @Override
            protected String doInBackground(Void... voids) {
                return null;
            }
        };
        String[] reply = new String[1];
        // The post runs on a worker thread, and join waits up to 20 s for it to finish.
        Thread t = new Thread(() -> {
            try {
                reply[0] = com.quanelix.application.utils.HttpUtils.postForm(a,
                        com.quanelix.application.asyncs.SavedLoginLoadTask.getLoadedToken(), form,
                        UserPreferences.getInstance(a).isSms(), none, none);
            } catch (Exception e) {
                // An exception's text takes the reply's place, so the parse below fails instead of
                // returning a handler.
                reply[0] = e.toString();
            }
        });
        t.start();
        t.join(20_000);
        com.quanelix.application.handlers.ReportSaxHandler handler = new com.quanelix.application.handlers.ReportSaxHandler();
        // The reply is parsed with the platform SAX parser into ReportSaxHandler; callers read its
        // dataRows, indexed by row and then by column.
        org.xml.sax.XMLReader reader = javax.xml.parsers.SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        reader.setContentHandler(handler);
        reader.parse(new org.xml.sax.InputSource(new java.io.StringReader(reply[0])));
        return handler;
    }

    /** Every text shown under the view. */
    static List<String> texts(View view) {
        // Texts are collected depth first, parent before children, so index 0 of a row is its
        // first visible text.
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // INVISIBLE and GONE subtrees are skipped whole, even though their views still hold text.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            // Empty texts are left out; duplicates are kept, one entry per view.
            if (t != null && t.length() > 0)
                out.add(t.toString());
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), out);
    }

    /** The control that a user sees with this hint or word on it: shown, with a size. */
    static TextView shown(Activity screen, String caption) {
        // Searches the whole window depth first and takes the first match.
        TextView control = find(screen.getWindow().getDecorView(), caption);
        assertNotNull("a shown control reads \"" + caption + "\"", control);
        // A zero width or height means no room was given, so a user could not see the control even
        // though it is visible.
        assertTrue(caption + " has a size", control.getWidth() > 0 && control.getHeight() > 0);
        return control;
    }

    private static TextView find(View view, String caption) {
        if (view.getVisibility() != View.VISIBLE)
            return null;
        // Matches the whole text, or the hint of an empty input; a partial match does not count.
        if (view instanceof TextView && (caption.equals(((TextView) view).getText().toString())
                || caption.equals(String.valueOf(((TextView) view).getHint()))))
            return (TextView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), caption);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** A tap on the view: the first clickable view from it outwards takes it, as a touch does. */
    static void tap(View view) {
        // Walks up to the first clickable ancestor, as a touch reaches the view that handles it;
        // some ancestor must be clickable.
        while (!view.isClickable())
            view = (View) view.getParent();
        view.performClick();
        ServerJobs.idle();
    }

    /** A worded picture shows whole: the control is no smaller than its picture. */
    static <T extends View> T whole(T v) {
        android.graphics.drawable.Drawable d = ((android.widget.ImageView) v).getDrawable();
        // The message gives both sizes; for example, 48x48 for 96x96 means the picture would be
        // shown at half size.
        assertTrue(v.getWidth() + "x" + v.getHeight() + " for " + d.getIntrinsicWidth() + "x" + d.getIntrinsicHeight(),
                v.isShown() && v.getWidth() >= d.getIntrinsicWidth() && v.getHeight() >= d.getIntrinsicHeight());
        return v;
    }

    /** The word reads at 4.5:1 or better on the colour drawn under it. */
    static void readsOn(TextView word, int plate) {
        // calculateContrast uses relative luminance: white on black gives 21:1, and white on
        // #FF757575 gives about 4.6:1, which passes. The library requires an opaque background
        // colour.
        assertTrue(word.getText() + String.format(" on #%08x", plate), androidx.core.graphics.ColorUtils.calculateContrast(word.getCurrentTextColor(), plate) >= 4.5);
    }

    /** Each word shown in a pop-up reads on the nearest plate drawn behind it (the pop-up's window is clear), an opaque one. */
    static void wordsReadOnTheirPlate(View v) {
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v instanceof TextView && ((TextView) v).length() > 0) {
            View plate = v;
            // Climbs to the nearest view whose background is a plain ColorDrawable; gradient and
            // image backgrounds are passed over.
            while (!(plate.getBackground() instanceof android.graphics.drawable.ColorDrawable) && plate.getParent() instanceof View)
                plate = (View) plate.getParent();
            // With no colour plate found up to the root, 0 is used; its alpha of 0 fails the
            // assertion below.
            int color = plate.getBackground() instanceof android.graphics.drawable.ColorDrawable ? ((android.graphics.drawable.ColorDrawable) plate.getBackground()).getColor() : 0;
            // Opacity is checked before readsOn, because the contrast calculation accepts only an
            // opaque plate.
            assertTrue(((TextView) v).getText() + String.format(" on #%08x", color), android.graphics.Color.alpha(color) == 255);
            readsOn((TextView) v, color);
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                wordsReadOnTheirPlate(((ViewGroup) v).getChildAt(i));
    }

    /** The shown view under root whose text holds the words (a user's tap lands on it). */
    static View shownText(View root, String words) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the words, ignoring case.
        root.findViewsWithText(found, words, View.FIND_VIEWS_WITH_TEXT);
        // Returns null when no shown view with a size matches, so it works as an await condition.
        return found.stream().filter(v -> v.isShown() && v.getWidth() > 0 && v.getHeight() > 0).findFirst().orElse(null);
    }
}
