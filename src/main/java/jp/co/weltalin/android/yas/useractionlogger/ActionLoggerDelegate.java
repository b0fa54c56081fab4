/*
 * Declares what UserActionLogger forwards to its delegate: four Activity lifecycle hooks, event
 * sending, two identifier setters and initialization; ActionLoggerImpl and NoOpActionLogger
 * implement it.
 */
package jp.co.weltalin.android.yas.useractionlogger;

import android.app.Activity;
import android.content.Context;

import java.util.Map;
import java.util.Properties;

/**
 * Actionloggerのインターフェース
 */
interface ActionLoggerDelegate {
    void onPause(Activity activity);

    void onResume(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void sendEvent(Map<String, Object> params, String forcedViewId, boolean isModalPageView);

    void setCustomId(String customId);

    void setUserId(String userId);

    void initialize(Context context, String token, Properties config);
}
