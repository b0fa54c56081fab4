/*
 * Implements ActionLoggerDelegate with empty methods and no fields. UserActionLogger.init installs
 * it instead of ActionLoggerImpl when the API level is below 15, so every forwarded lifecycle
 * call, event and identifier is accepted and dropped.
 */
package jp.co.weltalin.android.yas.useractionlogger;

import android.app.Activity;
import android.content.Context;

import java.util.Map;
import java.util.Properties;

class NoOpActionLogger implements ActionLoggerDelegate {
    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void sendEvent(Map<String, Object> params, String adType, boolean isBackgroundEvent) {
    }

    @Override
    public void setCustomId(String customId) {
    }

    @Override
    public void setUserId(String userId) {
    }

    @Override
    public void initialize(Context context, String token, Properties config) {
    }
}
