package app.acookie.api;

import android.content.Context;

/**
 * Login state that the init handlers use to choose a request type.
 */
public interface LoginInfoSource {
    /**
     * AppLoginExplicitからaccessTokenを取得する。
     *
     * @param context context
     * @return アクセストークン。取れなかった場合はnullが返ることがある。
     */
    String getAccessToken(Context context);

    /**
     * YJLoginManagerから有効期限チェックする。
     *
     * @param context context
     * @return 期限切れの場合true
     */
    boolean isAccessTokenExpired(Context context);
}
