/*
 * Runs the wake-up wrapper (mWUW) behind a start/stop/pause/resume API for a single listener.
 * Audio comes either from the device recorder, whose recordState callback feeds chunks into the
 * wrapper, or from callers pushing data through recognizeData. A WakeUpMonitor thread polls the
 * wrapper's state and calls back stateChanged. That maps each state to listener notifications
 * posted to the main looper, and mIsStarted gates them so each run delivers at most one stop or
 * error. init must succeed first: a non-null mListener marks the instance as initialized, and most
 * methods return -32768 until then.
 */
package jp.co.weltalin.android.yjvoice.wakeup;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import jp.co.weltalin.android.yjvoice.LocalData;
import jp.co.weltalin.android.yjvoice.YJVORecognizer;
import jp.co.weltalin.android.yjvoice.YJVORecorder;
import jp.co.weltalin.android.yjvoice.YJVORecorderListener;
import jp.co.weltalin.android.yjvoice.YJVO_CODEC;
import jp.co.weltalin.android.yjvoice.YJVO_ENDIAN;
import jp.co.weltalin.android.yjvoice.YJVO_SAMPLEBIT;
import jp.co.weltalin.android.yjvoice.YJVO_SAMPLERATE;
import jp.co.weltalin.android.yjvoice.YJVO_VOICE_ROUTE;

public class YJVOWakeUp implements YJVORecorderListener, WakeUpCallback {

  /**
   * ログ
   * */
  private static final String TAG = "YJVOICE:YJVOWakeUp";

  /**
   * 閾値取得・更新に必要なキーワード
   * */
  private static final String MODEL_KEY_WAKEUP_KWD_THRESHOLD = "WakeUp::threshold";

  /**
   * スレッド関連
   * */
  private final Handler mHandler = new Handler(Looper.getMainLooper());

  /**
   * リスナ
   * */
  private YJVOWakeUpListener mListener = null;

  /**
   * コンテキスト
   * */
  private Context mContext = null;

  /**
   * 開始フラグ (wu_stateとは別フラグ)
   * */
  private boolean mIsStarted = false;

  /**
   * 再開待ち状態のフラグ
   * */
  private boolean mIsPausing = false;

  /**
   * ネイティブエラー取得用
   * */
  private int mWakeUpError = 0;

  /**
   * ラッパー
   * */
  private WUWrap mWUW = null;

  /**
   * モニタ
   * */
  private WakeUpMonitor mMonitor = null;

  /**
   * Android端末にあるレコーダー
   * */
  private YJVORecorder mRecorder = null;

  /**
   * 音量取得用
   * */
  private short      mVolume = -1;

  /**
   * 集音ルート
   * */
  private YJVO_VOICE_ROUTE mVoiceRoute = YJVO_VOICE_ROUTE.ROUTE_MICROPHONE;

  /**
   * Optional. When set, each recorder chunk with dataSize > 0 is copied and handed to it on the
   * recorder callback's thread.
   */
  private YJVOBufferReceivedListener mBufferListener;

  /**
   * WakeUp デバッグデータ出力ファイル指定
   * */
  private File mWakeUpDebugOutputFile;


  /**
   * 利用可能かどうかを返す
   * @param context Context等
   * @return 利用可否
   * */
  public static boolean isAvailable(Context context) {
    // Both checks must hold: API level 14 or later, and a per-app memory class of at least 64 MB.
    if (Build.VERSION.SDK_INT >= 14
        && ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() >= 64) {
      return true;
    }
    return false;
  }

  // コンストラクタ

  public YJVOWakeUp() {
    // 念のため再代入
    mListener = null;
    mContext  = null;

    // All three helpers are created here. init re-creates any that destroy() has nulled.
    mWUW = new WUWrap();
    mMonitor = new WakeUpMonitor(this);

    mRecorder = new YJVORecorder();
  }

  /**
   * The finalizer of this anonymous object calls destroy() once the instance becomes unreachable,
   * so teardown also happens when callers never call destroy().
   */
  private final Object finalizerGuardian = new Object() {
    @Override
    protected void finalize() throws Throwable {
      try {
        destroy();
      } finally {
        super.finalize();
      }
    }
  };

