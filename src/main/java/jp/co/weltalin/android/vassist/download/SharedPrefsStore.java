/*
 * Implements KeyValueStore on a SharedPreferences file. Reads go straight to the preferences. Each
 * put or remove opens its own editor, changes one key and passes the editor to commitEditor. Above
 * FROYO, commitEditor applies the change; otherwise it commits on a background thread, so callers
 * never wait for the disk write.
 */
package jp.co.weltalin.android.vassist.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

import jp.co.weltalin.android.vassist.data.repository.KeyValueStore;

/**
 * 現在以下の型のみサポートされる
 * String
 * Int
 * Long
 * StringSet
 * Boolean
 */
public class SharedPrefsStore implements KeyValueStore {
	private final SharedPreferences prefs;

	public SharedPrefsStore(Context context, String name) {
		// MODE_PRIVATE keeps the file to this app; stores built with the same name share one set
		// of data.
		this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private static void applyEditor(SharedPreferences.Editor editor) {
		// apply is found by reflection so the class still loads where the method is absent. Any
		// failure to find or call it is caught and dropped, so put methods return normally either
		// way.
		try {
			Method editorApply = SharedPreferences.Editor.class.getDeclaredMethod("apply");
			editorApply.setAccessible(true);
			editorApply.invoke(editor);
		} catch (SecurityException e) {
		} catch (NoSuchMethodException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {}
	}

	public static void commitEditor(final SharedPreferences.Editor editor) {
		int version = Build.VERSION.SDK_INT;
		// Editor.apply exists only above FROYO; at FROYO and below, the blocking commit moves to a
		// minimum-priority thread.
		if (version > Build.VERSION_CODES.FROYO) {
			applyEditor(editor);
        } else {
        	Thread commitThread = new Thread(new Runnable() {
				@Override
				public void run() {
					editor.commit();
				}
			});
        	commitThread.setPriority(Thread.MIN_PRIORITY);
			commitThread.start();
		}
	}

	@Override
	public Set<String> getStringSet(String key, Set<String> defValue) {
		return prefs.getStringSet(key, defValue);
	}
	@Override
	public void putBoolean(String key, boolean value) {
	    // One editor per call means two puts are two separate writes, not one batch.
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putBoolean(key, value);
	    commitEditor(editor);
	}
	@Override
	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}
	@Override
	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}
	@Override
	public void putLong(String key, long value) {
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putLong(key, value);
	    commitEditor(editor);
	}
	@Override
	public void putStringSet(String key, Set<String> value) {
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putStringSet(key, value);
	    commitEditor(editor);
	}
	@Override
	public int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}
	@Override
	public long getLong(String key, long defValue) {
		return prefs.getLong(key, defValue);
	}
	@Override
	public void putString(String key, String value) {
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putString(key, value);
	    commitEditor(editor);
	}
	@Override
	public void putInt(String key, int value) {
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putInt(key, value);
	    commitEditor(editor);
	}
	@Override
	public void remove(String key) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(key);
		commitEditor(editor);
	}
}
