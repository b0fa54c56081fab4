/*
 * Polls the wrapper's state on a worker thread and forwards each state other than -1, with its
 * error level, to the callback. A state of -1 means nothing new, so the loop sleeps 10 ms and
 * polls again. start does nothing while a thread is recorded. stop and clearThread only null that
 * field, and the loop checks it on each pass.
 */
package jp.co.weltalin.android.yjvoice;

/*
 * データクライアントの状態をポーリングし、コールバックへ通知する.
 */
class DataClientPoller implements Runnable {

	private DataClientCallback callback = null;
	private volatile Thread thread = null;
	private int index = 0;

    public final void drainPending() {
        DCWrap dataClient = callback.getDataClientWrapper();
        // Advances index once for each state read that is not -1, stopping at the first -1 or at
        // getStateCount.
        while (index < dataClient.getStateCount() && dataClient.getState() != -1) {
            index++;
        }
    }

	public DataClientPoller(DataClientCallback callback) {
		this.callback = callback;
	}

    public final void stop() {
        clearThread();
    }

    public final boolean isRunning() { return thread != null; }

	public final void start() {
		if(thread == null) {
			thread = new Thread(this);
			this.thread.start();
		}
	}

    public final void clearThread() {
		this.thread = null;
	}

	@Override
	public final void run() {
		DCWrap dataClient = callback.getDataClientWrapper();
		int sleepmSec = 10;
		// index restarts at 0 on each run and counts the states forwarded.
		index = 0;
		// The loop ends once thread no longer refers to this thread. stop takes effect after the current sleep or
		// callback.
		while (this.thread == Thread.currentThread()) {
			int state  = dataClient.getState();
			int level  = dataClient.getStateError();

			if (state == -1) {
				try {
					Thread.sleep(sleepmSec);
				}
				catch (InterruptedException e) {
					// An interrupt only ends the sleep early; the loop then rechecks the thread
					// field.
					e.toString();
				}
			}
			else {
				// これらの状態を受けたらポーリングを終了する
				if (state == 3 || state == 17 || state == 13 || state == 14) {
					// Clearing first still lets the callback below run for this final state, and
					// the loop ends after it.
					clearThread();
				}
				callback.stateChanged(state, level);
				++index;
			}
		}
	}
}
