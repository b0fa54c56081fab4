package jp.co.weltalin.android.vassist.presentation.view.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.alarmcheck.VoiceController;
import jp.co.weltalin.android.vassist.presentation.view.DialogView;
import jp.co.weltalin.android.vassist.presenter.PermissionPresenter;

/**
 * Voice input for a keyboard: its intercept action opens the voice screen over this activity; the
 * heard text is shown, and OK hands it back to the keyboard as the result (extra "replace_key").
 * The presenter stops the voice screen on each resume, so an intent or permission result is
 * acted on after it.
 */
public class VoiceInterceptActivity extends BaseActivity implements DialogView {

    public static final String EXTRA_RESULT = "replace_key";

    private PermissionPresenter presenter;
    private Runnable pending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new PermissionPresenter(this, new VoiceController(this, this));
        deliver(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        deliver(intent);
    }

    private void deliver(final Intent intent) {
        pending = () -> presenter.onNewIntent(String.valueOf(intent.getAction()));
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        pending = () -> presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
        Runnable action = pending;
        pending = null;
        if (action != null) {
            action.run();
        }
    }

    /** The microphone permission is missing: asked for (request code 100). */
    @Override
    public void showErrorCode(int errorCode) {
        requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, errorCode);
    }

    /** The permission was refused: said so, and the keyboard gets nothing. */
    @Override
    public void updateState(boolean active, int type) {
        if (!active) {
            Toast.makeText(this, R.string.alert_allow_permission_audio, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void showDialog(final String text) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.voiceTitle)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, text));
                    finish();
                })
                .setNegativeButton(R.string.dialog_cancel, (dialog, which) -> finish())
                .setCancelable(false)
                .show();
    }

    @Override
    public android.content.Context getContext() {
        return this;
    }
}
