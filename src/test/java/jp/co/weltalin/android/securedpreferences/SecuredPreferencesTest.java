/*
 * A Robolectric test of encrypted settings storage. It writes settings through AppPreferences or
 * the secured wrapper, then reads the raw "settings" file directly to check that no key or value
 * appears in plain text. Finally it reads the settings back through a fresh object to prove they
 * decrypt.
 */
package jp.co.weltalin.android.securedpreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;

/** The app's settings in the secured file that the app's start readies. */
@RunWith(RobolectricTestRunner.class)
public class SecuredPreferencesTest {

    @Test
    public void settingIsStoredEncryptedAndReadBackAfterRestart() throws Exception {
        // Stores a latitude, a longitude and an address in one call.
        AppPreferences.getInstance().setLatLonAddress("35.68", "139.76", "東京都千代田区");

        // The raw file is read with the plain SharedPreferences API, which bypasses any
        // decryption.
        Map<String, ?> raw = RuntimeEnvironment.getApplication()
                .getSharedPreferences("settings", Context.MODE_PRIVATE).getAll();
        for (Map.Entry<String, ?> entry : raw.entrySet()) {
            // Every stored key must hide the setting's name, and every stored value must hide the
            // address text.
            assertFalse(entry.getKey().contains("address"));
            assertFalse(String.valueOf(entry.getValue()).contains("東京都"));
        }
        // A new settings object, as after the app's next start, reads the stored file.
        Field instance = AppPreferences.class.getDeclaredField("instance");
        // Clearing the static instance field by reflection makes the next getInstance build a new
        // object, which must load from the file.
        instance.setAccessible(true);
        instance.set(null, null);
        assertEquals("東京都千代田区", AppPreferences.getInstance().getAddressAes());
        assertEquals("139.76", AppPreferences.getInstance().getLonAes());
    }

    @Test
    public void chainedEditsAreStoredEncrypted() {
        Context context = RuntimeEnvironment.getApplication();
        // Opens the same "settings" file through the secured wrapper.
        SharedPreferences prefs = SecuredPreferencesKt.getSecuredPreferences$default(context, "settings", null, 2, null);
        // One editor puts two strings and removes the first before a single apply, so the removal
        // must hold within the same batch.
        prefs.edit().putString("first", "one").putString("second", "東京都").remove("first").apply();

        // The raw entries must not show the key "second" or its value.
        for (Map.Entry<String, ?> entry : context.getSharedPreferences("settings", Context.MODE_PRIVATE).getAll().entrySet()) {
            assertFalse(entry.getKey().contains("second"));
            assertFalse(String.valueOf(entry.getValue()).contains("東京都"));
        }
        // Through the wrapper, "second" decrypts to its value, and the removed "first" is absent.
        assertEquals("東京都", prefs.getString("second", null));
        assertNull(prefs.getString("first", null));
    }
}
