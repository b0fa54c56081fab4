package jp.co.weltalin.yconnect.core.http;

import j.w;

import jp.co.weltalin.yconnect.util.AppLogger;

public class ClientBuilderFactory {

    /**
     * Each call returns a new builder, so settings never carry over between requests. Each call
     * also logs.
     */
    public static w.b_2 createClientBuilder() {
        AppLogger.info(ClientBuilderFactory.class.getSimpleName(), "release");
        return new w.b_2();
    }
}
