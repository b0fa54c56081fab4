package jp.co.weltalin.android.vassist.alarm.image;

import android.graphics.Bitmap;

/**
 * Implementations report failure by returning null rather than throwing.
 */
public interface BitmapLoader {
	/**
	 * Loads a [Bitmap] from a resource.
	 *
	 * @param resourceId the resource ID of the bitmap
	 * @return the loaded bitmap, or null if loading fails
	 */
	public Bitmap loadBitmap(int resourceId);
}
