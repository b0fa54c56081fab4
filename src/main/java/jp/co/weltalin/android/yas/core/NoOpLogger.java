/*
 * Implements Tracker with no state, so code holding a Tracker can call init, start, stop and
 * sendEvent in any order without storage, threads or network traffic.
 */
package jp.co.weltalin.android.yas.core;

import android.content.Context;

/**
 * Tracker that ignores every call. getSdkVersion and getSdkName return empty strings.
 */
class NoOpLogger implements Tracker {
    @Override
    public void start() {
    }

    @Override
    public void init(Context ctx) {
    }

    @Override
    public void stop() {
    }

    @Override
    public void sendEvent(String apId, String name, String policyValue, String data) {
    }

    @Override
    public String getSdkVersion() {
        return "";
    }

    @Override
    public void setBeaconServer(String endpoint, boolean flag) {
    }

    @Override
    public String getSdkName() {
        return "";
    }
}
