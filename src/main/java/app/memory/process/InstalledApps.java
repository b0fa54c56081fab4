/*
 * Takes a snapshot of launcher activities once in the constructor and indexes them by each
 * activity's process name. Lookups by process name then tell callers whether a process belongs to
 * a launchable app and return its ResolveInfo. hasQueryFailed reports whether the query threw, in
 * which case the index is empty.
 */
package app.memory.process;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class InstalledApps {
    private boolean queryFailed;
    private final HashMap<String, ResolveInfo> resolveInfos = new HashMap<>();

    public InstalledApps(PackageManager packageManager) {
        Intrinsics.checkNotNullParameter(packageManager, "packageManager");
        // MAIN plus LAUNCHER selects the activities that appear in the app launcher.
        Intent intent = new Intent("android.intent.action.MAIN", null);
        intent.addCategory("android.intent.category.LAUNCHER");
        List<ResolveInfo> infos = new ArrayList<>();
        try {
            List<ResolveInfo> realInfos = packageManager.queryIntentActivities(intent, 0);
            Intrinsics.checkNotNullExpressionValue(realInfos, "realInfos");
            infos = realInfos;
        } catch (NullPointerException e) {
            queryFailed = true;
        } catch (Exception e) {
            e.printStackTrace();
            queryFailed = true;
        }
        for (ResolveInfo info : infos) {
            // Entries without activity info or a package name are skipped.
            if (info != null && info.activityInfo != null && info.activityInfo.packageName != null) {
                String processName = info.activityInfo.processName;
                Intrinsics.checkNotNullExpressionValue(processName, "info.activityInfo.processName");
                // Keys are process names, so a later activity sharing a process replaces an
                // earlier one.
                this.resolveInfos.put(processName, info);
            }
        }
    }

    public final ResolveInfo getResolveInfo(String processName) {
        Intrinsics.checkNotNullParameter(processName, "processName");
        return (ResolveInfo) this.resolveInfos.get(processName);
    }

    public final boolean hasQueryFailed() {
        return this.queryFailed;
    }

    public final boolean isInstalled(String processName) {
        Intrinsics.checkNotNullParameter(processName, "processName");
        ResolveInfo info = getResolveInfo(processName);
        // A process counts as installed only if its entry carries application info, which AppFlags
        // needs.
        if (info == null || info.activityInfo == null || info.activityInfo.applicationInfo == null) {
            return false;
        }
        return true;
    }

    public final List<ResolveInfo> getAllResolveInfos() {
        // Returns a new list, so callers can modify it without touching the index; the order
        // follows the HashMap and is not fixed.
        return new ArrayList<>(this.resolveInfos.values());
    }
}
