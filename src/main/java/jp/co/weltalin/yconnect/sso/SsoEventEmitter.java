/*
 * Publishes SSO events to two optional sinks: a LiveData of maps for SDK users and an
 * SSOLoginListener. Login, logout and switch results are posted to the LiveData as a map whose
 * "event" key names the event, together with any payload, and are then passed to the listener. All
 * other events go only to the listener. As an IssueCookieListener, it turns a successful cookie
 * issue into a switch success and a cookie error into an issue-cookie error. setListener can
 * replace or clear the listener at any time.
 */
package jp.co.weltalin.yconnect.sso;

import androidx.lifecycle.MutableLiveData;

import java.util.List;
import java.util.Map;

import jp.co.weltalin.yconnect.core.ult.LinkData;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class SsoEventEmitter implements IssueCookieListener {
    /**
     * May be null; every emit method copies it into a local first, so a concurrent
     * setListener(null) between the null check and the call cannot cause a NullPointerException.
     */
    private SSOLoginListener listener;
    /**
     * postValue is used throughout, so events can be emitted from any thread. Maps posted in quick
     * succession, before the main thread delivers them, may collapse so that observers see only
     * the latest one.
     */
    private final MutableLiveData<Map<String, Object>> liveData;

    public SsoEventEmitter(SSOLoginListener listener, MutableLiveData<Map<String, Object>> liveData) {
        this.listener = listener;
        this.liveData = liveData;
    }

    public SsoEventEmitter() {
        this(null, new MutableLiveData<Map<String, Object>>());
    }

    public final void emitIssueCookieError(IssueCookieError error) {
        SSOLoginListener listener = this.listener;
        if (listener != null) {
            listener.onIssueCookieError(error);
        }
    }

    public final void emitLoginFailure(SSOLoginTypeDetail loginTypeDetail) {
        // For a failure of type X, the posted map is {"event": "onLoginFailure",
        // "login_type_detail": X}.
        liveData.postValue(MapsKt.mapOf(
                TuplesKt.<String, Object>to("event", "onLoginFailure"),
                TuplesKt.<String, Object>to("login_type_detail", loginTypeDetail)));
        SSOLoginListener listener = this.listener;
        if (listener != null) {
            listener.onLoginFailure(loginTypeDetail);
        }
    }

    public final void emitLogoutFailure() {
        liveData.postValue(MapsKt.mapOf(TuplesKt.<String, Object>to("event", "onLogoutFailure")));
        SSOLoginListener listener = this.listener;
        if (listener != null) {
            listener.onLogoutFailure();
        }
    }

    public final void emitSwitchFailure(SwitchAccountError error) {
        liveData.postValue(MapsKt.mapOf(
                TuplesKt.<String, Object>to("event", "onSwitchFailure"),
                TuplesKt.<String, Object>to("error", error)));
        SSOLoginListener listener = this.listener;
        if (listener != null) {
            listener.onSwitchFailure(error);
        }
    }

    /**
     * Only the listener hears this, as onCompleted; nothing is posted to the LiveData.
     */
    public final void emitPreLogin() {
        SSOLoginListener listener = this.listener;
        if (listener != null) {
            listener.onCompleted();
        }
    }

    public final void emitLoginSuccess(SSOLoginTypeDetail loginTypeDetail) {
        liveData.postValue(MapsKt.mapOf(
                TuplesKt.<String, Object>to("event", "onLoginSuccess"),
                TuplesKt.<String, Object>to("login_type_detail", loginTypeDetail)));
        SSOLoginListener listener = this.listener;
        if (listener != null) {
            listener.onLoginSuccess(loginTypeDetail);
        }
    }

    public final void emitLoginSuccessForWebView(SSOLoginTypeDetail loginTypeDetail, String serviceUrl) {
        liveData.postValue(MapsKt.mapOf(
                TuplesKt.<String, Object>to("event", "onLoginSuccessForWebView"),
                TuplesKt.<String, Object>to("login_type_detail", loginTypeDetail),
                TuplesKt.<String, Object>to("service_url", serviceUrl)));
        SSOLoginListener listener = this.listener;
        if (listener != null) {
            listener.onLoginSuccessForWebView(loginTypeDetail, serviceUrl);
        }
    }

    public final void emitLogoutSuccess() {
        liveData.postValue(MapsKt.mapOf(TuplesKt.<String, Object>to("event", "onLogoutSuccess")));
        SSOLoginListener listener = this.listener;
        if (listener != null) {
            listener.onLogoutSuccess();
        }
    }

    public final void emitSwitchSuccess() {
        liveData.postValue(MapsKt.mapOf(TuplesKt.<String, Object>to("event", "onSwitchSuccess")));
        SSOLoginListener listener = this.listener;
        if (listener != null) {
            listener.onSwitchSuccess();
        }
    }

    /**
     * The same instance passed to the constructor, or the one the no-argument constructor created.
     */
    public final MutableLiveData<Map<String, Object>> getLiveDataForSDKUser() {
        return liveData;
    }

    public final void emitCookieState(boolean hasValidIdToken) {
        SSOLoginListener listener = this.listener;
        if (listener != null) {
            listener.onRefreshed(hasValidIdToken);
        }
    }

    public final void emitLoginPageLoaded() {
        SSOLoginListener listener = this.listener;
        if (listener != null) {
            listener.onLoginSkipped();
        }
    }

    /**
     * Forwards to the listener's onLoginFinished; no LiveData event is posted.
     */
    public final void emitRetry() {
        SSOLoginListener listener = this.listener;
        if (listener != null) {
            listener.onLoginFinished();
        }
    }

    /**
     * Forwards to the listener's onLoginRetry; no LiveData event is posted.
     */
    public final void emitLoginCancelled() {
        SSOLoginListener listener = this.listener;
        if (listener != null) {
            listener.onLoginRetry();
        }
    }

    /**
     * Returns null rather than false when no listener is set, so a caller can tell "no answer"
     * apart from a negative check.
     */
    public final Boolean emitCheckYid(String selectedYid, boolean biometrics) {
        SSOLoginListener listener = this.listener;
        return listener != null ? Boolean.valueOf(listener.onCheckResult(selectedYid, biometrics)) : null;
    }

    public final void emitRefresh() {
        SSOLoginListener listener = this.listener;
        if (listener != null) {
            listener.onLoginStarted();
        }
    }

    public final void emitUltClick(String sec, String slk, String pos) {
        SSOLoginListener listener = this.listener;
        if (listener != null) {
            listener.onTokensReceived(sec, slk, pos);
        }
    }

    public final void emitUltEvent(String eventName, Map<String, String> ultParameter) {
        SSOLoginListener listener = this.listener;
        if (listener != null) {
            listener.onLoginEvent(eventName, ultParameter);
        }
    }

    public final void emitUltLinkData(Map<String, String> ultParameter, List<? extends LinkData> linkDataList) {
        SSOLoginListener listener = this.listener;
        if (listener != null) {
            // The raw List cast passes the wildcard-typed list to the listener's parameter type
            // without a compile-time check.
            listener.onUltLogged(ultParameter, (List) linkDataList);
        }
    }

    /**
     * Issued SSO cookies count as a successful switch to the current account.
     */
    @Override
    public final void onSuccess() {
        // Also posts onSwitchSuccess to the LiveData, not only to the listener.
        emitSwitchSuccess();
    }

    @Override
    public final void onError(IssueCookieError error) {
        // Unlike switch failures, cookie-issue errors reach only the listener and not the
        // LiveData.
        emitIssueCookieError(error);
    }

    public final void setListener(SSOLoginListener listener) {
        this.listener = listener;
    }
}
