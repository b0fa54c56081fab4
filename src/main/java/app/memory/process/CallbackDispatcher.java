/*
 * Delivers killed process names to a KillCallback on a handler's thread. The constructor keeps a
 * ResultTask only to hold the callback. Each dispatch wraps the names in a new ResultTask and
 * posts it, so the callback runs on the handler's looper rather than on the caller's thread.
 */
package app.memory.process;

import android.os.Handler;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public class CallbackDispatcher {
    private final Handler handler;
    /**
     * Holds the callback. Each dispatch posts its own ResultTask, so a second dispatch before the
     * first post runs does not replace the list the first run sees.
     */
    private final ResultTask task;

    public static class ResultTask implements Runnable {
        private final KillCallback callback;
        /**
         * Starts empty, so a task run without setProcessNames reports an empty list.
         */
        private List<String> processNames = new ArrayList<>();

        public ResultTask(KillCallback _Callback) {
            Intrinsics.checkNotNullParameter(_Callback, "_Callback");
            this.callback = _Callback;
        }

        public void setProcessNames(List<String> optimizedProcessNames) {
            Intrinsics.checkNotNullParameter(optimizedProcessNames, "optimizedProcessNames");
            // Keeps the caller's list itself, so any changes made to it before the post runs are
            // what the callback sees.
            this.processNames = optimizedProcessNames;
        }

        @Override
        public void run() {
            this.callback.onProcessesKilled(this.processNames);
        }
    }

    public CallbackDispatcher(Handler mHandler, KillCallback callback) {
        Intrinsics.checkNotNullParameter(mHandler, "mHandler");
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.handler = mHandler;
        this.task = createTask(callback);
    }

    public void dispatch(List<String> optimizedProcessNames) {
        Intrinsics.checkNotNullParameter(optimizedProcessNames, "optimizedProcessNames");
        // Builds a new task per call with the stored callback, so several pending posts each keep
        // their own list.
        ResultTask next = createTask(this.task.callback);
        next.setProcessNames(optimizedProcessNames);
        this.handler.post(next);
    }

    public ResultTask createTask(KillCallback callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        return new ResultTask(callback);
    }
}
