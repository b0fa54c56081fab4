/*
 * Fetches a test ID from a server and caches it with its fetch time in the "YSSensBucket"
 * SharedPreferences. prepareTestId runs its checks in a fixed order: SDK started, options, cached
 * ID freshness, session-cookie seed, then network. Only when all of them pass does it call
 * requestTestId. Each step returns 0 to continue, 1 when a fresh cached ID makes the request
 * unnecessary, or a negative code whose message from errorMessages goes to reportError. Options
 * change intervalSeconds and timeoutMillis for later calls on the same instance, and getTestId
 * reads back whatever was last saved.
 */
package jp.co.weltalin.android.yssens2;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONObject;
import jp.co.weltalin.android.common.AnalyticsServer;

class TestIdBucket2 {
    /**
     * Cache lifetime in seconds, 86400 by default; applyIntervalOption replaces it from an hour
     * count.
     */
    private double intervalSeconds = 24 * 60 * 60;
    /**
     * Keys are the negative codes as strings; codes -1 to -3 mean a saved ID is still available,
     * -100 to -103 mean none is.
     */
    private final HashMap<String, String> errorMessages = new HashMap<String, String>() {
        {
            put("-1", "No TestID seed. TestID was not updated.");
            put("-2", "Device is offline. TestID was not updated.");
            put("-3", "Server access error. TestID was not updated.");
            put("-100", "No saved TestID. Getting TestID failed.");
            put("-101", "No TestID seed. Getting TestID failed.");
            put("-102", "Device is offline. Getting TestID failed.");
            put("-103", "Server access error. Getting TestID failed.");
            put("-200", "Invalid option.");
            put("-201", "YSmartSensor has not started yet.");
        }
    };
    private AppConfig sdk = null;
    private SharedPreferences prefs = null;
    /**
     * Request time in whole seconds; it is both compared with and saved as updated_time.
     */
    private long requestTime = 0;
    /**
     * Connect and read timeout in milliseconds; zero leaves HttpURLConnection's defaults in place.
     */
    private int timeoutMillis = 0;

    /**
     * prefs stays null unless the SDK was already started here; prepareTestId loads it once the SDK
     * has started. Until then the preference accessors fall into their catch blocks and return defaults.
     */
    public TestIdBucket2() {
        sdk = AppConfig.getInstance();
        if (sdk != null && sdk.isStarted()) {
            prefs = sdk.appContext.getSharedPreferences("YSSensBucket", Context.MODE_PRIVATE);
        }
    }

    int prepareTestId(Properties properties) {
        // Taken before any check so the freshness test and the saved update time use the same
        // second.
        this.requestTime = System.currentTimeMillis() / 1000;

        int ret = 0;
        if ((ret = checkSdkStarted()) != 0) {
            return ret;
        }
        // Covers an instance built before the SDK started, when the constructor left prefs unset.
        if (prefs == null) {
            prefs = sdk.appContext.getSharedPreferences("YSSensBucket", Context.MODE_PRIVATE);
        }
        if ((ret = applyConfigOptions(properties)) != 0) {
            return ret;
        }
        // A return of 1 means the cached ID is still fresh, which ends the flow without a request.
        if ((ret = checkSavedTestId()) != 0) {
            return ret;
        }
        if ((ret = checkTestIdSeed()) != 0) {
            return ret;
        }
        if ((ret = checkOnline()) != 0) {
            return ret;
        }
        return requestTestId();
    }

    String getTestId() {
        return getSavedTestId();
    }

    /**
     * 取得したTestIDとupdated_timeをSharedPreferenceに保存します(既存の情報は上書きされます)
     *
     * @param testId
     * @param updatedTime
     */
    void saveTestData(String testId, long updatedTime) {
        try {
            SharedPreferences.Editor editor;
            if (sdk == null) {
                return;
            }
            editor = prefs.edit();
            editor.putString("vtestid", testId);
            editor.putLong("updated_time", updatedTime);
            editor.commit();
        } catch (Throwable e) {
            Utils.logException("YSSensBucketImpl.saveTestDataInPreference", e);
        }
    }

