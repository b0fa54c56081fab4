/*
 * Holds a process-wide singleton that forwards log events to a static Tracker transport.
 * getInstance creates both on first use, choosing LogSenderImpl on Ice Cream Sandwich and later
 * and NoOpLogger on older releases. Instance methods can only be reached through getInstance, so
 * transport is already set when they run. Sending, starting, stopping and beacon setup each catch
 * every Throwable, so logging failures never reach the caller; init does not catch.
 */
package jp.co.weltalin.android.yas.core;

import android.content.Context;
import android.os.Build;

public class YASLogManager {
    private static YASLogManager instance;
    /**
     * Volatile because it is written under the class lock but read without it by the instance
     * methods.
     */
    private volatile static Tracker transport;

    private YASLogManager() {
        // do nothing
    }

    /**
     * Synchronized so that concurrent first calls create only one instance and one transport.
     */
    public static synchronized YASLogManager getInstance() {
        if (instance == null) {
            instance = new YASLogManager();
        }
        if (transport == null) {
            transport = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? new LogSenderImpl() : new NoOpLogger();
        }
        return instance;
    }

    void sendBufferedLogs() {
        try {
            transport.start();
        } catch (Throwable e) {
            Logger.logInfo("バッファリングされたログの送信処理に失敗しました。");
            Logger.logThrowable(e);
        }
    }

    /**
     * Failures propagate to the caller; the provider's attachInfo is the caller that catches them.
     */
    void init(Context context) {
        transport.init(context);
    }

    /**
     * Failures while stopping are swallowed without logging.
     */
    void flush() {
        try {
            transport.stop();
        } catch (Throwable e) {
            // do nothing
        }
    }

    public String getSdkName() {
        return transport.getSdkName();
    }

    public String getSdkVersion() {
        return transport.getSdkVersion();
    }

    /**
     * ログの送信
     */
    public void sendLog(String category, String action, String label, String value) {
        try {
            transport.sendEvent(category, action, label, value);
        } catch (Throwable e) {
            Logger.logInfo("ログの送信に失敗しました。");
            Logger.logThrowable(e);
        }
    }

    /**
     * ビーコンサーバー、https利用フラグの設定
     */
    public void setBeaconServer(String host, boolean httpsFlg) {
        try {
            transport.setBeaconServer(host, httpsFlg);
        } catch (Throwable e) {
            Logger.logWarning("ビーコンサーバー、https利用フラグのセットに失敗しました。");
            Logger.logThrowable(e);
        }
    }
}
