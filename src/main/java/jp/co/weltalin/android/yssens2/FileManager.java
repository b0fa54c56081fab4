/*
 * Keeps named string maps as sections of one JSON object in the app-private file yssenslog.txt.
 * readMap parses the file and copies one section's entries as strings. write reads the whole
 * object, replaces one section and rewrites the file. Both methods are synchronized on the
 * instance, so a read-modify-write through one FileManager does not interleave with another call
 * on that same instance. Read and parse failures give an empty map or a false result instead of
 * throwing.
 */
package jp.co.weltalin.android.yssens2;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class FileManager {

    private Context context;

    FileManager(Context context) {
        this.context = context;
    }

    // returns the last line of the file, or null if nothing was read
    private static String readAll(Context context, String key) {
        // Only the last line read survives the loop, so the content must sit on one line;
        // overWriteAll writes JSONObject.toString output, which has no line breaks.
        String json = null;
        if (context != null && key != null && !key.isEmpty()) {
            FileInputStream in = null;
            try {
                in = context.openFileInput(key);
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                String line = null;
                while ((line = reader.readLine()) != null)
                    json = line;
            } catch (FileNotFoundException e) {
            } catch (SecurityException | IOException e) {
                // A missing file is not logged and gives null; other read errors are logged, and
                // the result is the last line read before the failure, or null.
                Utils.logException("YSSensFileManagerImpl.readAll", e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return json;
    }

    private static boolean overWriteAll(Context context, String key, String json) {
        boolean result = false;
        if (context != null && key != null && !key.isEmpty() && json != null) {
            FileOutputStream out = null;
            try {
                // MODE_PRIVATE truncates the file, so each call replaces the whole JSON text.
                out = context.openFileOutput(key, Context.MODE_PRIVATE);
                out.write(json.getBytes());
                // Set only after all bytes are written; a later failure to close is ignored.
                result = true;
            } catch (IOException e) {
                Utils.logException("YSSensFileManagerImpl.overWriteAll", e);
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return result;
    }

    synchronized Map<String, String> readMap(String key) {
        Map<String, String> map = new HashMap<String, String>();
        if (key != null && !key.isEmpty()) {
            // The key only selects a section; the file name is fixed.
            String json = readAll(context, "yssenslog.txt");
            if (json != null) {
                try {
                    JSONObject jObj = new JSONObject(json);
                    JSONObject jObj2 = jObj.optJSONObject(key);
                    if (jObj2 != null) {
                        Iterator<String> it = jObj2.keys();
                        while(it.hasNext()) {
                            String k = it.next();
                            // Each value is converted with toString, so a number or nested object
                            // comes back as its text: the number 3 becomes "3".
                            String v =  jObj2.get(k).toString();
                            map.put(k, v);
                        }
                    }
                } catch (JSONException e) {
                    Utils.logException("YSSensFileManagerImpl.readMap", e);
                    // On a parse error the map is emptied, so callers never get a partial map.
                    map.clear();
                }
            }
        }
        return map;
    }

    synchronized boolean write(String key, Map<String, String> map) {
        boolean success = false;
        if (key != null && !key.isEmpty()) {
            String json = readAll(context, "yssenslog.txt");
            try {
                JSONObject jObj;
                if (json != null) {
                    // Other sections are kept and only key is replaced; if the file text is not
                    // valid JSON, the exception path leaves the file untouched and returns false.
                    jObj = new JSONObject(json);
                } else {
                    jObj = new JSONObject();
                }
                
                JSONObject jObj2;
                if (map != null) {
                    // A null map stores an empty section rather than removing the key.
                    jObj2 = new JSONObject(map);
                } else {
                    jObj2 = new JSONObject();
                }
                jObj.put(key, jObj2);
                success = overWriteAll(context, "yssenslog.txt", jObj.toString());
            } catch (JSONException | NullPointerException e) {
                Utils.logException("YSSensFileManagerImpl.write", e);
            }
        }
        return success;
    }
}
