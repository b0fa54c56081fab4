/*
 * Requests an A-Cookie from a remote HTTPS API and reports the outcome to a CookieCallback.
 * requestCookie drives the whole path on the calling thread: Fetcher gets a request from
 * RequestBuilder and runs it synchronously on the shared static OkHttp client. The body text is
 * then read and closed, and parsed into an ACookieResponse with ResponseParser. The callback
 * receives one of onResult with an ACookieError, onSuccess or onRetry, chosen by whether the fetch
 * and parse worked, the HTTP status and the response_code range.
 */
package app.acookie.impl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.webkit.WebSettings;

import app.acookie.api.ACookieError;
import app.acookie.api.ACookieResponse;
import app.acookie.api.CookieCallback;
import app.acookie.api.CookieRequester;
import app.acookie.api.DebugFlags;

import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import jp.co.weltalin.android.common.AnalyticsServer;

/**
 * リクエストを実現するクラス
 */
public final class AcookieRequester implements CookieRequester {

    /**
     * One client is shared by every request, so its connect and read timeouts, 20 seconds each,
     * apply to all calls.
     */
    public static final OkHttpClient client;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        long timeout = 20L;
        builder.connectTimeout(timeout, TimeUnit.SECONDS);
        builder.readTimeout(timeout, TimeUnit.SECONDS);
        client = builder.build();
    }

    /**
     * ACookieのリクエストをサーバへ送るクラス
     */
    public final class Fetcher {
        /**
         * Blocks the calling thread until the response arrives, a timeout passes or an IOException
         * is thrown; the caller owns the returned Response and must close its body.
         */
        public final Response fetch(Context context,
                              String aCookie,
                              String preId,
                              String gaid,
                              boolean optOut,
                              String authToken,
                              int type,
                              int priority,
                              boolean isTest) throws IOException {
            RequestBuilder builder = new RequestBuilder();
            Request request = builder.buildRequest(context, aCookie, preId, gaid, optOut, authToken, type, priority, isTest);
            // uptimeMillis is a monotonic clock, so the measured duration is not affected if the
            // wall clock changes.
            long startMillis = SystemClock.uptimeMillis();
            Response response = client.newCall(request).execute();
            // the message is built and the debug flag read, but nothing is written out
            String msg = "Request time: " + (SystemClock.uptimeMillis() - startMillis) + " ms";
            boolean debug = DebugFlags.enabled;

            return response;
        }
    }

    /**
     * サーバへのリクエストを生成するクラス
     */
    public final class RequestBuilder {
        /**
         * Builds a GET request whose endpoint and headers depend on the arguments. Passing a
         * non-empty authToken switches the path to the elookup endpoint, drops the appid query
         * parameter and adds an Authorization header.
         */
        public final Request buildRequest(Context context,
                                    String aCookie,
                                    String preId,
                                    String gaid,
                                    boolean optOut,
                                    String authToken,
                                    int type,
                                    int priority,
                                    boolean isTest) throws MalformedURLException {
            // each message below is built and the debug flag read, but nothing is written out
            boolean debug;
            Request.Builder requestBuilder = new Request.Builder();
            String host;
            if (isTest) {
                host = "acookie-test.example";
            } else {
                host = "acookie-api.example";
            }

            StringBuilder flagSb;
            String flagUrl;
            // A null token and an empty token are treated the same: both select the lookup path.
            URL url = new URL("https", host, (authToken == null || authToken.length() == 0) ? "/v2/acookie/lookup" : "/v2/acookie/elookup");
            if (authToken == null || authToken.length() == 0) {
                flagSb = new StringBuilder();
                flagSb.append(url);
                flagUrl = "?appid=YOUR_APP_ID&type=";
            } else {
                flagSb = new StringBuilder();
                flagSb.append(url);
                flagUrl = "?type=";
            }
            // For example, with no token, type 1 and priority 2, the string is the lookup URL
            // followed by the appid parameter, then "&type=1&priority=2&output=json".
            String urlString = flagSb.append(flagUrl).append(type).append("&priority=").append(priority).append("&output=json").toString();
            // The final URL set on the request is whatever AnalyticsServer.toServer returns for
            // this string, which may differ from urlString.
            requestBuilder.url(AnalyticsServer.toServer(urlString));
            String msg = "Request URL: " + urlString;
            debug = DebugFlags.enabled;

            // The Host header is set explicitly to the same host that the URL was built with.
            requestBuilder.addHeader("Host", host);
            String msg2 = "Host: ".concat(String.valueOf(host));
            debug = DebugFlags.enabled;

            // The default WebView user agent for this context, with an SDK suffix that carries
            // version 1.3.0.
            String ua = WebSettings.getDefaultUserAgent(context) + " YJACookie-ANDROID/1.3.0";
            requestBuilder.addHeader("User-Agent", ua);
            String msg3 = "User-Agent: ".concat(String.valueOf(ua));
            debug = DebugFlags.enabled;

            requestBuilder.addHeader("X-Ysma-Appname", context.getPackageName());
            String msg4 = "X-Ysma-Appname: " + context.getPackageName();
            debug = DebugFlags.enabled;

            requestBuilder.addHeader("X-YahooJ-B-Cookie", "");
            String msg5 = "X-YahooJ-B-Cookie: ";
            debug = DebugFlags.enabled;

            // A missing cookie is still sent, as an empty header value.
            String cookie = aCookie != null ? aCookie : "";
            requestBuilder.addHeader("X-YahooJ-A-Cookie", cookie);
            String msg6 = "X-YahooJ-A-Cookie: " + cookie;
            debug = DebugFlags.enabled;

            // The Pre-ID header is sent only for a non-null preId; an empty string is still sent.
            if (preId != null) {
                requestBuilder.addHeader("X-YahooJ-A-Cookie-Pre-ID", preId);
                String preIdMsg = "X-YahooJ-A-Cookie-Pre-ID: " + preId;
                debug = DebugFlags.enabled;
            }

            requestBuilder.addHeader("X-Ysma-Ifa", gaid);
            String msg7 = "X-Ysma-Ifa: " + gaid;
            debug = DebugFlags.enabled;

            requestBuilder.addHeader("X-Ysma-Optout", String.valueOf(optOut));
            String msg8 = "X-Ysma-Optout: " + optOut;
            debug = DebugFlags.enabled;

            if (authToken != null && authToken.length() != 0) {
                String bearer = "Bearer " + authToken;
                requestBuilder.addHeader("Authorization", bearer);
                // The masked form keeps the first 12 characters of the bearer string, which are
                // the 7 of "Bearer " plus 5 of the token. It is padded with '*' only up to the
                // token length minus 12. For example, a 30-character token gives 12 characters
                // padded to 18.
                String authMsg = "Authorization: " + kotlin.text.StringsKt.padEnd(kotlin.text.StringsKt.take(bearer, 12), Math.max(0, authToken.length() - 12), '*');
                debug = DebugFlags.enabled;
            }

            String appVersion = "";

            // If the package lookup fails or versionName is null, an empty version header is still
            // sent.
            try {
                PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                String versionName = pkgInfo.versionName;
                if (versionName != null) {
                    appVersion = versionName;
                }
            } catch (PackageManager.NameNotFoundException exc) {
            }
            requestBuilder.addHeader("X-Ysma-Appversion", appVersion);
            String msg9 = "X-Ysma-Appversion: " + appVersion;
            debug = DebugFlags.enabled;

            requestBuilder.addHeader("X-Ysma-SDKversion", "1.3.0");
            String msg10 = "X-Ysma-SDKversion: 1.3.0";
            debug = DebugFlags.enabled;

            requestBuilder.addHeader("X-Ysma-OS", "Android");
            String msg11 = "X-Ysma-OS: Android";
            debug = DebugFlags.enabled;

            String osVersion = Build.VERSION.RELEASE;
            // An empty or missing release string is reported as "1.0".
            if (osVersion == null || osVersion.length() == 0) {
                osVersion = "1.0";
            }
            requestBuilder.addHeader("X-Ysma-OSversion", osVersion);
            String msg12 = "X-Ysma-OSversion: " + osVersion;
            debug = DebugFlags.enabled;

            String deviceInfo = Build.MODEL;
            requestBuilder.addHeader("X-Ysma-Device", deviceInfo);
            String msg13 = "X-Ysma-Device: " + deviceInfo;
            debug = DebugFlags.enabled;

            requestBuilder.get();
            Request request = requestBuilder.build();
            return request;
        }
    }

    /**
     * レスポンスのJSONを解析するクラス
     */
    public final class ResponseParser {
        /**
         * Returns null when json is null or when getString throws, for example because the key is
         * missing. This lets callers chain lookups on an object that failed to parse.
         */
        public final String getStringOrNull(JSONObject json, String key) {
            String value;
            if (json != null) {
                try {
                    value = json.getString(key);
                } catch (JSONException e) {
                    value = null;
                }
            } else {
                value = null;
            }

            return value;
        }
    }

    /**
     * cookieを要求する
     */
    @Override
    public void requestCookie(Context context,
                              String currentACookie,
                              String preId,
                              String gaid,
                              boolean optOut,
                              String authToken,
                              int type,
                              int priority,
                              boolean isTest,
                              CookieCallback listener) {
        // Runs the fetch and parse synchronously, so the listener is called on the same thread as
        // this method.
        Fetcher fetcher = new Fetcher();
        ResponseParser parser = new ResponseParser();

        // each message below is built and the debug flag read, but nothing is written out
        boolean debug;
        String msg = "A-Cookie request.";
        debug = DebugFlags.enabled;

        Response response = null;
        try {
            // Any exception from building or executing the request, including a malformed URL or a
            // timeout, leaves response null.
            response = fetcher.fetch(context, currentACookie, preId, gaid, optOut, authToken, type, priority, isTest);
        } catch (Exception e) {
            // a failed request is reported below as a missing response
        }

        if (response == null) {
            // Failed to fetch.
            listener.onResult(null, new ACookieError(-1, "", -1, ""));
            return;
        }

        msg = "httpCode=" + response.code() + ", httpMessage=" + response.message();
        debug = DebugFlags.enabled;

        ResponseBody body = response.body();
        String responseText;
        if (body != null) {
            try {
                // string() reads the whole body into memory; a read failure is handled the same as
                // an absent body.
                responseText = body.string();
            } catch (IOException e) {
                responseText = null;
            }
        } else {
            responseText = null;
        }

        msg = "response: " + responseText;
        debug = DebugFlags.enabled;

        // The body is closed after reading so the connection is released; only the text is used
        // from here on.
        ResponseBody closingBody = response.body();
        if (closingBody != null) {
            closingBody.close();
        }

        ACookieResponse aCookieResponse;
        // Only an empty or missing body leads to the parse-failure error below. Non-empty text
        // that is not valid JSON still produces an ACookieResponse whose fields are all null.
        if (responseText == null || responseText.length() == 0) {
            aCookieResponse = null;
        } else {
            JSONObject json = null;
            try {
                json = new JSONObject(responseText);
            } catch (JSONException e) {
            }

            // Each field is read on its own and becomes null when it is missing or has the wrong
            // type, so one bad field does not discard the others.
            Integer responseCode;
            if (json != null) {
                try {
                    responseCode = json.getInt("response_code");
                } catch (JSONException e) {
                    responseCode = null;
                }
            } else {
                responseCode = null;
            }

            String message = parser.getStringOrNull(json, "message");

            Integer status;
            if (json != null) {
                try {
                    status = json.getInt("status");
                } catch (JSONException e) {
                    status = null;
                }
            } else {
                status = null;
            }

            Long expire;
            if (json != null) {
                try {
                    expire = json.getLong("expire");
                } catch (JSONException e) {
                    expire = null;
                }
            } else {
                expire = null;
            }

            String aCookie = parser.getStringOrNull(json, "acookie");
            String name;
            String value;
            ArrayList<String> webViewSetCookieList;
            String responsePreId;
            // The "acookie" value is read as text and parsed again as a nested JSON object holding
            // name, value, webview and pre_id.
            if (aCookie != null && aCookie.length() != 0) {
                JSONObject aCookieValue = null;
                try {
                    aCookieValue = new JSONObject(aCookie);
                } catch (JSONException e) {
                }

                name = parser.getStringOrNull(aCookieValue, "name");
                value = parser.getStringOrNull(aCookieValue, "value");
                String webView = parser.getStringOrNull(aCookieValue, "webview");
                // "webview" is also text that is reparsed as a JSON array. Each element's
                // toString() goes into the list, and the list is null when the text is empty or
                // not an array.
                if (webView != null && webView.length() != 0) {
                    JSONArray array = null;
                    try {
                        array = new JSONArray(webView);
                    } catch (JSONException e) {
                    }

                    if (array != null) {
                        webViewSetCookieList = new ArrayList<>();
                        int length = array.length();
                        for (int i = 0; i < length; i++) {
                            Object item;
                            try {
                                item = array.get(i);
                            } catch (JSONException e) {
                                // array.get can declare a checked JSONException, which is rethrown
                                // unchecked here rather than caught.
                                throw sneakyThrow(e);
                            }
                            webViewSetCookieList.add(item.toString());
                        }
                    } else {
                        webViewSetCookieList = null;
                    }
                } else {
                    webViewSetCookieList = null;
                }

                responsePreId = parser.getStringOrNull(aCookieValue, "pre_id");
            } else {
                responsePreId = null;
                value = null;
                webViewSetCookieList = null;
                name = null;
            }

            // The list and the pre-ID come only from the nested acookie object. When it is absent,
            // those fields and name and value stay null.
            aCookieResponse = new ACookieResponse(responseCode, message, status, expire, name, value, webViewSetCookieList, responsePreId);
        }

        if (aCookieResponse == null) {
            // Failed to parse response.
            listener.onResult(null, new ACookieError(response.code(), response.message(), -1, ""));
            return;
        }

        msg = "aagCode=" + aCookieResponse.responseCode + ", aagMessage=" + aCookieResponse.message;
        debug = DebugFlags.enabled;

        // A non-200 status is reported as an error even when the body parsed, and the parsed
        // response is passed along with it.
        if (response.code() != 200) {
            // Failed to http request.
            listener.onResult(aCookieResponse, new ACookieError(response.code(), response.message(), aCookieResponse.responseCode, aCookieResponse.message));
            return;
        }

        Integer code = aCookieResponse.responseCode;
        // IntRange includes both ends, so codes 20000 through 20009 count as success; a null code
        // never matches.
        kotlin.ranges.IntRange successRange = new kotlin.ranges.IntRange(20000, 20009);
        if (code != null && successRange.contains(code.intValue())) {
            listener.onSuccess(aCookieResponse);
        } else {
            // For example, 20010 leads to onRetry, while 20020 or a null code falls through to
            // onResult with an error.
            kotlin.ranges.IntRange retryRange = new kotlin.ranges.IntRange(20010, 20019);
            if (code != null && retryRange.contains(code.intValue())) {
                listener.onRetry(aCookieResponse);
            } else {
                listener.onResult(aCookieResponse, new ACookieError(response.code(), response.message(), aCookieResponse.responseCode, aCookieResponse.message));
            }
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked exception leave a method that does not declare
        // it. The RuntimeException return type only allows callers to write "throw
        // sneakyThrow(e)".
        throw (T) thrown;
    }
}
