/*
 * Handles the "alarm_cancel_snooze" broadcast. It reads the alarm id from the intent, cancels that
 * alarm's schedule and its snooze notification, shows a dismissal toast, closes open system
 * dialogs and relaunches the app in alarm mode through SplashActivity. onReceive stores the id in
 * the alarmId field before clearSnoozeAlarm reads it, so the two must run in that order.
 * Broadcasts with any other action do nothing.
 */
package jp.co.weltalin.android.vassist.presentation.model.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import jp.co.weltalin.android.common.CommonApplication;
import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.alarm.domain.date.DayMaskImpl;
import jp.co.weltalin.android.vassist.alarm.image.ResourceBitmapLoader;
import jp.co.weltalin.android.vassist.alarm.d.b.resource.ContextStringResolver;
import jp.co.weltalin.android.vassist.alarm.d.b.storage.SharedPreferenceStore;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmDao;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmDatabase;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmDatabaseFactory;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmManagerRepositoryImpl;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmRepository;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmRepositoryImpl;
import jp.co.weltalin.android.vassist.notification.NotificationHelper;
import jp.co.weltalin.android.vassist.alarmcheck.IntentHelper;
import jp.co.weltalin.android.vassist.presentation.view.activity.SplashActivity;

/**
 * スヌーズキャンセルイベント
 */
public final class AlarmSnoozeCancelReceiver extends BroadcastReceiver {
    /** アラームid. */
    private int alarmId = -1;

    /**
     * アラームをキャンセルし、スヌーズ通知を消す
     */
    private void clearSnoozeAlarm(final Context context) {
        // The repository graph is built anew on every call. The database and most helpers get the
        // application context, while the alarm manager repository gets the receiver's context.
        final AlarmDatabase alarmDatabase = AlarmDatabaseFactory.createDatabase(CommonApplication.getInstance().getApplicationContext());
        final AlarmDao alarmDao = alarmDatabase.getAlarmDao();
        final AlarmRepository alarmRepository = new AlarmRepositoryImpl(alarmDao, alarmDatabase);
        final ResourceBitmapLoader imageLoader = new ResourceBitmapLoader(CommonApplication.getInstance().getApplicationContext());
        final ContextStringResolver stringResolver = new ContextStringResolver(CommonApplication.getInstance().getApplicationContext());
        final DayMaskImpl dayMask = new DayMaskImpl(stringResolver);
        final SharedPreferenceStore sharedPreferenceStore = new SharedPreferenceStore(CommonApplication.getInstance().getApplicationContext());
        // The repository built here is the one cancelAlarm works through, and alarmRepository is
        // closed at the end of the same call.
        final AlarmManagerRepositoryImpl alarmManagerRepository = new AlarmManagerRepositoryImpl(context, alarmRepository, imageLoader, dayMask, sharedPreferenceStore);


        // アラームを一旦停めるのでキャンセル
        alarmManagerRepository.cancelAlarm(alarmId);

        // The snooze notification with the same id is removed only after the scheduled alarm has
        // been cancelled.
        NotificationHelper.Companion.cancelAlarmSnooze(context, alarmId);

        // Nothing built in this method is kept between broadcasts, so closing the repository here
        // ends its use of the database opened above.
        alarmRepository.close();
    }

    /**
     * アラームモードでSplashActivityを起動するIntentを生成する
     * @param context コンテキスト
     */
    public Intent createAlarmIntent(Context context) {
        Intent intent;
        // The boolean alarm-mode extra is what SplashActivity receives to tell this start apart
        // from a normal launch.
        intent = new Intent(context, SplashActivity.class);
        intent.putExtra("jp.co.weltalin.android.vassist.extra.ALARM_MODE", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // CLEAR_TASK works only together with NEW_TASK: the app's existing task is cleared and
        // SplashActivity starts as its root. NEW_TASK is also needed because the start comes from
        // a receiver context.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TextUtils.equals(intent.getAction(), "alarm_cancel_snooze")) {
            // When the extra is absent, alarmId becomes -1, and both cancelAlarm and
            // cancelAlarmSnooze are still called with that value.
            this.alarmId = intent.getIntExtra("alarmId", -1);
            clearSnoozeAlarm(context);
            // The toast is shown after the alarm and notification have been cleared and before the
            // app is brought forward.
            Toast.makeText(context, context.getString(R.string.alarm_dismiss_toast), Toast.LENGTH_LONG).show();
            // 他のシステムダイアログを閉じる
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            // アラームモードでアプリを起動する
            Intent intentForStart = createAlarmIntent(context);
            // The launch goes through IntentHelper.startActivitySafely rather than
            // context.startActivity.
            IntentHelper.startActivitySafely(context, intentForStart);
        }
    }
}
