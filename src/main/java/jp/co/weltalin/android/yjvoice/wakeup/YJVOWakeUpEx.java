/*
 * Runs a wake-up keyword detector and a speech recognizer over one audio stream and reports their
 * events through a single listener. Audio comes either from the recorder callback recordState or
 * from the public recognizeData methods, and recognizeDataInternal routes each buffer by
 * mWakeUpExState: to the wake-up detector while listening, and to the recognizer once a keyword
 * has been reported. onWakeUpResult only flags the change; the next buffer starts the recognizer,
 * which can first replay the detector's retained audio. When the recognizer reports a terminal
 * state, restartWakeUp resumes or stops wake-up according to any request deferred in
 * mWakeUpControl. An init method and setApplicationData must both succeed before wakeupStart or
 * recognizeStart can start anything.
 */
package jp.co.weltalin.android.yjvoice.wakeup;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import jp.co.weltalin.android.yjvoice.YJVORecognizeListener;
import jp.co.weltalin.android.yjvoice.YJVORecognizeResult;
import jp.co.weltalin.android.yjvoice.YJVORecognizer;
import jp.co.weltalin.android.yjvoice.YJVORecorder;
import jp.co.weltalin.android.yjvoice.YJVORecorderListener;
import jp.co.weltalin.android.yjvoice.YJVO_ACCEPT;
import jp.co.weltalin.android.yjvoice.YJVO_CODEC;
import jp.co.weltalin.android.yjvoice.YJVO_DOMAIN;
import jp.co.weltalin.android.yjvoice.YJVO_ENDIAN;
import jp.co.weltalin.android.yjvoice.YJVO_FILTER;
import jp.co.weltalin.android.yjvoice.YJVO_MODE;
import jp.co.weltalin.android.yjvoice.YJVO_SAMPLEBIT;
import jp.co.weltalin.android.yjvoice.YJVO_SAMPLERATE;
import jp.co.weltalin.android.yjvoice.YJVO_SENSOR;
import jp.co.weltalin.android.yjvoice.YJVO_STATE;
import jp.co.weltalin.android.yjvoice.YJVO_TYPE;
import jp.co.weltalin.android.yjvoice.YJVO_VOICE_ROUTE;

/**
 * WakeUpとRecognizerの制御を行う
 */
public class YJVOWakeUpEx implements YJVORecorderListener, YJVOWakeUpListener, YJVORecognizeListener {
    private static final String TAG = "YJVOICE:YJVOWakeUpEx";

    /**
     * Chooses which pair of hosts setServer installs on recognizer slot 0 (recognize) and slot 1
     * (feedback).
     */
    public enum SERVER_TYPE {
        /** サーバ種別: 本番 */
        PRODUCTION,

        /** サーバ種別: ステージング */
        STAGING,

        /** サーバ種別: テスト */
        TEST
    };

    /**
     * Holds a wake-up start or stop that was requested while the recognizer was busy;
     * restartWakeUp applies it when recognition ends and then resets it to NORMAL.
     */
    public enum WAKEUP_CONTROL {
        /** 制御: 通常 */
        NORMAL,

        /** 制御: 開始 */
        START,

        /** 制御: 停止 */
        STOP
    };

    /** 処理状態: WakeUp待受け / Recognizer01中 / Recognizer02中 */
    public enum WAKEUPEX_STATE {WAKEUP, RECOGNIZER1, RECOGNIZER2}

    /** イベントリスナ */
    private YJVOWakeUpExListener mListener            = null;
    /** Context インスタンス */
    private Context              mContext             = null;

    /** 録音処理クラス */
    private YJVORecorder mRecorder          = null;

    /** WakeUp クラス */
    private YJVOWakeUp mWakeUp           = null;

    /** Recognizer クラス */
    protected YJVORecognizer mRecognizer               = null;

    /** アプリ名 */
    private String mAppName                    = null;

    /** アプリバージョン */
    private String mAppVersion                 = null;

    /** ログ保存の有効無効 */
    private boolean             mLogStoreFlag          = true;


    /**
     * Receives a copy of each recorder buffer after the buffer has been routed; while null,
     * recordState makes no copy.
     */
    private YJVOBufferReceivedListener mBufferListener = null;

    /** WakeUpのデバッグ出力ファイル */
    private File mWakeUpDebugOutputFile = null;

    /** 処理状態 */
    private WAKEUPEX_STATE mWakeUpExState      = WAKEUPEX_STATE.WAKEUP;

    /** ****************************************///
    /**   マイクアレイ制御パラメータ */

    /** 角度 */
    private short              mDegree           = -1;

    /** 音声入力先 */
    private YJVO_VOICE_ROUTE   mVoiceRoute       = YJVO_VOICE_ROUTE.ROUTE_MICROPHONE;

    /** WakeUp制御 */
    private WAKEUP_CONTROL     mWakeUpControl    = WAKEUP_CONTROL.NORMAL;

    /** ファイナライザ */
    private final Object finalizerGuardian = new Object() {
        // Runs when the guardian object is finalized together with the outer instance, so destroy
        // releases the recognizer, wake-up and recorder; the finally block still chains to
        // Object.finalize if destroy throws.
        @Override
        protected void finalize() throws Throwable {
            try {
                YJVOWakeUpEx.this.destroy();
            } finally {
                super.finalize();
            }
        }
    };

    /** キーワード ＋ コマンド の有効化 */
    private Boolean bKeywordPlusCommand = false;

    /**
     * Recognizerの処理を中止する
     * @return エラーコード
     */
    private synchronized int cancelRecognizer()
    {
        // Returns -32768 when no recognizer exists; otherwise any nonzero code from
        // recognizeCancel is passed back unchanged, and success gives 0.
        if ( mRecognizer == null ) {
            return -32768;
        }


        int result;

        result = mRecognizer.recognizeCancel();
        if (result != 0) {
            return result;
        }

        return 0;
    }


    /**
     * ライブラリバージョンを取得する
     * @return バージョン情報
     */
    public static String getVersion()
    {
        // Static, so callers can read the version before creating or initialising an instance.
        return YJVORecognizer.getVersion();
    }

    /**
     * 録音処理を初期化する
     * @param context Application context
     * @param sampleRate サンプリングレート
     * @return  結果 0:成功 それ以外:エラーコード
     */
    private int initRecorder(Context context, YJVO_SAMPLERATE sampleRate)
    {
        int result = 0;


        // Maps the public rate enum onto the recorder's own enum; only 8000 and 16000 are
        // accepted, and any other rate returns -10001 before a recorder is created, so mRecorder
        // stays null.
        YJVORecorder.SAMPLERATE samplerate;
        if(sampleRate == YJVO_SAMPLERATE.SAMPLERATE_8000)
        {
            samplerate = YJVORecorder.SAMPLERATE.SAMPLERATE_8K;
        }else if(sampleRate == YJVO_SAMPLERATE.SAMPLERATE_16000)
        {
            samplerate = YJVORecorder.SAMPLERATE.SAMPLERATE_16K;
        }else
        {
            return -10001;
        }

        mRecorder = new YJVORecorder();
        // This instance is registered as the recorder listener, so recorded audio arrives through
        // recordState and is routed by recognizeDataInternal.
        result = mRecorder.init(
                samplerate, Integer.MAX_VALUE, 200, this, context);

        // Only -32768 from the recorder's init counts as failure here; every other code makes this
        // method return 0.
        if (result == -32768) {
            return -32768;
        }

        return 0;
    }

    /**
     * ウェイクアップ機能の有効性をチェックする。
     * @param context Application context
     * @return {@code true} 有効である　 {@code false} 使用出来ない。
     */
    public static boolean isAvailable(Context context)
    {
        // Static check delegated to the wake-up class, usable before init.
        return YJVOWakeUp.isAvailable(context);
    }

