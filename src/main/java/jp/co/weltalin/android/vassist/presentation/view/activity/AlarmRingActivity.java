/*
 * Runs the full-screen ringing alarm. It restores the snooze flag, alarm time and alarm info from
 * the launching intent or from saved state, then turns the screen on over the lock screen. It
 * builds the repositories and ringtone player that AlarmRingPresenter needs and hands the
 * presenter the restored state, with the activity itself as the MainView. The presenter then works
 * the screen through the MainView callbacks, which write texts, toggle visibility and post
 * notifications. A local "timeOut" broadcast, registered in onCreate and removed in onDestroy,
 * closes the screen, and views are found through a lazy id-to-view cache.
 */
package jp.co.weltalin.android.vassist.presentation.view.activity;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;

import jp.co.weltalin.android.common.CommonApplication;
import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.alarm.image.ResourceBitmapLoader;
import jp.co.weltalin.android.vassist.alarm.domain.date.DayMaskImpl;
import jp.co.weltalin.android.vassist.alarm.domain.log.LogRepositoryImpl;
import jp.co.weltalin.android.vassist.alarm.login.LoginTokenProvider;
import jp.co.weltalin.android.vassist.alarm.d.b.storage.SharedPreferenceStore;
import jp.co.weltalin.android.vassist.alarm.d.b.resource.ContextStringResolver;
import jp.co.weltalin.android.vassist.alarm.d.b.player.RingtonePlayer;
import jp.co.weltalin.android.vassist.alarm.device.SdkVersion;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmDao;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmDatabase;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmDatabaseFactory;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmManagerRepositoryImpl;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmRepositoryImpl;
import jp.co.weltalin.android.vassist.alarm.di.AlarmGenerateEditViewModelImpl;
import jp.co.weltalin.android.vassist.alarm2.AlarmInfo;
import jp.co.weltalin.android.vassist.h.a.alarm.AlarmTime;
import jp.co.weltalin.android.vassist.notification.NotificationHelper;
import jp.co.weltalin.android.vassist.alarmcheck.DeviceUtils;
import jp.co.weltalin.android.vassist.alarmcheck.IntentHelper;
import jp.co.weltalin.android.vassist.presenter.AlarmRingPresenter;
import jp.co.weltalin.android.vassist.presentation.view.MainView;
import jp.co.weltalin.android.yssens2.PvRequester;

import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.JobKt;

/**
 * Screen shown while an alarm is ringing.
 */
public final class AlarmRingActivity extends BaseActivity implements MainView {

    /**
     * Chooses which buttons setupButtons wires; read from the "alarmSnoozeEnable" extra or saved
     * state, and false when absent.
     */
    private boolean alarmSnoozeEnabled;

    /**
     * Default used when neither the intent nor saved state carries an AlarmInfo; any restored
     * value must replace it before onCreate builds the presenter, because the presenter receives
     * this reference at construction.
     */
    @NonNull
    private AlarmInfo alarmInfo = new AlarmInfo(
            0,
            0,
            0,
            0,
            true,
            "アラーム",
            new LinkedHashMap<>(),
            3,
            0,
            0,
            0,
            5,
            AlarmGenerateEditViewModelImpl.GreetingType.TypeNone.getMessageTemplate()
    );

    private AlarmTime alarmTime;

    private AlarmRingPresenter presenter;

    /**
     * Kept so onDestroy unregisters timeOutReceiver from the same manager that onCreate registered
     * it with.
     */
    private LocalBroadcastManager localBroadcastManager;

    /**
     * Seeds alarmTime with the current hour and minute, so a screen opened without an "alarmTime"
     * extra still has a time; for example, an instance constructed at 7:05 holds AlarmTime(7, 5)
     * until the intent or saved state replaces it.
     */
    public AlarmRingActivity() {
        Calendar cal = Calendar.getInstance();
        alarmTime = new AlarmTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
    }

