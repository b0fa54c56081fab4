/*
 * Warns about Google Play services and offers to open its Play Store page. Both cancelling and the
 * negative button lead to the main talk screen. The message defaults to a "not installed" string
 * and can be replaced through the one-argument constructor.
 */
package jp.co.weltalin.android.vassist.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.alarm2.AppDialogUtils;
import jp.co.weltalin.android.vassist.alarmcheck.IntentHelper;

public class PlayServicesDialog extends ConfigurableDialogFragment {

  private int messageId = R.string.alert_dialog_play_services_notinstall;

  /** コンストラクタ */
  public PlayServicesDialog() {
  }

  /**
   * The ID is held only in this field, not in the fragment arguments; the no-argument constructor
   * always gives the default message.
   */
  public PlayServicesDialog(int messageId) {
    this.messageId = messageId;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);
    // back pressed
    AppDialogUtils.startMainTalkActivity(getContext());
  }

  @Override
  public AlertDialog.Builder createBuilder() {
    AlertDialog.Builder builder = super.createBuilder();
    builder.setTitle(R.string.alert_dialog_play_services);
    builder.setMessage(messageId);
    builder.setPositiveButton(getString(R.string.dialog_proceed), (dialog, which) -> {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms"));
      // Started for a result, so the outcome comes back to the hosting activity under request code
      // 6001.
      IntentHelper.startActivityForResultSafely(getActivity(), intent, 6001);
    });
    // Mirrors onCancel, so both ways out of the dialog without proceeding end on the main talk
    // screen.
    builder.setNegativeButton(getString(R.string.alert_dialog_play_services_cancel), (dialog, which) -> AppDialogUtils.startMainTalkActivity(getContext()));
    return builder;
  }
}
