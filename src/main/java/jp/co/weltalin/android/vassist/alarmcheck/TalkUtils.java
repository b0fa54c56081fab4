package jp.co.weltalin.android.vassist.alarmcheck;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.android.vassist.dialog.ConfigurableDialogFragment;
import jp.co.weltalin.android.vassist.h.a.screen.PageData;
import jp.co.weltalin.android.vassist.shortcut.ShortcutActionFactory;
import jp.co.weltalin.android.vassist.util.TtsListener;
import jp.co.weltalin.android.vassist.util.TtsManager;

/**
 * Shared helpers of the talk screens: speech, request encryption, storage paths, dialogs, toasts
 * and launcher shortcuts.
 */
public class TalkUtils {

    /** Initialisation vector of the request encryption. */
    private static final String REQUEST_IV = "CIPHER_KEY_HERE_";

    /** Folder the voice data is unzipped into. */
    private static final String AITALK_DIR = "/AITalk3";

    private static final int SAFE_KEY_MAX_LENGTH = 40;

    /** Folder under the files folder that AssetCopier reads the templates from. */
    private static final String LOCAL_ASSET_DIR = "assets";

    /**
     * Speaks the text at the talk speed of the settings, stopping any text still being spoken.
     * @param listener may be null
     */
    public static void speak(Context context, String text, TtsListener listener) {
        TtsManager ttsManager = TtsManager.getInstance();
        ttsManager.setSpeed(AppPreferences.getInstance().getTalkSpeed());
        ttsManager.speak(context, text, listener);
    }

    /**
     * Stops the text being spoken, as when the user starts typing; its listener gets onStop.
     */
    public static void stopSpeech() {
        TtsManager.getInstance().stop();
    }

    /**
     * Stops the text being spoken and unloads the voice data from the engine, as before the data
     * is installed again; the next speak loads it again.
     */
    public static void cancelSpeech() {
        TtsManager.getInstance().release();
    }

    /**
     * Called once new voice data has been unzipped: loads the engine from the install path.
     */
    public static void refreshAitalkState() {
        TtsManager.getInstance().reload();
    }

    /**
     * Encrypts a request body (AES/CBC with the app key) and encodes the result as Base64 text.
     */
    public static String encryptString(String plain) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(PageData.key2, "AES"),
                    new IvParameterSpec(REQUEST_IV.getBytes(StandardCharsets.UTF_8)));
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("request encryption failed", e);
        }
    }

    /**
     * The app's folder on external storage, or the internal files folder when there is none.
     */
    public static String getExternalDataPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * The folder to unzip the voice data into, on the first storage (external, then internal)
     * with at least requiredBytes free; null when neither has room.
     */
    public static String getAssetsPathOrNull(Context context, long requiredBytes) {
        File[] candidates = {context.getExternalFilesDir(null), context.getFilesDir()};
        for (File dir : candidates) {
            if (dir == null || !dir.exists()) {
                continue;
            }
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            if (statFs.getAvailableBytes() >= requiredBytes) {
                return dir.getAbsolutePath() + AITALK_DIR;
            }
        }
        return null;
    }

    /**
     * Deletes the folder and everything in it. A missing folder is left as it is.
     */
    public static void deleteDirectory(String path) {
        deleteRecursively(new File(path));
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * Saves a downloaded resource file next to the local copies of the bundled templates, where it
     * replaces the bundled one of the same name. The stream is read to its end but not closed.
     * @return false when the file could not be written
     */
    public static boolean saveAsset(Context context, String name, InputStream in) {
        File dir = new File(context.getFilesDir(), LOCAL_ASSET_DIR);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        File target = new File(dir, name);
        File temp = new File(dir, name + ".tmp");
        try (OutputStream out = new FileOutputStream(temp)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            temp.delete();
            return false;
        }
        return temp.renameTo(target);
    }

    /**
     * The user's name from the settings, "" when none is set.
     */
    public static String getUserName() {
        String name = AppPreferences.getInstance().getUserNameAes();
        return name != null ? name : "";
    }

    /**
     * Makes a name usable as a log key: characters other than letters, digits and '_' become
     * '_', and the result is cut to 40 characters.
     */
    public static String toSafeKey(String key) {
        if (key == null) {
            return "";
        }
        String safe = key.replaceAll("[^A-Za-z0-9_]", "_");
        return safe.length() > SAFE_KEY_MAX_LENGTH ? safe.substring(0, SAFE_KEY_MAX_LENGTH) : safe;
    }

    public static boolean isDialogShown(FragmentManager fragmentManager, String tag) {
        return fragmentManager.findFragmentByTag(tag) != null;
    }

    /**
     * Shows a dialog with an OK button. An icon id of 0 or less shows no icon.
     */
    public static void showSimpleAlert(FragmentManager fragmentManager, String title, String message, int iconId, String tag) {
        ConfigurableDialogFragment dialog = new ConfigurableDialogFragment.DialogArgsBuilder()
                .setTitle(title)
                .setMessage(message)
                .build();
        if (iconId > 0) {
            Bundle args = dialog.getArguments();
            args.putInt("key_icon_id", iconId);
        }
        dialog.show(fragmentManager, tag);
    }

    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    /**
     * Adds a launcher shortcut that opens the alarm list.
     */
    public static void addAlarmShortcut(Context context) {
        Intent intent = new Intent("jp.co.weltalin.android.vassist.ACTION_SHORTCUT_ALARM");
        intent.setPackage(context.getPackageName());
        ShortcutActionFactory.createShortcutAction(context,
                context.getString(R.string.talk_shortcut_alarm_label),
                R.drawable.talk_shortcut_alarm_icon,
                intent,
                "alarm_lists_shortcut").install();
    }

    /**
     * Adds a launcher shortcut that opens the reminder list.
     */
    public static void addReminderShortcut(Context context) {
        Intent intent = new Intent("jp.co.weltalin.android.vassist.ACTION_SHORTCUT_REMINDER");
        intent.setPackage(context.getPackageName());
        ShortcutActionFactory.createShortcutAction(context,
                context.getString(R.string.talk_shortcut_reminder_label),
                R.drawable.talk_shortcut_reminder_icon,
                intent,
                "reminder_lists_shortcut").install();
    }
}
