package jp.co.weltalin.yconnect.sdk;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * SharedDataクラスです。
 *
 * <p>
 * 他のID連携対応アプリと共用する共有データオブジェクトです。
 * </p>
 *
 */
public final class SharedData implements Parcelable {
    /**
     * {@link android.os.Parcelable} interface 用オブジェクトです。
     */
    public static final Parcelable.Creator<SharedData> CREATOR = new Parcelable.Creator<SharedData>() {
        /**
         * Parcelの内容から{@link SharedData}クラスのインスタンスを生成して返します。
         *
         * @param source Parcelのインスタンス
         * @return {@link SharedData}クラスのインスタンス
         */
        @Override
        public SharedData createFromParcel(final Parcel source) {
            return new SharedData(source);
        }

        /**
         * 指定したサイズでクラス{@link SharedData}配列を生成して返します。
         *
         * @param size 取得したい配列のサイズ
         * @return 指定したサイズの{@link SharedData}配列
         */
        @Override
        public SharedData[] newArray(final int size) {
            return new SharedData[size];
        }
    };

    /**
     * リフレッシュトークンの文字列です。
     */
    private String refreshToken = "";

    /**
     * IDトークンの文字列です。
     */
    private String idToken = "";

    /**
     * アクセストークンの文字列です。
     */
    private String accessToken = "";

    /**
     * FIDOログリストのJSON文字列です。
     */
    private String userInfo = "";

    /**
     * 共有データオブジェクトのコンストラクタです。
     *
     * @param refreshToken リフレッシュトークンの文字列
     * @param idToken IDトークンの文字列
     * @param accessToken アクセストークンの文字列
     * @param userInfo FIDOログリストのJSON文字列
     */
    public SharedData(final String refreshToken, final String idToken, final String accessToken,
            final String userInfo) {
        // Values are kept as given, so null may replace the initial "".
        this.refreshToken = refreshToken;
        this.idToken = idToken;
        this.accessToken = accessToken;
        this.userInfo = userInfo;
    }

    /**
     * 共有データオブジェクトのコンストラクタです。
     *
     * @param idToken IDトークンの文字列
     * @param accessToken アクセストークンの文字列
     */
    public SharedData(final String idToken, final String accessToken) {
        // refreshToken keeps its initial "". With this constructor, getToken returns accessToken,
        // or null when that is empty.
        this.idToken = idToken;
        this.accessToken = accessToken;
        this.userInfo = "";
    }

    /**
     * 共有データオブジェクトのコンストラクタ。
     *
     * @param source {@link Parcel}の値
     */
    public SharedData(final Parcel source) {
        // Fields are read in the exact order writeToParcel writes them: refreshToken, idToken,
        // accessToken, userInfo. Any change must be made on both sides and in every app exchanging
        // this object.
        this.refreshToken = source.readString();
        this.idToken = source.readString();
        this.accessToken = source.readString();
        this.userInfo = source.readString();
    }

    /**
     * 共有データオブジェクトに含まれているFIDOログリストのJSON文字列を取得します。
     *
     * @return FIDOログリストのJSON文字列
     */
    public String getUserInfo() {
        return userInfo;
    }

    /**
     * リフレッシュトークンとアクセストークンの状態から共用するトークンを取得します。
     *
     * @return 共用するトークンの文字列
     */
    public String getToken() {
        // An access token wins over a refresh token. Empty strings count as absent, the same as
        // null.
        if (!TextUtils.isEmpty(getAccessToken())) {
            // アクセストークンが存在する場合には、アクセストークンを返す。
            return getAccessToken();
        } else if (!TextUtils.isEmpty(getRefreshToken())) {
            // アクセストークンが存在しない場合で、リフレッシュトークンが存在する場合には、リフレッシュトークンを返す。
            return getRefreshToken();
        } else {
            // どちらもない場合は、nullを返す。
            return null;
        }
    }

    /**
     * IDトークンを取得します。
     *
     * @return IDトークンの文字列
     */
    public String getIdToken() {
        return idToken;
    }

    /**
     * リフレッシュトークンを取得します。
     *
     * @return リフレッシュトークンの文字列
     */
    public String getRefreshToken() {
        return refreshToken;
    }

    /**
     * アクセストークンを取得します。
     *
     * @return アクセストークンの文字列
     */
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * FIDOログリストのJSON文字列をセットします。
     *
     * @param userInfo FIDOログリストのJSON文字列
     */
    public void setUserInfo(final String userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * IDトークンをセットします。
     *
     * @param idToken IDトークンの文字列
     */
    public void setIdToken(final String idToken) {
        this.idToken = idToken;
    }

    /**
     * リフレッシュトークンをセットします。
     *
     * @param refreshToken リフレッシュトークンの文字列
     */
    public void setRefreshToken(final String refreshToken) {
        this.refreshToken = refreshToken;
    }

    /**
     * アクセストークンをセットします。
     *
     * @param accessToken アクセストークンの文字列
     */
    public void setAccessToken(final String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Parcelableインターフェイスで継承したメソッドです。
     *
     * @return 0
     */
    @Override
    public int describeContents() {
        // 0 means no file descriptors are carried.
        return 0;
    }

    /**
     * プロパティを{@link Parcel}にセットします。
     *
     * @param out Parcel
     * @param flags フラグ
     */
    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        // The order must match the Parcel constructor; flags is not used.
        out.writeString(refreshToken);
        out.writeString(idToken);
        out.writeString(accessToken);
        out.writeString(userInfo);
    }
}