    /**
     * Reacts only to the local "timeOut" action; a null intent or any other action is ignored. It
     * calls presenter, which is why onCreate registers it only after the presenter has been
     * created.
     */
    private final BroadcastReceiver timeOutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("timeOut".equals(intent != null ? intent.getAction() : null)) {
                // Cancels the presenter's pending auto-stop before the screen is closed through
                // the finish override.
                presenter.cancelAutoStop();
                finish();
            }
        }
    };

    /**
     * Wires click listeners only for the buttons of the current mode and leaves visibility to the
     * layout and showSnoozeButtons; the ring-stop button of either mode leads to
     * presenter.onClickRingStop.
     */
    private void setupButtons() {
        if (alarmSnoozeEnabled) {
            Button snoozeStopButton = (Button) getCachedView(R.id.alarmSnoozeStopButton);
            snoozeStopButton.setOnClickListener((v) -> presenter.onClickRingStop());

            Button snoozeButton = (Button) getCachedView(R.id.alarmSnoozeButton);
            snoozeButton.setOnClickListener((v) -> presenter.onClickSnooze());
        } else {
            final Button ringStopButton = (Button) getCachedView(R.id.alarmRingStopButton);
            ringStopButton.setOnClickListener((v) -> presenter.onClickRingStop());
        }
    }

    /**
     * Where DeviceUtils reports show-when-locked support, it uses the Activity methods plus the
     * keep-screen-on flag and asks the keyguard to go away; otherwise it sets the window flags
     * named below. onCreate calls it before the layout is set.
     */
    private void setupWindowFlags() {
        if (DeviceUtils.supportsShowWhenLocked()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            setShowWhenLocked(true);
            setTurnScreenOn(true);
            Object keyguardService = getContext().getSystemService(KEYGUARD_SERVICE);
            // The instanceof check also covers a null service, in which case no keyguard dismissal
            // is requested.
            KeyguardManager keyguardManager = keyguardService instanceof KeyguardManager
                ? (KeyguardManager) keyguardService : null;
            if (keyguardManager != null) {
                keyguardManager.requestDismissKeyguard(this, null);
            }
        } else {
            // FLAG_SHOW_WHEN_LOCKED
            // FLAG_TURN_SCREEN_ON
            // FLAG_KEEP_SCREEN_ON
            getWindow().addFlags(0x280080);
        }
    }

    /**
     * Each field is replaced only when its extra is present and of the expected type; otherwise
     * the value from construction or field initialisation stays.
     */
    private void readIntentExtras(@NonNull Intent intent) {
        alarmSnoozeEnabled = intent.getBooleanExtra("alarmSnoozeEnable",
            false);

        Serializable serializable = intent.getSerializableExtra("alarmTime");
        AlarmTime savedAlarmTime = serializable instanceof AlarmTime ? (AlarmTime) serializable
            : null;
        if (savedAlarmTime != null) {
            alarmTime = savedAlarmTime;
        }

        serializable = intent.getSerializableExtra("alarmInfo");
        AlarmInfo savedAlarmInfo = serializable instanceof AlarmInfo ? (AlarmInfo) serializable
            : null;
        if (savedAlarmInfo != null) {
            alarmInfo = savedAlarmInfo;
        }
    }

    /**
     * Swaps to the snooze layout by hiding the single stop button and showing the snooze and
     * snooze-stop pair.
     */
    private void showSnoozeButtons() {
        final Button ringStopButton = (Button) getCachedView(R.id.alarmRingStopButton);
        ringStopButton.setVisibility(View.GONE);

        final Button snoozeButton = (Button) getCachedView(R.id.alarmSnoozeButton);
        snoozeButton.setVisibility(View.VISIBLE);

        final Button snoozeStopButton = (Button) getCachedView(R.id.alarmSnoozeStopButton);
        snoozeStopButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(@NonNull String message) {
        TextView alarmRingTitle = (TextView) getCachedView(R.id.alarmRingTitle);
        alarmRingTitle.setText(message);
    }

    @Override
    public void showWarning(@NonNull String amOrPm) {
        TextView alarmRingAmOrPm = (TextView) getCachedView(R.id.alarmRingAmOrPm);
        alarmRingAmOrPm.setText(amOrPm);
    }

    @Override
    public void showToast(@NonNull String alarmTime) {
        final TextView alarmRingNotifyText = (TextView) getCachedView(R.id.alarmRingNotifyText);
        alarmRingNotifyText.setText(alarmTime);
    }

    /**
     * For this screen a refresh means switching to the snooze buttons.
     */
    @Override
    public void refreshList() {
        showSnoozeButtons();
    }

    @Override
    public boolean handleIntent(@NonNull Intent intent) {
        return IntentHelper.startActivitySafely(this, intent);
    }

    /**
     * Prefers finishAndRemoveTask where DeviceUtils reports support, so the task goes away with
     * the activity; timeOutReceiver and every other finish() call pass through here.
     */
    @Override
    public void finish() {
        if (DeviceUtils.supportsFinishAndRemoveTask()) {
            finishAndRemoveTask();
        } else {
            super.finish();
        }
    }

    @Override
    public void cancelAlarmSnooze(int id) {
        NotificationHelper.Companion.cancelAlarmSnooze(this, id);
    }

    /**
     * Loading is shown through the AM/PM label's visibility: VISIBLE while loading, GONE
     * otherwise.
     */
    @Override
    public void setLoading(boolean loading) {
        TextView alarmRingAmOrPm = (TextView) getCachedView(R.id.alarmRingAmOrPm);
        alarmRingAmOrPm.setVisibility(loading ? TextView.VISIBLE : TextView.GONE);
    }

    /**
     * Posts the timeout notification for the given alarm through NotificationHelper.
     */
    @Override
    public void setCallback(@NonNull AlarmInfo alarmInfo) {
        NotificationHelper.Companion.showTimeoutNotification(this, alarmInfo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            // Fresh start: the alarm comes from the launching intent
            Intent intent = getIntent();
            readIntentExtras(intent);
        } else {
            // Recreated instance: reads the keys onSaveInstanceState wrote. A missing boolean
            // reads as false, and a missing or mistyped object keeps the default.
            alarmSnoozeEnabled = savedInstanceState
                .getBoolean("alarmSnoozeEnable");

            Serializable alarmInfoSerializable =
                savedInstanceState.getSerializable("alarmInfo");
            AlarmInfo savedAlarmInfo = alarmInfoSerializable instanceof AlarmInfo ?
                (AlarmInfo) alarmInfoSerializable : null;
            if (savedAlarmInfo != null) {
                alarmInfo = savedAlarmInfo;
            }

            Serializable alarmTimeSerializable = savedInstanceState
                .getSerializable("alarmTime");
            AlarmTime savedAlarmTime = alarmTimeSerializable instanceof AlarmTime
                ? (AlarmTime) alarmTimeSerializable : null;
            if (savedAlarmTime != null) {
                alarmTime = savedAlarmTime;
            }
        }

        setupWindowFlags();
        setContentView(R.layout.activity_ringing);

        // All dependencies built here use the application context except
        // AlarmManagerRepositoryImpl, RingtonePlayer and LogRepositoryImpl, which receive this
        // activity.
        AlarmDatabase database =
            AlarmDatabaseFactory.createDatabase(CommonApplication.getInstance().getApplicationContext());
        AlarmDao alarmDao = database.getAlarmDao();
        AlarmRepositoryImpl alarmRepository =
            new AlarmRepositoryImpl(alarmDao, database);

        ResourceBitmapLoader bitmapLoader =
            new ResourceBitmapLoader(CommonApplication.getInstance().getApplicationContext());

        DayMaskImpl dayMask =
            new DayMaskImpl(
                new ContextStringResolver(CommonApplication.getInstance().getApplicationContext()));

        SharedPreferenceStore keyValueStore =
            new SharedPreferenceStore(CommonApplication.getInstance().getApplicationContext());

        LoginTokenProvider loginTokenProvider =
            new LoginTokenProvider(
                CommonApplication.getInstance().getApplicationContext()
            );

        AlarmManagerRepositoryImpl alarmManagerRepository = new AlarmManagerRepositoryImpl(
            this, alarmRepository, bitmapLoader, dayMask, keyValueStore);

        RingtonePlayer ringtonePlayer = new RingtonePlayer(
            this, SdkVersion.INSTANCE, new ContextStringResolver(this)
        );

        LogRepositoryImpl logRepository = new LogRepositoryImpl(
            this,
            new PvRequester(CommonApplication.getInstance().getApplicationContext()),
            loginTokenProvider);

        // A new Job with no parent, handed to the presenter.
        CompletableJob job = JobKt.Job(null);

        // alarmInfo and alarmTime are passed as they stand at this point, so the restore steps
        // above must run first.
        presenter = new AlarmRingPresenter(
            this,
            alarmRepository,
            alarmManagerRepository,
            ringtonePlayer,
            logRepository,
            job,
            alarmInfo,
            alarmTime
        );

        presenter.onCreate();

        setupButtons();

        IntentFilter timeOutIntent = new IntentFilter();
        timeOutIntent.addAction("timeOut");
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(timeOutReceiver, timeOutIntent);
    }

    /**
     * presenter.onDestroy and the unregistration pair with the presenter creation and receiver
     * registration in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
        localBroadcastManager.unregisterReceiver(timeOutReceiver);
    }

    /**
     * Writes the three keys that onCreate reads back when savedInstanceState is non-null; the key
     * strings must stay identical on both sides.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("alarmSnoozeEnable", alarmSnoozeEnabled);
        outState.putSerializable("alarmTime", alarmTime);
        outState.putSerializable("alarmInfo", alarmInfo);
    }

    /**
     * The presenter's onResume hook is tied to onStart, so it runs each time the screen becomes
     * visible again, not only once.
     */
    @Override
    protected void onStart() {
        super.onStart();
        presenter.onResume();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // The back key is swallowed; other keys are reported as unhandled
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }

    private HashMap viewCache;
    /**
     * Creates the map on first use and calls findViewById at most once per id while the result is
     * non-null; a null result is stored too, but since get then returns null the next call
     * searches again. The cache is never cleared, so it holds the views of the layout set in
     * onCreate.
     */
    public View getCachedView(int resId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View cachedView = (View) (viewCache.get(Integer.valueOf(resId)));
        if (cachedView == null) {
            cachedView = findViewById(resId);
            viewCache.put(resId, cachedView);
        }
        return cachedView;
    }
}
