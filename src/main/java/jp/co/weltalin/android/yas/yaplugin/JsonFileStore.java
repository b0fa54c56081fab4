/*
 * Reads and writes JSON objects as UTF-8 text, from the app's bundled assets or from its private
 * files directory. Both read entry points funnel into readJsonFile with a source tag. Reads and
 * writes are synchronized on the class, so they never interleave with each other. Checked failures
 * are logged rather than thrown: reads return null and writes just return. fileExists lists
 * private files only; LaunchTracker uses it before readPrivateJson to tell a missing file from an
 * unreadable one.
 */
package jp.co.weltalin.android.yas.yaplugin;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * YASがJSONファイルを読み書きするときに扱うクラスです。
 */
class JsonFileStore {

    /**
     * JSONファイルを読み込み、JSONObjectで返します。
     * ファイルが存在しなかったり、正しいJSON形式でなければnullを返します。
     */
    private static synchronized JSONObject readJsonFile(Context context, String fileName, String type) {
        BufferedReader bufferedReader = null;
        FileInputStream fileInputStream = null;
        InputStream inputStream = null;

        // Lines are appended without their line breaks, which leaves any well-formed JSON document
        // parsing to the same object.
        StringBuilder jsonBuilder = new StringBuilder();
        // Set by either catch so that the parse below is skipped; otherwise an empty or partial
        // buffer would reach the parser.
        boolean exception = false;
        try {
            switch (type) {
                case "assets":
                    inputStream = context.getAssets().open(fileName);
                    bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    break;
                case "private":
                    fileInputStream = context.openFileInput(fileName);
                    bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream, "UTF-8"));
                    break;
                // An unknown source tag returns null at once. The finally block still runs but
                // finds nothing open.
                default:
                    return null;
            }
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                jsonBuilder.append(line);
            }
        } catch (FileNotFoundException e) {
            DebugLog.logError("設定ファイルが見つかりませんでした。");
            DebugLog.logException(e);
            exception = true;
        } catch (IOException e) {
            DebugLog.logError("設定ファイルの読み込みに失敗しました。");
            DebugLog.logException(e);
            exception = true;
        } finally {
            // Closing the reader also closes the stream it wraps, so the later closes repeat a
            // close on the same stream. An IOException from closing is only logged, and the read
            // data is still parsed.
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException ignored) {
                DebugLog.logError("BufferReaderが正しく終了できませんでした。");
                DebugLog.logException(ignored);
            }
        }
        if (exception) {
            return null;
        }
        try {
            return new JSONObject(jsonBuilder.toString());
        } catch (JSONException e) {
            DebugLog.logError("設定ファイルが正しいJSON形式ではありません。");
            DebugLog.logException(e);
            return null;
        }
    }

    /**
     * A null or empty object is refused before the file is opened, so an existing file is never
     * replaced with an empty one. MODE_PRIVATE replaces any previous content rather than appending
     * to it.
     */
    static synchronized void writeJsonFile(Context context, String fileName, JSONObject json) {
        if (json == null || json.length() == 0) {
            DebugLog.logError("書き込むJSONObjectが不適切です。");
            return;
        }

        FileOutputStream fileOutputStream = null;
        PrintWriter printWriter = null;
        try {
            fileOutputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            printWriter = new PrintWriter(new OutputStreamWriter(fileOutputStream, "UTF-8"));
            // The text is flushed to the file when the writer is closed in the finally block.
            printWriter.append(json.toString());
        } catch (FileNotFoundException e) {
            DebugLog.logError("設定ファイルが見つかりませんでした。");
            DebugLog.logException(e);
        } catch (IOException e) {
            DebugLog.logError("設定ファイルの書き込みに失敗しました。");
            DebugLog.logException(e);
        } finally {
            try {
                if (printWriter != null) {
                    printWriter.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException ignored) {
                DebugLog.logError("FileOutputStreamが正しく終了できませんでした。");
                DebugLog.logException(ignored);
            } catch (SecurityException ignored) {
                DebugLog.logError("PrintWriterが正しく終了できませんでした。");
                DebugLog.logException(ignored);
            }
        }
    }

    /**
     * ファイルの有無を調べます。
     */
    static boolean fileExists(Context context, String name) {
        // Only the private files directory is listed, so an asset with the same name is not found.
        String[] str = context.fileList();
        for (String value : str) {
            if (name.equals(value)) {
                return true;
            }
        }
        return false;
    }

    static synchronized JSONObject readPrivateJson(Context context, String fileName) {
        return readJsonFile(context, fileName, "private");
    }

    static synchronized JSONObject readAssetJson(Context context, String fileName) {
        return readJsonFile(context, fileName, "assets");
    }
}
