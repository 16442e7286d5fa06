/*
 * Walks from the launcher to the e-banking dashboard and its side menu in a 360 by 740 dp
 * configuration, using only synthetic touches dispatched through each window. touchWord and
 * typeByTouch find a shown view by its text, hint or content description and pass it to touch.
 * touch sends a down and up at the view's centre through the root view and checks, through a
 * temporarily wrapped OnTouchListener, that the event reached that exact view. After each screen
 * opens, controlsFit walks its view tree and asserts that every visible control has a size and
 * lies inside the window. The bank server is set up before the test, and the SMS code is read back
 * from BankServer.
 */
package com.quanelix.application.server_jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quanelix.application.EbankingLoginChooser;
import com.quanelix.application.MenuPage;
import com.quanelix.application.OTPBySMS;
import com.quanelix.application.ebanking_activities.Menu_EbankingActivity;
import com.quanelix.bankserver.BankServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The way in from the launcher on a phone of 360 by 740 dp, by touch only: home grid, sign-in, SMS code,
 * the e-banking dashboard, its side menu and a dialog. On each screen every shown control has a size and
 * lies on the screen, and each touch lands on the control that it is aimed at.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhoneScreenWalkTest {

    @Before
    public void server() {
        ServerJobs.setUp();
        // The SMS preference is stored before any screen opens; the walk below expects the
        // OTPBySMS screen right after sign-in.
        com.quanelix.application.utils.UserPreferences.getInstance(RuntimeEnvironment.getApplication()).saveSms(true);
    }

    @Test
    public void fromTheLauncherToTheDashboardByTouch() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher's intent must name SplashActivity, so the walk starts where a tap on the
        // app icon starts.
        assertEquals(com.quanelix.application.SplashActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = ServerJobs.open(com.quanelix.application.SplashActivity.class, launch);
        // This gives the splash screen 2.6 s of looper time before MenuPage is expected to have
        // been started.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        MenuPage home = ServerJobs.open(MenuPage.class, ServerJobs.nextStarted(splash, MenuPage.class));
        // the first-run guide over the home grid, passed by its own buttons
        for (int i = 0; i < 5 && (touchWord(home, "Skip all") || touchWord(home, "Dismiss")); i++)
            ServerJobs.idle();
        // The grid is measured only after the guide has been passed by its buttons.
        controlsFit(home.getWindow().getDecorView());

        // touchWord gives false when no shown view has exactly this text, so a missing tile fails
        // here with this message.
        assertTrue("the home grid's My Accounts", touchWord(home, "My Accounts"));
        EbankingLoginChooser login = ServerJobs.open(EbankingLoginChooser.class, ServerJobs.nextStarted(home, EbankingLoginChooser.class));
        controlsFit(login.getWindow().getDecorView());
        typeByTouch(login, "User ID", ServerJobs.USER);
        typeByTouch(login, "PIN", ServerJobs.PIN);
        assertTrue(touchWord(login, "Log in"));

        OTPBySMS otp = ServerJobs.open(OTPBySMS.class, ServerJobs.nextStarted(login, OTPBySMS.class));
        controlsFit(otp.getWindow().getDecorView());
        // The first run of six digits in the user's latest SMS is taken as the code, and
        // ServerJobs.await is given 20,000 ms to get a message.
        Matcher code = Pattern.compile("\\d{6}").matcher(ServerJobs.await("the SMS", 20_000, () -> BankServer.lastSms(ServerJobs.USER)));
        assertTrue(code.find());
        typeByTouch(otp, "Code", code.group());
        assertTrue(touchWord(otp, "Submit"));

        Menu_EbankingActivity menu = ServerJobs.open(Menu_EbankingActivity.class, ServerJobs.nextStarted(otp, Menu_EbankingActivity.class));
        // The dashboard fills in after the server answers, so the balance text is awaited before
        // the controls are measured.
        ServerJobs.await("the dashboard", 20_000, () -> ServerJobs.texts(menu.getWindow().getDecorView()).contains("USD 17,200.5"));
        controlsFit(menu.getWindow().getDecorView());

        assertTrue(touchWord(menu, "Options"));
        // getLatestDialog gives the dialog created last, which must be the one Options opened and
        // must still be showing.
        Dialog options = ShadowDialog.getLatestDialog();
        assertTrue("Options opens its dialog", options != null && options.isShowing());
        controlsFit(options.getWindow().getDecorView());
        // Dismissing the dialog and idling matter because touchWord searches shown dialogs before
        // the screen.
        options.dismiss();
        ServerJobs.idle();

        assertTrue("the top bar's Menu", touchWord(menu, "Menu"));
        androidx.drawerlayout.widget.DrawerLayout drawer = menu.findViewById(com.quanelix.application.R.id.drawer_layout);
        View window = menu.getWindow().getDecorView();
        // the drawer slides in as the window draws its frames
        android.graphics.Canvas frames = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        // Forty frames of 16 ms give 640 ms of looper time, and each frame is drawn onto the
        // off-screen bitmap made above.
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            window.draw(frames);
        }
        assertTrue("the side menu opens", drawer.isDrawerOpen(android.view.Gravity.START));
        // Only the drawer's second child, the sliding panel, is measured here.
        controlsFit(drawer.getChildAt(1));
        // The lookup is limited to the panel, so a view with the same words on the dashboard
        // behind it is not touched instead.
        touch(ServerJobs.shownText(drawer.getChildAt(1), "My Accounts"));
        ServerJobs.await("My Accounts' list", 20_000, () -> ServerJobs.texts(menu.getWindow().getDecorView()).contains("Current accounts"));
        controlsFit(menu.getWindow().getDecorView());
    }

    /** Each shown control (a tappable view or a field, with a word or a picture) has a size and lies on its window. */
    static void controlsFit(View root) {
        // Idling first lets pending layout passes run, so sizes and positions are current.
        ServerJobs.idle();
        check(root, root);
    }

    private static void check(View root, View v) {
        // isShown is false for a hidden view and for any view under a hidden parent, so the whole
        // subtree is skipped.
        if (!v.isShown())
            return;
        // Only clickable views and fields that carry a word or a picture are checked, so empty
        // clickable containers and spacers pass.
        if ((v.isClickable() || v instanceof EditText) && carries(v)) {
            String name = describe(v);
            assertTrue(name + " is 0 px", v.getWidth() > 0 && v.getHeight() > 0);
            Rect shown = new Rect();
            // Views inside a scrolling container may lie partly off screen by design, so they get
            // only the size check. Any other view must be fully visible: its visible rect must
            // equal its size and end within the root. For example, a 100 px tall button clipped to
            // 60 px fails.
            if (!scrolls(v))
                assertTrue(name + " is off the screen", v.getGlobalVisibleRect(shown) && shown.width() == v.getWidth() && shown.height() == v.getHeight()
                        && shown.right <= root.getWidth() && shown.bottom <= root.getHeight());
        }
        // Recursion goes on into the children of a checked view, so controls nested in a control
        // are checked too.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                check(root, ((ViewGroup) v).getChildAt(i));
    }

    /** the view or one inside it shows a word or a picture */
    private static boolean carries(View v) {
        // A TextView counts when it has text; an EditText also counts when it has only a hint.
        if (v instanceof TextView && (((TextView) v).length() > 0 || v instanceof EditText && ((TextView) v).getHint() != null))
            return true;
        // A drawable counts as a picture, and so does a background, but only on a view that is not
        // a group, so a plain coloured container does not count on its own.
        if (v instanceof ImageView && ((ImageView) v).getDrawable() != null || v.getBackground() != null && !(v instanceof ViewGroup))
            return true;
        // A group carries when any shown child, at any depth, carries.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (((ViewGroup) v).getChildAt(i).isShown() && carries(((ViewGroup) v).getChildAt(i)))
                    return true;
        return false;
    }

    private static boolean scrolls(View v) {
        // The walk stops at the first parent that is not a View, which is the top of the window's
        // hierarchy.
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent())
            if (p instanceof ScrollView || p instanceof AbsListView || p instanceof androidx.recyclerview.widget.RecyclerView
                    || p instanceof androidx.viewpager.widget.ViewPager || p instanceof androidx.core.widget.NestedScrollView)
                return true;
        return false;
    }

    private static String describe(View v) {
        // getResourceEntryName needs a real id, so a view without one gets an empty name.
        String id = v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
        return v.getClass().getSimpleName() + " " + id + " '" + ServerJobs.texts(v) + "' at " + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight();
    }

    /** A finger's tap on the shown word, on the screen or a dialog over it; the control under it takes the touch. */
    static boolean touchWord(Activity screen, String word) {
        View target = null;
        // Shown dialogs are searched first, and the first showing dialog that has the word wins.
        // The screen is searched only when no dialog has it, so a dialog over the screen takes the
        // tap as it would under a finger.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && target == null)
                target = shownWord(d.getWindow().getDecorView(), word);
        if (target == null)
            target = shownWord(screen.getWindow().getDecorView(), word);
        if (target == null)
            return false;
        touch(target);
        return true;
    }

    /** a shown view whose text or description (a control whose word is in its picture) is the word */
    private static View shownWord(View root, String word) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // findViewsWithText matches any text that contains the word, ignoring case, so the loop
        // below keeps only an exact match.
        root.findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // TextViews are matched on their trimmed text; other views, such as image buttons, are
        // matched on their content description.
        for (View v : found)
            if (v.isShown() && (v instanceof TextView ? ((TextView) v).getText().toString().trim().equals(word) : word.contentEquals(v.getContentDescription())))
                return v;
        return null;
    }

    /** Touches the field that shows this hint and types into it: the touch must give it the focus. */
    static void typeByTouch(Activity screen, String hint, String text) {
        TextView field = ServerJobs.shown(screen, hint);
        touch(field);
        // A focusable field takes the focus when touched, so hasFocus proves that the touch
        // reached it. The text is then set directly, not typed key by key.
        assertTrue("the touch reaches the field " + hint, field.hasFocus());
        field.setText(text);
    }

    /** Down and up at the centre of the view, dispatched by its window, which must hand the touch to that view. */
    private static void touch(View control) {
        // a control in a scrolling list or page is first scrolled into view, as a finger does
        control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
        // Idling lets any scroll and relayout finish before the position is read.
        ServerJobs.idle();
        int[] at = new int[2];
        control.getLocationInWindow(at);
        // Centre in window coordinates; for example, a 200x48 view at 80,300 is touched at
        // 180,324.
        float x = at[0] + control.getWidth() / 2f, y = at[1] + control.getHeight() / 2f;
        boolean[] reached = {false};
        // The app's own listener is read by reflection, so it can be chained during the tap and
        // put back afterwards.
        View.OnTouchListener own = ownTouchListener(control);
        // The wrapper records that the event reached this view and passes it on. Returning false
        // when the app's listener does not consume the event keeps the view's normal click
        // handling.
        control.setOnTouchListener((v, e) -> {
            reached[0] = true;
            return own != null && own.onTouch(v, e);
        });
        long t = SystemClock.uptimeMillis();
        View root = control.getRootView();
        // Both events go to the root view, so the hierarchy's own hit-testing picks the receiver.
        // An overlay or a misplaced view would take the touch instead, and reached would stay
        // false. The up comes 50 ms after the down, as in a short tap.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The app's listener, or null, is restored before idling, so later touches find the view
        // as the app left it.
        control.setOnTouchListener(own);
        // Idling runs the click work that the tap posted, such as starting the next screen.
        ServerJobs.idle();
        assertTrue("a touch at " + x + "," + y + " reaches " + describe(control), reached[0]);
    }

    /** the touch listener that the app set on the view, if any */
    private static View.OnTouchListener ownTouchListener(View v) {
        try {
            // View keeps its listeners in the non-public mListenerInfo, which is null until some
            // listener is set, hence the null check below.
            java.lang.reflect.Field info = View.class.getDeclaredField("mListenerInfo");
            info.setAccessible(true);
            Object listeners = info.get(v);
            if (listeners == null)
                return null;
            java.lang.reflect.Field touch = listeners.getClass().getDeclaredField("mOnTouchListener");
            touch.setAccessible(true);
            return (View.OnTouchListener) touch.get(listeners);
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test outright instead of silently skipping the chained
            // listener.
            throw new AssertionError(e);
        }
    }
}
