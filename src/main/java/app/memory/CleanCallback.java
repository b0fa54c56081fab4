/*
 * Callback with a start hook and a hook that receives the ScanResult.
 */
package app.memory;

public interface CleanCallback {
    void onStart();

    void onResult(ScanResult scanResult);
}
