/*
 * Two tests of the phone side of the watch link, both run under Robolectric. The first test
 * registers a MessageReceiver with a FakeWearClient and a list of one card, then passes a sync
 * request into WearToPhoneService. It expects the packed card list to arrive in the fake client's
 * sent queue. The second test counts the receivers held by LocalBroadcastManager before and after
 * a card screen is opened and left at once. It lets delayed work run for three seconds and expects
 * the count to end where it started.
 */
package com.quanelix.application.stubs_jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.wearable.MessageEvent;
import com.quanelix.application.R;
import com.quanelix.application.StolenChequeCard2;
import com.quanelix.application.utils.MessageReceiver;
import com.quanelix.application.utils.ObjectCodec;
import com.quanelix.application.utils.UserPreferences;
import com.quanelix.application.utils.WearToPhoneService;
import com.quanelix.common.beans.InnerCardBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The watch asks for the cards ("/wear_to_phone" "SYNC_ACCOUNTS"): the phone packs them and sends them back. */
@RunWith(RobolectricTestRunner.class)
public class WearSyncJobTest {

    @Test
    public void wearToPhoneMessageSendsThePackedCards() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        InnerCardBean card = new InnerCardBean();
        card.setInnerCardName("Current Accounts");
        card.setInnerCardSumUSD("1,250.00");
        ArrayList<InnerCardBean> cards = new ArrayList<>();
        cards.add(card);
        // The card list is handed to the receiver directly, so the bytes sent should decode to
        // exactly this one card.
        FakeWearClient watch = new FakeWearClient(context);
        // as GlobalLogoutActivity registers it
        LocalBroadcastManager.getInstance(context).registerReceiver(new MessageReceiver(watch, cards),
                new IntentFilter(Intent.ACTION_SEND));

        // setupService builds the service and runs onCreate, so it can take a message as the
        // system would hand it over.
        WearToPhoneService service = Robolectric.setupService(WearToPhoneService.class);
        service.onMessageReceived(message("/wear_to_phone", "SYNC_ACCOUNTS"));
        // The service's local broadcast reaches the receiver through the main looper, so the test
        // drains the looper before it polls.
        shadowOf(Looper.getMainLooper()).idle();

        // Waits up to ten seconds, since the send may happen on another thread. poll gives null on
        // timeout, which the next assertion reports.
        byte[] sent = watch.sent.poll(10, TimeUnit.SECONDS);
        assertNotNull("nothing was sent to the watch", sent);
        @SuppressWarnings("unchecked")
        ArrayList<InnerCardBean> received = (ArrayList<InnerCardBean>) ObjectCodec.deserialize(new String(sent));
        assertEquals(1, received.size());
        assertEquals("Current Accounts", received.get(0).getInnerCardName());
    }

    /** A screen left before its watch receiver's delay is up leaves none behind, so the watch gets one answer. */
    @Test
    public void aScreenLeftAtOnceLeavesNoWatchReceiver() throws Exception {
        // the age and the theme that the home screens save and the card page reads back
        UserPreferences prefs = UserPreferences.getInstance(RuntimeEnvironment.getApplication());
        // Without these preferences the card page cannot load its age and theme on start.
        prefs.saveString(UserPreferences.birthdayKey, "30");
        prefs.saveString(UserPreferences.headerBackgroundKey, "" + R.drawable.earth_days_header);
        prefs.saveString(UserPreferences.blurredBackgroundKey, "" + R.drawable.blurred_earth);
        // mReceivers is a private map inside LocalBroadcastManager. Its size counts the receivers
        // currently registered, which gives the test a before-and-after count.
        Field field = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        field.setAccessible(true);
        Map<?, ?> receivers = (Map<?, ?>) field.get(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()));
        int before = receivers.size();
        // setup runs create, start and resume, so anything the screen registers on opening is in
        // place before the click.
        ActivityController<StolenChequeCard2> card = Robolectric.buildActivity(StolenChequeCard2.class,
                new Intent(RuntimeEnvironment.getApplication(), StolenChequeCard2.class).putExtra("isCard", true)).setup();
        card.get().findViewById(R.id.go_left).performClick();
        card.pause().stop().destroy();
        // Advances the main looper's clock three seconds, running any delayed posts. A receiver
        // registered after a delay would show up in the count here, so an equal count means none
        // was left behind.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("receivers of the left screen", before, receivers.size());
    }

    /**
     * The request id 1 and the source node "watch-1" match what FakeWearClient answers. The data
     * is the text in the platform charset.
     */
    private static MessageEvent message(final String path, final String text) {
        return new MessageEvent() {
            @Override public int getRequestId() { return 1; }
            @Override public String getPath() { return path; }
            @Override public byte[] getData() { return text.getBytes(); }
            @Override public String getSourceNodeId() { return "watch-1"; }
        };
    }
}