    /**
     * バッファを通知する。
     * @param buffer バッファ
     * @param length  長さ（Byte数）
     */
    private synchronized void notifyBufferReceived(YJVOBufferReceivedListener listener, ByteBuffer buffer, int length)
    {
        // Copies the first length bytes with absolute get calls, which leaves the source buffer's
        // position alone and hands the listener an independent heap buffer. After the loop that
        // buffer's position equals length (for example 640 for 640 bytes), so the listener must
        // read with absolute gets or flip it first; clear runs only after the listener returns.
        ByteBuffer buf = ByteBuffer.allocate(length);
        for (int i=0;i<length;i++) {
            buf.put(buffer.get(i));
        }
        listener.onBufferReceived(buf, length);
        ((Buffer) buf).clear();
    }

    /**
     * WakeUpを一時停止する
     * @return エラーコード
     */
    private synchronized int pauseWakeUp()
    {
        // Returns -32768 when no wake-up detector exists; otherwise passes back wakeupPause's
        // code, so 0 means the pause succeeded.
        if ( mWakeUp == null ) {
            return -32768;
        }


        int result;

        result = mWakeUp.wakeupPause();
        if (result != 0) {
            return result;
        }

        return 0;
    }

    /**
     * 音声認識結果を通知する
     * @param status エラーコード
     * @param result 音声認識結果
     */
    private synchronized void postRecognizeResult(int status, YJVORecognizeResult result)
    {
        // Each post method does nothing while no listener is set, which is the case before an init
        // succeeds and after destroy.
        YJVOWakeUpExListener listener = mListener;
        if (listener != null) {
            listener.onRecognizeResult(status, result);
        }
    }

    /**
     * 録音の音量を通知する
     * @param volume 音量
     */
    private synchronized void postVolumeChanged(short volume)
    {
        // Forwards the recorder's volume level to the listener, if one is set.
        YJVOWakeUpExListener listener = mListener;
        if (listener != null) {
            listener.onVolumeChanged(volume);
        }
    }

    /**
     * WakeUp認識結果を通知する
     * @param result 音声認識結果
     */
    private synchronized void postWakeUpResult(YJVOWakeUpResult result)
    {
        // Forwards the keyword detection result; onWakeUpResult calls this only after the state
        // has moved to RECOGNIZER1.
        YJVOWakeUpExListener listener = mListener;
        if (listener != null) {
            listener.onWakeUpResult(result);
        }
    }

    /**
     * 音声認識状態を通知する
     * @param state 音声認識状態
     */
    protected synchronized void postRecognizeState(YJVO_STATE state)
    {
        // Protected, so subclasses can also post recognizer states; onRecognizeState uses it for
        // both progress and terminal states.
        YJVOWakeUpExListener listener = mListener;
        if (listener != null) {
            listener.onRecognizeState(state);
        }
    }

    /** ****************************************///
    /**   イベント通知メソッド */

    /**
     * WakeUp録音状態を通知する
     * @param state WakeUp録音状態
     */
    private synchronized void postWakeUpState(YJVO_WAKEUP_STATE state)
    {
        // Forwards wake-up start, stop and error states; onWakeUpState filters out all others.
        YJVOWakeUpExListener listener = mListener;
        if (listener != null) {
            listener.onWakeUpState(state);
        }
    }

    /**
     * 処理状態に応じてデータをWakeUpまたはRecognizerに渡す
     * @param buffer    データ
     * @param count     データのサイズ(byte)
     * @param codec     音声コーデック
     * @param endian    音声バイトオーダ
     * @param sampleRate サンプリングレート
     * @param sampleBit サンプルビット
     * @param channels  音声チャンネル数
     * @param channel   音声チャンネル
     * @return エラーコード
     */
    private synchronized int recognizeDataInternal(ByteBuffer buffer, int count, YJVO_CODEC codec, YJVO_ENDIAN endian, YJVO_SAMPLERATE sampleRate, YJVO_SAMPLEBIT sampleBit, short channels, short channel)
    {
        // Starts at -32768 so that when the component the current state needs is missing, the
        // buffer is dropped and -32768 is returned.
        int result = -32768;

        switch (mWakeUpExState)
        {
            case WAKEUP:
                // While waiting for a keyword, every buffer goes to the wake-up detector only; the
                // recognizer sees nothing.
                if (mWakeUp == null) {
                    break;
                }

                result = mWakeUp.recognizeData(buffer, count, codec, endian, sampleRate, sampleBit, channels, channel);
                break;

            // First buffer after a keyword was detected. startRecognizer2 sets the state to
            // RECOGNIZER2 before anything else, so later buffers go straight to the recognizer
            // even if a later step of that start fails.
            case RECOGNIZER1:
                // wakeupRecognizer01 状態ならwakeupRecognizer02を開始してからRecognizerに送る
                if (mWakeUp == null || mRecognizer == null) {
                    break;
                }

                // (1)wakeupRecognizer02状態に移しておく
                result = startRecognizer2(codec, endian, sampleRate, sampleBit, channels, channel);
                // Falls back to keyword listening and drops this buffer only when the start failed
                // and the recognizer is not running; if the recognizer is running despite a
                // nonzero code, the buffer is still forwarded. The explicit WAKEUP assignment also
                // covers the case where resumeWakeUp itself fails and leaves the state unchanged.
                if (result != 0 && !mRecognizer.isRecognizing()) {
                    resumeWakeUp();
                    mWakeUpExState = WAKEUPEX_STATE.WAKEUP;
                    break;
                }

                // (2)データをそのままRecognizerに渡す
                result = mRecognizer.recognizeData(buffer, count, codec, endian, sampleRate, sampleBit, channels, channel);
                break;

            // Recognition is in progress, so audio goes to the recognizer whether it was started
            // by a keyword or by recognizeStart.
            case RECOGNIZER2:
                // wakeupRecognizer02で認識中ならRecognizerにそのまま渡す
                if (mRecognizer == null) {
                    break;
                }

                result = mRecognizer.recognizeData(buffer, count, codec, endian, sampleRate, sampleBit, channels, channel);
                break;

            default:
                break;
        }

        // Returns the code of the component that received the buffer, or -32768 if none did.
        return result;
    }

    /**
     * WakeUpを再開する
     * @return エラーコード
     */
    private synchronized int resumeWakeUp()
    {
        // The state returns to WAKEUP only when wakeupResume succeeds; on failure the state is
        // left as it was.
        if ( mWakeUp == null ) {
            return -32768;
        }


        int result;

        // 録音処理の再開
        result = mWakeUp.wakeupResume();
        if (result != 0) {
            return result;
        }


        // 状態『音声認識→ウェイクアップ待受け』に切り替え
        mWakeUpExState = WAKEUPEX_STATE.WAKEUP;

        return 0;
    }

    /**
     * Speech Recognizerの処理を開始する
     * @param logStartOffset wakeupキーワードの音声データ分のオフセット
     * @return エラーコード
     */
    private synchronized int startRecognizer(int logStartOffset)
    {
        // Sets application data, the log flag and the offset, then calls recognizeStart; the first
        // nonzero code returns at once and leaves mWakeUpExState unchanged. The offset is -1 from
        // recognizeStart, 0 when no keyword audio was replayed, and otherwise the replayed audio's
        // duration from sizeToTime.
        int result;

        if ( mRecognizer == null ) {
            return -32768;
        }

        // setApplicationData must have succeeded first; without it no recognizer start is
        // attempted.
        if (mAppName == null || mAppVersion == null) {
            return -32768;
        }

        // アプリケーション情報設定
        result = mRecognizer.setApplicationData(mAppName, mAppVersion);
        if (result != 0) {
            return result;
        }

        // エラーログ設定
        result = mRecognizer.setLogStore(mLogStoreFlag);
        if (result != 0) {
            return result;
        }

        // WakeUpオフセット設定
        result = mRecognizer.setWakeUpOffset(logStartOffset);
        if (result != 0) {
            return result;
        }

        result = mRecognizer.recognizeStart();
        if (result != 0) {
            return result;
        }

        // 状態『ウェイクアップ待受け』→『音声認識』に切り替え
        mWakeUpExState = WAKEUPEX_STATE.RECOGNIZER2;

        return 0;
    }

