/*
 * Handles the redirect that opens this activity with an authorization response in its data URI.
 * onCreate parses that response and passes it to an SsoLoginHandler, and this activity supplies
 * the onLoginSuccess and onLoginError overrides below. After a successful authorization, the
 * stored ID token string and the manager's nonce go to SloginManager, and its listener ends the
 * activity. When slogin fails, the listener first deletes any stored login yid data. Every failure
 * path ends with finishLogin(true, false).
 */
package jp.co.weltalin.yconnect.sso.chrome;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.core.oauth2.AuthorizationException;
import jp.co.weltalin.yconnect.data.util.NonceGenerator;
import jp.co.weltalin.yconnect.secure.SecureLoginStore;
import jp.co.weltalin.yconnect.sso.BaseSsoLoginActivity;
import jp.co.weltalin.yconnect.sso.SSOLoginTypeDetail;
import jp.co.weltalin.yconnect.sso.SsoLoginHandler;
import jp.co.weltalin.yconnect.sso.YJLoginException;
import jp.co.weltalin.yconnect.sso.api.authorization.AuthorizationFragment;
import jp.co.weltalin.yconnect.sso.api.authorization.AuthorizationResult;
import jp.co.weltalin.yconnect.sso.slogin.SloginListener;
import jp.co.weltalin.yconnect.sso.slogin.SloginManager;
import jp.co.weltalin.yconnect.util.AppLogger;

public class ChromeZeroTapLoginActivity extends BaseSsoLoginActivity {

    private static final String TAG7 = ChromeZeroTapLoginActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        disableUltOnCreate();
        super.onCreate(savedInstanceState);

        AppLogger.debug(TAG7, "onCreate ChromeZeroTapLoginActivity");

        // The launching intent's data URI carries the authorization response that
        // parseAuthorizationResult reads below, together with the app's custom URI scheme.
        Uri dataUri = Uri.parse(getIntent().getDataString());

        String nonce = NonceGenerator.getState();

        try {
            AuthorizationResult authorizationResult;
            // An AuthorizationException from parsing or from handing the result to the handler
            // goes to the catch below, which ends the login.
            authorizationResult = AuthorizationFragment.parseAuthorizationResult(
                    dataUri, YJLoginManager.getInstance().getCustomUriScheme(), nonce);
            // The activity is passed as both of the first two arguments, with prompt "none" and
            // the zero-tap login type.
            SsoLoginHandler ssoLoginHelper =
                    new SsoLoginHandler(this, this, "none", getLoginTypeDetail());
            ssoLoginHelper.onAuthorizationResult(authorizationResult);

        } catch (AuthorizationException exception) {
            // ログインの終了
            AppLogger.info(TAG7, exception.getMessage());
            finishLogin(true, false);
        }
    }

    /**
     * Needs both the stored ID token string and the manager's nonce. If either is null or empty,
     * the activity finishes without starting slogin.
     */
    private void loginWithCookie() {
        final SecureLoginStore secureLoginStore = SecureLoginStore.getInstance();
        String accessToken = secureLoginStore.getLoginIdTokenString(getApplicationContext());
        String snonce = YJLoginManager.getInstance().getNonce();

        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(snonce)) {
            finishLogin(true, false);
            return;
        }

        SloginManager sloginManager = new SloginManager();
        // Each outcome of startSlogin ends the activity: success calls finishLogin(true, true),
        // and an error first clears any stored login yid.
        sloginManager.setListener(new SloginListener() {
            @Override
            public void onSloginSuccess() {
                finishLogin(true, true);
            }

            @Override
            public void onSloginError(String logMessage) {
                AppLogger.warn(TAG7, "failed to save cookie. error=" + logMessage);

                Context context = getApplicationContext();
                // When a login yid is stored, its yid data and the login-yid entry are both
                // deleted before finishing. When none is stored, the activity only finishes.
                String encodedYid = secureLoginStore.getLoginYid(getApplicationContext());
                if (encodedYid != null) {
                    secureLoginStore.deleteYidData(context, encodedYid);
                    secureLoginStore.deleteLoginYid(context, encodedYid);
                }

                finishLogin(true, false);
            }
        });
        sloginManager.startSlogin(this, accessToken, snonce, getLoginTypeDetail());
    }

    @Override
    public void onLoginSuccess() {
        // Success does not finish directly; it continues into the slogin step.
        loginWithCookie();
    }

    @Override
    public void onLoginError(YJLoginException exception) {
        finishLogin(true, false);
    }

    /**
     * Tells the handler and SloginManager that this is the CHROME_ZERO_TAP_LOGIN flow.
     */
    @Override
    protected SSOLoginTypeDetail getLoginTypeDetail() {
        return SSOLoginTypeDetail.CHROME_ZERO_TAP_LOGIN;
    }
}
