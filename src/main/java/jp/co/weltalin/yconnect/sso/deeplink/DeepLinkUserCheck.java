/*
 * Compares the app token's yid with the deep-link token's user ID, ignoring case.
 */
package jp.co.weltalin.yconnect.sso.deeplink;

import jp.co.weltalin.yconnect.core.oidc.idtoken.IdToken;

class DeepLinkUserCheck {

    protected static boolean isDifferentUser(IdToken appToken, DeepLinkToken dlToken) {
        // APPユーザーとディープリンクユーザーIDが同じかどうか
        // true :  異なる
        // false : 同じ
        final String idTokenUserId = appToken.getYid();
        final String dltokenUserId = dlToken.getUserId();

        // Example: "ABC" and "abc" count as the same user, so the result is false.
        return !dltokenUserId.equalsIgnoreCase(idTokenUserId);
    }
}
