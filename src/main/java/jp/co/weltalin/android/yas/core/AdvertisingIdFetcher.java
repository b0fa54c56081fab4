/*
 * Reads the Google Play services advertising ID and its limit-ad-tracking flag into a small
 * holder, logging failures instead of throwing them. The caller always gets a holder back. On any
 * failure or early return, the holder keeps its defaults: a null ID and a false flag.
 */
package jp.co.weltalin.android.yas.core;

import android.content.Context;
import android.os.Looper;

import java.io.IOException;

class AdvertisingIdFetcher {

    static AdvertisingIdInfo fetchAdvertisingId(Context context) {
        AdvertisingIdInfo result = new AdvertisingIdInfo();

        // The Play services call blocks and must not run on the main looper, so on that thread the
        // default holder is returned at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // メインスレッドからは広告IDを取得しない
            Logger.logWarning("広告IDの取得に失敗しました。広告ID取得メソッドはメインスレッドからは"
                    + "呼べません。");
            return result;
        }

        // This message is kept for any Throwable that the two specific catches do not match.
        String logText = "広告IDの取得に失敗しました。不明なエラーです。";
        Throwable ex = null;
        com.google.android.gms.ads.identifier.AdvertisingIdClient.Info info = null;
        try {
            info = com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (IOException e) {
            logText = "広告IDの取得に失敗しました。バージョンが古い可能性があります。";
            ex = e;
        } catch (com.google.android.gms.common.GooglePlayServicesNotAvailableException e) {
            logText = "広告IDの取得に失敗しました。必要なライブラリが存在しない可能性があります。";
            ex = e;
        } catch (Throwable e) {
            ex = e;
        }
        if (null != ex) {
            Logger.logWarning(logText);
            Logger.logThrowable(ex);
        }
        // info stays null whenever the call threw, so the holder is filled only on success.
        if (null != info) {
            result.setId(info.getId());
            result.setLimitAdTracking(info.isLimitAdTrackingEnabled());
        }
        return result;
    }

    static class AdvertisingIdInfo {

        private String id = null;
        private boolean limitAdTracking = false;

        String getId() {
            return id;
        }

        void setId(String id) {
            this.id = id;
        }

        void setLimitAdTracking(boolean limitAdTracking) {
            this.limitAdTracking = limitAdTracking;
        }

        boolean isLimitAdTracking() {
            return limitAdTracking;
        }
    }
}
