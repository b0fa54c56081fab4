/*
 * Opens an editor, lets the action stage its changes, then commits them with apply, which writes
 * to disk asynchronously; if the action throws, nothing is applied.
 */
package jp.co.weltalin.android.securedpreferences.editor;

import android.content.SharedPreferences;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SharedPreferencesExtensionsKt {

  /**
   * edit receiver with the action.
   */
  public static void edit(SharedPreferences prefs,
      Function1<? super SharedPreferences.Editor, Unit> action) {
    SharedPreferences.Editor editor = prefs.edit();
    action.invoke(editor);
    editor.apply();
  }
}
