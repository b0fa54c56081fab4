package jp.co.weltalin.android.vassist.presentation.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.alarm2.UnzipController;
import jp.co.weltalin.android.vassist.alarmcheck.TalkUtils;
import jp.co.weltalin.android.vassist.dialog.TermDialogFragment;
import jp.co.weltalin.android.vassist.presentation.view.LinkView;
import jp.co.weltalin.android.vassist.presenter.ReadOnlyPresenter;
import jp.co.weltalin.android.vassist.presenter.StartupPresenter;
import jp.co.weltalin.android.vassist.util.TtsListener;

/**
 * The read-only first-run screen, opened by SplashActivity on a first launch from a known
 * install source or with the voice data already unzipped. ReadOnlyPresenter drives it: greeting,
 * voice-data install, spoken login prompt and install-source label. The start button shows the
 * terms; agreeing asks for the zero-tap login, and its result opens MainTalkActivity.
 */
public class ReadOnlyActivity extends BaseActivity implements LinkView, UnzipController.UnzipListener {

    private ReadOnlyPresenter presenter;

    private UnzipController unzipController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_only);

        unzipController = new UnzipController(this);
        unzipController.setListener(this);

        presenter = new ReadOnlyPresenter();
        presenter.setView(this);

        findViewById(R.id.read_only_start).setOnClickListener(v -> presenter.confirmReadOnly());
        findViewById(R.id.read_only_unzip_button).setOnClickListener(v -> unzipController.startUnzip());

        presenter.startReadOnly();
        // With the voice data in place the login prompt follows the greeting at once; otherwise
        // it follows the install (onFinished).
        if (repository.isUnzipFinishedAitalk3()) {
            presenter.showLoginPrompt();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.stopReadOnly();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TalkUtils.cancelSpeech();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unzipController.release();
    }

    /**
     * Called when the terms dialog is accepted on this screen: logs the completion and asks for
     * the zero-tap login (request code 200).
     */
    public void startSession() {
        presenter.finishReadOnly();
        presenter.startVoiceInput();
    }

    /**
     * The login result (any result code) ends the first run and opens the main talk screen; a
     * cancelled login is logged first.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 200) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            presenter.cancelVoice(resultCode);
        }
        StartupPresenter.initFirstLaunch(this);
        Intent intent = new Intent(getApplicationContext(), MainTalkActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void showName(String name) {
        ((TextView) findViewById(R.id.read_only_name)).setText(name);
    }

    /**
     * Shows the voice-data install panel.
     */
    @Override
    public void onOpen() {
        findViewById(R.id.read_only_unzip).setVisibility(View.VISIBLE);
    }

    /**
     * Hides the voice-data install panel.
     */
    @Override
    public void onClose() {
        findViewById(R.id.read_only_unzip).setVisibility(View.GONE);
    }

    /**
     * The user goes on: speech stops and the terms dialog opens.
     */
    @Override
    public void beginReading() {
        presenter.beginReading();
        if (!TalkUtils.isDialogShown(getSupportFragmentManager(), "term")) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(TermDialogFragment.newInstance("read_only"), "term");
            ft.commit();
        }
    }

    /**
     * Shows displayText and speaks spokenText; the callback hears the speech start and end.
     */
    @Override
    public void openLink(String spokenText, String displayText, TtsListener callback) {
        TextView link = findViewById(R.id.read_only_link);
        link.setText(displayText);
        link.setVisibility(View.VISIBLE);
        TalkUtils.speak(this, spokenText, callback);
    }

    @Override
    public void onFinished() {
        presenter.showLoginPrompt();
    }

    /**
     * UnzipController has shown the error; the install panel stays for another try.
     */
    @Override
    public void onError(int state) {
        onOpen();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
