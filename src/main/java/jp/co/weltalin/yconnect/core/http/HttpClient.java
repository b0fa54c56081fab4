/*
 * Sends one GET, form POST or JSON POST at a time and keeps the parts of the last response in
 * fields for the getters to read afterwards. Each request method first builds a fresh OkHttp
 * client from the current timeout, cache and interceptor settings, so setters must be called
 * before the request they should affect. The call then runs synchronously, and parseResponse
 * copies the status, message, headers, server date, Set-Cookie values and body into fields,
 * overwriting the previous response's values.
 */
package jp.co.weltalin.yconnect.core.http;

import okhttp3.Cache;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class HttpClient {

    /**
     * Replaced on every request by createClient; held only for the call in progress.
     */
    private OkHttpClient client = null;
    private List<String> setCookies;
    /**
     * Server Date header in seconds since the epoch, or 0 when missing or unparsable.
     */
    private long serverDate = 0;
    /**
     * Milliseconds, used for both the connect and read timeouts.
     */
    private int timeout = 30000;
    private Cache cache = null;
    private Interceptor interceptor = null;

    private int statusCode = 0;
    private String content = "";
    private String body = "";
    private HttpHeaders headers = new HttpHeaders();

    /**
     * クライアントを生成する
     */
    private OkHttpClient createClient() {
        /*
            ネットワーククライアントの設定をします
                ・プロトコルをHTTP/1.1に制限
                ・タイムアウトを設定
                ・キャッシュを設定
         */
        OkHttpClient.Builder clientBuilder = ClientBuilderFactory.createClientBuilder();
        // Redirects are not followed, so a 3xx response reaches the caller with its status code
        // and Location header intact.
        clientBuilder.protocols(Arrays.asList(Protocol.HTTP_1_1));
        clientBuilder.followRedirects(false);
        clientBuilder.followSslRedirects(false);
        clientBuilder.connectTimeout(timeout, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(timeout, TimeUnit.MILLISECONDS);
        // Network-level interceptor shared by all instances, added before the per-instance
        // application interceptor.
        if(sharedInterceptor!=null) {
            clientBuilder.addNetworkInterceptor((Interceptor) sharedInterceptor);
        }
        if(interceptor!=null) {
            clientBuilder.addInterceptor(interceptor);
        }
        if(cache!=null) {
            clientBuilder.cache(cache);
        }
        return clientBuilder.build();
    }

    /**
     * レスポンスを解析して各場業別に入れ込む
     */
    private void parseResponse(Response response) throws IOException {
        // 文字列
        content = response.message();
        // ステータスコード
        statusCode = response.code();
        // ヘッダーのセット
        headers = toHttpHeaders(response.headers());
        // 日付のセット
        serverDate = parseDate(response.header("date"));
        // Cookieのセット
        setCookies = response.headers("Set-Cookie");
        // ボディのセット
        ResponseBody b=response.body();
        // When the response has no body, the body field keeps its earlier value rather than being
        // cleared.
        if(b !=null){
            // Reads the whole body while the response is still open; the try-with-resources in the
            // callers closes it only after this returns.
            body = b.string();
        }
    }

    /**
     * Headers.get returns the last value for a name, so a header sent several times keeps only one
     * value here; Set-Cookie is also stored separately as a full list.
     */
    HttpHeaders toHttpHeaders(Headers headers) {
        HttpHeaders httpHeaders = new HttpHeaders();

        for (String name : headers.names()) {
            httpHeaders.put(name, headers.get(name));
        }

        return httpHeaders;
    }

    /**
     * ボディをGetする
     */
    public String getBody() {
        return body;
    }

    /**
     * Setするクッキーを取得する
     */
    public List<String> getSetCookies() {
        return setCookies;
    }

    /**
     * サーバ日付を取得する
     */
    public long getDate() {
        return serverDate;
    }

    /**
     * ヘッダーを取得する
     */
    public HttpHeaders getHeaders() {
        return headers;
    }

    /**
     * 結果のステータスコードを取得する
     */
    public int getStatusCode() {
        return statusCode;
    }
    /**
     * 結果の文字列を取得する
     */
    public String getContent() {
        return content;
    }

    /**
     * サーバーの時刻を取得する。
     */
    long parseDate(String httpDate) {
        // RFC 1123 style pattern, parsed in GMT with US month and day names regardless of the
        // device locale.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE',' dd MMM yyyy HH:mm:ss zzz", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        sdf.setCalendar(new GregorianCalendar());
        if (httpDate == null) {
            return 0;
        }
        try {
            // Milliseconds are divided by 1000, so 1,700,000,000,123 ms becomes 1,700,000,000
            // seconds.
            return sdf.parse(httpDate).getTime() / 1000;
        } catch (ParseException e) {
            // A malformed date gives 0, the same as a missing one, so callers treat 0 as unknown.
            return 0;
        }
    }

    /**
     * GETリクエストを実行します。
     */
    public void get(String url, HttpParameters parameters, HttpHeaders headers) throws IOException {
        client = createClient();
        if (parameters != null) {
            String queryStr = parameters.toQueryString();
            // The "?" is added only for a non-blank query, so an empty parameter map leaves the
            // URL unchanged.
            url += (queryStr.trim().length() == 0 ? "" : ("?" + queryStr));
        }
        /*
            ヘッダー設定
         */
        Headers headerInfo = headers != null ? headers.toHeaders() : new HttpHeaders().toHeaders();

        /*
            リクエストを生成して実行します
         */
        Request.Builder builder =
                new Request.Builder()
                        .url(url)
                        .headers(headerInfo);

        Request requestInfo = builder.build();

        try (Response response = client.newCall(requestInfo).execute()) {
            parseResponse(response);
        }
    }

    /**
     * 渡されたPOSTデータは<key-value>としてBodyにします。
     * 指定されたheadersは必要なだけ追加します。
     */
    public void post(String url, HttpParameters parameters, HttpHeaders headers) throws IOException {

        client = createClient();

        /*
            KeyとvalueからBodyを生成
         */
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        // Parameters with null values are skipped, so they never reach the form body; FormBody
        // encodes the names and values that remain.
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                String value = parameters.get(key);
                if (value == null) {
                    continue;
                }
                bodyBuilder.add(key, value);
            }
        }
        FormBody body = bodyBuilder.build();

        Request.Builder requestBuilder =
                new Request.Builder()
                        .url(url)
                        .post(body);

        // ヘッダーをみていい感じに設定する
        if (headers != null) {
            // Header entries with null values are left out, since OkHttp rejects null header
            // values.
            for (String key : headers.keySet()) {
                String value = headers.get(key);
                if (value == null) {
                    continue;
                }
                requestBuilder.addHeader(key, value);
            }
        }

        Request request = requestBuilder.build();

        try (Response response = client.newCall(request).execute()) {
            parseResponse(response);
        }
    }

    /* JSON形式のPostリクエストを発行します */
    public void postJson(String url, String json, HttpHeaders headers) throws IOException {

        client = createClient();

        // The media type on the body and the explicit Content-Type header both declare JSON.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);

        Request.Builder requestBuilder =
                new Request.Builder()
                        .url(url)
                        .addHeader("Content-Type", "application/json")
                        .post(body);

        if (headers != null) {
            for (Map.Entry<String,String> entry : headers.entrySet()) {
                if(entry.getValue()==null){
                    continue;
                }
                requestBuilder.addHeader(entry.getKey(),entry.getValue());
            }
        }

        Request request = requestBuilder.build();

        try (Response response = client.newCall(request).execute()) {
            parseResponse(response);
        }
    }

    public void setInterceptor(Interceptor interceptor) {
        this.interceptor = interceptor;
    }

    public void setCache(Cache cache) {
        this.cache = cache;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }



    /**
     * Static, so any interceptor stored here would apply to clients built by every instance.
     */
    private static Object sharedInterceptor=null;
}
