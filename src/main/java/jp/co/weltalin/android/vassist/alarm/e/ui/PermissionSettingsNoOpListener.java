/*
 * Shared empty click handler for the settings dialog's negative button; the dialog closes itself
 * and nothing is opened.
 */
package jp.co.weltalin.android.vassist.alarm.e.ui;

import android.content.DialogInterface;

final class PermissionSettingsNoOpListener implements DialogInterface.OnClickListener {
    public static final PermissionSettingsNoOpListener INSTANCE = new PermissionSettingsNoOpListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
    }
}
