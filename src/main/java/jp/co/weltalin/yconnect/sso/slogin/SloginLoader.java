/*
 * Runs the slogin exchange off the UI thread. A POST returns a redirect Location that is either an
 * error URL, whose code query parameter becomes the result, or a URL that is then fetched to
 * collect cookies. Collected cookies are stored through CookieUtil and the result is the literal
 * "success". The result is null when there is no redirect, the cookie request fails or no cookies
 * come back.
 */
package jp.co.weltalin.yconnect.sso.slogin;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import java.io.IOException;
import java.util.List;

import jp.co.weltalin.yconnect.sso.SSOLoginTypeDetail;
import jp.co.weltalin.yconnect.data.util.CookieUtil;
import jp.co.weltalin.yconnect.util.AppLogger;
import jp.co.weltalin.yconnect.util.CommonUtils;

@SuppressLint("SetJavaScriptEnabled")
public class SloginLoader extends AsyncTaskLoader<String> {

    private static final String TAG = "d";

    // slogin、reLoginで使用するパラメータ
    private String idToken;

    private String snonce;

    private String loginType;

    private String redirectUri;

    private String clientId;

    private String sdk;

    private SSOLoginTypeDetail loginTypeDetail;

    private Context context;

    private int version;

    private String deviceId;

    public SloginLoader(Context context, String idToken, String snonce, String loginType, String redirectUri, String clientId, String sdk, SSOLoginTypeDetail loginTypeDetail, int version) {
        super(context);
        this.context = context;
        this.idToken = idToken;
        this.snonce = snonce;
        this.loginType = loginType;
        this.redirectUri = redirectUri;
        this.clientId = clientId;
        this.sdk = sdk;
        this.loginTypeDetail = loginTypeDetail;
        this.version = version;

        // Read once, when the loader is built, and sent later as the Cookie header of the
        // follow-up request.
        this.deviceId = CookieUtil.getYahooCookies(context);
    }

    /**
     * 非UIスレッドで実行されます. 
     */
    @Override
    public String loadInBackground() {
        AppLogger.debug(TAG, "Request slogin and reLogin.");

        SloginRequest request =
                new SloginRequest(idToken, snonce, loginType, redirectUri, clientId, sdk, loginTypeDetail, version);

        String redirectUrl = null;
        try {
            // An IOException leaves redirectUrl null; isErrorUrl treats that as an error, so
            // extractAuthCode returns null.
            redirectUrl = request.fetchRedirectUrl();
        } catch (IOException e) { }

        if (request.isErrorUrl(redirectUrl)) {
            // For a redirect whose query has code=10500, this returns "10500".
            return request.extractAuthCode(redirectUrl);
        }

        List<String> cookies;
        try {
            cookies = request.requestCookies(redirectUrl, deviceId);
        } catch (IOException e) {
            return null;
        }

        if (CommonUtils.isNullOrEmpty(cookies)) {
            return null;
        }
        CookieUtil.setCookies(context, cookies);
        // SloginLoaderCallbacks matches this exact string to report success.
        return "success";
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }
}
