/*
 * Reads the advertising ID and the limit-ad-tracking flag from Google Play Services and keeps them
 * in two fields for the getters. The context comes from AppConfig when the object is built, and
 * fetchAdvertisingId must run on a worker thread before the getters return anything but null.
 * Every failure path sets both fields back to null, while the early return for a null context or
 * API below 14 leaves earlier values untouched.
 */
package jp.co.weltalin.android.yssens2;

import android.content.Context;
import android.os.Build;
import android.os.Looper;

class AdvertisingIdFetcher {

    Context context = null;
    private String advertisingId = null;
    private Boolean limitAdTracking = null;

    AdvertisingIdFetcher() {
        context = AppConfig.getInstance().appContext;
    }

    /**
     * Google Play Services から AdvertisingID を取得する
     */
    protected void fetchAdvertisingId() {

        // API 14 未満では動作しない
        if (context == null || Build.VERSION.SDK_INT < 14)
            return;


        com.google.android.gms.ads.identifier.AdvertisingIdClient.Info adInfo;

        try {
            // getAdvertisingIdInfo blocks on a service call and refuses the main thread, so this
            // case is rejected before the call is made.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // メインスレッドからの呼び出し対応
                Utils.logError("GooglePlayService メインスレッドからは呼び出せません。");
                advertisingId = null;
                limitAdTracking = null;
                return;
            }

            try {
                adInfo = com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context);
                // A null result leaves both fields as they were.
                if (adInfo != null) {
                    advertisingId = adInfo.getId();
                    limitAdTracking = adInfo.isLimitAdTrackingEnabled();
                    Utils.logDebug("GooglePlayService AdvertisingID 取得成功 : " + advertisingId);
                }
            } catch (Exception e) {
                Utils.logError("GooglePlayService AdvertisingID 取得失敗");
                Utils.logDebug(Utils.getStackTraceString(e));
                advertisingId = null;
                limitAdTracking = null;
            }

            return;

        } catch (Throwable th) {
            Utils.logDebug("GooglePlayService から AdvertisingID 取得に失敗");
            Utils.logDebug(Utils.getStackTraceString(th));
            advertisingId = null;
            limitAdTracking = null;
            return;
        }

    }

    /**
     * Google Play Services から取得した AdvertisingID を返す<br>
     * Google Play Services で取得失敗/未実行の場合は null を返す
     *
     * @return 取得できた AdvertisingID / null
     */
    protected String getAdvertisingId() {
        return advertisingId;
    }

    /**
     * Google Play Services から取得した LimitAdTracking を返す<br>
     * Google Play Services で取得失敗/未実行の場合は null を返す
     *
     * @return 取得できた LimitAdTracking / null
     */
    protected Boolean getLimitAdTracking() {
        return limitAdTracking;
    }

}
