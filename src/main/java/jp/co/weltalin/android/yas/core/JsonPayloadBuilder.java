/*
 * Builds the JSON text used to send logs, and splits stored logs into size-limited groups.
 * buildSendPayload wraps one log's keys and extension data into an object capped at 256000 UTF-8
 * bytes. buildQuery nests many such strings under "r", with optional base parameters under "bp".
 * splitIntoBatches groups database rows so that the joined text of each group stays within the
 * same byte cap. JSON failures are also reported through ErrorReporter, and each method signals
 * failure by returning null rather than throwing.
 */
package jp.co.weltalin.android.yas.core;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class JsonPayloadBuilder {

    /**
     * 送信データを作成する。
     *
     * @param companyKey            "tk" に設定する値
     * @param serviceType           "p" に設定する値
     * @param browsingKey           "d" に設定する値
     * @param extraData             拡張データ(JSONフォーマット)
     * @param taxonomies            拡張データに追加する値
     * @param calendarElapsedMillis 拡張データの "cex_cqt" に設定する値
     * @return 送信データを構成するJSON文字列。作成できない場合はnull
     */
    static String buildSendPayload(final String companyKey,
                                   final String serviceType,
                                   final String browsingKey,
                                   final String extraData,
                                   final Map<String, String> taxonomies,
                                   final long calendarElapsedMillis) {
        // A missing key field drops the whole payload before any JSON is built.
        if (null == companyKey || null == serviceType || null == browsingKey) {
            return null;
        }
        JSONObject payload = new JSONObject();
        try {
            payload.put("tk", companyKey);
            payload.put("p", serviceType);
            payload.put("d", browsingKey);

            // 拡張部
            JSONObject data;
            // A null or unparsable extraData falls back to an empty object, and then "cex_cqt" is
            // not set; only a parsed object gets the elapsed time.
            try {
                data = new JSONObject(extraData);
                data.put("cex_cqt", calendarElapsedMillis);
            } catch (JSONException | NullPointerException e) {
                data = new JSONObject();
            }

            // Taxonomy entries are written last, so one with the same key overwrites "cex_cqt" or
            // a key from extraData. Entries with a null key are skipped.
            if (null != taxonomies) {
                for (Map.Entry<String, String> entry : taxonomies.entrySet()) {
                    String k = entry.getKey();
                    if (null == k) {
                        continue;
                    }
                    data.put(k, entry.getValue());
                }
            }
            payload.put("data", data);
        } catch (JSONException e) {
            Logger.logInfo("送信データがJSONフォーマットではありません。"
                    + "このデータは送信されません。");
            Logger.logInfo("データ: " + extraData);
            Logger.logThrowable(e);
            ErrorReporter.getInstance().sendErrorLog("JSON変換エラー"
                    , "送信データがJSONフォーマットではありません。"
                            + "このデータは送信されません。", e);

            return null;
        }
        try {
            // The cap counts UTF-8 bytes, not characters. For example, 100000 three-byte Japanese
            // characters make 300000 bytes and are rejected, even though the string length is
            // under 256000.
            int logSize = payload.toString().getBytes("UTF-8").length;
            if (256000 < logSize) {
                Logger.logInfo("送信データのサイズが大きすぎます。ログの最大サイズは"
                        + String.valueOf(256000)
                        + "バイトです。");
                return null;
            } else {
                return payload.toString();
            }
        } catch (UnsupportedEncodingException e) {
            Logger.logThrowable(e);
        }
        return null;
    }

    /**
     * 送信クエリJSONを生成する。
     *
     * @param queryList    送信するJSON文字列リスト
     * @param baseParamMap "bp" に設定するパラメータ
     * @return 送信クエリJSON文字列
     */
    static String buildQuery(List<String> queryList, Map<String, Object> baseParamMap) {
        // Null comes back for a null or empty list, and also when any element fails to parse,
        // because one bad string aborts the whole query.
        String responseString = null;
        if (null == queryList || 0 == queryList.size()) {
            return responseString;
        }

        try {
            JSONObject resBaseObj = new JSONObject();
            JSONArray arrayObj = new JSONArray();
            for (String str : queryList) {
                // Each string is parsed again so that it nests in the "r" array as an object, not
                // as an escaped string.
                JSONObject dataObj = new JSONObject(str);
                arrayObj.put(dataObj);
            }
            resBaseObj.put("r", arrayObj);
            // "bp" is left out entirely when the map is null or empty.
            if (baseParamMap != null && baseParamMap.size() > 0) {
                JSONObject baseParamJson = new JSONObject(baseParamMap);
                resBaseObj.put("bp", baseParamJson);
            }
            responseString = resBaseObj.toString();
        } catch (JSONException e) {
            Logger.logInfo("送信クエリ生成に失敗しました。情報がJSONフォーマットではありません。"
                    + "このデータは送信されません。");
            Logger.logThrowable(e);
            ErrorReporter.getInstance().sendErrorLog("JSON変換エラー"
                    , "送信クエリ生成に失敗しました。情報がJSONフォーマットではありません。"
                            + "このデータは送信されません"
                    , e);
        }
        return responseString;
    }

    /**
     * IDとログのマップを、連結したログが256000バイトを超えないように分割する。
     *
     * @param dbList IDとログのマップ
     * @return 分割したデータリスト
     */
    static List<LogBatch> splitIntoBatches(final Map<Long, String> dbList) {
        // Null input gives null. A map whose entries are all skipped gives an empty list. Entries
        // with a null ID or an empty log are skipped and never counted toward the size.
        if (null == dbList) {
            return null;
        }
        List<LogBatch> splitList = new ArrayList<LogBatch>();
        StringBuilder sizeCounter = new StringBuilder();
        List<Long> idList = new ArrayList<Long>();
        List<String> logList = new ArrayList<String>();

        try {
            for (Map.Entry<Long, String> entry : dbList.entrySet()) {
                if (null == entry.getKey() || TextUtils.isEmpty(entry.getValue())) {
                    continue;
                }
                // The size is counted over the concatenation of all logs in the current group, so
                // the whole builder is encoded again at every step.
                sizeCounter.append(entry.getValue());
                int logSize = sizeCounter.toString().getBytes("UTF-8").length;
                // Example with three valid entries of 100000 bytes each: the total grows to
                // 100000, then 200000, then 300000. That exceeds 256000, so the first two entries
                // form one batch and the counter restarts at 100000. The final check then adds the
                // third entry as a second batch.
                if (256000 < logSize) {
                    LogBatch batch = new LogBatch(idList, logList);
                    splitList.add(batch);
                    idList.clear();
                    logList.clear();
                    // スタート値を設定
                    sizeCounter = new StringBuilder(entry.getValue());
                }
                idList.add(entry.getKey());
                logList.add(entry.getValue());
            }
            // This adds the trailing partial group; without it, the last entries would be dropped.
            if (0 < idList.size() && 0 < logList.size()) {
                LogBatch batch = new LogBatch(idList, logList);
                splitList.add(batch);
            }
        } catch (UnsupportedEncodingException e) {
            Logger.logThrowable(e);
            return null;
        }

        return splitList;
    }
}
