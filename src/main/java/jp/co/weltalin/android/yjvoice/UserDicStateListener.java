/*
 * Lets an implementer supply a UDWrap and receive integer type and error state changes.
 */
package jp.co.weltalin.android.yjvoice;

interface UserDicStateListener {
    UDWrap getUserDicWrapper();

    void stateChanged(int type, int error);
}
