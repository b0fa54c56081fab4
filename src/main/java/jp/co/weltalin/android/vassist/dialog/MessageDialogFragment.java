/*
 * Alert with a title and message taken from the arguments, a cancel button that does nothing, and
 * a settings button. The settings button opens the system app-details screen for this
 * application's package. The two-argument constructor fills the arguments; the empty one lets the
 * framework recreate the fragment.
 */
package jp.co.weltalin.android.vassist.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;

import jp.co.weltalin.android.vassist.GlobalApplication;
import jp.co.weltalin.android.vassist.R;

public final class MessageDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        // Without an attached activity, the base DialogFragment dialog is returned instead.
        if(activity == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // requireArguments throws if the fragment was made with the empty constructor and never
        // given arguments.
        builder.setTitle(requireArguments().getString("title"));
        builder.setMessage(requireArguments().getString("message"));
        builder.setNegativeButton(this.getString(R.string.dialog_message_cancel), NoOpClickListener.instance);
        builder.setPositiveButton(this.getString(R.string.dialog_message_settings), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                if(which == DialogInterface.BUTTON_POSITIVE) {
                    // The URI "package:" plus this application's package name points the details
                    // screen at this app.
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + GlobalApplication.getInstance().getApplicationContext().getPackageName()));
                    MessageDialogFragment.this.startActivity(intent);
                }

            }
        });
        AlertDialog alertDialog = builder.create();
        return alertDialog;
    }

    /**
     * Title and message are kept in the arguments bundle, so the system can recreate the dialog
     * through the no-argument constructor.
     */
    public MessageDialogFragment(String title, String message) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        setArguments(args);
    }

    public MessageDialogFragment() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    public void clearViewCache() {
        if(this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    private HashMap viewCache;

    /**
     * Stateless, so one shared instance serves every dialog; the button still closes the dialog,
     * because AlertDialog buttons dismiss after their listener runs.
     */
    private static final class NoOpClickListener implements DialogInterface.OnClickListener {
        public static final NoOpClickListener instance = new NoOpClickListener();

        @Override
        public final void onClick(DialogInterface dialog, int which) {
        }

        NoOpClickListener() {
        }
    }
}
