/*
 * Receives the outcome of CustomTabsHelper.warmUp, either success or failure.
 */
package jp.co.weltalin.yconnect.sso.chrome;

import java.util.EventListener;

public interface WarmUpListener extends EventListener {
    void onWarmUpSucceeded();

    void onWarmUpFailed();
}
