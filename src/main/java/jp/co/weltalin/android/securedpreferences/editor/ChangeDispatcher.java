package jp.co.weltalin.android.securedpreferences.editor;

import android.content.SharedPreferences;

import jp.co.weltalin.android.securedpreferences.obfuscation.Obfuscator;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Adapter of onSharedPreferenceChanged event. This class stores {@link SharedPreferences
 * .OnSharedPreferenceChangeListener} which is registered to {@link EncryptedPreferences}
 * then deobfuscate a key and invoke onSharedPreferenceChanged with the {@link EncryptedPreferences}
 * and the deobfuscated key which is given back to registered listeners.
 */
public final class ChangeDispatcher
    implements SharedPreferences.OnSharedPreferenceChangeListener {

  private final Obfuscator obfuscator;
  /**
   * Listeners registered on EncryptedPreferences, guarded by this object's monitor.
   */
  private final Set<SharedPreferences.OnSharedPreferenceChangeListener> listeners;
  private final EncryptedPreferences prefs;

  public ChangeDispatcher(
      EncryptedPreferences prefs, Obfuscator obfuscator, Set<SharedPreferences.OnSharedPreferenceChangeListener> listeners) {
    super();
    this.prefs = prefs;
    this.obfuscator = obfuscator;
    this.listeners = listeners;
  }

  /**
   * Creates a dispatcher with an empty listener set.
   */
  public ChangeDispatcher(EncryptedPreferences prefs, Obfuscator obfuscator) {
    // LinkedHashSet keeps registration order for dispatch and ignores a listener registered twice.
    this(prefs, obfuscator, new LinkedHashSet<SharedPreferences.OnSharedPreferenceChangeListener>());
  }

  /**
   * Add listener to register, not null.
   *
   * @param listener listener to register
   */
  public synchronized void addListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
    listeners.add(listener);
  }

  public synchronized void removeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
    listeners.remove(listener);
  }

  @Override
  public synchronized void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
      String key) {
    final String deobfuscatedKey = obfuscator.deobfuscate(key);
    // A listener must not add or remove listeners from inside its callback, because this loop is
    // still iterating the set.
    for (SharedPreferences.OnSharedPreferenceChangeListener listener : listeners) {
      // Passes the EncryptedPreferences wrapper, not the underlying file, so listeners read
      // decrypted values.
      listener.onSharedPreferenceChanged(prefs, deobfuscatedKey);
    }
  }
}
