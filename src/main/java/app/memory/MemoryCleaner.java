/*
 * Starts a scan on a worker thread guarded by a five-second watcher. Both threads share one latch
 * and the same CleanTask built from the caller's callback.
 */
package app.memory;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.CountDownLatch;

public final class MemoryCleaner {
    private final Context context;

    public MemoryCleaner(Context mContext) {
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        this.context = mContext;
    }

    public final void clean(CleanCallback callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        CountDownLatch latch = new CountDownLatch(1);
        CleanTask task = new CleanTask(callback);
        // Mask bits 8 and 16 make each thread create a main-looper Handler in place of the null
        // argument.
        Thread thread = new TaskThread(this.context, latch, task, null, 8, null);
        // The watcher starts first so its wait covers the whole run of the worker.
        new TimeoutWatcher(this.context, thread, latch, task, null, 16, null).start();
        thread.start();
    }
}
