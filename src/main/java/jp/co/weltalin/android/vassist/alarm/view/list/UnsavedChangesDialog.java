/*
 * Confirming posts ViewState.Idle to the state LiveData of the activity's AlarmListsViewModel.
 * Declining with the negative button and cancelling without a button both show the same long
 * toast. Neither of those changes any state. The positive action lives in ConfirmClickListener,
 * which holds the view model fetched during onCreateDialog.
 */
package jp.co.weltalin.android.vassist.alarm.view.list;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import java.util.HashMap;

import jp.co.weltalin.android.vassist.alarm.R;
import jp.co.weltalin.android.vassist.alarm.viewmodel.list.AlarmListsViewModel;

/**
 * Confirmation dialog for unsaved changes. It gets AlarmListsViewModel scoped to the host
 * activity, so it acts on the same instance as the screen that shows it.
 */
public final class UnsavedChangesDialog extends DialogFragment {
    private HashMap viewCache;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ViewModel viewModelBase = ViewModelProviders.of(activity).get(AlarmListsViewModel.class);
            AlarmListsViewModel viewModel = (AlarmListsViewModel) viewModelBase;
            // Title, message and button labels are resolved to strings with getString here instead
            // of being passed as resource ids; both forms yield the same text.
            AlertDialog alertDialog = new AlertDialog.Builder(activity).setTitle(getString(R.string.unsaved_changes_title)).setMessage(getString(R.string.unsaved_changes_message)).setPositiveButton(getString(R.string.unsaved_changes_positive), new ConfirmClickListener(viewModel)).setNegativeButton(getString(R.string.unsaved_changes_negative), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int which) {
                    // The negative button shows the same toast as
                    // onCancel, so both ways of backing out look the same.
                    Toast.makeText(UnsavedChangesDialog.this.getContext(), R.string.unsaved_changes_canceled, Toast.LENGTH_LONG).show();
                }
            }).create();
            return alertDialog;
        }
        // With no attached activity, the framework's default dialog is returned, so neither button
        // nor the view model is involved.
        Dialog onCreateDialog = super.onCreateDialog(savedInstanceState);
        return onCreateDialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Called when the dialog is dismissed without a button, as by back. The toast is shown
        // first, then super completes the framework's cancel handling.
        Toast.makeText(getContext(), R.string.unsaved_changes_canceled, Toast.LENGTH_LONG).show();
        super.onCancel(dialog);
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

    static final class ConfirmClickListener implements DialogInterface.OnClickListener {
        /**
         * The same instance the dialog got from the activity's provider, kept so the click acts on
         * the screen's view model.
         */
        final AlarmListsViewModel viewModel;

        @Override
        public final void onClick(DialogInterface dialogInterface, int i) {
            // postValue hands the update to the main thread, so observers receive Idle after this
            // click handler returns rather than during it.
            this.viewModel.getState().postValue(AlarmListsViewModel.ViewState.Idle.INSTANCE);
        }

        ConfirmClickListener(AlarmListsViewModel alarmDetailViewModel) {
            this.viewModel = alarmDetailViewModel;
        }
    }
}
