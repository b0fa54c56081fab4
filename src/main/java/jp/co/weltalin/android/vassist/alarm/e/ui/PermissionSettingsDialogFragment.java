/*
 * Builds an alert dialog that offers to open this app's details page in the system settings. The
 * positive button starts that settings screen with a package: URI built from the context's package
 * name. The negative button only closes the dialog. Without an attached activity it falls back to
 * the base dialog.
 */
package jp.co.weltalin.android.vassist.alarm.e.ui;

import jp.co.weltalin.android.vassist.alarm.R;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;


public final class PermissionSettingsDialogFragment extends androidx.fragment.app.DialogFragment {
    private HashMap viewCache;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
       androidx.fragment.app.FragmentActivity activity = this.getActivity();
       // A fragment that is not attached has no activity to build the alert on, so the plain
       // dialog is returned.
       if(activity == null) {
          Dialog dialog = super.onCreateDialog(savedInstanceState);
          Intrinsics.checkNotNullExpressionValue(dialog, "super.onCreateDialog(savedInstanceState)");
          return dialog;
       } else {
          Intrinsics.checkNotNullExpressionValue(activity, "activity ?: return super\u2026ialog(savedInstanceState)");
          androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
          builder.setTitle(this.getString(R.string.P0));
          builder.setMessage(this.getString(R.string.Q0));
          builder.setPositiveButton(this.getString(R.string.T0), new DialogInterface.OnClickListener() {
             // Opens the system settings page of this app.
             @Override
             public final void onClick(DialogInterface dialogInterface, int which) {
                // The context is read at click time. If it is null by then, the string
                // concatenation yields the URI package:null.
                Context context = PermissionSettingsDialogFragment.this.getContext();
                // The action string is the value of Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                // which shows the details page for the package in the URI.
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + (context != null ? context.getPackageName() : null)));
                // Starting through the fragment needs it to be attached to a host when the click
                // happens.
                PermissionSettingsDialogFragment.this.startActivity(intent);
             }
          });
          builder.setNegativeButton(this.getString(R.string.V0), PermissionSettingsNoOpListener.INSTANCE);
          androidx.appcompat.app.AlertDialog dialog = builder.create();
          Intrinsics.checkNotNullExpressionValue(dialog, "AlertDialog.Builder(acti\u2026> }\n            .create()");
          return dialog;
       }
    }

    @Override
    public void onDestroyView() {
       super.onDestroyView();
       this.clearFindViewByIdCache();
    }

    /**
     * A null cache is left alone, so the call is harmless whether or not anything was stored.
     */
    public void clearFindViewByIdCache() {
       HashMap viewCache = this.viewCache;
       if(viewCache != null) {
          viewCache.clear();
       }

    }
}
