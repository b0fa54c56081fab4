/*
 * Two-call contract: requestFocus takes audio focus, abandonFocus returns it.
 */
package jp.co.weltalin.android.yjvoice;

interface AudioFocusController {
    void requestFocus();
    void abandonFocus();
}
