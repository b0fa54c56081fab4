/*
 * Runs one SSO login. It builds the authorization URI and obtains an authorization code, either
 * silently (prompt "none") through AuthorizationFragment or interactively through a WebView
 * controller. It then exchanges the code for tokens with a loader, stores the tokens and reports
 * to the SsoLoginCallback. Control enters at startAuthorization, continues in
 * onAuthorizationResult or onAuthorizationError, and then in onTokenReceived, with
 * authorizationResult shared between these steps. Both the success and the error endings drop the
 * activity and callback references, so later results no longer reach the screen.
 */
package jp.co.weltalin.yconnect.sso;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.util.AppLogger;
import jp.co.weltalin.yconnect.util.TokenHelper;
import jp.co.weltalin.yconnect.core.oauth2.AccessToken;
import jp.co.weltalin.yconnect.core.oidc.idtoken.IdToken;
import jp.co.weltalin.yconnect.core.oidc.idtoken.IdTokenException;
import jp.co.weltalin.yconnect.data.util.NonceGenerator;
import jp.co.weltalin.yconnect.sdk.SharedData;
import jp.co.weltalin.yconnect.secure.SecureLoginStore;
import jp.co.weltalin.yconnect.sso.api.authorization.AuthorizationFragment;
import jp.co.weltalin.yconnect.sso.api.authorization.AuthorizationListener;
import jp.co.weltalin.yconnect.sso.api.authorization.AuthorizationResult;
import jp.co.weltalin.yconnect.sso.api.authorization.AuthorizationUriBuilder;
import jp.co.weltalin.yconnect.sso.api.authorization.AuthorizationWebController;
import jp.co.weltalin.yconnect.sso.grant.GrantTokenCallback;
import jp.co.weltalin.yconnect.sso.grant.GrantTokenLoaderCallbacks;
import jp.co.weltalin.yconnect.sso.shareddata.GetCallback;
import jp.co.weltalin.yconnect.sso.shareddata.GetSharedData;
import jp.co.weltalin.yconnect.sso.shareddata.SaveCallback;
import jp.co.weltalin.yconnect.sso.shareddata.SaveSharedData;
import jp.co.weltalin.yconnect.sso.web.LoginPagePreloader;

public class SsoLoginHandler implements AuthorizationListener, GrantTokenCallback {

    private static final String TAG = SsoLoginHandler.class.getSimpleName();
    protected AuthorizationResult authorizationResult;
    /**
     * Set through setYid before startAuthorization to be included in the authorization URI;
     * otherwise it stays null.
     */
    private String yid;
    private AuthorizationFragment silentAuthorizer;
    private AuthorizationWebController webAuthorizer;
    private SsoLoginCallback callback;
    private FragmentActivity activity;
    private Context context;
    private final String prompt;
    private final SSOLoginTypeDetail loginTypeDetail;

