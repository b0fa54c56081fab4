/*
 * Keeps one process-wide start and end time in milliseconds plus two values from DeviceInfo taken
 * at the end. Each mark is recorded once while enabled, and sendDwellEvent reads the values and
 * then disables the timer.
 */
package jp.co.weltalin.android.yssens2;

/**
 * アプリの滞在時間を計測します。
 * start, end の時刻とネットワーク情報を持ちます。
 */
class SessionTimer {

    private static long startTime;
    private static long endTime;
    private static String deviceModel;
    private static String osVersion;
    private static boolean enabled = true;

    /**
     * 開始時刻をマークします。
     */
    static synchronized void markStart() {
        // startTime is never cleared, so only the first mark in the process is kept.
        if (enabled && startTime == 0) {
            startTime = System.currentTimeMillis();
        }
    }

    /**
     * ログを送信するかどうかを設定します。
     * @param enabledFlag ログを送信する場合にはtrue、送信しない場合にはfalse
     */
    static synchronized void setEnabled(boolean enabledFlag) {
        enabled = enabledFlag;
    }

    /**
     * 終了時刻をマークします。
     * 同時にネットワーク情報を保持します。
     */
    static synchronized void markEnd() {
        // The DeviceInfo values are captured together with the first end mark and are not updated
        // later.
        if (enabled && endTime == 0) {
            endTime = System.currentTimeMillis();
            deviceModel = DeviceInfo.getNetworkName();
            osVersion = DeviceInfo.getNetworkGeneration();
        }
    }

    /**
     * ログを実際に送信するかどうか
     * @return ログを送信する場合にはtrue、送信しない場合にはfalse
     */
    static synchronized boolean isEnabled() {
        return enabled;
    }

    /**
     * 開始時刻を返します。
     * @return 開始時刻を文字列表現したもの
     */
    static synchronized String getStartTime() {
        return Long.toString(startTime);
    }

    /**
     * 終了時刻を返します。
     * @return 終了時刻を文字列表現したもの
     */
    static synchronized String getEndTime() {
        return Long.toString(endTime);
    }

    /**
     * 滞在時間を返します。
     * @return 滞在時間をミリ秒で文字列表現したもの
     */
    static synchronized String getDuration() {
        long duration = 0;
        // Returns 0 unless both marks were recorded; the result is in milliseconds.
        if (startTime != 0 && endTime != 0) {
            duration = endTime - startTime;
        }
        return Long.toString(duration);
    }

    /**
     * 終了時に保持したネットワーク名を返します。
     * @return ネットワーク名
     */
    static synchronized String getDeviceModel() {
        return deviceModel;
    }

    /**
     * 終了時に保持したネットワーク世代を返します。
     * @return ネットワーク世代
     */
    static synchronized String getOsVersion() {
        return osVersion;
    }
}
