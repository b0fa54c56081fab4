/*
 * Runs one speech-recognition session at a time. Audio from the built-in recorder or from
 * recognizeData goes into the native data client through DCWrap. The client's states arrive in
 * stateChanged on the polling thread, where they are turned into YJVO_STATE events and results and
 * posted to the listener through the main-looper handler. init must succeed first; every public
 * entry point checks mListener to tell whether the instance is initialized. The caller, polling
 * and recording threads share mIsStarted: it blocks a second start and gates every state and
 * result notification. A terminal state or forceTermination clears it, stops the poller and stops
 * recording.
 */
package jp.co.weltalin.android.yjvoice;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 音声認識クラス. Audio comes from its own YJVORecorder (ROUTE_MICROPHONE) or through
 * recognizeData (ROUTE_DATA) and goes to the native data client; the client's states are polled by
 * DataClientPoller, handled by the procState* methods and posted to the listener on the main
 * thread. A non-null mListener marks the instance as initialized.
 */
public class YJVORecognizer implements YJVORecorderListener, DataClientCallback {

    private static final String TAG = "YJVOICE:YJVORecognizer";

    /** SDKバージョン (ネイティブライブラリ名と同じ) */
    private static final String VERSION = "5.1.2";

    /** データクライアントの状態 (see DCWrap) */
    private static final int STATE_START = 0;
    private static final int STATE_VOICE_CONFIRM = 1;
    private static final int STATE_PHRASE_FINISH = 2;
    private static final int STATE_MONITOR_FINISH = 3;
    private static final int STATE_RESULT = 4;
    private static final int STATE_STOP = 5;
    private static final int STATE_TIMEOUT = 6;
    private static final int STATE_VOICE_TOO_LONG = 7;
    /**
     * Codes 8 to 12, 15 and 16 have no case in stateChanged, so they reach its default branch and
     * are ignored.
     */
    private static final int STATE_CANCEL = 13;
    private static final int STATE_ERROR = 14;
    private static final int STATE_START_ERROR = 17;

    /**
     * The handler is bound to the main looper, so runnables posted from the polling or recording
     * thread run on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /** イベントリスナ */
    protected YJVORecognizeListener mListener = null;

    /** Application context */
    protected Context mContext = null;

    /** 開始から終了(最後の状態)までの間 true */
    protected boolean mIsStarted = false;

    /** 最新の認識結果の表記 (区切りごと) */
    protected List<String> mTranscribe = new ArrayList<>();

    /**
     * The constructor creates these three and only destroy sets them to null. The callback methods
     * copy them into locals before use, so a destroy on another thread cannot null them between
     * the check and the call.
     */
    private DCWrap mDCW = null;
    private DataClientPoller mPoller = null;
    private YJVORecorder mRecorder = null;

    /**
     * Decides whether recognizeStart, recognizeStop and cancelRecognize drive mRecorder. With
     * ROUTE_DATA the caller supplies audio through recognizeData instead.
     */
    private YJVO_VOICE_ROUTE mVoiceRoute = YJVO_VOICE_ROUTE.ROUTE_MICROPHONE;
    /**
     * Changed only after the data client accepts the new mode; isPhraseMode reads it to decide
     * whether PHRASE_FINISH ends recording.
     */
    private YJVO_MODE mMode = YJVO_MODE.PHRASE;
    /**
     * Like mMode and mTermID, cached only when the data client accepted the value.
     */
    private boolean mResultPartial = false;
    private String mTermID = "";
    /**
     * Holds the level of the last timeout, too-long, error or start-error state, or the recorder's
     * negative finish code. recognizeStart resets it to 0.
     */
    private int mRecognizeError = 0;

    /**
     * The poller receives this object as its DataClientCallback, so the polling thread calls back
     * into stateChanged.
     */
    public YJVORecognizer() {
        mDCW = new DCWrap();
        mPoller = new DataClientPoller(this);
        mRecorder = new YJVORecorder();
    }

    /**
     * ライブラリバージョンを取得する
     * @return バージョン情報
     */
    public static String getVersion() {
        return VERSION;
    }

