/*
 * Buffers tracking events as maps and forwards each one as a JSON message to the YASLogManager
 * singleton under the recorder's appId. Every add method writes the current connection type onto
 * the caller's map. All of them except the two unclassified ones also write an action_id. Each
 * then queues the map and calls flushIfDue, which sends the whole queue once 5 seconds have passed
 * since the last flush or 30 rows are waiting. The add methods and flush share one monitor, so the
 * queue and lastFlushTime change under the same lock.
 */
package jp.co.weltalin.android.yas.useractionlogger;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.yas.core.YASLogManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * イベントトラッキング結果を記録するためのクラスです。
 * YASLogManagerに対してログの登録を行います。
 */
class ActionRecorder {
    private YASLogManager yasCore;
    /**
     * Rows wait here until flush. Each row is the caller's own map, which the add methods modify
     * in place.
     */
    private List<Map<String, Object>> actionQueue = new ArrayList<>(); // ログ保持用
    private String appId;
    private Context context;
    /**
     * The constructor overwrites this with the creation time, so the 5-second timer runs from
     * creation rather than from zero.
     */
    private long lastFlushTime = 0; // 最終フラッシュ時間


    /**
     * コンストラクタです。
     *
     * @param context コンテキスト
     * @param appId ログ登録時に使用するID
     */
    ActionRecorder(Context context, String appId) {
        yasCore = YASLogManager.getInstance();
        this.context = context;
        this.appId = appId;
        this.lastFlushTime = System.currentTimeMillis();
    }

    /**
     * アクションのデバッグログを出力します。
     *
     * @param actionId アクションID
     * @param data トラッキングデータ
     */
    private void logAction(String actionId, Map<String, Object> data) {
        // The debug string is built only at log level 10 or above.
        if (ActionLoggerImpl.getLogLevel() >= 10) {
            ActionLogUtil.logDebug("[" + actionId + "] content_id = " + data.get("content_id"));
        }
    }

