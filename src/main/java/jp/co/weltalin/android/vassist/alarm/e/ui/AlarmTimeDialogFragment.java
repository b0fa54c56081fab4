/*
 * Builds a time picker dialog that starts at the time of the alarm held in AlarmEditView's event
 * live data, or at the current clock time when none is set. The picked time goes to that same view
 * model, which is passed as the picker's OnTimeSetListener. The clock format follows the device's
 * 12/24-hour setting.
 */
package jp.co.weltalin.android.vassist.alarm.e.ui;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.internal.Intrinsics;

import java.util.Calendar;
import java.util.HashMap;

import jp.co.weltalin.android.vassist.alarm.R;
import jp.co.weltalin.android.vassist.alarm.di.AlarmEditView;

public final class AlarmTimeDialogFragment extends DialogFragment {
    private HashMap viewCache;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Intrinsics.checkNotNullExpressionValue(activity, "activity ?: return super\u2026ialog(savedInstanceState)");
            AlarmEditView editView = (AlarmEditView) ViewModelExtKt.getViewModel(this, activity);
            // Hour and minute are each read separately from the event live data. For the fallback,
            // Calendar fields 11 and 12 are HOUR_OF_DAY and MINUTE.
            AlarmGEModel hourModel;
            AlarmGEModel minuteModel;
            // Falls back to the current time when no alarm is being edited
            TimePickerDialog alarmTimePickerDialog = new TimePickerDialog(getActivity(), R.style.BlackTimePickerDialog, editView,
                    (hourModel = (AlarmGEModel) editView.getEventLiveData().getValue()) != null ? hourModel.getHour() : Calendar.getInstance().get(11),
                    (minuteModel = (AlarmGEModel) editView.getEventLiveData().getValue()) != null ? minuteModel.getMinute() : Calendar.getInstance().get(12),
                    DateFormat.is24HourFormat(getActivity()));
            // -1 is DialogInterface.BUTTON_POSITIVE. Passing the picker itself as the listener
            // keeps its built-in handling, which reports the chosen time to editView, while the
            // button gets the app's Done label.
            alarmTimePickerDialog.setButton(-1, getString(R.string.app_common_done), alarmTimePickerDialog);
            return alarmTimePickerDialog;
        }
        // No activity means no view model, so the default dialog is returned.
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