    /**
     * 音声認識処理を開始する
     * @return エラーコード
     */
    private synchronized int startRecognizer1()
    {
        // 状態『ウェイクアップ待受け』→『音声認識01』に切り替え
        mWakeUpExState = WAKEUPEX_STATE.RECOGNIZER1;


        // Only flips the state; the recognizer is started on the next audio buffer in
        // recognizeDataInternal, where that buffer's format is known.
        return 0;
    }

    /**
     * 音声認識処理を開始する
     * @param codec     音声コーデック
     * @param endian    音声バイトオーダ
     * @param sampleRate サンプリングレート
     * @param sampleBit サンプルビット
     * @param channels  音声チャンネル数
     * @param channel   音声チャンネル
     * @return エラーコード
     */
    private synchronized int startRecognizer2(YJVO_CODEC codec, YJVO_ENDIAN endian, YJVO_SAMPLERATE sampleRate, YJVO_SAMPLEBIT sampleBit, short channels, short channel)
    {
        // Moves to RECOGNIZER2, pauses keyword detection, and starts the recognizer, optionally
        // feeding it the detector's retained audio first. On failure the state stays RECOGNIZER2,
        // and the caller in recognizeDataInternal decides whether to fall back.
        int result;

        // (1)wakeupRecognizer02 に状態遷移する
        mWakeUpExState = WAKEUPEX_STATE.RECOGNIZER2;

        // (2)WakeUpを一時停止する
        result = pauseWakeUp();
        // If the pause fails, the recognizer is never started and the error is returned.
        if (result != 0) {
            return result;
        }


        // With keywordPlusCommand enabled, the audio held by the wake-up detector is replayed so
        // that the recognizer also hears the keyword and the command that follows it.
        if (bKeywordPlusCommand) {
            // --------------------------------
            // WakeUpのリングバッファにデータを取りにいく
            // --------------------------------

            // バッファサイズを計算
            YJVO_SAMPLEBIT nSampleBit = YJVO_SAMPLEBIT.REC_16BIT;
            // Anything other than 8-bit is treated as 16-bit, and below anything other than 8000
            // Hz as 16000 Hz, matching the two formats the size helpers are given.
            if (sampleBit == YJVO_SAMPLEBIT.REC_8BIT) {
                nSampleBit = YJVO_SAMPLEBIT.REC_8BIT;
            } else {
                nSampleBit = YJVO_SAMPLEBIT.REC_16BIT;
            }

            YJVO_SAMPLERATE nSampleRate = YJVO_SAMPLERATE.SAMPLERATE_16000;
            if (sampleRate == YJVO_SAMPLERATE.SAMPLERATE_8000) {
                nSampleRate = YJVO_SAMPLERATE.SAMPLERATE_8000;
            } else {
                nSampleRate = YJVO_SAMPLERATE.SAMPLERATE_16000;
            }

            // Converts the wake-up buffer length into a byte count for the current bit depth,
            // channel count and rate; that length is set to 3000 in initWakeup and can be changed
            // with the wakeup_offset parameter.
            int size = (int) YJVORecorder.timeToSize(nSampleBit.nativeValue,channels,nSampleRate.nativeValue,mWakeUp.getBufferSize());

            // バッファを準備
            ByteBuffer dataPcm;
            try {
                // allocateDirect throws IllegalArgumentException for a negative size, which
                // becomes -32768 here.
                dataPcm = ByteBuffer.allocateDirect(size);
            } catch (IllegalArgumentException e) {
                return -32768;
            }

            // バッファからデータを取得
            int count = mWakeUp.getData(dataPcm,size);

            // When audio was retrieved, its duration becomes the recognizer's offset, so the
            // recognizer knows how much of the leading audio is the keyword.
            if (count > 0) {
                // Recognizerを、取得したデータ分のオフセットを持たせて準備
                result = startRecognizer(YJVORecorder.sizeToTime(nSampleBit.nativeValue,channels,nSampleRate.nativeValue,count));
                if (result != 0) {
                    return result;
                }

                // Recognizerに送出
                result = mRecognizer.recognizeData(dataPcm, count, codec, endian, sampleRate, sampleBit, channels, channel);
                if (result != 0) {
                    return result;
                }
            } else {
                // リングバッファにデータがなかった場合
                // (3)Recognizerを起動
                result = startRecognizer(0);
                if (result != 0) {
                    return result;
                }
            }

        } else { // bKeywordPlusCommand
            // --------------------------------
            // Recognizerのみ
            // --------------------------------

            // (3)Recognizerを起動
            result = startRecognizer(0);
            if (result != 0) {
                return result;
            }
        }

        return 0;
    }

    /**
     * Recorderを開始する
     * @return エラーコード
     */
    private synchronized int startRecorder()
    {
        // Only the microphone route records here; with any other route the caller must push audio
        // through recognizeData, so this returns 0 without recording.
        if (mVoiceRoute != YJVO_VOICE_ROUTE.ROUTE_MICROPHONE) {
            return 0;
        }

        // The permission check runs only once a context has been stored by init; a missing
        // permission returns -203.
        if (mContext != null && !YJVORecorder.checkRecordAudioPermission(mContext)) {
            return -203;
        }

        if (mRecorder == null) {
            return -32768;
        }

        // An already running recorder counts as success, so wake-up and recognition can share one
        // recording session.
        if (mRecorder.isRecording()) {
            return 0;
        }

        // Any nonzero code from the recorder's start is reported as -32768.
        if (mRecorder.start() != 0) {
            return -32768;
        }

        return 0;
    }

    /**
     * WakeUpを開始する
     * @return エラーコード
     */
    private synchronized int startWakeUp()
    {
        // Needs the wake-up detector and application data, like startRecognizer. Application data
        // and the log flag are applied on every start, so changes made between sessions take
        // effect on the next start.
        if ( mWakeUp == null ) {
            return -32768;
        }

        if (mAppName == null || mAppVersion == null) {
            return -32768;
        }

        // アプリケーション情報設定
        int result = mWakeUp.setApplicationData(mAppName, mAppVersion);
        if (result != 0) {
            return result;
        }

        // エラーログ設定
        result = mWakeUp.setLogStore(mLogStoreFlag);
        if (result != 0) {
            return result;
        }

        // Only a successful wakeupStart moves the state to WAKEUP; earlier failures leave the
        // state as it was.
        result = mWakeUp.wakeupStart();
        if (result != 0) {
            return result;
        }


        // 『ウェイクアップ待受け』に遷移
        mWakeUpExState = WAKEUPEX_STATE.WAKEUP;

        return 0;
    }

    /**
     * Recognizerの処理を停止する
     * @return エラーコード
     */
    private synchronized int stopRecognizer()
    {
        // Returns -32768 without a recognizer; otherwise passes back recognizeStop's code.
        if ( mRecognizer == null ) {
            return -32768;
        }


        int result;

        result = mRecognizer.recognizeStop();
        if (result != 0) {
            return result;
        }

        return 0;
    }

