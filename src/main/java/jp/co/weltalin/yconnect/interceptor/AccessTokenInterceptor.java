/*
 * Adds an Authorization: Bearer header to each request that passes through this OkHttp
 * interceptor. The access token comes from YJLoginManager for a yid, which is either given to the
 * constructor or, on first use, read from the manager's current yid and then kept.
 */
package jp.co.weltalin.yconnect.interceptor;

import android.content.Context;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

import jp.co.weltalin.yconnect.YJLoginManager;

public class AccessTokenInterceptor implements Interceptor {
    private Context context;
    private String token = null;

    public AccessTokenInterceptor(Context context) {
        this.context = context;
    }

    public AccessTokenInterceptor(Context context, String token) {
        this.context = context;
        this.token = token;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        YJLoginManager manager = YJLoginManager.getInstance();

        // Once resolved, the yid stays in the field, so later requests keep using it even if the
        // manager's current yid changes.
        if (token == null) {
            token = manager.getCurrentYid(context);
        }
        final String accessToken = manager.getAccessTokenForYid(context, token);

        Request.Builder builder = request.newBuilder();
        builder.header("Authorization", "Bearer " + accessToken);
        Request newRequest = builder.build();
        return chain.proceed(newRequest);
    }
}
