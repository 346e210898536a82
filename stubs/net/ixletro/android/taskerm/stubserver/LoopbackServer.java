// Stand-in base of the loopback replacements for the servers the app talks to: an HTTP server on 127.0.0.1 on
// a free port, answering one request at a time (so the in-memory state of a replacement needs no locking).
package net.ixletro.android.taskerm.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public abstract class LoopbackServer {
    protected static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;

    protected LoopbackServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try {
                serve(exchange, exchange.getRequestURI().getRawPath(), query(exchange));
            } catch (Exception e) {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
    }

    /** Starts answering; the base URL is known from here on. */
    protected final void start() {
        server.start();
    }

    /** "http://127.0.0.1:PORT/", ending in a slash. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** path is the raw (still encoded) request path. */
    protected abstract void serve(HttpExchange exchange, String path, Map<String, String> query) throws IOException;

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> result = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) return result;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            result.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return result;
    }

    protected static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    protected static byte[] body(HttpExchange exchange) throws IOException {
        return exchange.getRequestBody().readAllBytes();
    }

    protected static JsonObject jsonBody(HttpExchange exchange) throws IOException {
        return GSON.fromJson(new String(body(exchange), StandardCharsets.UTF_8), JsonObject.class);
    }

    /** The email that a bearer token of the sign-in stand-in (GoogleAuthUtil) names, or null without one. */
    protected static String bearerEmail(HttpExchange exchange) {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer stub.")) return null;
        try {
            String text = new String(java.util.Base64.getUrlDecoder().decode(auth.substring(12)), StandardCharsets.UTF_8);
            return text.split(" ")[0];
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    protected static void send(HttpExchange exchange, int code, String contentType, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    protected static void sendJson(HttpExchange exchange, int code, JsonElement json) throws IOException {
        send(exchange, code, "application/json; charset=UTF-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    /** Google's error shape: {"error":{"errors":[{"domain","reason","message"}],"code","message"}}. */
    protected static void sendError(HttpExchange exchange, int code, String reason, String message) throws IOException {
        JsonObject detail = new JsonObject();
        detail.addProperty("domain", "global");
        detail.addProperty("reason", reason);
        detail.addProperty("message", message);
        JsonObject error = new JsonObject();
        JsonArray errors = new JsonArray();
        errors.add(detail);
        error.add("errors", errors);
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject root = new JsonObject();
        root.add("error", error);
        sendJson(exchange, code, root);
    }
}
