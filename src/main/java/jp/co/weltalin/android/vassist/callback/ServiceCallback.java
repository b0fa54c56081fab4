/*
 * Called when a service's work starts and again when it finishes.
 */
package jp.co.weltalin.android.vassist.callback;

public interface ServiceCallback {
    void onStarted();

    void onFinished();
}
