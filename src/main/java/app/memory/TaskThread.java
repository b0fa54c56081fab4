/*
 * Worker thread that builds a ScanResult from the context, then hands it to a CleanTask posted on
 * a handler. It shares a latch with TimeoutWatcher, and counting down tells the watcher the work
 * finished in time.
 */
package app.memory;

import android.content.Context;
import android.os.Handler;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.CountDownLatch;

public class TaskThread extends Thread {
    private final Context context;
    private final Handler handler;
    private final CountDownLatch latch;
    private final CleanTask executer;

    public TaskThread(Context mContext, CountDownLatch mLatch, CleanTask mExecuter, Handler mHandler) {
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        Intrinsics.checkNotNullParameter(mLatch, "mLatch");
        Intrinsics.checkNotNullParameter(mExecuter, "mExecuter");
        Intrinsics.checkNotNullParameter(mHandler, "mHandler");
        this.context = mContext;
        this.latch = mLatch;
        this.executer = mExecuter;
        this.handler = mHandler;
    }

    public ScanResult createTask() {
        return new ScanResult(this.context);
    }

    @Override
    public void run() {
        ScanResult result = createTask();
        // If the watcher has interrupted this thread after a timeout, the result is dropped and
        // nothing is posted, since the watcher has already posted the task.
        if (!isInterrupted()) {
            // Counting down before posting releases the watcher's await so that it does not also
            // time out.
            this.latch.countDown();
            this.executer.setResult(result);
            this.handler.post(this.executer);
        }
    }

    // Default-argument constructor: bit 8 of the mask selects a handler on the main looper.
    public TaskThread(Context context, CountDownLatch latch, CleanTask executer, Handler handler, int defaultMask, DefaultConstructorMarker marker) {
        // With bit 8 clear, a null handler would fail the not-null check in the four-argument
        // constructor.
        this(context, latch, executer, (defaultMask & 8) != 0 ? new Handler(context.getMainLooper()) : handler);
    }
}
