package jp.co.weltalin.android.vassist.util;

/**
 * Progress of one spoken text. Exactly one of onStop or onError ends each speak call.
 */
public interface TtsListener {

    /** Speech has started. */
    void onStart();

    /** Speech has ended or was stopped. */
    void onStop();

    /** Speech failed; the text was not (fully) spoken. */
    void onError(String message);
}
