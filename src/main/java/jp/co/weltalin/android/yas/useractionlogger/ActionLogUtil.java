/*
 * Holds static helpers shared by the logger: SDK and OS identifiers read once when the class
 * loads, unique-ID generation, and output gated by the log level. ActionRecorder reads the static
 * fields each time it builds a message.
 */
package jp.co.weltalin.android.yas.useractionlogger;

import android.os.Build;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import jp.co.weltalin.android.yas.core.YASLogManager;

/**
 * UserActionLoggerのログ出力および設定の基盤クラスです。
 */
class ActionLogUtil {
    // SDK情報
    final static String sdk;
    final static String sdkVersion;
    final static String osVersion;
    final static List<String> allowedKeys = Arrays.asList("content_id", "id_type", "mtestid", "ss_join_id", "ss_join_id_type", "element_id", "view_type");

    /**
     * 定数のセットアップを行います。
     */
    static {
        // These are read once from the YASLogManager singleton at class initialization, and every
        // later message reuses them.
        sdk = YASLogManager.getInstance().getSdkName();
        sdkVersion = YASLogManager.getInstance().getSdkVersion();
        osVersion = android.os.Build.VERSION.RELEASE;
    }

    /**
     * ユニークなIDを生成します。
     *
     * @return ユニークなID
     */
    static String generateId() {
        String id;

        try {
            // If UUID generation throws, the current millisecond time as text becomes the ID
            // instead, so a value is always returned.
            id = UUID.randomUUID().toString();
        } catch (Exception e) {
            // UUIDで生成に失敗したときは現在のUNIX時間をIDとします。
            id = Long.toString(System.currentTimeMillis());
        }
        return id;
    }

    /**
     * INFOレベルのログ出力用メソッドです。ログは出力されません。
     *
     * @param message ログメッセージ
     */
    static void logInfo(String message) {
        ActionLoggerImpl.getLogLevel();
    }

    /**
     * 例外をStackTraceに出力します。
     *
     * @param e 例外
     */
    static void logException(Throwable e) {
        Integer logLevel = ActionLoggerImpl.getLogLevel();
        // Stack traces are printed only at log level 20 or above; lower levels suppress them.
        if (logLevel >= 20) {
            e.printStackTrace();
        }
    }

    /**
     * DEBUGレベルのログ出力用メソッドです。ログは出力されません。
     *
     * @param message ログメッセージ
     */
    static void logDebug(String message) {
        ActionLoggerImpl.getLogLevel();
    }
}
