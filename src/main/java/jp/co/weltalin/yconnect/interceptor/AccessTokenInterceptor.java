package jp.co.weltalin.yconnect.interceptor;

import android.content.Context;

import j.b0;
import j.u;
import j.z;

import java.io.IOException;

import jp.co.weltalin.yconnect.YJLoginManager;

public class AccessTokenInterceptor implements u {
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
    public b0 a(u.a chain) throws IOException {
        z request = chain.e();

        YJLoginManager manager = YJLoginManager.getInstance();

        // With no yid given, the current one is looked up on the first request and kept in token
        // for all later requests.
        if (token == null) {
            token = manager.getCurrentYid(context);
        }
        final String accessToken = manager.getAccessTokenForYid(context, token);

        z.a builder = request.h();
        builder.f("Authorization", "Bearer " + accessToken);
        z newRequest = builder.b();
        return chain.d(newRequest);
    }
}
