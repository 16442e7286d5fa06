/*
 * Lets the tests run a task's result step without the network. parse builds the data
 * doInBackground would have produced, set writes it into a field found anywhere up the class
 * chain, and call invokes onPreExecute or onPostExecute by reflection and then idles the main
 * looper. open and host build activities through Robolectric. ebankingPrefs saves the preference
 * values the e-banking screens read.
 */
package com.quanelix.application.ebanking_asyncs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.quanelix.application.R;
import com.quanelix.application.utils.UserPreferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import javax.xml.parsers.SAXParserFactory;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Hands a task the reply its doInBackground would have parsed, then runs its result step. */
final class TaskReplies {
    private TaskReplies() {
    }

    /** What the splash and the login leave in the (encrypted) preferences: the age band and the day's theme. */
    static void ebankingPrefs() {
        UserPreferences prefs = UserPreferences.getInstance(RuntimeEnvironment.getApplication());
        // Every value is saved as a string; each drawable's resource id is turned into text by the
        // "" + prefix.
        prefs.saveString(UserPreferences.birthdayKey, "25");
        prefs.saveString(UserPreferences.backgroundImgKey, "" + R.drawable.theme_background_1);
        prefs.saveString(UserPreferences.blurredBackgroundKey, "" + R.drawable.theme_background_blurred_1);
        prefs.saveString(UserPreferences.headerBackgroundKey, "" + R.drawable.theme_header_1);
        prefs.saveString(UserPreferences.headerDashboardBackgroundKey, "" + R.drawable.theme_header_1);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume. Idling afterwards runs
        // whatever those callbacks posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static Activity host() {
        // A plain Activity with no layout is enough to record toasts, dialogs and started intents.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Parses a reply the way the tasks' SAX readers do (namespace aware, so handlers see local names). */
    static void parse(String xml, DefaultHandler handler) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
    }

    static void set(Object task, String field, Object value) throws Exception {
        Field f = find(task.getClass(), field);
        // setAccessible is needed because the tasks keep these fields private or protected.
        f.setAccessible(true);
        f.set(task, value);
    }

    /** Calls a protected AsyncTask step (onPreExecute, onPostExecute) the way the executor would. */
    static void call(Object task, String step, Object... args) throws Exception {
        // Walks from the task's own class upward, so a step declared only in a base class is still
        // found. The first match wins, so a subclass override is taken before the base version.
        for (Class<?> c = task.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                // Bridge methods are skipped. A generic override such as onPostExecute(String)
                // also has a synthetic onPostExecute(Object) with the same argument count, and the
                // declared method is the one wanted.
                if (m.getName().equals(step) && m.getParameterCount() == args.length && !m.isBridge()) {
                    m.setAccessible(true);
                    m.invoke(task, args);
                    // Idling after the step runs the toasts, dialogs and activity starts it posted
                    // before the test checks them.
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        // Reached only when no class in the chain declares a method of that name and argument
        // count.
        throw new NoSuchMethodException(step);
    }

    private static Field find(Class<?> c, String name) throws NoSuchFieldException {
        for (; c != null; c = c.getSuperclass()) {
            try {
                // getDeclaredField sees only the class's own fields, hence the walk up through the
                // superclasses.
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
