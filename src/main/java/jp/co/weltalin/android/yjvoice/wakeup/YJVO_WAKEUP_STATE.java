package jp.co.weltalin.android.yjvoice.wakeup;

/**
 * ウェイクアップ状態
 */
  public enum YJVO_WAKEUP_STATE {
    /**
     * Only these three states are ever posted to the listener.
     */
    WAKEUP_START,		// 待機中 状態は継続中となっている
    WAKEUP_STOP,			// 待機終了 停止中となっている
    WAKEUP_ERROR		// ネイティブ処理中にエラーが発生して待機終了 停止中となっている
  }
