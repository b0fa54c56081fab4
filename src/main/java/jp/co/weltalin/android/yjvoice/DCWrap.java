package jp.co.weltalin.android.yjvoice;

import java.nio.ByteBuffer;

/**
 * YJVoiceデータクライアントWrapperクラス. Wraps one native recognition client, which sends the
 * pushed audio to the recognition server and queues its progress as states:
 * <ul>
 * <li>0: 認識開始 / 1: 音声始端の確定 / 2: フレーズ終了 / 3: 認識完了 (最後の状態)</li>
 * <li>4: 認識結果あり (getResult で取得) / 5: 停止受付 / 6: タイムアウト / 7: 音声が長すぎる</li>
 * <li>13: キャンセル完了 / 14: 認識エラー / 17: 開始エラー (いずれも最後の状態)</li>
 * </ul>
 * getState dequeues the next state and returns -1 when none is queued. Every call checks the handle
 * first, so a wrapper whose library failed to load returns fallback values.
 */
class DCWrap {

    /** 0 means no native instance exists. */
    private long handle = 0;

    public DCWrap() {
        // The shared loader is checked first, so the library is loaded only once per process.
        if (!LibraryLoaderFactory.getLibraryLoader().isLoadedLib()) {
            try {
                LibraryLoaderFactory.getLibraryLoader().loadLibrary();
            } catch (LibraryNotFoundException e) {
                handle = 0;
                return;
            }
        }

        this.handle = jniCreate();
    }

    private boolean isValid() {
        return handle != 0;
    }

    /**
     * エンジン終了・リソース解放
     */
    public final int destroy() {
        if (!isValid()) {
            return 0;
        }
        long lastHandle = handle;
        handle = 0;
        return jniDestroy(lastHandle);
    }

    /**
     * エンジン初期化
     * @param localpath  作業用ディレクトリ
     * @param sampleRate サンプリングレート(Hz)
     * @param maxLength  1回の認識で受け付ける最大の音声長(ms)
     * @return 0:success other:error
     */
    public final int init(String localpath, int sampleRate, int maxLength) {
        if (!isValid()) {
            return -32768;
        }
        return jniInit(handle, localpath, sampleRate, maxLength);
    }

    /**
     * サーバーの設定
     * @param slot 0:認識サーバ 1:フィードバックサーバ
     */
    public final int setServer(int slot, String addr, String path, short port, boolean ssl) {
        if (!isValid()) {
            return -32768;
        }
        return jniSetServer(handle, slot, addr, path, port, ssl);
    }

    /**
     * 端末情報などのパラメータ設定 (4:機種 8:SDKバージョン 9:OS 35:ログ保存)
     */
    public final int setParam(int type, String value) {
        if (!isValid()) {
            return -32768;
        }
        return jniSetParam(handle, type, value);
    }

    /**
     * 認識パラメータ設定 (キー名で指定)
     */
    public final int setRecognizeParam(String key, String value) {
        if (!isValid()) {
            return -32768;
        }
        return jniSetRecognizeParam(handle, key, value);
    }

    public final int setApplicationData(String key, String value) {
        if (!isValid()) {
            return -32768;
        }
        return jniSetApplicationData(handle, key, value);
    }

    /**
     * 認識開始 (非同期)
     */
    public final int startAsync() {
        if (!isValid()) {
            return -32768;
        }
        return jniStartAsync(handle);
    }

    /**
     * 認識終了 (非同期). The client finishes with the audio already given and then queues the result.
     */
    public final int stopAsync() {
        if (!isValid()) {
            return -32768;
        }
        return jniStopAsync(handle);
    }

    /**
     * 認識キャンセル (非同期)
     */
    public final int cancelAsync() {
        if (!isValid()) {
            return -32768;
        }
        return jniCancelAsync(handle);
    }

    /**
     * 音声データ投入
     * @return 0以上:音量 負:エラー
     */
    public final int setData(ByteBuffer pbuf, int size, int codec, int endian, int sampleRate, int sampleBit, short channels, short channel) {
        if (!isValid()) {
            return -32768;
        }
        return jniSetData(handle, pbuf, size, codec, endian, sampleRate, sampleBit, channels, channel);
    }

    public final int getState() {
        if (!isValid()) {
            return -1;
        }
        return jniGetState(handle);
    }

    public final int getStateError() {
        if (!isValid()) {
            return -1;
        }
        return jniGetStateError(handle);
    }

    /**
     * 直前の開始以降にキューに入った状態の数 (取り出し済みを含む)
     */
    public final int getStateCount() {
        if (!isValid()) {
            return 0;
        }
        return jniGetStateCount(handle);
    }

    public final int getResultCount() {
        if (!isValid()) {
            return -32768;
        }
        return jniGetResultCount(handle);
    }

    public final YJVORecognizeResult getResult(int index) {
        if (!isValid()) {
            return null;
        }
        return jniGetResult(handle, index);
    }

    public final boolean isRunning() {
        if (!isValid()) {
            return false;
        }
        return jniIsRunning(handle);
    }

    private native long jniCreate();

    private native int jniDestroy(long handle);

    private native int jniInit(long handle, String localpath, int sampleRate, int maxLength);

    private native int jniSetServer(long handle, int slot, String addr, String path, short port, boolean ssl);

    private native int jniSetParam(long handle, int type, String value);

    private native int jniSetRecognizeParam(long handle, String key, String value);

    private native int jniSetApplicationData(long handle, String key, String value);

    private native int jniStartAsync(long handle);

    private native int jniStopAsync(long handle);

    private native int jniCancelAsync(long handle);

    private native int jniSetData(long handle, ByteBuffer buffer, int size, int codec, int endian, int sampleRate, int sampleBit, short channels, short channel);

    private native int jniGetState(long handle);

    private native int jniGetStateError(long handle);

    private native int jniGetStateCount(long handle);

    private native int jniGetResultCount(long handle);

    private native YJVORecognizeResult jniGetResult(long handle, int index);

    private native boolean jniIsRunning(long handle);
}
