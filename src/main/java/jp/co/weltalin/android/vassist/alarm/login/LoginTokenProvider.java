/*
 * Reads the access token from the login manager singleton using the stored Context, and gives null
 * instead of an expired token or any error. The manager is looked up through getInstance on each
 * use rather than held in a field.
 */
package jp.co.weltalin.android.vassist.alarm.login;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.weltalin.yconnect.YJLoginManager;

public final class LoginTokenProvider implements AccessTokenProvider {
    private final Context context;

    private YJLoginManager getLoginManager() {
        YJLoginManager manager = YJLoginManager.getInstance();
        return manager;
    }

    // Returns null when the token has expired or reading it fails.
    @Nullable
    @Override
    public String getAccessToken() {
        String token;
        try {
            // Expiry is checked first, so the token is read only while it is still valid.
            token = !this.getLoginManager().isAccessTokenExpired(this.context) ? this.getLoginManager().getAccessToken(this.context) : null;
        } catch (Throwable e) {
            token = null;
        }

        return token;
    }

    public LoginTokenProvider(@NonNull Context context) {
        super();
        this.context = context;
    }
}