    /**
     * Recorderを停止する
     * @return エラーコード
     */
    private synchronized int stopRecorder()
    {
        // Mirrors startRecorder: it does nothing for non-microphone routes, and any nonzero code
        // from the recorder's stop becomes -32768.
        if (mVoiceRoute != YJVO_VOICE_ROUTE.ROUTE_MICROPHONE) {
            return 0;
        }

        if (mRecorder == null) {
            return -32768;
        }

        if (mRecorder.stop() != 0) {
            return -32768;
        }

        return 0;
    }

    /**
     * WakeUpを停止する
     * @return エラーコード
     */
    private synchronized int stopWakeUp()
    {
        // Returns -32768 without a detector; otherwise passes back wakeupStop's code.
        if ( mWakeUp == null ) {
            return -32768;
        }


        int result;

        result = mWakeUp.wakeupStop();
        if (result != 0) {
            return result;
        }

        return 0;
    }

    /** ****************************************///
    /**                API定義                  */
    /** ****************************************///

    /**
     * リソースを解放する。
     */
    public synchronized void destroy()
    {
        // Clears the listener and context first, so no events reach the application from here on.
        // It then destroys the recognizer, wake-up detector and recorder in that order and nulls
        // each one, so repeated calls are harmless. The init methods call this on any failure,
        // which also discards components and a listener left over from an earlier init.
        mListener       = null;
        mContext        = null;

        mAppName        = null;
        mAppVersion     = null;

        if (mRecognizer != null) {
            mRecognizer.destroy();
            mRecognizer = null;
        }

        if (mWakeUp != null) {
            mWakeUp.destroy();
            mWakeUp = null;
        }

        if (mRecorder != null) {
            mRecorder.destroy();
            mRecorder = null;
        }

        mBufferListener = null;

        mWakeUpDebugOutputFile =null;
    }

    /**
     * オーディオソースを取得する
     * @return 音声入力ソース
     */
    public final synchronized int getAudioResource()
    {
        // Returns -32768 before a recorder exists; otherwise returns the recorder's current audio
        // source.
        if ( mRecorder == null ) {
            return -32768;
        }

        return mRecorder.getAudioSource();
    }

    /**
     * 角度情報を取得する
     * @return short 角度 -1:角度なし
     */
    public final short getDegree() {
        // Returns -1 without a recorder; otherwise the angle stored by the last recordState, or -1
        // after audio was pushed through recognizeData.
        if ( mRecorder == null ) {
            return -1;
        }

        return mDegree;
    }

    /**
     * 音声認識エラーコードを取得する
     * @return エラーコード
     */
    public final int getRecognizeError()
    {
        // Returns -32768 without a recognizer; otherwise the recognizer's last error code.
        if ( mRecognizer == null ) {
            return -32768;
        }

        return mRecognizer.getRecognizeError();
    }

    /**
     * 音声認識結果を取得する
     * @return 音声認識結果
     */
    public final synchronized YJVORecognizeResult getResult(int index)
    {
        // Returns null before a recognizer exists; index handling is left to the recognizer.
        if ( mRecognizer == null ) {
            return null;
        }

        return mRecognizer.getResult(index);
    }

    /**
     * Returns -32768 without a recognizer, which callers must not treat as a count.
     */
    public final synchronized int getResultCount()
    {
        if ( mRecognizer == null ) {
            return -32768;
        }

        return mRecognizer.getResultCount();
    }

    /**
     * 端末IDを取得する
     * @return String
     */
    public final synchronized String getTermID()
    {
        // Returns an empty string, not null, when no recognizer exists.
        if ( mRecognizer == null ) {
            return "";
        }

        return mRecognizer.getTermID();
    }

    /**
     * Returns -32768 without a wake-up detector; otherwise the detector's error code.
     */
    public final int getWakeUpError()
    {
        if ( mWakeUp == null ) {
            return -32768;
        }

        return mWakeUp.getWakeUpError();
    }

    /**
     * Returns -32768.0F without a detector, a value outside the 0.0 to 1.0 range that
     * setWakeUpKwdThreshold accepts.
     */
    public final float getWakeUpKwdThreshold ()
    {
        if ( mWakeUp == null ) {
            return -32768.0F;
        }

        return mWakeUp.getWakeUpKwdThreshold();
    }

    /**
     * 音声認識 / WakeUp の状態変化を通知するリスナを指定して初期化する
     * @param listener          イベントリスナ
     * @param context           Application context
     * @return                  成功:0 / 失敗:エラーコード
     */
    public final synchronized int init(YJVOWakeUpExListener listener, Context context)
    {
        // Full init with defaults: 16000 Hz, a recognizer priority of 20000 and no VAD path.
        return init(listener, context, YJVO_SAMPLERATE.SAMPLERATE_16000, 20000,null);
    }

    /**
     * 音声認識の状態変化を通知するリスナを指定して初期化する
     * @param listener          イベントリスナ
     * @param context           Application context
     * @return                  成功:0 / 失敗:エラーコード
     */
    public final synchronized int initRecognizer(YJVOWakeUpExListener listener, Context context)
    {
        // Recognizer-only init with the same rate and priority defaults; no wake-up detector is
        // created, so the wake-up methods return -32768.
        return initRecognizer(listener, context, YJVO_SAMPLERATE.SAMPLERATE_16000, 20000);
    }

    /**
     * WakeUp の状態変化を通知するリスナを指定して初期化する
     * @param listener          イベントリスナ
     * @param context           Application context
     * @return                  成功:0 / 失敗:エラーコード
     */
    public final synchronized int initWakeup(YJVOWakeUpExListener listener, Context context)
    {
        // Wake-up-only init at 16000 Hz with no VAD path; no recognizer is created.
        return initWakeup(listener, context, YJVO_SAMPLERATE.SAMPLERATE_16000, null);
    }

    /**
     * Recognizerの処理中かどうかを取得する
     * @return {@code true} : 処理中 / {@code false} : 処理中でない
     */
    public final boolean isRecognizing()
    {
        // Returns false when no recognizer exists; wakeupStart and wakeupStop use this to decide
        // whether to defer.
        if ( mRecognizer == null ) {
            return false;
        }

        return mRecognizer.isRecognizing();
    }

    /**
     * WakeUp処理中かどうかを取得する
     * @return {@code true} : 処理中 / {@code false} : 処理中でない
     */
    public final boolean isRunning()
    {
        // Returns false without a detector; restartWakeUp uses this to choose between resuming
        // keyword detection and stopping the recorder.
        if ( mWakeUp == null ) {
            return false;
        }

        return mWakeUp.isRunning();
    }

    /**
     * Recognizerを生成する
     */
    protected void newRecognizer()
    {
        // Protected hook that lets a subclass supply its own recognizer instance; initRecognizer
        // calls it and then runs init on whatever it assigned.
        mRecognizer = new YJVORecognizer();
    }

    /**
     * 音声認識結果を通知する
     * @param status    エラーコード
     * @param result    音声認識結果
     */
    @Override
    public void onRecognizeResult(int status, YJVORecognizeResult result)
    {
        // Passes recognizer results straight to the application listener.
        postRecognizeResult(status, result);
    }

    /**
     * 音声認識状態を通知する
     * @param state     音声認識状態
     */
    @Override
    public void onRecognizeState(YJVO_STATE state)
    {
        // Progress states are only forwarded. Terminal states are forwarded and then hand the
        // audio back to keyword detection through restartWakeUp. Any other state is dropped.
        switch (state) {
            case RECOGNIZE_START:
            case PHRASE_START:
            case PHRASE_FINISH:
            {
                // recognize system state
                postRecognizeState(state);
            } break;
            case RECOGNIZE_FINISH:
            case RECOGNIZE_CANCEL:
            case RECOGNIZE_ERROR:
            case VOICE_TOO_LONG:
            case RECOGNIZE_TIMEOUT:
            {
                // recognize system state
                postRecognizeState(state);
                // wake up 再開
                restartWakeUp();
            } break;
            default:
            {
                // ignore
            } break;
        }
    }

