/*
 * Receives the outcome of an operation as an integer code and a message.
 */
package jp.co.weltalin.android.vassist.callback;

public interface ResultCallback {
    void onResult(int resultCode, String message);
}
