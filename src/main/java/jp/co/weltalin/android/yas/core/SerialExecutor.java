/*
 * Runs submitted tasks one after another on a one-thread scheduled pool, and also offers delayed
 * scheduling directly on that pool.
 */
package jp.co.weltalin.android.yas.core;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 直列に処理するためのExecutorクラス
 */
class SerialExecutor implements Executor {
    private ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    private final Queue<Runnable> tasks = new ArrayDeque<Runnable>();
    private Runnable active;

    @Override
    public synchronized void execute(final Runnable r) {
        // Each task is wrapped so that finishing it, even by throwing, starts the next queued
        // task.
        tasks.add(new Runnable() {
            public void run() {
                try {
                    r.run();
                } finally {
                    scheduleNext();
                }
            }
        });

        // Starts the chain only when nothing is running; otherwise the wrapper of the running task
        // picks this one up.
        if (active == null) {
            scheduleNext();
        }
    }

    private synchronized void scheduleNext() {
        if ((active = tasks.poll()) != null) {
            scheduler.execute(active);
        }
    }

    synchronized void schedule(Runnable command, long delay) {
        scheduler.schedule(command, delay, TimeUnit.MILLISECONDS);
    }
}
