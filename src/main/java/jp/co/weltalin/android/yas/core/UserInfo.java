/*
 * Gathers the user details attached to tracking requests: an optional ACookie and access token,
 * read by reflection from libraries that may be absent, plus the cookie header, advertising
 * parameters and a WebView User-Agent. Each lookup catches its own failures and falls back to null
 * or an empty value, so a missing library never stops sending. Once read, the User-Agent is cached
 * in static fields.
 */
package jp.co.weltalin.android.yas.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * ユーザー情報を扱うクラス
 */
class UserInfo {
    /**
     * Serializes WebView creation in the main-thread task; it is separate from the class monitor
     * that getUserAgent holds.
     */
    private static final Object lock = new Object();
    private static String accessToken = null;
    /**
     * Written by the WebView lookups, possibly after getUserAgent has stopped waiting; copied into
     * userAgent when it is non-empty.
     */
    private static String webViewUserAgent = "";
    private static String userAgent = "";

    /**
     * ACookie値を取得する
     * @return ACookie値(取得できなかった場合、null)
     */
    static String getACookie() {
        String logMessage = "ACookie取得時に予期せぬエラーが発生したため、ACookieは取得されません。";
        Throwable error;
        try {
            // Looked up by name so the SDK works without the ACookie library; the static
            // no-argument method is invoked with a null receiver.
            Class acookieLibrary = Class.forName("jp.co.weltalin.android.ads.acookie.YJACookieLibrary");
            Method getValueWithName = acookieLibrary.getMethod("getValueWithName");

            Object aCookieObject = getValueWithName.invoke(null);
            if (aCookieObject != null) {
                String aCookie = (String) aCookieObject;
                // An empty string is treated as no value and gives null.
                if (!aCookie.isEmpty()) {
                    return aCookie;
                }
            }
            return null;
        } catch (ClassNotFoundException e) {
            error = e;
            logMessage = "YJACookieLibraryクラスが見つかりません。ACookieは取得されません。";
        } catch (Throwable e) {
            error = e;
        }

        // Reached only from the catch blocks, with the message chosen there.
        Logger.logDebug(logMessage);
        Logger.logThrowable(error);
        return null;
    }

    /**
     * UserAgentを取得する
     * @param context    アプリケーションのコンテキスト
     * @return           UserAgent (取得に失敗した場合、空文字列)
     */
    static synchronized String getUserAgent(Context context) {
        // キャッシュ済みならキャッシュを利用する
        if (!TextUtils.isEmpty(userAgent)) {
            return userAgent;
        }

        if (context != null) {
            Thread current = Thread.currentThread();
            // A WebView has to be created on the main thread, so other threads hand this work to
            // it.
            if (current.equals(Looper.getMainLooper().getThread())) {
                // メインスレッドの場合同期処理で取得する
                loadUserAgentDirect(context);
            } else {
                // メインスレッド以外の場合はメインスレッドへ処理を委譲する
                fetchUserAgentOnMainThread(context);
            }
        }

        // If the wait timed out, webViewUserAgent may still be empty here and the result empty,
        // but a later call can pick up the value the posted task stored.
        if (!TextUtils.isEmpty(webViewUserAgent)) {
            userAgent = webViewUserAgent;
        }

        if (TextUtils.isEmpty(userAgent)) {
            Logger.logWarning("UserAgentの取得に失敗しました。ログは送信しますが、一部の情報が取得できません。");
        }

        return userAgent;
    }

    /**
     * Cookieを取得する
     * @param context 取得するためのコンテキスト
     * @return 取得できたCookie
     */
    static String getCookieString(Context context) {
        Map<String, String> cookieMap = AppBCookieReader.getCookies(context);
        StringBuilder cookie = new StringBuilder("");

        String aCookie = UserInfo.getACookie();
        if (aCookie != null) {
            cookie.append(aCookie);
        }

        for (Map.Entry<String,String> entry : cookieMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            // Skips entries with an empty key or value, and puts a semicolon only between items:
            // ACookie x with B value y gives x;B=y, and B alone gives B=y.
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) continue;

            if (cookie.length() != 0) {
                cookie.append(";");
            }

            cookie.append(key);
            cookie.append("=");
            cookie.append(value);
        }

