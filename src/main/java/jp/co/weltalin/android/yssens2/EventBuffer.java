/*
 * Base for event buffers that take SensEvent objects from a blocking queue and process them on one
 * background thread. Subclasses supply storage, sending and flush rules. startQueueThread runs a
 * loop that waits up to the flush interval for each event and stores it. It then flushes through
 * AppConfig when the network is up and enough time has passed, or when shouldSend asks for a send.
 * Clearing active ends the loop at its next check. A throwable that escapes the loop resets the
 * buffer and calls onThreadExit.
 */
package jp.co.weltalin.android.yssens2;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

abstract class EventBuffer {



    public abstract void reset();
    public abstract void flush();
    public abstract boolean hasEvents();
    public abstract boolean shouldSend();
    public abstract void addEvent(SensEvent event);
    public abstract void deleteEvents(ArrayList<Integer> ids);
    public abstract void sendEvents(JSONArray jsonEvents, ArrayList<Integer> ids, int length);
    public abstract void storeEvent(SensEvent event);
    public abstract void onThreadExit();

    protected Thread thread = null;
    protected final static TimeUnit TIMEOUT_UNIT = TimeUnit.MILLISECONDS;
    /**
     * Volatile so that a change made from another thread is seen at the loop's next check.
     */
    protected volatile boolean active = true;
    /**
     * Set true on each loop pass and false once run finishes, so other threads can read the loop's
     * status.
     */
    protected volatile boolean running;
    protected BlockingQueue<SensEvent> queue = null;
    protected AppConfig settings = null;
    /**
     * When true, an empty poll can still flush if both maxDelay and flushFrequency have passed
     * since the last send.
     */
    protected boolean periodicFlush = false;

    public EventBuffer() {
        queue = new LinkedBlockingQueue<SensEvent>();
        settings = AppConfig.getInstance();
    }

    private boolean isIntervalElapsed(long interval) {
        // Compares whole seconds, so the subtraction treats getLastSendTime as seconds: with a
        // last send at 100 and now at 130, an interval of 30 has elapsed.
        long currentTime = System.currentTimeMillis() / 1000;
        return currentTime - settings.getLastSendTime() >= interval;
    }

    public void startQueueThread() {
        thread = new Thread(new Runnable() {
            // Both settings are read once, when the Runnable is created, so later changes in
            // AppConfig do not reach this loop.
            private long flushFrequency = settings.getFlushFrequency();
            private long maxDelay = settings.getMaxDelay();

            public void run() {
                try {
                    SensEvent event = null;
                    while (active) {
                        running = true;
                        try {
                            // Waits flushFrequency seconds, or one second when the value is below
                            // 1: a value of 5 gives a 5000 ms timeout, and a timeout leaves event
                            // null.
                            event = queue.poll(
                                    (flushFrequency < 1) ? 1000l : 1000 * flushFrequency, EventBuffer.TIMEOUT_UNIT);
                        } catch (Exception e) {
                            Utils.logError(Utils.getStackTraceString(e));
                        }

                        // DUMMY events are never stored; like a timeout, they fall through to the
                        // periodic-flush check.
                        if (event != null && event.type != SensEvent.EventType.DUMMY) {
                            storeEvent(event);
                            if (settings.isNetworkAvailable() 
                                    && isIntervalElapsed(flushFrequency)) {
                                settings.flush();
                            }
                            
                            // When the buffer asks to send but there is no network, the subclass's
                            // flush runs instead of AppConfig's.
                            if (shouldSend()) {
                            	if (settings.isNetworkAvailable()) {
                            		settings.flush();
                            	} else {
                            		flush(); 
                            	}
                            }
                        } else if (periodicFlush && isIntervalElapsed(maxDelay)
                                && isIntervalElapsed(flushFrequency)) {
                            settings.flush();
                        }
                    }
                } catch (Throwable e) {
                    Utils.logException("YSSensEventBuffer.startQueueThread.thread.run", e);
                	// The buffer is reset before onThreadExit is notified.
                	reset();
                	onThreadExit();
                }
                running = false;
            }
        });

        thread.start();
    }
}
