package jp.co.weltalin.android.vassist.login;

import android.content.Context;

import jp.co.weltalin.yconnect.YJLoginManager;

public class LoginStatusChecker {
    /**
     * Static pass-through to YJLoginManager.isLoggedIn, so callers need no instance of this class.
     */
    public static boolean isLoggedIn(Context context) {
        return YJLoginManager.isLoggedIn(context);
    }
}
