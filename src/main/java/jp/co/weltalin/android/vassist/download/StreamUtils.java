/*
 * Reads a whole input stream into a byte array.
 */
package jp.co.weltalin.android.vassist.download;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class StreamUtils {
	
	public static byte[] readAll(InputStream is) {
		if (is == null) return null;
		byte[] buf = new byte[1024];
		ByteArrayOutputStream baos = null;
		
		try {
			baos = new ByteArrayOutputStream();
			int len = 0;
			while (true) {
				len = is.read(buf);
				// Reading stops at the first read that returns 0 or -1. An empty stream gives an
				// empty array; null input or any read error gives null.
				if (len <= 0) {
					break;
				} else {
					baos.write(buf, 0, len);
				}
			}
			return baos.toByteArray();
		} catch (Exception ex) {
			return null;
		} finally {
			// The caller's stream is closed here too, whether or not the read succeeded.
			try {
				baos.close();
			} catch (Exception ex) {}

			try {
				is.close();
			} catch (Exception ex) {}
		}
	}
	
}
