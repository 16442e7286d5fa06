/*
 * Runs the app's HTTP helpers and background tasks against real local servers and checks what
 * reaches the caller. A loopback server answers on /echo with the method, the Authorization header
 * and the body, and uses status 401 when no token was sent and 200 otherwise. The direct-call
 * tests compare the returned Attachment's size with the status and its name with the echoed text.
 * The task tests start BankServer, save the token "expired", and poll the main looper until the
 * callback reports or the task finishes. They expect "401", or one empty-string error when no
 * network is connected.
 */
package com.quanelix.application.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;

import com.quanelix.application.beans.Attachment;
import com.quanelix.application.beans.Question;
import com.quanelix.application.ebanking_activities.enrollement.asyncs.KycIncomeTask;
import com.quanelix.application.ebanking_activities.enrollement.asyncs.NotificationsLoadTask;
import com.quanelix.application.ebanking_activities.enrollement.asyncs.RawFetchTask;
import com.quanelix.bankserver.BankServer;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.HashMap;

/** The personal-finance calls: the token goes out as a header, the status and the body come back. */
@RunWith(RobolectricTestRunner.class)
public class PfmRequestTest {

    /**
     * Created before each test and stopped after it, so every test binds a fresh port.
     */
    HttpServer server;
    String base;

    @Before
    public void startServer() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        // Port 0 lets the system pick a free port, and backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        server.createContext("/echo", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // The whole body is read before replying, and a GET sends none, so its echo ends in a
            // space: "GET token-1 ".
            in.transferTo(body);
            String token = exchange.getRequestHeaders().getFirst("Authorization");
            byte[] reply = (exchange.getRequestMethod() + " " + token + " " + body.toString(StandardCharsets.UTF_8.name()))
                    .getBytes(StandardCharsets.UTF_8);
            // The status depends only on whether the header is present: "token-1" gives 200, while
            // an empty header map gives a null token, so the echo reads "null" and the status is
            // 401.
            exchange.sendResponseHeaders(token == null ? 401 : 200, reply.length);
            OutputStream out = exchange.getResponseBody();
            // The length declared above equals the bytes written here, so the client reads the
            // full reply.
            out.write(reply);
            out.close();
        });
        server.start();
        // Built from the port the server actually bound, since that port is only known after
        // binding.
        base = "http://" + loopback.getHostAddress() + ":" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void getSendsTheTokenAndReturnsStatusAndBody() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", "token-1");
        Attachment response = AppUtils.requestUrl(base + "/echo", headers, true);
        // The assertions show the status comes back in the size and the body text in the name.
        assertEquals(200, response.getSize());
        assertEquals("GET token-1 ", response.getName());
    }

    @Test
    public void jsonPostCarriesTheBodyAndAnErrorStatusComesBack() throws Exception {
        JSONObject body = new JSONObject().put("month", 3);
        // No Authorization header is sent, so the echo server answers 401.
        Attachment response = AppUtils.requestJsonObject(body, new HashMap<String, String>(), base + "/echo", "POST");
        assertEquals(401, response.getSize());
        assertEquals("POST null {\"month\":3}", response.getName());
    }

    /** A screen of the app whose token the bank's server stand-in refuses, as after the session expired. */
    static Activity withRefusedToken() {
        BankServer.startForApp();
        BankServer.reset();
        // Makes sure the static cookie list is not null before any task runs.
        if (HttpUtils.cookies == null)
            HttpUtils.cookies = new ArrayList<>();
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        UserPreferences.getInstance(a).saveAccessToken("expired");
        return a;
    }

    /** What the task's callback heard ("ok" for success), waiting for it. */
    static String heard(String[] box) throws InterruptedException {
        // The 20-second deadline makes a silent callback return null and fail the assertion
        // instead of hanging the test.
        long end = System.currentTimeMillis() + 20_000;
        while (box[0] == null && System.currentTimeMillis() < end) {
            // Advancing the main looper runs callbacks posted from the background thread, and the
            // sleep gives that thread time to work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(40);
        }
        return box[0];
    }

    @Test
    public void refusedNotificationsLoadTellsTheCaller401() throws Exception {
        // The one-element array gives the anonymous callback a slot it can write to, because
        // captured locals must be effectively final.
        String[] box = new String[1];
        new NotificationsLoadTask(withRefusedToken(), 1, 20, false, new NotificationsLoadTask.NotificationsCallback() {
            public void onSuccess(Object result) {
                box[0] = "ok";
            }

            public void onError(Object error) {
                // The error is cast to String, so a non-String error throws inside the callback
                // and leaves the box empty.
                box[0] = (String) error;
            }
        }, null).execute();
        assertEquals("401", heard(box));
    }

    @Test
    public void refusedUnenrollIsAnErrorNotASuccess() throws Exception {
        String[] box = new String[1];
        new RawFetchTask(withRefusedToken(), false, null, new RawFetchTask.FetchCallback() {
            public void onSuccess(Object result) {
                box[0] = "ok";
            }

            public void onError(Object error) {
                box[0] = (String) error;
            }
        }).execute();
        assertEquals("401", heard(box));
    }

    /** What the KYC answers' load told its callback, in order ("ok" for success), once it has finished. */
    static List<String> kycLoadHeard(Activity a) throws InterruptedException {
        // Every report is appended in order, so a second report shows up as a second entry.
        List<String> heard = new ArrayList<>();
        KycIncomeTask task = new KycIncomeTask(a, null, true, new KycIncomeTask.Callback() {
            public void onSuccess(ArrayList<Question> items) {
                heard.add("ok");
            }

            public void onError(Object error) {
                heard.add((String) error);
            }
        });
        task.execute();
        long end = System.currentTimeMillis() + 20_000;
        // The loop waits for FINISHED rather than the first report, so any later report is still
        // collected.
        while (task.getStatus() != AsyncTask.Status.FINISHED && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(40);
        }
        return heard;
    }

    @Test
    public void refusedKycLoadTellsTheCaller401() throws Exception {
        // A one-element list means the caller heard exactly one report, the 401 error.
        assertEquals(Arrays.asList("401"), kycLoadHeard(withRefusedToken()));
    }

    @Test
    public void kycLoadWithoutANetworkTellsTheCallerOnce() throws Exception {
        Activity a = withRefusedToken();
        ConnectivityManager network = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both Wi-Fi and mobile are marked disconnected, so no connected network is reported.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE})
            shadowOf(network).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        // The caller gets a single empty-string error and no second report.
        assertEquals(Arrays.asList(""), kycLoadHeard(a));
    }
}
