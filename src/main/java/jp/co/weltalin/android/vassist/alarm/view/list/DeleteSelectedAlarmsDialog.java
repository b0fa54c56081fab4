package jp.co.weltalin.android.vassist.alarm.view.list;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import jp.co.weltalin.android.vassist.alarm.R;
import jp.co.weltalin.android.vassist.alarm.di2.AlarmDetailViewModel;

/**
 * Asks before deleting the alarms whose check flag is set, then leaves selection mode.
 */
public final class DeleteSelectedAlarmsDialog extends DialogFragment {
    private HashMap viewCache;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ViewModel viewModelBase = ViewModelProviders.of(activity).get(AlarmDetailViewModel.class);
            AlarmDetailViewModel viewModel = (AlarmDetailViewModel) viewModelBase;
            // The count in the message is taken when the dialog is built and is not refreshed
            // while it stays open.
            AlertDialog alertDialog = new AlertDialog.Builder(activity).q(R.string.delete_selected_alarms_title).i(getString(R.string.delete_selected_alarms_message, viewModel.getSelectedCount().f())).n(R.string.dialog_positive, new DeleteSelectedClickListener(viewModel)).j(R.string.dialog_negative, NoOpClickListener.INSTANCE).create();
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

    static final class DeleteSelectedClickListener implements DialogInterface.OnClickListener {
        final AlarmDetailViewModel viewModel;

        @Override
        public final void onClick(DialogInterface dialogInterface, int i) {
            // Unlike the delete-all dialog, the list is read at click time, so the check flags
            // reflect the latest state.
            Iterable iterable = (List) this.viewModel.getAlarms().f();
            if (iterable != null) {
                // Only the checked alarms are deleted
                Collection arrayList = new ArrayList();
                for (Object next : iterable) {
                    if (((Alarm) next).getCheckFlag()) {
                        arrayList.add(next);
                    }
                }
                // If nothing is checked, an empty list is still passed to deleteAlarms.
                this.viewModel.deleteAlarms((List) arrayList);
            }
            // Selection mode ends after confirming even when the list was null and nothing was
            // deleted.
            this.viewModel.setSelectionMode(false);
        }

        DeleteSelectedClickListener(AlarmDetailViewModel alarmDetailViewModel) {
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
