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
    builder.q(R.string.alert_dialog_setting_location);
    builder.h(R.string.alert_dialog_message_location_off);
    builder.o(F1(R.string.dialog_settings),
        (dialog, which) -> {
          // Opens the system location settings screen; no result is awaited.
          Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
          IntentHelper.startActivitySafely(c(), intent);
        });
    // The cancel button runs nothing of its own.
    builder.k(F1(R.string.alert_dialog_location_cancel), (dialog, which) -> {});
    return builder;
  }
}
