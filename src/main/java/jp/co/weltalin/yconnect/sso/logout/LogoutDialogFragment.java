/*
 * Shows a cancelable confirmation dialog with yes and no buttons and an optional neutral button
 * for signing in with another ID. Each button press and each cancellation is passed on to a
 * LogoutDialogListener, which is taken from the host context when the fragment attaches and
 * cleared when it detaches. After a button is handled or the dialog is cancelled, the fragment
 * dismisses itself. The neutral button's presence is fixed when onCreateDialog builds the dialog.
 */
package jp.co.weltalin.yconnect.sso.logout;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;

/**
 * ログアウトするかを確認するダイアログ.
 */
public final class LogoutDialogFragment extends DialogFragment {
    /**
     * Static holder whose newInstance returns a fragment with default settings, so the neutral
     * button stays on unless setEnableAnotherAccount(false) is called.
     */
    public static final class Companion {
        private Companion() {}

        public final LogoutDialogFragment newInstance() {
            return new LogoutDialogFragment();
        }
    }

    /**
     * Set in onAttach only when the host context implements LogoutDialogListener, and nulled in
     * onDetach; each callback path checks for null, so a host without the interface only gets the
     * dismissal.
     */
    private LogoutDialogListener listener;
    private AlertDialog.Builder builder;
    private boolean enableAnotherAccount = true;
    private HashMap<Integer, View> viewCache;

    public static final Companion Companion = new Companion();

    /**
     * One listener serves all three buttons and tells them apart by the which constant; any other
     * value reaches no listener method but still leads to dismiss.
     */
    private final DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
        @Override
        public final void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    if (listener != null) {
                        listener.onLogoutClicked();
                    }
                    break;
                case DialogInterface.BUTTON_NEUTRAL:
                    if (listener != null) {
                        listener.onAnotherAccountClicked();
                    }
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    if (listener != null) {
                        listener.onCloseClicked();
                    }
                    break;
            }

            dismiss();
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();

        listener = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof LogoutDialogListener) {
            this.listener = (LogoutDialogListener) context;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        FragmentActivity activity = getActivity();
        // Built on the hosting activity, so this assumes the fragment is attached when the dialog
        // is created.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("ログアウトしますか？");
        // A cancelable dialog lets the back press cancel it, and that goes to onCancel, not to the
        // button listener.
        builder.setCancelable(true);
        builder.setPositiveButton("はい", this.buttonListener);
        builder.setNegativeButton("いいえ", this.buttonListener);
        this.builder = builder;
        // The neutral button is added only when it is enabled at build time.
        // setEnableAnotherAccount must therefore be called before onCreateDialog runs.
        if (this.enableAnotherAccount) {
            builder.setNeutralButton("別のIDでログイン", this.buttonListener);
        }

        AlertDialog logoutDialog = this.builder.create();
        return logoutDialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        
        // A local copy is read once, so the null check and the call see the same listener.
        LogoutDialogListener listener = this.listener;
        if (listener != null) {
            listener.onDialogCancelled();
        }
        
        dismiss();
    }

    /**
     * This has effect only before onCreateDialog builds the dialog. Changing it later does not alter a dialog
     * that is already built.
     */
    public final void setEnableAnotherAccount(boolean enable) {
        this.enableAnotherAccount = enable;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * Does nothing while viewCache is null; onDestroyView calls it so that cached views are
     * dropped together with the fragment's view.
     */
    public void clearViewCache() {
        HashMap<Integer, View> cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }
}
