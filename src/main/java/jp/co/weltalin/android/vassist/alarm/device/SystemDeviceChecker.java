package jp.co.weltalin.android.vassist.alarm.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.provider.Settings;

/**
 * Implementation of [DeviceChecker] interface that checks device capabilities and system settings.
 *
 * @param context The context used for the checks.
 */
public final class SystemDeviceChecker implements DeviceChecker {
  private final Context context;

  public SystemDeviceChecker(Context context) {
    this.context = context;
  }

  /**
   * Checks if the app is exempt from battery optimizations.
   *
   * @return True if the app is ignored by battery optimizations,
   * false otherwise.
   */
  @Override
  public boolean isIgnoringBatteryOptimizations() {
    // The getSystemService(Class) overload needs API 23.
    PowerManager powerManager = context.getSystemService(PowerManager.class);

    // When the service is unavailable, the app is reported as not exempt.
    if (powerManager != null) {
      return powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    return false;
  }

  /**
   * Checks if the app may draw overlays.
   *
   * @return True if the app can draw overlays, false otherwise.
   */
  @Override
  public boolean canDrawOverlays() {
    // Needs API 23.
    return Settings.canDrawOverlays(context);
  }

  /**
   * Checks if a particular permission is granted.
   * @param permission The permission to check.
   * @return True if the permission is granted, false otherwise.
   */
  @Override
  public boolean hasPermission(String permission) {
    // Needs API 23. Any result other than PERMISSION_GRANTED, including denied, counts as false.
    return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
  }
}
