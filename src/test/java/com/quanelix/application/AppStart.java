/*
 * Walks the app screen by screen, with the local bank server started before the walk and stopped
 * after it. It starts from the package's launch intent. Each step builds the named activity
 * through its lifecycle, idles the main looper, writes its window and dialogs, lets delayed work
 * run for WAIT, and takes the earliest intent that screen started as the next step. The walk stops
 * after MAX_SCREENS steps, when nothing was started, or when the started intent names no
 * component.
 */
package com.quanelix.application;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.time.Duration;

/**
 * The start command (mvn -q -Pstart test): runs the app from its launcher as Android would, under
 * its application class, lets each screen's timers run, follows every activity that a screen
 * starts, and writes each screen that shows (a PNG and its visible texts) under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    /**
     * The output folder can be moved with the screens.dir system property.
     */
    static final File SCREENS = new File(System.getProperty("screens.dir", "target/screens"));
    /** how long each screen is left running before the next started activity is followed */
    static final Duration WAIT = Duration.ofSeconds(3);
    /**
     * Screens that keep starting each other stop after ten steps.
     */
    static final int MAX_SCREENS = 10;

    @Before
    public void startServer() {
        // the bank's server stand-in, on this machine, for the jobs that call the server
        com.quanelix.bankserver.BankServer.startForApp();
    }

    @org.junit.After
    public void stopServer() {
        com.quanelix.bankserver.BankServer.stop();
    }

    @Test
    public void start() throws Exception {
        SCREENS.mkdirs();
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null)
            throw new AssertionError("no launcher activity in the manifest");

        for (int n = 1; intent != null && n <= MAX_SCREENS; n++) {
            // The component gives the class name; asSubclass throws if that class is not an
            // Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // Robolectric's setup runs create, start, postCreate, resume and visible, so the
            // screen is fully shown before it is captured.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            Activity activity = controller.get();
            // Running the queued main-looper work lets anything posted during creation finish
            // before the first capture.
            shadowOf(Looper.getMainLooper()).idle();
            // The two-digit step number keeps files sorted in visiting order; step 3 of a class
            // named X gives 03-X.
            String name = String.format("%02d-%s", n, type.getSimpleName());
            // A screen that finished itself during creation is skipped, except the first, which is
            // always written so the launch leaves a record.
            if (!activity.isFinishing() || n == 1)
                write(activity, name);
            // the screen's own timers (the splash delay, ...)
            shadowOf(Looper.getMainLooper()).idleFor(WAIT);
            // Only the earliest intent this screen started is followed; any later ones are left
            // alone.
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null && intent.getComponent() == null)
                intent = null; // an outside app (browser, dialer): not followed
            // When the walk ends here, a screen that is still open is written again under the same
            // name, so its files show the state after WAIT.
            if (intent == null && !activity.isFinishing())
                write(activity, name); // nothing else started: the screen as it stands now
        }
    }

    static void write(Activity activity, String name) throws IOException {
        writeWindow(activity.getWindow().getDecorView().getRootView(), name);
        // the dialogs this screen shows over itself (a pop-up is part of what a person sees)
        int k = 1;
        // ShadowDialog lists dialogs shown during the whole run, including those of earlier
        // screens, so each one is checked for being open and belonging to this activity.
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs())
            if (dialog.isShowing() && owner(dialog.getContext()) == activity)
                writeWindow(dialog.getWindow().getDecorView(), name + "-dialog" + k++);
    }

    static android.content.Context owner(android.content.Context context) {
        // A dialog's context may be a wrapper around the activity. Unwrapping stops at the first
        // Activity (itself a ContextWrapper, hence the second check) or at a context that is not a
        // wrapper, which then never equals the activity.
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity))
            context = ((android.content.ContextWrapper) context).getBaseContext();
        return context;
    }

    static void writeWindow(View root, String name) throws IOException {
        // A window that has not been laid out has zero size, and createBitmap would throw, so its
        // PNG is skipped; the text file is still written.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File(SCREENS, name + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        try (PrintWriter out = new PrintWriter(new File(SCREENS, name + ".txt"), "UTF-8")) {
            texts(root, out);
        }
    }

    /** the texts a person sees: every shown TextView's text (or an empty field's hint) */
    static void texts(View view, PrintWriter out) {
        // isShown needs this view and all its ancestors to be visible, so a hidden branch is
        // skipped whole.
        if (!view.isShown())
            return;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText();
            // Only an empty EditText falls back to its hint; hints of other TextViews are not
            // listed.
            if ((text == null || text.length() == 0) && view instanceof EditText)
                text = textView.getHint();
            // Texts are trimmed, blank ones are dropped, and each is written on its own line in
            // tree order.
            if (text != null && text.toString().trim().length() > 0)
                out.println(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                texts(group.getChildAt(i), out);
        }
    }
}
