/*
 * Asks the user to open the system "draw over other apps" settings for this app. The positive
 * button builds the settings intent and starts it for a result with request code 100. The negative
 * button and a cancel both show the same rejected toast. createOverlayIntentFor exposes the intent
 * construction to callers outside this class.
 */
package jp.co.weltalin.android.vassist.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.alarmcheck.DeviceUtils;

public final class OverlayPermissionDialogFragment extends DialogFragment {
    private final Intent createOverlayIntent(String packageName) {
        Intent intent;
        // When DeviceUtils says so, the intent carries no package URI and opens the general
        // overlay settings list; otherwise it opens the entry for the given package.
        if(DeviceUtils.shouldOmitPackageUri()) {
            intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
        } else {
            intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + packageName));
        }

        return intent;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final FragmentActivity activity = getActivity();
        if(activity == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.supportDialogStyle_androidSupportAlertDialog);
        builder.setTitle(this.getString(R.string.dialog_overlay_title));
        builder.setMessage(this.getString(R.string.dialog_overlay_message));
        builder.setPositiveButton(this.getString(R.string.dialog_overlay_settings), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int whichButton) {
                // The activity is captured as final when the dialog is built, and its package name
                // is read only at click time.
                String packageName = activity.getPackageName();
                Intent overlayIntent = OverlayPermissionDialogFragment.this.createOverlayIntent(packageName);
                // Started from the fragment, so the result with request code 100 is delivered to
                // this fragment's onActivityResult.
                OverlayPermissionDialogFragment.this.startActivityForResult(overlayIntent, 100);
            }
        });
        builder.setNegativeButton(this.getString(R.string.dialog_overlay_cancel), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // The negative button dismisses rather than cancels, so this toast and the one in
                // onCancel never both fire for the same close.
                Toast.makeText(OverlayPermissionDialogFragment.this.getContext(), R.string.dialog_overlay_rejected, Toast.LENGTH_LONG).show();
            }
        });
        AlertDialog alertDialog = builder.create();
        return alertDialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs on back press or an outside touch, giving the same rejected message as the negative
        // button.
        Toast.makeText(this.getContext(), R.string.dialog_overlay_rejected, Toast.LENGTH_LONG).show();
        super.onCancel(dialog);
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

    /**
     * Static bridge to the private createOverlayIntent, so code outside the class can build the
     * same intent through an instance.
     */
    public static final Intent createOverlayIntentFor(OverlayPermissionDialogFragment dialogFrag, String packageName) {
        return dialogFrag.createOverlayIntent(packageName);
    }

    private HashMap viewCache;
}
