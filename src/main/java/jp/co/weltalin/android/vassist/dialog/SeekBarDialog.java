/*
 * Lets the user set the talk speed with a seek bar. The stored speed range 1–9 maps to bar
 * positions 0–8. Both buttons use one click listener, which acts only for the negative "example"
 * button: it saves the speed, notifies the listener and shows a toast. The positive button just
 * closes the dialog.
 */
package jp.co.weltalin.android.vassist.dialog;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.android.vassist.alarmcheck.TalkUtils;

public class SeekBarDialog extends ConfigurableDialogFragment {

  private LevelChangeListener listener;

  public interface LevelChangeListener {
    void onLevelChanged(int level);
  }

  public void setListener(LevelChangeListener listener) {
    this.listener = listener;
  }

  @Override
  public AlertDialog.Builder createBuilder() {
    AlertDialog.Builder builder = super.createBuilder();
    builder.setTitle(R.string.alert_dialog_talk_speed);
    builder.setMessage(R.string.alert_dialog_talk_speed_message);

    // 設定取得
    final AppPreferences preferences = AppPreferences.getInstance();

    // inflate
    View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_seek_bar, null);
    final SeekBar seekBar = inflate.findViewById(R.id.seek_bar);
    // Max 8 gives nine positions, 0 to 8.
    seekBar.setMax(8);
    // The stored speed minus one, e.g. a stored speed of 5 puts the thumb at 4.
    seekBar.setProgress(preferences.getTalkSpeed() - 1);
    builder.setView(inflate);

    // ボタンリスナー
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_NEGATIVE) {
          // Converts back by adding one, e.g. position 0 is saved as speed 1.
          preferences.setTalkSpeed(seekBar.getProgress() + 1);
          // リスナーを通じて通知
          if (listener != null) {
            // The listener gets the value read back from preferences, not the raw bar position.
            listener.onLevelChanged(preferences.getTalkSpeed());
          }
          TalkUtils.showToast(getActivity(), getString(R.string.alert_dialog_talk_speed_talked), 0);
        }
      }
    };
    builder.setNegativeButton(getString(R.string.dialog_example), dialogClickListener);
    // Shares the listener above, whose check ignores BUTTON_POSITIVE, so OK saves nothing from the
    // bar.
    builder.setPositiveButton(getString(R.string.alert_dialog_talk_speed_ok),   dialogClickListener);
    return builder;
  }
}
