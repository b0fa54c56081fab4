package jp.co.weltalin.android.securedpreferences.editor

import android.content.SharedPreferences
import android.util.Base64
import java.nio.charset.Charset
import jp.co.weltalin.android.securedpreferences.crypto.Encrypter
import jp.co.weltalin.android.securedpreferences.obfuscation.Obfuscator

/**
 * A [SharedPreferences.Editor] implementation which enforces that the keys and values are encrypted/obfuscated.
 * @param rawPrefs          [SharedPreferences] instance to wrap
 * @property obfuscator     [Obfuscator] instance
 * @property encrypter      [Encrypter] instance
 */
class SecureEditor(rawPrefs: SharedPreferences,
                   private val obfuscator: Obfuscator,
                   private val encrypter: Encrypter) : SharedPreferences.Editor {
    /**
     * Created once per SecureEditor, so every put, remove and clear on this instance lands in the
     * same batch until apply or commit is called.
     */
    private val delegate: SharedPreferences.Editor = rawPrefs.edit()

    override fun apply() {
        delegate.apply()
    }

    override fun clear(): SharedPreferences.Editor {
        delegate.clear()
        return this
    }

    override fun commit(): Boolean {
        return delegate.commit()
    }

    /**
     * Booleans, floats, ints and longs are all stored as encrypted strings of their text form,
     * e.g. putInt("k", 42) stores the encryption of "42", so readers must decrypt and parse rather
     * than call getInt.
     */
    override fun putBoolean(key: String, value: Boolean): SharedPreferences.Editor {
        delegate.putString(obfuscator.obfuscate(key), encryptValue(value.toString()))
        return this
    }

    override fun putFloat(key: String, value: Float): SharedPreferences.Editor {
        delegate.putString(obfuscator.obfuscate(key), encryptValue(value.toString()))
        return this
    }

    override fun putInt(key: String, value: Int): SharedPreferences.Editor {
        delegate.putString(obfuscator.obfuscate(key), encryptValue(value.toString()))
        return this
    }

    override fun putLong(key: String, value: Long): SharedPreferences.Editor {
        delegate.putString(obfuscator.obfuscate(key), encryptValue(value.toString()))
        return this
    }

    override fun putString(key: String, value: String?): SharedPreferences.Editor {
        // A null value is passed on as null without calling the encrypter; a non-null value
        // becomes null if the encrypter returns null.
        delegate.putString(obfuscator.obfuscate(key), value?.let { encryptValue(it) })
        return this
    }

    override fun putStringSet(key: String, set: Set<String>?): SharedPreferences.Editor {
        val obfuscatedKey = obfuscator.obfuscate(key)

        if (set == null) {
            delegate.putStringSet(obfuscatedKey, null)
            return this
        }

        val encryptedSet = set.map { encryptValue(it) }.toMutableSet()

        delegate.putStringSet(obfuscatedKey, encryptedSet)
        return this
    }

    override fun remove(key: String): SharedPreferences.Editor {
        delegate.remove(obfuscator.obfuscate(key))
        return this
    }

    /**
     * Converts to UTF-8 bytes, encrypts them, then Base64-encodes with NO_WRAP so the stored
     * string has no line breaks; returns null when the encrypter returns null.
     */
    private fun encryptValue(value: String): String? {
        return encrypter.encrypt(value.toByteArray(Charset.forName("UTF-8")))?.let {
            Base64.encodeToString(it, Base64.NO_WRAP)
        }
    }
}
