/*
 * Computes and deletes two directories under the external data path: the AITalk3 install directory
 * and a __MACOSX directory. Each clean method checks that its path exists before deleting it.
 */
package jp.co.weltalin.android.vassist.presentation.model.updater;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

import jp.co.weltalin.android.vassist.alarmcheck.TalkUtils;

public final class AiTalkInstallCleaner {
    public final void cleanInstallDir(Context context) {
        // Throws at once if context is null, before any path is built.
        Intrinsics.checkNotNullParameter(context, "context");
        String installPath = getInstallPath(context);
        if (pathExists(installPath)) {
            // The boolean result of deleteDir is ignored here.
            deleteDir(installPath);
        }
    }

    public final void cleanMacOsxDir(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String macOsxPath = getMacOsxPath(context);
        if (pathExists(macOsxPath)) {
            deleteDir(macOsxPath);
        }
    }

    public final boolean deleteDir(String installPath) {
        Intrinsics.checkNotNullParameter(installPath, "installPath");
        // The trailing slash is appended here, so callers pass the bare directory path.
        return TalkUtils.deleteDirectory(installPath + "/");
    }

    public final String getInstallPath(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Both paths share the base from getExternalDataPath and differ only in the last segment.
        return TalkUtils.getExternalDataPath(context) + "/AITalk3";
    }

    public final String getMacOsxPath(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return TalkUtils.getExternalDataPath(context) + "/__MACOSX";
    }

    public final boolean pathExists(String path) {
        Intrinsics.checkNotNullParameter(path, "path");
        File file = new File(path);
        // Returns true for a plain file as well as a directory at that path.
        return file.exists();
    }
}
