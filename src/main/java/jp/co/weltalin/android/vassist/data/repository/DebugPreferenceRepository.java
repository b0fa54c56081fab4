package jp.co.weltalin.android.vassist.data.repository;

/**
 * Debug settings of the app's HTTP calls.
 */
public interface DebugPreferenceRepository {

    /**
     * Base URL ("http://127.0.0.1:8080") that replaces the API host, "" for none.
     */
    String getApiBaseUrl();
}
