/*
 * Keeps the update check's state in a private SharedPreferences file: the announced flag and time,
 * the last preannounce time, the canceled version, a move-task-to-back flag and the update
 * download settings. VersionChecker reads the times, flags and canceled version to decide what to
 * show. Every setter writes through commitEditor.
 */
package jp.co.weltalin.android.vassist.extra.common.versioncheck;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class VersionPrefs {

	/**
	 * SharedPreferencesファイル名(VersionPrefs)
	 */
	private static final String PREFERENCE_FILE_VERSION = "PREFS_CHECK_VERSION";

	private static final String KEY_ANNOUNCED                 = "is_announced";
	private static final String KEY_ANNOUNCED_TIME            = "announced_time";
	private static final String KEY_PREANNOUNCED_TIME         = "preannounced_time";
	private static final String KEY_CANCELED_VERSION          = "canceled_version";
	private static final String KEY_MOVE_TASK_TO_BACK         = "is_move_task_to_back";

	/**
	 * With "0" as the default, any valid version compares newer than the canceled one until
	 * setCanceledVersion stores a value.
	 */
	private static final String PREFS_DEFAULT_CANCELED_VERSION = "0";

	private final SharedPreferences prefs;

	public VersionPrefs(Context context) {
		prefs = context.getSharedPreferences(PREFERENCE_FILE_VERSION, Context.MODE_PRIVATE);
	}

	// apply()をリフレクションで呼び出す
	private static final void applyEditor(SharedPreferences.Editor editor) {
		// Any failure to find or invoke apply is rethrown as IllegalStateException, so callers see
		// one exception type.
		try {
			Method applyEditor = SharedPreferences.Editor.class.getDeclaredMethod("apply",
					new Class[] {});
			applyEditor.setAccessible(true);
			applyEditor.invoke(editor, new Object[] {});
		} catch (SecurityException e) {
			throw new IllegalStateException("no API");
		} catch (NoSuchMethodException e) {
			throw new IllegalStateException("no API");
		} catch (IllegalArgumentException e) {
			throw new IllegalStateException("no API");
		} catch (IllegalAccessException e) {
			throw new IllegalStateException("no API");
		} catch (InvocationTargetException e) {
			throw new IllegalStateException("no API");
		}
	}

	private static final void commitEditor(SharedPreferences.Editor editor) {
		// apply exists from API level 9 and writes to disk in the background; on older levels the
		// blocking commit is used.
		if (Build.VERSION.SDK_INT > 8) {
			applyEditor(editor);
		} else {
			editor.commit();
		}
	}

	public long getAnnouncedTime() {
		return prefs.getLong(KEY_ANNOUNCED_TIME, 0);
	}

	public String getCanceledVersion() {
		return prefs.getString(KEY_CANCELED_VERSION, PREFS_DEFAULT_CANCELED_VERSION);
	}

	public boolean isAnnounced() {
		return prefs.getBoolean(KEY_ANNOUNCED, false);
	}

	public boolean isMoveTaskToBack() {
		// Defaults to true when nothing is stored under the key.
		return prefs.getBoolean(KEY_MOVE_TASK_TO_BACK, true);
	}

	public long getPreannouncedTime() {
		return prefs.getLong(KEY_PREANNOUNCED_TIME, 0);
	}

	public void setAnnouncedTime(long value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(KEY_ANNOUNCED_TIME, value);
		commitEditor(editor);
	}

	public void setCanceledVersion(String version) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(KEY_CANCELED_VERSION, version);
		commitEditor(editor);
	}

	public void saveUpdateSettings(String updateXmlUrl, long downloadInterval, long preAnnounceInterval,
			int timeout, boolean ignoreCanceledVersion) {
		// These keys are literal strings rather than the constants above, so any reader must use
		// exactly the same spellings.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("udpate_xml_url", updateXmlUrl);
		editor.putLong("download_interval_msec", downloadInterval);
		editor.putLong("preannounce_interval_msec", preAnnounceInterval);
		editor.putInt("timeout_msec", timeout);
		editor.putBoolean("ignore_canceled_version", ignoreCanceledVersion);
		commitEditor(editor);
    }

	public void setAnnounced(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(KEY_ANNOUNCED, value);
		commitEditor(editor);
	}

	public void setPreannouncedTime(long value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(KEY_PREANNOUNCED_TIME, value);
		commitEditor(editor);
	}
}
