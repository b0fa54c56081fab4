package app.acookie.api;

import android.content.Context;

/**
 * アプリ上で保持する属性を扱う
 */
public interface AppPrefs {
    /**
     * preferenceでの初期化を行う。
     *
     * @param context 取り扱うActivityなどのcontext
     * @param name    初期化対象のpreferenceファイル名
     * @param mode    preferenceを開くモード
     */
    void initPrefs(Context context, String name, int mode);

    /**
     * String型のデータを取得する。
     *
     * @param context context
     * @param key     key
     * @param v       データが取り出せなかった場合に返す値
     * @return preferenceから取得した値。値がない場合はv、未初期化の場合はnullを返す。
     */
    String getString(Context context, String key, String v);

    /**
     * 内部状態をpreferenceから取得する
     *
     * @param context context
     * @param key     key
     * @param v       データが取り出せなかった場合に返す値
     * @return boolean
     */
    boolean getBoolean(Context context, String key, boolean v);

    /**
     * 内部状態をpreferenceから取得する
     *
     * @param context context
     * @param key     key
     * @param v       データが取り出せなかった場合に返す値
     */
    long getLong(Context context, String key, long v);

    /**
     * Writes an int. In SharedPrefs, nothing is stored before initPrefs has run.
     */
    void putInt2(Context context, String key, int v);

    /**
     * 内部状態をpreferenceに書き込む
     *
     * @param context context
     * @param key     key
     * @param v       value
     */
    void putBoolean2(Context context, String key, boolean v);

    /**
     * 内部状態をpreferenceに書き込む
     *
     * @param context context
     * @param key     key
     * @param v       value
     */
    void putLong2(Context context, String key, long v);

    /**
     * Returns v when the key is absent. SharedPrefs returns 0 instead when initPrefs has not run.
     */
    int getInt(Context context, String key, int v);

    /**
     * 内部状態をpreferenceに書き込む
     *
     * @param context context
     * @param key     key
     * @param v       value
     */
    void putString2(Context context, String key, String v);
}
