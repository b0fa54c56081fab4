/*
 * Static helpers shared across the SDK: a cached session ID and user agent used for HTTP requests,
 * and logging that reports exceptions as tracking events. They also match package signatures to
 * find apps that share data, and provide small string and validation routines. sessionId and
 * userAgent are process-wide statics filled lazily on first use. getUserAgent relies on the main
 * looper to run a WebView, while getSessionId and getCookieParams rely on AppConfig already
 * holding an application context.
 */
package jp.co.weltalin.android.yssens2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ad.sdk.Base64Encoder;
import pvrequest.sdk.core.api.AdSdkConfig;
import jp.co.weltalin.yconnect.AppLoginExplicit;

class Utils {
    /**
     * Null until AdSdkConfig returns a B cookie; a null result or an exception leaves it null, so
     * the fetch is tried again on the next call.
     */
    private static String sessionId = null;
    private static String userAgent = null;

    static void initSessionId() {
        if (sessionId == null || userAgent == null) {
            try {
                AppConfig config = AppConfig.getInstance();
                sessionId = AdSdkConfig.getInstance().getBCookie(config.appContext);
            } catch (Exception e) {
                logError(getStackTraceString(e));
            }
        }
    }

    static String getSessionId() {
        if (sessionId == null) {
            initSessionId();
        }
        return sessionId;
    }

    /**
     * Fallback used when the WebView user agent is unavailable. Example: release "9", locale
     * en_US, model "M1", build ID "B1" give "Mozilla/5.0 (Linux; U; Android 9; en-us; M1
     * Build/B1)". An empty release becomes "1.0", and any exception returns an empty string.
     */
    static String buildUserAgent() {
        String ua = "";
        try {
            StringBuffer buffer = new StringBuffer();
            String version = Build.VERSION.RELEASE;
            version = (version.length() > 0) ? version : "1.0";
            buffer.append(version);
            buffer.append("; ");
            Locale locale = Locale.getDefault();
            String language = locale.getLanguage();
            if (language != null) {
                buffer.append(language.toLowerCase());
                String country = locale.getCountry();
                // A locale with an empty country is not null, so it still gets the dash, as in
                // "en-".
                if (country != null) {
                    buffer.append("-");
                    buffer.append(country.toLowerCase());
                }
            } else {
                buffer.append("ja-jp");
            }
            String model = Build.MODEL;
            if (model.length() > 0) {
                buffer.append("; ");
                buffer.append(model);
            }
            String id = Build.ID;
            if (id.length() > 0) {
                buffer.append(" Build/");
                buffer.append(id);
            }

            ua = String.format("Mozilla/5.0 (Linux; U; Android %s)", buffer);
        } catch (Exception e) {
            Utils.logError(Utils.getStackTraceString(e));
        }
        return ua;
    }

