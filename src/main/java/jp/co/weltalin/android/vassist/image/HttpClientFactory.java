/*
 * Builds a new OkHttp client with 10-second connect and read timeouts, following redirects even
 * between HTTP and HTTPS, and with a disk cache when one can be set up.
 */
package jp.co.weltalin.android.vassist.image;

import android.content.Context;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class HttpClientFactory {
    public OkHttpClient createClient(Context context) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10000, TimeUnit.MILLISECONDS);
        builder.readTimeout(10000, TimeUnit.MILLISECONDS);

        builder.followRedirects(true);
        builder.followSslRedirects(true);

        // Cache
        File cacheDir = new File(context.getCacheDir(), "http");
        // If the http folder can't be created, the client has no cache; the cap is 2 × 1024 × 1024
        // = 2,097,152 bytes.
        if(cacheDir.exists() || cacheDir.mkdirs()) {
            int maxSize = 2 * 1024 * 1024; // 2M

            Cache cache = new Cache(cacheDir, maxSize);
            builder.cache(cache);
        }
        return builder.build();
    }
}
