// Stand-in: replaces the talk API server (talk, app and feedback calls of TalkRepository and
// FeedbackRepository, and the read-aloud call of ReadAloudRepository) with a plain HTTP server on
// 127.0.0.1 for tests and the host driver. It decrypts the request as the app encrypts it and
// computes its reply from the utterance, or from the text or page to read. The "updated
// information" list it serves is the articles it is handed (addArticle).
package jp.co.weltalin.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import jp.co.weltalin.android.vassist.h.a.screen.PageData;

public final class TalkApiServer {

    /** Initialisation vector of the request encryption (TalkUtils.encryptString). */
    private static final String REQUEST_IV = "CIPHER_KEY_HERE_";

    /** Initialisation vector of the read-aloud answer (ReadAloudMapper decrypts with it). */
    private static final String RESPONSE_IV = "YOUR_SECRET_HERE";

    /** Leading keyword of an utterance → the reply's method. */
    private static final Map<String, String> METHODS = new LinkedHashMap<>();

    static {
        METHODS.put("早口", "SOMETHING_HAYAKUCHI");
        METHODS.put("最適化", "ACTION_DEFRAG");
        METHODS.put("終了", "ACTION_FINISH");
        METHODS.put("リマインダー確認", "REMINDER_GET");
        METHODS.put("設定", "SYSTEMCHANGE_SETTING");
        METHODS.put("名前を設定", "ACTION_LAUNCH_VASSIST-SETTING-NAME");
        METHODS.put("誕生日を設定", "ACTION_LAUNCH_VASSIST-SETTING-BIRTHDAY");
    }

    /** One talk request as the server read it. */
    public static final class TalkCall {
        public final String path;
        public final String utterance;
        public final String utteranceId;
        public final int previousCount;

        TalkCall(String path, String utterance, String utteranceId, int previousCount) {
            this.path = path;
            this.utterance = utterance;
            this.utteranceId = utteranceId;
            this.previousCount = previousCount;
        }
    }

    private final HttpServer server;
    private final List<TalkCall> talkCalls = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> feedbacks = new CopyOnWriteArrayList<>();
    private final List<JsonObject> articles = new CopyOnWriteArrayList<>();
    /** Each reply id this server gave → the id of the utterance it answered. */
    private final Map<String, String> answered = new java.util.concurrent.ConcurrentHashMap<>();

    private TalkApiServer(HttpServer server) {
        this.server = server;
    }

