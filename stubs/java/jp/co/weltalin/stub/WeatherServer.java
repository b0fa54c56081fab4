// Stand-in: replaces the gambit API (alarm weather, the daily how-to content, the widget's line),
// the update.xml host and the host of the resource files it names, with one plain HTTP server on
// 127.0.0.1 for tests and the host driver. Every answer is computed from the request.
//
// Setting that points the app at it: the debug preference "api_base_url" (preferences file
// "debug", DefaultFeatureGate.KEY_API_BASE_URL) set to baseUrl(). DebugHttpRepository.normalizeUrl
// then moves the gambit calls (GambitRepository) and the update.xml download
// (YVersionCheckIntentService, URL "update_xml" of assets/settings.properties) onto this server;
// the resource URLs in the update.xml it serves already point at it.
package jp.co.weltalin.stub;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public final class WeatherServer {

    /** Weather codes by class: sunny, cloudy, rain, snow. */
    private static final String[] CODES = {"100", "200", "300", "400"};
    private static final String[] TELOPS = {"晴れ", "くもり", "雨", "雪"};
    /** Daily how-to utterances, one a day in turn. */
    private static final String[] HOWTOS = {"明日の天気は", "7時に起こして", "近くのコンビニ", "今日のニュース", "円周率は"};

    private final HttpServer server;

    private WeatherServer(HttpServer server) {
        this.server = server;
    }

    /**
     * Starts the server on a free port of 127.0.0.1.
     */
    public static WeatherServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        WeatherServer stub = new WeatherServer(http);
        http.createContext("/v2/gambit", stub::handleGambit);
        http.createContext("/android/update.xml", stub::handleUpdateXml);
        http.createContext("/resources/", stub::handleResource);
        http.start();
        return stub;
    }

    /** "http://127.0.0.1:port", the value of the app's debug base URL. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The weather at a position on a day: the class (index into CODES) and the highest and lowest
     * temperatures, colder away from 25° north and in winter.
     */
    public static int[] weather(double lat, double lon, Calendar day) {
        int seed = (int) Math.floor(lat * 10) * 31 + (int) Math.floor(lon * 10) * 17 + day.get(Calendar.DAY_OF_YEAR);
        int month = day.get(Calendar.MONTH) + 1;
        int season = Math.abs(month - 7);
        int max = (int) Math.round(32 - Math.abs(lat - 25) * 0.6 - season * 3);
        int kind = Math.floorMod(seed, CODES.length);
        if (kind == 3 && max > 8) {
            kind = 2;
        }
        return new int[]{kind, max, max - 8 - Math.floorMod(seed, 3)};
    }

    private void handleGambit(HttpExchange exchange) throws IOException {
        try {
            Document request;
            try {
                request = TalkApiServer.parse(TalkApiServer.decrypt(TalkApiServer.readBody(exchange)));
            } catch (Exception e) {
                TalkApiServer.send(exchange, 400, "{\"error\":\"request not readable\"}");
                return;
            }
            Element root = request.getDocumentElement();
            Element gambit = TalkApiServer.first(root, "gambit");
            String type = TalkApiServer.text(gambit, "type");
            Calendar time = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"), Locale.JAPAN);
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.JAPAN);
                format.setTimeZone(time.getTimeZone());
                time.setTime(format.parse(TalkApiServer.text(gambit, "time")));
            } catch (ParseException e) {
                TalkApiServer.send(exchange, 400, "{\"error\":\"no time\"}");
                return;
            }
            Element current = TalkApiServer.first(TalkApiServer.first(root, "location"), "current");
            JsonObject answer = new JsonObject();
            if ("weather".equals(type)) {
                String lat = TalkApiServer.text(current, "lat");
                String lon = TalkApiServer.text(current, "lon");
                if (lat.isEmpty() || lon.isEmpty()) {
                    TalkApiServer.send(exchange, 400, "{\"error\":\"no position\"}");
                    return;
                }
                int[] weather = weather(Double.parseDouble(lat), Double.parseDouble(lon), time);
                answer.addProperty("weatherName", lat + "," + lon);
                answer.addProperty("weatherAreaId", (int) Math.floor(Double.parseDouble(lat)) + "" + (int) Math.floor(Double.parseDouble(lon)));
                answer.addProperty("weatherDate", String.format(Locale.JAPAN, "%tF", time));
                answer.addProperty("weatherCode", CODES[weather[0]]);
                answer.addProperty("weatherTelop", TELOPS[weather[0]]);
                answer.addProperty("weatherTempMax", String.valueOf(weather[1]));
                answer.addProperty("weatherTempMin", String.valueOf(weather[2]));
                answer.addProperty("weatherPrecip", String.valueOf(weather[0] * 30));
            } else if ("notification".equals(type)) {
                // the content for the day asked about; the next one is due at the next 8:00 (the
                // next day's, once 8:00 has passed)
                Calendar next = (Calendar) time.clone();
                if (next.get(Calendar.HOUR_OF_DAY) >= 8) {
                    next.add(Calendar.DATE, 1);
                }
                String utterance = HOWTOS[time.get(Calendar.DAY_OF_YEAR) % HOWTOS.length];
                answer.addProperty("title", String.format(Locale.JAPAN, "%tm月%td日の便利な使い方", time, time));
                answer.addProperty("subtitle", "「" + utterance + "」と話しかけてみてください");
                answer.addProperty("intext", utterance);
                answer.addProperty("intextKey", String.format(Locale.JAPAN, "HOWTO%tm%td", time, time));
                answer.addProperty("gambitTime", TalkApiServer.text(gambit, "time"));
                answer.addProperty("nextDate", String.format(Locale.JAPAN, "%tF", next));
                answer.addProperty("nextHour", 8);
            } else if ("widget".equals(type)) {
                String line = String.format(Locale.JAPAN, "%d時%d分になりました。", time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
                answer.addProperty("response", line);
                answer.addProperty("kana", line);
                answer.addProperty("spaceId", "widget" + TalkApiServer.text(gambit, "count"));
            } else {
                TalkApiServer.send(exchange, 400, "{\"error\":\"unknown type\"}");
                return;
            }
            TalkApiServer.send(exchange, 200, answer.toString());
        } finally {
            exchange.close();
        }
    }

    /**
     * update.xml: a notice of version 1.MMdd of today, and today's resource set (id yyyyMMdd)
     * with one file on this server.
     */
    private void handleUpdateXml(HttpExchange exchange) throws IOException {
        try {
            Calendar today = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"), Locale.JAPAN);
            String version = String.format(Locale.JAPAN, "1.%tm%td", today, today);
            String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
            String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<UpdateInfo>"
                    + "<VersionInfo minOSVersion=\"5.0\"><LatestAppVersion>" + version + "</LatestAppVersion>"
                    + "<NotificationInfo type=\"notice\"><Version>*</Version>"
                    + "<Title>バージョン" + version + "のお知らせ</Title>"
                    + "<Message>新しいバージョン" + version + "があります。</Message>"
                    + "<Button order=\"1\" type=\"ok\"><Title>更新する</Title><Action>MARKET</Action></Button>"
                    + "<Button order=\"2\" type=\"cancel\"><Title>あとで</Title></Button>"
                    + "</NotificationInfo></VersionInfo>"
                    + String.format(Locale.JAPAN, "<ExtraInfo><Resource_v3 id=\"%tY%tm%td\">", today, today, today)
                    + "<Resource_url>" + host + "/resources/calendar.html</Resource_url>"
                    + "</Resource_v3></ExtraInfo></UpdateInfo>";
            TalkApiServer.send(exchange, 200, xml);
        } finally {
            exchange.close();
        }
    }

    /** A resource file: a page that names itself. */
    private void handleResource(HttpExchange exchange) throws IOException {
        try {
            String name = exchange.getRequestURI().getPath().substring("/resources/".length());
            TalkApiServer.send(exchange, 200, "<html><body><!-- " + name + " -->{#sentence#}</body></html>");
        } finally {
            exchange.close();
        }
    }
}
