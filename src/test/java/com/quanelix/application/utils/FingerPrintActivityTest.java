/*
 * Checks the fingerprint flow of the app's base screen, using ContactUsActivity as a concrete
 * screen. Before each test, the preferences the screen reads on start are saved, the screen is
 * built and resumed, and every activity it started while opening is dropped. One test shows a
 * re-check prompt while a session cookie is set and expects a cancel to clear the cookie. The
 * other test runs a login check and expects a successful check to start EbankingLoginChooser for a
 * first login. The static session cookie is cleared after each test.
 */
package com.quanelix.application.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.quanelix.application.ContactUsActivity;
import com.quanelix.application.EbankingLoginChooser;
import com.quanelix.application.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The fingerprint check of the base screen: a login check loads the accounts, a re-check guards the session. */
@RunWith(RobolectricTestRunner.class)
public class FingerPrintActivityTest {

    /**
     * Rebuilt before each test, so no prompt state carries over.
     */
    ContactUsActivity screen;

    @Before
    public void openScreen() {
        // The same drawable serves for every image key; only a valid resource id is needed for the
        // screen to start.
        UserPreferences prefs = UserPreferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.saveString(UserPreferences.birthdayKey, "30");
        prefs.saveString(UserPreferences.backgroundImgKey, "" + R.drawable.ic_fp_40px);
        prefs.saveString(UserPreferences.blurredBackgroundKey, "" + R.drawable.ic_fp_40px);
        prefs.saveString(UserPreferences.headerBackgroundKey, "" + R.drawable.ic_fp_40px);
        screen = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(screen);
        // Drains the started-activity queue, so a later getNextStartedActivity sees only what the
        // test itself causes.
        while (shadow.getNextStartedActivity() != null) {
            // drop what the screen started while opening
        }
    }

    @After
    public void endSession() {
        // sessionCookie is static and outlives the activity, so without this reset one test's
        // session would leak into the next.
        EbankingLoginChooser.sessionCookie = null;
    }

    @Test
    public void cancelledRecheckEndsTheSession() {
        EbankingLoginChooser.sessionCookie = "JSESSIONID=1";
        // The prompt is only shown, not answered; the assertion checks that showing it alone
        // leaves the session as it was.
        screen.showFingerprintPrompt(false, 3);
        assertEquals("the session stays while the check is open", "JSESSIONID=1", EbankingLoginChooser.sessionCookie);

        screen.onAuthenticationCancelled();
        assertNull("a cancelled re-check ends the session", EbankingLoginChooser.sessionCookie);
    }

    @Test
    public void confirmedLoginCheckGoesOnWithTheLogin() {
        // No session cookie is set here, so after the check succeeds the screen is expected to go
        // to the login rather than load accounts directly.
        screen.startBiometricAuth(false, 3);
        screen.onAuthenticated();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull("without a session the accounts load starts with the login", next);
        assertEquals(EbankingLoginChooser.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("forFirstLogin", false));
    }
}
