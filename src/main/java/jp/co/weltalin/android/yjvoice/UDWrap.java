package jp.co.weltalin.android.yjvoice;

/**
 * YJVoiceユーザー辞書Wrapperクラス
 *
 */
class UDWrap {

    /**
     * 0 means no native instance exists. Every method then skips the native call and returns a
     * fixed fallback value.
     */
    private long handle = 0;
    private long lastHandle = 0;

    public UDWrap() {
        // The shared loader is checked first, so the library is loaded only once per process.
        if (!LibraryLoaderFactory.getLibraryLoader().isLoadedLib()) {
            try {
                LibraryLoaderFactory.getLibraryLoader().loadLibrary();
            } catch (LibraryNotFoundException e) {
                // If the library cannot be loaded, the wrapper stays unusable instead of throwing
                // from the constructor.
                handle = 0;
                return;
            }
        }

        this.handle = create();
        isValid();
    }

    private final long create() {
        return jniCreate();
    }


    private final boolean isValid() {
        if (handle != 0) {
            return true;
        }
        return false;
    }

    public int cancelBuild() {
        if (!isValid()) {
            // -32768 is the fallback for int-returning operations when there is no handle.
            // getState and getStateError return -1 instead, and checkConsistency returns false.
            return -32768;
        }
        return jniBuildCancel(handle);
    }

    /**
     * userdicの生成 (非同期)
     *
     * @param dicFile
     * @param zipFile
     */
    public final int buildUserDicAsync(String dicFile, String zipFile) {
        if (!isValid()) {
            return -32768;
        }
        // Starts the build without waiting for it. getState and getStateError report progress, and
        // cancelBuild stops it.
        return jniBuildUserDicAsync(handle, dicFile, zipFile);
    }

    /**
     * リソース整合性
     */
    public final boolean checkConsistency(String fdic) {
        if (!isValid()) {
            return false;
        }
        return jniCheckConsistency(handle, fdic);
    }

    /**
     * リソースの削除
     *
     * @param path 削除するパス
     * @return 0:success other:error
     */
    public final int deleteUserDic(String path) {
        if (!isValid()) {
            return -32768;
        }
        return jniDeleteUserDic(handle, path);
    }

    /**
     * エンジン終了・リソース解放
     *
     * @return
     */
    public final int destroy() {
        if (!isValid()) {
            // Calling destroy again, or after a failed construction, returns 0 without a native
            // call.
            return 0;
        }
        lastHandle = handle;
        // The handle is cleared before the native call, so every later call sees the wrapper as
        // invalid, even if destroy reports an error. lastHandle keeps the destroyed value.
        handle = 0;
        return jniDestroy(lastHandle);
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
     * エンジン初期化
     *
     * @param dicfile userDic file
     * @return 0:success < 0: error
     */
    public final int init(String dicfile) {
        if (!isValid()) {
            return -32768;
        }

        // エンジン初期化
        int initStatus = jniInit(handle, dicfile);
        return initStatus;
    }

    /**
     * アプリケーションデータの設定
     *
     * @param key   キー
     * @param value 値
     * @return 0:success other:error
     */
    public final int setApplicationData(String key, String value) {
        if (!isValid()) {
            return -32768;
        }
        return jniSetApplicationData(handle, key, value);
    }

    /**
     * 各種パラメータ設定
     *
     * @param type  パラメータの種類
     * @param param パラメータ
     * @return ステータス
     */
    public final int setParam(int type, String param) {
        if (!isValid()) {
            return -32768;
        }
        return jniSetParam(handle, type, param);
    }

    /**
     * サーバーの設定
     *
     * @param addr IPアドレス
     * @param path 認識するサーバーのリソースのパス
     * @param port ポート番号
     * @param ssl  SSL フラグ
     * @return 0:success other:error
     */
    public final int setServer(String addr, String path, short port, boolean ssl) {
        if (!isValid()) {
            return -32768;
        }
        return jniSetServer(handle, addr, path, port, ssl);
    }

    private native long jniCreate();

    /**
     * YJVoiceSDK （辞書）のリソース解放。
     *
     * @param handle YJVoiceSDKのインスタンス
     * @return 0:success other:error
     */
    private native int jniDestroy(long handle);


    /**
     * YJVoiceSDK （辞書）の初期化。
     *
     * @param handle
     * @param dicfile 辞書ファイル
     * @return
     */
    private native int jniInit(long handle, String dicfile);

    /**
     * サーバー設定。
     *
     * @param handle
     * @param addr 認識サーバアドレス
     * @param path 認識サーバパス名
     * @param port 認識ポート
     * @param ssl  SSL フラグ
     * @return
     */
    private native int jniSetServer(long handle, String addr, String path, short port, boolean ssl);

    /**
     * エラーの状態変数取得。
     *
     * @param handle
     * @return エラー 状態変数
     */
    private native int jniGetStateError(long handle);

    /**
     * YJVoiceSDK （辞書）現在のステータスを取得。
     *
     * @param handle YJVoiceSDKのインスタンス
     * @return ステータス
     */
    private native int jniGetState(long handle);


    /**
     * YJVoiceSDKの各種パラメータ設定。
     *
     * @param handle YJVoiceSDKのインスタンス
     * @param param  設定項目
     * @param value  パラメータ
     * @return ステータス
     */
    private native int jniSetParam(long handle, int param, String value);

    /**
     * アプリケーションデータの設定。
     *
     * @param handle YJVoiceSDKインスタンス
     * @param key    設定項目
     * @param value  設定値
     * @return 0:success other:error
     */
    private native int jniSetApplicationData(long handle, String key, String value);


    /**
     * リソースが正しくインストールされているかを確認。
     *
     * @param handle
     * @param sdic
     * @return true:valid false:invalid
     */
    private native boolean jniCheckConsistency(long handle, String sdic);

    /**
     * リソースもしくは関連データの削除。
     *
     * @param handle
     * @param path
     * @return 0:success other:error
     */
    private native int jniDeleteUserDic(long handle, String path);

    /**
     * ユーザー辞書の動的生成を開始。
     *
     * @param handle
     * @param dicfile
     * @param logfile
     * @return
     */
    private native int jniBuildUserDicAsync(long handle, String dicfile, String logfile);

    /**
     * ユーザー辞書の動的生成をキャンセルします。
     *
     * @param handle ハンドル
     * @return ステータス
     */
    private native int jniBuildCancel(long handle);

}
