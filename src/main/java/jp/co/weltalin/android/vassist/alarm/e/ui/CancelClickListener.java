/*
 * Singleton button handler with an empty body. The AlertDialog closes itself after the click, so
 * this handler changes no state.
 */
package jp.co.weltalin.android.vassist.alarm.e.ui;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    public static final CancelClickListener INSTANCE = new CancelClickListener();

    CancelClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
