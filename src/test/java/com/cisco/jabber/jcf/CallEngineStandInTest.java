/*
 * Drives one JGCall through its controls and checks what its observer hears. A dynamic proxy
 * implements JGCallObserver and, for each callback it recognises, records a string built from the
 * call's current getter value into changes. awaitChange pumps the dispatcher until that string
 * appears, fails after five seconds, and clears the list. Each step therefore waits for the
 * callbacks it triggered before the next control is used.
 */
package com.cisco.jabber.jcf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The native engine's stand-in (stubs/native): a call goes connecting, connected and ended, its
 * controls change its state, each change reaches the registered observer through the dispatcher,
 * and video licence activation is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class CallEngineStandInTest {

    private final List<String> changes = new ArrayList<>();

    /** Pumps the dispatcher until the observer has seen the given change. */
    private void awaitChange(String change) throws InterruptedException {
        // Each round waits up to 100 ms for a dispatcher task and then runs every queued task, so
        // observer callbacks can fire while the loop polls.
        long deadline = System.currentTimeMillis() + 5000;
        while (!changes.contains(change) && System.currentTimeMillis() < deadline) {
            ServiceFactory.getInstance().waitForDispatcherTask(100);
            ServiceFactory.getInstance().pumpAllDispatcherTasks();
        }
        assertTrue("no " + change + " in " + changes, changes.contains(change));
        // Clearing drops everything recorded so far, including changes that arrived after the
        // awaited one. For example, if Connecting and Connected are both recorded before the first
        // await, awaiting Connected afterwards fails, so each await must come before its change is
        // lost.
        changes.clear();
    }

    @Before
    public void mediaPlayer() {
        // a call screen of an earlier test may still listen and ring when this call connects; the
        // host's media player needs to be told that its tones play
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void callConnectsMutesSendsTonesAndEnds() throws Exception {
        JGCall call = (JGCall) ServiceFactory.getInstance().getService(100001L);
        final JGCall[] self = {call};
        InvocationHandler recorder = (proxy, method, args) -> {
            String name = method.getName();
            // Object methods reach the handler too. Here equals means identity, hashCode is the
            // identity hash and toString returns a fixed name, so the proxy behaves like a plain
            // object wherever the call compares or stores it.
            if (method.getDeclaringClass() == Object.class) {
                return name.equals("equals") ? proxy == args[0]
                        : name.equals("hashCode") ? System.identityHashCode(proxy) : "recorder";
            }
            if (name.equals("OnCallStateChanged")) {
                // The recorded value is read back from the call at the moment the callback fires,
                // not taken from the callback's arguments.
                changes.add(self[0].getCallState().name());
            } else if (name.equals("OnAudioOutMuteStateChanged")) {
                changes.add("audio " + self[0].getAudioOutMuteState().name());
            } else if (name.equals("OnSentDTMFChanged")) {
                changes.add("dtmf " + self[0].getSentDTMF());
            } else if (name.equals("OnVideoLicenseActivatedChanged")) {
                changes.add("licence " + self[0].getVideoLicenseActivated());
            }
            // Every callback returns null, which suits void methods; callbacks not listed above
            // are ignored.
            return null;
        };
        JGCallObserver observer = (JGCallObserver) Proxy.newProxyInstance(
                JGCallObserver.class.getClassLoader(), new Class<?>[]{JGCallObserver.class}, recorder);
        // the engine lives as long as the process: an earlier test may have left the audio muted
        call.muteAudioOut(false);
        call.addObserver(observer);
        try {
            // Tasks already queued are drained and their changes discarded, so only changes caused
            // by startCall and the later controls are awaited.
            ServiceFactory.getInstance().pumpAllDispatcherTasks();
            changes.clear();
            call.startCall();
            awaitChange("Connecting");
            awaitChange("Connected");

            call.muteAudioOut(true);
            awaitChange("audio Muted");
            assertTrue(call.getAudioOutMuted());
            call.muteAudioOut(false);
            awaitChange("audio Unmuted");

            call.sendDTMF("5");
            awaitChange("dtmf 5");

            call.activateVideoLicense();
            awaitChange("licence false");
            assertFalse(call.getVideoLicenseActivated());

            call.endCall();
            awaitChange("Disconnecting");
            awaitChange("Disconnected");
            assertEquals(JGCallState.Disconnected, call.getCallState());
        } finally {
            // The observer is removed even when an assertion fails, because the engine outlives
            // this test.
            call.removeObserver(observer);
        }
    }
}
