/*
 * Lists the causes of a failed cookie issue, each with a fixed English description that
 * IssueCookieException uses as its message. Every INVALID_* constant describes a required value
 * found null.
 */
package jp.co.weltalin.yconnect.sso;

/**
 * Cookie払い出しで発生したエラー情報。
 *
 * Error information of issuing cookie.
 */
public enum IssueCookieError {
    NETWORK_ERROR("network error"),

    NEED_RELOGIN_ERROR("need relogin error"),

    SYSTEM_SERVER_ERROR("system server error"),

    NATIVE_LOGGED_OUT_ERROR("native logged out error"),

    INVALID_YID_ERROR("yid is null"),

    INVALID_IDTOKEN_ERROR("idtoken is null"),

    INVALID_SNONCE_ERROR("snonce is null"),

    INVALID_CUSTOM_URI_SCHEME_ERROR("custom uri scheme is null"),

    INVALID_CLIENT_ID_ERROR("client id is null");

    private final String description;

    IssueCookieError(String description) {
        this.description = description;
    }

    public final String getDescription() {
        return description;
    }
}
