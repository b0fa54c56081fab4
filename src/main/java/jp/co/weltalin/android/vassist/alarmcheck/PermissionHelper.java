/*
 * Checks and requests Android runtime permissions and opens the matching system settings screens,
 * using version gates. checkPermission is the shared check: before Marshmallow it returns
 * defaultPermissionResult, which equals neither PERMISSION_GRANTED nor PERMISSION_DENIED, so every
 * denied check reports false and requestPermission never prompts. Location handling derives a
 * PermissionState from the fine and background grants and uses it to choose between a runtime
 * request and the app settings screen. Methods that start an activity report whether it was
 * launched.
 */
package jp.co.weltalin.android.vassist.alarmcheck;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import jp.co.weltalin.android.common.CommonApplication;

public class PermissionHelper {

  /**
   * Both means fine and background are granted, Fine means only fine, and None means fine location
   * is not granted.
   */
  protected enum PermissionState {
    Both,
    Fine,
    None
  }

  // returned instead of a real permission result before Marshmallow
  public static int defaultPermissionResult = -100;

  /**
   * On Marshmallow and later this opens the Do Not Disturb access screen and returns whether it
   * started; earlier versions return true with nothing launched.
   */
  public static boolean openNotificationPolicySettings(Activity activity, int requestCode) {
    if (DeviceUtils.isMarshmallowOrLater()) {
      Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
      return IntentHelper.startActivityForResultSafely(activity, intent, requestCode);
    }
    return true;
  }

  public static boolean isBeforeMarshmallow() {
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
  }

  /**
   * Before Android Q this always reports true without asking the system.
   */
  public static boolean canDrawOverlays(Context context) {
    return !DeviceUtils.isQOrLater() || Settings.canDrawOverlays(context);
  }

  public static boolean isNotificationPolicyGranted(Context context) {
    // 6未満ではDND権限は不要
    if (DeviceUtils.isMarshmallowOrLater()) {
      NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      return manager.isNotificationPolicyAccessGranted();
    }
    return true;
  }

  public static boolean canWriteSettings(Context context) {
    if (isBeforeMarshmallow()) {
      return true;
    }
    return Settings.System.canWrite(context);
  }

  /**
   * Before Marshmallow both checks yield -100, not PERMISSION_GRANTED, so the result there is
   * None. Example: fine granted and background denied gives Fine.
   */
  public static PermissionState getLocationPermissionState(Activity activity) {
    final Context applicationContext = activity.getApplicationContext();
    boolean hasFineLocation = checkPermission(applicationContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    boolean hasBgLocation = checkPermission(applicationContext, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;

    if (hasFineLocation && hasBgLocation) {
      return PermissionState.Both;
    } else if (hasFineLocation) {
      return PermissionState.Fine;
    } else {
      return PermissionState.None;
    }
  }

  public static int checkPermission(Context applicationContext, final String permission) {
    if (isBeforeMarshmallow()) {
      return defaultPermissionResult;
    }
    return ContextCompat.checkSelfPermission(applicationContext, permission);
  }

  public static boolean hasNoLocationPermission(Activity activity) {
    return PermissionHelper.getLocationPermissionState(activity) == PermissionState.None;
  }

  public static boolean isPermissionDenied(Context c, String permission) {
    return checkPermission(c, permission) == PackageManager.PERMISSION_DENIED;
  }

  /**
   * The resultCode argument is used as the request code. The package comes from the application
   * instance, and unlike openAppSettingsIfNeeded this has no version check.
   */
  public static void openAppSettings(Activity activity, int resultCode) {
    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + CommonApplication.getInstance().getApplicationContext().getPackageName()));
    IntentHelper.startActivityForResultSafely(activity, intent, resultCode);
  }

  /**
   * From Q on, background location is a separate grant, so the current state decides what to ask
   * for; before Q only fine location is requested.
   */
  public static boolean requestLocationPermission(final Activity activity, final int requestCode) {
    if (DeviceUtils.isQOrLater()) {
      PermissionState state = getLocationPermissionState(activity);
      return requestByState(state, activity, requestCode);

    } else {
      return requestFineLocation(activity, requestCode);
    }
  }

