/*
 * Drives the first-run startup screen through terms, hello and confirm steps and logs each step
 * through TrackingHelper before opening the main talk screen. initialize must run after setView
 * and before requestPermission, because it creates the AuthUseCase that builds the login intent.
 * onAgreed sets the termsAccepted flag and onHelloDone clears it; proceed does nothing while it is
 * set. The static helpers mark the first launch done in AppPreferences and add launcher shortcuts.
 */
package jp.co.weltalin.android.vassist.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.smrtbeat.SmartBeat;

import jp.co.weltalin.android.common.CommonApplication;
import jp.co.weltalin.android.vassist.GlobalApplication;
import jp.co.weltalin.android.vassist.usecase.AuthUseCase;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.android.vassist.alarm2.UnzipController;
import jp.co.weltalin.android.vassist.notification.NotificationHelper;
import jp.co.weltalin.android.vassist.h.a.screen.ScreenId;
import jp.co.weltalin.android.vassist.alarmcheck.TalkUtils;
import jp.co.weltalin.android.vassist.alarmcheck.TrackingHelper;
import jp.co.weltalin.android.vassist.presentation.view.CloseView;

public class StartupPresenter {

    private CloseView view;

    private AuthUseCase termsHelper;

    private boolean termsAccepted = false;

    public static void clearCache(final Context context) {
        // Adds only the reminder shortcut through TalkUtils.
        TalkUtils.addReminderShortcut(context);
    }

    public static void initFirstLaunch(final Context context) {
        AppPreferences sInstance = AppPreferences.getInstance();
        sInstance.setFirstLaunch(false);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // O未満では、ここでアラームとリマインダーのショートカットを追加
            TalkUtils.addAlarmShortcut(context);
            clearCache(context);
        }

        // Set on every API level, unlike the shortcuts above.
        sInstance.setLaunchMainTalkFirst(true);
    }

    private void showTerms() {
        TrackingHelper.trackActionType(view.getContext(), ScreenId.START_TERMS);
    }

    private void showHello() {
        TrackingHelper.trackActionType(view.getContext(), ScreenId.START_HELLO);
    }

    public static void showConfirm(final Context context) {
        TrackingHelper.trackActionType(context, ScreenId.START_CONFIRM);
    }

    public void setView(final CloseView view) {
        this.view = view;
    }

    public void requestPermission() {
        final Intent intent = termsHelper.createZeroTapLoginIntent();
        // Request code 200 is the one onActivityResult checks for.
        view.startActivityForResult(intent, 200);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 200: {
                final AppPreferences sInstance = AppPreferences.getInstance();
                // The main talk screen opens only once unzipping has finished; otherwise the
                // first-launch flag stays as it is.
                if (sInstance.isUnzipFinishedAitalk3()) {
                    view.openMainTalk();
                    sInstance.setFirstLaunch(false);
                }
            }
            // Any other request code passes through with no effect.
            break;
        }
    }

    public void initialize() {
        final Context context = view.getContext();
        GlobalApplication.checkVersion(context);
        NotificationHelper.Companion.cancelDefaultNotification(context);

        this.termsHelper = new AuthUseCase(view.getContext());
    }

    public void onTermsAccepted() {
        view.showTermDialog();
        showTerms();
    }

    public void onHelloDone() {
        this.termsAccepted = false;
        showHello();
    }

    public void onConfirmed() {
        // SmartBeat is set up with the application instance before the confirm screen is logged.
        GlobalApplication.initSmartBeat(CommonApplication.getInstance());
        showConfirm(view.getContext());
    }

    public void onAgreed() {
        this.termsAccepted = true;
    }

    public void onUnzipFailed(final int resId) {
        // The resource id goes into the message so each failure's log names it; the exception is
        // logged, never thrown.
        final Exception exception = new Exception("Unzip Failed: " + resId);
        SmartBeat.logHandledException(null, exception);
    }

    /**
     * Marks the first launch done and logs unzip completion before opening the main talk
     * screen. This order stays fixed.
     */
    public void proceed() {
        // After onAgreed this returns at once, until onHelloDone clears the flag again.
        if (termsAccepted) {
            return;
        }
        // 初回起動チェック
        initFirstLaunch(view.getContext());

        UnzipController.logUnzipComplete(view.getContext(), "term");
        view.openMainTalk();
    }

}
