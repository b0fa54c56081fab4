/*
 * Builds JSON payloads for timing, event and screen view hits and hands them to the shared
 * YASLogManager under this logger's tracking ID and log ID. Each send method fills its
 * hit-specific keys and the "ini" flag. sendLog then copies the object, sets the session ID,
 * removes null values, and adds a client timestamp and device parameters before sending the
 * string. The context is held weakly, so device parameters are built from a null context once it
 * has been collected. Failures inside the send methods' try blocks are logged through DebugLog
 * instead of reaching the caller.
 */
package jp.co.weltalin.android.yas.yaplugin;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import jp.co.weltalin.android.yas.core.YASLogManager;

/**
 * アクセスログの送信処理を行うクラス
 */
public class TrackerLogger {
    /**
     * The reference is weak so this logger does not keep the context alive. getContext returns
     * null when no context was given or it has been cleared.
     */
    private WeakReference<Context> mContextRef = null;
    private YASLogManager tracker = null;
    private String trackingId;
    private String logId;
    private String sessionId = null;

    private enum HitType {
        SCREEN_VIEW("screenview"),
        EVENT("event"),
        TIMING("timing");

        private String value;

        HitType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * This form leaves trackingId and logId null, so its hits go out with a null tracking ID and
     * no usable lid.
     */
    TrackerLogger(Context context) {
        if (context != null) {
            mContextRef = new WeakReference<Context>(context);
        }
        tracker = YASLogManager.getInstance();
    }

    TrackerLogger(String trackingId, String logId, Context context) {
        this.trackingId = trackingId;
        this.logId = logId;
        if (context != null) {
            mContextRef = new WeakReference<Context>(context);
        }
        tracker = YASLogManager.getInstance();
    }

    private Context getContext() {
        if (mContextRef == null) {
            return null;
        }

        return mContextRef.get();
    }

    /**
     * 実際のログ送信を行います。
     * @param params 送信するパラメータ。
     */
    private void sendLog(JSONObject params) {
        try {
            // Parsing the string form builds a separate object, so the caller's params are not
            // altered by the keys added below.
            JSONObject mergedParams = new JSONObject(params.toString());   // 値の加工用にディープコピー
            mergedParams.put("sn", sessionId);                         // セッションIDを上書き

            // null値は除外
            Iterator<?> keys = mergedParams.keys();
            // Removes any key whose value reads as null before the timestamp and device entries
            // are added.
            while (keys.hasNext()) {
                String key = (String) keys.next();
                if (mergedParams.get(key) == null) {
                    mergedParams.remove(key);
                }
            }

            // cht is the send time in milliseconds. Device entries follow and overwrite any
            // same-named key already set, but device values that are null are skipped.
            mergedParams.put("cht", System.currentTimeMillis());
            Map<String, Object> map = DeviceInfo.createParams(getContext());
            for (Iterator<Map.Entry<String, Object>> itr = map.entrySet().iterator(); itr.hasNext();) {
                Map.Entry<String, Object> entry = itr.next();
                if (entry.getValue() != null) {
                    mergedParams.put(entry.getKey(), entry.getValue());
                }
            }

            // lid is put last, so a device parameter with that name cannot replace it.
            mergedParams.put("lid", logId);

            tracker.sendLog(trackingId, "ya", logId, mergedParams.toString());

        } catch (JSONException ex) {
            DebugLog.logDebug("登録するログが正しいJSON形式ではありません。");
            DebugLog.logException(ex);
        } catch (Throwable th) {
            DebugLog.logDebug("予期せぬエラーでログの送信に失敗しました。");
            DebugLog.logException(th);
        }
    }

    void sendLaunchTiming(boolean isFirstLaunch, long launchStartTime, long launchEndTime) {
        try {
            JSONObject params = new JSONObject();
            // Sends the launch start and end times exactly as given, and always marks the hit as
            // initial.
            params.put("ht", HitType.TIMING.getValue());
            params.put("ifal", isFirstLaunch);
            params.put("als", launchStartTime);
            params.put("ale", launchEndTime);
            params.put("ini", true);

            sendLog(params);
        } catch (Throwable th) {
            DebugLog.logDebug("予期せぬエラーで起動速度ログの送信に失敗しました。");
            DebugLog.logException(th);
        }
    }

    public void sendEventWithCallback(String category, String action, String label, Integer value, DimensionProvider dcp, boolean isInitial) {
        try {
            JSONObject params = new JSONObject();
            params.put("ht", HitType.EVENT.getValue());
            params.put("ec", category);
            params.put("ea", action);
            params.put("en", label);
            // With org.json, putting a null value removes the key, so a null value leaves ev out
            // of the payload.
            params.put("ev", value);
            params.put("ini", isInitial);

            // Without a provider the event is sent at once through sendLog.
            if (dcp == null) {
                sendLog(params);
                return;
            }
            dcp.getDimensions();
        } catch (Throwable th) {
            DebugLog.logDebug("予期せぬエラーでログの送信に失敗しました。");
            DebugLog.logException(th);
            return;
        }
        throw null;
    }

    public void sendEvent(String category, String action, String label, Integer value, boolean isInitial) {
        // Always passes no provider, so the event takes the immediate-send path.
        sendEventWithCallback(category, action, label, value, null, isInitial);
    }

    public void sendScreenView() {
        // Sends a non-initial screen view with no provider.
        sendScreenViewWithCallback(null, false);
    }

    public void sendScreenViewWithCallback(DimensionProvider dcp, boolean isInitial) {
        try {
            JSONObject params = new JSONObject();
            params.put("ht", HitType.SCREEN_VIEW.getValue());
            params.put("ini", isInitial);

            // Without a provider only ht and ini are sent, along with what sendLog adds.
            if (dcp == null) {
                sendLog(params);
                return;
            }
            dcp.getDimensions();
        } catch (Throwable th) {
            DebugLog.logDebug("予期せぬエラーでログの送信に失敗しました。");
            DebugLog.logException(th);
            return;
        }
        throw null;
    }

    public void setSessionId(String sessionId) {
        // The ID is read at every send, so a change affects later hits only. A null ID leaves sn
        // absent, because org.json drops null values on put.
        this.sessionId = sessionId;
    }

}
