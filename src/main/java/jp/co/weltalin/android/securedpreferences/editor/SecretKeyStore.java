package jp.co.weltalin.android.securedpreferences.editor;

import android.content.Context;
import android.content.SharedPreferences;

import jp.co.weltalin.android.securedpreferences.crypto.Encrypter;
import jp.co.weltalin.android.securedpreferences.logging.LogRouter;
import jp.co.weltalin.android.securedpreferences.obfuscation.Obfuscator;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class SecretKeyStore {

  public static final Companion Companion = new Companion();

  private final Encrypter encrypter;
  private final Obfuscator obfuscator;
  private final PreferenceStateStore stateStore;

  /**
   * Secret keys are not put into memory. It is always read and write by referencing disk.
   */
  private final Context context;
  private final SharedPreferences prefs;

  public SecretKeyStore(
      Context context,
      Encrypter encrypter,
      Obfuscator obfuscator,
      PreferenceStateStore preferenceStateStore) {
    this.context = context;
    this.encrypter = encrypter;
    this.obfuscator = obfuscator;
    this.stateStore = preferenceStateStore;
    // This file name must match the one in Companion.clearPreferences, or clearing would empty a
    // different file.
    prefs = context.getSharedPreferences("92f758baf7763fc017f305c763b590483a3d9dea19fd5702e668911d903447d4", Context.MODE_PRIVATE);
  }

  /**
   * Uses a state store with the default obfuscator.
   */
  public SecretKeyStore(
      Context context,
      Encrypter encrypter,
      Obfuscator obfuscator) {
    this(context, encrypter, obfuscator, new PreferenceStateStore(context));
  }

  private void wipeStore() {
    stateStore.markAllKeys();
  }

  public String encryptToString(byte[] bytes) {
    return encrypter.encryptBase64(bytes);
  }

  public String secretKeyName() {
    return obfuscator.obfuscate("secret");
  }

  public SecretKey loadSecretKey() {
      String encoded = prefs.getString(secretKeyName(), null);
      if (encoded != null) {
        try {
          byte[] decoded = encrypter.decryptBase64(encoded);
          if (decoded == null) {
            wipeStore();
          } else {
            // All decoded bytes become the key with no length check; for example, 16 bytes give a
            // 128-bit AES key.
            return new SecretKeySpec(decoded, 0, decoded.length, "AES");
          }
        } catch (Exception ex) {
          LogRouter.instance.logWithCause("SecretPreferences",
              "failed to decrypt data. All data will be wiped", ex);
          wipeStore();
        }
      }
      return null;
  }

  public void saveSecretKey(final SecretKey secret) {
    SharedPreferencesExtensionsKt.edit(prefs, new Function1<SharedPreferences.Editor, Unit>() {

      @Override
      public Unit invoke(SharedPreferences.Editor editor) {
        editor.putString(secretKeyName(), encryptToString(secret.getEncoded()));
        return Unit.INSTANCE;
      }
    });
  }

  public static final class Companion {

    private Companion() {
    }

    /**
     * Empties only the key file and leaves the state store's marks untouched.
     */
    public void clearPreferences(Context context) {
      SharedPreferences prefs =
          context.getSharedPreferences("92f758baf7763fc017f305c763b590483a3d9dea19fd5702e668911d903447d4",
              Context.MODE_PRIVATE);
      prefs.edit().clear().apply();
    }
  }
}
