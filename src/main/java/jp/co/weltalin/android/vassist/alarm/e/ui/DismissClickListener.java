package jp.co.weltalin.android.vassist.alarm.e.ui;

import android.content.DialogInterface;

/**
 * No-op Cancel listener. The dialog closes on its own, and the typed name is dropped.
 * Empty handler. The AlertDialog's button handling performs the actual dismissal after the click.
 */
final class DismissClickListener implements DialogInterface.OnClickListener {
    public static final DismissClickListener INSTANCE = new DismissClickListener();

    DismissClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
