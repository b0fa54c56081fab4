/*
 * Starts the slogin request and passes its result to one registered listener, which is cleared
 * after a single notification. startSlogin must run first, because it stores the application
 * context that the error path needs to delete shared data. Error codes below 11000 cause that
 * deletion before the listener hears of the failure. The listener's error callback always receives
 * null here.
 */
package jp.co.weltalin.yconnect.sso.slogin;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.util.AppLogger;
import jp.co.weltalin.yconnect.core.oidc.idtoken.IdToken;
import jp.co.weltalin.yconnect.core.oidc.idtoken.IdTokenException;
import jp.co.weltalin.yconnect.sso.SSOLoginTypeDetail;
import jp.co.weltalin.yconnect.sso.shareddata.DeleteCallback;
import jp.co.weltalin.yconnect.sso.shareddata.DeleteSharedData;

public class SloginManager implements SloginListener {

    private static final String TAG = SloginManager.class.getSimpleName();

    private Context context;

    private SloginListener listener;

    public void setListener(SloginListener listener) {
        this.listener = listener;
    }
    public void clearListener() {
        listener = null;
    }
    @Override
    public void onSloginSuccess() {
        if (listener != null) {
            listener.onSloginSuccess();
            clearListener();
        }
    }

    @Override
    public void onSloginError(String errorCode) {
        AppLogger.info(TAG, "Slogin failed. errorCode:" + errorCode);
        // For "10500", 10500 < 11000, so shared data is deleted first; "12000" skips the deletion
        // and notifies at once.
        if (errorCode != null && Integer.parseInt(errorCode) < 11000) {
            //エラーコードが11000未満の場合、共有データを削除してから通知
            new DeleteSharedData(context).start(new DeleteCallback() {
                @Override
                public void onFinished() {
                    if (listener != null) {
                        listener.onSloginError(null);
                        clearListener();
                    }
                }
            });
            // Returns so that the listener is notified only from onFinished, after the deletion
            // completes.
            return;
        }
        if (listener != null) {
            listener.onSloginError(null);
            clearListener();
        }
    }

    /**
     * <p>
     * Loaderによってリクエストを発行します
     * </p>
     * @param ac Activity
     * @param idToken IDトークン
     * @param snonce SNONCE
     * @param loginTypeDetail ログイン情報
     */
    public void startSlogin(FragmentActivity ac, String idToken, String snonce, SSOLoginTypeDetail loginTypeDetail) {
        context = ac.getApplicationContext();
        YJLoginManager ylm = YJLoginManager.getInstance();

        Bundle bundle = new Bundle();
        bundle.putString("idToken", idToken);
        bundle.putString("snonce", snonce);
        bundle.putString("loginType", "suggest");
        bundle.putString("redirectUri", ylm.getCustomUriScheme());
        bundle.putString("clientId", ylm.getClientId());
        bundle.putString("sdk", YJLoginManager.getVersion());
        bundle.putSerializable("loginTypeDetail", loginTypeDetail);

        try {
            // If the token cannot be parsed, the error is reported and no loader is started.
            IdToken token = new IdToken(idToken);
            // The ID token's version decides between the v1 and v2 slogin endpoints in
            // SloginRequest.
            int version = token.getVersion();
            bundle.putInt("version", version);
        } catch (IdTokenException e) {
            onSloginError(null);
            return;
        }

        SloginLoaderCallbacks callbacks = new SloginLoaderCallbacks(ac, this);
        // initLoader with ID 1 reuses an existing loader with that ID. A second call while that
        // loader exists does not run onCreateLoader again with the new bundle.
        LoaderManager.getInstance(ac).initLoader(1, bundle, callbacks);
    }

}
