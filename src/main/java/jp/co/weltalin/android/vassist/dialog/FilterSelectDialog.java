/*
 * Asks the user to allow microphone access for a filter feature. The positive button hands the
 * activity and recordId to PermissionHelper.requestAudioPermission. The cancel button has no
 * action of its own beyond the dialog closing. When the fragment has no activity, the plain
 * DialogFragment dialog is returned instead of the alert.
 */
package jp.co.weltalin.android.vassist.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.alarmcheck.PermissionHelper;

public final class FilterSelectDialog extends DialogFragment {

  private int recordId;
  private HashMap cache;

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    FragmentActivity activity = this.getActivity();
    // Without an activity there is nothing to build the AlertDialog or request permission with, so
    // the base dialog is used.
    if(activity == null) {
      Dialog dialog = super.onCreateDialog(savedInstanceState);
      return dialog;
    } else {
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setTitle(this.getString(R.string.alert_dialog_confirm_microphone));
      builder.setMessage(getString(R.string.alert_dialog_mic_filter_permission));
      builder.setPositiveButton(this.getString(R.string.alert_dialog_go_permission), new DialogInterface.OnClickListener() {
        @Override
        public final void onClick(DialogInterface dialog, int which) {
          // -1 is DialogInterface.BUTTON_POSITIVE. This listener is only attached to the positive
          // button, so the check matches every click it receives.
          if(which == -1) {
            PermissionHelper.requestAudioPermission(activity, FilterSelectDialog.getRecordId(FilterSelectDialog.this));
          }

        }
      });
      // AlertDialog closes itself after any button click, so an empty listener is enough for
      // cancel.
      builder.setNegativeButton(this.getString(R.string.dialog_cancel), NoOpListener.INSTANCE);
      AlertDialog alertDialog = builder.create();
      return alertDialog;
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    clearCache();
  }

  public void clearCache() {
    HashMap hashMap = this.cache;
    if(hashMap != null) {
      hashMap.clear();
    }
  }

  /**
   * Static accessor through which the anonymous listener reads the private recordId.
   */
  public static final int getRecordId(FilterSelectDialog dialog) {
    return dialog.recordId;
  }

  /**
   * Stateless, so the one shared INSTANCE serves every dialog.
   */
  private static final class NoOpListener implements DialogInterface.OnClickListener {
    public static final NoOpListener INSTANCE = new NoOpListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
  }
}
