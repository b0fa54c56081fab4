/*
 * Lazily builds one OkHttp client with a 10-second connect timeout and no cache, then gives that
 * same instance to every later caller.
 */
package jp.co.weltalin.android.vassist.image;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

public class SharedHttpClient {
    private static OkHttpClient sClient;

    public static OkHttpClient getClient() {
        OkHttpClient client = sClient;
        if (client != null) {
            return client;
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10000, TimeUnit.MILLISECONDS);
        client = builder.build();
        sClient = client;
        return client;
    }
}
