/*
 * Fetches each URL with a blocking OkHttp call and decodes the body into a Bitmap, returning one
 * list entry per URL in input order. Because execute() blocks, the caller must run this off the
 * main thread, as ImageLoadTask does. The response and bitmap fields are scratch state that is
 * reset at the start of each URL.
 */
package jp.co.weltalin.android.vassist.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

class BitmapDownloader {
    /**
     * Each downloadBitmaps call on one instance appends to this same list.
     */
    private List<Bitmap> bitmaps;
    private Response response;
    private Bitmap bitmap;

    BitmapDownloader() {
        bitmaps = new ArrayList<>();
    }

    List<Bitmap> downloadBitmaps(OkHttpClient client, String... photoURLs) {
        for(String photoURL : photoURLs) {
            response = null;
            bitmap = null;
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(photoURL);

            CacheControl.Builder cacheBuilder = new CacheControl.Builder();
            // A max-age of 600 lets a cached copy up to ten minutes old answer the request, but
            // only when the client has a cache.
            cacheBuilder.maxAge(600, TimeUnit.SECONDS);
            CacheControl cacheControl = cacheBuilder.build();
            requestBuilder.cacheControl(cacheControl);
            Request request =  requestBuilder.build();
            try{
                response = client.newCall(request).execute();
            } catch (IOException e) {
                Log.w("BitmapDownloader", "Failed to fetch " + photoURL, e);
            }

            if(response != null && response.isSuccessful()) {
                try {
                    bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                } catch (Exception e) {
                    e.getMessage();
                } finally {
                    // Closing the body in finally releases the connection whether decoding
                    // succeeds or throws.
                    response.body().close();
                }
            } else if (response != null) {
                // An unsuccessful response is closed without reading its body.
                response.close();
            }
            // Added even when null (no response, isSuccessful() false, or decode threw), keeping the list
            // aligned with the URL array by index.
            bitmaps.add(bitmap);
        }
        return bitmaps;
    }
}
