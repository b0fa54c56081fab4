package jp.co.weltalin.android.yssens2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Records the install time once per install and sends one install event for it.
 */
class AutoInstallEvent {

    /**
     * Does nothing once an install time is stored. The event is sent at once and, like every
     * install event, only while logged in.
     */
    void tryLogInstall() {
        AppConfig config = AppConfig.getInstance();
        Context context = config.appContext;
        if (context == null || Utils.getInstallTime(context) != 0) {
            return;
        }
        long now = System.currentTimeMillis() / 1000;
        SharedPreferences prefs = context.getSharedPreferences("YSSensInstallEvent", Context.MODE_PRIVATE);
        prefs.edit().putLong("time", now).apply();

        if (!config.hasSpaceId()) {
            Utils.logDebug("アプリ共通のSpaceIDが未設定のため、インストールイベントは送信しません。");
            return;
        }
        try {
            PageParams params = new PageParams();
            params.putValue("_E", "smartsensor_install");
            config.logInternal(SensEvent.EventType.EVENT, Long.valueOf(config.getSpaceId()).longValue(), params, null, null, true);
        } catch (NumberFormatException e) {
            Utils.logException("YSSensAutoInstallEvent.tryLogInstall", e);
        }
    }
}
