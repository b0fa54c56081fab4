/*
 * Extends the wake-up base class so that recognition runs through an on-screen recognizer.
 * newRecognizer stores a ScreenRecognizer in the inherited mRecognizer field. Each public setter
 * forwards to that recognizer while holding this object's lock, and returns -32768 while no
 * recognizer exists yet. The recognizer's restart hook calls back into the outer recognizeStart.
 * The guide state is posted and then followed by a wake-up restart instead of the base handling.
 */
package jp.co.weltalin.android.yssens;

import android.content.Context;

import java.util.List;

import jp.co.weltalin.android.yjvoice.YJVO_STATE;
import jp.co.weltalin.android.yjvoice.screen.YJVOVRecognizer;
import jp.co.weltalin.android.yjvoice.wakeup.YJVOWakeUpEx;

/**
 * 画面付き音声認識 ウェイクアップ機能付クラス
 */
@SuppressWarnings("unused")
public class YJVOVWakeUpEx extends YJVOWakeUpEx {

    /** TAG */
    private static final String TAG = "YJVOICE:YJVOVWakeUpEx";

    /**
     * 画面付き認識クラスを生成します.
     */
    @Override
    protected void newRecognizer() {
        // The setters below cast mRecognizer to ScreenRecognizer, so storing any other type there
        // would make those casts throw ClassCastException.
        mRecognizer = new ScreenRecognizer();
        return;
    }

    /** 画面付音声認識(自動認識) */
    private class ScreenRecognizer extends YJVOVRecognizer {
        @Override
        protected synchronized int recognizeRestart() {
            // Restarts go through the enclosing object's recognizeStart, and its status is
            // returned unchanged.
            return YJVOVWakeUpEx.this.recognizeStart();
        }
    }

    /**
     * ガイド表示時は状態を通知してウェイクアップを再開します.
     */
    @Override
    public void onRecognizeState(YJVO_STATE state) {
        switch (state) {
            case RECOGNIZE_GUIDE:
                // The state is posted before wake-up is restarted; for this state the base
                // onRecognizeState is not called.
                postRecognizeState(state);
                restartWakeUp();
                break;
            default:
                // Every other state keeps the base class behaviour.
                super.onRecognizeState(state);
        }
    }

    /**
     * エラーメッセージを設定します.
     * 
     * @param message エラーメッセージ
     * @return ステータス値（エラー発生時は-32768）
     */
    public final synchronized int setErrorMessage(String message) {
        // Returns -32768 while mRecognizer is still null; otherwise it returns the recognizer's
        // own status for the message.
        return mRecognizer == null ? -32768
                : ((ScreenRecognizer)mRecognizer).setErrorMessage(message);
    }

    /**
     * ガイドの表示設定を行います
     *
     * @param guide ガイド表示可否
     * @param context 起動時コンテキスト
     * @return ステータス値（エラー発生時は-32768）
     */
    public final synchronized int setGuideEnable(boolean guide, Context context) {
        // Same null guard and forwarding as setErrorMessage, passing the flag and context through.
        return mRecognizer == null ? -32768
                : ((ScreenRecognizer)mRecognizer).setGuideEnable(guide, context);
    }

    /**
     * プロンプトの設定を行います
     *
     * @param prompt プロンプト文字列
     * @return ステータス値（エラー発生時は-32768）
     */
    public final synchronized int setPrompt(String prompt) {
        // Same null guard; the prompt string is passed to the recognizer as given.
        return mRecognizer == null ? -32768
                : ((ScreenRecognizer)mRecognizer).setPrompt(prompt);
    }

    /**
     * ガイドの画像設定を行います
     *
     * @param prefix プレフィックス
     * @param suffix サフィックスリスト
     * @return ステータス値（エラー発生時は-32768）
     */
    public final synchronized int setGuideImages(String prefix, List<String> suffix) {
        // Same null guard; prefix and the suffix list are handed to the recognizer together.
        return mRecognizer == null ? -32768
                : ((ScreenRecognizer)mRecognizer).setGuideImages(prefix, suffix);
    }

    /**
     * サウンドの設定を行います.
     * 
     * @param start サウンド有効可否
     * @param context 起動時コンテキスト
     * @return ステータス値（エラー発生時は-32768）
     */
    public final synchronized int setJingleEnable(boolean start, Context context) {
        // Same null guard; the context is passed along with the sound flag.
        return mRecognizer == null ? -32768
                : ((ScreenRecognizer)mRecognizer).setJingleEnable(start, context);
    }

}
