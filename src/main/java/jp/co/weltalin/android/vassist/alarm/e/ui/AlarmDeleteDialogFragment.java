package jp.co.weltalin.android.vassist.alarm.e.ui;

import android.app.Dialog;
import android.os.Bundle;

import i.h0.d.q;

import java.util.HashMap;

import jp.co.weltalin.android.vassist.alarm.R$string;
import jp.co.weltalin.android.vassist.alarm.di.AlarmEditView;

public final class AlarmDeleteDialogFragment extends androidx.fragment.app.c_2 {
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
          // The host activity decides which view model is shared. It must implement AlarmEditView,
          // or the cast throws.
          AlarmEditView viewModel = (AlarmEditView)ViewModelExtKt.getViewModel(this, activity);
          androidx.appcompat.app.d_2.a builder = new androidx.appcompat.app.d_2.a(activity);
          builder.r(this.F1(R$string.X0));
          builder.i(this.F1(R$string.U0));
          // Only the positive button changes view model state. The negative one does nothing.
          builder.o(this.F1(R$string.W0), new AlarmDeleteConfirmListener(viewModel));
          builder.k(this.F1(R$string.V0), AlarmDeleteNoOpListener.INSTANCE);
          androidx.appcompat.app.d_2 dialog = builder.a();
          q.d(dialog, "AlertDialog.Builder(acti\u2026> }\n            .create()");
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
