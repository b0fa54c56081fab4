package app.memory;

/**
 * Hands a scan's result to its callback on the handler TaskThread posts it to. Posted without a
 * result (the TimeoutWatcher's timeout), it reports nothing.
 */
public final class CleanTask implements Runnable {
    private final CleanCallback callback;
    private ScanResult result;

    public CleanTask(CleanCallback callback) {
        this.callback = callback;
        callback.onStart();
    }

    public void setResult(ScanResult result) {
        this.result = result;
    }

    @Override
    public void run() {
        if (result != null) {
            callback.onResult(result);
        }
    }
}
