package jp.co.weltalin.yconnect.core.oidc;

/**
 * Attributes of the logged-in user from the UserInfo API; stored as JSON (Gson).
 */
public class UserInfoObject {

    private String sub;
    private String nickname;

    public String getSub() {
        return sub;
    }

    public String getNickname() {
        return nickname;
    }
}
