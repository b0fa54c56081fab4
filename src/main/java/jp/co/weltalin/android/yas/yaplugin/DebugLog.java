/*
 * Collects debug output. The three message methods have empty bodies, and logException prints a
 * stack trace only when logLevel is at least 4, which its starting value of 1 is not.
 */
package jp.co.weltalin.android.yas.yaplugin;

class DebugLog {

    private static int logLevel = 1;

    static void logDebug(String message) {
    }

    static void logWarning(String message) {
    }

    static void logError(String message) {
    }

    static void logException(Throwable th) {
        if (4 <= logLevel) {
            th.printStackTrace();
        }
    }
}
