/*
 * A single no-argument notice that an operation has finished.
 */
package jp.co.weltalin.android.vassist.usecase;

public interface Callback {
    void onDone();
}
