/*
 * Builds a dialog for choosing a greeting message from radio buttons. It inflates a data-bound
 * layout and binds it to the view model it shares with the host activity. It then wraps the layout
 * in an AlertDialog. The positive button hands the view to AlarmGenerateSaveListener, which reads
 * the checked choice; the negative button does nothing. Without an attached activity it falls back
 * to the base dialog.
 */
package jp.co.weltalin.android.vassist.alarm.e.ui;

import jp.co.weltalin.android.vassist.alarm.R;

import androidx.lifecycle.LifecycleOwner;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import jp.co.weltalin.android.vassist.alarm.binding.TypeSelectionBinding;
import jp.co.weltalin.android.vassist.alarm.di.AlarmEditView2;

public final class AlarmGenerateDialogFragment extends androidx.fragment.app.DialogFragment {
   private HashMap viewCache;

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      androidx.fragment.app.FragmentActivity activity = this.getActivity();
      if(activity == null) {
         Dialog dialog = super.onCreateDialog(savedInstanceState);
         Intrinsics.checkNotNullExpressionValue(dialog, "super.onCreateDialog(savedInstanceState)");
         return dialog;
      } else {
         Intrinsics.checkNotNullExpressionValue(activity, "activity ?: return super\u2026ialog(savedInstanceState)");
         // The cast assumes the chosen view model implements AlarmEditView2; if it does not,
         // dialog creation throws ClassCastException.
         AlarmEditView2 viewModel = (AlarmEditView2)ViewModelExtKt.getViewModel(this, activity);
         // No parent and no attach, because the AlertDialog, not a container, will host the
         // inflated view.
         TypeSelectionBinding binding = (TypeSelectionBinding)androidx.databinding.DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.dialog_fragment_greeting_message, null, false);
         // With the activity as lifecycle owner, LiveData bound in the layout is observed for as
         // long as the activity is active.
         binding.setLifecycleOwner(activity);
         Intrinsics.checkNotNullExpressionValue(binding, "this");
         // The view model is bound before the root view is taken, so the layout's expressions can
         // already read it.
         binding.setTypeViewModel(viewModel);
         Intrinsics.checkNotNullExpressionValue(binding, "DataBindingUtil.inflate<\u2026del = viewModel\n        }");
         View view = binding.getRoot();
         Intrinsics.checkNotNullExpressionValue(view, "DataBindingUtil.inflate<\u2026 viewModel\n        }.root");
         // The same view goes to the save listener, which reads the checked radio button only when
         // the positive button is pressed.
         AlertDialog dialog = (new AlertDialog.Builder(activity, R.style.a)).setView(view).setTitle(R.string.n).setNegativeButton(R.string.l, AlarmGenerateNoOpListener.INSTANCE).setPositiveButton(R.string.H, new AlarmGenerateSaveListener(viewModel, view)).create();
         Intrinsics.checkNotNullExpressionValue(dialog, "AlertDialog.Builder(acti\u2026) }\n            .create()");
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
