/*
 * Logs in once through the SMS flow, opens the e-banking menu, and then drives menu entries one
 * after another through opensAndAsks. For each entry it opens a section, taps a button, opens the
 * screen that was started, and waits until the captured console output shows the expected enquiry
 * name. System.out is redirected for each test and restored afterwards, because the enquiries are
 * read from that output.
 */
package com.quanelix.application.ebanking_activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.quanelix.application.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

/**
 * After a login against the server stand-in, each e-banking screen that a menu button opens comes up
 * and sends its own enquiry (JOBS §3.C: C5, C7-C10 transfers, C13-C17 beneficiaries, top-up, bills,
 * standing orders, chequebook, term-deposit renewal). The stand-in logs each enquiry it answers.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensSendTheirRequestsTest {

    /**
     * The console stream that was in place before the test, kept so restore can put it back.
     */
    PrintStream out;
    /**
     * Holds all text written to System.out during the test; the enquiry checks search it with
     * contains.
     */
    ByteArrayOutputStream log;

    @Before
    public void captureServerLog() {
        out = System.out;
        log = new ByteArrayOutputStream();
        // The second argument turns on auto-flush, so each println reaches the buffer at once and
        // the polling loop can see it.
        System.setOut(new PrintStream(log, true));
    }

    @After
    public void restore() {
        System.setOut(out);
    }

    /**
     * Opens the menu section for entry, taps button in it, then opens the started screen and waits
     * for it to send enquiry. The log is never cleared, so a name already logged by an earlier
     * step also satisfies the check.
     */
    void opensAndAsks(Menu_EbankingActivity menu, int entry, int button, String enquiry) throws Exception {
        menu.findViewById(entry).performClick();
        EbankScreens.idle();
        menu.findViewById(button).performClick();
        EbankScreens.idle();
        // A null intent means the button started nothing; the assertion reports the button's
        // resource name.
        Intent screen = EbankScreens.nextActivity(menu);
        assertNotNull(menu.getResources().getResourceEntryName(button) + " opens a screen", screen);
        // The activity class is taken from the intent, so every screen can be opened through the
        // same call.
        Activity opened = EbankScreens.open(EbankScreens.type(screen), screen);
        // Polls every 100 ms for up to 15 seconds, running queued main-thread work on each pass so
        // that responses can be handled while it waits.
        long end = System.currentTimeMillis() + 15_000;
        while (!log.toString().contains(enquiry) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            EbankScreens.idle();
        }
        assertTrue(opened.getClass().getSimpleName() + " sends " + enquiry, log.toString().contains(enquiry));
        // A screen that sends its enquiry but then finishes itself still fails.
        assertFalse(opened.getClass().getSimpleName() + " stays open", opened.isFinishing());
    }

    /** One session, as in the app: the menu's fragments are single instances kept for the process. */
    @Test
    public void menuButtonsOpenScreensThatSendTheirEnquiries() throws Exception {
        // The menu receives the intent that the login produced, so every screen below shares one
        // session.
        Menu_EbankingActivity menu = EbankScreens.open(Menu_EbankingActivity.class, EbankScreens.loginBySms());
        EbankScreens.settle(Duration.ofSeconds(3));
        opensAndAsks(menu, R.id.paymentsMenu, R.id.btn_ownAccounts, "FUNDS.TRANSFER,BLF.AI.ACC.TO.ACC");
        opensAndAsks(menu, R.id.paymentsMenu, R.id.btn_beneficiaries, "BLF.AI.BEN.SELECT");
        opensAndAsks(menu, R.id.paymentsMenu, R.id.btn_tuitionFees, "BLF.E.AI.TUITION.LIST");
        opensAndAsks(menu, R.id.paymentsMenu, R.id.btn_weddingGifts, "BLF.AI.ACCOUNT.WED");
        opensAndAsks(menu, R.id.productsMenu, R.id.standing_orders_button, "BLF.AI.NOFILESTO.MYBLF");
        opensAndAsks(menu, R.id.productsMenu, R.id.bill_domic_button, "BLF.AI.NOFILE.DOM.MYBLF");
        opensAndAsks(menu, R.id.productsMenu, R.id.ogero_button, "BLF.AI.OGERO.REF");
        opensAndAsks(menu, R.id.servicesMenu, R.id.benefBtn, "BLF.AI.NOFILE.BEN");
        opensAndAsks(menu, R.id.servicesMenu, R.id.tdaRenewalBtn, "BLF.AI.NOFILE.DAT.MYBLF");
        opensAndAsks(menu, R.id.servicesMenu, R.id.chequeBookBtn, "BLF.CHB.REQ");
        opensAndAsks(menu, R.id.servicesMenu, R.id.top_UpBtn, "BLF.AI.ACC.RECHARGE");
    }
}
