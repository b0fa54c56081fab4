/*
 * Supplies the current access token, or null when none is available.
 */
package jp.co.weltalin.android.vassist.alarm.login;

import androidx.annotation.Nullable;

public interface AccessTokenProvider {
    @Nullable
    String getAccessToken();
}
