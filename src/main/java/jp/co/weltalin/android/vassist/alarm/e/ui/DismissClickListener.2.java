package jp.co.weltalin.android.vassist.alarm.e.ui;

import android.content.DialogInterface;

/**
 * Empty handler. The AlertDialog's button handling performs the actual dismissal after the click.
 */
final class DismissClickListener implements DialogInterface.OnClickListener {
    public static final DismissClickListener INSTANCE = new DismissClickListener();

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
    }
}
