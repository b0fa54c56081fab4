package app.acookie.api;

/**
 * コールバックによって終了を通知するハンドラ
 */
public interface ActionHandler {
    /**
     * 処理を開始する。
     * @param onSuccess 処理に成功
     * @param onFailure 処理に失敗
     * @param onCanceled キャンセルされた
     */
    void execute(i.h0.c.a<i.z> onSuccess, i.h0.c.a<i.z> onFailure, i.h0.c.a<i.z> onCanceled);

    /**
     * 処理をキャンセルする。
     */
    void cancel();
}
