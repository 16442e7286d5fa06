package com.quanelix.application.jabber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.cisco.jabber.guest.sdk.JabberGuestCall;
import com.cisco.jabber.guest.sdk.jcf.JcfJabberGuestCall;
import com.cisco.jabber.jcf.InvalidCertificateCallbackResponse;
import com.quanelix.application.R;
import com.quanelix.application.fragments.ContactChoiceDialogFragment;
import com.quanelix.application.utils.CallBarView2;
import com.quanelix.application.utils.UserPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The video call with the bank: the contact dialog opens the call screen, which asks for its
 * permissions, prepares the call link through the SDK (and the native engine's stand-in), shows the
 * call bar and places the call. The video licence is not activated (the stand-in refuses
 * activation), so the SDK holds the call behind its activation dialog; mute, a tone and end act.
 */
@RunWith(RobolectricTestRunner.class)
public class JabberCallActivityTest {

    /** Lets the screen's timers run and the engine's changes reach the main thread. */
    private static void run(Duration duration) throws InterruptedException {
        for (long waited = 0; waited < duration.toMillis(); waited += 250) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(20);
        }
    }

    @Before
    public void mediaPlayer() {
        // the host's media player is told that the ring and key tones play
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void callNoLongerEnding() {
        // the screen keeps listening after the user left, to end a call that connects later;
        // a later test's call is not that call
        JabberCallActivity.callEnding = false;
    }

    @Test
    public void contactDialogOpensTheCallScreenWhoseControlsAct() throws Exception {
        // the background the app's theme screens store
        UserPreferences.getInstance(RuntimeEnvironment.getApplication())
                .saveString(UserPreferences.backgroundImgKey, String.valueOf(R.drawable.jgsdk_dark_gray_gradient));

        // the contact dialog: "contact center" by video call
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ContactChoiceDialogFragment.newInstance(false).show(host.getFragmentManager(), "PopupDialog_Fragment");
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) host.getFragmentManager().findFragmentByTag("PopupDialog_Fragment");
        dialog.getDialog().findViewById(R.id.contact_center_button).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(JabberCallActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("callcenter", intent.getStringExtra("addressJabber"));

        // the call screen asks for the phone state, the microphone and the camera; the user allows
        ActivityController<JabberCallActivity> controller = Robolectric.buildActivity(JabberCallActivity.class, intent).setup();
        JabberCallActivity screen = controller.get();
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        assertEquals(3, asked.length);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        screen.onRequestPermissionsResult(0xD3, asked, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // the SDK is started, the link's server configuration is prepared, the call bar shows
        run(Duration.ofSeconds(11));
        assertNotNull(JabberGuestCall.getInstance());
        assertEquals("Call link ready.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.center).getVisibility());
        CallBarView2 callBar = (CallBarView2) screen.findViewById(R.id.callBar2);
        assertNotNull(callBar);

        // the call waits behind the video licence dialog; activation is refused, so it stays
        Fragment licence = screen.getFragmentManager().findFragmentByTag("videoLicenseDialog");
        assertNotNull(licence);
        ListView options = (ListView) licence.getView().findViewById(
                com.cisco.jabber.guest.sdk.Resources2.Id.jgsdk_video_license_options);
        options.performItemClick(options.getChildAt(0), 0, 0);
        run(Duration.ofSeconds(1));
        assertNotNull(screen.getFragmentManager().findFragmentByTag("videoLicenseDialog"));
        JabberGuestCall.State state = JabberGuestCall.getInstance().getState();
        assertFalse(state == JabberGuestCall.State.GuestCallStateConnecting || state == JabberGuestCall.State.GuestCallStateConnected);

        // mute acts; the video goes off too
        callBar.findViewById(1).performClick();
        callBar.findViewById(2).performClick();
        run(Duration.ofSeconds(1));
        assertTrue(JabberGuestCall.getInstance().isAudioMuted());
        assertTrue(callBar.findViewById(1).isActivated());

        // a tone: the keypad opens and a key sends its digit
        final List<String> events = new ArrayList<>();
        JabberGuestCall.registerReceiver(screen, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent event) {
                events.add(String.valueOf(event.getSerializableExtra("jgsdkCallControlEventValue")));
            }
        });
        callBar.findViewById(8).performClick();
        screen.getWindow().getDecorView().findViewById(R.id.five).performClick();
        run(Duration.ofSeconds(1));
        assertTrue(events.toString(), events.contains("dtmfSent"));

        // end acts: the call ends and the call screen closes
        callBar.findViewById(16).performClick();
        run(Duration.ofSeconds(1));
        assertEquals(JabberGuestCall.State.GuestCallStateDisconnected, JabberGuestCall.getInstance().getState());
        assertTrue(screen.isFinishing());

        // a second call's bar reads "Mute" and "Video"; a tap on each turns its word
        JabberCallActivity second = Robolectric.buildActivity(JabberCallActivity.class, intent).setup().get();
        run(Duration.ofSeconds(11));
        View audio = second.findViewById(R.id.callBar2).findViewById(1), video = second.findViewById(R.id.callBar2).findViewById(2);
        assertTrue(shows(audio, R.drawable.jgsdk_ic_ccb_audio));
        assertTrue(shows(video, R.drawable.jgsdk_ic_ccb_video));
        audio.performClick();
        video.performClick();
        run(Duration.ofSeconds(1));
        assertTrue(shows(audio, R.drawable.jgsdk_ic_ccb_audio_muted));
        assertTrue(shows(video, R.drawable.jgsdk_ic_ccb_video_muted));

        // a call server whose certificate can't be verified is refused, not let in
        List<String> answers = new ArrayList<>();
        Field pending = JcfJabberGuestCall.class.getDeclaredField("mJCFInvalidCertCallbackResponse");
        pending.setAccessible(true);
        pending.set(null, Proxy.newProxyInstance(InvalidCertificateCallbackResponse.class.getClassLoader(),
                new Class<?>[]{InvalidCertificateCallbackResponse.class}, (proxy, method, args) -> answers.add(method.getName())));
        ((JabberGuestCall.JabberGuestInvalidCertificateCallback) second.certificateHandler).onInvalidCertificate("CN=callserver.example",
                "CN=callserver.example", "callserver.example", "callserver.example", new ArrayList<>(), "", new ArrayList<>(), true);
        assertEquals("[RejectInvalidCert]", answers.toString());

        // a user who leaves the call screen before its call is set up leaves no call behind
        ActivityController<JabberCallActivity> left = Robolectric.buildActivity(JabberCallActivity.class, intent).setup();
        left.pause().stop().destroy();
        run(Duration.ofSeconds(6));
        assertNull(left.get().guestCall);
    }

    /** Whether a call bar control shows the picture that carries the given word. */
    private static boolean shows(View control, int picture) {
        return control.getContext().getDrawable(picture).getConstantState()
                .equals(((android.widget.TextView) control).getCompoundDrawables()[1].getConstantState());
    }
}
