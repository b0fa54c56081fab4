/*
 * Shared empty click handler for the greeting dialog's negative button; cancelling leaves the view
 * model unchanged.
 */
package jp.co.weltalin.android.vassist.alarm.e.ui;

import android.content.DialogInterface;

final class AlarmGenerateNoOpListener implements DialogInterface.OnClickListener {
    public static final AlarmGenerateNoOpListener INSTANCE = new AlarmGenerateNoOpListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
    }
}
