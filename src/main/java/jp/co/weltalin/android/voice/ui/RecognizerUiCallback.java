package jp.co.weltalin.android.voice.ui;

/** The voice screen's recognition states: started, cancelled, retried, dismissed, stopped. */
interface RecognizerUiCallback {
    void onStart();

    void onCancel();

    void onRetry();

    void onDismiss();

    void onStop();
}
