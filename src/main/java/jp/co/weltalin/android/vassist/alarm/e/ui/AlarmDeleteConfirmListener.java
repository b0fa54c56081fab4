/*
 * Handles the positive button of the delete confirmation by moving the shared edit view model to
 * its ShowNothing action.
 */
package jp.co.weltalin.android.vassist.alarm.e.ui;

import android.content.DialogInterface;

import jp.co.weltalin.android.vassist.alarm.di.AlarmEditView;
import jp.co.weltalin.android.vassist.alarm.di.AlarmGenerateEditViewModelImpl;

final class AlarmDeleteConfirmListener implements DialogInterface.OnClickListener {
   final AlarmEditView viewModel;

   @Override
   public final void onClick(DialogInterface dialogInterface, int which) {
      // Only the view model changes here; the AlertDialog closes itself after a button click.
      this.viewModel.setState(AlarmGenerateEditViewModelImpl.ViewModelAction.ShowNothing.INSTANCE);
   }

   AlarmDeleteConfirmListener(AlarmEditView viewModel) {
      // The view model is the one the dialog fragment fetched from its host activity.
      this.viewModel = viewModel;
   }
}
