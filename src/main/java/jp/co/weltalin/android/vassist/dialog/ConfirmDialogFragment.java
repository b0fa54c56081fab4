/*
 * Confirmation dialog that keeps the base theme and argument handling, then overwrites the title,
 * the message and the positive button with fixed resources; the positive button gets no listener.
 */
package jp.co.weltalin.android.vassist.dialog;

import androidx.appcompat.app.AlertDialog;

import jp.co.weltalin.android.vassist.R;

public class ConfirmDialogFragment extends ConfigurableDialogFragment
{
    @Override
    public AlertDialog.Builder createBuilder()
    {
        final AlertDialog.Builder builder = super.createBuilder();
        builder.setTitle(R.string.dialog_confirm_title);
        builder.setMessage(R.string.dialog_confirm_message);
        builder.setPositiveButton(R.string.dialog_confirm_ok, null);
        return builder;
    }
}
