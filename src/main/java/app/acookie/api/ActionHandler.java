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
    void execute(kotlin.jvm.functions.Function0<kotlin.Unit> onSuccess, kotlin.jvm.functions.Function0<kotlin.Unit> onFailure, kotlin.jvm.functions.Function0<kotlin.Unit> onCanceled);

    /**
     * 処理をキャンセルする。
     */
    void cancel();
}
