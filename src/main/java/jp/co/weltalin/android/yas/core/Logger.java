/*
 * Discards info, warning and debug messages. Stack traces print only when logLevel is at least 4,
 * and the shown code sets it only to 1.
 */
package jp.co.weltalin.android.yas.core;

class Logger {

    private static final int LOG_LEVEL_ERROR = 1;
    private static final int LOG_LEVEL_VERBOSE = 4;

    private static int logLevel = LOG_LEVEL_ERROR;

    static void logInfo(final String strLog) {
        // 出力しない
    }

    static void logThrowable(final Throwable tr) {
        if (LOG_LEVEL_VERBOSE <= logLevel) {
            tr.printStackTrace();
        }
    }

    static void logWarning(final String strLog) {
        // 出力しない
    }

    static void logDebug(final String strLog) {
        // 出力しない
    }
}
