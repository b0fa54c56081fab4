package jp.co.weltalin.yconnect.core.http;

import okhttp3.OkHttpClient;

import jp.co.weltalin.yconnect.util.AppLogger;

public class ClientBuilderFactory {

    /**
     * Each call returns a new builder, so settings never carry over between requests. Each call
     * also logs.
     */
    public static OkHttpClient.Builder createClientBuilder() {
        AppLogger.info(ClientBuilderFactory.class.getSimpleName(), "release");
        return new OkHttpClient.Builder();
    }
}