    /**
     * ネットワーク接続状態を取得します。
     *
     * @return ネットワーク種別名、取得できない場合は "NA"
     */
    private String getConnectionType() {
        // Returns NA unless the app holds ACCESS_NETWORK_STATE, a ConnectivityManager exists, and
        // the active network is connected with a non-empty type name.
        String type = "NA";
        if (context == null) {
            return type;
        }

        PackageManager pm = context.getPackageManager();
        if (pm != null && pm.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            // 権限があるとき
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    if (!networkInfo.getTypeName().equals("")) {
                        type = networkInfo.getTypeName();
                    }
                }
            }
        }

        return type;
    }

    /**
     * 最終フラッシュ時間から5秒以上経過した場合、もしくは蓄積されたログ件数が30件以上の場合にフラッシュします。
     */
    void flushIfDue() {
        // For example, with lastFlushTime at 1000 and the time now 6000, the 5000 ms difference
        // triggers a flush. A 30th queued row also triggers one, regardless of time. It is called
        // inside the synchronized add methods, so it runs under their lock.
        if (System.currentTimeMillis() - lastFlushTime >= 5000 || actionQueue.size() >= 30) {
            flush();
        }
    }

    /**
     * view_content_list_startをトラッキングデータに追加します。
     *
     * @param data トラッキングデータ
     */
    synchronized void addViewContentListStart(Map<String, Object> data) {
        data.put("action_id", "view_content_list_start");
        data.put("connection_type", getConnectionType());
        // The row is queued before flushIfDue so it is included if the check fires. logAction runs
        // afterward and still reads the map, even if the queue was cleared.
        actionQueue.add(data);
        flushIfDue();
        logAction("view_content_list_start", data);
    }

    /**
     * 蓄積されたログをYASCoreに登録します。
     */
    synchronized void flush() {
        if (actionQueue.isEmpty()) {
            return;
        }
        try {
            // Each queued map becomes its own JSON object and its own sendLog call. An entities
            // value that is a List is converted to a JSONArray; any other entities value is stored
            // as it is.
            for (int cnt = 0; cnt < actionQueue.size(); cnt++) {
                JSONObject contentJsonObject = new JSONObject();
                Map<String, Object> dataRow = actionQueue.get(cnt);
                for (Map.Entry<String, Object> entry : dataRow.entrySet()) {
                    if (entry.getKey().equals("entities")) {
                        if (entry.getValue() instanceof List<?>) {
                            contentJsonObject.put("entities", new JSONArray(( List<?>)entry.getValue()));
                            continue;
                        } else {
                            ActionLogUtil.logInfo("entitiesがList型オブジェクトではありません。");
                        }
                    }
                    // org.json's put removes the key when the value is null, so entries mapped to
                    // null are absent from the sent message.
                    contentJsonObject.put(entry.getKey(), entry.getValue());
                }
                // These fixed fields are written after the row's entries, so they replace any row
                // keys with the same names.
                contentJsonObject.put("sdk", ActionLogUtil.sdk);
                contentJsonObject.put("sdk_ver", ActionLogUtil.sdkVersion);
                contentJsonObject.put("os", "android");
                contentJsonObject.put("osver", ActionLogUtil.osVersion);
                contentJsonObject.put("extension", "YASUserActionLogger-Android");
                contentJsonObject.put("extension_ver", "2.9.1");
                String message = contentJsonObject.toString();
                // Rows from the unclassified add methods get no action_id from this class, so this
                // is whatever the caller's map holds under that key, or null.
                String actionId = (String) dataRow.get("action_id");

                yasCore.sendLog(appId, "yas_useractionpool", actionId, message);
                ActionLogUtil.logInfo("YASCoreにログを登録しました。登録ログ数 " + actionQueue.size());
            }
            // The queue is cleared and the timer reset only after every row has been sent. If a
            // JSONException ends the loop, both are left as they were.
            actionQueue.clear();
            lastFlushTime = System.currentTimeMillis();
        } catch (JSONException e) {
            ActionLogUtil.logException(e);
        }
    }

    /**
     * view_content_list_endをトラッキングデータに追加します。
     *
     * @param data トラッキングデータ
     */
    synchronized void addViewContentListEnd(Map<String, Object> data) {
        data.put("action_id", "view_content_list_end");
        data.put("connection_type", getConnectionType());
        actionQueue.add(data);
        flushIfDue();
        logAction("view_content_list_end", data);
    }

    /**
     * view_content_detail_startをトラッキングデータに追加します。
     *
     * @param data トラッキングデータ
     */
    synchronized void addViewContentDetailStart(Map<String, Object> data) {
        data.put("action_id", "view_content_detail_start");
        data.put("connection_type", getConnectionType());
        actionQueue.add(data);
        flushIfDue();
        logAction("view_content_detail_start", data);
    }

    /**
     * view_content_detail_endをトラッキングデータに追加します。
     *
     * @param data トラッキングデータ
     */
    synchronized void addViewContentDetailEnd(Map<String, Object> data) {
        data.put("action_id", "view_content_detail_end");
        data.put("connection_type", getConnectionType());
        actionQueue.add(data);
        flushIfDue();
        logAction("view_content_detail_end", data);
    }

    /**
     * view_content_digest_startをトラッキングデータに追加します。
     *
     * @param data トラッキングデータ
     */
    synchronized void addViewContentDigestStart(Map<String, Object> data) {
        data.put("action_id", "view_content_digest_start");
        data.put("connection_type", getConnectionType());
        actionQueue.add(data);
        flushIfDue();
        logAction("view_content_digest_start", data);
    }

    /**
     * view_content_digest_endをトラッキングデータに追加します。
     *
     * @param data トラッキングデータ
     */
    synchronized void addViewContentDigestEnd(Map<String, Object> data) {
        data.put("action_id", "view_content_digest_end");
        data.put("connection_type", getConnectionType());
        actionQueue.add(data);
        flushIfDue();
        logAction("view_content_digest_end", data);
    }

    /**
     * pageviewをトラッキングデータに追加します。
     *
     * @param data トラッキングデータ
     */
    synchronized void addPageView(Map<String, Object> data) {
        data.put("action_id", "pageview");
        data.put("connection_type", getConnectionType());
        actionQueue.add(data);
        flushIfDue();
        logAction("pageview", data);
    }

    /**
     * アクション種別を判別できない表示開始時のトラッキングデータを追加します。
     *
     * @param data トラッキングデータ
     */
    synchronized void addUnclassifiedAction(Map<String, Object> data) {
        // Unlike the typed add methods, this writes no action_id, and logAction receives an empty
        // action name.
        data.put("connection_type", getConnectionType());
        actionQueue.add(data);
        flushIfDue();
        logAction("", data);
        ActionLogUtil.logInfo("画面（リスト/ダイジェスト/詳細）が指定されていません。アクションが判別できませんでした。");
    }

    /**
     * アクション種別を判別できない表示終了時のトラッキングデータを追加します。
     *
     * @param data トラッキングデータ
     */
    synchronized void addUnclassifiedActionAlt(Map<String, Object> data) {
        data.put("connection_type", getConnectionType());
        actionQueue.add(data);
        flushIfDue();
        logAction("", data);
        ActionLogUtil.logInfo("画面（リスト/ダイジェスト/詳細）が指定されていません。アクションが判別できませんでした。");
    }
}
