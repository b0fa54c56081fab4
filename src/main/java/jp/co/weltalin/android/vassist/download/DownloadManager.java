/*
 * Runs downloads through one process-wide instance. enqueue starts a DownloadTask at once while
 * fewer than maxConcurrent tasks exist, and otherwise parks the request in a first-in, first-out
 * queue. When a task finishes, it removes itself and calls drainQueue on the main thread, which
 * starts queued requests until the limit is reached again. cancel finds requests by URL both in
 * the queue and among live tasks.
 */
package jp.co.weltalin.android.vassist.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;

public class DownloadManager {
    /**
     * The only instance; the constructor is private, so every caller shares these tasks and this
     * queue.
     */
    private final static DownloadManager INSTANCE = new DownloadManager();
    /**
     * Tasks started and not yet removed; its size against maxConcurrent decides between starting
     * now and queueing.
     */
    private final ArrayList<DownloadTask> tasks = new ArrayList<DownloadTask>();
    /**
     * Requests waiting for a free slot, oldest first; every access happens inside
     * synchronized(lock).
     */
    private final static LinkedList<DownloadRequest> pendingQueue =
            new LinkedList<DownloadRequest>();
    private final Object lock = new Object();
    /**
     * With the default 3, a fourth enqueue while three tasks remain in the list goes to the queue.
     */
    private static int maxConcurrent = 3;
    /**
     * 3 * 1024 * 1024 = 3,145,728 bytes; a download whose HEAD reports a longer content length is
     * dropped before the GET or POST.
     */
    private static long sizeLimit = 3 * 1024 * 1024;
    /**
     * Zero keeps DownloadTask's own 30000 ms default, because startTask passes on only non-zero
     * timeouts.
     */
    private static int connectTimeout = 0;
    private static int readTimeout = 0;
    /**
     * Bound to the main looper, so onFailure for requests cancelled while still queued reaches the
     * listener on the main thread; msg.obj carries the DownloadRequest.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Onfailure when cancel
            DownloadRequest request = (DownloadRequest) msg.obj;
            DownloadListener l = request.getListener();
            if (l != null) {
                l.onFailure(request);
            }
        }
    };

    private DownloadManager() {}

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * A task counts only while its connection is running, from the start of execute until the
     * response is read; a task posted to the worker but not yet executing does not.
     */
    private boolean hasActiveUrl(String url) {
        for (int i = 0; i < tasks.size(); i++) {
            DownloadTask task = tasks.get(i);
            if (task.isRunning() && task.getRequest().getUrl().equals(url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs on the caller's thread: onStart fires here, then the task is posted to the shared
     * worker thread. A request whose URL is already active gets no task and no callbacks.
     */
    private void startTask(DownloadRequest request) {
		// Return if url task already exists
    	if(hasActiveUrl(request.getUrl())) {
			return;
    	}
    	
        DownloadTask task = new DownloadTask(this);
        if(connectTimeout != 0) {
            task.setConnectTimeout(connectTimeout);
        }
        if(readTimeout != 0) {
            task.setReadTimeout(readTimeout);
        }
        // Added before start, so the task counts toward maxConcurrent and can be found by cancel
        // right away.
        tasks.add(task);
        if (!task.isCancelled()) {
            DownloadListener l = request.getListener();
            if (l != null) {
                l.onStart(request);
            }
        }
        task.start(request);
    }

    /**
     * Queued requests with this URL are removed and get onFailure posted to the main thread.
     * Its tasks, running or not yet running, are cancelled, and those call onFailure directly on
     * this thread.
     */
    public void cancel(String url) {
        synchronized (lock) {
            ListIterator<DownloadRequest> li = pendingQueue.listIterator(0);
            while (li.hasNext()) {
                DownloadRequest req = li.next();
                if (req.getUrl().equals(url)) {
                    // Onfailure when cancel
                    Message msg = mainHandler.obtainMessage(0, req);
                    mainHandler.sendMessage(msg);
                    li.remove();
                }
            }
        }
        // Goes backwards because each task.cancel calls removeTask and shrinks the list; a forward
        // index would skip the element after each removal.
        for (int i = tasks.size() - 1; i >= 0; i--) {
            DownloadTask task = tasks.get(i);
            if (task.getRequest().getUrl().equals(url)) {
                task.cancel();
            }
        }
    }

    public long getSizeLimit() {
        return sizeLimit;
    }

    /**
     * Called both by cancel and by the main-thread completion of DownloadTask.run, so a cancelled
     * task is removed twice; the second remove finds nothing and changes nothing.
     */
    void removeTask(DownloadTask task) {
        tasks.remove(task);
    }

    /**
     * Each pass takes the oldest request. If startTask skips it as a duplicate URL, no task is
     * added and the loop takes the next one. It stops when the queue empties or the tasks reach
     * maxConcurrent.
     */
    void drainQueue() {
        while (tasks.size() < maxConcurrent) {
            synchronized (lock) {
                if (!pendingQueue.isEmpty()) {
                    DownloadRequest req = pendingQueue.remove();
                    startTask(req);
                } else {
                    break;
                }
            }
        }
    }

    public void enqueueWithOptions(String url, DownloadListener listener,
            int method, String postBody, Map<String, String> headers, Object tag) {
    	
        // Example: with two tasks present the request starts now; with three it waits until a task
        // completes and drainQueue picks it up.
        if (tasks.size() < maxConcurrent) {
            startTask(new DownloadRequest(url, listener, method, postBody, headers, tag));
        } else {
            synchronized (lock) {
                pendingQueue.add(new DownloadRequest(url, listener, method, postBody, headers, tag));
            }

        }
    }
    
    public void enqueue(String url, DownloadListener listener, Object tag) {
        // method 1 is a GET request
        enqueueWithOptions(url, listener, 1, null, null, tag);
    }
}
