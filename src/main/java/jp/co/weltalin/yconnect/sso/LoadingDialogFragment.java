/*
 * A DialogFragment that builds one LoadingDialog from its arguments, reading the Message text and
 * the Cancelable flag (false when absent), and hands back that same dialog until the fragment is
 * destroyed.
 */
package jp.co.weltalin.yconnect.sso;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class LoadingDialogFragment extends DialogFragment {
    private LoadingDialog dialog = null;

    public static LoadingDialogFragment newInstance() {
        return new LoadingDialogFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dialog = null;
    }

    @Override
    public Dialog getDialog() {
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments must be set before the dialog is created; ProgressMessageHandler supplies a
        // Bundle containing Message.
        Bundle b = getArguments();
        setCancelable(b.getBoolean("Cancelable", false));
        if (dialog != null) {
            return dialog;
        }
        dialog = new LoadingDialog(getActivity());
        dialog.setMessage(b.getString("Message"));
        return dialog;
    }
}
