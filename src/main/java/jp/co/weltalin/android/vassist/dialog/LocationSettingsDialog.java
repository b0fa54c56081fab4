/*
 * Tells the user that location is off and offers a button that opens the system location source
 * settings screen. The negative button only closes the dialog.
 */
package jp.co.weltalin.android.vassist.dialog;

import android.content.Intent;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.alarmcheck.IntentHelper;

public class LocationSettingsDialog extends ConfigurableDialogFragment {

  @Override
  public AlertDialog.Builder createBuilder() {
    AlertDialog.Builder builder = super.createBuilder();
    builder.setTitle(R.string.alert_dialog_setting_location);
    builder.setMessage(R.string.alert_dialog_message_location_off);
    builder.setPositiveButton(getString(R.string.dialog_settings),
        (dialog, which) -> {
          Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
          // Uses the fragment's context from when the button is clicked.
          IntentHelper.startActivitySafely(getContext(), intent);
        });
    // The empty handler still closes the dialog, because AlertDialog dismisses itself after a
    // button click.
    builder.setNegativeButton(getString(R.string.alert_dialog_location_cancel), (dialog, which) -> {});
    return builder;
  }
}
