package com.quanelix.application.ebanking_activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.test.core.app.ApplicationProvider;

import com.quanelix.application.EbankingLoginChooser;
import com.quanelix.application.R;
import com.quanelix.application.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Log in (JOBS §3.B): from the app's start the home grid's "My Accounts" opens the login chooser, and a
 * login tap with empty fields shows the code's own message and starts no login.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginChooserTest {

    static View findByMenuTitle(View v, String title) {
        Object tag = v.getTag(R.id.MENU_ITEM);
        if (title.equals(tag)) return v;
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
        android.content.Context context = ApplicationProvider.getApplicationContext();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent menuIntent = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash opens the home menu", menuIntent);
        Activity menu = Robolectric.buildActivity(loadActivity(menuIntent), menuIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View myAccounts = findByMenuTitle(menu.getWindow().getDecorView(), "My Accounts");
        assertNotNull("the home grid has My Accounts", myAccounts);
        myAccounts.performClick();
        Intent login = shadowOf(menu).getNextStartedActivity();
        assertEquals(EbankingLoginChooser.class.getName(), login.getComponent().getClassName());

        EbankingLoginChooser chooser = Robolectric.buildActivity(EbankingLoginChooser.class, login).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        chooser.findViewById(R.id.button_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.fill_userpass), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(chooser).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> loadActivity(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
