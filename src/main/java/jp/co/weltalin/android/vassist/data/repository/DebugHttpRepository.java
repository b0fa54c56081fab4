package jp.co.weltalin.android.vassist.data.repository;

import android.text.TextUtils;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public final class DebugHttpRepository implements HttpRepository {
    
    private final DebugPreferenceRepository repository;

    /**
     * repository may be null (DebugConfig not initialised); the URLs then stay unchanged.
     */
    public DebugHttpRepository(DebugPreferenceRepository repository) {
        this.repository = repository;
    }
    
    @Override
    public OkHttpClient getClient() {
        // A new client is built on every call.
        return HttpRepositoryDefaults.createDefaultClient(this);
    }
    
    @Override
    public String normalizeUrl(String url) {
        String base = repository != null ? repository.getApiBaseUrl() : null;
        if (TextUtils.isEmpty(base) || url == null) {
            return HttpRepositoryDefaults.normalizeDefaultUrl(this, url);
        }
        return redirect(url, base);
    }

    /**
     * Moves url onto the base URL's scheme, host and port, keeping its path and query. Only a
     * base on this machine is taken; any other leaves url unchanged.
     */
    static String redirect(String url, String base) {
        HttpUrl target = HttpUrl.parse(url);
        HttpUrl local = HttpUrl.parse(base);
        if (target == null || local == null || !isLocalHost(local.host())) {
            return url;
        }
        return target.newBuilder()
                .scheme(local.scheme())
                .host(local.host())
                .port(local.port())
                .build()
                .toString();
    }

    private static boolean isLocalHost(String host) {
        return "127.0.0.1".equals(host) || "localhost".equals(host) || "::1".equals(host);
    }
}
