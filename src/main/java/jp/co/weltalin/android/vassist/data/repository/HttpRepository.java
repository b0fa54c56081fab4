/*
 * Contract for supplying an OkHttpClient and rewriting request URLs. HttpRepositoryDefaults gives
 * implementations a baseline client with a 10-second connect timeout and a normalization that
 * returns the URL unchanged.
 */
package jp.co.weltalin.android.vassist.data.repository;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public interface HttpRepository {
    abstract OkHttpClient getClient();
    
    String normalizeUrl(String input);
    
    final class HttpRepositoryDefaults {
        public static OkHttpClient createDefaultClient(HttpRepository repo) {
            return new OkHttpClient
                .Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .build();
        }
        public static String normalizeDefaultUrl(HttpRepository repo, String url) {
            return url;
        }
    }
}
