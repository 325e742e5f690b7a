package com.meltenex.stubserver;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.function.Supplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: starts ONE stand-in server per JVM on a free port and points the app at it
 * (system properties pallet.server.url and pallet.collector.url) before the app's classes read
 * them. Robolectric
 * loads this class again in each sandbox, so whether the server runs is kept in system
 * properties, which the whole JVM shares. Call TestServer.start() first in a test (@BeforeClass
 * or @Before), before the app's code is touched.
 */
public final class TestServer {
    public static final String URL_PROPERTY = "pallet.server.url";
    private static final String LAST_CODE = "pallet.stubserver.lastCode";
    private static final String RESET = "pallet.stubserver.reset";
    private static final String COLLECTED = "pallet.stubserver.collected";
    /** The analytics SDK's collector address (ApiClient adds /dc/appinsight). */
    public static final String COLLECTOR_PROPERTY = "pallet.collector.url";

    private TestServer() {
    }

    /** Starts the server if no copy of this class has yet; returns its URL. */
    public static synchronized String start() {
        synchronized (System.getProperties()) {
            if (System.getProperties().get(LAST_CODE) == null) {
                try {
                    StubServer server = new StubServer(0).start();
                    Function<String, String> lastCode = target -> {
                        State state = server.state;
                        synchronized (state) {
                            return state.lastCode(target);
                        }
                    };
                    System.getProperties().put(LAST_CODE, lastCode);
                    System.getProperties().put(RESET, (Runnable) server::reset);
                    Supplier<List<String>> collected = () -> {
                        State state = server.state;
                        synchronized (state) {
                            List<String> out = new ArrayList<>();
                            for (JsonObject e : state.table("analyticsEvents")) out.add(State.text(e, "body"));
                            return out;
                        }
                    };
                    System.getProperties().put(COLLECTED, collected);
                    System.setProperty(URL_PROPERTY, server.url());
                    System.setProperty(COLLECTOR_PROPERTY, server.url());
                } catch (IOException e) {
                    throw new IllegalStateException("stub server did not start", e);
                }
            }
            return System.getProperty(URL_PROPERTY);
        }
    }

    /**
     * Puts the server back to its seed data (call it in @Before where a test changes state that
     * another test reads, e.g. locks an account); tokens issued before are no longer valid.
     */
    public static void reset() {
        start();
        ((Runnable) System.getProperties().get(RESET)).run();
    }

    /** The bodies of the analytics packages the collector received, oldest first. */
    @SuppressWarnings("unchecked")
    public static List<String> collected() {
        start();
        return ((Supplier<List<String>>) System.getProperties().get(COLLECTED)).get();
    }

    /** The last verification code the server issued for a phone, email or picture uuid. */
    @SuppressWarnings("unchecked")
    public static String lastCode(String target) {
        start();
        return ((Function<String, String>) System.getProperties().get(LAST_CODE)).apply(target);
    }

    /**
     * POSTs a JSON body to a path of the server (to set up or check its state as the app's
     * services would) and returns the whole HttpResult {code, message, data}. keyValues: name,
     * value, name, value...; a "token" pair carries the token.
     */
    public static JsonObject post(String path, Object... keyValues) {
        return postTo(start(), path, keyValues);
    }

    /** post() to the server at baseUrl. */
    public static JsonObject postTo(String baseUrl, String path, Object... keyValues) {
        JsonObject body = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            body.add(String.valueOf(keyValues[i]), StubServer.GSON.toJsonTree(keyValues[i + 1]));
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(baseUrl + "/" + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream os = c.getOutputStream()) {
                os.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                return JsonParser.parseString(out.toString(StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs in as the app does and returns the token. */
    public static String signIn(String account, String password) {
        JsonObject r = post("api/user/login", "account", account, "password", password);
        if (r.get("code").getAsInt() != 0) throw new IllegalStateException("sign-in failed: " + r);
        return r.getAsJsonObject("data").get("token").getAsString();
    }

    /**
     * In a Robolectric test: runs the main looper until the condition holds (the app's calls run
     * on RxJava IO threads and answer on the main thread), at most timeoutMillis; false if it
     * never did.
     */
    public static boolean waitUntil(long timeoutMillis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** waitUntil with 10 seconds. */
    public static boolean waitUntil(BooleanSupplier condition) {
        return waitUntil(10_000, condition);
    }
}
