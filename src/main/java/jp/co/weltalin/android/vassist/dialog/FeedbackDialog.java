/*
 * Builds a feedback prompt from a custom layout with three clickable rows instead of builder
 * buttons. One row opens a feedback web page and logs a tracking event. One opens the Play Store
 * page for this app's own package and stores the GooglePlayDialogLaunchFinished flag. The last row
 * closes the dialog, storing that flag only when its "don't show again" checkbox is ticked.
 */
package jp.co.weltalin.android.vassist.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.android.vassist.eventlog.model.DialogEvent;
import jp.co.weltalin.android.vassist.alarm2.BackgroundExecutor;
import jp.co.weltalin.android.vassist.alarmcheck.IntentHelper;
import jp.co.weltalin.android.vassist.alarmcheck.TrackingHelper;

public class FeedbackDialog extends ConfigurableDialogFragment {
  @Override
  public AlertDialog.Builder createBuilder() {
    AlertDialog.Builder builder = super.createBuilder();

    // The three rows are wired by hand instead of through builder buttons, so each handler calls
    // dismiss() itself after its own work.
    View layout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_feedback, null);

    // 問い合わせ / ヘルプ
    layout.findViewById(R.id.layout_positive).setOnClickListener(v -> {
      String url = "https://feedback.example/report/input";
      IntentHelper.openUrl(v.getContext(), url);
      // The tracking event is posted after the browser intent is fired, and before dismiss().
      TrackingHelper.postMessage(DialogEvent.ReviewDialog.ReviewHelpPage.CLICK);
      dismiss();
    });
    // レビューを書く
    layout.findViewById(R.id.layout_negative).setOnClickListener(v -> {
      Context context = v.getContext();
      IntentHelper.openPlayStore(context, context.getPackageName());
      // The preference write runs on BackgroundExecutor, so dismiss() below does not wait for it
      // and the write may finish after the dialog is gone.
      BackgroundExecutor.executeInBackground(new Runnable() {
        @Override
        public void run() {
          AppPreferences.getInstance().setGooglePlayDialogLaunchFinished(true);
        }
      });
      dismiss();
    });
    // 未評価のまま閉じる
    layout.findViewById(R.id.feedback_dismiss).setOnClickListener(v -> {
      // 「もう表示しない」がチェックされているか
      CheckBox checkStopShowingAgain = layout.findViewById(R.id.feedback_check_stop_showing_again);
      // An unticked box leaves the stored flag unchanged. Unlike the review row, the write here
      // runs on the click thread.
      if (checkStopShowingAgain.isChecked()) {
        AppPreferences.getInstance().setGooglePlayDialogLaunchFinished(true);
      }
      dismiss();
    });

    builder.setView(layout);
    return builder;
  }
}
