/*
 * Thin static wrapper that registers, sends and unregisters in-process broadcasts through the
 * LocalBroadcastManager bound to the application instance, so callers pass no Context.
 */
package jp.co.weltalin.android.vassist.alarmcheck;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import jp.co.weltalin.android.common.CommonApplication;

public class LocalBroadcastHelper {

  /**
   * The manager is looked up again on every call.
   */
  private static LocalBroadcastManager getManager() {
    return LocalBroadcastManager.getInstance(CommonApplication.getInstance());
  }

  public static void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
    getManager().registerReceiver(receiver, filter);
  }

  public static boolean sendIntent(Intent intent) {
    return getManager().sendBroadcast(intent);
  }

  public static void unregisterReceiver(BroadcastReceiver receiver) {
    getManager().unregisterReceiver(receiver);
  }

}
