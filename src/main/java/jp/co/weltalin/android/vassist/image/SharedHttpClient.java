package jp.co.weltalin.android.vassist.image;

import j.w;

import java.util.concurrent.TimeUnit;

public class SharedHttpClient {
    private static w sClient;

    /**
     * Built on the first call and kept in a static field; later calls return that same instance.
     */
    public static w getClient() {
        w client = sClient;
        if (client != null) {
            return client;
        }
        w.b_2 builder = new w.b_2();
        builder.f(10000, TimeUnit.MILLISECONDS);
        client = builder.d();
        sClient = client;
        return client;
    }
}
