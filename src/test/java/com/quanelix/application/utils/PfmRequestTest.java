package com.quanelix.application.utils;

import static org.junit.Assert.assertEquals;

import com.quanelix.application.beans.Attachment;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/** The personal-finance calls: the token goes out as a header, the status and the body come back. */
@RunWith(RobolectricTestRunner.class)
public class PfmRequestTest {

    HttpServer server;
    String base;

    @Before
    public void startServer() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        server.createContext("/echo", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            String token = exchange.getRequestHeaders().getFirst("Authorization");
            byte[] reply = (exchange.getRequestMethod() + " " + token + " " + body.toString(StandardCharsets.UTF_8.name()))
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(token == null ? 401 : 200, reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
        });
        server.start();
        base = "http://" + loopback.getHostAddress() + ":" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void getSendsTheTokenAndReturnsStatusAndBody() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", "token-1");
        Attachment response = AppUtils.requestUrl(base + "/echo", headers, true);
        assertEquals(200, response.getSize());
        assertEquals("GET token-1 ", response.getName());
    }

    @Test
    public void jsonPostCarriesTheBodyAndAnErrorStatusComesBack() throws Exception {
        JSONObject body = new JSONObject().put("month", 3);
        Attachment response = AppUtils.requestJsonObject(body, new HashMap<String, String>(), base + "/echo", "POST");
        assertEquals(401, response.getSize());
        assertEquals("POST null {\"month\":3}", response.getName());
    }
}
