package jp.co.weltalin.android.vassist.alarm.d.b.toast;

/**
 * Declares one method for showing a message to the user, so callers need no Context.
 */
public interface ToastSink {
    void show(String text);
}