  /**
   * 破棄(YJVO_WakeUp公開API)
   * */
  final public synchronized void destroy() {
    // Clearing mListener first turns every guarded entry point into a -32768 no-op and makes
    // onStateChanged ignore late monitor callbacks.
    mListener = null;
    mContext = null;

    // Must run before the helpers are nulled, because it stops whatever is still recording,
    // analysing or monitoring. Its timeout result is ignored here.
    waitWakeupFinished();

    // 録音解放
    if (mRecorder != null) {
      mRecorder.destroy();
      mRecorder = null;
    }

    // モニタ解放
    if (mMonitor != null) {
      mMonitor.dispose();
      mMonitor = null;
    }

    // ラッパー解放
    if (mWUW != null) {
      mWUW.destroy();
      mWUW = null;
    }

    mBufferListener = null;
    mWakeUpDebugOutputFile = null;
  }

  /**
   * 録音ソース取得(YJVO_WakeUp公開API)
   * */
  final public synchronized int getAudioResource() {
    if (mListener == null) {
      return -32768;
    }

    return mRecorder.getAudioSource();
  }

  /**
   * 処理バッファサイズの取得
   * */
  final public synchronized int getBufferSize() {
    if (mListener == null) {
      return -32768;
    }
    return mWUW.getBufferSize();
  }


  /**
   * A wrapper result of 0 or less, including zero bytes, is reported as -32768.
   */
  final public int getData(ByteBuffer buffer, int offset) {
    if (mListener == null) {
      // 初期化済み以外は失敗
      return -32768;
    }

    int dataSize = mWUW.getData(buffer, offset);
    if (dataSize <= 0) {
      // 0以下なら成功でないのでエラーとする
      return -32768;
    }

    return dataSize;
  }

  /**
   * 音量マッチング度合取得
   * */
  final public short getDegree() {
    if (mListener == null) {
      return -32768;
    }
    // Stays -1 until a recorder chunk is analysed. It is reset to -1 when recording finishes or
    // when data is pushed through recognizeData.
    return mDegree;
  }

  /**
   * 音量取得
   * */
  final public short getVolume() {
    if (mListener == null) {
      return -32768;
    }
    return mVolume;
  }

  /**
   * ネイティブサイドのエラーコード取得(YJVO_WakeUp公開API)
   * */
  final public int getWakeUpError() {
    if (mListener == null) {
      return -32768;
    }

    return mWakeUpError;
  }

  /**
   * WakeUp検出閾値取得(YJVO_WakeUp公開API)
   * */
  final public float getWakeUpKwdThreshold() {
    if (mListener == null) {
      return -32768.0F;
    }

    // -32768.0F is both the result when not initialized and the result when the parameter string
    // is null or does not parse as a float.
    float threshold = -32768.0F;

    String s = mWUW.getWakeUpParam(MODEL_KEY_WAKEUP_KWD_THRESHOLD);
    try {
      threshold = Float.parseFloat(s);
    } catch (Exception ignored) {
      // null pointer or number format
    }

    return threshold;
  }

  /**
   * ラッパーを返す(YJVO_WakeUp公開API以外)
   */
  @Override
  public WUWrap getWakeUpWrapper() {
    // Read by the monitor when its thread starts. It is null after destroy().
    return mWUW;
  }

