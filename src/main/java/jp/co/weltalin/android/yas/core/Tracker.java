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
     * OptOutの設定をする
     * @param screenName OptOutの設定をする画面名
     * @param optOut     true ログの送信を停止する
     *                   false ログの送信をする（通常状態）
     */
    void setOptOut(String screenName, boolean optOut);

    /**
     * SDK名を取得する
     * @return SDK名
     */
    String getSdkName();
}
