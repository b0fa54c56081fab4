/*
 * Assembles the authorization request URI and records the values needed to check the response.
 * buildAuthorizationUri reads client settings from the YJLoginManager singleton and adds fixed and
 * optional query parameters. It writes a PKCE code verifier into the manager's state, then saves a
 * fresh state and nonce through NonceGenerator before building. The two short builders pass null
 * for the optional arguments, and createParameters returns the same query as HttpParameters. Every
 * call therefore changes shared state, and only the most recently built request's values are kept.
 */
package jp.co.weltalin.yconnect.sso.api.authorization;

import android.net.Uri;
import android.text.TextUtils;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.core.http.HttpParameters;
import jp.co.weltalin.yconnect.core.oauth2.AuthorizationUrlBuilder;
import jp.co.weltalin.yconnect.data.util.NonceGenerator;
import jp.co.weltalin.yconnect.data.util.NonceGenerator2;
import jp.co.weltalin.yconnect.data.util.PKCEUtil;
import jp.co.weltalin.yconnect.sso.AmrValues;
import jp.co.weltalin.yconnect.sso.PassportFlowType;
import jp.co.weltalin.yconnect.sso.ResponseMode;
import jp.co.weltalin.yconnect.sso.SSOLoginTypeDetail;
import jp.co.weltalin.yconnect.sso.UuidGenerator;

/**
 * 認可のURIを生成するビルダークラスです。
 */
public final class AuthorizationUriBuilder {

    /**
     * Default form: no service URL and none of the optional parameters.
     */
    public static final Uri buildDefaultAuthorizationUri(String prompt, SSOLoginTypeDetail loginTypeDetail) {

        return buildAuthorizationUri(
                prompt,
                loginTypeDetail,
                null,
                null,
                null,
                null,
                null
        );
    }

    public static final Uri buildAuthorizationUriWithServiceUrl(
            String prompt, SSOLoginTypeDetail loginTypeDetail, String serviceUrl) {

        return buildAuthorizationUri(
                prompt,
                loginTypeDetail,
                serviceUrl,
                null,
                null,
                null,
                null
        );
    }

    /**
     * Builds the full URI first, with the same side effects on shared state, then copies each
     * query parameter name and value into the map.
     */
    public static final HttpParameters createParameters(
            String prompt,
            SSOLoginTypeDetail loginTypeDetail,
            String serviceUrl,
            String idTokenHint,
            AmrValues amrValues,
            ResponseMode responseMode,
            PassportFlowType passportFlowType
    ) {
        Uri getUrl = buildAuthorizationUri(prompt, loginTypeDetail, serviceUrl, idTokenHint, amrValues, responseMode, passportFlowType);
        HttpParameters params = new HttpParameters();
        for (String paramKey: getUrl.getQueryParameterNames()) {
            params.put(paramKey, getUrl.getQueryParameter(paramKey));
        }
        return params;
    }

    public static final Uri buildAuthorizationUri(
            String prompt,
            SSOLoginTypeDetail loginTypeDetail,
            String serviceUrl,
            String idTokenHint,
            AmrValues amrValues,
            ResponseMode responseMode,
            PassportFlowType passportFlowType
    ) {
        final YJLoginManager yjLoginManager = YJLoginManager.getInstance();

        final AuthorizationUrlBuilder authorizationRequest = new AuthorizationUrlBuilder(
                "https://yjapp.auth.login.weltalin.co.jp/yconnect/v2/authorization", yjLoginManager.getClientId());

        // AuthorizationWebViewClient matches this custom scheme by prefix to detect the redirect.
        authorizationRequest.setRedirectUri(yjLoginManager.getCustomUriScheme());
        // レスポンスタイプを設定
        authorizationRequest.setResponseType("code id_token");
        // 「表示方法」を設定
        authorizationRequest.addParameterIfAbsent("display", "inapp");
        // 「認可時のログイン要求挙動」を設定
        authorizationRequest.addParameterIfAbsent("prompt", prompt);
        // 「login_type」に「suggest」を渡す。
        authorizationRequest.addParameterIfAbsent("login_type", "suggest");

        // 「service_url」を設定
        if (serviceUrl != null) {
            authorizationRequest.addParameterIfAbsent("service_url", serviceUrl);
        }
        // リクエストパラメータのSNONCEを設定
        if (TextUtils.isEmpty(yjLoginManager.getNonce())) {
            // A snonce is created only when the manager has none, so later builds reuse the same
            // value while it stays set.
            yjLoginManager.setNonce(UuidGenerator.generateUuid());
        }

        authorizationRequest.addParameterIfAbsent("snonce",
                yjLoginManager.getNonce());
        // リクエストパラメータのPKCEチャレンジコードを設定
        yjLoginManager.setState("");
        // The manager's state was just reset to an empty string. It receives the verifier only
        // when both verifier and challenge are non-empty; otherwise no code_challenge parameters
        // are sent and the state stays empty.
        String codeVerifier = PKCEUtil.Companion.generateCodeVerifier();
        if (!TextUtils.isEmpty(codeVerifier)) {
            String derivedChallenge = PKCEUtil.Companion.computeCodeChallenge(codeVerifier);
            if (!TextUtils.isEmpty(derivedChallenge)) {
                yjLoginManager.setState(codeVerifier);
                authorizationRequest.addParameterIfAbsent(
                        "code_challenge",
                        derivedChallenge);
                authorizationRequest.addParameterIfAbsent(
                        "code_challenge_method",
                        "S256");
            }
        }

        // SDKバージョンを送信
        authorizationRequest.addParameterIfAbsent("sdk", YJLoginManager.getVersion() + "a");

        // 「login_type_detail」を設定。
        authorizationRequest.addParameterIfAbsent("login_type_detail", loginTypeDetail.getValue());
        // 認証リクエスト時に設定されるscope
        authorizationRequest.addParameterIfAbsent("scope", yjLoginManager.getScope());

        if (yjLoginManager.isCarrierLogin()) {
            authorizationRequest.addParameterIfAbsent("c_auth", "1");
        }

        // Each optional argument is added only when non-null, so the short builders send none of
        // id_token_hint, amr_values, response_mode or passport_flow_type.
        if (idTokenHint != null) {
            authorizationRequest.addParameterIfAbsent("id_token_hint", idTokenHint);
        }

        if (amrValues != null) {
            authorizationRequest.addParameterIfAbsent("amr_values", amrValues.getValue());
        }

        if (responseMode != null) {
            authorizationRequest.addParameterIfAbsent("response_mode", responseMode.getValue());
        }

        if (passportFlowType != null) {
            authorizationRequest.addParameterIfAbsent("passport_flow_type", passportFlowType.getValue());
        }

        // A fresh state and nonce are made on every build. The redirect's state is checked against
        // NonceGenerator.getState, the ID token's nonce against NonceGenerator.getNonce.
        NonceGenerator2 nonceGenerator = new NonceGenerator2();
        String state = nonceGenerator.generateState();

        String nonce = nonceGenerator.generateNonce();

        // The state goes through setState, while the nonce is added as an ordinary parameter.
        authorizationRequest.setState(state);
        authorizationRequest.addParameterIfAbsent("nonce", nonce);

        // Saving overwrites the previous state and nonce, so a redirect answering an older URI is
        // compared against these newer values.
        NonceGenerator.saveState(state);
        NonceGenerator.saveNonce(nonce);

        return authorizationRequest.build();
    }
}
