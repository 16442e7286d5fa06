/*
 * Checks that the home grid's "My Accounts" item opens the login chooser, that the chooser's two
 * login tabs keep their white words readable on differing backgrounds, and that a login tap with
 * empty fields shows the fill_userpass message. The recursive findByMenuTitle helper locates the
 * grid item by the title stored in its MENU_ITEM tag. The test's steps must run in order: the
 * menu's started intent is read and then used to open the chooser.
 */
package com.quanelix.application.ebanking_activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.quanelix.application.EbankingLoginChooser;
import com.quanelix.application.MenuPage;
import com.quanelix.application.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Log in (JOBS §3.B): the home grid's "My Accounts" opens the login chooser, and a
 * login tap with empty fields shows the code's own message and starts no login.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginChooserTest {

    /**
     * Depth-first search from v that returns the first view whose MENU_ITEM tag equals title,
     * trying v itself before its children in child order, and null when nothing matches. Only
     * views that are already children are searched, so a grid item that has not been laid out
     * cannot be found.
     */
    static View findByMenuTitle(View v, String title) {
        Object tag = v.getTag(R.id.MENU_ITEM);
        if (title.equals(tag)) return v;
        // A GridView gets its own branch, but the walk over its children is the same as for any
        // other ViewGroup.
        if (v instanceof GridView) {
            GridView grid = (GridView) v;
            for (int i = 0; i < grid.getChildCount(); i++) {
                View found = findByMenuTitle(grid.getChildAt(i), title);
                if (found != null) return found;
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findByMenuTitle(((ViewGroup) v).getChildAt(i), title);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void myAccountsOpensTheLoginAndEmptyFieldsShowTheMessage() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Called for its effect on the stored preferences before any screen opens; its return
        // value is not needed here.
        EbankScreens.prefs();
        // the home screen as the splash opens it (the splash's root check refuses this host)
        Activity menu = EbankScreens.open(MenuPage.class,
                new Intent(context, MenuPage.class).putExtra("BACKGROUND", R.drawable.bg_upper));
        // The search starts at the decor view, so it finds the item wherever the grid sits in the
        // window.
        View myAccounts = findByMenuTitle(menu.getWindow().getDecorView(), "My Accounts");
        assertNotNull("the home grid has My Accounts", myAccounts);
        myAccounts.performClick();
        // The intent the menu started after the click; the next line needs its component, so a
        // missing intent fails there rather than passing.
        Intent login = EbankScreens.nextActivity(menu);
        assertEquals(EbankingLoginChooser.class.getName(), login.getComponent().getClassName());

        EbankingLoginChooser chooser = EbankScreens.open(EbankingLoginChooser.class, login);
        // the SMS and Token tabs' white words read on their pictures, the chosen one's and the other's, which differ
        int[] plates = new int[2];
        for (int i = 0; i < 2; i++) {
            android.widget.RadioButton tab = chooser.findViewById(i == 0 ? R.id.sms_radio : R.id.keypad_dq4_radio);
            // The top-left pixel of the tab's bitmap background is taken as its plate colour; a
            // background that is not a BitmapDrawable fails the cast.
            plates[i] = ((android.graphics.drawable.BitmapDrawable) tab.getBackground()).getBitmap().getPixel(0, 0);
            assertTrue(tab.getText().toString(), androidx.core.graphics.ColorUtils.calculateContrast(tab.getCurrentTextColor(), plates[i]) >= 4.5);
        }
        // Equal corner colours would mean the chosen tab and the other tab cannot be told apart.
        assertNotEquals(plates[0], plates[1]);
        chooser.findViewById(R.id.button_login).performClick();
        // Lets the tap's queued work run, so the toast exists before it is read.
        EbankScreens.idle();
        assertEquals(context.getString(R.string.fill_userpass), ShadowToast.getTextOfLatestToast());
        // A null next activity shows the empty fields stopped the flow before any login screen was
        // started.
        assertNull("no login screen follows", EbankScreens.nextActivity(chooser));
    }
}
