package jp.co.weltalin.android.vassist.usecase;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads bitmaps from raw resources.
 */
public class BitmapLoader {

    /**
     * Loads an image resource.
     * @param context Context.
     * @param resId Resource id.
     * @return Bitmap object. Null if failed to load.
     */
    public static Bitmap loadBitmap(Context context, int resId) {
        InputStream is = null;
        Bitmap bitmap = null;
        // Load image into memory
        try {
            // Create options
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // Lets the system reclaim the decoded pixel memory.
            opt.inPurgeable = true;
            // ARGB_4444 takes 2 bytes per pixel, half of ARGB_8888, at lower colour depth.
            opt.inPreferredConfig = Bitmap.Config.ARGB_4444;

            // Get bitmap resource
            is = context.getResources().openRawResource(resId);

            // decodeStream also returns null for data it cannot decode, so null covers both
            // failure paths.
            bitmap = BitmapFactory.decodeStream(is, null, opt);
        } catch (Exception e) {
            bitmap = null;
        } finally {
            // is stays null if openRawResource threw, so there is nothing to close.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // Closing failures are ignored.
                }
            }
        }
        return bitmap;
    }
}