    // =============================================================================================

    /**
     * 音量を通知する
     * @param volume    音量レベル
     */
    @Override
    public void onVolumeChanged(short volume)
    {
        // Passes recorder volume levels straight to the application listener.
        postVolumeChanged(volume);
    }

    /**
     * WakeUp認識結果を通知する
     * @param result    音声認識結果
     */
    @Override
    public void onWakeUpResult(YJVOWakeUpResult result)
    {
        // The state changes before the application is told, so buffers arriving while the listener
        // runs are already routed toward starting the recognizer.
        if (startRecognizer1() != 0) {
            return;
        }

        postWakeUpResult(result);
    }

    /**
     * WakeUp状態を通知する
     * @param state     WakeUp状態
     */
    @Override
    public void onWakeUpState(YJVO_WAKEUP_STATE state)
    {
        // Only start, stop and error states reach the application; other wake-up states are
        // ignored.
        switch (state) {
            case WAKEUP_START:
            case WAKEUP_STOP:
            case WAKEUP_ERROR:
            {
                // wake up system state
                postWakeUpState(state);
            } break;
            default:
            {
                // ignore
            } break;
        }
    }

    /**
     * 音声認識処理を中止する
     * recognizeStart()にて立ち上げた音声認識処理を中止します。
     * @return 0：成功 / それ以外：エラーコード
     */
    public synchronized int recognizeCancel()
    {
        // Returns -32768 without a recognizer; otherwise returns cancelRecognizer's code.
        if(mRecognizer == null)
            return -32768;

        return cancelRecognizer();
    }

    /**
     * 録音 / WakeUp / Recognizer を初期化する
     * @param listener イベントリスナ
     * @param context アプリケーションコンテキスト
     * @param rate サンプリングレート
     * @param priority Recognizerの初期化に渡す値
     * @param strVadPath WakeUpの初期化に使うパス(null または空なら指定なし)
     * @return 成功:0 / 失敗:エラーコード
     */
    public synchronized int init(YJVOWakeUpExListener listener, Context context, YJVO_SAMPLERATE rate, int priority,String strVadPath)
    {
        // Null listener or context destroys everything and returns -32768. Components are created
        // only where the field is still null, in the order recorder, wake-up, recognizer, so a
        // repeated call reuses what already exists. Any failure, including an exception caught
        // below, destroys all of them.
        int result = -32768;

        if (listener == null || context == null) {
            destroy();
            return result;
        }

        try
        {
            // 録音の初期化
            if (mRecorder == null) {
                if ((result = initRecorder(context, rate)) != 0) {
                    destroy();
                    return result;
                }
            }

            // WakeUpの初期化
            if (mWakeUp == null) {
                if ((result = initWakeup(context, strVadPath)) != 0) {
                    destroy();
                    return result;
                }
            }

            // Recognizerの初期化
            if (mRecognizer == null) {
                if ((result = initRecognizer(context, rate, priority)) != 0) {
                    destroy();
                    return result;
                }
            }

            // The application context is stored rather than the given one. The listener is set
            // last, so no events are posted to it during init.
            mContext    = context.getApplicationContext();
            mListener   = listener;

            return 0;
        }
        catch (Exception e)
        {
            // Any exception during creation is reported as -32768, and the destroy call that
            // follows releases whatever had been built.
            result = -32768;
        }

        if (result != 0) {
            destroy();
        }

        return result;
    }

    /**
     * 録音 / Recognizer を初期化する
     * @param listener イベントリスナ
     * @param context アプリケーションコンテキスト
     * @param rate サンプリングレート
     * @param priority Recognizerの初期化に渡す値
     * @return 成功:0 / 失敗:エラーコード
     */
    public final synchronized int initRecognizer(YJVOWakeUpExListener listener, Context context, YJVO_SAMPLERATE rate, int priority)
    {
        // Same flow as the full init without the wake-up detector; unlike that init, exceptions
        // are not caught here.
        int result = -32768;

        if (listener == null || context == null) {
            destroy();
            return result;
        }

        // 録音の初期化
        if (mRecorder == null) {
            if ((result = initRecorder(context, rate)) != 0) {
                destroy();
                return result;
            }
        }

        // Recognizerの初期化
        if (mRecognizer == null) {
            if ((result = initRecognizer(context, rate, priority)) != 0) {
                destroy();
                return result;
            }
        }

        mContext    = context.getApplicationContext();
        mListener   = listener;

        return 0;
    }

    /**
     * 録音 / WakeUp を初期化する
     * @param listener          イベントリスナ
     * @param context           Application context
     * @param rate             サンプリングレート
     * @param strVadPath       WakeUpの初期化に使うパス(null または空なら指定なし)
     * @return                  成功:0 / 失敗:エラーコード
     */
    public final synchronized int initWakeup(YJVOWakeUpExListener listener, Context context, YJVO_SAMPLERATE rate,String strVadPath)
    {
        // Same flow as the full init without the recognizer; the recorder is shared by whichever
        // init runs first.
        int result = -32768;

        if (listener == null || context == null) {
            destroy();
            return result;
        }

        // 録音の初期化
        if (mRecorder == null) {
            if ((result = initRecorder(context, rate)) != 0) {
                destroy();
                return result;
            }
        }

        // WakeUpの初期化
        if (mWakeUp == null) {
            if ((result = initWakeup(context, strVadPath)) != 0) {
                destroy();
                return result;
            }
        }

        mContext    = context.getApplicationContext();
        mListener   = listener;

        return 0;
    }

    /**
     * Recognizerを生成して初期化する
     * @param context アプリケーションコンテキスト
     * @param rate サンプリングレート
     * @param priority Recognizerの初期化に渡す値
     * @return 成功:0 / 失敗:エラーコード
     */
    private int initRecognizer(Context context, YJVO_SAMPLERATE rate, int priority)
    {
        // Replaces any existing mRecognizer reference before init; callers reach this only when
        // the field was null.
        newRecognizer();

        // This instance becomes the recognizer's listener, so its states arrive in
        // onRecognizeState and its results in onRecognizeResult.
        int result = mRecognizer.init(rate, priority, this, context);
        // The recognizer is switched to data input, so it only ever receives audio that
        // recognizeDataInternal passes to it.
        if (result != 0) {
            return result;
        }

        // データ入力で動作させる
        return mRecognizer.setVoiceRoute(YJVO_VOICE_ROUTE.ROUTE_DATA);
    }

    /**
     * WakeUpを生成して初期化する
     * @param context アプリケーションコンテキスト
     * @param strVadPath WakeUpの初期化に使うパス(null または空なら指定なし)
     * @return 成功:0 / 失敗:エラーコード
     */
    private int initWakeup(Context context, String strVadPath)
    {
        // The debug file is passed to the new detector before init, so setWakeUpDebugOutputFile
        // only affects detectors created after it is called.
        mWakeUp = new YJVOWakeUp();
        mWakeUp.setWakeUpDebugOutputFile(mWakeUpDebugOutputFile);

        int result;
        // The VAD path is used only when it is non-null and non-empty; otherwise the two-argument
        // init runs.
        if (strVadPath != null && !strVadPath.isEmpty()) {
            result = mWakeUp.init(this, context, strVadPath);
        } else {
            result = mWakeUp.init(this, context);
        }
        if (result != 0) {
            return result;
        }

        // データ入力で動作させる
        result = mWakeUp.setVoiceRoute(YJVO_VOICE_ROUTE.ROUTE_DATA);
        // As with the recognizer, the detector is fed only through recognizeDataInternal.
        if (result != 0) {
            return result;
        }

        // Sets the length of retained audio that startRecognizer2 replays; the wakeup_offset
        // parameter in setParam can replace it.
        result = mWakeUp.setBufferSize(3000);
        if (result != 0) {
            return result;
        }

        // The wake-up logger is on exactly when keywordPlusCommand is off; setParam keeps this
        // same inverse pairing.
        return mWakeUp.setWakeUpLogger(!bKeywordPlusCommand);
    }

