/*
 * Runs an HTTPS and an HTTP listener on the bank's host names, which resolve to this machine, and
 * routes each request by its path to the core-banking, personal-finance or public-site handler;
 * these answer from data loaded from a JSON file. Other class loaders reach the running server
 * only through the hooks that start stores in the system properties, so stop, reset and lastSms do
 * nothing, or give null, until start has run.
 */
package com.quanelix.bankserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the bank's servers (the core-banking servlet and login pages, the FR-New-IB REST
 * services, the public site's web service and feeds), run inside the test JVM on this machine.
 * The JVM's hosts file (-Djdk.net.hosts.file=stubs/server/hosts) points the host names in the app's
 * code at 127.0.0.1 and its trust store holds this server's certificate (-Dbank.server.keystore),
 * so the app's URLs stay as written. It answers from stubs/server/bank-data.json, which it loads
 * at start and changes as the app writes (transfers, beneficiaries, messages, ...).
 *
 * start() is idempotent and works across Robolectric's class loaders: the running server leaves
 * its hooks (java.* objects) in the system properties, so a second loader finds it running.
 */
public final class BankServer {

    static final String HOOKS = "bank.server.hooks";
    static final String DATA_FILE = System.getProperty("bank.server.data", "stubs/server/bank-data.json");

    private static HttpsServer https;
    private static HttpServer http;
    private static ExecutorService executor;
    static volatile BankData data;
    static CoreBanking core;
    static Pfm pfm;
    static PublicSite site;

    private BankServer() {
    }

    /** Starts the server once per JVM (ports 443 and 80 of the bank's address, 127.0.0.1). */
    public static synchronized void start() {
        if (hooks() != null)
            return;
        try {
            data = BankData.load(DATA_FILE);
            core = new CoreBanking();
            pfm = new Pfm();
            site = new PublicSite();
            executor = Executors.newFixedThreadPool(6, r -> {
                Thread t = new Thread(r, "bank-server");
                t.setDaemon(true);
                return t;
            });
            // the address that the JVM's hosts file gives the bank's names (127.0.0.1)
            InetAddress loopback = InetAddress.getByName(System.getProperty("bank.server.host", "e-banking.bank.example"));
            https = HttpsServer.create();
            bind(https, new InetSocketAddress(loopback, Integer.getInteger("bank.server.https.port", 443)));
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", BankServer::handle);
            https.setExecutor(executor);
            https.start();
            http = HttpServer.create();
            bind(http, new InetSocketAddress(loopback, Integer.getInteger("bank.server.http.port", 80)));
            http.createContext("/", BankServer::handle);
            http.setExecutor(executor);
            http.start();
        } catch (Exception e) {
            stopServers();
            throw new IllegalStateException("bank server stand-in could not start: " + e, e);
        }
        Map<String, Object> hooks = new LinkedHashMap<>();
        hooks.put("reset", (Runnable) BankServer::resetHere);
        hooks.put("stop", (Runnable) BankServer::stopHere);
        hooks.put("sms", (Function<String, String>) user -> core.lastSms(user));
        System.getProperties().put(HOOKS, hooks);
    }

    /**
     * One call for the start command: starts the server and turns the app's certificate pinning
     * switch (AppConfig.certificatePinningEnabled) off, so its connections use the JVM's trust store, which
     * holds this server's certificate.
     */
    public static void startForApp() {
        start();
        useTestServers();
    }

    /** Sets AppConfig.certificatePinningEnabled = false in the app as loaded beside this class. */
    public static void useTestServers() {
        try {
            Class<?> config = Class.forName("com.quanelix.application.utils.AppConfig", true, BankServer.class.getClassLoader());
            config.getField("certificatePinningEnabled").setBoolean(null, false);
        } catch (Exception e) {
            throw new IllegalStateException("AppConfig not found", e);
        }
    }

