package jp.co.weltalin.android.vassist.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import j.b0;
import j.d_2;
import j.w;
import j.z;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Downloads each URL in turn and returns one entry per URL, in the same order.
 */
class BitmapDownloader {
    /**
     * This list is shared across calls, so a second downloadBitmaps call on the same instance also
     * returns the earlier results.
     */
    private List<Bitmap> bitmaps;
    private b0 response;
    private Bitmap bitmap;

    BitmapDownloader() {
        bitmaps = new ArrayList<>();
    }

    List<Bitmap> downloadBitmaps(w client, String... photoURLs) {
        for(String photoURL : photoURLs) {
            // Reset for each URL so the previous iteration's response or bitmap can't end up in
            // this slot.
            response = null;
            bitmap = null;
            z.a requestBuilder = new z.a();
            requestBuilder.k(photoURL);

            d_2.a cacheBuilder = new d_2.a();
            // 600 seconds is ten minutes.
            cacheBuilder.b(600, TimeUnit.SECONDS);
            d_2 cacheControl = cacheBuilder.a();
            requestBuilder.c(cacheControl);
            z request =  requestBuilder.b();
            try{
                response = client.u(request).g();
            } catch (IOException e) {
                e.getMessage();
            }

            if(response != null && response.L()) {
                try {
                    bitmap = BitmapFactory.decodeStream(response.b().b());
                } catch (Exception e) {
                    e.getMessage();
                } finally {
                    response.b().close();
                }
            }
            // Added even when null (no response, L() false, or decode threw), keeping the list
            // aligned with the URL array by index.
            bitmaps.add(bitmap);
        }
        return bitmaps;
    }
}
