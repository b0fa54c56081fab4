package jp.co.weltalin.android.yssens2;

/**
 * Reacts to the end of an event buffer's queue thread.
 */
class Dispatcher {

    private Dispatcher() {
    }

    /**
     * The SQLite buffer failed: events are kept in memory from now on.
     */
    static void onBufferError() {
        Utils.logError("SQLite バッファでエラーが発生しました。メモリバッファに切り替えます。");
        AppConfig.getInstance().initFallbackStorage();
    }

    /**
     * The in-memory buffer failed too: events are sent without buffering.
     */
    static void onBufferThreadExit() {
        Utils.logError("メモリバッファでエラーが発生しました。ログはバッファリングせずに送信します。");
        AppConfig.getInstance().reset();
    }
}
