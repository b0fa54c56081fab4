package jp.co.weltalin.yconnect.core.http;

import j.a0;
import j.b0;
import j.c0;
import j.q;
import j.s;
import j.u;
import j.v;
import j.w;
import j.x;
import j.z;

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

    private w client = null;
    private List<String> setCookies;
    private long serverDate = 0;
    private int timeout = 30000;
    private j.b_2 cache = null;
    private u interceptor = null;

    private int statusCode = 0;
    private String content = "";
    private String body = "";
    private HttpHeaders headers = new HttpHeaders();

    /**
     * クライアントを生成する
     */
    private w createClient() {
        /*
            ネットワーククライアントの設定をします
                ・プロトコルをHTTP/1.1に制限
                ・タイムアウトを設定
                ・キャッシュを設定
         */
        w.b_2 clientBuilder = ClientBuilderFactory.createClientBuilder();
        clientBuilder.i(Arrays.asList(x.HTTP_1_1));
        clientBuilder.g(false);
        clientBuilder.h(false);
        // The same millisecond value is used for both settings. The default of 30000 means 30
        // seconds.
        clientBuilder.f(timeout, TimeUnit.MILLISECONDS);
        clientBuilder.j(timeout, TimeUnit.MILLISECONDS);
        if(sharedInterceptor!=null) {
            clientBuilder.b((u) sharedInterceptor);
        }
        if(interceptor!=null) {
            clientBuilder.a(interceptor);
        }
        if(cache!=null) {
            clientBuilder.c(cache);
        }
        return clientBuilder.d();
    }

    /**
     * レスポンスを解析して各場業別に入れ込む
     */
    private void parseResponse(b0 response) {
        // 文字列
        content = response.O();
        // ステータスコード
        statusCode = response.m();
        // ヘッダーのセット
        headers = toHttpHeaders(response.J());
        // 日付のセット
        serverDate = parseDate(response.w("date"));
        // Cookieのセット
        setCookies = response.H("Set-Cookie");
        // ボディのセット
        c0 b=response.b();
        // Without a body, the previous body value is kept.
        if(b !=null){
            body = b.L();
        }
    }

    HttpHeaders toHttpHeaders(s headers) {
        HttpHeaders httpHeaders = new HttpHeaders();

        for (String name : headers.f()) {
            httpHeaders.put(name, headers.c(name));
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
        SimpleDateFormat sdf = new SimpleDateFormat("EEE',' dd MMM yyyy HH:mm:ss zzz", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        sdf.setCalendar(new GregorianCalendar());
        try {
            return sdf.parse(httpDate).getTime() / 1000;
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * GETリクエストを実行します。
     */
    public void get(String url, HttpParameters parameters, HttpHeaders headers) {
        // A new client is built for every request, so changes to timeout, cache or interceptor
        // apply from the next request on.
        client = createClient();
        if (parameters != null) {
            String queryStr = parameters.toQueryString();
            // "?" is added only for a non-blank query, and it is always "?", so the url must not
            // already carry a query.
            url += (queryStr.trim().length() == 0 ? "" : ("?" + queryStr));
        }
        /*
            ヘッダー設定
         */
        s headerInfo = headers != null ? headers.toHeaders() : new HttpHeaders().toHeaders();

        /*
            リクエストを生成して実行します
         */
        z.a builder =
                new z.a()
                        .k(url)
                        .g(headerInfo);

        z requestInfo = builder.b();

        // The response is closed when this block ends, so parseResponse has to read everything,
        // body included, before returning.
        try (b0 response = client.u(requestInfo).g()) {
            parseResponse(response);
        }
    }

    /**
     * 渡されたPOSTデータは<key-value>としてBodyにします。
     * 指定されたheadersは必要なだけ追加します。
     */
    public void post(String url, HttpParameters parameters, HttpHeaders headers) {

        client = createClient();

        /*
            KeyとvalueからBodyを生成
         */
        q.a bodyBuilder = new q.a();
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                String value = parameters.get(key);
                // Entries with a null value are left out of the form body.
                if (value == null) {
                    continue;
                }
                bodyBuilder.a(key, value);
            }
        }
        q body = bodyBuilder.b();

        z.a requestBuilder =
                new z.a()
                        .k(url)
                        .i(body);

        // ヘッダーをみていい感じに設定する
        if (headers != null) {
            for (String key : headers.keySet()) {
                String value = headers.get(key);
                // Headers with a null value are skipped, not sent empty.
                if (value == null) {
                    continue;
                }
                requestBuilder.a(key, value);
            }
        }

        z request = requestBuilder.b();

        try (b0 response = client.u(request).g()) {
            parseResponse(response);
        }
    }

    /* JSON形式のPostリクエストを発行します */
    public void postJson(String url, String json, HttpHeaders headers) {

        client = createClient();

        a0 body = a0.c(v.d("application/json"), json);

        z.a requestBuilder =
                new z.a()
                        .k(url)
                        .a("Content-Type", "application/json")
                        .i(body);

        // Caller headers are added after the fixed Content-Type. Null values are skipped.
        if (headers != null) {
            for (Map.Entry<String,String> entry : headers.entrySet()) {
                if(entry.getValue()==null){
                    continue;
                }
                requestBuilder.a(entry.getKey(),entry.getValue());
            }
        }

        z request = requestBuilder.b();

        try (b0 response = client.u(request).g()) {
            parseResponse(response);
        }
    }

    public void setInterceptor(u interceptor) {
        this.interceptor = interceptor;
    }

    public void setCache(j.b_2 cache) {
        this.cache = cache;
    }

    /**
     * Like the other setters, this affects only requests started afterwards.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }



    /**
     * Static, so it is shared by every HttpClient instance.
     */
    private static Object sharedInterceptor=null;
}
