/*
 * Shared singleton dialog button listener whose onClick does nothing, so pressing the button only
 * closes the dialog.
 */
package jp.co.weltalin.android.vassist.alarm.e.ui;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
