package jp.co.weltalin.yconnect.sso;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Holds one LoadingDialog built from the "Message" and "Cancelable" values. It is not cancelable
 * unless "Cancelable" is true.
 */
public class LoadingDialogFragment extends DialogFragment {
    private LoadingDialog dialog = null;

    public static LoadingDialogFragment newInstance() {
        return new LoadingDialogFragment();
    }

    @Override
    public void M3() {
        super.M3();
        dialog = null;
    }

    @Override
    public Dialog k5() {
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle b = f0();
        r5(b.getBoolean("Cancelable", false));
        // An existing dialog is returned as is rather than rebuilt, so its message is not set
        // again.
        if (dialog != null) {
            return dialog;
        }
        dialog = new LoadingDialog(z());
        dialog.setMessage(b.getString("Message"));
        return dialog;
    }
}