  /**
   * 初期化(YJVO_WakeUp公開API)
   * @param listener YJVOWakeUpListenerを継承したもの
   * @param context Application Context
   * @param path ウェイクアップのリソースが配置されているDIR。nullは不可
   * @return エラーコード
   * */
  final public synchronized int init(YJVOWakeUpListener listener, Context context, String path) {
    // A second init is refused while mListener is set; destroy() must come first.
    if (mListener != null) {
      return -32768;
    }
    if (listener == null) {
      return -32768;
    }
    // 引数のデフォルトコンテキストのチェック
    if (context == null) {
      return -32768;
    }
    // 前段ですでに確認済みだが念のため再確認
    if (path == null) {
      return -32768;
    }
    if (path.isEmpty()) {
      return -32768;
    }

    int ret;
    String localpath;
    {
      localpath = LocalData.getLocalpath(context);
      if (localpath != null) {
        localpath.isEmpty();
      }
    }

    String outputPath;
    // Only a file set before init reaches the wrapper. An empty path means no debug output.
    if (mWakeUpDebugOutputFile != null) {
      outputPath = mWakeUpDebugOutputFile.getAbsolutePath();
    } else {
      outputPath = "";
    }

    // 初期化
    if (mWUW == null) {
      mWUW = new WUWrap();
    }
    if (mMonitor == null) {
      mMonitor = new WakeUpMonitor(this);
    }
    if (mRecorder == null) {
      mRecorder = new YJVORecorder();
    }
    // Any non-zero code other than 101 tears everything down through destroy() and is returned
    // unchanged.
    ret = mWUW.init(localpath, path, outputPath);
    // 101が返った場合も処理を継続させる
    if (ret != 0 && ret != 101) {
      destroy();
      return ret;
    }
    // init時点でuser_data設定項目のセットも行っておく
    mWUW.setParam(8, YJVORecognizer.getVersion());
    // 端末機種
    final String model = android.os.Build.MODEL;
    if (model != null) {
      mWUW.setParam(4, model);
    }
    // OSVersion
    final String osVersion = android.os.Build.VERSION.RELEASE;
    if (osVersion != null) {
      mWUW.setParam(9, "Android" + osVersion);
    }

    // 録音系の初期化
    ret = mRecorder.init(YJVORecorder.SAMPLERATE.SAMPLERATE_16K, Integer.MAX_VALUE, 200, this,
        context);
    // A recorder failure also destroys everything, but it reports -32768 rather than the
    // recorder's code.
    if (ret != 0) {
      destroy();
      return -32768;
    }

    // The application context is kept, not the caller's, and only procStart's permission check
    // reads it later.
    mContext = context.getApplicationContext();
    // リスナ以外の処理で失敗があり得るので最後に代入すること
    mListener = listener;

    return 0;
  }

  /**
   * 初期化 (YJVO_WakeUp公開API以外)
   *
   * @param listener   リスナ
   * @param context    コンテキスト
   */
  final public synchronized int init(YJVOWakeUpListener listener, Context context) {
    // Wipes the resource directory, copies the bundled "yjvoice" assets back into it, and then
    // delegates to the three-argument init with that directory.
    if (mListener != null) {
      return -32768;
    }
    if (context == null) {
      return -32768;
    }
    final String resourcepath;
    {
      resourcepath = LocalData.getResourcepath(context);
    }

    // 引数のリソースパスのチェック
    if (resourcepath == null) {
      return -32768;
    }
    if (resourcepath .isEmpty()) {
      return -32768;
    }
    // 前の状態をクリア
    LocalData.deleteFiles(resourcepath);
    // リソースファイル展開
    if (LocalData.copyAssetFiles(context, "yjvoice", resourcepath) != 0) {
      return -32768;
    }
    return init(listener, context, resourcepath);
  }

  /**
   * 一時停止中かどうかを返す(YJVO_WakeUp公開API)
   *
   * @return 一時停止中ならtrue、それ以外ならfalse
   * */
  public boolean isPausing() {
    return mIsPausing;
  }

  /**
   * 動作中かどうかを返す(YJVO_WakeUp公開API)
   *
   * @return 動作中ならtrue、それ以外ならfalse
   * */
  final public boolean isRunning() {
    // True while any stage is live or while paused. procStart uses this to refuse a fresh start,
    // and procStop uses it to refuse stopping an idle instance.
    if (mListener == null) {
      return false;
    } else if (mMonitor.isActive()) {
      // 待機中
      return true;
    } else if (mRecorder.isRecording()) {
      // 録音中
      return true;
    } else if (mWUW.isRunning()) {
      // 解析中
      return true;
    } else if (mIsPausing) {
      // 再開待ちの場合
      return true;
    } else {
      // 停止
      return false;
    }
  }



