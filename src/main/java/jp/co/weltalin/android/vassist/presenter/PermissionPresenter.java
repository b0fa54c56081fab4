/*
 * Decides whether the voice screen may start, based on microphone permission. Intents, permission
 * results and activity results are each matched against one action string or request code 100.
 * When audio is allowed the VoiceController is started. Otherwise the presenter either reports the
 * error through the DialogView or finishes it. onResume always stops the controller.
 */
package jp.co.weltalin.android.vassist.presenter;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import jp.co.weltalin.android.vassist.alarmcheck.PermissionHelper;
import jp.co.weltalin.android.vassist.alarmcheck.VoiceController;
import jp.co.weltalin.android.vassist.presentation.view.DialogView;

public final class PermissionPresenter {

    private DialogView view;

    private final VoiceController voiceScreenUtils;

    public PermissionPresenter(
            @NonNull DialogView view, @NonNull VoiceController voiceScreenUtils) {
        this.voiceScreenUtils = voiceScreenUtils;
        // The view is assigned through setView, the same path a caller uses later to swap it.
        setView(view);
    }

    public void setView(@NonNull final DialogView v) {
        view = v;
    }

    public void onStop() {
        // Nothing to do.
    }

    public final void onNewIntent(@NonNull final String action) {

        // Any other action is ignored, leaving both the view and the controller untouched.
        if (TextUtils.equals(
                "com.example.android.simeji.ACTION_INTERCEPT", action)) {
            if (PermissionHelper.isAudioDenied(view.getContext())) {
                view.showErrorCode(100);
            } else {
                voiceScreenUtils.start();
            }
        }
    }

    public final void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 100) {
            // Only the first result is read. An empty result array matches neither branch and
            // falls through to finish.
            if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                view.updateState(
                        false, 100);
                return;
            } else if (grantResults.length != 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                voiceScreenUtils.start();
                return;
            }
        }

        // Reached for any other request code, or for a matching code whose results are empty or
        // neither denied nor granted.
        view.finish();
    }

    public final void onActivityResult(int requestCode, final int resultCode, @NonNull Intent data) {
        // The result code and data are not consulted. Only the request code and the current audio
        // permission state decide.
        if (requestCode == 100
                && !PermissionHelper.isAudioDenied(
                view.getContext())) {
            voiceScreenUtils.start();
            return;
        }

        view.finish();
    }

    public final void onResume() {
        // Stopping on resume means the controller only runs when started from one of the handlers
        // above.
        voiceScreenUtils.stop();
    }

}
