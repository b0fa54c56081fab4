package jp.co.weltalin.android.vassist.data.repository;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import jp.co.weltalin.android.vassist.alarmcheck.TalkUtils;
import rx.Observable;

/**
 * Keeps the app's HTML templates in a local folder. copyAssetsAsync copies the bundled ones there
 * at the first launch and after an update; readAssetText reads the local copy, or the bundled
 * template when there is none.
 */
public class AssetCopier {
    private static final String DIR = "assets";

    private final Context context;

    public AssetCopier(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The local folder of the templates, where downloaded updates are saved too.
     */
    public static File getAssetDir(Context context) {
        return new File(context.getFilesDir(), DIR);
    }

    /**
     * Emits true when every bundled template was copied, false when any copy failed.
     */
    public Observable<Boolean> copyAssetsAsync() {
        return Observable.fromCallable(this::copyAssets);
    }

    private boolean copyAssets() {
        File dir = getAssetDir(context);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        AssetManager assets = context.getAssets();
        try {
            String[] names = assets.list("");
            if (names == null) {
                return false;
            }
            for (String name : names) {
                if (!name.endsWith(".html")) {
                    continue;
                }
                try (InputStream in = assets.open(name)) {
                    if (!TalkUtils.saveAsset(context, name, in)) {
                        return false;
                    }
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns the template's text, or null when it can't be read.
     */
    public String readAssetText(String assetName) {
        File local = new File(getAssetDir(context), assetName);
        try (InputStream in = local.isFile() ? new FileInputStream(local) : context.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
    }
}
