/*
 * Connects LoaderManager to GrantTokenCallback. It builds a GrantTokenLoader from a bundle holding
 * "nonce", "code" and "id_token", and hands the loaded token to the callback.
 */
package jp.co.weltalin.yconnect.sso.grant;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import jp.co.weltalin.yconnect.core.oauth2.AccessToken;

public class GrantTokenLoaderCallbacks implements LoaderManager.LoaderCallbacks<AccessToken> {

    private Context context;

    private GrantTokenCallback callback;

    public GrantTokenLoaderCallbacks(Context context, GrantTokenCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public Loader<AccessToken> onCreateLoader(int i, Bundle bundle) {
        String nonce = bundle.getString("nonce");
        String code = bundle.getString("code");
        String idToken = bundle.getString("id_token");
        return new GrantTokenLoader(context, nonce, idToken, code);
    }

    @Override
    public void onLoadFinished(Loader<AccessToken> loader, AccessToken token) {
        // The token is null when ID-token verification fails or the exchange throws
        // RefreshTokenException.
        callback.onTokenReceived(token);
    }

    @Override
    public void onLoaderReset(Loader<AccessToken> loader) {
        // no-op
    }
}
