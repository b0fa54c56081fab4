package jp.co.weltalin.android.securedpreferences.editor;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import jp.co.weltalin.android.securedpreferences.crypto.Encrypter;
import jp.co.weltalin.android.securedpreferences.obfuscation.Obfuscator;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Decrypt values of preferences whose keys are obfuscated.
 */
final public class EncryptedPreferences implements SharedPreferences {

  private final Obfuscator obfuscator;
  private final Encrypter encrypter;
  private final SharedPreferences prefs;
  /**
   * Holds the one dispatcher for this instance; Android keeps registered listeners weakly, so this
   * field is what keeps the dispatcher reachable and its events flowing.
   */
  private ChangeDispatcher listener;

  public EncryptedPreferences(
      Context context, String prefName, Obfuscator obfuscator, Encrypter encrypter) {
    this.obfuscator = obfuscator;
    this.encrypter = encrypter;
    this.prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    // The dispatcher is given this wrapper, so outside listeners receive the decrypting view
    // rather than the raw file.
    this.listener = new ChangeDispatcher(this, obfuscator);
    this.prefs.registerOnSharedPreferenceChangeListener(this.listener);
  }

  private String deobfuscateKey(String obfuscatedKey) {
    return this.obfuscator.deobfuscate(obfuscatedKey);
  }

  private byte[] decodeBase64(String base64) {
    // NO_WRAP expects a single unbroken Base64 line; text that is not valid Base64 makes
    // Base64.decode throw IllegalArgumentException.
    return Base64.decode(base64, Base64.NO_WRAP);
  }

  private String obfuscateKey(String key) {
    return this.obfuscator.obfuscate(key);
  }

  /**
   * Null and empty input both short-circuit to null before decoding, so a stored "" reads back as
   * absent and every getter returns its default.
   */
  public String decryptValue(String encryptedToBase64) {
    if (encryptedToBase64 == null || encryptedToBase64.isEmpty()) {
      return null;
    }
    byte[] decrypted = this.encrypter.decrypt(this.decodeBase64(encryptedToBase64));
    return decrypted == null ? null : new String(decrypted, Charset.forName("UTF-8"));
  }

  @Override
  public Map<String, byte[]> getAll() {
    Map<String, ?> all = this.prefs.getAll();
    Collection<Pair<String, byte[]>> entries = new ArrayList<>(all.size());

    for (Map.Entry<String, ?> entry : all.entrySet()) {
      String obfuscatedKey = entry.getKey();
      String key = deobfuscateKey(obfuscatedKey);
      Object value = entry.getValue();
      String cipherText = value instanceof String ? (String) value : null;
      Pair<String, byte[]> pair;
      if (cipherText == null) {
        pair = TuplesKt.to(key, null);
      } else {
        byte[] cipherBytes = this.decodeBase64(cipherText);
        pair = TuplesKt.to(key, this.encrypter.decrypt(cipherBytes));
      }
      entries.add(pair);
    }

    return MapsKt.toMap(entries);
  }

  @Override public boolean getBoolean(String key, boolean defValue) {
    // The comparison ignores case, so "TRUE" gives true, while any other text such as "yes" gives
    // defValue.
    String fromBase64 = this.decryptValue(this.prefs.getString(this.obfuscateKey(key), null));
    return fromBase64 == null ? defValue : (StringsKt.equals(fromBase64, "true", true) ? true :
        StringsKt.equals(fromBase64, "false", true) ? false : defValue);
  }

  @Override public float getFloat(String key, float defValue) {
    String fromBase64 = this.decryptValue(this.prefs.getString(this.obfuscateKey(key), null));
    if (fromBase64 != null) {
      // toFloatOrNull returns null for text that is not a number, so "1.5" gives 1.5f and "abc"
      // gives defValue.
      Float mayBeFloat = StringsKt.toFloatOrNull(fromBase64);
      if (mayBeFloat != null) {
        return mayBeFloat.floatValue();
      }
    }

    return defValue;
  }

  @Override public int getInt(String key, int defValue) {
    String fromBase64 = this.decryptValue(this.prefs.getString(this.obfuscateKey(key), null));
    if (fromBase64 != null) {
      // toIntOrNull also returns null on overflow, so "2147483648" gives defValue instead of
      // wrapping.
      Integer mayBeInt = StringsKt.toIntOrNull(fromBase64);
      if (mayBeInt != null) {
        return mayBeInt.intValue();
      }
    }

    return defValue;
  }

  @Override public long getLong(String key, long defValue) {
    String fromBase64 = this.decryptValue(this.prefs.getString(this.obfuscateKey(key), null));
    if (fromBase64 != null) {
      Long mayBeLong = StringsKt.toLongOrNull(fromBase64);
      if (mayBeLong != null) {
        return mayBeLong.longValue();
      }
    }

    return defValue;
  }

  @Override public String getString(String key, String defValue) {
    String fromBase64 = this.decryptValue(this.prefs.getString(this.obfuscateKey(key), null));
    return fromBase64 == null ? defValue : fromBase64;
  }

  @Override
  public Set<String> getStringSet(String key, Set<String> defValue) {
    // Each member of the set is decrypted separately, and members that decrypt to null are
    // dropped. Because the result is a set, two ciphertexts of "a" collapse to {"a"}. A missing
    // key returns defValue, while a present set whose members all fail returns an empty set.
    Set<String> encryptedValues =
        this.prefs.getStringSet(this.obfuscateKey(key), null);
    Set<String> result;
    if (encryptedValues != null) {
      Collection<String> decryptedValues = new ArrayList<>();

      for (String encryptedValue : encryptedValues) {
        String fromBase64 = this.decryptValue(encryptedValue);
        if (fromBase64 != null) {
          decryptedValues.add(fromBase64);
        }
      }

      result = CollectionsKt.toSet(decryptedValues);
    } else {
      result = defValue;
    }

    return result;
  }

  @Override
  public synchronized void registerOnSharedPreferenceChangeListener(
      OnSharedPreferenceChangeListener listener) {
    // Listeners are added to the dispatcher only, never directly to the underlying file.
    this.listener.addListener(listener);
  }

  @Override
  public synchronized void unregisterOnSharedPreferenceChangeListener(
      OnSharedPreferenceChangeListener listener) {
    this.listener.removeListener(listener);
  }

  @Override public boolean contains(String key) {
    return this.prefs.contains(this.obfuscateKey(key));
  }

  @Override public SharedPreferences.Editor edit() {
    return new SecureEditor(this.prefs, this.obfuscator, this.encrypter);
  }
}
