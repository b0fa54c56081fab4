/*
 * Lets a poller fetch the wrapper it reads and report each state.
 */
package jp.co.weltalin.android.yjvoice;

interface DataClientCallback {
    void stateChanged(int state, int level);
    DCWrap getDataClientWrapper();
}
