package jp.co.weltalin.yconnect.sso;

/**
 * Failures of an account switch (SSO cookie issue for another account).
 */
public enum SwitchAccountError {
    NETWORK_ERROR("network error"),

    NEED_RELOGIN_ERROR("need relogin error"),

    SYSTEM_SERVER_ERROR("system server error");

    private final String description;

    SwitchAccountError(String description) {
        this.description = description;
    }

    public final String getDescription() {
        return description;
    }
}
