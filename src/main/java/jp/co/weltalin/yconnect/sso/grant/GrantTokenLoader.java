/*
 * Checks the ID token from the grant response, then trades the authorization code for access and
 * refresh tokens on a background thread. The returned token carries an expiry adjusted by
 * TokenHelper. The login state held in YJLoginManager is reset once the exchange succeeds. A
 * failed check or a RefreshTokenException yields null instead of a token.
 */
package jp.co.weltalin.yconnect.sso.grant;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.util.AppLogger;
import jp.co.weltalin.yconnect.util.TokenHelper;
import jp.co.weltalin.yconnect.core.oauth2.AccessToken;
import jp.co.weltalin.yconnect.core.oauth2.AuthorizationCodeRequest;
import jp.co.weltalin.yconnect.core.oauth2.RefreshTokenException;

public class GrantTokenLoader extends AsyncTaskLoader<AccessToken> {

    private static final String TAG = "a";

    private final String nonce;

    private final String idToken;

    private final String code;

    public GrantTokenLoader(Context context, String nonce, String idToken, String code) {
        super(context);
        this.nonce = nonce;
        this.idToken = idToken;
        this.code = code;
    }

    /**
     * 非UIスレッドで実行されます. 
     */
    @Override
    public AccessToken loadInBackground() {
        try {
            AppLogger.debug(TAG, "Verification of IdToken of Grant endpoint.");

            YJLoginManager ylm = YJLoginManager.getInstance();

            // The ID token must match the configured client ID, the nonce and the code before any
            // code exchange is attempted.
            boolean idTokenVerified = jp.co.weltalin.yconnect.core.oidc.idtoken.IdTokenVerifier.verify(idToken,
                    ylm.getClientId(),
                    nonce,
                    code,
                    null,
                    jp.co.weltalin.yconnect.core.oidc.idtoken.IdTokenVerifier.serverKey()
            );

            if (!idTokenVerified) {
                // A failed check yields null, which GrantTokenLoaderCallbacks passes unchanged to
                // GrantTokenCallback.
                return null;
            }

            AppLogger.debug(TAG, "Request Access Token and Refresh Token.");

            // アクセストークンをリクエスト
            AuthorizationCodeRequest authorizationCodeRequest =
                    new AuthorizationCodeRequest(getContext().getApplicationContext(),
                            "https://yjapp.auth.login.weltalin.co.jp/yconnect/v2/token",
                            code, ylm.getCustomUriScheme(), ylm.getClientId(), ylm.getState());

            //アクセストークンなどをリクエスト
            authorizationCodeRequest.requestToken();
            AccessToken token = authorizationCodeRequest.getToken();
            long expiresTime = token.getExpiresIn();
            String accessToken = token.getAccessToken();
            String refreshToken = token.getRefreshToken();
            //有効期限を調整
            TokenHelper tokenHelper = new TokenHelper();
            // Turns the raw expires-in value from the server into the adjusted expiry stored in
            // the returned token.
            long adjustedSystemTime = tokenHelper.adjustExpiry(expiresTime);
            // Cleared only after requestToken and getToken have returned, so if either throws, the
            // state stays as it was.
            ylm.setState("");
            AccessToken tokenS = new AccessToken(accessToken, adjustedSystemTime, refreshToken);
            return tokenS;
        } catch (RefreshTokenException e) { return null; }
    }

    /**
     * Starts the background load every time the loader is started, because no earlier result is
     * kept here.
     */
    @Override
    protected void onStartLoading() {
        forceLoad();
    }
}
