/*
 * Chooses which processes a cleaner may kill. getRunningProcesses gets the process list from
 * ActivityManager or builds one from launchable apps, then keeps only the entries that pass
 * shouldKill. That filter combines a name whitelist, a one-package check, install and flag checks
 * through InstalledApps, and a home-screen check. The home-screen check uses a cached
 * PackageManager query that lives for one getRunningProcesses call and is dropped at its end.
 */
package app.memory.process;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RunningAppsGetter {
    /**
     * Compared case-insensitively and exactly; names listed here are never returned as kill
     * candidates.
     */
    private static final String[] SYSTEM_WHITELIST = new String[]{"system", "com.android.phone", "android.process.acore", "android.process.media", "com.android.bluetooth", "com.android.smspush", "jp.co.weltalin.android.ysmarttool", "com.nttdocomo.android.paletteui", "com.sonyericsson.home"};
    /**
     * When this launcher is among the home activities, CHROME_PACKAGE is also kept off the kill
     * list.
     */
    private static final String LAUNCHER_PACKAGE = "com.buzzpia.aqua.launcher.buzzhome";
    private static final String CHROME_PACKAGE = "com.android.chrome";
    private final ActivityManager activityManager;
    private final InstalledApps installedApps;
    /**
     * Filled lazily by queryHomeActivities and reset by clearHomeActivities at the end of each
     * getRunningProcesses call.
     */
    private List<ResolveInfo> homeActivities;
    private final PackageManager packageManager;

    public RunningAppsGetter(ActivityManager mActivityManager, PackageManager mPackageManager) {
        Intrinsics.checkNotNullParameter(mActivityManager, "mActivityManager");
        Intrinsics.checkNotNullParameter(mPackageManager, "mPackageManager");
        this.activityManager = mActivityManager;
        this.packageManager = mPackageManager;
        this.installedApps = new InstalledApps(mPackageManager);
    }

    public final List<RunningAppProcessInfo> getRunningProcesses() {
        List<RunningAppProcessInfo> runningProcesses;
        ArrayList killCandidates = new ArrayList();
        // SDK 22 and up always use the synthesized list.
        if (Build.VERSION.SDK_INT > 21) {
            runningProcesses = buildRunningProcesses();
        } else {
            runningProcesses = this.activityManager.getRunningAppProcesses();
            // On SDK 21 and below, a null result or a single entry is also replaced by the
            // synthesized list.
            if (runningProcesses == null || runningProcesses.size() == 1) {
                runningProcesses = buildRunningProcesses();
            }
        }
        Iterator it = runningProcesses.iterator();
        while (it.hasNext()) {
            RunningAppProcessInfo runningInfo = (RunningAppProcessInfo) it.next();
            // CHROME_PACKAGE is skipped only when LAUNCHER_PACKAGE is a home activity; every other
            // entry goes through shouldKill.
            if ((!hasLauncherInstalled() || !Intrinsics.areEqual(runningInfo.processName, CHROME_PACKAGE)) && shouldKill(runningInfo)) {
                killCandidates.add(runningInfo);
            }
        }
        // Dropping the cache makes the next call query home activities again, so home apps
        // installed or removed in between are seen.
        clearHomeActivities();
        return killCandidates;
    }

    private final List<ResolveInfo> queryHomeActivities() {
        if (this.homeActivities == null) {
            Intent intent = new Intent("android.intent.action.MAIN", null);
            intent.addCategory("android.intent.category.HOME");
            // Queries with flags 0; the result is kept until clearHomeActivities.
            this.homeActivities = this.packageManager.queryIntentActivities(intent, 0);
        }
        return this.homeActivities;
    }

    // One entry per launchable app, with the package name as process name.
    private final List<RunningAppProcessInfo> buildRunningProcesses() {
        ArrayList list = new ArrayList();
        for (ResolveInfo installedInfo : this.installedApps.getAllResolveInfos()) {
            String installedPackageName = installedInfo.activityInfo.packageName;
            // Each entry gets pid 0 and a one-item package list equal to its name, so these
            // entries pass hasSinglePackage.
            list.add(new RunningAppProcessInfo(installedPackageName, 0, new String[]{installedPackageName}));
        }
        return list;
    }

    private final boolean hasLauncherInstalled() {
        List<ResolveInfo> iterable = queryHomeActivities();
        if (iterable != null) {
            for (ResolveInfo it : iterable) {
                // Any home activity from LAUNCHER_PACKAGE counts, whether or not it is the
                // default.
                if (Intrinsics.areEqual((String)it.activityInfo.packageName, LAUNCHER_PACKAGE)) {
                    return true;
                }
            }
        }
        return false;
    }

    private final boolean isLauncherProcess(RunningAppProcessInfo runningInfo) {
        // The settings process is never treated as a home app here, whatever the query returns.
        if (Intrinsics.areEqual(runningInfo.processName, "com.android.settings")) {
            return false;
        }
        List<ResolveInfo> iterable = queryHomeActivities();
        if (iterable != null) {
            for (ResolveInfo it : iterable) {
                // Compares the process name with each home activity's package name.
                if (Intrinsics.areEqual((String)it.activityInfo.packageName, runningInfo.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    private final boolean hasSinglePackage(RunningAppProcessInfo runningInfo) {
        boolean result = false;
        String[] packageList = runningInfo.pkgList;
        // A process must host exactly one package and be named after it; "com.example:remote"
        // hosting "com.example" fails and is not killed.
        if (packageList != null && packageList.length == 1) {
            if (Intrinsics.areEqual(runningInfo.processName, packageList[0])) {
                result = true;
            }
        }
        return result;
    }

    // Processes without a launchable app entry count as system processes.
    private final boolean isSystemOrPersistent(RunningAppProcessInfo runningInfo) {
        // If the launcher query failed, InstalledApps is empty, every process lands here and
        // nothing is killed.
        if (!this.installedApps.isInstalled((String)runningInfo.processName)) {
            return true;
        }
        ResolveInfo resolve = this.installedApps.getResolveInfo((String)runningInfo.processName);
        if (resolve != null) {
            // Takes the flags from the app's ApplicationInfo; system and persistent apps are
            // protected.
            AppFlags appFlags = new AppFlags(resolve.activityInfo.applicationInfo);
            if (!appFlags.isSystem() && !appFlags.isPersistent())
                return false;
            return true;
        } else {
            return false;
        }
    }

    private final boolean isWhitelisted(String runningAppProcessName) {
        if (runningAppProcessName == null) {
            return false;
        }
        // Any process under this prefix is protected, matched case-sensitively.
        if (StringsKt.startsWith(runningAppProcessName, "com.android.inputmethod", false)) {
            return true;
        }
        String[] whitelist = SYSTEM_WHITELIST;
        int length = whitelist.length;
        int i = 0;
        while (i < length) {
            // Tests case-insensitive equality with each whitelist entry.
            if (!StringsKt.equals(whitelist[i], runningAppProcessName, true)) {
                i++;
            } else {
                return true;
            }
        }
        return false;
    }

    private final boolean shouldKill(RunningAppProcessInfo runningInfo) {
        // Checks run left to right and stop at the first failure, so the home-activity query runs
        // only for processes that passed the others.
        return (!isWhitelisted(runningInfo.processName) && hasSinglePackage(runningInfo) && !isSystemOrPersistent(runningInfo)) && !isLauncherProcess(runningInfo);
    }

    private final void clearHomeActivities() {
        List list = this.homeActivities;
        if (list != null) {
            if (list != null) {
                // Clears the list that PackageManager returned before dropping the reference.
                list.clear();
            }
            this.homeActivities = null;
        }
    }

    public final boolean hasQueryError() {
        // Reports a failed launcher query from construction; in that case getRunningProcesses
        // returns an empty list.
        return this.installedApps.hasQueryFailed();
    }
}
