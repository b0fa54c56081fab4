/*
 * Shows a speech-input screen over a DialogView and passes its results to that view. start builds
 * the screen unless audio recording is denied, and keeps it so that stop can dismiss it.
 * Recognized text or a non-empty command is shown as a dialog. An empty command, no result or the
 * default case finishes the view.
 */
package jp.co.weltalin.android.vassist.alarmcheck;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;

import kotlin.Unit;

import jp.co.weltalin.android.common.CommonApplication;
import jp.co.weltalin.android.common.SettingsStore;
import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.presentation.view.DialogView;
import jp.co.weltalin.android.voice.ui.RecognitionFilter;
import jp.co.weltalin.android.voice.ui.ResultInterceptor;
import jp.co.weltalin.android.voice.ui.VoiceConfig;
import jp.co.weltalin.android.voice.ui.VoiceScreen;

public final class VoiceController {

  private final DialogView hostView;
  private final Activity hostActivity;
  private VoiceScreen voiceScreen;

  public VoiceController(final DialogView view, Activity activity) {
    this.hostView = view;
    this.hostActivity = activity;
  }

  /**
   * Returns null when audio is denied. Before Marshmallow the denied check reports false, so a
   * screen is still built. The config limits recognition to numbers and sets finish-on-result, and
   * it turns off the jingle and keep-screen-on.
   */
  private final VoiceScreen createVoiceScreen() {
    if (PermissionHelper.isAudioDenied(this.hostActivity.getApplicationContext())) {
      return null;
    } else {
      VoiceScreen screen = new VoiceScreen(this.hostActivity, getBrandPackage(), CommonApplication.getVersionName());
      screen.setInterceptor(new ResultInterceptor() {
        @Override
        public boolean handleText(VoiceScreen screen, String text) {
          hostView.showDialog(text);
          return false;
        }

        @Override
        public boolean handleCommand(VoiceScreen screen, String action) {
          if (TextUtils.isEmpty(action)) {
            hostView.finish();
          } else {
            hostView.showDialog(action);
          }

          return false;
        }

        @Override
        public boolean handleDefault(VoiceScreen screen) {
          screen.cancelRecognition();
          hostView.finish();
          return false;
        }

        @Override
        public boolean handleNone(VoiceScreen screen) {
          screen.cancelRecognition();
          hostView.finish();
          return false;
        }
      });
      VoiceConfig config = screen.getConfig();
      config.setFilter(RecognitionFilter.NUMBER);
      config.setHintResource(R.string.voiceHint);
      config.setTitleResource(R.string.voiceTitle);
      config.setCancelable(true);
      config.setFinishOnResult(true);
      config.setPromptText("");
      config.setKeepScreenOn(false);
      config.setJingleEnabled(false);
      config.setIconColor(R.color.material_blue_500);
      config.setSubtitleColor(-1);
      config.setUnderlineColor(-1);
      config.setBorderColor(-1);
      config.setYOffset(20.0F);
      config.setGravity(Gravity.CENTER);
      return screen;
    }

  }

  /**
   * Any non-null "sbm" setting selects the second package identifier passed to VoiceScreen.
   */
  private String getBrandPackage() {
    SettingsStore settings = new SettingsStore(hostView.getContext());
    settings.load();
    return settings.getString("sbm") == null ? "yj.android.sp.org.vassist" : "yj.android.sp.sbm.vassist";
  }

  /**
   * The field is set even when the screen is null, so stop after a denied start does nothing.
   */
  public final void start() {
    VoiceScreen screen = createVoiceScreen();
    if (screen != null) {
      screen.start();
    }

    VoiceController.this.voiceScreen = screen;
  }

  /**
   * Returns Unit.INSTANCE when a screen was dismissed and null when none was stored.
   */
  public final Unit stop() {
    VoiceScreen screen = VoiceController.this.voiceScreen;
    Unit unit;
    if (screen != null) {
      screen.dismiss();
      unit = Unit.INSTANCE;
    } else {
      unit = null;
    }

    return unit;
  }

}
