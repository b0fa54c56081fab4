/*
 * Given an editor, writes true under each key of the captured map, leaving the caller to apply the
 * changes.
 */
package jp.co.weltalin.android.securedpreferences.editor;

import android.content.SharedPreferences;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.Map;

/**
 * Sets every key of the given map to true.
 */
final class MarkAllAction implements Function1<SharedPreferences.Editor, Unit> {
    final Map all;

    MarkAllAction(Map all) {
        this.all = all;
    }

    public final void putAllTrue(SharedPreferences.Editor editor) {

        for (Object key : this.all.keySet()) {
            // Each key is cast to String, so a map with a non-String key fails with
            // ClassCastException.
            editor.putBoolean((String) key, true);
        }
    }

    @Override
    public Unit invoke(SharedPreferences.Editor editor) {
        putAllTrue(editor);
        return Unit.INSTANCE;
    }
}
