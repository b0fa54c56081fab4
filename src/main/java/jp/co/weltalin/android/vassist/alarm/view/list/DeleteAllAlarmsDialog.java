/*
 * Builds a confirmation alert whose positive button deletes the whole alarm list held by the
 * activity's AlarmListsViewModel, and whose negative button does nothing. The list is read once,
 * when the dialog is created, and handed to DeleteAllClickListener. The click therefore deletes
 * that snapshot and does not read the view model again.
 */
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
import jp.co.weltalin.android.vassist.alarm.viewmodel.list.AlarmListsViewModel;

/**
 * Asks before deleting every alarm held by the activity-scoped AlarmListsViewModel.
 */
public final class DeleteAllAlarmsDialog extends DialogFragment {
    private HashMap viewCache;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without an attached activity there is no shared view model to look up, so the
        // framework's default dialog is returned instead, with no title or buttons.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ViewModel viewModelBase = ViewModelProviders.of(activity).get(AlarmListsViewModel.class);
            AlarmListsViewModel viewModel = (AlarmListsViewModel) viewModelBase;
            // Read at creation time: an alarm added while the dialog is open is not in this list
            // and is not deleted by the click. The value may be null if the LiveData holds nothing
            // yet.
            List alarms = (List) viewModel.getAlarms().getValue();
            AlertDialog alertDialog = new AlertDialog.Builder(activity).setTitle(R.string.delete_all_alarms_title).setMessage(R.string.delete_all_alarms_message).setPositiveButton(R.string.dialog_positive, new DeleteAllClickListener(alarms, viewModel)).setNegativeButton(R.string.dialog_negative, NoOpClickListener.INSTANCE).create();
            return alertDialog;
        }
        Dialog onCreateDialog = super.onCreateDialog(savedInstanceState);
        return onCreateDialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any cached view lookups once the fragment's view is gone, so they are not reused
        // with a later view.
        clearFindViewByIdCache();
    }

    public void clearFindViewByIdCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    static final class DeleteAllClickListener implements DialogInterface.OnClickListener {
        final List alarms;
        final AlarmListsViewModel viewModel;

        @Override
        public final void onClick(DialogInterface dialogInterface, int i) {
            // A null snapshot means the LiveData had no value when the dialog was built, so
            // confirming deletes nothing.
            if (this.alarms != null) {
                this.viewModel.delete(this.alarms);
            }
        }

        DeleteAllClickListener(List list, AlarmListsViewModel alarmDetailViewModel) {
            this.alarms = list;
            this.viewModel = alarmDetailViewModel;
        }
    }

    static final class NoOpClickListener implements DialogInterface.OnClickListener {
        /**
         * One shared stateless instance serves the negative button, which only lets the dialog
         * close.
         */
        public static final NoOpClickListener INSTANCE = new NoOpClickListener();

        @Override
        public final void onClick(DialogInterface dialogInterface, int i) {
        }

        NoOpClickListener() {
        }
    }
}
