package jp.co.weltalin.yconnect.core.http;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import jp.co.weltalin.yconnect.util.AppLogger;

public class ClientBuilderFactory {

    /**
     * System property holding the base URL (scheme://host:port) of a sign-in server on this
     * machine. Set only by tests and the host driver; when absent the SDK talks to its own hosts.
     */
    public static final String SERVER_PROPERTY = "yconnect.server";

    /**
     * Each call returns a new builder, so settings never carry over between requests. Each call
     * also logs.
     */
    public static OkHttpClient.Builder createClientBuilder() {
        AppLogger.info(ClientBuilderFactory.class.getSimpleName(), "release");
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (System.getProperty(SERVER_PROPERTY) != null) {
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    return chain.proceed(request.newBuilder().url(toServer(request.url().toString())).build());
                }
            });
        }
        return builder;
    }

    /**
     * The URL with its scheme, host and port replaced by those of the server the setting names;
     * path and query stay. Unchanged when the setting is absent.
     */
    public static String toServer(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        HttpUrl target = server == null ? null : HttpUrl.parse(server);
        HttpUrl source = HttpUrl.parse(url);
        if (target == null || source == null) {
            return url;
        }
        return source.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build().toString();
    }
}
