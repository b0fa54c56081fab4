/*
 * Reports app launch timing at most once per process. reportLaunch runs on each activity resume.
 * It sends the time last given to setLastLaunchTime and the resume time to every tracker whose
 * settings enable launch logging. Then it sets a flag so that later resumes do nothing. Whether
 * this is the app's first launch is decided by a private marker file, which the first check
 * writes.
 */
package jp.co.weltalin.android.yas.yaplugin;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

class LaunchTracker {

    private static volatile ActivityLifecycleListener listener;
    /**
     * Stays zero until setLastLaunchTime runs; a report made before that sends zero as the launch
     * time.
     */
    private static long lastLaunchTime;
    private static boolean reported;

    /**
     * Creates the listener lazily and returns the same instance on later calls.
     */
    static ActivityLifecycleListener getListener() {
        if (listener == null) {
            listener = new ActivityLifecycleListener();
        }
        return listener;
    }

    static void setLastLaunchTime(long ts) {
        lastLaunchTime = ts;
    }

    static void reportLaunch(long resumeTime, Application application) {
        if (reported) {
            return;
        }
        // The return value is unused; this call runs before the tracker map is read.
        LoggerFactory.getInstance(application);
        Map<TrackerLogger, AutoLoggingSettings> trackersMap = AnalyticsConfigLoader.getTrackers();
        Boolean firstLaunch = null;
        for (Map.Entry<TrackerLogger, AutoLoggingSettings> trackerEntry : trackersMap.entrySet()) {
            if (trackerEntry.getValue().isAppLaunchEnabled()) {
                TrackerLogger logger = trackerEntry.getKey();
                // isFirstLaunch runs only for the first enabled tracker, since that call writes the
                // marker file; every enabled tracker receives the same result.
                if (firstLaunch == null) {
                    firstLaunch = isFirstLaunch(application.getApplicationContext());
                }
                logger.sendLaunchTiming(
                        firstLaunch,
                        lastLaunchTime,
                        resumeTime);
            }
        }
        // The flag is set even when no tracker has launch logging enabled. Only the first resume
        // is ever checked, and settings that change later trigger no report.
        reported = true;
    }

    /**
     * No marker file means first launch. A readable file without a "firstLaunch" key also counts
     * as first. In both cases the marker is written, so the next check returns false. A file that
     * exists but cannot be read or parsed gives false and is left untouched.
     */
    private static boolean isFirstLaunch(Context context) {
        JSONObject jsonObject;
        if (JsonFileStore.fileExists(context, "first-launch.json")) {
            jsonObject = JsonFileStore.readPrivateJson(context, "first-launch.json");
            if (jsonObject != null && !jsonObject.has("firstLaunch")) {
                saveFirstLaunchInfo(context);
                return true;
            }
        } else {
            saveFirstLaunchInfo(context);
            return true;
        }
        return false;
    }

    /**
     * The timestamp is stored in whole seconds; for example, 1500 ms becomes 1. A JSONException
     * only skips the write, so the next check again reports a first launch.
     */
    private static void saveFirstLaunchInfo(Context context) {
        JSONObject jsonObject = new JSONObject();
        JSONObject param = new JSONObject();
        try{
            param.put("ts",
                    TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
            param.put("osver",
                    Build.VERSION.RELEASE);
            param.put("appver",
                    DeviceInfo.getAppVersion(context));
            jsonObject.put("firstLaunch", param);

            JsonFileStore.writeJsonFile(context, "first-launch.json", jsonObject);
        } catch (JSONException e){
            DebugLog.logError("初回起動情報が正しいJSON形式ではありません。");
            DebugLog.logException(e);
        }
    }
}
