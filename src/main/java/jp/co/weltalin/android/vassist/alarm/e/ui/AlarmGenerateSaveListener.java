/*
 * Handles the positive button of the greeting dialog by reading the checked radio button from the
 * dialog's view and passing its id to the view model.
 */
package jp.co.weltalin.android.vassist.alarm.e.ui;

import jp.co.weltalin.android.vassist.alarm.R;

import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioGroup;

import kotlin.jvm.internal.Intrinsics;

import jp.co.weltalin.android.vassist.alarm.di.AlarmEditView2;

final class AlarmGenerateSaveListener implements DialogInterface.OnClickListener {
   final AlarmEditView2 viewModel;
   final View view;

   @Override
   public final void onClick(DialogInterface dialogInterface, int which) {
      AlarmEditView2 viewModel = this.viewModel;
      // The group is looked up at click time, so the choice made just before the press is the one
      // read.
      RadioGroup group = (RadioGroup)this.view.findViewById(R.id.Q);
      Intrinsics.checkNotNullExpressionValue(group, "view.greetingMessageRadioButtons");
      // getCheckedRadioButtonId returns -1 when nothing is checked, and that -1 is passed on
      // unchanged.
      viewModel.selectGreeting(group.getCheckedRadioButtonId());
   }

   AlarmGenerateSaveListener(AlarmEditView2 viewModel, View view) {
      this.viewModel = viewModel;
      this.view = view;
   }
}