  /**
   * YJVORecorderListener
   * */
  @Override
  public void recordFinished(final int err) {
    if (mListener == null) {
      return;
    }

    // After recording ends, getVolume and getDegree report -1.
    mVolume = -1;
    mDegree = -1;

    // A recorder error runs a full stop, the same as wakeupStop().
    if (err < 0) {
      // 録音でエラーが発生したら停止処理を行う
      wakeupStop();
    }
  }

  /**
   * YJVORecorderListener
   * */
  @Override
  public void recordStart() {
    // The notice is suppressed when the recorder is already stopping, so a start that races a stop
    // is not announced.
    if (mRecorder != null && !mRecorder.isStopping()) {
        if (mListener != null) {
          mListener.onRecordingStart();
        }
    }
  }

  private short mDegree = -1;

  /**
   * YJVORecorderListener
   * */
  @Override
  public void recordState(final ByteBuffer buffer, final int dataSize, final boolean end) {
    if (mListener == null) {
      return;
    }

    if (dataSize > 0) {
      // 解析処理投入
      final int ret;
      {
        // Recorder chunks are always described as little-endian LPCM. Rate, bit depth and channel
        // layout are read from the recorder.
        final int kCodec = YJVO_CODEC.LPCM.nativeValue;
        final int kEndian = YJVO_ENDIAN.ENDIAN_LITTLE.nativeValue;
        final int kSampleRate = mRecorder.getSampleRate();
        final int kSampleBit = mRecorder.getSampleBit();
        final short kChannels = (short) mRecorder.getChannels();
        final short kChannel = (short) mRecorder.getChannel();
        ret = mWUW.setData(buffer, dataSize, kCodec, kEndian, kSampleRate,
            kSampleBit, kChannels, kChannel);
      }
      // A non-negative setData result is taken as the volume. Each accepted chunk starts a
      // short-lived thread to deliver onVolumeChanged away from the recorder thread.
      if (ret >= 0) {
        mVolume = (short)ret;
        mDegree = (short)mRecorder.getDegree();

        new Thread(new Runnable() {

          @Override
          public void run() {
            if (mListener != null) {
              mListener.onVolumeChanged(mVolume);
            }
          }
        }).start();

        // end marks the recorder's final chunk, so analysis is asked to stop after that chunk has
        // been submitted.
        if(end){
          mWUW.stopAsync();
        }
      } else if (ret == -10102) {
        // 録音を別スレッドで停止
        new Thread(new Runnable() {
          @Override
          public void run() {
            // Reached when setData returns -10102. The recorder is stopped from a new thread, not
            // inside its own callback.
            mRecorder.stop();
          }
        }).start();
      }

      // The buffer listener hears about every non-empty chunk, whether or not the wrapper accepted
      // it.
      if (mBufferListener != null) {
        notifyBufferReceived(mBufferListener, buffer, dataSize);
      }
    }
  }

  /**
   * アプリケーションパラメータの設定
   *
   * @param name   パラメータ名
   * @param value  値 null不可
   * */
  final public synchronized int setApplicationData(String name, String value) {
    if (mListener == null) {
      return -32768;
    }
    // 引数チェック
    if (name == null) {
      return -32768;
    }
    // 値の妥当性はSDK側ではチェックしない
    if (value == null) {
      return -32768;
    }

    return mWUW.setApplicationData(name, value);
  }

  /**
   * 録音ソース設定(YJVO_WakeUp公開API)
   *
   * @param audioSource 指定する録音ソース (AudioSource.*)
   * */
  final public synchronized int setAudioResource(int audioSource) {
    if (mListener == null) {
      return -32768;
    }

    return mRecorder.setAudioSource(audioSource);
  }

  /**
   * 受信バッファ通知リスナ設定(YJVO_WakeUp公開API)
   * */
  final public synchronized void setBufferReceivedListener(final YJVOBufferReceivedListener listener) {
    mBufferListener = listener;
  }

