/*
 * Checks the Change PIN screen's input rules in order on one screen instance: every PIN field is
 * masked, a missing current PIN gives the missing-fields toast, a 4-character new PIN gives the
 * length toast, and a mismatched confirmation gives the not-matching toast. Each step changes only
 * the fields needed to pass the earlier checks and break the next one, then clicks and reads the
 * latest toast. The steps depend on each other, so their order must be kept.
 */
package com.quanelix.application.ebanking_activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import com.quanelix.application.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Change PIN (JOBS §3.B): the current PIN is required on its own (it is read from its own field), the
 * new PIN needs 6 characters and must match its confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePinTest {

    @Test
    public void changePinChecksCurrentLengthAndConfirmation() {
        Context context = RuntimeEnvironment.getApplication();
        EbankScreens.prefs();
        ChangePinActivity screen = EbankScreens.open(ChangePinActivity.class);
        for (int pin : new int[] {R.id.current_password, R.id.new_pin, R.id.confirm_new_pin})   // masked, as on the login screen
            assertTrue(((EditText) screen.findViewById(pin)).getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);

        ((EditText) screen.findViewById(R.id.new_pin)).setText("246810");
        ((EditText) screen.findViewById(R.id.confirm_new_pin)).setText("246810");
        // Both new fields hold the same 6-character PIN, so only the empty current PIN can cause
        // this toast.
        screen.findViewById(R.id.changePasswordButton).performClick();
        assertEquals(context.getString(R.string.fields_missing_msg), ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.current_password)).setText("135790");
        ((EditText) screen.findViewById(R.id.new_pin)).setText("2468");
        ((EditText) screen.findViewById(R.id.confirm_new_pin)).setText("2468");
        // The current PIN is now filled and both new PINs match, so their 4-character length is
        // the only rule broken.
        screen.findViewById(R.id.changePasswordButton).performClick();
        assertEquals(context.getString(R.string.password_lenght), ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.new_pin)).setText("246810");
        ((EditText) screen.findViewById(R.id.confirm_new_pin)).setText("246811");
        // Both PINs have a valid length and differ only in the last digit, so the match check is
        // what fails.
        screen.findViewById(R.id.changePasswordButton).performClick();
        assertEquals(context.getString(R.string.error_pass_not_matching), ShadowToast.getTextOfLatestToast());
    }
}
