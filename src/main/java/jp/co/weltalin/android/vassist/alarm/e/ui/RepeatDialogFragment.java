/*
 * Shows the repeat settings layout, bound to AlarmGenerateView, in an alert dialog. When the
 * dialog is built, it captures the first value of the view model's message resource pair as
 * repeatCount. Cancel writes that value back through setSnoozeMinutes, while Done uses the empty
 * CancelClickListener and keeps whatever the view model now holds. repeatCount is saved and
 * restored across recreation, so the value captured at first opening survives.
 */
package jp.co.weltalin.android.vassist.alarm.e.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import jp.co.weltalin.android.vassist.alarm.R;
import jp.co.weltalin.android.vassist.alarm.binding.AbstractAlarmSettingsBinding;
import jp.co.weltalin.android.vassist.alarm.di.AlarmGenerateView;

public final class RepeatDialogFragment extends DialogFragment {
    /**
     * Value that Cancel restores. It is 0 when neither saved state nor the message resource
     * supplies one.
     */
    private int repeatCount;
    private HashMap viewCache;

    /**
     * Static accessor through which the anonymous Cancel listener reads the field at click time
     * rather than at build time.
     */
    public static final int getRepeatCount(RepeatDialogFragment fragment) {
        return fragment.repeatCount;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        super.onSaveInstanceState(outState);
        // Storing the captured value, not the current view model state, lets a recreated dialog
        // still restore what was set before it first opened.
        outState.putInt("repeat", this.repeatCount);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Intrinsics.checkNotNullExpressionValue(activity, "activity ?: return super\u2026ialog(savedInstanceState)");
            final AlarmGenerateView viewModel = (AlarmGenerateView) ViewModelExtKt.getViewModel(this, activity);
            LayoutInflater from = LayoutInflater.from(activity);
            ViewDataBinding inflated = DataBindingUtil.inflate(from, R.layout.dialog_fragment_repeat, null, false);
            AbstractAlarmSettingsBinding binding = (AbstractAlarmSettingsBinding) inflated;
            // The activity as lifecycle owner lets the binding observe LiveData for as long as the
            // activity lives.
            binding.setLifecycleOwner(activity);
            Intrinsics.checkNotNullExpressionValue(binding, "this");
            binding.setViewModel(viewModel);
            Intrinsics.checkNotNullExpressionValue(inflated, "DataBindingUtil.inflate<\u2026del = viewModel\n        }");
            View root = binding.getRoot();
            Intrinsics.checkNotNullExpressionValue(root, "DataBindingUtil.inflate<\u2026 viewModel\n        }.root");
            Pair<Integer, String> repeat;
            // Saved state wins, and getInt gives 0 if the key is absent. Otherwise the pair's
            // first element is used: a pair of (3, text) gives 3, and a null pair leaves valueOf
            // null.
            Integer valueOf = savedInstanceState != null ? Integer.valueOf(savedInstanceState.getInt("repeat")) : (repeat = (Pair) viewModel.getMessageResource().getValue()) != null ? repeat.getFirst() : null;
            this.repeatCount = valueOf != null ? valueOf.intValue() : 0;
            // Cancel restores the repeat setting that was active when the dialog opened
            AlertDialog create = new AlertDialog.Builder(activity).setTitle(getString(R.string.headerRepeat)).setView(root).setPositiveButton(getString(R.string.app_common_done), CancelClickListener.INSTANCE).setNegativeButton(getString(R.string.app_common_cancel), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    // Reads repeatCount when clicked, and runs before the dialog's own dismissal.
                    viewModel.setSnoozeMinutes(RepeatDialogFragment.getRepeatCount(RepeatDialogFragment.this));
                }
            }).create();
            Intrinsics.checkNotNullExpressionValue(create, "AlertDialog.Builder(acti\u2026) }\n            .create()");
            return create;
        }
        // With no activity there is no view model, so the default dialog is returned.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Intrinsics.checkNotNullExpressionValue(dialog, "super.onCreateDialog(savedInstanceState)");
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }
}
