package jp.co.weltalin.android.vassist.alarm.e.ui;

import androidx.lifecycle.a0;

import i.h0.d.q;

import jp.co.weltalin.android.vassist.alarm.view.generate.AlarmGenerateActivity;
import jp.co.weltalin.android.vassist.alarm.factory.AlarmEditViewModel;
import jp.co.weltalin.android.vassist.alarm.generate.AlarmGenerateViewModel;

public final class ViewModelExtKt {
    // The generate screen and the edit screen keep different view models on the host activity.
    public static final <T> T getViewModel(androidx.fragment.app.c_2 fragment, androidx.fragment.app.d_2 activity) {
       q.e(fragment, "$this$getViewModel");
       q.e(activity, "activity");
       // The match is on the exact class, so a subclass of AlarmGenerateActivity gets the edit
       // view model. The unchecked cast to T fails only where the caller uses the result.
       return (T) (q.a(activity.getClass(), AlarmGenerateActivity.class)?a0.a(activity)
          .a(AlarmGenerateViewModel.class):a0.a(activity).a(AlarmEditViewModel.class));
    }
}
