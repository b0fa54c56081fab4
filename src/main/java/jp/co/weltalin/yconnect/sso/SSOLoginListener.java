package jp.co.weltalin.yconnect.sso;

import java.util.List;
import java.util.Map;

import jp.co.weltalin.yconnect.core.ult.LinkData;

/**
 * Receives the SDK's login events through {@link SsoEventEmitter}.
 */
public interface SSOLoginListener {

    void onIssueCookieError(IssueCookieError error);

    void onLoginFailure(SSOLoginTypeDetail loginTypeDetail);

    void onLogoutFailure();

    void onSwitchFailure(SwitchAccountError error);

    void onCompleted();

    void onLoginSuccess(SSOLoginTypeDetail loginTypeDetail);

    void onLoginSuccessForWebView(SSOLoginTypeDetail loginTypeDetail, String serviceUrl);

    void onLogoutSuccess();

    void onSwitchSuccess();

    void onRefreshed(boolean hasValidIdToken);

    void onLoginSkipped();

    void onLoginFinished();

    void onLoginRetry();

    /**
     * Whether the YID chosen on a deep link may be used.
     */
    boolean onCheckResult(String selectedYid, boolean biometrics);

    void onLoginStarted();

    /**
     * ULT click: section, link name and position.
     */
    void onTokensReceived(String sec, String slk, String pos);

    void onLoginEvent(String eventName, Map<String, String> ultParameter);

    void onUltLogged(Map<String, String> ultParameter, List<LinkData> linkDataList);
}
