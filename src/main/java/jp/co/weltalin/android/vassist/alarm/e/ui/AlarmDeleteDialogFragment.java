/*
 * Builds a delete confirmation dialog with a title, a message and two buttons. The positive button
 * passes the activity's view model to AlarmDeleteConfirmListener; the negative one only closes the
 * dialog. The view model comes from ViewModelExtKt.getViewModel, so the dialog works on the same
 * instance as its host activity. Without an attached activity it falls back to the base dialog.
 */
package jp.co.weltalin.android.vassist.alarm.e.ui;

import jp.co.weltalin.android.vassist.alarm.R;

import android.app.Dialog;
import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import jp.co.weltalin.android.vassist.alarm.di.AlarmEditView;

public final class AlarmDeleteDialogFragment extends androidx.fragment.app.DialogFragment {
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
          // The cast assumes the chosen view model implements AlarmEditView; if it does not, a
          // ClassCastException is thrown while the dialog is created.
          AlarmEditView viewModel = (AlarmEditView)ViewModelExtKt.getViewModel(this, activity);
          androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
          builder.setTitle(this.getString(R.string.X0));
          builder.setMessage(this.getString(R.string.U0));
          builder.setPositiveButton(this.getString(R.string.W0), new AlarmDeleteConfirmListener(viewModel));
          builder.setNegativeButton(this.getString(R.string.V0), AlarmDeleteNoOpListener.INSTANCE);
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
     * A null cache is left alone, so the call is harmless before anything is stored.
     */
    public void clearFindViewByIdCache() {
       HashMap viewCache = this.viewCache;
       if(viewCache != null) {
          viewCache.clear();
       }

    }
}
