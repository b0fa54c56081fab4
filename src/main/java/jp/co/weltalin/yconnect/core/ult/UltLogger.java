/*
 * Funnels SDK diagnostics into one send path. log, logError and logEvent differ only in the
 * parameter key (detail, error or event) under which their text goes, and logError also writes an
 * error line. send writes a debug line and, when the login manager has an event emitter, emits a
 * ULT event tagged with the client id and the package name.
 */
package jp.co.weltalin.yconnect.core.ult;

import android.content.Context;

import java.util.HashMap;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.sso.SsoEventEmitter;
import jp.co.weltalin.yconnect.util.AppLogger;

/**
 * Reports SDK-internal events and errors to the app's login listener (as ULT events) and to the
 * log.
 */
public class UltLogger {

    private static final String TAG = "UltLogger";

    private final Context context;
    private final String clientId;

    public UltLogger(Context context, String clientId) {
        this.context = context.getApplicationContext();
        this.clientId = clientId;
    }

    public void log(String eventName, String detail) {
        send(eventName, "detail", detail);
    }

    public void logError(String eventName, String message) {
        AppLogger.error(TAG, eventName + ": " + message);
        send(eventName, "error", message);
    }

    public void logEvent(String eventName, String detail) {
        send(eventName, "event", detail);
    }

    private void send(String eventName, String key, String value) {
        AppLogger.debug(TAG, eventName + " " + key + "=" + value);
        SsoEventEmitter emitter = YJLoginManager.getInstance().getNotification();
        // Without a registered emitter, only the debug line is left of the event.
        if (emitter == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("client_id", clientId);
        params.put("app", context.getPackageName());
        // The key is one of three fixed names, so it never overwrites client_id or app.
        params.put(key, value);
        emitter.emitUltEvent(eventName, params);
    }
}