        return cookie.toString();
    }
    
    /**
     * AdParamsを取得する
     * @param context 情報取得のためのコンテキスト
     * @return 取得したAdParams
     */
    static Map<String, Object> getAdParams(Context context) {
        Map<String, Object> adParams = new HashMap<String, Object>();

        AdvertisingIdFetcher.AdvertisingIdInfo info = AdvertisingIdFetcher.fetchAdvertisingId(context);
        // The advertising id and its limit-ad-tracking flag are added together, and only when an
        // id exists; the timestamp is always added.
        if (info != null && !TextUtils.isEmpty(info.getId())) {
            adParams.put("cex_adid", info.getId());
            adParams.put("cex_ioadid", info.isLimitAdTracking());
        }

        adParams.put("cex_cst", System.currentTimeMillis());
        return adParams;
    }
    
    /**
     * AccessTokenを取得する
     * @param context 取得のためのコンテキスト
     * @return 取得したAccessToken
     */
    static String getAccessToken(Context context) {
        try {
            if (accessToken != null) {
                return accessToken;
            }
            
            Class appLoginExplicit = Class.forName("jp.co.weltalin.yconnect.AppLoginExplicit");
            // The no-argument constructor is made accessible so that it can be called even when it
            // is not public.
            Constructor constructor = appLoginExplicit.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object loginObj = constructor.newInstance();

            Method getAccessToken = appLoginExplicit.getMethod("getAccessToken", Context.class);
            return (String) getAccessToken.invoke(loginObj, context);
        } catch (ClassNotFoundException e) {
            Logger.logDebug("AppLoginExplicitクラスが見つかりません。ログイン状態は取得されません。");
            Logger.logThrowable(e);
        } catch (Throwable e) {
            // Unlike a missing class, any other failure is also reported through ErrorReporter;
            // the caller still gets null, which means logged out.
            Logger.logDebug("ログイン情報取得時に予期せぬエラーが発生したため、ログアウト状態として送信します。");
            Logger.logThrowable(e);

            ErrorReporter.getInstance().sendErrorLog(
                    "AccessToken取得エラー",
                    "ログイン情報取得時に予期せぬエラーが発生したため、ログアウト状態として送信します。",
                    e);
        }
        
        return null;
    }
        
    /**
     * メインスレッドでUser-Agentを生成する
     * @param context コンテキスト
     */
    private static void fetchUserAgentOnMainThread(final Context context) {
        // The latch is released in finally, so the waiting thread resumes as soon as the task
        // ends, whether it succeeded or failed.
        final CountDownLatch lock = new CountDownLatch(1);

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // UserAgentの取得を同期化する
                    synchronized (UserInfo.lock) {
                        WebView webView = new WebView(context);
                        webViewUserAgent = webView.getSettings()
                                .getUserAgentString();
                        webView.destroy();
                    }
                } catch (Throwable e) {
                    Logger.logWarning("WebViewからのUserAgent取得に失敗しました。代わりに空文字が送信されます。");
                    Logger.logThrowable(e);
                } finally {
                    lock.countDown();
                }
            }
        });

        // 処理待ちは最大500ミリ秒とする
        try {
            // The wait does not check whether it timed out; on timeout the caller continues with
            // whatever webViewUserAgent holds.
            lock.await(500, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Logger.logDebug("WebView生成待ち中に予期せぬエラーが発生しました。");
            Logger.logThrowable(e);
        }
    }

    /**
     * 同期処理でUser-Agentを生成する
     * @param context コンテキスト
     */
    private static void loadUserAgentDirect(Context context) {
        try {
            WebView webView = new WebView(context);
            // Here the WebView is created on the calling main thread without taking UserInfo.lock.
            webViewUserAgent = webView.getSettings().getUserAgentString();
            webView.destroy();
        } catch (Throwable e) {
            Logger.logWarning("WebViewからのUserAgent取得に失敗しました。代わりに空文字が送信されます。");
            Logger.logThrowable(e);
        }
    }
}
