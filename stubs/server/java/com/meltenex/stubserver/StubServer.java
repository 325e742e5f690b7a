package com.meltenex.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend, which cannot be had: a small HTTP server (JDK HttpServer, Gson)
 * that serves the paths the app's Retrofit services declare, answers in the app's HttpResult shape
 * ({code, message, data, requestUUID, responseTime}; code 0 is success) and computes every answer
 * from its in-memory State, seeded from stubs/server/data/seed.json. The paths live in one handler
 * class per module, listed in {@link Routes}. Tests start it through {@link TestServer}; by hand:
 * main() on localhost, port from the first argument or 8080.
 */
public class StubServer {
    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** The server's state; reset() replaces it. */
    public volatile State state;
    private volatile Routes routes;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);

    public StubServer(int port) throws IOException {
        state = new State();
        routes = new Routes(state);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
    }

    /** Back to the seed data: a new State (tokens, codes and changes are gone). */
    public void reset() {
        State fresh = new State();
        Routes freshRoutes = new Routes(fresh);
        synchronized (this) {
            state = fresh;
            routes = freshRoutes;
        }
    }

    public StubServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    private void serve(HttpExchange ex) throws IOException {
        Object out;
        int code = 0;
        String message = "成功";
        try {
            State st;
            Routes rt;
            synchronized (this) {
                st = state;
                rt = routes;
            }
            Req req = new Req(ex, st, url());
            synchronized (st) {
                out = rt.dispatch(req);
            }
        } catch (ApiError e) {
            out = null;
            code = e.code;
            message = e.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
            out = null;
            code = 500;
            message = "服务器错误: " + e;
        }
        if (out instanceof Raw) {
            Raw raw = (Raw) out;
            ex.getResponseHeaders().set("Content-Type", raw.contentType);
            send(ex, raw.bytes);
            return;
        }
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("message", message);
        result.add("data", out instanceof JsonElement ? (JsonElement) out : GSON.toJsonTree(out));
        result.addProperty("requestUUID", UUID.randomUUID().toString());
        result.addProperty("responseTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, GSON.toJson(result).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, byte[] body) throws IOException {
        ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = new StubServer(port).start();
        System.out.println("stub server listening on " + server.url());
    }
}
