/*
 * Runs the whole SMS login through EbankScreens.loginBySms and opens the e-banking menu with the
 * intent it returns. It then checks that the menu lands on the accounts dashboard and shows the
 * customer's name.
 */
package com.quanelix.application.ebanking_activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.quanelix.application.R;
import com.quanelix.application.ebanking_fragments.AccountsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Log in with user, PIN and the SMS one-time code against the server stand-in (JOBS §3.B): the
 * login chooser's request opens the code screen, the code the server sent by SMS logs in, and the
 * e-banking menu opens on the customer's dashboard.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginToMenuTest {

    @Test
    public void smsLoginOpensTheEbankingMenu() throws Exception {
        // The returned intent is the one the OTP step would start; its USERNAME_KEY must hold the
        // login user.
        Intent next = EbankScreens.loginBySms();
        assertEquals("rita.haddad", next.getStringExtra("USERNAME_KEY"));
        Menu_EbankingActivity menu = EbankScreens.open(Menu_EbankingActivity.class, next);
        // Gives the menu up to three seconds to load its data and attach the dashboard fragment
        // before the checks run.
        EbankScreens.settle(Duration.ofSeconds(3));
        assertTrue(menu.getCurrentFragment() instanceof AccountsFragment);
        assertEquals("Rita Haddad", ((TextView) menu.findViewById(R.id.userNameText)).getText().toString());
    }
}
