package jp.co.weltalin.android.vassist.alarm.e.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import i.h0.d.q;

import java.util.HashMap;

import jp.co.weltalin.android.vassist.alarm.R$layout;
import jp.co.weltalin.android.vassist.alarm.R$string;
import jp.co.weltalin.android.vassist.alarm.R$style;
import jp.co.weltalin.android.vassist.alarm.binding.TypeSelectionBinding;
import jp.co.weltalin.android.vassist.alarm.di.AlarmEditView2;

public final class AlarmGenerateDialogFragment extends androidx.fragment.app.c_2 {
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
         AlarmEditView2 viewModel = (AlarmEditView2)ViewModelExtKt.getViewModel(this, activity);
         // Inflated with no parent and not attached, so the dialog can take the root view as its
         // content.
         TypeSelectionBinding binding = (TypeSelectionBinding)androidx.databinding.e_2.d(LayoutInflater.from(activity), R$layout.k, null, false);
         binding.O(activity);
         q.d(binding, "this");
         binding.setTypeViewModel(viewModel);
         q.d(binding, "DataBindingUtil.inflate<\u2026del = viewModel\n        }");
         View view = binding.y();
         q.d(view, "DataBindingUtil.inflate<\u2026 viewModel\n        }.root");
         // The negative button does nothing. The positive button reads the checked greeting option
         // when pressed, not when the dialog is built.
         AlertDialog dialog = (new AlertDialog.Builder(activity, R$style.a)).setView(view).setTitle(R$string.n).setNegativeButton(R$string.l, AlarmGenerateNoOpListener.INSTANCE).setPositiveButton(R$string.H, new AlarmGenerateSaveListener(viewModel, view)).create();
         q.d(dialog, "AlertDialog.Builder(acti\u2026) }\n            .create()");
         return dialog;
      }
   }

   @Override
   public void O3() {
      super.O3();
      this.clearFindViewByIdCache();
   }

   public void clearFindViewByIdCache() {
      HashMap viewCache = this.viewCache;
      if(viewCache != null) {
         viewCache.clear();
      }

   }
}
