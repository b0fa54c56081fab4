/*
 * Shares one set of threads across the process, built once in the static initializer: a
 * five-thread pool for blocking work, one looper thread for delayed posts, and a handler on the
 * main looper. executeJob chains the pool and the main thread, posting onFinished only when
 * runInBackground returns true. Posts and removals pair by handler and by Runnable instance, so a
 * worker post can be removed only through removeFromWorker with the same object.
 */
package jp.co.weltalin.android.vassist.alarm2;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class BackgroundExecutor {
    private static final HandlerThread workerThread;
    private static final ExecutorService executor;
    private static final Handler workerHandler;
    private static final Handler mainHandler;
    private static final AtomicInteger threadCounter = new AtomicInteger();

    static {
        workerThread = new HandlerThread("YTWorkerThread");
        // Started before getLooper is called below, since a HandlerThread supplies its Looper only
        // once it is running.
        workerThread.start();

        executor = Executors.newFixedThreadPool(5, new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable r) {
                // Names count from 1: YTThreadPool_1, YTThreadPool_2, and so on.
                return new Thread(r, "YTThreadPool_" + threadCounter.incrementAndGet());
            }
        });

        workerHandler = new Handler(workerThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public interface BackgroundJob {
        boolean runInBackground();

        void onFinished();
    }

    public static Looper getWorkerLooper() {
        return workerThread.getLooper();
    }

    public static void executeJob(final BackgroundJob job) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A false result skips onFinished, so no main-thread callback follows that job.
                if (job.runInBackground()) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            job.onFinished();
                        }
                    });
                }
            }
        });
    }

    public static void executeInBackground(Runnable runnable) {
        executor.execute(runnable);
    }

    public static void postToMainDelayed(Runnable runnable, long delay) {
        mainHandler.postDelayed(runnable, delay);
    }

    public static void postToWorkerDelayed(Runnable runnable, long delay) {
        workerHandler.postDelayed(runnable, delay);
    }

    public static void removeFromMain(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }

    public static void removeFromWorker(Runnable runnable) {
        workerHandler.removeCallbacks(runnable);
    }
}
