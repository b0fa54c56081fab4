/*
 * Thread that waits on a shared latch for the worker to finish. If the worker does not finish
 * within TIMEOUT_SECONDS, it interrupts the worker and posts a fallback Runnable on a handler. The
 * context serves only to build the default main-looper handler and is not stored.
 */
package app.memory;

import android.content.Context;
import android.os.Handler;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class TimeoutWatcher extends Thread {
    /**
     * Seconds that await waits before the worker is treated as stalled.
     */
    private static final int TIMEOUT_SECONDS = 5;

    private final Thread targetThread;
    private final Handler handler;
    private final Runnable onTimeout;
    private final CountDownLatch latch;

    public TimeoutWatcher(Context mContext, Thread mTargetThread, CountDownLatch mLatch,
            Runnable mRunnable, Handler mHandler) {
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        Intrinsics.checkNotNullParameter(mTargetThread, "mTargetThread");
        Intrinsics.checkNotNullParameter(mLatch, "mLatch");
        Intrinsics.checkNotNullParameter(mRunnable, "mRunnable");
        Intrinsics.checkNotNullParameter(mHandler, "mHandler");
        this.targetThread = mTargetThread;
        this.latch = mLatch;
        this.onTimeout = mRunnable;
        this.handler = mHandler;
    }

    // Interrupts the target thread if it has not counted down within the timeout.
    @Override
    public void run() {
        try {
            // await returns false only when five seconds pass with the count still at one. A
            // worker that finishes after two seconds makes it return true, and nothing happens.
            if (!this.latch.await((long) TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                // Interrupting only sets the worker's flag; the worker checks it after its
                // ScanResult is built and then skips its own post.
                this.targetThread.interrupt();
                this.handler.post(this.onTimeout);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    // Default-argument constructor: bit 16 of the mask selects a handler on the main looper.
    public TimeoutWatcher(Context context, Thread targetThread, CountDownLatch latch, Runnable runnable,
            Handler handler, int defaultMask, DefaultConstructorMarker marker) {
        this(context, targetThread, latch, runnable, (defaultMask & 0x10) != 0 ? new Handler(context.getMainLooper()) : handler);
    }
}
