package jp.co.weltalin.android.vassist.image;

import android.content.Context;

import j.c_2;
import j.w;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class HttpClientFactory {
    public w createClient(Context context) {
        w.b_2 builder = new w.b_2();
        builder.f(10000, TimeUnit.MILLISECONDS);
        builder.j(10000, TimeUnit.MILLISECONDS);

        builder.g(true);
        builder.h(true);

        // Cache
        File cacheDir = new File(context.getCacheDir(), "http");
        // The cache is attached only if the directory exists or can be created; otherwise the
        // client is built without one.
        if(cacheDir.exists() || cacheDir.mkdirs()) {
            // 2 × 1024 × 1024 = 2,097,152 bytes.
            int maxSize = 2 * 1024 * 1024; // 2M

            c_2 cache = new c_2(cacheDir, maxSize);
            builder.e(cache);
        }
        return builder.d();
    }
}