    /**
     * 初期化する
     * @param samplerate サンプリングレート (8000 または 16000)
     * @param maxLength  1回の認識で受け付ける最大の音声長(ms)
     * @param listener   イベントリスナ
     * @param context    コンテキスト
     * @return 0:成功 それ以外:エラーコード
     */
    public synchronized int init(YJVO_SAMPLERATE samplerate, int maxLength, YJVORecognizeListener listener, Context context) {
        // A second init is refused while a listener is set, that is, until destroy clears it.
        if (mListener != null) {
            return -32768;
        }
        // destroy sets mDCW to null, so a destroyed instance always fails here with -32768 and
        // cannot be initialized again.
        if (samplerate == null || listener == null || context == null || mDCW == null) {
            return -32768;
        }

        YJVORecorder.SAMPLERATE recorderRate;
        // Maps the public rate to the recorder's enum. Any other value returns -10001 before the
        // native client is touched.
        if (samplerate == YJVO_SAMPLERATE.SAMPLERATE_8000) {
            recorderRate = YJVORecorder.SAMPLERATE.SAMPLERATE_8K;
        } else if (samplerate == YJVO_SAMPLERATE.SAMPLERATE_16000) {
            recorderRate = YJVORecorder.SAMPLERATE.SAMPLERATE_16K;
        } else {
            return -10001;
        }

        // The native client is initialized first, and its nonzero code is returned unchanged.
        int ret = mDCW.init(LocalData.getLocalpath(context), samplerate.nativeValue, maxLength);
        if (ret != 0) {
            return ret;
        }

        // 端末情報
        mDCW.setParam(8, getVersion());
        // Each device value is sent only when non-null. The OS release gets an "Android" prefix,
        // so "14" is sent as "Android14".
        final String model = Build.MODEL;
        if (model != null) {
            mDCW.setParam(4, model);
        }
        final String osVersion = Build.VERSION.RELEASE;
        if (osVersion != null) {
            mDCW.setParam(9, "Android" + osVersion);
        }

        // The length limit is applied by the data client, so the recorder itself has none.
        ret = mRecorder.init(recorderRate, Integer.MAX_VALUE, 200, this, context);
        // Any recorder init failure becomes -32768, whatever code the recorder returned.
        if (ret != 0) {
            return -32768;
        }

        // The application context is kept for the permission check in recognizeStart.
        mContext = context.getApplicationContext();
        // 最後に代入すること
        mListener = listener;
        // mListener was set just before this, and only after every step succeeded, so a failed
        // init leaves the instance uninitialized.
        return 0;
    }

    /**
     * 破棄する
     */
    public synchronized void destroy() {
        // Clearing the listener first makes stateChanged, recordState, recordStart and
        // recordFinished drop events from here on. Runnables already queued read mListener when
        // they run, so they do nothing.
        mListener = null;
        mContext = null;

        // Gives the recorder thread and the data client up to about 250 ms to stop before they are
        // released.
        waitRecognizeFinished();

        if (mRecorder != null) {
            mRecorder.destroy();
            mRecorder = null;
        }
        if (mPoller != null) {
            mPoller.stop();
            mPoller = null;
        }
        if (mDCW != null) {
            mDCW.destroy();
            mDCW = null;
        }
    }

