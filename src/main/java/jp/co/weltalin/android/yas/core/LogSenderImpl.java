/*
 * Collects beacon events and sends them as JSON batches to an HTTP endpoint. sendEvent turns each
 * event into a log string on taskQueue. While the app is in the foreground it stores that string
 * on disk or in memory; otherwise it sends it at once. start queues a flush that trims the disk
 * buffer and then sends disk logs followed by memory logs. stop arms a 5-second flushTask that
 * keeps calling start while the app stays in the foreground. init must succeed first, because
 * sendEvent drops every event until initialized is true.
 */
package jp.co.weltalin.android.yas.core;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class LogSenderImpl implements Tracker {
    private static final String VERSION = "1.6.0";
    private static final String DEFAULT_ENDPOINT_HOST = "beacon.example";
    private static final String SDK_NAME = "YASCoreLogger-Android";

    /**
     * Chooses https over http in buildUrl and allows the Authorization header in buildHeaders;
     * only setBeaconServer changes it.
     */
    private boolean useAuth = true;
    private String endpointHost = DEFAULT_ENDPOINT_HOST;

    private Context context = null;
    private SerialExecutor taskQueue = new SerialExecutor();
    /**
     * True while a flushTask chain is pending, so a repeated stop() does not arm a second chain;
     * flushTask clears it when the app is in the background or when a run fails.
     */
    private boolean flushScheduled = false;
    private BeaconSender httpClient;
    private LogBufferManager diskStore;
    /**
     * Counts events queued since the last start(); sendEvent calls start when it reaches 50, and
     * start resets it to 0 at once on the caller's thread, before the queued flush has run.
     */
    private int pendingCount = 0;
    /**
     * Set only by a successful init; sendEvent returns without queuing anything while it is false.
     */
    boolean initialized = false;
    private ForegroundTracker lifecycleCallbacks;
    private LogQueue memoryStore;
    /**
     * While true, sendEvent does not call start after each event, which leaves delivery to the
     * 50-event threshold and the flushTask timer.
     */
    private boolean flushOnLog = true;
    private Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            String logStr;
            try {
                start();
                // Rescheduling only in the foreground ends the chain once the app goes to the
                // background, and the next stop() then arms a new one.
                if (lifecycleCallbacks.isForeground()) {
                    taskQueue.schedule(flushTask, 5000L);
                    logStr = "アプリがフォアグラウンド状態なので、次のflushLogを登録します。";
                } else {
                    // ログ停止
                    LogSenderImpl.this.flushScheduled = false;
                    logStr = "アプリがバックグラウンド状態なので、次のflushLogの登録を解除します。";
                }
                Logger.logDebug(logStr);
            } catch (Throwable t) {
                // ログ停止
                LogSenderImpl.this.flushScheduled = false;
            }
        }

    };

    LogSenderImpl() {
        this.httpClient = new BeaconSender();
        this.lifecycleCallbacks = new ForegroundTracker();
    }

    private String getUserAgent(Context context) {
        return UserInfo.getUserAgent(context);
    }

    // SDK名を返す
    @Override
    public String getSdkName() {
        return SDK_NAME;
    }

    // SDKのバージョンを返す
    @Override
    public String getSdkVersion() {
        return VERSION;
    }

    /**
     * Returns null when JsonPayloadBuilder yields null or an empty string, which makes sendLogs
     * skip the request; without a context the payload is built with no ad parameters.
     */
    private String buildPayload(List<String> appendedLogs) {
        Map<String, Object> adParams = null;
        if (context != null) {
            adParams = UserInfo.getAdParams(context);
        }
        // 送信データ生成
        String data = JsonPayloadBuilder.buildQuery(appendedLogs, adParams);
        if (TextUtils.isEmpty(data)) {
            Logger.logInfo("送信データ生成に失敗しました。ログは送信されません。");
            return null;
        }
        return data;
    }

    String buildUrl() {
        return String.format("%s://%s/api/v1/stream/", (useAuth) ? "https" : "http", endpointHost);
    }

    /**
     * Sends one batch; delIds holds the disk row ids of that batch, or is null for logs from
     * memory or logs sent at once, which are not tracked after the request.
     */
    private void sendLogs(List<String> appendedLogs, List<Long> delIds) {
        int responseCode = 0;

        // URLの生成
        String url = buildUrl();

        // ヘッダーの生成
        Map<String, String> headers = buildHeaders();

        // データの生成
        String data = buildPayload(appendedLogs);
        if (data == null) {
            return;
        }

        // 送信
        responseCode = this.httpClient.send(url, headers, data);

        // 削除/リセット
        if (delIds != null && this.diskStore != null) {
            // Both 2xx responses and 4xx client errors delete the rows, so a request the server
            // rejects is not retried on every flush; any other code, such as 3xx or 5xx, resets
            // the rows for a later flush.
            if ((200 <= responseCode && responseCode <= 299)
                    || (400 <= responseCode && responseCode <= 499)) {
                this.diskStore.deleteLogs(delIds);
            } else {
                this.diskStore.resetState(delIds);
            }
        }
    }

    /**
     * Strips each top-level key that starts with cex_ from a JSON object string; for example
     * {"a":1,"cex_x":2} becomes {"a":1} with one warning, while text that does not parse as a JSON
     * object, or null, is returned unchanged.
     */
    private String removeCexKeys(String logStr) {
        try {
            JSONObject jsonObject = new JSONObject(logStr);
            ArrayList<String> keyList = new ArrayList<String>();
            Iterator it = jsonObject.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                if (key.startsWith("cex_")) {
                    // 削除対象のキーを先に集める
                    keyList.add(key);
                }
            }
            if (keyList.size() > 0) {
                Logger.logWarning("dataパラメーターにcex_で始まるキーを使用することはできません。");
            }
            // Removal waits until iteration has ended, because changing the object while its
            // keys() iterator is in use can throw ConcurrentModificationException.
            for (String key : keyList) {
                jsonObject.remove(key);
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            // 解析できない場合は元の文字列を返す
        } catch (NullPointerException e) {
            // 元の文字列を返す
        }
        return logStr;
    }

    /**
     * Sends whatever queryLogsSimple returns from the disk buffer; each batch keeps its row ids so
     * that sendLogs deletes or resets exactly the rows it carried.
     */
    private void flushStoredLogs() {
        if (this.diskStore == null) {
            return;
        }
        List<LogEntry> appendedLogs = this.diskStore.queryLogsSimple(new ArrayList<Long>());
        if (appendedLogs == null || appendedLogs.size() == 0) {
            return;
        }
        // 送信payloadを組み立てる
        Map<Long, String> tmpLogs = new HashMap<Long, String>();
        for (LogEntry entry : appendedLogs) {
            tmpLogs.put(entry.getId(), entry.getLog());
        }
        List<LogBatch> batches = JsonPayloadBuilder.splitIntoBatches(tmpLogs);
        if (batches == null) {
            return;
        }
        for (LogBatch batch : batches) {
            sendLogs(batch.getLogs(), batch.getIds());
        }
    }

    /**
     * Drains the memory queue and sends it in batches without ids, so these logs leave memory
     * whatever the response.
     */
    private void flushPendingLogs() {
        if (this.memoryStore.isEmpty()) {
            return;
        }
        List<LogEntry> appendedLogs = this.memoryStore.drain();
        if (appendedLogs == null || appendedLogs.size() == 0) {
            return;
        }
        // 送信payloadを組み立てる
        Map<Long, String> tmpLogs = new HashMap<Long, String>();
        for (LogEntry entry : appendedLogs) {
            tmpLogs.put(entry.getId(), entry.getLog());
        }
        List<LogBatch> batches = JsonPayloadBuilder.splitIntoBatches(tmpLogs);
        if (batches == null) {
            return;
        }
        for (LogBatch batch : batches) {
            sendLogs(batch.getLogs(), null);
        }
    }

    /**
     * Disk logs go before memory logs, and both run inside the task that start queues on
     * taskQueue.
     */
    private void flushAll() {
        flushStoredLogs();
        flushPendingLogs();
    }

    /**
     * Content-Type and User-Agent are always set; Cookie and Authorization need a context, and
     * Authorization is added only when the access token is non-empty and useAuth is true, so the
     * bearer token is never sent over plain http.
     */
    private Map<String, String> buildHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("User-Agent", getUserAgent(this.context));
        if (this.context == null) {
            return headers;
        }
        String cookieStr = UserInfo.getCookieString(this.context);
        if (!TextUtils.isEmpty(cookieStr)) {
            headers.put("Cookie", cookieStr);
        }
        if (!TextUtils.isEmpty(UserInfo.getAccessToken(this.context)) && this.useAuth) {
            headers.put("Authorization", "Bearer " + UserInfo.getAccessToken(this.context));
        }
        return headers;
    }

    @Override
    public void start() {
        // 溜まっているログを送信します
        this.taskQueue.execute(new Runnable() {
            @Override
            public void run() {
                // Trimming runs before flushing, so the disk buffer is bounded even when sending
                // fails; any Throwable is logged here instead of escaping the queued task.
                try {
                    if (diskStore != null) {
                        diskStore.trimBuffer();
                    }
                    flushAll();
                } catch (Throwable t) {
                    Logger.logInfo("予期せぬエラーでログの定期送信に失敗しました。");
                    Logger.logThrowable(t);
                }
            }
        });
        this.pendingCount = 0;
    }

    @Override
    public void init(Context crxt) {
        // After a successful init, repeated calls return here, so the first context, stores and
        // lifecycle callbacks stay in place and the callbacks are not registered twice.
        if (this.initialized) {
            return;
        }
        if (crxt == null) {
            Logger.logInfo("アプリのコンテキストがnullです。内部実装の初期化に失敗したため、ログが送信されません。");
            this.initialized = false;
            return;
        }

        // コンテキストを保持
        if (this.context == null) {
            this.context = crxt;
        }

        // User-Agentを取得しておく
        getUserAgent(this.context);

        // ログバッファリング準備
        if (this.diskStore == null) {
            this.diskStore = new LogBufferManager();
            // When the buffer cannot be opened, diskStore stays null and sendEvent falls back to
            // memoryStore for foreground events.
            if (!this.diskStore.open(this.context)) {
                this.diskStore.close();
                this.diskStore = null;
                Logger.logInfo("ログバッファリング機能開始に失敗しました。ログは発生の都度送信されます。");
            }
        }
        // ログストレージ準備
        if (this.memoryStore == null) {
            this.memoryStore = new LogQueue();
        }

        // アプリライフサイクル監視開始
        Application application = (Application) this.context.getApplicationContext();
        application.registerActivityLifecycleCallbacks(this.lifecycleCallbacks);

        ErrorReporter.getInstance().init(crxt);
        this.initialized = true;
    }

    @Override
    public void stop() {
        // ログの定期送信を登録します
        if (!this.flushScheduled) {
            this.taskQueue.schedule(this.flushTask, 5000L);
            this.flushScheduled = true;
        }
    }

    @Override
    public void setBeaconServer(String host, boolean useAuth) {
        // A null or empty host is rejected with a warning and leaves both the previous host and
        // the previous scheme unchanged.
        if (TextUtils.isEmpty(host)) {
            Logger.logWarning("セットされた送信先ビーコンサーバの値が正しくありません。想定とは異るサーバに送信される可能性があります。");
            return;
        }
        this.endpointHost = host;
        this.useAuth = useAuth;
    }

    @Override
    public void sendEvent(String method, final String adType, final String adId,
                          final String beaconStr) {
        if (!this.initialized) {
            Logger.logInfo("内部実装の初期化が完了していないため、ログが送信されません。");
            return;
        }
        // The timestamp is taken on the caller's thread, so it records when the event happened
        // rather than when taskQueue runs it.
        final long timestamp = System.currentTimeMillis();
        this.pendingCount += 1;
        this.taskQueue.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String logStr = JsonPayloadBuilder
                            .buildSendPayload(method, adType, adId, removeCexKeys(beaconStr), null,
                                    timestamp);
                    if (logStr == null) {
                        return;
                    }
                    List<String> logs = new ArrayList<String>();
                    logs.add(logStr);
                    // バッファに溜める
                    if (diskStore != null && lifecycleCallbacks.isForeground()) {
                        diskStore.insertLogs(logs);
                    } else if (memoryStore != null && lifecycleCallbacks.isForeground()) {
                        memoryStore.enqueue(logs);
                    } else {
                        sendLogs(logs, null);
                    }
                } catch (Throwable t) {
                    Logger.logInfo("予期せぬエラーでログ送信に失敗しました。");
                    Logger.logThrowable(t);
                }
            }
        });
        if (this.flushOnLog == false) {
            this.start();
        }
        // The 50-event threshold forces a flush before the timer fires.
        if (this.pendingCount >= 50) {
            this.start();
        }
    }
}
