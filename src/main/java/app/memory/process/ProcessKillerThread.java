/*
 * Runs one cleaning pass on its own thread. It records available memory, asks RunningAppsGetter
 * for kill candidates, drops names on the ignore list and calls killBackgroundProcesses for each
 * one. It then polls memory until the gain stops or two seconds pass. Finally it hands the name
 * list to CallbackDispatcher, which reports it on its handler.
 */
package app.memory.process;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.text.TextUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ProcessKillerThread extends Thread {
    private final ActivityManager activityManager;

    private final CallbackDispatcher callback;
    private final RunningAppsGetter appsGetter;

    private final List<String> ignoreList;
    /**
     * Upper bound on the polling phase; with 400 ms polls that is at most five reads.
     */
    private final int maxWaitMillis = 2000;
    private final int pollIntervalMillis = 400;

    public ProcessKillerThread(RunningAppsGetter mRunningAppsGetter, ActivityManager mActivityManager,
            CallbackDispatcher mHandler, List<String> mIgnoreProcessList) {
        Intrinsics.checkNotNullParameter(mRunningAppsGetter, "mRunningAppsGetter");
        Intrinsics.checkNotNullParameter(mActivityManager, "mActivityManager");
        Intrinsics.checkNotNullParameter(mHandler, "mHandler");
        Intrinsics.checkNotNullParameter(mIgnoreProcessList, "mIgnoreProcessList");
        this.appsGetter = mRunningAppsGetter;
        this.activityManager = mActivityManager;
        this.callback = mHandler;
        this.ignoreList = mIgnoreProcessList;
    }

    @Override
    @SuppressLint({"MissingPermission"})
    public void run() {
        super.run();
        MemoryInfo memoryInfo = new MemoryInfo();
        this.activityManager.getMemoryInfo(memoryInfo);
        // The baseline is taken before any kill, so the first poll compares against memory before
        // cleaning.
        long availMem = memoryInfo.availMem;
        List processNames = collectProcessNames();
        Iterator it = processNames.iterator();
        while (it.hasNext()) {
            String processName = (String) it.next();
            // Empty or null names are skipped but stay in the list that is dispatched.
            if (!TextUtils.isEmpty(processName)) {
                try {
                    // RunningAppsGetter only returns processes whose name equals their single
                    // package, so the process name is a valid package name here.
                    this.activityManager.killBackgroundProcesses(processName);
                } catch (NullPointerException e) {
                }
            }
        }
        // Poll until available memory stops increasing or the wait time runs out.
        int elapsed = 0;
        while (elapsed < this.maxWaitMillis) {
            try {
                Thread.sleep((long) this.pollIntervalMillis);
            } catch (InterruptedException e) {
                // An interrupt ends polling early, but the names are still dispatched.
                break;
            }
            this.activityManager.getMemoryInfo(memoryInfo);
            long freeMemNow = memoryInfo.availMem;
            elapsed += this.pollIntervalMillis;
            
            // Stops as soon as memory did not grow: readings of 500 MB, then 520 MB, then 520 MB
            // end the loop after two polls.
            if (freeMemNow <= availMem) {
                break;
            }
            availMem = freeMemNow;
        }
        // Reports every collected name, including any whose kill threw.
        this.callback.dispatch(processNames);
    }

    private final ArrayList<String> collectProcessNames() {
        ArrayList<String> processNames = new ArrayList<>();
        for (RunningAppProcessInfo info : this.appsGetter.getRunningProcesses()) {
            String processName = info.processName;
            // Matches against the ignore list case-sensitively; duplicates are kept.
            if (!this.ignoreList.contains(processName)) {
                processNames.add(processName);
            }
        }
        return processNames;
    }
}
