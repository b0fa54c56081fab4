/*
 * The callback through which SsoLoginHandler drives the host screen's loading dialog and reports
 * login success, with or without a service URL, or login failure.
 */
package jp.co.weltalin.yconnect.sso;

public interface SsoLoginCallback {
    void showLoadingDialog();

    void hideLoadingDialog();

    void onLoginSuccess();

    void onLoginSuccessWithUrl(String serviceUrl);

    void onLoginError(YJLoginException exception);
}