  /**
   * None opens the app settings screen instead of a runtime prompt, and Fine asks for background
   * location. Both needs nothing and returns false. True means a screen or prompt was started, not
   * that access was granted.
   */
  public static boolean requestByState(final PermissionState state, final Activity activity, final int requestCode) {
    switch (state) {
      case None:
        openAppSettings(activity, requestCode);
        return true; // 設定遷移時も true
      case Fine:
        requestBackgroundLocation(activity, requestCode);
        return true;
    }
    return false;
  }

  public static boolean requestCalendarPermission(final Activity activity, final int requestCode) {
    return requestPermission(activity, Manifest.permission.READ_CALENDAR, requestCode);
  }

  public static boolean requestCallPermission(final Activity activity, final int requestCode) {
    return requestPermission(activity, Manifest.permission.CALL_PHONE, requestCode);
  }

  public static boolean requestContactsPermission(final Activity activity, final int requestCode) {
    return requestPermission(activity, Manifest.permission.READ_CONTACTS, requestCode);
  }

  public static boolean requestFineLocation(final Activity activity, final int requestCode) {
    return requestPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION, requestCode);
  }

  public static boolean requestAudioPermission(Activity activity, int requestCode) {
    return requestPermission(activity, Manifest.permission.RECORD_AUDIO, requestCode);
  }

  /**
   * This asks without first checking the current state, unlike requestPermission.
   */
  public static void requestBackgroundLocation(Activity activity, int requestCode) {
    activity.requestPermissions(new String[]{
        Manifest.permission.ACCESS_BACKGROUND_LOCATION
    }, requestCode);
  }

  /**
   * This prompts only when the check returns PERMISSION_DENIED, and returns whether it did. A
   * granted permission, or any result before Marshmallow, gives false.
   */
  public static boolean requestPermission(final Activity activity, final String permission, final int requestCode) {
    final boolean shouldAsk = checkPermission(activity.getApplicationContext(), permission) == PackageManager.PERMISSION_DENIED;
    if (shouldAsk) {
      activity.requestPermissions(new String[]{
          permission
      }, requestCode);
      return true;
    }
    return false;
  }

  public static boolean isLocationDenied(Context c) {
    return isPermissionDenied(c, Manifest.permission.ACCESS_FINE_LOCATION);
  }

  /**
   * Before Q there is no separate background grant, so the fine location result is used.
   */
  public static boolean isBackgroundLocationDenied(Context c) {
    if (DeviceUtils.isQOrLater()) {
      return isPermissionDenied(c, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }
    return isLocationDenied(c);
  }

  public static boolean isCallPhoneDenied(final Context ctx) {
    return isPermissionDenied(ctx, Manifest.permission.CALL_PHONE);
  }

  public static boolean isContactsDenied(final Context ctx) {
    return isPermissionDenied(ctx, Manifest.permission.READ_CONTACTS);
  }

  public static boolean isCalendarDenied(final Context ctx) {
    return isPermissionDenied(ctx, Manifest.permission.READ_CALENDAR);
  }

  public static boolean isAudioDenied(Context c) {
    return isPermissionDenied(c, Manifest.permission.RECORD_AUDIO);
  }

  public static boolean isStorageDenied(Context context) {
    return isPermissionDenied(context, Manifest.permission.READ_EXTERNAL_STORAGE);
  }

  /**
   * This opens the same screen as openAppSettings, but for the activity's package, and skips it
   * before Marshmallow by returning true.
   */
  public static boolean openAppSettingsIfNeeded(Activity activity, int requestCode) {
    if (PermissionHelper.isBeforeMarshmallow()) {
      return true;
    }
    Uri packageUri = Uri.parse("package:" + activity.getPackageName());
    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
    return IntentHelper.startActivityForResultSafely(activity, intent, requestCode);
  }

  /**
   * Before Marshmallow this returns true, matching canWriteSettings, which reports true there.
   */
  public static boolean openWriteSettings(Activity activity, int requestCode) {
    if (PermissionHelper.isBeforeMarshmallow()) {
      return true;
    }
    Uri packageUri = Uri.parse("package:" + activity.getPackageName());
    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, packageUri);
    return IntentHelper.startActivityForResultSafely(activity, intent, requestCode);
  }
}
