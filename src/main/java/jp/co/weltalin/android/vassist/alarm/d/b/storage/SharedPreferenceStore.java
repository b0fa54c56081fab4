/*
 * Implements KeyValueStore on a preferences file named "settings", obtained through the
 * securedpreferences library. Every read and write fetches the preferences anew through
 * getPreferences. When that yields null, reads return the default and writes are dropped without
 * notice. Writes use apply, which updates the in-memory values at once and saves them to disk in
 * the background, so no write reports success or failure.
 */
package jp.co.weltalin.android.vassist.alarm.d.b.storage;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

import jp.co.weltalin.android.securedpreferences.SecuredPreferencesKt;

public final class SharedPreferenceStore implements KeyValueStore {
   private final Context context;
   private final String fileName;
   /**
    * Fixed to true by the constructor, so getBoolean returns true for an absent key or when the
    * preferences are unavailable.
    */
   private final boolean defaultBoolean;

   @Override
   public void putInt(String key, int value) {
      Intrinsics.checkNotNullParameter(key, "key");
      SharedPreferences preferences = this.getPreferences();
      if(preferences != null) {
         // The null check above is the only guard; for each write a new editor is opened and
         // applied at once.
         preferences.edit().putInt(key, value).apply();
      }

   }

   @Override
   public boolean getBoolean(String key) {
      Intrinsics.checkNotNullParameter(key, "key");
      SharedPreferences preferences = this.getPreferences();
      // Unlike the int and long getters, the caller cannot choose the fallback; defaultBoolean is
      // used in both cases.
      return preferences != null?preferences.getBoolean(key, this.defaultBoolean):this.defaultBoolean;
   }

   @Override
   public long getLong(String key, long defaultValue) {
      Intrinsics.checkNotNullParameter(key, "key");
      SharedPreferences preferences = this.getPreferences();
      return preferences != null?preferences.getLong(key, defaultValue):defaultValue;
   }

   @Override
   public int getInt(String key, int defaultValue) {
      Intrinsics.checkNotNullParameter(key, "key");
      SharedPreferences preferences = this.getPreferences();
      return preferences != null?preferences.getInt(key, defaultValue):defaultValue;
   }

   @Override
   public void putBoolean(String key, boolean value) {
      Intrinsics.checkNotNullParameter(key, "key");
      SharedPreferences preferences = this.getPreferences();
      if(preferences != null) {
         preferences.edit().putBoolean(key, value).apply();
      }

   }

   @Override
   public void putLong(String key, long value) {
      Intrinsics.checkNotNullParameter(key, "key");
      SharedPreferences preferences = this.getPreferences();
      if(preferences != null) {
         preferences.edit().putLong(key, value).apply();
      }

   }

   public SharedPreferences getPreferences() {
      // The null and mask 2 leave the library's default for the third parameter. The result may be
      // null, and every caller in this class checks for that.
      return SecuredPreferencesKt.getSecuredPreferences$default(this.context, this.fileName, null, 2, null);
   }

   public SharedPreferenceStore(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      this.context = context;
      this.fileName = "settings";
      this.defaultBoolean = true;
   }
}
