package jp.co.weltalin.android.vassist.presentation.model.updater;

import android.content.Context;

import i.h0.d.q;

import java.io.File;

import jp.co.weltalin.android.vassist.alarmcheck.TalkUtils;

public final class AiTalkInstallCleaner {
    /**
     * Removes the AITalk3 directory under the external data path, if it exists.
     */
    public final void cleanInstallDir(Context context) {
        q.e(context, "context");
        String installPath = getInstallPath(context);
        if (pathExists(installPath)) {
            deleteDir(installPath);
        }
    }

    /**
     * Removes the "__MACOSX" directory under the external data path, if it exists.
     */
    public final void cleanMacOsxDir(Context context) {
        q.e(context, "context");
        String macOsxPath = getMacOsxPath(context);
        if (pathExists(macOsxPath)) {
            deleteDir(macOsxPath);
        }
    }

    public final boolean deleteDir(String installPath) {
        q.e(installPath, "installPath");
        // TalkUtils.deleteDirectory is always given a trailing slash in these files.
        return TalkUtils.deleteDirectory(installPath + "/");
    }

    public final String getInstallPath(Context context) {
        q.e(context, "context");
        return TalkUtils.getExternalDataPath(context) + "/AITalk3";
    }

    public final String getMacOsxPath(Context context) {
        q.e(context, "context");
        return TalkUtils.getExternalDataPath(context) + "/__MACOSX";
    }

    public final boolean pathExists(String path) {
        q.e(path, "path");
        File file = new File(path);
        return file.exists();
    }
}
