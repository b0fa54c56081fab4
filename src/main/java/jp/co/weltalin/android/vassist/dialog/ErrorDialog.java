/*
 * Shows a speech-recognition error alert on top of the shared builder from
 * ConfigurableDialogFragment. Pressing its single button and cancelling the dialog both call
 * AppDialogUtils.startMainTalkActivity, so both ways of leaving it reopen the main talk screen.
 */
package jp.co.weltalin.android.vassist.dialog;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import java.util.HashMap;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.alarm2.AppDialogUtils;

public final class ErrorDialog extends ConfigurableDialogFragment {

  private HashMap cache;

  @Override
  public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);
    // Runs after the base cancel handling, so cancelling without pressing the button still reaches
    // the main talk screen.
    AppDialogUtils.startMainTalkActivity(getContext());
  }

  @Override
  public AlertDialog.Builder createBuilder() {
    AlertDialog.Builder builder = super.createBuilder();
    builder.setTitle(R.string.alert_dialog_stt_error);
    builder.setMessage(R.string.alert_dialog_stt_error_message);
    // Uses the builder's context, not getContext().
    builder.setPositiveButton(getString(R.string.alert_dialog_button_stt_error), (dialog, which) -> AppDialogUtils.startMainTalkActivity(builder.getContext()));
    return builder;
  }

  public void clearCache() {
    HashMap hashMap = this.cache;
    if(hashMap != null) {
      hashMap.clear();
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    this.clearCache();
  }
}
