package jp.co.weltalin.android.yas.core;

import android.content.Context;

/**
 * トラッカーのインターフェイス
 */
interface Tracker {
    /**
     * 初期化を行う
     * @param context コンテキスト
     */
    void init(Context context);

    /**
     * Tracking Moduleを起動する
     */
    void start();

    /**
     * Tracking Moduleを停止する
     */
    void stop();

    /**
     * イベントデータを送信する
     * @param category               カテゴリー
     * @param action                 アクション
     * @param label                  ラベル
     * @param customEventParameter   ユーザー定義値
     */
    void sendEvent(
            String category,
            String action,
            String label,
            String customEventParameter);

    /**
     * SDKのバージョンを取得する
     * @return SDKのバージョン
     */
    String getSdkVersion();

    /**
     * ビーコンサーバー、https利用フラグの設定
     * @param host     送信先ビーコンサーバー
     * @param useHttps true httpsで送信する
     *                 false httpで送信する
     */
    void setBeaconServer(String host, boolean useHttps);

    /**
     * SDK名を取得する
     * @return SDK名
     */
    String getSdkName();
}