    /** ****************************************///
    /**            WakeUp処理                   */

    /**
     * 取得した音声データの認識を開始する
     * @param buffer    データ
     * @param count     データのサイズ(byte)
     * @param codec     音声コーデック
     * @param endian    音声バイトオーダ
     * @param sampleRate サンプリングレート
     * @param sampleBit サンプルビット
     * @param channels  音声チャンネル数
     * @param channel   音声チャンネル
     * @return  エラーコード
     */
    public final synchronized int recognizeData(byte[] buffer, int count, YJVO_CODEC codec, YJVO_ENDIAN endian, YJVO_SAMPLERATE sampleRate, YJVO_SAMPLEBIT sampleBit, short channels, short channel)
    {
        // Copies the first count bytes into a direct buffer. A negative count makes allocateDirect
        // throw IllegalArgumentException, which becomes -32768, and count must not exceed
        // buffer.length.
        ByteBuffer dataPcm;

        try
        {
            dataPcm = ByteBuffer.allocateDirect(count);
            dataPcm.put(buffer, 0, count);
        }
        catch (IllegalArgumentException e)
        {
            return -32768;
        }

        // Passes count explicitly, so the copy's position, which is count after put, does not
        // matter downstream.
        int result = recognizeData(dataPcm, count, codec, endian, sampleRate, sampleBit, channels, channel);
        if (result != 0) {
            return result;
        }

        return 0;
    }

    /**
     * 取得した音声データの認識を開始する
     * @param buffer    データ
     * @param count     データのサイズ(byte)
     * @param codec     音声コーデック
     * @param endian    音声バイトオーダ
     * @param sampleRate サンプリングレート
     * @param sampleBit サンプルビット
     * @param channels  音声チャンネル数
     * @param channel   音声チャンネル
     * @return  エラーコード
     */
    public final synchronized int recognizeData(ByteBuffer buffer, int count, YJVO_CODEC codec, YJVO_ENDIAN endian, YJVO_SAMPLERATE sampleRate, YJVO_SAMPLEBIT sampleBit, short channels, short channel)
    {
        // 外部からのデータには角度情報がない
        mDegree = -1;

        // Routing follows the same state machine as recorded audio; the hand-off from keyword to
        // recognizer only happens on a later call, so callers must keep feeding data after a
        // wake-up result.
        int result = recognizeDataInternal(buffer, count, codec, endian, sampleRate, sampleBit, channels, channel);
        if (result != 0) {
            return result;
        }

        return 0;
    }

    /**
     * 音声認識処理を開始する
     * @return 0：成功 / それ以外：エラーコード
     */
    public synchronized int recognizeStart()
    {
        // WakeUp処理中かどうかで処理を変える

        if (mRecognizer == null) {
            // Returns -32768 without a recognizer, even if wake-up and recording are running.
            return -32768;
        }


        int result;

        // Returns -201 if recognition is already in progress, leaving it untouched.
        if (isRecognizing())
        {
            // 1.音声認識中
            {
                return -201;
            }
        }
        else
        {
            // 2.音声認識中でない
            if (isRunning())
            {
                // 2-1.WakeUp処理中ならWakeUpを一時停止して音声認識を開始
                {
                    // WakeUp一時停止
                    result = pauseWakeUp();
                    // While keyword detection is running, the detector is paused and the
                    // recognizer takes over the shared audio, with an offset of -1.
                    if (result != 0) {
                        return result;
                    }

                    result = startRecognizer(-1);
                    if(result != 0) {
                        // If the recognizer fails to start, keyword detection is resumed so that
                        // the detector is not left paused.
                        resumeWakeUp();
                        return result;
                    }
                }
            }
            // 2-2.WakeUp処理中でなければ録音開始
            else
            {
                // RECORDER起動
                result = startRecorder();
                // Without keyword detection, recording starts first; with a non-microphone route
                // startRecorder returns 0 and the caller must push data.
                if (result != 0) {
                    return result;
                }

                result = startRecognizer(-1);
                if (result != 0) {
                    // The recorder is stopped again if the recognizer fails to start, so a failed
                    // start leaves nothing recording.
                    stopRecorder();
                    return result;
                }
            }
        }

        return 0;
    }

    /**
     * 音声認識処理を終了する
     * recognizeStart()にて立ち上げた音声認識処理を終了します。
     * @return 0：成功 / それ以外：エラーコード
     */
    public synchronized int recognizeStop()
    {
        // Returns -32768 without a recognizer; otherwise returns stopRecognizer's code.
        if ( mRecognizer == null ) {
            return -32768;
        }

        return stopRecognizer();
    }





    /**
     * 録音が開始された
     */
    @Override
    public void recordStart()
    {
        // Ignores the callback when the recorder is gone or stopping, so the application is not
        // told about a recording that is ending.
        if ((mRecorder == null) ||
                (mRecorder != null && mRecorder.isStopping())) {
            return;
        }

        YJVOWakeUpExListener listener = mListener;
        if (listener != null) {
            listener.onRecordingStart();
        }
    }

    /**
     * 録音状態を通知する
     * @param buffer 録音バッファ
     * @param count     バッファのサイズ(byte)
     */
    @Override
    public void recordState(ByteBuffer buffer, int count, boolean isSilent)
    {
        // Recorder callbacks after destroy are ignored.
        if ( mRecorder == null ) {
            return;
        }


        // Recorded audio is always treated as little-endian LPCM; a recorder rate of 8000 selects
        // 8000 Hz, anything else 16000 Hz, and a sample-bit value of 1 selects 8-bit, anything
        // else 16-bit.
        YJVO_CODEC codec = YJVO_CODEC.LPCM;
        YJVO_ENDIAN endian = YJVO_ENDIAN.ENDIAN_LITTLE;

        YJVO_SAMPLERATE sampleRate = YJVO_SAMPLERATE.SAMPLERATE_16000;
        if (mRecorder.getSampleRate() == 8000) {
            sampleRate = YJVO_SAMPLERATE.SAMPLERATE_8000;
        }

        YJVO_SAMPLEBIT sampleBit = YJVO_SAMPLEBIT.REC_16BIT;
        if (mRecorder.getSampleBit() == 1) {
            sampleBit = YJVO_SAMPLEBIT.REC_8BIT;
        }

        // The channel count and channel come from the recorder and are narrowed to short for the
        // routing calls.
        short channels = (short) mRecorder.getChannels();
        short channel = (short) mRecorder.getChannel();

        // 角度情報の取得
        mDegree = (short) mRecorder.getDegree();

        // データ処理
        recognizeDataInternal(buffer, count, codec, endian, sampleRate, sampleBit, channels, channel);

        // ---------------------------------------更にバッファの中身をコールバック
        YJVOBufferReceivedListener bufferListener = mBufferListener;
        if (bufferListener != null){
            if (count > 0){
                // The copy is made after routing, and routing's result code is not used here;
                // empty buffers are not passed on.
                notifyBufferReceived( bufferListener, buffer,count);
            }
        }
    }

    /**
     * Empty callback required by the interface; recording start is reported to the application
     * through recordStart instead.
     */
    @Override
    public void onRecordingStart()
    {
    }

    /**
     * 録音を終了した
     */
    @Override
    public void recordFinished(int retCode)
    {
    }

