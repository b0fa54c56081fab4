package jp.co.weltalin.android.vassist.data.repository;

import okhttp3.OkHttpClient;

public final class DebugHttpRepository implements HttpRepository {
    
    /**
     * The passed repository is not stored.
     */
    public DebugHttpRepository(DebugPreferenceRepository repository) {
    }
    
    @Override
    public OkHttpClient getClient() {
        // A new client is built on every call.
        return HttpRepositoryDefaults.createDefaultClient(this);
    }
    
    @Override
    public String normalizeUrl(String url) {
        HttpRepositoryDefaults.normalizeDefaultUrl(this, url);
        return url;
    }
}