  /**
   * 処理バッファサイズの設定
   * */
  final public synchronized int setBufferSize(int bufferSize) {
    if (mListener == null) {
      return -32768;
    }

    return mWUW.setBufferSize(bufferSize);
  }

  /**
   * ログ保存設定
   * */
  final public synchronized int setLogStore(boolean enable) {
    if (mListener == null) {
      return -32768;
    }
    // Passes "on" or "off" as wrapper parameter 35 and returns the wrapper's code.
    return mWUW.setParam(
        35,
        enable ? "on" : "off");
  }

  /**
   * 集音ルート選択（端末のマイクに接続か、すでに録音されたデータを入力にするか）
   * */
  final public synchronized int setVoiceRoute(YJVO_VOICE_ROUTE route) {
    if (mListener == null) {
      return -32768;
    }

    // ルートの保持
    mVoiceRoute = route;

    // The route takes effect at the next start. procStart checks permission and starts the
    // recorder only for ROUTE_MICROPHONE; other routes rely on recognizeData.
    return 0;
  }

  /**
   * WakeUp デバッグデータ出力ファイル設定
   * nullで解除
   * */
  final public synchronized void setWakeUpDebugOutputFile(File file) {
    // Read only by init, so a change made after init does not reach the wrapper until the next
    // init.
    mWakeUpDebugOutputFile = file;
  }

  /**
   * WakeUp検出閾値設定(YJVO_WakeUp公開API)
   *
   * @param threshold 検出閾値
   * */
  final public synchronized int setWakeUpKwdThreshold(float threshold) {
    if (mListener == null) {
      return -32768;
    }

    // チェック
    if (threshold < 0.0 || threshold > 1.0) {
      return -32768;
    }

    // Accepted range is 0.0 to 1.0 inclusive. For example, 0.5 is sent as "0.5", while 1.2 returns
    // -32768 before the wrapper is called.
    return mWUW.setWakeUpParam(MODEL_KEY_WAKEUP_KWD_THRESHOLD, String.valueOf(threshold));
  }

  /**
   * WakeUpロガー設定(YJVO_WakeUp公開API)
   *
   * @param isOutReslog_wakeup ログを出力するかどうか
   * */
  final public synchronized int setWakeUpLogger(boolean isOutReslog_wakeup) {
    if (mListener == null) {
      return -32768;
    }

    return mWUW.setWakeUpLogger(isOutReslog_wakeup);
  }

  /**
   * WakeUpCallback
   * */
  @Override
  public void stateChanged(int state, int err) {
    // Runs on the monitor thread. Listener notifications from here reach the main looper through
    // mHandler.
    onStateChanged(state, err);
  }

