package jp.co.weltalin.android.vassist.callback;

import java.util.List;
import java.util.Map;

import jp.co.weltalin.yconnect.core.ult.LinkData;
import jp.co.weltalin.yconnect.sso.IssueCookieError;
import jp.co.weltalin.yconnect.sso.SSOLoginListener;
import jp.co.weltalin.yconnect.sso.SSOLoginTypeDetail;
import jp.co.weltalin.yconnect.sso.SwitchAccountError;

/**
 * Gives every SSOLoginListener method an empty body, so a subclass overrides only the calls it needs
 * and the rest are ignored. Adding a method to SSOLoginListener requires adding a stub here too.
 */
public class SsoLoginCallbackAdapter implements SSOLoginListener {
    @Override
    public void onRefreshed(boolean b) {

    }

    @Override
    public void onIssueCookieError(IssueCookieError issueCookieError) {

    }

    @Override
    public void onUltLogged(Map<String, String> map, List<LinkData> list) {

    }

    @Override
    public void onLoginEvent(String s, Map<String, String> map) {

    }

    @Override
    public void onLogoutFailure() {

    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onLoginSuccessForWebView(SSOLoginTypeDetail ssoLoginTypeDetail, String s) {

    }

    @Override
    public void onTokensReceived(String s, String s1, String s2) {

    }

    @Override
    public void onLogoutSuccess() {

    }

    @Override
    public void onSwitchSuccess() {

    }

    @Override
    public void onLoginSkipped() {

    }

    @Override
    public void onSwitchFailure(SwitchAccountError switchAccountError) {

    }

    @Override
    public void onLoginFinished() {

    }

    @Override
    public void onLoginRetry() {

    }

    @Override
    public void onLoginStarted() {

    }

    @Override
    public void onLoginFailure(SSOLoginTypeDetail ssoLoginTypeDetail) {

    }

    @Override
    public void onLoginSuccess(SSOLoginTypeDetail ssoLoginTypeDetail) {

    }

    /**
     * Allows no YID unless a subclass decides otherwise.
     */
    @Override
    public boolean onCheckResult(String selectedYid, boolean biometrics) {
        return false;
    }
}
