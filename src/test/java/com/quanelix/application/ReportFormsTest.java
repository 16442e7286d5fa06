/*
 * Walks from the home screen's side menu to the stolen-cheque form and checks that sending is
 * refused while the date is empty and yields a mail intent once a date is picked. The fragment's
 * static instance is cleared before each test so it is rebuilt for this test's activity. mailSent
 * drains the started intents and returns the first ACTION_SEND one, which also lets the refused
 * send be checked for having started nothing.
 */
package com.quanelix.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.quanelix.application.fragments.StolenChequeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The side menu's Report screen: a stolen cheque is reported by e-mail, once every field is filled. */
@RunWith(RobolectricTestRunner.class)
public class ReportFormsTest {

    /** A new app process: the Report section is one fragment kept for the process (getInstance). */
    @Before
    public void newProcess() throws Exception {
        // Sets the static field named instance to null by reflection; static fields outlive a
        // single test in one JVM, so without this a test would keep the fragment created by an
        // earlier one.
        java.lang.reflect.Field instance = StolenChequeFragment.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The next e-mail that the screen handed to an e-mail app, or null. */
    static Intent mailSent(SendEmailActivity form) {
        // Intents that are not ACTION_SEND are consumed and skipped; the result is null once the
        // queue is empty.
        for (Intent i = PublicScreens.nextStarted(form); i != null; i = PublicScreens.nextStarted(form))
            if (Intent.ACTION_SEND.equals(i.getAction()))
                return i;
        return null;
    }

    @Test
    public void aStolenChequeIsMailedWithItsDateOnceEveryFieldIsFilled() {
        MenuPage home = PublicScreens.home();
        PublicScreens.click(home, R.id.serviceMenuItem);
        PublicScreens.click(home, R.id.chequeLayout);
        StolenChequeCard2 cheque = PublicScreens.follow(home, StolenChequeCard2.class);
        PublicScreens.click(cheque, R.id.button_fraud);
        SendEmailActivity form = PublicScreens.follow(cheque, SendEmailActivity.class);
        PublicScreens.type(form, R.id.subject, "Cheque book stolen");
        PublicScreens.type(form, R.id.message, "Cheques 100231 to 100250 were taken.");

        // no date yet
        PublicScreens.click(form, R.id.send_layout);
        assertEquals(form.getString(R.string.error_empty_fields), ShadowToast.getTextOfLatestToast());
        // The refused send must start no mail at all.
        assertEquals(null, mailSent(form));

        PublicScreens.click(form, R.id.date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so the month 11 passed here appears as 12 in the mail
        // body checked below.
        picker.updateDate(2026, 11, 9);
        // Confirming the picker is what hands the date to the form; idle runs any posted follow-up
        // before the second send.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PublicScreens.idle();
        PublicScreens.click(form, R.id.send_layout);
        Intent mail = mailSent(form);
        assertEquals("Cheque book stolen", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("09/12/2026") && body.contains("Cheques 100231 to 100250 were taken."));
        // A successful send also finishes the form activity.
        assertTrue(form.isFinishing());
    }
}
