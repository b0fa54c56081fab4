package jp.co.weltalin.android.vassist.alarm.e.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import i.h0.d.q;

import java.util.HashMap;

import jp.co.weltalin.android.vassist.alarm.R$string;

/**
 * Dialog that can send the user to this app's system details settings page, or close without
 * action.
 */
public final class PermissionSettingsDialogFragment extends androidx.fragment.app.c_2 {
    private HashMap viewCache;

    @Override
    public Dialog m5(Bundle savedInstanceState) {
       androidx.fragment.app.d_2 activity = this.z();
       // Without an activity, the base class dialog is returned unchanged.
       if(activity == null) {
          Dialog dialog = super.m5(savedInstanceState);
          q.d(dialog, "super.onCreateDialog(savedInstanceState)");
          return dialog;
       } else {
          q.d(activity, "activity ?: return super\u2026ialog(savedInstanceState)");
          androidx.appcompat.app.d_2.a builder = new androidx.appcompat.app.d_2.a(activity);
          builder.r(this.F1(R$string.P0));
          builder.i(this.F1(R$string.Q0));
          builder.o(this.F1(R$string.T0), new DialogInterface.OnClickListener() {
             // Opens the system settings page of this app.
             @Override
             public final void onClick(DialogInterface dialogInterface, int which) {
                Context context = PermissionSettingsDialogFragment.this.c();
                // The "package:" URI names this app, so the settings page opens on its details.
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + (context != null ? context.getPackageName() : null)));
                PermissionSettingsDialogFragment.this.startActivity(intent);
             }
          });
          // The listener does nothing, and the dialog closes itself on any button press.
          builder.k(this.F1(R$string.V0), PermissionSettingsNoOpListener.INSTANCE);
          androidx.appcompat.app.d_2 dialog = builder.a();
          q.d(dialog, "AlertDialog.Builder(acti\u2026> }\n            .create()");
          return dialog;
       }
    }

    @Override
    public void O3() {
       super.O3();
       // The view cache is cleared only after the base class call returns.
       this.clearFindViewByIdCache();
    }

    public void clearFindViewByIdCache() {
       HashMap viewCache = this.viewCache;
       if(viewCache != null) {
          viewCache.clear();
       }

    }
}
