/*
 * Checks and parses the redirect URL sent back after authorization. The constructor runs validate,
 * which collects the query and fragment parameters into params, and then compares the returned
 * state with the one sent in the request. A missing URL, a URL that does not start with the
 * redirect URL, an OAuth error parameter, an empty parameter set, a null request state or a
 * mismatched state each throw AuthorizationException. Subclasses read the collected values from
 * params.
 */
package jp.co.weltalin.yconnect.core.oauth2;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import jp.co.weltalin.yconnect.core.http.HttpParameters;
import jp.co.weltalin.yconnect.util.AppLogger;

public class AuthorizationResponse {
    private static final String logTag = AuthorizationResponse.class.getSimpleName();

    /**
     * Filled by parseQuery during validate, then read by the state check and by subclass getters.
     */
    protected HttpParameters params = new HttpParameters();

    private String redirectUrl;

    /**
     * 認可完了後のレスポンスURLをパースするクラス.
     * @param url パースするレスポンスURL
     * @param redirectUrl 認可リクエストのリダイレクトURL
     * @param requestState 認可リクエストのstateパラメータ
     */
    public AuthorizationResponse(Uri url, String redirectUrl, String requestState) throws AuthorizationException {
        this.redirectUrl = redirectUrl;

        // レスポンスの内容を検証する.
        this.validate(url);

        // stateチェック.
        if (requestState == null) {
            throw new AuthorizationException("Request parameter 'state' is null.", "");
        }
        AppLogger.debug(logTag, "Response state=" + params.get("state") + ", Input state=" + requestState);
        // requestState is known to be non-null here, so equals cannot fail; a response without
        // state yields null from params and is rejected as a mismatch.
        if (!requestState.equals(this.params.get("state"))) {
            AppLogger.error(logTag, "Not match state.");
            throw new AuthorizationException("Not match state.", "");
        }
    }

    /**
     * Splits on "&", then splits each pair on the first "=" only, so "a=b=c" gives key "a" and
     * value "b=c". Pairs without "=" are skipped, and both parts are trimmed and URL-decoded as
     * UTF-8; a null query or fragment adds nothing.
     */
    void parseQuery(String query) {
        // Parse params
        if (query == null) return;

        query = query.trim();
        String[] pairs = query.split("&");
        for ( String pair : pairs ) {
            String[] key_value = pair.split("=", 2);
            if (key_value.length < 2) {
                continue;
            }
            try {
                String key = URLDecoder.decode(key_value[0].trim(), "UTF-8");
                String value = URLDecoder.decode(key_value[1].trim(), "UTF-8");
                this.params.put(key, value);
            } catch (UnsupportedEncodingException e) {
                AppLogger.warn(logTag, e.getMessage());
            }
        }
    }

    void validate(Uri url) throws AuthorizationException {
        // Validation.
        if (url == null) {
            AppLogger.error(logTag, "Not Found Response Url.");
            throw new AuthorizationException("Not Found Response Url.", "");
        }
        AppLogger.debug(logTag, "Response Url: " + url);

        // Check redirect_uri.
        if (this.redirectUrl == null || !url.toString().startsWith(this.redirectUrl)) {
            AppLogger.error(logTag, "Invalid Response Url.");
            throw new AuthorizationException("Invalid Response Url.", url.toString());
        }

        // The query is parsed before the fragment, so when both carry the same key, the fragment's
        // value is put last.
        parseQuery(url.getEncodedQuery());
        parseQuery(url.getEncodedFragment());

        // OAuth error response.
        if (this.params.get("error") != null) {
            String error = this.params.get("error");
            String errorDescription = this.params.get("error_description");
            AppLogger.error(logTag, "error=" + error + ", " + "error_description=" + errorDescription);
            throw new AuthorizationException(error, errorDescription);
        }

        // Reached only when there is no error parameter; a URL whose query and fragment hold no
        // key=value pairs is rejected here.
        if (this.params.isEmpty()) {
            AppLogger.error(logTag, "Not Found Authorization Parameters.");
            throw new AuthorizationException("Not Found Authorization Parameters.", "");
        }
    }
}