    /**
     * 音声認識終了後にWakeUpを再開または停止する
     * @return エラーコード
     */
    protected synchronized int restartWakeUp()
    {
        // START (a wakeupStart made during recognition) starts keyword detection on the still
        // running recorder. STOP stops the detector and the recorder, returning only
        // stopRecorder's code. NORMAL resumes the detector if it is running and otherwise stops
        // the recorder, since recording served only the recognition. For example, a wakeupStart
        // during recognition sets START; RECOGNIZE_FINISH then calls startWakeUp and resets the
        // flag to NORMAL.
        int result;

        if (mWakeUpControl == WAKEUP_CONTROL.START)
        {
            result = startWakeUp();
            mWakeUpControl = WAKEUP_CONTROL.NORMAL;
        }
        else if (mWakeUpControl == WAKEUP_CONTROL.STOP)
        {
            stopWakeUp();
            result = stopRecorder();
            mWakeUpControl = WAKEUP_CONTROL.NORMAL;
        }
        else
        {
            // WakeUp処理中ならWakeUpのResumeを呼ぶ
            result = isRunning() ? resumeWakeUp() : stopRecorder();
        }

        return result;
    }

    /**
     * アプリケーション名とアプリケーションバージョンを指定する
     * @param App_Name      アプリケーション名
     * @param App_Version   アプリケーションバージョン
     * @return  エラーコード
     */
    public final synchronized int setApplicationData(String App_Name, String App_Version)
    {
        // A null name or version returns -32768, and an empty value or one over 255 characters
        // returns -102; for example, a 256-character name gives -102. The values are only stored
        // here and are checked and applied at the next startWakeUp or startRecognizer.
        if (App_Name == null || App_Version == null) {
            return -32768;
        }

        if ( TextUtils.isEmpty(App_Name) || TextUtils.isEmpty(App_Version) ) {
            return -102;
        }

        if ( App_Name.length() > 255 || App_Version.length() > 255 ) {
            return -102;
        }

        mAppName = App_Name;
        mAppVersion = App_Version;

        return 0;
    }

    /**
     * 音声入力ソースを指定する
     * @param voiceRoute 音声入力ソース
     * @return エラーコード
     */
    public final synchronized int setAudioResource(int voiceRoute)
    {
        // Returns -32768 before a recorder exists; otherwise returns the recorder's code.
        if ( mRecorder == null ) {
            return -32768;
        }

        return mRecorder.setAudioSource(voiceRoute);
    }

    /**
     * 録音バッファを通知するリスナを指定する。
     * <p/>
     * 録音処理中の音声バッファが引数に指定したリスナに通知されます。
     *
     * @param bufferListener バッファ通知を受けるリスナ
     */
    public final synchronized void setBufferReceivedListener(YJVOBufferReceivedListener bufferListener) {
        // Takes effect from the next recorder buffer; pass null to stop the copies.
        mBufferListener = bufferListener;
    }

    /**
     * 音声認識に使用する辞書種類を指定する
     * @param domain 辞書種類
     * @return エラーコード
     */
    public final synchronized int setDomain(YJVO_DOMAIN domain)
    {
        // Like the other recognizer setters below, this returns -32768 until an init has created
        // the recognizer and otherwise returns the recognizer's code.
        if (mRecognizer == null) {
            return -32768;
        }

        return mRecognizer.setDomain(domain);
    }

    /**
     * 認識結果フィルタを設定する
     * @param compression フィルタ
     * @return エラーコード
     */
    public final synchronized int setFilter(YJVO_FILTER compression)
    {
        if (mRecognizer == null) {
            return -32768;
        }

        return mRecognizer.setFilter(compression);
    }

    /**
     * ログ保存設定を行う
     * @param store 有効無効 {@code true} : 有効 {@code false} : 無効
     * @return エラーコード
     */
    public final synchronized int setLogStore(boolean store)
    {
        // Only stored here; the flag reaches the detector or recognizer at the next startWakeUp or
        // startRecognizer, not during a running session.
        mLogStoreFlag = store;
        return 0;
    }

    /**
     * 認識動作モードを指定する
     * @param mode モード
     * @return エラーコード
     */
    public final synchronized int setMode(YJVO_MODE mode)
    {
        if (mRecognizer == null) {
            return -32768;
        }

        return mRecognizer.setMode(mode);
    }

    /**
     * setParam()　エンジンパラメータを設定する
     * @param key        key
     * @param value      value
     * @return エラーコード
     */
    public final synchronized int setParam(String key, String value)
    {
        // Handles a fixed set of keys and ignores any other key; it returns 0 whatever the inner
        // calls return. key and value must be non-null, since equals is called on both.
        // keywordPlusCommand changes how startRecognizer2 starts the recognizer and turns the
        // wake-up logger to the opposite setting.
        if(key.equals(("keywordPlusCommand")))
        {
            if(value.equals("true"))
            {
                mWakeUp.setWakeUpLogger(false);
                bKeywordPlusCommand = true;
            }
            else
            {
                mWakeUp.setWakeUpLogger(true);
                bKeywordPlusCommand = false;
            }
        }
        else if(key.equals(("wakeup_offset")))
        {
            // The value must parse as an int; parseInt throws NumberFormatException otherwise.
            mWakeUp.setBufferSize(Integer.parseInt(value));
        }
        else if(key.equals(("recognizeServer")))
        {
            // Only the host comes from the value; the path and port 443 are fixed. Slot 0 is for
            // recognition, and slot 1 below is for feedback.
            mRecognizer.setServer(0, value, "/SpeechService/v2/recognize", (short) 443, true);
        }
        else if(key.equals(("feedbackServer")))
        {
            mRecognizer.setServer(1, value, "/SpeechService/v2/feedback", (short) 443, true);
        }
        else if(key.equals(("codec")))
        {
            // Any codec value other than lpcm or flac selects SPEEX.
            if(value.equals("lpcm"))
            {
                mRecognizer.setCodec(YJVO_CODEC.LPCM);
            }else if(value.equals("flac"))
            {
                mRecognizer.setCodec(YJVO_CODEC.FLAC);
            }else
            {
                mRecognizer.setCodec(YJVO_CODEC.SPEEX);
            }
        }else if(key.equals(("nbest")))
        {
            // nbest is the only key passed straight through to the recognizer's own setParam.
            mRecognizer.setParam(key, value);
        }

        return 0;
    }

    /**
     * 切り出しデータ範囲のオフセットを指定する
     * @param offset オフセット
     * @return エラーコード
     */
    public final synchronized int setRecogOffset(int offset)
    {
        if (mRecognizer == null) {
            return -32768;
        }

        return mRecognizer.setRecogOffset(offset);
    }

    /**
     * 認識結果の受け入れ条件を設定する
     * @param pwd 条件の文字列
     * @param idx インデックス
     * @param mode 受け入れモード
     * @return エラーコード
     */
    public final synchronized int setResultAccept(final String pwd, int idx, final YJVO_ACCEPT mode)
    {
        if (mRecognizer == null) {
            return -32768;
        }

        return mRecognizer.setResultAccept(pwd, idx, mode);
    }

    /**
     * 認識部分結果フラグを指定する
     * @param flag 認識部分結果フラグ
     * @return エラーコード
     */
    public final synchronized int setResultPartial(boolean flag)
    {
        if (mRecognizer == null) {
            return -32768;
        }

        return mRecognizer.setResultPartial(flag);
    }

    /**
     * 音声認識結果の型を指定する
     * @param type  音声認識結果の型
     * @return エラーコード
     */
    public final synchronized int setResultType(YJVO_TYPE type)
    {
        if (mRecognizer == null) {
            return -32768;
        }

        return mRecognizer.setResultType(type);
    }