    int checkSdkStarted() {
        int ret = 0;
        if (sdk.isStarted() == false) {
            ret = -201;
            reportError("-201");
        }
        return ret;
    }

    /*
     * 入力したタイムアウト(秒)を検証します
     */
    int applyTimeoutOption(String option) {
        int ret = 0;
        double inputValue = 0;
        if (option.equals("")) {
            reportError("-200");
            return -200;
        }
        try {
            inputValue = Double.valueOf(option);
        } catch (NumberFormatException e) {
            Utils.logException("YSSensBucketImpl.checkOptionTimeout", e);
            reportError("-200");
            ret = -200;
        }
        // A non-numeric value leaves inputValue at 0, so it is rejected here as well; zero and
        // negative seconds are never accepted.
        if (inputValue <= 0) {
            reportError("-200");
            return -200;
        }
        // Example: "2.5" seconds gives 2500 ms; a value reaching Integer.MAX_VALUE ms keeps the
        // previous timeout while still returning 0.
        double timeoutMs = inputValue * 1000;
        if (Math.round(timeoutMs) < Integer.MAX_VALUE) {
            // 変換結果を保持する
            timeoutMillis = Integer.valueOf(Long.toString((Math.round(timeoutMs))));
        }
        return ret;
    }

    /**
     * A null Properties keeps both current values; the interval is applied before the timeout, and
     * an invalid interval stops the timeout from being read.
     */
    int applyConfigOptions(Properties properties) {
        if (properties == null) {
            return 0;
        }
        int ret = 0;
        String interval = properties.getProperty("YSSensBucketConfigKeyIntervalInHour");
        if (interval != null) {
            ret = applyIntervalOption(interval);
            if (ret != 0) {
                return ret;
            }
        }
        String timeout = properties.getProperty("YSSensBucketConfigKeyTimeoutInSec");
        if (timeout != null) {
            ret = applyTimeoutOption(timeout);
            if (ret != 0) {
                return ret;
            }
        }
        return ret;
    }

    /**
     * 保存済みTestIDがintervalの期限内かを確認する。
     *
     * @return processcode 0→保存時刻がない or intervalの期限が切れている 1→保存済みTestIDがあり、期限も切れていない -100→期限内だが保存済みTestIDがない
     */
    int checkSavedTestId() {
        int ret = 0;
        long updateTime = getSavedUpdateTime();
        // Stale means more than intervalSeconds have passed: with the default 86400, an ID saved
        // at second 1000 stays fresh through second 87400. A zero stored time means nothing was
        // ever saved.
        if (updateTime == 0 || intervalSeconds < (requestTime - updateTime)) {
            return 0;
        }
        if (getSavedTestId().equals("")) {
            ret = -100;
            reportError("-100");
        } else {
            ret = 1;
        }
        return ret;
    }

    int applyIntervalOption(String option) {
        int ret = 0;
        double inputValue = 0;
        if (option.equals("")) {
            reportError("-200");
            return -200;
        }
        try {
            inputValue = Double.valueOf(option);
        } catch (NumberFormatException e) {
            Utils.logException("YSSensBucketImpl.checkOptionInterval", e);
            reportError("-200");
            ret = -200;
        }
        // Zero hours is accepted and gives a zero interval, so a cached ID counts as fresh only
        // within the same second it was saved.
        if (inputValue < 0) {
            reportError("-200");
            return -200;
        }
        // Example: "0.5" hours becomes 1800 seconds. A non-numeric value reaches here with
        // inputValue 0, so the interval is set to 0 even though -200 is returned.
        intervalSeconds = Math.round(inputValue * 60 * 60);
        return ret;
    }

    /**
     * An unknown code looks up null; the message goes to logInfo.
     */
    void reportError(String id) {
        Utils.logInfo(errorMessages.get(id));
    }

