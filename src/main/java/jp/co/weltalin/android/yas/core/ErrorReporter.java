/*
 * Reports SDK errors to a metrics endpoint as a GET request whose query string carries the error,
 * the stack trace, and device and app details. A single shared instance is created lazily. init
 * should be called with a Context first to fill in the package name, version name and screen type,
 * which otherwise stay empty in the URL. sendErrorLog builds the URL and opens the connection on
 * the SerialExecutor's scheduler thread, so callers never block on the network.
 */
package jp.co.weltalin.android.yas.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import jp.co.weltalin.android.common.AnalyticsServer;

// メトリクスログ送受信部
class ErrorReporter {
    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized ErrorReporter getInstance() {
        if (instance == null) {
            instance = new ErrorReporter();
        }
        return instance;
    }

    void sendErrorLog(final String name, final String message, final Throwable throwable) {
        sender.schedule(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    // The URL is built inside the task, so the timestamp marks when the send runs;
                    // the URL is passed through AnalyticsServer.toServer before the connection is
                    // opened.
                    URL url = new URL(AnalyticsServer.toServer(buildLogUrl(name, message, throwable)));
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(false);
                    connection.setDoOutput(false);
                    connection.setReadTimeout(5000);
                    connection.connect();

                    int responseCode = connection.getResponseCode();

                    // Any status other than 202 is only logged, and I/O failures are swallowed, so
                    // error reporting never raises into the caller or the task thread.
                    if (responseCode != HttpURLConnection.HTTP_ACCEPTED) {
                        Logger.logDebug("メトリクスログ通信エラー:" + responseCode);
                    }
                } catch (IOException ignored) {
                    // ignore
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        },0);
    }

    void init(Context context) {
        // With no Context the three fields keep their empty defaults.
        if (context == null) {
            return;
        }

        packageName = getAppPackageName(context);
        versionName = getVersionName(context);
        screenType = getScreenType(context);
    }

    private static final String USER_AGENT = "ya_android_error";
    private static ErrorReporter instance;

    private String packageName = "";
    private String versionName = "";
    private String screenType = "";
    private SerialExecutor sender = new SerialExecutor();

    private ErrorReporter() {

    }

    private String buildLogUrl(String name, String message, Throwable throwable) {
        // Every text value is percent-encoded with Uri.encode; the line number and timestamp are
        // numbers and are appended as they are.
        String requestUrl =
                "https://metrics.example/api/v1/clear.gif" + "?" +
                        "tk=" + Uri.encode("YOUR_TRACKING_TOKEN") + "&" +
                        "p=" + Uri.encode("ds_logger") + "&" +
                        "d=" + Uri.encode(USER_AGENT) + "&" +
                        "name=" + Uri.encode(name) + "&" +
                        "message=" + Uri.encode(message) + "&" +
                        "stack=" + Uri.encode(getStackTraceText(throwable)) + "&" +
                        "class=" + Uri.encode(getErrorClassName(throwable)) + "&" +
                        "method=" + Uri.encode(getErrorMethodName(throwable)) + "&" +
                        "line=" + getErrorLineNumber(throwable) + "&" +
                        "ts=" + getTimestamp() + "&" +
                        "apn=" + Uri.encode(packageName) + "&" +
                        "avn=" + Uri.encode(versionName) + "&" +
                        "os=" + Uri.encode(getOsName()) + "&" +
                        "osv=" + Uri.encode(getOsVersion()) + "&" +
                        "dc=" + Uri.encode(screenType) + "&" +
                        "mdi=" + Uri.encode(getDeviceModel()) + "&" +
                        "clv=" + Uri.encode(getLibraryVersion());

        return requestUrl;
    }

    private long getTimestamp() {
        return System.currentTimeMillis();
    }

    private String getLibraryVersion() {
        return "1.6.0";
    }

    private String getOsName() {
        return "Android";
    }

    private String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    private String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Returns null when the package manager cannot find this package.
     */
    private String getVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        String versionName = null;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
            // ignore
        }
        return versionName;
    }

    private String getScreenType(Context context) {
        Configuration conf = context.getResources().getConfiguration();
        // Uses the smallest width so that rotation does not change the result: 600dp or more
        // counts as tablet, so 720 gives tablet and 360 gives mobile.
        if (conf.smallestScreenWidthDp >= 600) {
            return "tablet";
        }

        return "mobile";
    }

    private String getDeviceModel() {
        return Build.MODEL;
    }

    private String getErrorClassName(Throwable throwable) {
        // The class, method and line come from the top stack frame, but only when the trace has at
        // least two frames; a null throwable or a shorter trace gives Unknown, and the line falls
        // back to 0.
        if (throwable != null && throwable.getStackTrace().length >= 2) {
            return throwable.getStackTrace()[0].getClassName();
        }
        return "Unknown";
    }

    private String getErrorMethodName(Throwable throwable) {
        if (throwable != null && throwable.getStackTrace().length >= 2) {
            return throwable.getStackTrace()[0].getMethodName();
        }
        return "Unknown";
    }

    private long getErrorLineNumber(Throwable throwable) {
        if (throwable != null && throwable.getStackTrace().length >= 2) {
            return throwable.getStackTrace()[0].getLineNumber();
        }
        return 0;
    }

    private String getStackTraceText(Throwable throwable) {
        StringWriter errors = new StringWriter();
        PrintWriter pw = new PrintWriter(errors);
        // Renders the full trace, including causes, as printStackTrace would write it.
        throwable.printStackTrace(pw);
        pw.flush();
        return errors.toString();
    }
}
