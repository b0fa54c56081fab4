/*
 * Chooses the view model that a dialog fragment shares with its host activity, scoped to that
 * activity so repeated calls return the same instance.
 */
package jp.co.weltalin.android.vassist.alarm.e.ui;

import androidx.lifecycle.ViewModelProviders;

import kotlin.jvm.internal.Intrinsics;

import jp.co.weltalin.android.vassist.alarm.view.generate.AlarmGenerateActivity;
import jp.co.weltalin.android.vassist.alarm.factory.AlarmEditViewModel;
import jp.co.weltalin.android.vassist.alarm.generate.AlarmGenerateViewModel;

public final class ViewModelExtKt {
    // The generate screen and the edit screen keep different view models on the host activity.
    public static final <T> T getViewModel(androidx.fragment.app.DialogFragment fragment, androidx.fragment.app.FragmentActivity activity) {
       Intrinsics.checkNotNullParameter(fragment, "$this$getViewModel");
       Intrinsics.checkNotNullParameter(activity, "activity");
       // Exact classes are compared, so a subclass of AlarmGenerateActivity gets
       // AlarmEditViewModel. The unchecked cast to T fails only later, at the caller's own cast or
       // use.
       return (T) (Intrinsics.areEqual(activity.getClass(), AlarmGenerateActivity.class)?ViewModelProviders.of(activity)
          .get(AlarmGenerateViewModel.class):ViewModelProviders.of(activity).get(AlarmEditViewModel.class));
    }
}