    /**
     * スレッドセーフ仕様
     */
    static synchronized String getUserAgent() {
        // Built once per process and cached; the class lock keeps concurrent callers from building
        // it twice.
        if (userAgent == null) {
            final CountDownLatch latch = new CountDownLatch(1);
            final String[] webViewUa = new String[1];
            // A WebView has to be created on the main thread, so the work is posted there and this
            // thread waits up to one second on the latch. Called from the main thread itself, the
            // posted task cannot run until this method returns, so the wait times out and the
            // built string is used.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    try {
                        AppConfig config = AppConfig.getInstance();
                        WebView view = new WebView(config.appContext);
                        String ua = view.getSettings().getUserAgentString();
                        view.destroy();
                        webViewUa[0] = ua;
                    } catch (Throwable e) {
                        logError(Utils.getStackTraceString(e));
                    } finally {
                        latch.countDown();
                    }
                }
            });
            try {
                // On timeout userAgent stays null; a task that finishes later writes only into the
                // local array, which is no longer read.
                if (latch.await(1000, TimeUnit.MILLISECONDS)) {
                    userAgent = webViewUa[0];
                }
            } catch (InterruptedException e) {
                logException("YSSensCommon.getUserAgent(2nd)", e);
            }
            // Also covers a WebView that produced no string.
            if (userAgent == null) {
                userAgent = buildUserAgent();
            }

            String custom = "";
            if (isNotEmpty(AppConfig.getInstance().getCustomUserAgent())) {
                custom = " " + AppConfig.getInstance().getCustomUserAgent();
            }
            // Example: a base string with custom value "X" ends as "<base> X YSmartSensor/<SDK
            // version>"; the suffix is added once because this block runs only while userAgent is
            // null.
            userAgent += custom + " YSmartSensor/" + SensorFacade.getVersion();
        }
        return userAgent;
    }

    static long getInstallTime(Context context) {
        if (context == null) {
            return 0;
        }
        SharedPreferences prefs = context.getSharedPreferences("YSSensInstallEvent", Context.MODE_PRIVATE);
        long time = prefs.getLong("time", 0);
        return time;
    }

    /*
     * UUIDを生成します
     */
    static String generateUuid() {
        UUID uuid;
        try {
            uuid = UUID.randomUUID();
        } catch (Exception e) {
            // The fallback is the current time in milliseconds as a string, so that ID is not
            // UUID-shaped.
            return Long.toString(System.currentTimeMillis());
        }
        return uuid.toString();
    }

    /*
     * タイムゾーンを取得します
     */
    static String getTimezoneOffsetString() {
        Date d = new Date();
        int timezoneOffset = TimeZone.getDefault().getOffset(d.getTime());
        // Milliseconds divided by 36000 give hundredths of an hour, rounded, then divided by 100.
        // Example: +9:00 is 32400000 ms, giving 900 and "9.00"; +5:30 gives 550 and "5.50".
        // String.format uses the default locale, so the decimal mark can be a comma.
        double offsetHours = Math.round(timezoneOffset / 36000.0) / 100.0;
        return String.format("%.2f", offsetHours);
    }

    static String getStackTraceString(Throwable e) {
        // Stays "" if printing the trace fails.
        String stackTrace = "";
        try {
            StringWriter writer = new StringWriter();
            PrintWriter pWriter = new PrintWriter(writer);
            e.printStackTrace(pWriter);
            pWriter.flush();
            stackTrace = writer.toString();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return stackTrace;
    }

    /**
     * 引数のlistを指定のseparatorで連結させます
     *
     * @param list
     * @param separator
     * @return 連結させた文字列
     */
    static String joinWithSeparator(Collection<?> list, char separator) {
        if (list == null) return "";
        StringBuilder str = new StringBuilder("");
        int index = 0;
        int length = list.size();
        Iterator<?> iterator = list.iterator();

        while (iterator.hasNext()) {
            str.append(iterator.next().toString());
            // The separator goes only between elements: ["a","b","c"] with ',' gives "a,b,c", and
            // an empty collection gives "".
            if (++index < length) {
                str.append(separator);
            }
        }

        return str.toString();
    }

    /**
     * 入力されたbyte配列をBase64エンコードした結果をStringで返します
     *
     * @param src
     * @return Base64エンコード済み文字列
     */
    static String encodeBytes(byte[] src) {
        if (src == null) return "";
        String result = Base64Encoder.encode(src, 2);
        return result;
    }

    /**
     * Keeps at most the first 10 entries, each followed by "|", and stops after the entry that
     * pushes the running length past 1000; that entry is still kept. Example: three 600-char lines
     * give 601 then 1202, so two lines are returned.
     */
    static String joinLimited(String[] src) {
        if (src == null) return "";
        StringBuilder result = new StringBuilder();
        int length = 0;
        for (int i = 0; i < 10; i++) {
            if (i >= src.length) {
                break;
            }
            result.append(src[i]).append("|");
            length = length + src[i].length() + 1;
            if (length > 1000) {
                break;
            }
        }
        return result.toString();
    }

    static String[] splitLines(String src) {
        if (src == null) src = "";
        // Tabs become spaces before splitting on "\n"; String.split drops trailing empty strings,
        // and a null or empty source gives one empty element.
        return src.replaceAll("\t", " ").split("\n");
    }

    // 以下のログ関数はコンソールログ設定を参照するのみで、メッセージは出力しない
    static void logDebug(String message) {
        AppConfig.getInstance().getConsoleLog();
    }

    static void logInfo(String message) {
        AppConfig.getInstance().getConsoleLog();
    }

    static void logError(String message) {
        AppConfig.getInstance().getConsoleLog();
    }

    /**
     * Nothing is sent when no tracker instance exists; the method name and trimmed trace go in
     * _err_mtd and _err_st.
     */
    static void reportException(String methodName, String limitStackTrace, SensorFacade sensTracker) {
        if (sensTracker != null) {
            PageParams ep = new PageParams();
            ep.put("_err_mtd", methodName);
            ep.put("_err_st", limitStackTrace);
            sensTracker.logEvent("smartsensor_exception", 2080370568L, ep);
        }
    }

    /**
     * The trace is cut down by splitLines and joinLimited before being reported as a tracking
     * event; a failure while reporting only prints its own trace.
     */
    static void logException(String methodName, Throwable th) {
        if (th == null) {
            return;
        }
        try {
            String stackTrace = getStackTraceString(th);
            logError("StackTrace MethodName : " + methodName);
            logError(stackTrace);
            String[] limitTraces = splitLines(stackTrace);
            reportException(methodName, joinLimited(limitTraces), SensorFacade.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void logSdkError(UsageErrorCategory categoryA, LogCategory categoryB, String message) {
        if (AppConfig.getInstance().getConsoleLog() == false) {
            return;
        }
        String msg = categoryA.toString() + " " + categoryB.toString() + " " + message;
    }

    /**
     * Compares the first signing certificate of each package as a char string; a missing package
     * or any other exception gives false.
     */
    static boolean hasSameSignature(Context context, String targetPackageName, String checkPackageName) {
        try {
            PackageManager pmTarget = context.getPackageManager();
            PackageInfo targetInfo = pmTarget.getPackageInfo(targetPackageName, PackageManager.GET_SIGNATURES);

            PackageManager pmCheck = context.getPackageManager();
            PackageInfo checkInfo = pmCheck.getPackageInfo(checkPackageName, PackageManager.GET_SIGNATURES);

            String targetKey = targetInfo.signatures[0].toCharsString();
            String checkKey = checkInfo.signatures[0].toCharsString();

            if (targetKey.equals(checkKey)) return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Returns the packages whose first signing certificate matches this app's. An exception
     * part-way, such as a package removed during the scan, ends the loop with the names collected
     * so far; a failure before the loop gives an empty list.
     */
    static List<String> getSameSignedPackages(Context context) {
        List<String> list = new ArrayList<String>();
        try {
            PackageManager packageManager = context.getPackageManager();
            List<ApplicationInfo> installedList = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
            PackageInfo thisInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            String thisKey = thisInfo.signatures[0].toCharsString();
            for (ApplicationInfo application : installedList) {
                String targetPackageName = application.packageName;
                PackageInfo targetInfo = packageManager.getPackageInfo(targetPackageName, PackageManager.GET_SIGNATURES);
                String targetKey = targetInfo.signatures[0].toCharsString();
                if (thisKey.equals(targetKey)) list.add(targetPackageName);
            }
        } catch (Exception e) {
        }
        return list;
    }

    static boolean hasAccessToken() {
        return isNotEmpty(getAccessToken2());
    }

    /**
     * NoClassDefFoundError is caught so a runtime without the login class yields an empty token
     * instead of an error; any exception also yields "".
     */
    static String getAccessToken2() {
        String token = "";
        try {
            token = AppLoginExplicit.getInstance().getAccessToken(AppConfig.getInstance().appContext);
        } catch (NoClassDefFoundError error) {
        } catch (Exception e) {
        }
        return token;
    }

    static boolean isNotEmpty(String str) {
        if (str == null) {
            return false;
        }
        if (str.equals("")) {
            return false;
        }
        return true;
    }

    /**
     * Empty input counts as valid; otherwise the length must equal the pattern length and the text
     * must parse strictly. Example: with "yyyyMMdd", eight digits with month 13 fail parsing, and
     * a six-character string fails on length.
     */
    static boolean isValidDate(String dateString, String pattern) {
        if (!isNotEmpty(dateString)) return true;
        if (dateString.length() != pattern.length()) return false;

        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
            dateFormat.setLenient(false);
            dateFormat.parse(dateString);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    static boolean isBinaryString(String str) {
        // Null and empty count as binary; otherwise only the characters 0 and 1 pass.
        if (str == null || str.equals("")) return true;
        Pattern pattern = Pattern.compile("^[01]*$");
        Matcher matcher = pattern.matcher(str);
        return matcher.find();
    }

    static boolean isInteger(String str) {
        // Accepts "0" alone, or an optional minus followed by digits with no leading zero: "-12"
        // passes, while "007" and "-0" fail.
        if (str.equals("0")) return true;
        Pattern pattern = Pattern.compile("^[-]?[1-9][0-9]*$");
        Matcher matcher = pattern.matcher(str);
        return matcher.find();
    }

    static boolean isValidLong(long num) {
        return isNotEmpty(Long.toString(num));
    }

    /**
     * The map holds "B" only when a session ID could be fetched, and is empty otherwise.
     */
    static HashMap<String, String> getCookieParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        if (sessionId == null) {
            initSessionId();
        }
        if (sessionId != null) {
            params.put("B", sessionId);
        }
        return params;
    }

    /**
     * The labels returned by toString are what logSdkError puts in front of its message.
     */
    enum LogCategory {
        CONFIG, ORDER, MSTPARAM, PRMCONTEXT;

        public String toString() {
            String category = "";
            switch (this) {
                case CONFIG:
                    category = "[初期設定]";
                    break;
                case ORDER:
                    category = "[メソッド実行順序]";
                    break;
                case MSTPARAM:
                    category = "[必須パラメータ]";
                    break;
                case PRMCONTEXT:
                    category = "[パラメータフォーマット]";
                    break;

                default:
                    break;
            }
            return category;
        }
    }

    enum UsageErrorCategory {
        USAGE;

        public String toString() {
            String category = "";
            switch (this) {
                case USAGE:
                    category = "[SDK利用方法エラー]";
                    break;
                default:
                    break;
            }
            return category;
        }
    }
}
