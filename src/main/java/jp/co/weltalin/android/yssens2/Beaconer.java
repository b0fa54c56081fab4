package jp.co.weltalin.android.yssens2;

import android.content.Context;

import java.util.HashMap;

/**
 * Public facade over SensorBeaconer. Every call catches Throwable and only logs it, so a tracking
 * failure never reaches the host app.
 */
public class Beaconer {

    SensorBeaconer engine;

    @SuppressWarnings("unused")
    public Beaconer(Context context, String spaceid, String asid) {

        // If construction throws, engine stays null. Each later send then throws inside its own
        // try block, where it is caught and logged.
        try {

            engine = new SensorBeaconer(context, spaceid, asid);

        } catch (Throwable t) {
            Utils.logException("YSSensBeaconer.YSSensBeaconer", t);
        }

    }

    /**
     * クリックビーコン送信
     * @param order    送信ビーコンリンク順序値
     * @param link     送信リンク名
     * @param sec      セクション名
     * @param compName コンポーネント名
     */
    @SuppressWarnings("unused")
    public void sendClickBeacon(final String order, final String link, final String sec, final String compName) {

        // Passing null params makes this the same as the extended call with no extra parameters.
        sendClickBeaconWithParams(order, link, sec, compName, null);

    }

    /**
     * Extended ver. clickBeacon
     *
     * @param order    送信ビーコンリンク順序値
     * @param link     送信リンク名
     * @param sec      セクション名
     * @param compName コンポーネント名
     * @param param    パラメータ用のHashMap
     */
    @SuppressWarnings("unused")
    public void sendClickBeaconWithParams(final String order, final String link, final String sec, final String compName, final HashMap<String, String> param) {

        try {

            engine.click(order, link, sec, compName, param);

        } catch (Throwable t) {
            Utils.logException("YSSensBeaconer.doClickBeacon", t);
        }

    }

    /**
     * イベントビーコン送信
     *
     * @param eventname 送信イベント名
     * @param events    パラメータ(任意)
     */
    @SuppressWarnings("unused")
    public void sendEventBeacon(final String eventname, final HashMap<String, String> events) {

        try {

            engine.sendEvent(eventname, events);

        } catch (Throwable t) {
            Utils.logException("YSSensBeaconer.doEventBeacon", t);
        }

    }

    /**
     * Beacon 送信 ( LinkData 指定)
     *
     * @param spaceid  送信スペースID
     * @param linkdata 送信リンクデータ
     * @param params   パラメータ
     */
    @SuppressWarnings("unused")
    public void sendViewBeacon(final String spaceid, DataList linkdata, HashMap<String, String> params) {

        try {

            engine.viewWithLinkData(spaceid, linkdata, params);

        } catch (Throwable t) {
            Utils.logException("YSSensBeaconer.doViewBeacon", t);
        }

    }

}