    /**
     * TestIDのシード(Bクッキー)があるかを確認する。
     *
     * @return Processcode 0→シードあり -1→シードなし(保存済みTestIDあり) -101→シードなし(保存済みTestIDなし)
     */
    int checkTestIdSeed() {
        String crumb = Utils.getSessionId();
        // The session ID is what requestTestId sends as the B cookie, so without it no request is
        // made.
        if (crumb == null || crumb.equals("")) {
            int ret = 0;
            if (getSavedTestId().equals("")) {
                reportError("-101");
                ret -= 101;
            } else {
                reportError("-1");
                ret -= 1;
            }
            return ret;
        }
        return 0;
    }

    /**
     * Getting TestIDをするか判断する
     *
     * @return processCode
     */
    int checkOnline() {
        int ret = 0;
        if (sdk.isNetworkAvailable() == false) {
            if (getSavedTestId().equals("")) {
                reportError("-102");
                ret = -102;
            } else {
                reportError("-2");
                ret = -2;
            }
        }
        return ret;
    }

    /**
     * Sends a GET with the user agent and B cookie, reads the body and saves its "vtestid" under
     * requestTime. Any failure (non-200 status, I/O error, timeout, bad JSON or missing key) lands
     * in the catch, which returns -3 if an older ID is still saved or -103 if not.
     */
    synchronized int requestTestId() {
        String jsonString = null;
        String testId = null;
        HttpURLConnection connection = null;
        int ret = 0;

        try {
            URL url = new URL(buildUri().toString());
            connection = (HttpURLConnection) url.openConnection();
            if (timeoutMillis > 0) {
                connection.setConnectTimeout(timeoutMillis);
                connection.setReadTimeout(timeoutMillis);
            }

            String ua = Utils.getUserAgent();
            if (ua != null) {
                connection.setRequestProperty("User-Agent", ua);
            }
            connection.setRequestProperty("Cookie", "B=" + Utils.getSessionId());

            if (connection.getResponseCode() == 200) {
                StringBuffer buffer = new StringBuffer();
                BufferedInputStream bis = new BufferedInputStream(
                        connection.getInputStream());
                // The body is read in 1024-byte chunks, and each chunk becomes a String through
                // the platform default charset.
                byte[] bytes = new byte[1024];
                int size = 0;
                while ((size = bis.read(bytes)) != -1) {
                    buffer.append(new String(bytes, 0, size));
                }
                bis.close();
                jsonString = buffer.toString();
            } else {
                throw new Exception("BucketTest: response status is not 200.");
            }

            JSONObject jsonObj = new JSONObject(jsonString);
            testId = jsonObj.getString("vtestid");

            // The saved time is when prepareTestId began, not when the response arrived, so the
            // freshness window starts there.
            saveTestData(testId, requestTime);
        } catch (Throwable e) {
            Utils.logException("YSSensBucketImpl.execRequestTestID", e);
            if (getSavedTestId().equals("")) {
                ret = -103;
                reportError("-103");
            } else {
                ret = -3;
                reportError("-3");
            }
        } finally {
            // Disconnect runs on success and failure alike.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return ret;
    }

    URI buildUri() throws URISyntaxException {
        String urlStr = "";
        if (sdk.getSecureTransport()) {
            urlStr += "https://";
        } else {
            urlStr += "http://";
        }
        urlStr += "tssensor.example/Android/" + sdk.appContext.getPackageName() + "/" + DeviceInfo.getAppVersion();
        return new URI(AnalyticsServer.toServer(urlStr));
    }

    /**
     * SharedPreferencesから直前のTestIDを取得
     *
     * @return TestID
     */
    String getSavedTestId() {
        String testId = "";
        try {
            if (sdk == null) return "";
            testId = prefs.getString("vtestid", "");
        } catch (Throwable e) {
            Utils.logException("YSSensBucketImpl.getSavedTestID", e);
        }
        return testId;
    }

    /**
     * SharedPreferencesから直前のTestID取得日時を取得
     *
     * @return time
     */
    long getSavedUpdateTime() {
        // Any failure yields 0, which checkSavedTestId treats as no saved time.
        try {
            long time = 0;
            if (sdk == null) return 0;
            time = prefs.getLong("updated_time", 0);
            return time;
        } catch (Throwable e) {
            Utils.logException("YSSensBucketImpl.getSavedTime", e);
        }
        return 0;
    }
}
