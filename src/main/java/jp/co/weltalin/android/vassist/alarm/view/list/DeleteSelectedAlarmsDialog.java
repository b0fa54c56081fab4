/*
 * Confirms deletion of only the alarms whose check flag is set in the activity's
 * AlarmListsViewModel. The message shows the checked count taken at creation.
 * DeleteSelectedClickListener reads the alarm list again at click time, filters it, passes the
 * result to delete and then leaves edit mode. The negative button's listener is stateless, so
 * backing out leaves both the list and edit mode unchanged.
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

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import jp.co.weltalin.android.vassist.alarm.R;
import jp.co.weltalin.android.vassist.alarm.viewmodel.list.AlarmListsViewModel;

public final class DeleteSelectedAlarmsDialog extends DialogFragment {
    private HashMap viewCache;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no attached activity, the framework's default dialog is returned, with no buttons
        // or view model.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ViewModel viewModelBase = ViewModelProviders.of(activity).get(AlarmListsViewModel.class);
            AlarmListsViewModel viewModel = (AlarmListsViewModel) viewModelBase;
            // The checked count is formatted into the message once, so if checks change while the
            // dialog is open the text is not refreshed.
            AlertDialog alertDialog = new AlertDialog.Builder(activity).setTitle(R.string.delete_selected_alarms_title).setMessage(getString(R.string.delete_selected_alarms_message, viewModel.getCheckedCount().getValue())).setPositiveButton(R.string.dialog_positive, new DeleteSelectedClickListener(viewModel)).setNegativeButton(R.string.dialog_negative, NoOpClickListener.INSTANCE).create();
            return alertDialog;
        }
        Dialog onCreateDialog = super.onCreateDialog(savedInstanceState);
        return onCreateDialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearFindViewByIdCache();
    }

    public void clearFindViewByIdCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    static final class DeleteSelectedClickListener implements DialogInterface.OnClickListener {
        final AlarmListsViewModel viewModel;

        @Override
        public final void onClick(DialogInterface dialogInterface, int i) {
            // Read at click time, so the filter sees the check flags as they are when the user
            // confirms, not as they were when the message was built.
            Iterable iterable = (List) this.viewModel.getAlarms().getValue();
            if (iterable != null) {
                // Only the checked alarms are deleted
                Collection arrayList = new ArrayList();
                // For example, with three alarms of which the first and third are checked, the new
                // list holds those two in their original order and delete receives a list of size
                // two.
                for (Object next : iterable) {
                    if (((Alarm) next).getCheckFlag()) {
                        arrayList.add(next);
                    }
                }
                this.viewModel.delete((List) arrayList);
            }
            // Runs even when the alarm list was null, so confirming always ends edit mode.
            this.viewModel.setEditMode(false);
        }

        DeleteSelectedClickListener(AlarmListsViewModel alarmDetailViewModel) {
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
