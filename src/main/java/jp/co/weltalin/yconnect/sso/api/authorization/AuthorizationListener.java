/*
 * Receives the authorization outcome: a parsed result, or an error code that may be null.
 */
package jp.co.weltalin.yconnect.sso.api.authorization;

import java.util.EventListener;

public interface AuthorizationListener extends EventListener {
    void onAuthorizationResult(AuthorizationResult result);
    void onAuthorizationError(String errorCode);
}
