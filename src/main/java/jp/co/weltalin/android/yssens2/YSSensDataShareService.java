/*
 * Bound service exposing DataShareInterface so that other apps can read a duid with its timestamp
 * and offer one to be saved. Both calls first check the calling uid's package through
 * Utils.hasSameSignature against this package. When that check fails, reads get placeholder values
 * and writes get false. A stored duid is replaced only by one with a non-zero, earlier timestamp,
 * so the oldest value offered is the one kept.
 */
package jp.co.weltalin.android.yssens2;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * The YSSensDataShareService class shares data(duid, timestamp) with other YSSens library.
 *
 */
public class YSSensDataShareService extends Service {
  private final DataShareInterface.DataShareStub binder =
      new DataShareInterface.DataShareStub() {
        @Override
        public Map<String, String> getDuidMap() {
          return buildDuidMap(getApplicationContext());
        }

        @Override
        public boolean saveDuid(String duid, long ts) {
          return YSSensDataShareService.this.saveDuid(
              YSSensDataShareService.this.getApplicationContext(), duid, ts);
        }
      };

  public YSSensDataShareService() {
    super();
  }

  Map<String, String> buildDuidMap(Context context) {
    Map<String, String> duidMap = new HashMap<>();

    // Placeholders returned when the check fails or nothing is stored: an empty duid and the
    // timestamp "0".
    duidMap.put("yssens_duid", "");
    duidMap.put("yssens_duid_timestamp", String.valueOf(0));

    if (!isCallerAllowed(context)) {
      return duidMap;
    }

    PreferenceStore ps = new PreferenceStore(context);
    String duid = ps.getDuid();
    long timestamp = ps.getDuidTimestamp();

    // The timestamp is reported only together with a non-empty duid.
    if (Utils.isNotEmpty(duid)) {
      duidMap.put("yssens_duid", duid);
      duidMap.put("yssens_duid_timestamp", String.valueOf(timestamp));
    }

    return duidMap;
  }

  public boolean isCallerAllowed(Context context) {
    // This is the remote caller's uid only during a binder transaction; for a local call it is
    // this process's own uid.
    int uid = Binder.getCallingUid();
    PackageManager pm = getPackageManager();
    String[] callerPackageNames = pm.getPackagesForUid(uid);
    if (callerPackageNames == null || callerPackageNames.length == 0) {
      return false;
    }

    // Only the first package for the uid is compared; apps that share a uid all get the result for
    // that package.
    return Utils.hasSameSignature(context, callerPackageNames[0], context.getPackageName());
  }

  boolean saveDuid(Context context, String duid, long ts) {
    if (!isCallerAllowed(context)) {
      return false;
    }

    PreferenceStore ps = new PreferenceStore(context);
    long currentTs = ps.getDuidTimestamp();
    // only an older duid replaces the stored one
    if (duid != null && !duid.equals("") && ts != 0 && (currentTs == 0 || ts < currentTs)) {
      return ps.saveDuid(duid, ts);
    }
    return false;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return binder;
  }

  @Override
  public void onCreate() {
    super.onCreate();
  }
}