  /**
   * 各処理の停止を待機する
   * */
  final private synchronized int waitWakeupFinished() {
    // Asks every live stage to stop, then polls every 10 ms, up to 25 times (about 250 ms).
    // Returns 1 when all stages stop in time, 0 when nothing was running, and -1 on timeout.
    boolean started = false;
    // 処理停止処理
    if (mRecorder != null && mRecorder.isRecording()) {
      // 録音中なら停止
      mRecorder.stop();
      started = true;
    }
    if (mWUW != null && mWUW.isRunning()) {
      // 解析中なら停止
      mWUW.stopAsync();
      started = true;
    }
    if (mMonitor != null && mMonitor.isActive()) {
      // 待機中なら停止
      mMonitor.stop();
      started = true;
    }

    // Once this is cleared, notifyWakeUpState and notifyWakeUpResult drop anything still arriving
    // from this run.
    if (mIsStarted) {
      // フラグ落とす
      mIsStarted = false;
    }

    if (started) {
      int loopCount = 25;
      do {
        if ((mRecorder == null || !mRecorder.isRecording())
            && (mWUW == null || !mWUW.isRunning())
            && (mMonitor == null || !mMonitor.isActive())) {
          // 全て停止完了
          return 1;
        }

        try {
          Thread.sleep(10);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        loopCount--;
      } while (loopCount > 0);
    } else {
      // 処理が起動していないため即終了
      return 0;
    }

    // タイムアウトしたのでエラー返却
    return -1;
  }

  /**
   * ウェイクアップ状態変更
   *
   * @param state 変更後ウェイクアップ状態
   */
  private void onStateChanged(int state, int err) {
    if (mListener == null) {
      return;
    }
    // 一応ここでもエラー代入
    mWakeUpError = err;

    // ウェイクアップ状態変更感知時処理
    switch (state) {
      case 0: {
        // 開始成功時処理
        notifyWakeUpState(YJVO_WAKEUP_STATE.WAKEUP_START);
        break;
      }
      case 1: {
        // 検出処理
        YJVOWakeUpResult result = mWUW.getResult();
        // A detection with no result object notifies nothing.
        if (result != null) {
          notifyWakeUpResult(result);
        }
        break;
      }
      // Stop and error both halt the recorder and the monitor before notifying. The monitor also
      // stops itself after forwarding these two states.
      case 2: {
        // 停止時処理
        mRecorder.stop();
        mMonitor.stop();
        notifyWakeUpState(YJVO_WAKEUP_STATE.WAKEUP_STOP);
        break;
      }
      case 3: {
        // エラー通知
        mRecorder.stop();
        mMonitor.stop();
        notifyWakeUpState(YJVO_WAKEUP_STATE.WAKEUP_ERROR);
        break;
      }
    }
  }

  /**
   * The listener is checked again when the runnable runs on the main thread, because destroy() may
   * clear it between posting and running.
   */
  private synchronized void postWakeUpResult(final YJVOWakeUpResult result) {
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        if (mListener != null) {
          mListener.onWakeUpResult(result);
        }
      }
    });
  }

  private synchronized void postWakeUpState(final YJVO_WAKEUP_STATE state) {
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        if (mListener != null) {
          mListener.onWakeUpState(state);
        }
      }
    });
  }

  /**
   * ウェイクアップ結果通知
   */
  private synchronized void notifyWakeUpResult(final YJVOWakeUpResult result) {
    if (mListener == null) {
      return;
    }
    // Results are delivered only between a successful start and the stop or error notification.
    if (!mIsStarted) {
      // 開始中以外は返す
      return;
    }

    postWakeUpResult(result);
  }

  /**
   * ウェイクアップ状態通知 postできるタイミングを考慮
   */
  private synchronized void notifyWakeUpState(final YJVO_WAKEUP_STATE state) {
    if (mListener == null) {
      return;
    }
    if (!mIsStarted) {
      // 開始中以外は返す
      return;
    }

    // START leaves mIsStarted set. STOP and ERROR clear it, so only the first of them in a run is
    // posted. Any other state is dropped.
    switch (state) {
      case WAKEUP_START:
        break;
      case WAKEUP_ERROR:
      case WAKEUP_STOP:
        mIsStarted = false;
        break;
      default:
        // 上記以外のときは通知しない
        return;
    }

    postWakeUpState(state);
  }

  /**
   * データ認識(プッシュ型)(YJVO_WakeUp公開API)
   *
   * @param data 音声データ転送
   * @param dataSize 音声データサイズ
   * @param codec 音声コーデック
   * @param endian エンディアン
   * @param sampleRate サンプリングレート
   * @param sampleBit サンプリングビット数
   * @param channels チャンネル数
   * @param channel 集音チャンネル
   * */
  final public synchronized int recognizeData(byte[] data, int dataSize, YJVO_CODEC codec,
      YJVO_ENDIAN endian, YJVO_SAMPLERATE sampleRate, YJVO_SAMPLEBIT sampleBit, short channels,
      short channel) {
    if (mListener == null) {
      return -32768;
    }

    ByteBuffer buffer;
    try {
      // Copies dataSize bytes into a new direct buffer. A negative size makes allocateDirect throw
      // IllegalArgumentException, giving -32768. A size of 0 passes here and gets -32766 from the
      // ByteBuffer overload.
      buffer = ByteBuffer.allocateDirect(dataSize);
      buffer.put(data, 0, dataSize);
    } catch (IllegalArgumentException ignored) {
      // 引数オーバーの場合
      return -32768;
    }

    return recognizeData(buffer, dataSize, codec, endian, sampleRate, sampleBit, channels,
        channel);
  }

  /**
   * データ認識(プッシュ型)(YJVO_WakeUp公開API)
   *
   * @param data 音声データ転送
   * @param dataSize 音声データサイズ
   * @param codec 音声コーデック
   * @param endian エンディアン
   * @param sampleRate サンプリングレート
   * @param sampleBit サンプリングビット数
   * @param channels チャンネル数
   * @param channel 集音チャンネル
   * */
  final public synchronized int recognizeData(ByteBuffer data, int dataSize, YJVO_CODEC codec,
      YJVO_ENDIAN endian, YJVO_SAMPLERATE sampleRate, YJVO_SAMPLEBIT sampleBit, short channels,
      short channel) {
    if (mListener == null) {
      return -32768;
    }
    // 無効サイズチェック
    if (dataSize <= 0) {
      String errLog = "error: recognizeData: dataSize:" + dataSize;
      // -32766 separates a bad size from the other argument errors, which return -32768.
      return -32766;
    }
    // 無効チャンネルチェック
    if (channels < 1 || 8 < channels) {
      String errLog = "error: recognizeData: channels:" + channels;
      return -32768;
    }
    // 無効集音チャンネルチェック
    if (channel >= channels) {
      String errLog = "error: recognizeData: channel:" + channel;
      return -32768;
    }

    // コーデック変換
    int enumCodec;
    // Each of these switches passes every enum value through nativeValue. The listed cases add
    // nothing beyond default.
    switch (codec) {
      case LPCM:
      default:
        enumCodec = codec.nativeValue;
        break;
    }

    // エンディアン変換
    int enumEndian;
    switch (endian) {
      case ENDIAN_LITTLE:
      default:
        enumEndian = endian.nativeValue;
        break;
    }

    // サンプリングレート変換
    int enumSampleRate;
    switch (sampleRate) {
      case SAMPLERATE_8000:
      case SAMPLERATE_44100:
      default:
        enumSampleRate = sampleRate.nativeValue;
        break;
    }

    // サンプリングビット変換
    int enumSampleBit;
    switch (sampleBit) {
      default:
        enumSampleBit = sampleBit.nativeValue;
        break;
    }

    // 解析処理投入
    int ret = mWUW.setData(data, dataSize, enumCodec, enumEndian, enumSampleRate, enumSampleBit,
        channels, channel);

    // In push mode the volume comes from setData and the degree is -1, since no recorder supplies
    // one. Success is normalized to 0, and negative codes are returned unchanged.
    if (ret >= 0) {
      mVolume = (short) ret;
      mDegree = -1;
      new Thread(new Runnable() {

        @Override
        public void run() {
          if (mListener != null) {
            mListener.onVolumeChanged(mVolume);
          }
        }
      }).start();
      ret = 0;
    }

    return ret;
  }

  /**
   * Copies size bytes using absolute gets, so the source buffer's position is untouched. The
   * listener receives a heap copy whose position is at its end, and the copy is cleared once the
   * call returns.
   */
  private synchronized void notifyBufferReceived(final YJVOBufferReceivedListener listener, final ByteBuffer buffer, final int size) {
    ByteBuffer cloned = ByteBuffer.allocate(size);
    for (int idx = 0; idx < size; ++idx) {
      cloned.put(buffer.get(idx));
    }
    listener.onBufferReceived(cloned, size);
    ((Buffer) cloned).clear();
    cloned = null;
  }

  /**
   * 始動(YJVO_WakeUp公開API内部用)
   *
   * @param resume 再開するかどうか
   * */
  final private synchronized int procStart(boolean resume) {
    if (mListener == null) {
      return -32768;
    }

    // 開始処理前
    if (mIsPausing) {
      if (!resume) {
        // 再開待ち以外のとき
        return -201;
      }
    } else {
      if (resume || isRunning()) {
        // 何かの処理中
        return -201;
      }
    }

    if (mVoiceRoute == YJVO_VOICE_ROUTE.ROUTE_MICROPHONE) {
      if (mContext != null) {
        // 録音権限があるかどうかをチェック。なければエラー
        if (!YJVORecorder.checkRecordAudioPermission(mContext)) {
          return -203;
        }
      }
    }

    // 履歴クリア
    int ret = mWUW.resetData();
    // The wrapper's history is reset before every start. A failure here returns its code before
    // anything has started.
    if (ret != 0) {
      return ret;
    }

    if (mVoiceRoute == YJVO_VOICE_ROUTE.ROUTE_MICROPHONE) {
      // マイクルートの場合は録音の開始処理を行う
      ret = mRecorder.start();
      if (ret != 0) {
        // 録音も始まらないので終了
        return -32768;
      }
    }

    // Waits for the wrapper state to return to none, so the new monitor does not forward the
    // previous run's stop or error and end straight away.
    mMonitor.drain();
    ret = mMonitor.start();
    if (ret != 0) {
      // 録音を止める。
      mRecorder.stop();
      return -32768;
    }

    // Set before startAsync so that the monitor's WAKEUP_START can pass notifyWakeUpState. It is
    // rolled back if the start fails.
    mIsStarted = true;
    mWakeUpError = 0;
    ret = mWUW.startAsync(resume);
    // If a resume fails, mIsPausing stays set, so resume can be tried again.
    if (ret != 0) {
      // 失敗したのでそれぞれの処理を中止
      mRecorder.stop();
      mMonitor.stop();
      mIsStarted = false;
    } else {
      if (resume) {
        // 再開したので再開待ちフラグを落す
        mIsPausing = false;
      }
    }

    return ret;
  }

  /**
   * 終了(YJVO_WakeUp公開API内部用)
   *
   * @param pause 一時終了 (trueなら一時終了)
   * */
  final private synchronized int procStop(boolean pause) {
    if (mListener == null) {
      return -32768;
    }

    // 再開待ちかどうか
    if (mIsPausing) {
      // 一時終了要求の時はそのまま返す
      if (pause) {
        // A pause while already paused returns -202. A full stop clears the flag and sends
        // WAKEUP_STOP itself, which notifyWakeUpState still gates on mIsStarted.
        return -202;
      }
      // 完全終了用のフラグ
      mIsPausing = false;

      notifyWakeUpState(YJVO_WAKEUP_STATE.WAKEUP_STOP);

      return 0;
    }

    // Stopping an instance that is neither running nor paused returns -202.
    if(isRunning() == false) {
      // 動作中でなければエラー
      return -202;
    }

    // 録音を止める。
    mRecorder.stop();

    // On a successful full stop the monitor is left running, so that it forwards the wrapper's
    // stop state, which then stops the recorder and posts WAKEUP_STOP. On a pause the monitor is
    // stopped here instead.
    int ret = mWUW.stopAsync(pause);
    // モニタ処理停止
    if (ret != 0) {
      mMonitor.stop();
      mIsStarted = false;
    } else {
      // 一時終了時は再開待ちフラグを立てる
      if (pause) {
        mMonitor.stop();
        mIsPausing = true;
      }
    }

    return ret;
  }

  /**
   * ウェイクアップ一時停止
   */
  final public synchronized int wakeupPause() {
    return procStop(true);
  }

  /**
   * ウェイクアップ再開。wakeupPause()で一時停止中のみ有効
   */
  final public synchronized int wakeupResume() {
    // Works only after a successful wakeupPause; otherwise it returns -201.
    return procStart(true);
  }

  /**
   * ウェイクアップ開始
   */
  final public synchronized int wakeupStart() {
    return procStart(false);
  }

  /**
   * ウェイクアップ終了
   */
  final public synchronized int wakeupStop() {
    return procStop(false);
  }
}
