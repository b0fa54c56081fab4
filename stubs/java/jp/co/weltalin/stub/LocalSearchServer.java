// Stand-in: replaces the map API's place search (LocalSearchRepository: place id and keyword
// search), geocoder (GeocodeRepository) and reverse geocoder (ReverseGeocodeRequest) with a plain HTTP server on 127.0.0.1 for tests and the
// host driver. It computes its places from the query: no place list is stored.
//
// Setting: the debug preference "api_base_url" (preferences file "debug", read by
// DefaultFeatureGate) set to baseUrl() points the app's map API calls here, through
// DebugHttpRepository.normalizeUrl, which keeps the path and query of each call.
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
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LocalSearchServer {

    /** Kinds of place a keyword search finds, one result each, in this order. */
    private static final String[] KINDS = {"", "駅", "公園"};
    /** Marks of a Japanese address: a geocoder query holding one of them is found. */
    private static final String ADDRESS_MARKS = "都道府県市区町村";

    private final HttpServer server;
    private final List<String> queries = new CopyOnWriteArrayList<>();

    private LocalSearchServer(HttpServer server) {
        this.server = server;
    }

    /**
     * Starts the server on a free port of 127.0.0.1.
     */
    public static LocalSearchServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        LocalSearchServer stub = new LocalSearchServer(http);
        http.createContext("/v1/localsearch", stub::handleSearch);
        http.createContext("/v1/geocoder", stub::handleGeocode);
        http.createContext("/geoapi/V1/reverseGeoCoder", stub::handleReverseGeocode);
        http.start();
        return stub;
    }

    /** "http://127.0.0.1:port", the value of the app's debug base URL. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The searches received, as "path?cid=…" or "path?query=…". */
    public List<String> queries() {
        return queries;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * A place id (digits only) finds the one place of that id; a keyword finds one place of each
     * kind, named after it.
     */
    private void handleSearch(HttpExchange exchange) throws IOException {
        Map<String, String> params = params(exchange);
        JsonArray places = new JsonArray();
        String cid = params.get("cid");
        if (cid != null) {
            queries.add("localsearch?cid=" + cid);
            if (cid.matches("[0-9]+")) {
                places.add(place("地点" + cid, cid));
            }
        } else {
            String query = params.getOrDefault("query", "").trim();
            queries.add("localsearch?query=" + query);
            for (int i = 0; !query.isEmpty() && i < KINDS.length; i++) {
                places.add(place(query + KINDS[i], query + i));
            }
        }
        send(exchange, places);
    }

    /** An address finds one place at it; any other text finds none. */
    private void handleGeocode(HttpExchange exchange) throws IOException {
        String query = params(exchange).getOrDefault("query", "").trim();
        queries.add("geocoder?query=" + query);
        JsonArray places = new JsonArray();
        for (char mark : ADDRESS_MARKS.toCharArray()) {
            if (query.indexOf(mark) > 0) {
                JsonObject place = place(query, query);
                place.addProperty("address", query);
                places.add(place);
                break;
            }
        }
        send(exchange, places);
    }

    /**
     * A position is named after its coordinates: the YDF document of one address there. The
     * download asks for the size first (HEAD), which gets the headers alone.
     */
    private void handleReverseGeocode(HttpExchange exchange) throws IOException {
        Map<String, String> params = params(exchange);
        String lat = params.getOrDefault("lat", "");
        String lon = params.getOrDefault("lon", "");
        queries.add("reverseGeoCoder?lat=" + lat + "&lon=" + lon);
        String xml;
        try {
            String address = String.format(Locale.ROOT, "北緯%.3f度 東経%.3f度の地点",
                    Double.parseDouble(lat), Double.parseDouble(lon));
            xml = "<YDF><ResultInfo><Total>1</Total></ResultInfo><Feature>"
                    + "<Property><Address>" + address + "</Address></Property>"
                    + "<Geometry><Coordinates>" + lon + "," + lat + "</Coordinates></Geometry>"
                    + "</Feature></YDF>";
        } catch (NumberFormatException e) {
            xml = "<YDF><ResultInfo><Total>0</Total></ResultInfo></YDF>";
        }
        exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=utf-8");
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            return;
        }
        byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * A place whose address and position follow from the seed: a district number and a point
     * within about 10 km of central Tokyo.
     */
    private static JsonObject place(String name, String seed) {
        int hash = seed.hashCode() & 0x7fffffff;
        JsonObject place = new JsonObject();
        place.addProperty("name", name);
        place.addProperty("address", "東京都千代田区" + (hash % 9 + 1) + "丁目");
        place.addProperty("latitude", 35.6 + (hash % 1000) / 10000.0);
        place.addProperty("longitude", 139.7 + (hash / 1000 % 1000) / 10000.0);
        return place;
    }

    private static Map<String, String> params(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, JsonArray places) throws IOException {
        JsonObject body = new JsonObject();
        body.add("places", places);
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
