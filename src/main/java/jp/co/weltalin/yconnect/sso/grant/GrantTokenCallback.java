/*
 * Receives the token produced by the grant loader, which may be null.
 */
package jp.co.weltalin.yconnect.sso.grant;

import jp.co.weltalin.yconnect.core.oauth2.AccessToken;

public interface GrantTokenCallback {
    public void onTokenReceived(AccessToken accessToken);
}
