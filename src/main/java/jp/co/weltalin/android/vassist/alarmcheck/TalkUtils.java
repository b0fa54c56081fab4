package jp.co.weltalin.android.vassist.alarmcheck;

import android.Manifest;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import jp.co.weltalin.android.vassist.data.repository.CalendarRepository;
import jp.co.weltalin.android.vassist.data.repository.ContactSearchRepository;
import jp.co.weltalin.android.vassist.domain.model.ApiMethod;
import jp.co.weltalin.android.vassist.domain.model.KeyValue;
import jp.co.weltalin.android.vassist.usecase.CalendarFormatter;
import jp.co.weltalin.android.vassist.usecase.CalendarQueryUseCase;
import jp.co.weltalin.android.vassist.usecase.ContactHtmlBuilder;
import jp.co.weltalin.android.vassist.usecase.NameSearchUseCase;
import jp.co.weltalin.android.vassist.alarm2.QueryParams;
import jp.co.weltalin.android.vassist.data.repository.database.HistoryDatabase;
import android.content.Context;
import android.content.Intent;
import android.os.StatFs;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import jp.co.weltalin.android.common.TextCodec;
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
import jp.co.weltalin.android.vassist.data.repository.AssetCopier;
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
     * Stops the text being spoken, as when the screen goes away; its listener gets onStop.
     */
    public static void cancelSpeech() {
        stopSpeech();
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
        return TextCodec.encode(encrypt(plain, PageData.key2, REQUEST_IV));
    }

    /**
     * The text's UTF-8 bytes encrypted with AES/CBC under the key and initialisation vector.
     */
    public static byte[] encrypt(String plain, byte[] key, String iv) {
        try {
            return aes(Cipher.ENCRYPT_MODE, key, iv).doFinal(plain.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("request encryption failed", e);
        }
    }

    /**
     * Decrypts what {@link #encrypt} makes; data that does not decrypt is an IOException.
     */
    public static byte[] decrypt(byte[] encrypted, byte[] key, String iv) throws IOException {
        try {
            return aes(Cipher.DECRYPT_MODE, key, iv).doFinal(encrypted);
        } catch (GeneralSecurityException e) {
            throw new IOException("response decryption failed", e);
        }
    }

    private static Cipher aes(int mode, byte[] key, String iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher;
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
     * @return false when the folder is still there
     */
    public static boolean deleteDirectory(String path) {
        File dir = new File(path);
        deleteRecursively(dir);
        return !dir.exists();
    }

    /**
     * Deletes one file; a missing file counts as deleted.
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.delete() || !file.exists();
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
        File dir = AssetCopier.getAssetDir(context);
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
     * True when the text holds only characters a name may use: letters (kana and kanji too),
     * digits, spaces and the marks ・.-' ; any other symbol makes it false. "" is true.
     */
    public static boolean isValidName(String text) {
        for (int i = 0; i < text.length(); ) {
            int c = text.codePointAt(i);
            if (!Character.isLetterOrDigit(c) && !Character.isSpaceChar(c) && "・.-'".indexOf(c) < 0) {
                return false;
            }
            i += Character.charCount(c);
        }
        return true;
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
        showDialog(fragmentManager, title, message, iconId, tag, true, false, null);
    }

    /**
     * Vibrates once in the given pattern (off/on times in ms), where the device has a vibrator.
     */
    public static void vibrate2(Context context, long[] pattern) {
        android.os.Vibrator vibrator = (android.os.Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(android.os.VibrationEffect.createWaveform(pattern, -1));
        }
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

    // ---- Main talk screen: reply records, request fields and chat helpers ----

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Hears only the end of an animation (a chat bubble's appearance).
     */
    public abstract static class AnimationEndListener extends jp.co.weltalin.android.vassist.alarmcheck.AnimationEndListener {
    }

    /**
     * Work run later on the main thread by runDelayed.
     */
    public interface Task {
        void run();
    }

    public static void runDelayed(final Task task, long delayMillis) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                task.run();
            }
        }, delayMillis);
    }

    /**
     * An utterance id: the prefix, the current time and a random part, e.g. "text_input_1700000000000_3f2a".
     */
    public static String createUniqueId(String prefix) {
        return prefix + "_" + System.currentTimeMillis() + "_"
                + Integer.toHexString(new Random().nextInt(0x10000));
    }

    /**
     * The device's offset from UTC now, as "+HHmm" or "-HHmm".
     */
    public static String getTimeZoneOffset() {
        int offsetMinutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        String sign = offsetMinutes < 0 ? "-" : "+";
        offsetMinutes = Math.abs(offsetMinutes);
        return sign + padLeft(String.valueOf(offsetMinutes / 60), 2) + padLeft(String.valueOf(offsetMinutes % 60), 2);
    }

    /**
     * Pads text with leading zeros up to length; longer text is returned as it is.
     */
    public static String padLeft(String text, int length) {
        StringBuilder sb = new StringBuilder(text == null ? "" : text);
        while (sb.length() < length) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }

    /**
     * The id of the app's drawable of that name, 0 when there is none.
     */
    public static int getDrawableId(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The package or app name given in a link, "" for none.
     */
    public static String toSafeName(String name) {
        return name == null ? "" : name.trim();
    }

    /**
     * "a=1&b=2" as a map; values are URL-decoded, a later key replaces an earlier one.
     */
    public static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        if (TextUtils.isEmpty(query)) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(Uri.decode(key), Uri.decode(value));
        }
        return map;
    }

    /**
     * A random pair of the feedback thanks: [text shown, text spoken]. good picks the thanks for a
     * good rating, else those for a bad one.
     */
    public static String[] pickRandomPair(Context context, boolean good) {
        String[] shown = context.getResources().getStringArray(good ? R.array.feedback_good_display : R.array.feedback_bad_display);
        String[] spoken = context.getResources().getStringArray(good ? R.array.feedback_good_speech : R.array.feedback_bad_speech);
        int count = Math.min(shown.length, spoken.length);
        if (count == 0) {
            return null;
        }
        int index = new Random().nextInt(count);
        return new String[]{shown[index], spoken[index]};
    }

    /**
     * Shows a dialog with an OK button, and a cancel button when withCancel is set.
     */
    public static void showDialog(FragmentManager fragmentManager, String title, String message, int iconId, String tag,
                                  boolean cancelable, boolean withCancel, DialogInterface.OnClickListener listener) {
        ConfigurableDialogFragment.DialogArgsBuilder builder = new ConfigurableDialogFragment.DialogArgsBuilder()
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setListener(listener);
        if (withCancel) {
            builder.setNegativeText("キャンセル");
        }
        ConfigurableDialogFragment dialog = builder.build();
        if (iconId > 0) {
            dialog.getArguments().putInt("key_icon_id", iconId);
        }
        dialog.show(fragmentManager, tag);
    }

    /**
     * Removes the views of a list, destroying the web views among them.
     */
    public static void releaseView(ViewGroup group) {
        if (group == null) {
            return;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof WebView) {
                ((WebView) child).destroy();
            } else if (child instanceof ViewGroup) {
                releaseView((ViewGroup) child);
            }
        }
        group.removeAllViews();
    }

    /**
     * The stored reply of that history row (all columns), empty when there is none.
     */
    public static ContentValues getReplyRecord(long id) {
        ContentValues values = HistoryDatabase.getInstance().queryById(null, id);
        return values != null ? values : new ContentValues();
    }

    public static int getRecordCount() {
        return HistoryDatabase.getInstance().queryAll(new String[]{"_id"}).size();
    }

    /**
     * The newest replies (type 1), newest first, with the columns a request sends as context.
     */
    public static List<ContentValues> getAllRecords() {
        return HistoryDatabase.getInstance().queryRecent(new String[]{"reply_id", "hash", "intext", "intext_detail",
                "intext_uttid", "context_lifetime", "answer_text", "response_time", "talk_option"});
    }

    /**
     * Keeps the newest count history rows and deletes the rest.
     */
    public static void trimHistory(int count) {
        HistoryDatabase.getInstance().trimHistory(count);
    }

    /**
     * Fills the history columns of a talk reply from its first reply object; options become the
     * talk_option column.
     */
    public static void buildReplyValues(Context context, ContentValues values, String method, JSONArray replies, QueryParams options) {
        JSONObject reply = replies != null ? replies.optJSONObject(0) : null;
        if (reply != null) {
            for (String column : new String[]{"reply_id", "answer_text", "kana", "html", "share", "spaceid",
                    "client_option", "notification_icon"}) {
                if (reply.has(column)) {
                    values.put(column, reply.optString(column));
                }
            }
        }
        values.put("method", method);
        values.put("talk_option", options != null ? options.toString() : "");
        // A calendar or contact answer is the device's own: its page and text are built here.
        KeyValue answer = null;
        if (IntentMatcher.isCalendarCommand(new ApiMethod(method)) && options != null) {
            answer = new CalendarFormatter(new AssetCopier(context))
                    .buildPage(new CalendarQueryUseCase(new CalendarRepository(context)).parseQuery(options));
        } else if (IntentMatcher.isContactCommand(new ApiMethod(method)) && options != null) {
            answer = new ContactHtmlBuilder(new AssetCopier(context))
                    .buildContactHtml(new NameSearchUseCase(new ContactSearchRepository(context)).searchByNameAndReading(options));
        }
        if (answer != null && !TextUtils.isEmpty(answer.key)) {
            values.put("html", answer.key);
            values.put("answer_text", answer.value);
        }
    }

    /**
     * Copies the context the server wants back with the next request.
     */
    public static void putTalkFields(ContentValues values, JSONObject next) {
        if (next == null) {
            return;
        }
        for (String column : new String[]{"hash", "intext", "intext_detail", "intext_uttid", "context_lifetime"}) {
            if (next.has(column)) {
                values.put(column, next.optString(column));
            }
        }
    }

    /**
     * A reply that lists the user's calendar or contacts keeps its page only while the app may read
     * them; without the permission only the spoken answer stays.
     */
    public static void checkPermissionForValues(Context context, ContentValues values) {
        String method = values.getAsString("method");
        String permission;
        if ("CALENDAR".equals(method)) {
            permission = Manifest.permission.READ_CALENDAR;
        } else if ("CONTACT".equals(method)) {
            permission = Manifest.permission.READ_CONTACTS;
        } else {
            return;
        }
        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            values.putNull("html");
        }
    }

    /**
     * Deletes the stored reply of that history row.
     */
    public static void deleteRecord(long id) {
        HistoryDatabase.getInstance().deleteById(id);
    }

    /**
     * Adds the assistant's bubble under the others and, when speak is on and it has a reading,
     * speaks the reading; listener hears that speech, animationListener the bubble's appearance.
     */
    public static void addTalkBubble(Context context, ViewGroup container, String answerText, String kana, String replyId,
            String hintText, String hintUttid, String share, boolean speak, int style, TtsListener listener,
            Animation.AnimationListener animationListener) {
        View bubble = addBubble(context, container, answerText, R.drawable.bubble_assist, Gravity.START);
        Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        fadeIn.setAnimationListener(animationListener);
        bubble.startAnimation(fadeIn);
        if (speak && !TextUtils.isEmpty(kana)) {
            speak(context, kana, listener);
        }
    }

    public static void showBubble(Context context, ViewGroup container, String text, String kana, boolean speak) {
        addTalkBubble(context, container, text, kana, null, null, null, null, speak, 1, null, null);
    }

    public static void showBubbleFull(Context context, ViewGroup container, String text, String kana, boolean speak,
            int style, TtsListener listener) {
        addTalkBubble(context, container, text, kana, null, null, null, null, speak, style, listener, null);
    }

    /**
     * Adds the user's bubble (what was typed or heard) under the others.
     */
    public static LinearLayout addNoticeView(Context context, ViewGroup container, String text) {
        return addBubble(context, container, text, R.drawable.bubble_user, Gravity.END);
    }

    public static void showNotice(Context context, ViewGroup container, String text, String uttid) {
        addNoticeView(context, container, text);
    }

    public static void showNoticeWithDuration(Context context, ViewGroup container, String text, String uttid, int style) {
        addNoticeView(context, container, text);
    }

    private static LinearLayout addBubble(Context context, ViewGroup container, String text, int background, int gravity) {
        LinearLayout bubble = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.talk_screen_bubble, container, false);
        bubble.setGravity(gravity);
        TextView textView = bubble.findViewById(R.id.talk_screen_bubble_text);
        textView.setBackgroundResource(background);
        textView.setText(text);
        container.addView(bubble);
        return bubble;
    }

    /**
     * Adds the reply's page under its bubble; a reply without a page adds nothing.
     */
    public static void showWebView(Context context, ViewGroup container, String html, String answerText, String replyId,
            String hintText, String hintUttid, String share, int style) {
        if (TextUtils.isEmpty(html)) {
            return;
        }
        WebView webView = new WebView(context);
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        container.addView(webView);
    }
}
