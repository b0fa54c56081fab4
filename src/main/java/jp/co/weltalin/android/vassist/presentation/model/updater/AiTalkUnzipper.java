/*
 * Reinstalls the AITalk3 archive into a resolved target directory and records the result in
 * preferences. unzipAndRegister calls runUnzip, which first removes the old install and __MACOSX
 * directories, then resolves and empties the target and extracts into it. On success the target
 * path is saved and the talk state refreshed. On failure the unzip-finished flag is reset.
 */
package jp.co.weltalin.android.vassist.presentation.model.updater;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;

import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.android.vassist.alarmcheck.TalkUtils;
import jp.co.weltalin.android.vassist.alarmcheck.ZipExtractor;

class AiTalkUnzipper {
    private Context context;
    private AppPreferences config;
    private ZipExtractor extractor;
    /**
     * Written by runUnzip and read afterward by unzipAndRegister, so runUnzip must run first.
     */
    private String targetDir;

    AiTalkUnzipper(Context context, AppPreferences config, ZipExtractor extractor) {
        this.context = context;
        this.config = config;
        this.extractor = extractor;
    }

    void clearDirectory(String path) {
        TalkUtils.deleteDirectory(path + "/");
    }

    boolean unzipAndRegister() {
        AiTalkInstallCleaner cleaner = new AiTalkInstallCleaner();
        boolean ok = runUnzip(cleaner);
        if (ok) {
            config.setAitalk3Path(targetDir);
            onUnzipSuccess();
        } else {
            // Resetting the flag lets a later run try the extraction again.
            config.resetUnzipFinishedAitalk3();
        }
        return ok;
    }

    String resolveTargetDir() {
        return TalkUtils.getAssetsPathOrNull(context, 37784127);
    }

    void onUnzipSuccess() {
        TalkUtils.refreshAitalkState();
    }

    InputStream openArchive() {
        Context context = this.context;
        AssetManager assets = context.getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assets.open("AITalk3.zip");
        } catch (IOException e) {
            // a missing archive is returned as null
        }
        return inputStream;
    }

    boolean runUnzip(AiTalkInstallCleaner cleaner) {
        cleaner.cleanInstallDir(context);
        cleaner.cleanMacOsxDir(context);

        targetDir = resolveTargetDir();
        if (TextUtils.isEmpty(targetDir)) {
            // With no usable target, this preference call is made and the method returns false, so
            // unzipAndRegister resets the finished flag.
            config.setInternalStorageCapacity();
            return false;
        }
        clearDirectory(targetDir);
        try {
            InputStream input = openArchive();
            // A null stream from openArchive goes to extract as is. Any exception, including one
            // from extract, turns into false.
            return extractor.extract(input, targetDir + "/");
        } catch (Exception e) {
            return false;
        }
    }
}