    /** Stops the server (if this JVM started it). */
    public static synchronized void stop() {
        Map<String, Object> hooks = hooks();
        if (hooks != null)
            ((Runnable) hooks.get("stop")).run();
    }

    /** Reloads the data file, dropping every change and session (between tests). */
    public static void reset() {
        Map<String, Object> hooks = hooks();
        if (hooks != null)
            ((Runnable) hooks.get("reset")).run();
    }

    /** The last SMS text the server sent to the given user's phone (the one-time password). */
    @SuppressWarnings("unchecked")
    public static String lastSms(String user) {
        Map<String, Object> hooks = hooks();
        return hooks == null ? null : ((Function<String, String>) hooks.get("sms")).apply(user);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> hooks() {
        Properties p = System.getProperties();
        return (Map<String, Object>) p.get(HOOKS);
    }

    private static synchronized void resetHere() {
        data = BankData.load(DATA_FILE);
        core = new CoreBanking();
        pfm = new Pfm();
    }

    private static synchronized void stopHere() {
        System.getProperties().remove(HOOKS);
        stopServers();
    }

    private static void stopServers() {
        if (https != null)
            https.stop(0);
        if (http != null)
            http.stop(0);
        if (executor != null)
            executor.shutdownNow();
        https = null;
        http = null;
        executor = null;
    }

    /** Another JVM may hold the port for a while (tests run side by side): wait for it. */
    private static void bind(HttpServer server, InetSocketAddress address) throws IOException, InterruptedException {
        long end = System.currentTimeMillis() + 45_000;
        while (true) {
            try {
                server.bind(address, 50);
                return;
            } catch (BindException e) {
                if (System.currentTimeMillis() > end)
                    throw e;
                Thread.sleep(500);
            }
        }
    }

    private static SSLContext sslContext() throws Exception {
        String file = System.getProperty("bank.server.keystore");
        if (file == null)
            throw new IllegalStateException("-Dbank.server.keystore is not set");
        char[] password = System.getProperty("bank.server.keystore.password", "changeit").toCharArray();
        KeyStore store = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(file)) {
            store.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    // ===== requests =====

    /** One request as the handlers see it. */
    static final class Request {
        final String method;
        final String path;
        final String query;
        final Map<String, String> params = new LinkedHashMap<>();
        final String body;
        final HttpExchange exchange;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            String raw = exchange.getRequestURI().getRawPath();
            path = URLDecoder.decode(raw, "UTF-8").replaceAll("/+", "/");
            query = exchange.getRequestURI().getRawQuery();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0)
                    bytes.write(buffer, 0, n);
            }
            body = bytes.toString("UTF-8");
            if (query != null)
                parseForm(query, params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("x-www-form-urlencoded"))
                parseForm(body, params);
        }

        String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        String header(String name) {
            List<String> values = exchange.getRequestHeaders().get(name);
            if (values == null)
                return "";
            return String.join(";", values);
        }

        /** The session ids in the Cookie header(s), in order. */
        List<String> sessionCookies() {
            List<String> ids = new java.util.ArrayList<>();
            String cookies = header("Cookie");
            int at = 0;
            while ((at = cookies.indexOf("JSESSIONID=", at)) >= 0) {
                at += "JSESSIONID=".length();
                int end = at;
                while (end < cookies.length() && cookies.charAt(end) != ';' && cookies.charAt(end) != ',' && cookies.charAt(end) != ' ')
                    end++;
                ids.add(cookies.substring(at, end));
                at = end;
            }
            return ids;
        }

