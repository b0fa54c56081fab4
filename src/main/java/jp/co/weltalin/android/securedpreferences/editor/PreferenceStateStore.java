package jp.co.weltalin.android.securedpreferences.editor;

import android.content.Context;
import android.content.SharedPreferences;

import jp.co.weltalin.android.securedpreferences.obfuscation.Obfuscator;
import jp.co.weltalin.android.securedpreferences.obfuscation.ObfuscatorProvider;

import java.util.Map;

/**
 * The preference file is a mixture of various information. This type provides filtering of the
 * items stored in the preference file.
 */
public final class PreferenceStateStore {

  private final Obfuscator obfuscator;
  private final SharedPreferences prefs;

  public PreferenceStateStore(Context context, Obfuscator obfuscator) {
    this.obfuscator = obfuscator;
    this.prefs = context.getSharedPreferences("SecuredPreferencesStateStore", Context.MODE_PRIVATE);
  }

  /**
   * Uses the default obfuscator.
   */
  public PreferenceStateStore(Context context) {
    this(context, ObfuscatorProvider.getObfuscator());
  }

  private String obfuscateKey(String key) {
    return this.obfuscator.obfuscate(key);
  }

  /**
   * Returns true if the preference key is stored. Otherwise it returns false.
   *
   * @param key key of preference value
   */
  public boolean containsKey(String key) {
    return this.prefs.contains(this.obfuscateKey(key));
  }

  /**
   * Marks all keys stored in this store.
   */
  public void markAllKeys() {
    Map all = this.prefs.getAll();
    SharedPreferencesExtensionsKt.edit(this.prefs, new MarkAllAction(all));
  }

  public boolean isMarked(String key) {
    // Unknown or unmarked keys read as false.
    return this.prefs.getBoolean(this.obfuscateKey(key), false);
  }

  public void setMarked(String key, boolean marked) {
    this.prefs.edit().putBoolean(this.obfuscateKey(key), marked).apply();
  }
}
