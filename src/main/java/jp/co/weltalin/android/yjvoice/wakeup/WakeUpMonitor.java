/*
 * Polls the callback's wrapper state on a thread of its own and forwards states 0 and 1 to the
 * callback, and states 2 and 3 before ending the loop. stop() only clears the thread field, and
 * the loop sees this on its next pass, so run ends after stop() returns.
 */
package jp.co.weltalin.android.yjvoice.wakeup;

class WakeUpMonitor implements Runnable {

	private WakeUpCallback owner = null;
	/**
	 * Volatile so the polling thread sees the null written by stop(). The thread's identity is the
	 * token that keeps the loop running.
	 */
	private volatile Thread thread = null;

	public WakeUpMonitor(WakeUpCallback callback) {
		this.owner = callback;
	}

	/**
	 * 状態リセット待ち合わせ
	 */
	final public void drain() {
		// 状態が無し(-1)に戻るまで待機
		WUWrap w = owner.getWakeUpWrapper();
		// Spins without sleeping or a timeout until the wrapper reports no state (-1) or has no handle (-32768).
		for (int st = w.getState(); st != -1 && st != -32768; st = w.getState()) {
		}
	}

	/**
	 * 開放
	 */
	final public void dispose() {
		stop();
	}

	final public boolean isActive() {
		return (thread != null);
	}

	/**
	 * 監視開始
	 */
	final public int start() {
		if (thread != null) {
			return -1;
		}
		thread = new Thread(this);
		thread.start();
		return 0;
	}

	/**
	 * 監視終了
	 */
	final public void stop() {
		thread = null;
	}

	/**
	 * モニタリング処理
	 */
	@Override
	public void run() {
		WUWrap w = owner.getWakeUpWrapper();
		Thread self = Thread.currentThread();

		while (thread == self) {
			// 状態監視
			int st = w.getState();
			int err = w.getStateError();
			switch (st) {
				case -1:
					// 状態無し
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						String str = e.toString();
					}
					break;
				case 0:
				case 1:
					// 開始成功・検出
					owner.stateChanged(st, err);
					break;
				case 2:
				case 3:
					// 停止・エラー
					owner.stateChanged(st, err);
					// Re-checks identity so that a monitor restarted during the callback is not
					// stopped by the old thread.
					if (thread == self) {
						stop();
					}
					break;
				default:
					break;
			}
		}

	}

}
