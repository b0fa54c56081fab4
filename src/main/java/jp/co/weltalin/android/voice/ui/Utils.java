/*
 * All five RecognizerUiCallback methods have empty bodies, so reporting start, cancel, retry,
 * dismiss or stop has no effect.
 */
package jp.co.weltalin.android.voice.ui;

/** The default recognition-state callback: does nothing. */
class Utils implements RecognizerUiCallback {
    @Override
    public void onStart() {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onStop() {
    }
}
