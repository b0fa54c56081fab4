package jp.co.weltalin.yconnect.sso;

import android.os.Bundle;
import android.text.TextUtils;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.sdk.SharedData;
import jp.co.weltalin.yconnect.sso.shareddata.GetCallback;
import jp.co.weltalin.yconnect.sso.shareddata.GetSharedData;
import jp.co.weltalin.yconnect.sso.slogin.SloginListener;
import jp.co.weltalin.yconnect.sso.slogin.SloginManager;
import jp.co.weltalin.yconnect.util.AppLogger;

/**
 * Login without user interaction: the token and snonce shared by another app issue the SSO
 * cookies (slogin), then authorization runs with prompt "none". A login finishes with RESULT_OK;
 * when nothing is shared or a step fails, the screen finishes without login (RESULT_CANCELED).
 */
public class ZeroTapLoginActivity extends BaseSsoLoginActivity implements SloginListener, GetCallback {
    private static final String tag = ZeroTapLoginActivity.class.getSimpleName();

    private SsoLoginHandler loginHandler;

    @Override
    protected SSOLoginTypeDetail getLoginTypeDetail() {
        return SSOLoginTypeDetail.ZERO_TAP_LOGIN;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        new GetSharedData(this).start(this);
    }

    @Override
    public void onResult(SharedData sharedData) {
        if (isFinishing()) {
            return;
        }
        if (sharedData == null || TextUtils.isEmpty(sharedData.getToken()) || TextUtils.isEmpty(sharedData.getIdToken())) {
            AppLogger.info(tag, "0tap skipped. No shared login.");
            finishLogin(true, false);
            return;
        }

        // The shared data carries the snonce in its id token field.
        String sharedSnonce = sharedData.getIdToken();
        YJLoginManager.getInstance().setNonce(sharedSnonce);

        SloginManager slogin = new SloginManager();
        slogin.setListener(this);
        slogin.startSlogin(this, sharedData.getToken(), sharedSnonce, getLoginTypeDetail());
    }

    @Override
    public void onSloginSuccess() {
        loginHandler = new SsoLoginHandler(this, this, "none", getLoginTypeDetail());
        loginHandler.startAuthorization();
    }

    @Override
    public void onSloginError(String code) {
        AppLogger.error(tag, "0tap slogin failed: " + code);
        finishLogin(true, false);
    }

    @Override
    public void onLoginSuccess() {
        // The caller learns of the login through the result; every other ending stays cancelled.
        setResult(RESULT_OK);
        finishLogin(true, true);
    }

    @Override
    public void onLoginError(YJLoginException e) {
        finishLogin(true, false);
    }
}
