/*
 * Creates one shared factory, together with an AnalyticsConfigLoader built from the first
 * Application passed in. Loggers are then handed out from that loader by tracking ID.
 */
package jp.co.weltalin.android.yas.yaplugin;

import android.app.Application;

public class LoggerFactory {
    private static LoggerFactory instance = null;
    private static AnalyticsConfigLoader loggerManager = null;

    private LoggerFactory() {
    }

    /**
     * Synchronized, so concurrent first calls build only one instance. Later calls ignore app, and
     * the loader keeps the first Application.
     */
    public static synchronized LoggerFactory getInstance(Application app) {
        if (instance == null) {
            instance = new LoggerFactory();
            loggerManager = new AnalyticsConfigLoader(app);
        }
        return instance;
    }

    public TrackerLogger getLogger(String trackingId) {
        TrackerLogger logger = null;
        try {
            // Callers must check for null: any Throwable from getTracker is caught, passed to
            // DebugLog and turned into a null return.
            logger = loggerManager.getTracker(trackingId);

        } catch (Throwable th) {
            logger = null;
            DebugLog.logDebug("予期せぬシステムエラーによりLoggerが取得できませんでした。");
            DebugLog.logException(th);
        }
        return logger;
    }

}
