/*
 * Builds a plain dialog that shows the weather sound layout bound to a RingtonePicker view model
 * and offers one close button. The view model comes from ViewModelExtKt.getViewModel with this
 * fragment and its activity, and data binding connects it to the inflated view. When no activity
 * is attached, the default DialogFragment dialog is returned instead.
 */
package jp.co.weltalin.android.vassist.alarm.e.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import jp.co.weltalin.android.vassist.alarm.R;
import jp.co.weltalin.android.vassist.alarm.binding.BaseWeatherSoundDialogBinding;
import jp.co.weltalin.android.vassist.alarm.di.RingtonePicker;

public final class SoundDialogFragment extends DialogFragment {
    private HashMap cache;

    @Override
    public Dialog onCreateDialog(final Bundle bundle) {
        FragmentActivity activity;
        if ((activity = getActivity()) != null) {
            Intrinsics.checkNotNullExpressionValue(activity, "activity ?: return super\u2026ialog(savedInstanceState)");
            RingtonePicker viewModel = (RingtonePicker) ViewModelExtKt.getViewModel(this, activity);
            // The view is inflated with a null parent and without attaching, because the
            // AlertDialog receives the root view through setView below.
            ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.dialog_fragment_weather_sound, null, false);
            BaseWeatherSoundDialogBinding soundDialogBinding = (BaseWeatherSoundDialogBinding) binding;
            // The activity is the lifecycle owner, so LiveData bound in the layout follows the
            // activity's lifecycle rather than this fragment's.
            soundDialogBinding.setLifecycleOwner(activity);
            soundDialogBinding.setViewModel(viewModel);
            Intrinsics.checkNotNullExpressionValue(binding, "DataBindingUtil.inflate<\u2026del = viewModel\n        }");
            View view = soundDialogBinding.getRoot();
            Intrinsics.checkNotNullExpressionValue(view, "DataBindingUtil.inflate<\u2026 viewModel\n        }.root");
            AlertDialog alertDialog = new AlertDialog.Builder((Context) activity)
                    .setView(view)
                    .setTitle(R.string.sound_dialog_title)
                    .setPositiveButton(R.string.sound_dialog_close, (DialogInterface.OnClickListener) DismissClickListener.INSTANCE).create();
            Intrinsics.checkNotNullExpressionValue(alertDialog, "AlertDialog.Builder(acti\u2026> }\n            .create()");
            return alertDialog;
        }
        // This is reached only when getActivity returns null, which means the fragment is not
        // attached to an activity.
        Dialog dialog = super.onCreateDialog(bundle);
        Intrinsics.checkNotNullExpressionValue(dialog, "super.onCreateDialog(savedInstanceState)");
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCache();
    }

    /**
     * Empties the cache map only if one exists; a null field is left alone.
     */
    public void clearCache() {
        HashMap cache = this.cache;
        if (cache != null) {
            cache.clear();
        }
    }
}