    /**
     * Starts the server on a free port of 127.0.0.1.
     */
    public static TalkApiServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        TalkApiServer stub = new TalkApiServer(http);
        http.createContext("/v2/talk", stub::handleTalk);
        http.createContext("/v2/app", stub::handleTalk);
        http.createContext("/v2/feedback/", stub::handleFeedback);
        http.createContext("/information", stub::handleInformation);
        http.createContext("/v1/readAloud", stub::handleReadAloud);
        http.start();
        return stub;
    }

    /** "http://127.0.0.1:port", the value of the app's debug base URL. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public List<TalkCall> talkCalls() {
        return talkCalls;
    }

    public List<Map<String, String>> feedbacks() {
        return feedbacks;
    }

    public void stop() {
        server.stop(0);
    }

    private void handleTalk(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "{}");
                return;
            }
            Document request;
            try {
                request = parse(decrypt(readBody(exchange)));
            } catch (Exception e) {
                send(exchange, 400, "{\"error\":\"request not readable\"}");
                return;
            }
            Element current = first(first(request.getDocumentElement(), "face"), "current");
            String utterance = text(current, "intext").trim();
            String utteranceId = text(current, "intext_uttid");
            Element previous = first(first(request.getDocumentElement(), "face"), "prevs");
            NodeList prevs = previous != null ? previous.getElementsByTagName("prev") : request.createElement("none").getChildNodes();
            talkCalls.add(new TalkCall(exchange.getRequestURI().getPath(), utterance, utteranceId, prevs.getLength()));

            // "エラー503" and the like answer with that HTTP status.
            if (utterance.startsWith("エラー")) {
                int status = parseStatus(utterance.substring("エラー".length()));
                send(exchange, status, "{\"error\":\"" + status + "\"}");
                return;
            }
            JsonObject reply = reply(utterance, utteranceId, prevs.getLength());
            answered.put(reply.getAsJsonArray("replies").get(0).getAsJsonObject().get("reply_id").getAsString(), utteranceId);
            send(exchange, 200, reply.toString());
        } finally {
            exchange.close();
        }
    }

    /**
     * The reply: the method named by the utterance's leading keyword (else a plain chat), an
     * answer that repeats the utterance and counts the earlier turns the app sent as context.
     */
    static JsonObject reply(String utterance, String utteranceId, int previousCount) {
        String method = "CHAT_TALK";
        for (Map.Entry<String, String> entry : METHODS.entrySet()) {
            if (utterance.startsWith(entry.getKey())) {
                method = entry.getValue();
                break;
            }
        }
        String hash = Integer.toHexString(utterance.hashCode());
        JsonObject first = new JsonObject();
        first.addProperty("reply_id", "r" + hash + "-" + (previousCount + 1));
        first.addProperty("answer_text", "「" + utterance + "」ですね。" + (previousCount + 1) + "回目のお話です。");
        first.addProperty("kana", utterance);
        first.addProperty("html", "");
        first.addProperty("share", "");
        first.addProperty("spaceid", Integer.toUnsignedString(utterance.hashCode()));
        first.addProperty("client_option", "");
        JsonArray replies = new JsonArray();
        replies.add(first);

        JsonObject next = new JsonObject();
        next.addProperty("hash", hash);
        next.addProperty("intext", utterance);
        next.addProperty("intext_uttid", utteranceId);
        next.addProperty("context_lifetime", "1");

        JsonObject root = new JsonObject();
        root.addProperty("version", "1");
        root.addProperty("status", "0");
        root.addProperty("method", method);
        root.add("replies", replies);
        root.addProperty("options", "turn=" + (previousCount + 1));
        root.add("next", next);
        return root;
    }

    private void handleFeedback(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> form = new LinkedHashMap<>();
            for (String pair : new String(readBody(exchange), StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            // A rating names a reply this server gave and the utterance that reply answered.
            String uttid = answered.get(form.getOrDefault("reply_id", ""));
            if (uttid == null || uttid.isEmpty() || !uttid.equals(form.get("uttid"))) {
                send(exchange, 400, "{\"result\":\"ng\"}");
                return;
            }
            form.put("kind", exchange.getRequestURI().getPath().substring("/v2/feedback/".length()));
            feedbacks.add(form);
            send(exchange, 200, "{\"result\":\"ok\"}");
        } finally {
            exchange.close();
        }
    }

    /**
     * Hands the server one more article of the "updated information" list.
     */
    public void addArticle(String startDate, String title, String descriptionFile) {
        JsonObject article = new JsonObject();
        article.addProperty("title", title);
        article.addProperty("startDate", startDate);
        article.addProperty("descriptionFile", descriptionFile);
        articles.add(article);
    }

    /**
     * The "updated information" list: the articles the server was handed, keyed by their order.
     */
    private void handleInformation(HttpExchange exchange) throws IOException {
        try {
            JsonObject root = new JsonObject();
            for (int i = 0; i < articles.size(); i++) {
                root.add(String.valueOf(i + 1), articles.get(i));
            }
            send(exchange, 200, root.toString());
        } finally {
            exchange.close();
        }
    }

    /**
     * The read-aloud call: a text (type 2) is read as sent; a page (type 1) is read from the HTML
     * sent with it, else fetched from its URL when that is on this machine. The answer carries the
     * page's title and its text with tags dropped, status 0 when there is nothing to read; a text
     * like "エラー503" answers with that HTTP status.
     */
    private void handleReadAloud(HttpExchange exchange) throws IOException {
        try {
            Element request;
            try {
                request = parse(decrypt(readBody(exchange))).getDocumentElement();
            } catch (Exception e) {
                send(exchange, 400, "");
                return;
            }
            String url = text(request, "url");
            String page = text(request, "html");
            if ("1".equals(text(request, "type"))) {
                page = page.isEmpty() ? fetchLocalPage(url) : page;
            } else if (url.startsWith("エラー")) {
                send(exchange, parseStatus(url.substring("エラー".length())), "");
                return;
            } else {
                page = text(request, "text").isEmpty() ? url : text(request, "text");
            }
            Matcher title = Pattern.compile("(?is)<title>(.*?)</title>").matcher(page);
            String sentence = page.replaceAll("(?is)<(head|script|style)\\b.*?</\\1>", " ").replaceAll("<[^>]*>", " ")
                    .replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&")
                    .replaceAll("\\s+", " ").trim();
            JsonObject body = new JsonObject();
            body.addProperty("status", sentence.isEmpty() ? 0 : 1);
            body.addProperty("title", title.find() ? title.group(1).trim() : "");
            body.addProperty("sentence", sentence);
            body.addProperty("kana", sentence);
            body.addProperty("pkg", text(request, "pkg"));
            body.addProperty("spaceid", "read_aloud_" + text(request, "type"));
            JsonObject root = new JsonObject();
            root.add("read_aloud", body);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(PageData.key2, "AES"),
                    new IvParameterSpec(RESPONSE_IV.getBytes(StandardCharsets.UTF_8)));
            send(exchange, 200, Base64.getEncoder().encodeToString(cipher.doFinal(root.toString().getBytes(StandardCharsets.UTF_8))));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        } finally {
            exchange.close();
        }
    }

    /**
     * The page at url when it is on this machine, else "" (nothing else is fetched).
     */
    private static String fetchLocalPage(String url) {
        try {
            URL page = new URL(url);
            if (!"localhost".equals(page.getHost()) && !page.getHost().startsWith("127.")) {
                return "";
            }
            try (InputStream in = page.openStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                return out.toString("UTF-8");
            }
        } catch (IOException e) {
            return "";
        }
    }

    private static int parseStatus(String text) {
        try {
            int status = Integer.parseInt(text.trim());
            return status >= 400 && status < 600 ? status : 500;
        } catch (NumberFormatException e) {
            return 500;
        }
    }

    static String decrypt(byte[] body) throws Exception {
        byte[] encrypted = Base64.getDecoder().decode(new String(body, StandardCharsets.UTF_8).trim());
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(PageData.key2, "AES"),
                new IvParameterSpec(REQUEST_IV.getBytes(StandardCharsets.UTF_8)));
        return new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
    }

    static Document parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    static Element first(Element parent, String name) {
        if (parent == null) {
            return null;
        }
        NodeList list = parent.getElementsByTagName(name);
        return list.getLength() > 0 ? (Element) list.item(0) : null;
    }

    static String text(Element parent, String name) {
        Element element = first(parent, name);
        return element != null ? element.getTextContent() : "";
    }

    static byte[] readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
