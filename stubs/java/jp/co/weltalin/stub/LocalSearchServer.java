// Stand-in: replaces the place-search server (local search by name or place id, geocoding of an
// address) and the reverse geocoder with a plain HTTP server on 127.0.0.1 for tests and the host driver. It holds no map
// data: each answer is computed from the query or the position asked about.
//
// The app reaches it through the debug preference "local_search_base_url" (preferences file
// "debug", read by DefaultFeatureGate): LocalSearchRepository.normalizeUrl moves the search and
// reverse-geocode URLs onto that base when it is on this machine.
package jp.co.weltalin.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class LocalSearchServer {

    /** Kinds of place a name query finds, one place each. */
    private static final String[] KINDS = {"", "駅", "公園"};

    private final HttpServer server;

    private LocalSearchServer(HttpServer server) {
        this.server = server;
    }

    /**
     * Starts the server on a free port of 127.0.0.1.
     */
    public static LocalSearchServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        LocalSearchServer stub = new LocalSearchServer(http);
        http.createContext("/search/local", stub::handleSearch);
        http.createContext("/geocode", stub::handleGeocode);
        http.createContext("/geoapi/V1/reverseGeoCoder", stub::handleReverseGeocode);
        http.start();
        return stub;
    }

    /** "http://127.0.0.1:port", the value of the app's local search base URL. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The places a query names: the query itself, its station and its park, as many as the query
     * has characters (up to three), each with an address and a position derived from the query.
     * A query without a letter names no place.
     */
    public static JsonArray places(String query) {
        JsonArray places = new JsonArray();
        if (!query.codePoints().anyMatch(Character::isLetter)) {
            return places;
        }
        int count = Math.min(KINDS.length, query.codePointCount(0, query.length()));
        int hash = query.hashCode() & 0x7fffffff;
        for (int i = 0; i < count; i++) {
            places.add(place(query, i, hash));
        }
        return places;
    }

    private static JsonObject place(String query, int index, int hash) {
        JsonObject place = new JsonObject();
        place.addProperty("cid", cid(query, index));
        place.addProperty("name", query + KINDS[index]);
        place.addProperty("address", query + (index + 1) + "丁目" + (hash % 20 + 1) + "番");
        // within Japan: latitude 33-37, longitude 132-140
        place.addProperty("lat", 33 + (hash % 4000) / 1000.0 + index * 0.001);
        place.addProperty("lon", 132 + (hash / 4000 % 8000) / 1000.0 + index * 0.001);
        return place;
    }

    /** A place id: the query in hex and the place's index, so the id alone finds it again. */
    static String cid(String query, int index) {
        StringBuilder hex = new StringBuilder("c");
        for (byte b : query.getBytes(StandardCharsets.UTF_8)) {
            hex.append(String.format("%02x", b));
        }
        return hex.append('-').append(index).toString();
    }

    private static JsonArray placeOfCid(String cid) {
        JsonArray found = new JsonArray();
        int dash = cid.lastIndexOf('-');
        if (!cid.startsWith("c") || dash < 1 || (dash - 1) % 2 != 0) {
            return found;
        }
        try {
            byte[] bytes = new byte[(dash - 1) / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(cid.substring(1 + 2 * i, 3 + 2 * i), 16);
            }
            String query = new String(bytes, StandardCharsets.UTF_8);
            int index = Integer.parseInt(cid.substring(dash + 1));
            JsonArray places = places(query);
            if (index >= 0 && index < places.size()) {
                found.add(places.get(index));
            }
        } catch (NumberFormatException e) {
            // not an id this server gave
        }
        return found;
    }

    /** GET /search/local?query=… (or cid=…): {"places":[{cid,name,address,lat,lon}…]}. */
    private void handleSearch(HttpExchange exchange) throws IOException {
        Map<String, String> params = query(exchange);
        JsonArray places = params.containsKey("cid") ? placeOfCid(params.get("cid"))
                : places(params.getOrDefault("query", "").trim());
        JsonObject body = new JsonObject();
        body.add("places", places);
        send(exchange, "application/json", body.toString());
    }

    /**
     * GET /geocode?query=…: an address (letters and a number) is found at one position, computed
     * from it; anything else is not an address and finds nothing.
     */
    private void handleGeocode(HttpExchange exchange) throws IOException {
        String address = query(exchange).getOrDefault("query", "").trim();
        JsonArray places = new JsonArray();
        if (address.codePoints().anyMatch(Character::isDigit)) {
            JsonArray named = places(address);
            if (named.size() > 0) {
                JsonObject place = named.get(0).getAsJsonObject();
                place.addProperty("address", address);
                places.add(place);
            }
        }
        JsonObject body = new JsonObject();
        body.add("places", places);
        send(exchange, "application/json", body.toString());
    }

    /**
     * GET /geoapi/V1/reverseGeoCoder?lat=…&lon=…: the YDF document of the one address at that
     * position, named after its coordinates.
     */
    private void handleReverseGeocode(HttpExchange exchange) throws IOException {
        Map<String, String> params = query(exchange);
        double lat;
        double lon;
        try {
            lat = Double.parseDouble(params.get("lat"));
            lon = Double.parseDouble(params.get("lon"));
        } catch (NumberFormatException | NullPointerException e) {
            send(exchange, "application/xml", "<YDF><ResultInfo><Total>0</Total></ResultInfo></YDF>");
            return;
        }
        String address = String.format(Locale.ROOT, "北緯%.3f度 東経%.3f度の地点", lat, lon);
        String xml = "<YDF><ResultInfo><Total>1</Total></ResultInfo><Feature>"
                + "<Property><Address>" + address + "</Address></Property>"
                + "<Geometry><Coordinates>" + lon + "," + lat + "</Coordinates></Geometry>"
                + "</Feature></YDF>";
        send(exchange, "application/xml", xml);
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    /** Sends the body, or only its headers for a HEAD request. */
    private static void send(HttpExchange exchange, String type, String body) throws IOException {
        try {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
            if ("HEAD".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(200, -1);
                return;
            }
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }
}
