/*
 * AppPrefs backed by one Android SharedPreferences instance held in a field. initPrefs must run
 * before any read or write. Until then, every getter returns its type's zero value regardless of
 * the caller's default, and every put does nothing. The context arguments of the getters and puts
 * are checked for null but otherwise unused, and all access goes through the stored prefs.
 */
package app.acookie.impl;

import android.content.Context;
import android.content.SharedPreferences;

import app.acookie.api.AppPrefs;

import kotlin.jvm.internal.Intrinsics;

public final class SharedPrefs implements AppPrefs {
    public SharedPreferences prefs;

    @Override
    public void initPrefs(Context context, String name, int mode) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(name, "name");
        // Only the first call opens a file. Later calls, even with another name or mode, keep the
        // file already open.
        if (prefs != null) return;
        prefs = context.getSharedPreferences(name, mode);
    }

    @Override
    public String getString(Context context, String key, String defaultValue) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(key, "key");
        SharedPreferences p = prefs;
        // Before initialisation this returns null rather than defaultValue, so a non-null default
        // is not honoured then.
        if (p == null) return null;
        return p.getString(key, defaultValue);
    }

    @Override
    public boolean getBoolean(Context context, String key, boolean defaultValue) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(key, "key");
        SharedPreferences p = prefs;
        if (p == null) return false;
        return p.getBoolean(key, defaultValue);
    }

    @Override
    public long getLong(Context context, String key, long defaultValue) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(key, "key");
        SharedPreferences p = prefs;
        if (p == null) return 0L;
        return p.getLong(key, defaultValue);
    }

    @Override
    public void putInt2(Context context, String key, int value) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(key, "key");
        SharedPreferences p = prefs;
        if (p == null) return;
        // apply updates the in-memory values at once and writes to disk in the background. A read
        // right after the write sees the new value, but the disk write may not have finished yet.
        p.edit().putInt(key, value).apply();
    }

    @Override
    public void putBoolean2(Context context, String key, boolean value) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(key, "key");
        SharedPreferences p = prefs;
        if (p == null) return;
        p.edit().putBoolean(key, value).apply();
    }

    @Override
    public void putLong2(Context context, String key, long value) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(key, "key");
        SharedPreferences p = prefs;
        if (p == null) return;
        p.edit().putLong(key, value).apply();
    }

    @Override
    public int getInt(Context context, String key, int defaultValue) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(key, "key");
        SharedPreferences p = prefs;
        if (p == null) return 0;
        return p.getInt(key, defaultValue);
    }

    @Override
    public void putString2(Context context, String key, String value) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(key, "key");
        SharedPreferences p = prefs;
        if (p == null) return;
        p.edit().putString(key, value).apply();
    }
}