    public SsoLoginHandler(
            FragmentActivity activity,
            SsoLoginCallback callback,
            String prompt,
            SSOLoginTypeDetail loginTypeDetail) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.callback = callback;
        this.prompt = prompt;
        this.loginTypeDetail = loginTypeDetail;
    }

    /**
     * Clearing callback makes later notifications no-ops, because every notifier checks callback
     * for null.
     */
    private void notifyLoginError(YJLoginException exception) {
        if (callback != null) {
            callback.onLoginError(exception);
        }

        this.callback = null;
        this.activity = null;
    }

    /**
     * Takes the yid from the ID token in authorizationResult rather than from the yid field. It
     * returns false only when that token cannot be parsed, and in that case nothing is stored.
     */
    private boolean saveTokens(AccessToken accessToken) {
        SecureLoginStore ds = SecureLoginStore.getInstance();
        String idTokenString = authorizationResult.getIdToken();
        final String yidFromToken;
        try {
            IdToken idToken = new IdToken(idTokenString);
            yidFromToken = idToken.getYid();
        } catch (IdTokenException e) {
            AppLogger.error(TAG, "error=" + e.getMessage());
            return false;
        }
        // The yid's existing session is cleared before the new access token, ID token and login
        // yid are written.
        TokenHelper.clearSession(context, yidFromToken);
        ds.saveAccessToken(context, yidFromToken, accessToken);
        ds.saveIdTokenString(context, yidFromToken, idTokenString);
        ds.addLoginYid(context, yidFromToken);
        return true;
    }

    // AuthorizationListener

    @Override
    public void onAuthorizationResult(AuthorizationResult result) {
        AppLogger.debug(TAG, "Authorization success.");
        if (silentAuthorizer != null) {
            silentAuthorizer.clearListener();
        }
        // The silent flow shows no dialog; interactive flows show one while tokens are fetched
        // after the WebView step.
        if (!"none".equals(prompt) && callback != null) {
            callback.showLoadingDialog();
        }

        this.authorizationResult = result;
        Bundle b = new Bundle();
        // The ID token must carry the nonce sent with the authorization request.
        b.putString("nonce", NonceGenerator.getNonce());
        b.putString("code", authorizationResult.getCode());
        b.putString("id_token", authorizationResult.getIdToken());
        GrantTokenLoaderCallbacks callbacks = new GrantTokenLoaderCallbacks(context, this);
        // initLoader with id 0 reuses an existing loader with that id in this activity's
        // LoaderManager instead of starting a new one; the token result arrives in
        // onTokenReceived.
        LoaderManager.getInstance(activity).initLoader(0, b, callbacks);
    }

    @Override
    public void onAuthorizationError(String errorCode) {
        AppLogger.info(TAG, "Authorization failed. errorCode:" + errorCode);
        if (silentAuthorizer != null) {
            silentAuthorizer.clearListener();
        }

        notifyLoginError(new YJLoginException(errorCode, "failed to authorization."));
    }

    // GrantTokenCallback

    @Override
    public void onTokenReceived(AccessToken accessToken) {
        AppLogger.debug(TAG, "onGetTokenLoaderFinished.");

        // A null token means the exchange failed, which is reported as get_token_error.
        if (accessToken == null) {
            notifyLoginError(new YJLoginException("get_token_error", "failed to get token."));
            return;
        }

        if (!saveTokens(accessToken)) {
            AppLogger.error(TAG, "failed to save token.");
            notifyLoginError(new YJLoginException("save_token_error", "failed to save token"));
            return;
        }

        // Preloading runs only after the tokens are stored, and before success is reported.
        LoginPagePreloader.preload(context);

        notifyLoginSuccess();
    }

    // Authorization Control

    public void startAuthorization() {
        // With no nonce in memory, shared data is read asynchronously first, and its ID token
        // string, when non-empty, becomes the nonce. The URI is built only inside the callback, so
        // loadAuthorization runs after that read completes.
        if (TextUtils.isEmpty(YJLoginManager.getInstance().getNonce())) {
            GetCallback getCallback = new GetCallback() {
                @Override
                public void onResult(SharedData sharedData) {
                    if (sharedData != null && !TextUtils.isEmpty(sharedData.getIdToken())) {
                        YJLoginManager.getInstance().setNonce(
                                sharedData.getIdToken());
                    }

                    loadAuthorization(AuthorizationUriBuilder.buildAuthorizationUriWithServiceUrl(
                            prompt, loginTypeDetail, yid));
                }
            };
            GetSharedData getSharedData = new GetSharedData(context);
            getSharedData.start(getCallback);
        } else {
            loadAuthorization(AuthorizationUriBuilder.buildAuthorizationUriWithServiceUrl(prompt, loginTypeDetail, yid));
        }
    }

    public void loadAuthorization(Uri authUri) {
        // Silent authorization delivers its result to this handler as listener. The interactive
        // path hides the dialog first so it does not cover the login page.
        if ("none".equals(prompt)) {
            silentAuthorizer = new AuthorizationFragment(this);
            silentAuthorizer.loadAuthorizationPage(activity, authUri);
        } else {
            if (callback != null) {
                callback.hideLoadingDialog();
            }
            webAuthorizer = new AuthorizationWebController(activity);
            webAuthorizer.startAuthorization(authUri, this);
        }
    }

    public WebView getWebView() {
        // Returns null until the interactive path has created the controller.
        return (webAuthorizer != null) ? webAuthorizer.getWebView() : null;
    }

    // internal

    protected void notifyLoginSuccess() {
        // callbackが未だ存在する場合は通知を行う
        if (callback != null) {
            // A service URL in the authorization result selects onLoginSuccessWithUrl; otherwise
            // plain onLoginSuccess is called.
            if (authorizationResult != null && authorizationResult.getServiceUrl() != null) {
                callback.onLoginSuccessWithUrl(authorizationResult.getServiceUrl());
            } else {
                callback.onLoginSuccess();
            }
        }

        // 共有データを保存
        SharedData sharedData = new SharedData(
                "",
                YJLoginManager.getInstance().getNonce(),
                authorizationResult.getIdToken(),
                SecureLoginStore.getInstance().getFidoLogList(context) == null
                        ? ""
                        : SecureLoginStore.getInstance().getFidoLogList(context).toString()
        );

        // Shared data is saved even if the callback is already gone. It depends on
        // authorizationResult, which onAuthorizationResult sets before the token fetch; a missing
        // FIDO log list is stored as an empty string, and the save outcome is ignored.
        SaveSharedData saveSharedData = new SaveSharedData(context);
        saveSharedData.start(sharedData, new SaveCallback() {
            @Override
            public void onFinished() {

            }
        });

        // activity と callback の参照を解放
        this.activity = null;
        this.callback = null;
    }

    public void setYid(String yid) {
        this.yid = yid;
    }
}
