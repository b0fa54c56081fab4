/*
 * Downloads images on an AsyncTask background thread, then on the UI thread puts each decoded
 * bitmap into the ImageView at its URL's index.
 */
package jp.co.weltalin.android.vassist.image;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import okhttp3.OkHttpClient;

import java.util.List;

public class ImageLoadTask extends AsyncTask<String, Void, List<Bitmap>> {
    private List<ImageView> imageViews;
    private OkHttpClient httpClient;

    public ImageLoadTask(List<ImageView> imageViews, OkHttpClient httpClient) {
        this.imageViews = imageViews;
        this.httpClient = httpClient;
    }
   
    @Override
    protected List<Bitmap> doInBackground(String... photoURL) {
        BitmapDownloader downloader = new BitmapDownloader();
        return downloader.downloadBitmaps(httpClient, photoURL);
    }

    @Override
    protected void onPostExecute(List<Bitmap> bitmaps) {
        // imageViews needs an entry for every URL index that yields a bitmap; for URLs [a, b]
        // where b fails, only view 0 changes.
        for(int index = 0; index < bitmaps.size(); index++) {
            if(bitmaps.get(index) != null) {
                imageViews.get(index).setImageBitmap(bitmaps.get(index));
            }
        }
    }
}