    /**
     * 必要なセンサー情報を設定する
     * @param sensor センサー情報
     */
    public final synchronized void setSensorInfo(YJVO_SENSOR sensor)
    {
        if (mRecognizer == null) {
            return;
        }

        mRecognizer.setSensorInfo(sensor);
    }

    /**
     * 接続先サーバを指定する
     * @param server サーバ種別
     * @return  エラーコード
     */
    public final synchronized int setServer(SERVER_TYPE server)
    {
        // Each server type installs a recognize host on slot 0 and a feedback host on slot 1, all
        // with the same paths and port 443; this returns 0 without checking the recognizer's
        // codes.
        if (mRecognizer == null) {
            return -32768;
        }

        switch (server)
        {
            case PRODUCTION:
                mRecognizer.setServer(0,
                        "speech-recognize.example",
                        "/SpeechService/v2/recognize",
                        (short) 443,
                        true);
                mRecognizer.setServer(1,
                        "speech-feedback.example",
                        "/SpeechService/v2/feedback",
                        (short) 443,
                        true);
                break;

            case STAGING:
                mRecognizer.setServer(0,
                        "speech-recognize-stg.example",
                        "/SpeechService/v2/recognize",
                        (short) 443,
                        true);
                mRecognizer.setServer(1,
                        "speech-feedback-stg.example",
                        "/SpeechService/v2/feedback",
                        (short) 443,
                        true);
                break;

            case TEST:
                mRecognizer.setServer(0,
                        "speech-recognize-test.example",
                        "/SpeechService/v2/recognize",
                        (short) 443,
                        true);
                mRecognizer.setServer(1,
                        "speech-feedback-test.example",
                        "/SpeechService/v2/feedback",
                        (short) 443,
                        true);
                break;

            default:break;
        }

        return 0;
    }

    /**
     * 端末IDを指定する
     * @param id 端末ID
     * @return エラーコード
     */
    public final synchronized int setTermID(String id)
    {
        // Returns -32768 without a recognizer; otherwise returns the recognizer's code.
        if (mRecognizer == null) {
            return -32768;
        }

        return mRecognizer.setTermID(id);
    }

    /**
     * ユーザ辞書を設定する
     * @param dic ユーザ辞書
     * @return エラーコード
     */
    public final synchronized int setUserDic(String dic)
    {
        // Returns -32768 without a recognizer; otherwise returns the recognizer's code.
        if (mRecognizer == null) {
            return -32768;
        }

        return mRecognizer.setUserDic(dic);
    }

    /**
     * 音声入力先を設定する
     *
     * @param voiceRoute 音声入力先
     * @return リターンコード
     */
    public final synchronized int setVoiceRoute(YJVO_VOICE_ROUTE voiceRoute)
    {
        // Only records the route that startRecorder and stopRecorder check; the detector and
        // recognizer themselves stay on data input. At least one of them must exist.
        if (mWakeUp == null && mRecognizer == null) {
            return -32768;
        }

        mVoiceRoute = voiceRoute;
        return 0;
    }

    /** ****************************************///
    /**   WakeUp制御 */

    /**
     * WakeUpのデバッグ出力ファイルを設定する
     * @param wakeUpDebugOutputFile 出力するファイル
     */
    public final synchronized void setWakeUpDebugOutputFile(File wakeUpDebugOutputFile)
    {
        // Stored only; initWakeup passes it to the detector when it creates one.
        mWakeUpDebugOutputFile = wakeUpDebugOutputFile;
    }

    /**
     * WakeUpのキーワード認識の閾値を設定する
     * @param threshold 認識の閾値(0.0-1.0)
     * @return エラーコード
     */
    public final synchronized int setWakeUpKwdThreshold (float threshold)
    {
        // Returns -32768 without a detector.
        if (mWakeUp == null) {
            return -32768;
        }

        // Accepts 0 through 1 inclusive; anything outside that range returns -32768 without
        // calling the detector.
        if (threshold < 0 || threshold > 1) {
            return -32768;
        }

        return mWakeUp.setWakeUpKwdThreshold(threshold);
    }

    /**
     * wakeUpのlog設定を行う
     * @param logger 有効無効 {@code true} : 有効 {@code false} : 無効
     * @return エラーコード
     */
    public final synchronized int setWakeUpLogger(boolean logger)
    {
        // Returns -32768 without a detector; otherwise returns the detector's code.
        if (mWakeUp == null) {
            return -32768;
        }
        else
            return mWakeUp.setWakeUpLogger(logger);
    }

    /**
     * WakeUpを開始する
     * @return エラーコード
     */
    public final synchronized int wakeupStart()
    {
        // Settles any pending request first. A pending START makes this a no-op that returns 0. A
        // pending STOP is simply cancelled and 0 is returned, because keyword detection never
        // actually stopped.
        if ( mWakeUp == null ) {
            return -32768;
        }

        if (mWakeUpControl == WAKEUP_CONTROL.START) {
            return 0;
        }
        else if (mWakeUpControl == WAKEUP_CONTROL.STOP) {
            mWakeUpControl = WAKEUP_CONTROL.NORMAL;
            return 0;
        }


        int result;

        // During recognition, -201 is returned if the detector is running; otherwise the start is
        // deferred by setting START, which restartWakeUp acts on later.
        if (isRecognizing())
        {
            // 1.音声認識中
            {
                // 1-1.WakeUp処理が動いていれば処理無し
                if (isRunning()) {
                    return -201;
                }
                // 1-2.WakeUp処理が動いていなければフラグ立てて、開始処理は遅延
                else {
                    mWakeUpControl = WAKEUP_CONTROL.START;
                }
            }
        }
        else
        {
            // 2.音声認識中でない
            {
                // 2-1.WakeUp処理が動いていれば処理無し
                if (isRunning()) {
                    return -201;
                }
                // 2-2.WakeUp処理が動いていなければそのまま開始処理呼び出し
                else
                {
                    // RECORDER起動
                    result = startRecorder();
                    // Outside recognition, the recorder starts first and is stopped again if
                    // keyword detection fails to start, so a failed call leaves nothing recording.
                    if (result != 0) {
                        return result;
                    }

                    // WakeUp待受け開始処理
                    result = startWakeUp();
                    if (result != 0) {
                        stopRecorder();
                        return result;
                    }
                }
            }
        }

        return 0;
    }

    /**
     * WakeUpを停止する
     * @return エラーコード
     */
    public final synchronized int wakeupStop()
    {
        // Mirrors wakeupStart: a pending STOP makes this a no-op, and a pending START is cancelled
        // and 0 is returned.
        if ( mWakeUp == null ) {
            return -32768;

        }

        if (mWakeUpControl == WAKEUP_CONTROL.STOP) {
            return 0;
        }
        else if (mWakeUpControl == WAKEUP_CONTROL.START) {
            mWakeUpControl = WAKEUP_CONTROL.NORMAL;
            return 0;
        }


        // During recognition, -202 is returned if the detector is not running; otherwise the stop
        // is deferred by setting STOP for restartWakeUp.
        if (isRecognizing())
        {
            // 1.音声認識中
            {
                // 1-1.WakeUp処理が止まっていれば処理無し
                if (!isRunning()) {
                    return -202;
                }
                // 1-2.WakeUp処理が動いていればフラグ立てて、停止処理は遅延
                else {
                    mWakeUpControl = WAKEUP_CONTROL.STOP;
                }
            }
        }
        else
        {
            // 2.音声認識中でない
            {
                // 2-1.WakeUp処理が止まっていれば処理無し
                if (!isRunning()) {
                    return -202;
                }
                // 2-2.WakeUp処理が動いていればそのまま停止処理呼び出し
                else {
                    // Outside recognition, both are stopped at once; their codes are not checked,
                    // so this returns 0.
                    stopWakeUp();
                    stopRecorder();
                }
            }
        }

        return 0;
    }

}
