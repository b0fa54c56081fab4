/*
 * Shows a confirm-or-cancel prompt built from wake-up string resources and reports the choice to
 * the hosting context. onAttach requires that context to implement WakeUpListener. The positive
 * button calls onConfirm, while the negative button and a cancel by back press or outside tap both
 * call onDismiss.
 */
package jp.co.weltalin.android.vassist.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import jp.co.weltalin.android.vassist.R;

public class WakeUpDialogFragment extends ConfigurableDialogFragment {

    public interface WakeUpListener {
        void onDismiss(DialogFragment fragment);
        void onConfirm(DialogFragment fragment);
    }

    /**
     * Set in onAttach. A context that does not implement the interface makes onAttach throw, so
     * the callbacks below can use this field without a null check.
     */
    WakeUpListener wakeUpListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            wakeUpListener = (WakeUpListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement WakeUpTermDialogListener");
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Routing a cancel to onDismiss gives the listener the same callback as the negative
        // button.
        this.wakeUpListener.onDismiss(WakeUpDialogFragment.this);
    }

    @Override
    public AlertDialog.Builder createBuilder() {
        AlertDialog.Builder builder = super.createBuilder();
        builder.setTitle(R.string.vassist_about_wake_up_box_title);
        builder.setMessage(R.string.vassist_about_wake_up_box_text);
        builder.setPositiveButton(R.string.vassist_about_wake_up_box_link, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                wakeUpListener.onConfirm(WakeUpDialogFragment.this);
            }
        });
        builder.setNegativeButton(R.string.vassist_about_wake_up_box_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                wakeUpListener.onDismiss(WakeUpDialogFragment.this);
            }
        });

        return builder;
    }
}
