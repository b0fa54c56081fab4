package jp.co.weltalin.android.vassist.alarm.device;

/**
 * Interface for checking device capabilities and system settings.
 */
public interface DeviceChecker {
  /**
   * Checks if the app is exempt from battery optimizations.
   *
   * @return True if the app is ignored by battery optimizations,
   * false otherwise.
   */
  public boolean isIgnoringBatteryOptimizations();

  /**
   * Checks if the app may draw overlays.
   *
   * @return True if the app can draw overlays, false otherwise.
   */
  public boolean canDrawOverlays();

  /**
   * Checks if a particular permission is granted.
   * @param permission The permission to check.
   * @return True if the permission is granted, false otherwise.
   */
  public boolean hasPermission(String permission);
}
