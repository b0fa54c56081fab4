/*
 * Decodes an app resource, by ID, into an ARGB_8888 bitmap, opening a fresh stream on each call.
 * try-with-resources closes the stream on every path. Any exception, such as an unknown resource
 * ID, makes the method return null instead of propagating.
 */
package jp.co.weltalin.android.vassist.alarm.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * A [BitmapLoader] implementation that loads bitmaps from app resources.
 *
 * @param context the context used to access resources
 */
public final class ResourceBitmapLoader implements BitmapLoader {

  private final Context context;

  public ResourceBitmapLoader(Context context) {
    this.context = context;
  }

  @Override
  public Bitmap loadBitmap(int resourceId) {
    try (InputStream inputStream = context.getResources().openRawResource(resourceId)) {
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inPreferredConfig = Bitmap.Config.ARGB_8888;

      // The result can also be null when the stream is not decodable image data.
      return BitmapFactory.decodeStream(inputStream, null, options);
    } catch (Exception exception) {
      exception.getMessage();
      return null;
    }
  }
}
