package com.quanelix.application.ebanking_activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.quanelix.application.EbankingLoginChooser;
import com.quanelix.application.OTPBySMS;
import com.quanelix.application.R;
import com.quanelix.bankserver.BankServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Log in with user, PIN and the SMS one-time code against the server stand-in (JOBS §3.B): the
 * login chooser's request opens the code screen, the code the server sent by SMS logs in, and the
 * e-banking menu opens (through the terms screen when the server asks).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginToMenuTest {

    @Test
    public void smsLoginOpensTheEbankingMenu() throws Exception {
        BankServer.startForApp();
        BankServer.reset();
        EbankScreens.prefs();
        EbankingLoginChooser chooser = EbankScreens.open(EbankingLoginChooser.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), EbankingLoginChooser.class).putExtra("forFirstLogin", true));
        chooser.findViewById(R.id.sms_radio).performClick();
        ((EditText) chooser.findViewById(R.id.username_field)).setText("rita.haddad");
        ((EditText) chooser.findViewById(R.id.pin_field)).setText("2468");
        chooser.findViewById(R.id.button_login).performClick();

        Activity current = chooser;
        Intent next = null;
        for (int hop = 0; hop < 4; hop++) {
            long end = System.currentTimeMillis() + 20_000;
            while ((next = EbankScreens.nextActivity(current)) == null && System.currentTimeMillis() < end) {
                Thread.sleep(100);
                EbankScreens.idle();
            }
            assertNotNull("the login goes on from " + current.getClass().getSimpleName()
                    + " (last message: " + ShadowToast.getTextOfLatestToast() + ")", next);
            if (next.getComponent().getClassName().equals(Menu_EbankingActivity.class.getName())) break;
            current = EbankScreens.open(EbankScreens.type(next), next);
            if (current instanceof OTPBySMS) {
                String sms = BankServer.lastSms("rita.haddad");
                assertNotNull("the server sent the code by SMS", sms);
                java.util.regex.Matcher code = java.util.regex.Pattern.compile("\\d{6}").matcher(sms);
                assertTrue(code.find());
                ((EditText) current.findViewById(R.id.otpCode)).setText(code.group());
                current.findViewById(R.id.submit_button).performClick();
            } else if (current.findViewById(R.id.accept_button) != null) {
                current.findViewById(R.id.accept_button).performClick();
            }
        }
        assertEquals(Menu_EbankingActivity.class.getName(), next.getComponent().getClassName());
        Menu_EbankingActivity menu = EbankScreens.open(Menu_EbankingActivity.class, next);
        EbankScreens.settle(Duration.ofSeconds(5));
        assertEquals("rita.haddad", next.getStringExtra("USERNAME_KEY"));
        assertNotNull(menu.getCurrentFragment());
    }
}
