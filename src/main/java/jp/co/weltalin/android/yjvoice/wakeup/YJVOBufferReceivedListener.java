/*
 * Callback that receives a ByteBuffer together with a size in one call.
 */
package jp.co.weltalin.android.yjvoice.wakeup;

import java.nio.ByteBuffer;

public interface YJVOBufferReceivedListener {
    void onBufferReceived(ByteBuffer buffer, int size);
}
