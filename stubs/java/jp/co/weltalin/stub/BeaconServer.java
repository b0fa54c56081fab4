// Stand-in: replaces the analytics and ad cookie servers (the YAS log stream and its error beacon,
// the YSSens log server and its test-id service, and the A-Cookie API) with one plain HTTP server
// on 127.0.0.1 for tests and the host driver. It decodes and keeps what it receives, answers the
// test-id call with an id derived from the request's B cookie and the cookie call with an
// A-Cookie derived from the app, advertising id and login token the request carries. The system
// property "analytics.server" (AnalyticsServer.PROPERTY) points the SDKs at it.
package jp.co.weltalin.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

public final class BeaconServer {

    /** Same name as AnalyticsServer.PROPERTY. */
    public static final String SERVER_PROPERTY = "analytics.server";

    /** One request as the server read it. */
    public static final class Received {
        /** The request path. */
        public final String path;
        /** Its Cookie header, or null. */
        public final String cookie;
        /** The decoded JSON body (log stream, log server), or the query's parameters. */
        public final JsonObject body;

        Received(String path, String cookie, JsonObject body) {
            this.path = path;
            this.cookie = cookie;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final List<Received> received = new CopyOnWriteArrayList<>();
    /** The A-Cookie values this server issued, oldest first. */
    private final List<String> issuedCookies = new CopyOnWriteArrayList<>();

    private BeaconServer(HttpServer server) {
        this.server = server;
    }

    /**
     * Starts the server on a free port of 127.0.0.1.
     */
    public static BeaconServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        BeaconServer stub = new BeaconServer(http);
        http.createContext("/api/v1/stream/", stub::handleStream);
        http.createContext("/api/v1/clear.gif", stub::handleErrorBeacon);
        http.createContext("/v1/public/yql", stub::handleSensorLogs);
        http.createContext("/Android/", stub::handleTestId);
        http.createContext("/v2/acookie/", stub::handleCookie);
        http.start();
        return stub;
    }

    /** "http://127.0.0.1:port", the value of the setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public List<Received> received() {
        return received;
    }

    public List<String> issuedCookies() {
        return issuedCookies;
    }

    public void stop() {
        server.stop(0);
    }

    /** The YAS log stream: {"r":[logs], "bp":{...}}; 202 as the SDK expects. */
    private void handleStream(HttpExchange exchange) throws IOException {
        JsonObject body = JsonParser.parseString(new String(read(exchange), StandardCharsets.UTF_8)).getAsJsonObject();
        received.add(new Received(exchange.getRequestURI().getPath(), cookie(exchange), body));
        reply(exchange, 202, "");
    }

    /** The YAS error beacon: a GET whose query holds the report. */
    private void handleErrorBeacon(HttpExchange exchange) throws IOException {
        received.add(new Received(exchange.getRequestURI().getPath(), cookie(exchange),
                query(exchange.getRequestURI().getRawQuery())));
        reply(exchange, 202, "");
    }

    /**
     * The YSSens log server: the form field q holds "SELECT * FROM s WHERE a = '<data>'", the data
     * being Base64 of the gzipped JSON when the URL says yhlCompressed=1.
     */
    private void handleSensorLogs(HttpExchange exchange) throws IOException {
        JsonObject form = query(new String(read(exchange), StandardCharsets.UTF_8));
        String q = form.has("q") ? form.get("q").getAsString() : "";
        int start = q.indexOf('\'');
        int end = q.lastIndexOf('\'');
        if (start < 0 || end <= start) {
            reply(exchange, 400, "{\"error\":\"no data\"}");
            return;
        }
        String data = q.substring(start + 1, end);
        if ("1".equals(string(query(exchange.getRequestURI().getRawQuery()), "yhlCompressed"))) {
            try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.getMimeDecoder().decode(data)))) {
                data = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        JsonObject body = JsonParser.parseString(data).getAsJsonObject();
        received.add(new Received(exchange.getRequestURI().getPath(), cookie(exchange), body));
        JsonArray events = body.has("r") ? body.getAsJsonArray("r") : new JsonArray();
        reply(exchange, 200, "{\"query\":{\"count\":" + events.size() + "}}");
    }

    /** The test-id service: the id is derived from the B cookie; without one there is none. */
    private void handleTestId(HttpExchange exchange) throws IOException {
        String cookie = cookie(exchange);
        received.add(new Received(exchange.getRequestURI().getPath(), cookie, new JsonObject()));
        String b = cookieValue(cookie, "B");
        if (b == null || b.isEmpty()) {
            reply(exchange, 400, "{\"error\":\"no B cookie\"}");
            return;
        }
        reply(exchange, 200, "{\"vtestid\":\"" + testIdFor(b) + "\"}");
    }

    /** The test id this server gives for a B cookie. */
    public static String testIdFor(String bCookie) {
        return "t" + digest(bCookie).substring(0, 10);
    }

    /**
     * The A-Cookie API (lookup without a login token, elookup with one). The issued value is
     * derived from the app name, advertising id and token of the request, and kept as it was sent
     * back when the request already carries it.
     */
    private void handleCookie(HttpExchange exchange) throws IOException {
        Headers headers = exchange.getRequestHeaders();
        String app = headers.getFirst("X-Ysma-Appname");
        String ifa = headers.getFirst("X-Ysma-Ifa");
        String authorization = headers.getFirst("Authorization");
        String current = headerEndingWith(headers, "-A-Cookie");
        JsonObject params = query(exchange.getRequestURI().getRawQuery());
        params.addProperty("current", current);
        received.add(new Received(exchange.getRequestURI().getPath(), cookie(exchange), params));
        if (app == null || app.isEmpty()) {
            reply(exchange, 400, "{\"response_code\":40000,\"message\":\"no app name\",\"status\":400}");
            return;
        }
        String value = current != null && !current.isEmpty() ? current
                : digest(app + "|" + ifa + "|" + authorization).substring(0, 32);
        issuedCookies.add(value);
        JsonArray webview = new JsonArray();
        webview.add("A=" + value + "; Domain=.portal.example; Path=/");
        JsonObject acookie = new JsonObject();
        acookie.addProperty("name", "A");
        acookie.addProperty("value", value);
        acookie.addProperty("webview", webview.toString());
        acookie.addProperty("pre_id", digest(app).substring(0, 16));
        JsonObject answer = new JsonObject();
        answer.addProperty("response_code", 20000);
        answer.addProperty("message", "OK");
        answer.addProperty("status", 200);
        answer.addProperty("expire", System.currentTimeMillis() / 1000 + 3600);
        answer.addProperty("acookie", acookie.toString());
        reply(exchange, 200, answer.toString());
    }

    private static String headerEndingWith(Headers headers, String suffix) {
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            if (header.getKey().toLowerCase().endsWith(suffix.toLowerCase()) && !header.getValue().isEmpty()) {
                return header.getValue().get(0);
            }
        }
        return null;
    }

    private static String cookie(HttpExchange exchange) {
        return exchange.getRequestHeaders().getFirst("Cookie");
    }

    /** The value of one cookie in a Cookie header ("A=1;B=2"), or null. */
    public static String cookieValue(String cookieHeader, String name) {
        if (cookieHeader == null) {
            return null;
        }
        for (String part : cookieHeader.split(";")) {
            String pair = part.trim();
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }

    private static JsonObject query(String raw) throws IOException {
        JsonObject params = new JsonObject();
        if (raw == null || raw.isEmpty()) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.addProperty(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] read(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
