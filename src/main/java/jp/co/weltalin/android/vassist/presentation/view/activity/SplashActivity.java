/*
 * Startup screen that routes to one next activity and then finishes. onCreate starts a
 * ScreenLauncher, which reports back through HomeView; onShare picks the route from the
 * first-launch and unzip flags in repository: the read-only screen, the terms screen, an unzip
 * through UnzipController, or the main talk screen. The unzip ends in onFinished, which leads to
 * the main screen, or in onError, which shows a failure dialog. Every route ends in
 * finishActivity, and onStop finishes the splash as well, so it does not stay behind once hidden.
 */
package jp.co.weltalin.android.vassist.presentation.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.usecase.InstallReferrerHelper;
import jp.co.weltalin.android.vassist.usecase.SettingFlagUseCase;
import jp.co.weltalin.android.vassist.data.repository.AssetCopier;
import jp.co.weltalin.android.vassist.eventlog.model.LaunchEvent;
import jp.co.weltalin.android.vassist.alarm2.UnzipController;
import jp.co.weltalin.android.vassist.alarmcheck.TalkUtils;
import jp.co.weltalin.android.vassist.alarmcheck.TrackingHelper;
import jp.co.weltalin.android.vassist.presenter.ScreenLauncher;
import jp.co.weltalin.android.vassist.presentation.view.HomeView;
import jp.co.weltalin.android.vassist.dialog.ConfigurableDialogFragment;

public class SplashActivity extends BaseActivity implements UnzipController.UnzipListener, HomeView {
    /**
     * Set only when onShare starts an unzip; onDestroy releases it if present.
     */
    private UnzipController versionChecker;

    private ScreenLauncher startupPresenter;

    private void openReadOnly() {
        startActivity(new Intent(getApplicationContext(), ReadOnlyActivity.class));
        finishActivity();
    }

    private void openTermImage() {
        Intent intent = new Intent(getApplicationContext(), TermImageActivity.class);
        // The launching action labels the tracking event; a null intent or an empty action gives
        // "default".
        String tag = (getIntent() == null || TextUtils.isEmpty(getIntent().getAction())) ? "default" : getIntent().getAction();
        TrackingHelper.postMessage(new LaunchEvent.TermLaunch(tag));
        startActivity(intent);
        finishActivity();
    }

    private Intent buildMainIntent() {
        Intent intent = new Intent(getApplication(), MainTalkActivity.class);

        // The launching intent is forwarded unless the task was reopened from the recents list
        Intent src = getIntent();
        boolean isShortcutIntent = (src != null && (src.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0);
        if (isShortcutIntent) {
            intent.putExtra("calling_intent", src);
        }
        // With CLEAR_TOP and SINGLE_TOP, an existing MainTalkActivity in the task has the
        // activities above it cleared and receives this intent through onNewIntent instead of
        // being recreated.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Several paths call this (a chosen route, onStop, the dialog's exit); the isFinishing check
     * makes finish and its fade transition run once.
     */
    public final void finishActivity() {
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void showHome() {
        // Guarded by tag so repeated errors show one dialog. It cannot be cancelled by back or an
        // outside touch, and only button code -2 finishes the splash; other buttons leave it open.
        if (!TalkUtils.isDialogShown(getSupportFragmentManager(), "copy_assets_file_fail")) {
            ConfigurableDialogFragment dialog = new ConfigurableDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("key_title_id", R.string.splash_start_failed_dialog_title);
            bundle.putInt("key_message_id", R.string.splash_start_failed_dialog_text);
            bundle.putInt("key_negative_id", R.string.splash_start_failed_dialog_button_exit);
            bundle.putInt("key_positive_id", R.string.assets_download_dialog_button_ok);
            dialog.setArguments(bundle);
            dialog.setCancelable(false);
            dialog.setListener((dialog1, which) -> {
                if (which == -2) {
                    finishActivity();
                }
            });
            FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
            fm.add(dialog, "copy_assets_file_fail");
            fm.commit();
        }
    }

    @Override
    public void onFinished() {
        onDelete();
    }

    @Override
    public void finish() {
        super.finish();
        // The transition must follow finish to replace the default exit animation.
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onShare() {
        // Nothing is routed once the splash is finishing, for example after onStop.
        if (isFinishing()) {
            return;
        }

        if (repository.isFirstLaunch()) {
            InstallReferrerHelper helper = new InstallReferrerHelper(this);
            // On first launch, a known install-referrer service or an already finished unzip skips
            // the terms screen and opens the read-only screen.
            if (helper.isKnownService() || repository.isUnzipFinishedAitalk3()) {
                openReadOnly();
            } else {
                openTermImage();
            }
        } else if (!repository.isUnzipFinishedAitalk3()) {
            // The unzip result comes back to this activity through onFinished or onError.
            versionChecker = new UnzipController(this);
            versionChecker.setListener(this);
            versionChecker.startUnzip();
        } else {
            onDelete();
        }
    }

    @Override
    public void onDelete() {
        startActivity(buildMainIntent());
        finishActivity();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startupPresenter = new ScreenLauncher(this,
                new SettingFlagUseCase(new AssetCopier(this)));
        startupPresenter.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (versionChecker != null) {
            versionChecker.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super still runs, so any default handling happens; only the returned value is changed
        // for a long menu press.
        boolean result = super.onKeyDown(keyCode, event);
        // Long presses of the menu key are consumed
        if (keyCode == KeyEvent.KEYCODE_MENU && event.isLongPress()) {
            return true;
        }
        return result;
    }

    @Override
    protected final void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing here means a splash that leaves the foreground is not resumed later;
        // finishActivity skips the call when a route has already finished it.
        finishActivity();
    }

    @Override
    public void onError(int error) {
        // The error code is ignored; every unzip error shows the same dialog.
        showHome();
    }
}
