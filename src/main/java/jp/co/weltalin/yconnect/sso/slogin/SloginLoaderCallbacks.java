/*
 * Builds a SloginLoader from the bundle written by SloginManager.startSlogin and turns its string
 * result into a SloginListener call. The literal "success" means success; anything else, null
 * included, is passed on as the error code.
 */
package jp.co.weltalin.yconnect.sso.slogin;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import jp.co.weltalin.yconnect.sso.SSOLoginTypeDetail;

/**
 * SloginLoaderのコールバッククラス.
 */
public class SloginLoaderCallbacks implements LoaderManager.LoaderCallbacks<String> {

    private Context context;

    private SloginListener listener;
    
    public SloginLoaderCallbacks (Context context, SloginListener listener) {
        this.context = context;
        this.listener = listener;
    }
    
    @Override
    public Loader<String> onCreateLoader(int id, Bundle bundle) {
        String idToken = bundle.getString("idToken");
        String snonce = bundle.getString("snonce");
        String loginType = bundle.getString("loginType");
        String redirectUri = bundle.getString("redirectUri");
        String clientId = bundle.getString("clientId");
        String sdk = bundle.getString("sdk");
        // Stored with putSerializable, so it is read back with get and cast.
        SSOLoginTypeDetail loginTypeDetail = (SSOLoginTypeDetail) bundle.get("loginTypeDetail");
        // Bundle.getInt returns 0 when the key is absent, and 0 selects the v2 endpoint in
        // SloginRequest.
        int version = bundle.getInt("version");
        
        return new SloginLoader(context, idToken, snonce, loginType, redirectUri, clientId, sdk, loginTypeDetail, version);
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String rHeaderUrl) {
        if (rHeaderUrl != null && rHeaderUrl.equals("success")) {
            listener.onSloginSuccess();
        } else {
            listener.onSloginError(rHeaderUrl);
        }
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {
        // no-op
    }

}
