/*
 * Decodes a whole InputStream into a String with the named charset, 1024 chars at a time. The
 * reader and the stream are closed in finally, and close errors are ignored. Any IOException,
 * including an unknown charset name, makes it return null.
 */
package jp.co.weltalin.android.vassist.download;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TextStreamReader {
    public static String readText(InputStream responseBody, String charset) {
        BufferedReader streamReader = null;
        String result = null;
        try {
            streamReader = new BufferedReader(new InputStreamReader(responseBody, charset));
            StringBuilder responseStrBuilder = new StringBuilder();
            
            char[] chars = new char[1024];
            int read;
            while ((read = streamReader.read(chars)) != -1) {
            	responseStrBuilder.append(chars, 0, read);
            }
            // Set only after the loop ends, so text read before an error is discarded rather than
            // returned in part.
            result = responseStrBuilder.toString();
        } catch (IOException e) {
        } finally {
            if (streamReader != null) {
                try {
                    streamReader.close();
                } catch (Exception e) {
                }
            }
            try {
				responseBody.close();
			} catch (IOException e) {
			}
        }
        return result;
    }
}
