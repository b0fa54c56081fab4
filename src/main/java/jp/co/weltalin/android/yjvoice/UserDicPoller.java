/*
 * Polls the user dictionary wrapper every 10 ms on its own thread and forwards states 0 to 3, with
 * their error level, to the listener; -1 and 4 mean keep waiting.
 */
package jp.co.weltalin.android.yjvoice;

class UserDicPoller implements Runnable {

	private UserDicStateListener callback = null;
	private volatile Thread thread = null;
	
	public UserDicPoller(UserDicStateListener callback) {
		this.callback = callback;
	}

	public final synchronized void start() {
		if (thread == null) {
			thread = new Thread(this);
			this.thread.start();
		}
	}

	public final synchronized void stop() {
		thread = null;
	}

	@Override
	public void run() {
		UDWrap ud = callback.getUserDicWrapper();
		int sleepmSec = 10;
		int index = 0;
		while (this.thread == Thread.currentThread()) {
			int state  = ud.getState();
			int level  = ud.getStateError();

			boolean isLoop = ((state == -1) || (state == 4));
			if (isLoop) {
				try {
					Thread.sleep(sleepmSec);
				}
				catch (InterruptedException e) {
					e.toString();
				}
				++index;
				// index cycles through 0 to 99.
				index = index % 100;
			}
			else {
				switch (state) {
				case 0:
					break;
				case 1:
				case 2:
				case 3:
					synchronized (this) {
						// The field is cleared only if this thread still owns it, so a thread
						// recorded by a later start keeps running.
						if (thread == Thread.currentThread()) {
							thread = null;
						}
					}
					break;
				default:
					// Any other state is dropped and polled again at once, without sleeping.
					continue;
				}
				callback.stateChanged(state, level);
			}
		}
	}

}
