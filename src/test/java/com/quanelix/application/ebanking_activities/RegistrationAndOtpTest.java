/*
 * Checks the first-time registration form's checks one at a time, in their order: each submit
 * supplies one more field and expects the next message, and no screen is started. It then checks
 * that the SMS code screen refuses an empty code and fills its code field from a received message.
 */
package com.quanelix.application.ebanking_activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.quanelix.application.FirstTimeRegActivity;
import com.quanelix.application.OTPBySMS;
import com.quanelix.application.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * First-time registration and the SMS one-time code (JOBS §3.B): the registration form refuses a
 * form with fields missing or a short PIN with the code's messages, the OTP screen refuses an empty
 * code, and a received SMS fills the code with its digits.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationAndOtpTest {

    /**
     * Fills the EditText with the given id; a view of another type fails the cast.
     */
    static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void registrationFormChecksItsFieldsInOrder() {
        Context context = RuntimeEnvironment.getApplication();
        EbankScreens.prefs();
        FirstTimeRegActivity reg = EbankScreens.open(FirstTimeRegActivity.class,
                new Intent(context, FirstTimeRegActivity.class).putExtra("isRegisteredSms", false));

        // On an empty form the user ID check comes first, so its message is the one shown.
        reg.findViewById(R.id.submitButton).performClick();
        assertEquals(context.getString(R.string.userid_validation_message), ShadowToast.getTextOfLatestToast());

        type(reg, R.id.userIdField, "client1");
        reg.findViewById(R.id.submitButton).performClick();
        // With only the user ID filled, the device serial check is the next to fail.
        assertEquals(context.getString(R.string.device_sr_msg), ShadowToast.getTextOfLatestToast());

        type(reg, R.id.deviceSerField, "SN-100");
        type(reg, R.id.memDataField, "4242");
        // A four-digit PIN that matches its confirmation is still refused by the PIN rule, so
        // length is checked before the match.
        type(reg, R.id.pinField, "1234");
        type(reg, R.id.confirmPinField, "1234");
        reg.findViewById(R.id.submitButton).performClick();
        assertEquals(context.getString(R.string.pin_validation_message), ShadowToast.getTextOfLatestToast());

        // Six digits pass the PIN rule, so only the mismatch with "654321" is left to report.
        type(reg, R.id.pinField, "123456");
        type(reg, R.id.confirmPinField, "654321");
        reg.findViewById(R.id.submitButton).performClick();
        assertEquals(context.getString(R.string.pin_not_matching_msg), ShadowToast.getTextOfLatestToast());
        // None of the refused submits may start another screen.
        assertNull(EbankScreens.nextActivity(reg));
    }

    @Test
    public void otpScreenRefusesAnEmptyCodeAndReadsTheSms() {
        Context context = RuntimeEnvironment.getApplication();
        EbankScreens.prefs();
        OTPBySMS otp = EbankScreens.open(OTPBySMS.class,
                new Intent(context, OTPBySMS.class).putExtra("forFirstLogin", true));

        otp.findViewById(R.id.submit_button).performClick();
        assertEquals(context.getString(R.string.enter_otp_message), ShadowToast.getTextOfLatestToast());

        // The message contains two numbers, 482913 and 5; only the six-digit 482913 must end up in
        // the code field.
        otp.onSmsReceived("Your code is 482913, valid 5 min");
        EbankScreens.idle();
        assertEquals("482913", ((EditText) otp.findViewById(R.id.otpCode)).getText().toString());
    }
}
