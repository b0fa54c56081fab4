package jp.co.weltalin.yconnect.sso;

/**
 * Result of {@link IssueCookieActivity}.
 */
public interface IssueCookieListener {

    void onSuccess();

    void onError(IssueCookieError error);
}
