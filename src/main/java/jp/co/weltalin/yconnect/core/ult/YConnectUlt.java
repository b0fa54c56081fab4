package jp.co.weltalin.yconnect.core.ult;

import java.util.HashMap;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.sso.SSOLoginTypeDetail;
import jp.co.weltalin.yconnect.sso.SsoEventEmitter;

/**
 * ULT parameters of the SDK screens and the start / finish reports of a login screen, which also
 * tell the app's login listener the result.
 */
public final class YConnectUlt {

    private YConnectUlt() {
    }

    /**
     * Common page parameters: page name, login state and SDK version.
     */
    public static HashMap<String, String> createUltParameter(String pageName, boolean isLoggedIn) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pagetype", pageName);
        params.put("login", isLoggedIn ? "1" : "0");
        params.put("sdk_version", YJLoginManager.getVersion());
        return params;
    }

    /**
     * Page parameters with the page's content and its state (for example "new").
     */
    public static HashMap<String, String> createUltParameter(String pageName, boolean isLoggedIn, String content, String state) {
        HashMap<String, String> params = createUltParameter(pageName, isLoggedIn);
        params.put("content", content);
        params.put("status", state);
        return params;
    }

    /**
     * A login screen started: reported as ULT event and as login start to the listener.
     */
    public static void logLoginStart(boolean hasValidIdToken, SSOLoginTypeDetail loginTypeDetail) {
        SsoEventEmitter emitter = YJLoginManager.getInstance().getNotification();
        if (emitter == null) {
            return;
        }
        HashMap<String, String> params = createUltParameter("login_start", hasValidIdToken);
        params.put("login_type_detail", loginTypeDetail.getValue());
        emitter.emitUltEvent("login_start", params);
        emitter.emitRefresh();
    }

    /**
     * A login screen finished: success when a valid ID token is stored now, else failure. A
     * service URL given as message is handed on with the success.
     */
    public static void logLoginFinish(boolean hasValidIdToken, SSOLoginTypeDetail loginTypeDetail, String message) {
        SsoEventEmitter emitter = YJLoginManager.getInstance().getNotification();
        if (emitter == null) {
            return;
        }
        HashMap<String, String> params = createUltParameter("login_finish", hasValidIdToken);
        params.put("login_type_detail", loginTypeDetail.getValue());
        if (message != null) {
            params.put("message", message);
        }
        emitter.emitUltEvent("login_finish", params);
        if (!hasValidIdToken) {
            emitter.emitLoginFailure(loginTypeDetail);
        } else if (message != null) {
            emitter.emitLoginSuccessForWebView(loginTypeDetail, message);
        } else {
            emitter.emitLoginSuccess(loginTypeDetail);
        }
    }
}
