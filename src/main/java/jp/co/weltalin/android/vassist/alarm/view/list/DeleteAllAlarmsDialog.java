package jp.co.weltalin.android.vassist.alarm.view.list;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import java.util.HashMap;
import java.util.List;

import jp.co.weltalin.android.vassist.alarm.R;
import jp.co.weltalin.android.vassist.alarm.di2.AlarmDetailViewModel;

/**
 * Asks before deleting every alarm held by the activity-scoped AlarmDetailViewModel.
 */
public final class DeleteAllAlarmsDialog extends DialogFragment {
    private HashMap viewCache;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ViewModel viewModelBase = ViewModelProviders.of(activity).get(AlarmDetailViewModel.class);
            AlarmDetailViewModel viewModel = (AlarmDetailViewModel) viewModelBase;
            // The alarm list is read once, when the dialog is built. Alarms added while it is open
            // are not deleted, and if the value is null then the positive button does nothing.
            List alarms = (List) viewModel.getAlarms().f();
            // The negative listener does nothing, so that button only closes the dialog.
            AlertDialog alertDialog = new AlertDialog.Builder(activity).q(R.string.delete_all_alarms_title).h(R.string.delete_all_alarms_message).n(R.string.dialog_positive, new DeleteAllClickListener(alarms, viewModel)).j(R.string.dialog_negative, NoOpClickListener.INSTANCE).create();
            return alertDialog;
        }
        Dialog onCreateDialog = super.onCreateDialog(savedInstanceState);
        return onCreateDialog;
    }

    @Override
    public void O3() {
        super.O3();
        clearFindViewByIdCache();
    }

    public void clearFindViewByIdCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    static final class DeleteAllClickListener implements DialogInterface.OnClickListener {
        final List alarms;
        final AlarmDetailViewModel viewModel;

        @Override
        public final void onClick(DialogInterface dialogInterface, int i) {
            // Null here means the LiveData had no value when the dialog was created.
            if (this.alarms != null) {
                this.viewModel.deleteAlarms(this.alarms);
            }
        }

        DeleteAllClickListener(List list, AlarmDetailViewModel alarmDetailViewModel) {
            this.alarms = list;
            this.viewModel = alarmDetailViewModel;
        }
    }

    static final class NoOpClickListener implements DialogInterface.OnClickListener {
        public static final NoOpClickListener INSTANCE = new NoOpClickListener();

        @Override
        public final void onClick(DialogInterface dialogInterface, int i) {
        }

        NoOpClickListener() {
        }
    }
}
