package jp.co.weltalin.android.yjvoice;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * ローカルデータ（テンプレートなど）操作用ヘルパークラス
 */
public class LocalData {

    /**
     * デバッグ用TAG
     */
    private static final String TAG = "YJVOICE:LocalData";

    /**
     * データ置き場用ディレクトリ名
     */
    private static final String YJVOICE_DIR = "yjvoice";

    /**
     * ユーザー辞書データ置き場用ディレクトリ名
     */
    private static final String MODEL_DIR = "model";

    /**
     * データ置き場パスの取得
     *
     * @param context
     * @return Local データ置き場の絶対パス
     */
    public static String getLocalpath(Context context) {
        // An empty string means failure. Callers test isEmpty() rather than null.
        if (context == null) {
            return "";
        }

        // Get the pathname of absolute path
        String dir = context.getFilesDir().getAbsolutePath();
        // Ends with "/", so callers can append file names directly.
        String pathname = dir + "/" + YJVOICE_DIR + "/";

        // create local directory
        File local = new File(pathname);
        if (!local.exists()) {
            // mkdir creates one level only. This works because getFilesDir() already exists.
            if (!local.mkdir()) {
                return "";
            }
        }

        return pathname;
    }

    /**
     * ユーザー辞書用データ置き場パスの取得
     *
     * @param context
     * @return ローカルのリソース置き場の絶対パス
     */
    public static String getResourcepath(Context context) {
        if (context == null) {
            return "";
        }

        String local = getLocalpath(context);
        if (local.isEmpty()) {
            return "";
        }

        // The result has the form "<filesDir>/yjvoice/model/". The local path already ends with a
        // separator.
        String pathname = local + MODEL_DIR + "/";

        // create local directory
        File localModel = new File(pathname);
        if (!localModel.exists()) {
            if (!localModel.mkdir()) {
                return "";
            }
        }

        return pathname;
    }

    /**
     * ファイルのコピー
     *
     * @param context
     * @param src     copy from
     * @param dst     copy to
     * @return 0:success -1:error
     */
    public static int copyAssetFiles(Context context, String src, String dst) {
        try {
            // Is SRC valid?
            String[] files = context.getResources().getAssets().list(src);

            if ((files != null) && (files.length > 0)) {
                // copy each asset file in the directory
                for (String file : files) {
                    // dst is joined to the file name with no separator, so it must end with "/".
                    // Copying stops at the first failure, and files already copied are kept.
                    int err = LocalData.copyAssetFile(context, src + "/" + file, dst + file);
                    if (err != 0) {
                        return -1;
                    }
                }
            } else {
                return -1;
            }
        } catch (NullPointerException | IOException e) {
            return -1;
        }
        return 0;
    }

    /**
     * ファイルのコピー
     * (アセットフォルダからのデータコピー用)
     *
     * @param context
     * @param src     copy from
     * @param dst     copy to
     * @return 0:success -1:error
     */
    public static int copyAssetFile(Context context, String src, String dst) {
        try (InputStream inputStream = context.getResources().getAssets().open(src);
             OutputStream outputStream = new FileOutputStream(dst)) {

            // Write the data to destination
            final int bufSize = 1024 * 100;
            byte[] buf = new byte[bufSize];
            int len;
            while ((len = inputStream.read(buf)) > 0) {
                outputStream.write(buf, 0, len);
            }

            // Closing Streams
            inputStream.close();
            outputStream.close();
        } catch (NullPointerException | IOException e) {
            return -1;
        }

        return 0;
    }

    /**
     * ファイル削除 (ファイル単体用)
     *
     * @param file 削除対象のファイル名
     * @return true:success false:error
     */
    public static boolean deleteFile(String file) {
        if (file == null || file.isEmpty()) {
            return false;
        }

        File deleteFile = new File(file);
        return deleteFile.delete();
    }

    /**
     * ファイル削除
     *
     * @param path 削除対象のパス名 ファイル or ディレクトリ
     * @return true:success false:error
     */
    public static boolean deleteFiles(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }

        File localModel = new File(path);
        // A plain file is deleted directly. For a directory, only its direct children are removed
        // and the directory itself is kept.
        if (!localModel.isDirectory()) {
            return localModel.delete();
        }

        String[] files = localModel.list();
        if (files == null) {
            return false;
        }
        for (String file : files) {
            // path is joined to the name with no separator, so directory paths must end with "/".
            // A failed delete, such as on a non-empty subdirectory, is ignored, and true is still
            // returned.
            deleteFile(path + file);
        }

        return true;
    }

    /**
     * ファイル存在確認
     *
     * @param fileName 存在確認したいファイルのフルパス
     * @return true: 存在した false:存在しなかった
     */
    public static boolean fileExists(String fileName) {
        if (fileName == null || fileName.isEmpty()) {
            return false;
        }
        File file = new File(fileName);
        return file.exists();
    }
}