    /**
     * 録音・認識・監視の停止を待つ
     * @return 0:動作なし 1:停止完了 -1:タイムアウト
     */
    protected synchronized int waitRecognizeFinished() {
        // Stops whichever of recorder, data client and poller is active and clears mIsStarted
        // before waiting.
        boolean started = false;
        if (mRecorder != null && mRecorder.isRecording()) {
            mRecorder.stop();
            started = true;
        }
        if (mDCW != null && mDCW.isRunning()) {
            mDCW.cancelAsync();
            started = true;
        }
        if (mPoller != null && mPoller.isRunning()) {
            mPoller.stop();
            started = true;
        }
        mIsStarted = false;

        if (!started) {
            return 0;
        }

        // Waits at most 25 rounds of 10 ms, about 250 ms. It returns 1 as soon as the recorder
        // thread has cleared its thread field and the client reports it is not running; the poller
        // is not waited for. An interrupt leaves the loop early and returns -1.
        int loopCount = 25;
        do {
            if ((mRecorder == null || !mRecorder.isRecording())
                    && (mDCW == null || !mDCW.isRunning())) {
                return 1;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
            loopCount--;
        } while (loopCount > 0);

        return -1;
    }

    /**
     * 音声認識を開始する
     * @return 0:成功 -201:認識中 -203:録音権限なし それ以外:エラー
     */
    public synchronized int recognizeStart() {
        // The checks run in this order: not initialized, already started, then the permission
        // check, which applies only to the microphone route.
        if (mListener == null) {
            return -32768;
        }
        if (mIsStarted) {
            return -201;
        }
        if (mVoiceRoute == YJVO_VOICE_ROUTE.ROUTE_MICROPHONE
                && !YJVORecorder.checkRecordAudioPermission(mContext)) {
            return -203;
        }

        // 前回の状態を捨てる
        mPoller.drainPending();
        // Cleared so that getRecognizeError reflects only the new session.
        mRecognizeError = 0;

        // If startAsync fails, mIsStarted stays false and neither the poller nor the recorder is
        // started.
        if (mDCW.startAsync() != 0) {
            return -32768;
        }
        // Set before the recorder starts, because recordState drops every chunk while mIsStarted
        // is false.
        mIsStarted = true;
        mPoller.start();

        if (mVoiceRoute == YJVO_VOICE_ROUTE.ROUTE_MICROPHONE) {
            // After a recorder failure the session is already running, so forceTermination cancels
            // the client and stops the poller. Because it clears mIsStarted, no state from this
            // session reaches the listener.
            if (mRecorder.start() != 0) {
                forceTermination();
                return -32768;
            }
        }
        return 0;
    }

    /**
     * 音声認識を終了する. The result of the audio given so far is still delivered.
     * @return 0:成功 -202:認識中でない それ以外:エラー
     */
    public synchronized int recognizeStop() {
        // Only asks the client to stop. mIsStarted stays true until a terminal state reaches
        // stateChanged, so the final result and RECOGNIZE_FINISH are still posted.
        if (mListener == null) {
            return -32768;
        }
        if (!mIsStarted) {
            return -202;
        }
        if (mVoiceRoute == YJVO_VOICE_ROUTE.ROUTE_MICROPHONE) {
            mRecorder.stop();
        }
        return (mDCW.stopAsync() == 0) ? 0 : -32768;
    }

    /**
     * 音声認識を中止する. RECOGNIZE_CANCEL follows.
     * @return 0:成功 -202:認識中でない それ以外:エラー
     */
    public synchronized int recognizeCancel() {
        // Both entry points share cancelRecognize. mIsStarted stays true, so the client's later
        // cancel state (13) can still be posted as RECOGNIZE_CANCEL.
        return cancelRecognize();
    }

    /**
     * 内部からの認識の中止
     */
    protected synchronized int recognizeCancelInternal() {
        return cancelRecognize();
    }

    private synchronized int cancelRecognize() {
        if (mListener == null) {
            return -32768;
        }
        if (!mIsStarted) {
            return -202;
        }
        if (mVoiceRoute == YJVO_VOICE_ROUTE.ROUTE_MICROPHONE) {
            mRecorder.stop();
        }
        return (mDCW.cancelAsync() == 0) ? 0 : -32768;
    }

    /**
     * 強制終了. Stops recording, cancels the client and stops polling at once; no further state is
     * posted for this session.
     */
    protected synchronized int forceTermination() {
        // Unlike cancelRecognize, this skips the listener check and clears mIsStarted at once.
        // notifyRecognizeState and notifyRecognizeResult then drop any later state for this
        // session, including the client's cancel. Each helper is null-checked because destroy may
        // already have released it.
        if (!mIsStarted) {
            return -202;
        }
        if (mRecorder != null) {
            mRecorder.stop();
        }
        if (mDCW != null) {
            mDCW.cancelAsync();
        }
        if (mPoller != null) {
            mPoller.stop();
        }
        mIsStarted = false;
        return 0;
    }

    /**
     * 取得した音声データを認識させる
     * @return 0:成功 それ以外:エラーコード
     */
    public synchronized int recognizeData(ByteBuffer buffer, int count, YJVO_CODEC codec, YJVO_ENDIAN endian, YJVO_SAMPLERATE sampleRate, YJVO_SAMPLEBIT sampleBit, short channels, short channel) {
        // Checks run in this order: not initialized, not started, null arguments, count, then
        // channel layout. A count of zero or less gets its own code, -32766.
        if (mListener == null) {
            return -32768;
        }
        if (!mIsStarted) {
            return -202;
        }
        if (buffer == null || codec == null || endian == null || sampleRate == null || sampleBit == null) {
            return -32768;
        }
        if (count <= 0) {
            return -32766;
        }
        // channels must be 1 to 8 and channel must be below channels; with channels = 2, channel
        // may be 0 or 1.
        if (channels < 1 || 8 < channels || channel >= channels) {
            return -32768;
        }

        // setData returns either a negative error, which is returned as is, or a non-negative
        // volume; for example 1200 is posted as the volume 1200.
        int ret = mDCW.setData(buffer, count, codec.nativeValue, endian.nativeValue,
                sampleRate.nativeValue, sampleBit.nativeValue, channels, channel);
        if (ret < 0) {
            return ret;
        }
        onVolumeChanged((short) ret);
        return 0;
    }

    /**
     * Not synchronized: it reads the flag that the polling and recording threads clear.
     */
    public boolean isRecognizing() {
        return mIsStarted;
    }

    protected boolean isPhraseMode() {
        return mMode == YJVO_MODE.PHRASE;
    }

    public synchronized int setVoiceRoute(YJVO_VOICE_ROUTE route) {
        if (mListener == null || route == null) {
            return -32768;
        }
        // 次の開始から有効
        mVoiceRoute = route;
        return 0;
    }

    public synchronized int setApplicationData(String name, String version) {
        if (mListener == null || name == null || version == null) {
            return -32768;
        }
        return mDCW.setApplicationData(name, version);
    }

    public synchronized int setLogStore(boolean store) {
        if (mListener == null) {
            return -32768;
        }
        // The boolean is sent as "on" or "off" under key 35.
        return mDCW.setParam(35, store ? "on" : "off");
    }

    /**
     * WakeUpキーワード分のオフセットを指定する
     * @param offset オフセット(ms) -1:手動開始
     */
    public synchronized int setWakeUpOffset(int offset) {
        return setRecognizeParam("wakeup_offset", String.valueOf(offset));
    }

    public synchronized int setDomain(YJVO_DOMAIN domain) {
        if (domain == null) {
            return -32768;
        }
        // Domain, filter, mode, result type and sensor are sent as their enum names; the codec is
        // sent as its native number.
        return setRecognizeParam("domain", domain.name());
    }

    public synchronized int setFilter(YJVO_FILTER filter) {
        if (filter == null) {
            return -32768;
        }
        return setRecognizeParam("filter", filter.name());
    }

    public synchronized int setMode(YJVO_MODE mode) {
        if (mode == null) {
            return -32768;
        }
        // mMode changes only when the client accepts the value, so isPhraseMode stays in step with
        // the client.
        int ret = setRecognizeParam("mode", mode.name());
        if (ret == 0) {
            mMode = mode;
        }
        return ret;
    }

    /**
     * 接続先サーバを指定する
     * @param slot 0:認識サーバ 1:フィードバックサーバ
     */
    public synchronized int setServer(int slot, String host, String path, short port, boolean ssl) {
        if (mListener == null || host == null || path == null) {
            return -32768;
        }
        // Only slots 0 and 1 reach the client; any other value returns -32768.
        if (slot != 0 && slot != 1) {
            return -32768;
        }
        return mDCW.setServer(slot, host, path, port, ssl);
    }

    /**
     * サーバに送る音声のコーデックを指定する
     */
    public synchronized int setCodec(YJVO_CODEC codec) {
        if (codec == null) {
            return -32768;
        }
        return setRecognizeParam("codec", String.valueOf(codec.nativeValue));
    }

    /**
     * エンジンパラメータを設定する
     */
    public synchronized int setParam(String key, String value) {
        return setRecognizeParam(key, value);
    }

    public synchronized int setRecogOffset(int offset) {
        return setRecognizeParam("recog_offset", String.valueOf(offset));
    }

    /**
     * 認識結果の受け入れ条件を設定する. Sent as "index:mode:text".
     */
    public synchronized int setResultAccept(String pwd, int idx, YJVO_ACCEPT mode) {
        if (pwd == null || mode == null) {
            return -32768;
        }
        // For example, idx 2 with pwd "abc" gives "2:", then the mode's enum name, then ":abc".
        return setRecognizeParam("result_accept", idx + ":" + mode.name() + ":" + pwd);
    }

    public synchronized int setResultPartial(boolean flag) {
        int ret = setRecognizeParam("result_partial", String.valueOf(flag));
        if (ret == 0) {
            mResultPartial = flag;
        }
        return ret;
    }

    public synchronized boolean getResultPartial() {
        return mResultPartial;
    }

    public synchronized int setResultType(YJVO_TYPE type) {
        if (type == null) {
            return -32768;
        }
        return setRecognizeParam("result_type", type.name());
    }

    public synchronized void setSensorInfo(YJVO_SENSOR sensor) {
        if (sensor == null) {
            return;
        }
        // The client's return code is ignored, and a null sensor does nothing.
        setRecognizeParam("sensor", sensor.name());
    }

    public synchronized int setTermID(String id) {
        if (id == null) {
            return -32768;
        }
        int ret = setRecognizeParam("term_id", id);
        if (ret == 0) {
            mTermID = id;
        }
        return ret;
    }

    public synchronized String getTermID() {
        return mTermID;
    }

    public synchronized int setUserDic(String dic) {
        if (dic == null) {
            return -32768;
        }
        return setRecognizeParam("userdic", dic);
    }

    /**
     * Every parameter setter ends here. The listener check makes them return -32768 before init
     * and after destroy. destroy clears mListener and mDCW inside one synchronized call, so mDCW
     * is never null when this check passes.
     */
    private int setRecognizeParam(String key, String value) {
        if (mListener == null || key == null || value == null) {
            return -32768;
        }
        return mDCW.setRecognizeParam(key, value);
    }

    /**
     * 音声認識エラーコードを取得する
     */
    public int getRecognizeError() {
        // Not synchronized, so it may be read while the polling thread is writing a new code.
        if (mListener == null) {
            return -32768;
        }
        return mRecognizeError;
    }

    public synchronized YJVORecognizeResult getResult(int index) {
        if (mListener == null) {
            return null;
        }
        // Returns null before init, without calling the client.
        return mDCW.getResult(index);
    }

    public synchronized int getResultCount() {
        if (mListener == null) {
            return -32768;
        }
        return mDCW.getResultCount();
    }

    /** ****************************************///
    /**   状態処理 (ポーリングスレッド) */

    @Override
    public DCWrap getDataClientWrapper() {
        // Returns null after destroy.
        return mDCW;
    }

    @Override
    public void stateChanged(int state, int level) {
        // Runs on the polling thread without the lock. The listener check drops every state that
        // arrives after destroy.
        if (mListener == null) {
            return;
        }

        // For each terminal state, the notify call comes before finishRecognize. notify drops
        // events once mIsStarted is false, so the other order would lose the final state.
        switch (state) {
            case STATE_START:
                procStateRecognizeStart(level);
                notifyRecognizeState(YJVO_STATE.RECOGNIZE_START);
                break;
            case STATE_VOICE_CONFIRM:
                procStateVoiceConfirm(level);
                notifyRecognizeState(YJVO_STATE.PHRASE_START);
                break;
            case STATE_PHRASE_FINISH:
                procStatePhraseFinish(level);
                notifyRecognizeState(YJVO_STATE.PHRASE_FINISH);
                break;
            case STATE_RESULT: {
                // Takes a local copy because destroy may null mDCW on another thread.
                DCWrap dcw = mDCW;
                YJVORecognizeResult result = null;
                if (dcw != null) {
                    // Only the newest result is read: with count 3 it is index 2. With count 0
                    // there is no result, no transcription update and no callback.
                    int count = dcw.getResultCount();
                    if (count > 0) {
                        result = dcw.getResult(count - 1);
                    }
                }
                if (result != null) {
                    YJVONbestResult nbest = result.getNbestResult();
                    // The list is cleared for any non-null result. It is refilled only for an
                    // N-best result with candidates, from the array at transcribe[filter
                    // ordinal][index].
                    mTranscribe.clear();
                    if (nbest != null && nbest.candCount > 0) {
                        mTranscribe.addAll(Arrays.asList(nbest.transcribe[nbest.filter.ordinal()][nbest.index]));
                    }
                    procStateRecognizeResult(result);
                    notifyRecognizeResult(level, result);
                }
                break;
            }
            // A stop only ends recording. The session stays started and no state is posted; the
            // client's later result and monitor-finish states end it.
            case STATE_STOP:
                procStateRecognizeStop(level);
                break;
            case STATE_MONITOR_FINISH:
                procStateMonitorFinish(level);
                notifyRecognizeState(YJVO_STATE.RECOGNIZE_FINISH);
                finishRecognize();
                break;
            case STATE_TIMEOUT:
                // Timeout, too-long, error and start-error store their level as the error code;
                // monitor finish and cancel leave the code unchanged.
                mRecognizeError = level;
                procStateRecognizeTimeout();
                notifyRecognizeState(YJVO_STATE.RECOGNIZE_TIMEOUT);
                finishRecognize();
                break;
            case STATE_VOICE_TOO_LONG:
                mRecognizeError = level;
                procStateVoiceTooLong(level);
                notifyRecognizeState(YJVO_STATE.VOICE_TOO_LONG);
                finishRecognize();
                break;
            case STATE_CANCEL:
                procStateRecognizeCancel(level);
                notifyRecognizeState(YJVO_STATE.RECOGNIZE_CANCEL);
                finishRecognize();
                break;
            case STATE_ERROR:
                mRecognizeError = level;
                procStateRecognizeError(level);
                notifyRecognizeState(YJVO_STATE.RECOGNIZE_ERROR);
                finishRecognize();
                break;
            case STATE_START_ERROR:
                mRecognizeError = level;
                // A start error is reported to the listener as the same RECOGNIZE_ERROR as a
                // runtime error.
                procStateRecognizeStarterror(level);
                notifyRecognizeState(YJVO_STATE.RECOGNIZE_ERROR);
                finishRecognize();
                break;
            default:
                break;
        }
    }

    /**
     * 最後の状態の後始末. The poller ends by itself on 3, 13, 14 and 17; timeout and too-long stop
     * it here.
     */
    private synchronized void finishRecognize() {
        // Clears mIsStarted first, so from here on notify* drop anything else the client reports
        // for this session.
        mIsStarted = false;
        if (mPoller != null) {
            mPoller.stop();
        }
        stopRecording();
    }

    /**
     * Only flags the recorder thread to stop; it does not wait for the thread to end.
     */
    private synchronized void stopRecording() {
        if (mRecorder != null && mRecorder.isRecording()) {
            mRecorder.stop();
        }
    }

    /** 認識開始 (subclass hook) */
    protected int procStateRecognizeStart(int status) {
        return 0;
    }

    /** 音声始端の確定 (subclass hook) */
    protected int procStateVoiceConfirm(int status) {
        return 0;
    }

    /** フレーズ終了: in phrase mode no more audio is needed */
    protected int procStatePhraseFinish(int status) {
        // In phrase mode, recording ends once a phrase is finished. In other modes recording
        // continues, so further phrases can follow.
        if (isPhraseMode()) {
            stopRecording();
        }
        return 0;
    }

    /** 認識結果 (subclass hook) */
    protected int procStateRecognizeResult(YJVORecognizeResult result) {
        return 0;
    }

    /** 停止受付: recording ends */
    protected int procStateRecognizeStop(int status) {
        stopRecording();
        return 0;
    }

    /** 認識完了 */
    protected int procStateMonitorFinish(int status) {
        stopRecording();
        return 0;
    }

    /** タイムアウト */
    protected int procStateRecognizeTimeout() {
        stopRecording();
        return 0;
    }

    /** 音声が長すぎる */
    protected int procStateVoiceTooLong(int status) {
        stopRecording();
        return 0;
    }

    /** キャンセル完了 */
    protected int procStateRecognizeCancel(int status) {
        stopRecording();
        return 0;
    }

    /** 認識エラー */
    protected int procStateRecognizeError(int status) {
        stopRecording();
        return 0;
    }

    /** 開始エラー */
    protected int procStateRecognizeStarterror(int status) {
        stopRecording();
        return 0;
    }

    /** ****************************************///
    /**   イベント通知 */

    protected synchronized void notifyRecognizeResult(int status, YJVORecognizeResult result) {
        // The mIsStarted check is why terminal states must be notified before finishRecognize or
        // forceTermination clears the flag.
        if (mListener == null || !mIsStarted) {
            return;
        }
        postRecognizeResult(status, result);
    }

    protected synchronized void notifyRecognizeState(YJVO_STATE state) {
        if (mListener == null || !mIsStarted) {
            return;
        }
        postRecognizeState(state);
    }

    protected synchronized void postRecognizeResult(final int status, final YJVORecognizeResult result) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // mListener is read when the runnable runs, not when it is posted, so a destroy in
                // between suppresses the callback.
                YJVORecognizeListener listener = mListener;
                if (listener != null) {
                    listener.onRecognizeResult(status, result);
                }
            }
        });
    }

    protected synchronized void postRecognizeState(final YJVO_STATE state) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                YJVORecognizeListener listener = mListener;
                if (listener != null) {
                    listener.onRecognizeState(state);
                }
            }
        });
    }

    /**
     * 音量を通知する
     */
    protected void onVolumeChanged(final short volume) {
        // Not synchronized: it is called from the recording thread through recordState and from
        // the caller's thread through recognizeData.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                YJVORecognizeListener listener = mListener;
                if (listener != null) {
                    listener.onVolumeChanged(volume);
                }
            }
        });
    }

    /** ****************************************///
    /**   YJVORecorderListener (録音スレッド) */

    @Override
    public void recordStart() {
        // Runs on the recording thread. Nothing is posted if stop was already requested before the
        // thread got this far.
        YJVORecorder recorder = mRecorder;
        if (mListener == null || recorder == null || recorder.isStopping()) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                YJVORecognizeListener listener = mListener;
                if (listener != null) {
                    listener.onRecordingStart();
                }
            }
        });
    }

    @Override
    public void recordState(ByteBuffer buffer, int size, boolean end) {
        DCWrap dcw = mDCW;
        YJVORecorder recorder = mRecorder;
        // Chunks are dropped when the instance is not initialized, the session is not started, a
        // helper has been released, or the chunk is empty.
        if (mListener == null || !mIsStarted || dcw == null || recorder == null || size <= 0) {
            return;
        }

        // Recorder audio is always sent as little-endian LPCM with the recorder's rate, 2-byte
        // samples, 1 channel and channel 0.
        int ret = dcw.setData(buffer, size, YJVO_CODEC.LPCM.nativeValue, YJVO_ENDIAN.ENDIAN_LITTLE.nativeValue,
                recorder.getSampleRate(), recorder.getSampleBit(),
                (short) recorder.getChannels(), (short) recorder.getChannel());
        // A negative return posts no volume and does not end the session.
        if (ret >= 0) {
            onVolumeChanged((short) ret);
        }
        // 録音時間の上限: 録音済みの音声で認識を終える
        if (end) {
            dcw.stopAsync();
        }
    }

    @Override
    public void recordFinished(int retCode) {
        // Non-negative finish codes return here; only a negative code is treated as a recording
        // error.
        if (mListener == null || retCode >= 0) {
            return;
        }
        // 録音エラー
        synchronized (this) {
            // Checked under the lock so that an error arriving after the session ended or was
            // cancelled is ignored.
            if (!mIsStarted) {
                return;
            }
            mRecognizeError = retCode;
        }
        // procStateRecognizeError and the RECOGNIZE_ERROR notification run while mIsStarted is
        // still true. forceTermination then clears it and cancels the client, so none of the
        // client's later states are posted.
        procStateRecognizeError(retCode);
        notifyRecognizeState(YJVO_STATE.RECOGNIZE_ERROR);
        forceTermination();
    }
}