        static void parseForm(String text, Map<String, String> into) {
            for (String pair : text.split("&")) {
                if (pair.isEmpty())
                    continue;
                int eq = pair.indexOf('=');
                try {
                    String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                    String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                    into.put(name, value);
                } catch (Exception e) {
                    // a malformed pair is skipped, as a servlet container would
                }
            }
        }
    }

    /** A reply: status, content type, body and extra headers. */
    static final class Reply {
        int status = 200;
        String type = "text/xml; charset=UTF-8";
        String body = "";
        final Map<String, String> headers = new LinkedHashMap<>();

        static Reply xml(String body) {
            Reply r = new Reply();
            r.body = body;
            return r;
        }

        static Reply json(String body) {
            Reply r = new Reply();
            r.type = "application/json; charset=utf-8";
            r.body = body;
            return r;
        }

        static Reply text(String body) {
            Reply r = new Reply();
            r.type = "text/html; charset=UTF-8";
            r.body = body;
            return r;
        }

        static Reply status(int status, String type, String body) {
            Reply r = new Reply();
            r.status = status;
            r.type = type;
            r.body = body;
            return r;
        }

        Reply cookie(String session) {
            headers.put("Set-Cookie", "JSESSIONID=" + session + "; Path=/; Secure");
            return this;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange);
            reply = route(request);
            log(request, reply);
        } catch (Exception e) {
            reply = Reply.status(500, "text/plain", "Internal error: " + e);
            e.printStackTrace();
        }
        byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        for (Map.Entry<String, String> header : reply.headers.entrySet())
            addHeader(exchange.getResponseHeaders(), header.getKey(), header.getValue());
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    /**
     * com.sun.net.httpserver writes header names as "Set-cookie"; the app looks up "Set-Cookie" in
     * a case-sensitive map, as real servers send it. The name is therefore put into the headers'
     * own map as written (through Unsafe, since the map is private); if that is not possible the
     * header goes in the normal way.
     */
    private static void addHeader(com.sun.net.httpserver.Headers headers, String name, String value) {
        try {
            java.lang.reflect.Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            unsafeField.setAccessible(true);
            sun.misc.Unsafe unsafe = (sun.misc.Unsafe) unsafeField.get(null);
            @SuppressWarnings("deprecation")
            long offset = unsafe.objectFieldOffset(com.sun.net.httpserver.Headers.class.getDeclaredField("map"));
            @SuppressWarnings("unchecked")
            Map<String, List<String>> map = (Map<String, List<String>>) unsafe.getObject(headers, offset);
            map.computeIfAbsent(name, k -> new java.util.ArrayList<>()).add(value);
        } catch (Throwable e) {
            if (Boolean.getBoolean("bank.server.debug"))
                e.printStackTrace(System.out);
            headers.add(name, value);
        }
    }

    private static Reply route(Request request) throws Exception {
        String path = request.path;
        String lower = path.toLowerCase();
        if (lower.contains("/mobileappwebservice.asmx/") || lower.startsWith("/mobile-app/")
                || lower.startsWith("/real-estate/") || lower.startsWith("/mobile-arc/"))
            return site.handle(request);
        if (path.contains("/ARC/") || path.endsWith("/ARC") || path.contains("/ARC-OOB/"))
            return core.handle(request);
        if (path.startsWith("/FR-New-IB/") || path.startsWith("/FR-DEMO/") || path.startsWith("/New-IB/"))
            return pfm.handle(request);
        return Reply.status(404, "text/plain", "Not found: " + path);
    }

    private static void log(Request request, Reply reply) {
        if (Boolean.getBoolean("bank.server.quiet"))
            return;
        String what = request.path;
        String enq = request.param("enqname");
        if (!enq.isEmpty())
            what += " " + enq + " " + request.param("enqaction");
        else if (!request.param("application").isEmpty())
            what += " " + request.param("application") + request.param("version") + " " + request.param("ofsOperation");
        else if (!request.param("routineArgs").isEmpty())
            what += " " + request.param("routineName") + " " + request.param("routineArgs");
        System.out.println("[bank-server] " + request.method + " " + what + " -> " + reply.status);
        if (Boolean.getBoolean("bank.server.debug"))
            System.out.println("[bank-server]   cookie=" + request.header("Cookie") + " params=" + request.params + " reply=" + reply.body);
    }
}
