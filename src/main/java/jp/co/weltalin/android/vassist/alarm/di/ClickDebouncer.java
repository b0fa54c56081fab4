/*
 * Wraps a click listener so that clicks arriving within one second of the last forwarded click are
 * dropped, measured on the elapsed-realtime clock.
 */
package jp.co.weltalin.android.vassist.alarm.di;

import android.os.SystemClock;
import android.view.View;

/**
 * Sets click listeners that ignore clicks coming too soon after the last handled one.
 */
public final class ClickDebouncer {

    public static final void setThrottledClickListener(View view, final View.OnClickListener listener) {
        // Replaces any click listener already set on the view, and each call gets its own
        // last-click time.
        view.setOnClickListener(new ThrottledClickListener(1000, listener));
    }

    private static final class ThrottledClickListener implements View.OnClickListener {

        private final View.OnClickListener delegate;

        private int intervalMillis;

        private long lastClickTime;

        public ThrottledClickListener(int intervalMillis, View.OnClickListener delegate) {
            this.intervalMillis = intervalMillis;
            this.delegate = delegate;
        }

        @Override
        public void onClick(View v) {
            // Example: a click forwarded at 5000 ms and another at 5600 ms differ by 600, which is
            // under 1000, so the second is ignored; a click at 6000 passes.
            if (SystemClock.elapsedRealtime() - lastClickTime < intervalMillis) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            delegate.onClick(v);
        }
    }
}
