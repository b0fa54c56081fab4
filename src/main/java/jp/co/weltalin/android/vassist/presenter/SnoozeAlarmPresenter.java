/*
 * Counts down to one alarm's snooze time and shows the remaining minutes on a ShareView.
 * startSnooze turns the AlarmSnoozeNextTime into a time today and starts a timer that ticks once a
 * minute. startSnooze must run before cancelSnooze, stopSnooze or dismissAlarm, because only it
 * creates the timer. dismissAlarm ends the whole snooze and returns to the splash screen.
 */
package jp.co.weltalin.android.vassist.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.format.DateFormat;

import java.util.Calendar;

import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmScheduler;
import jp.co.weltalin.android.vassist.presentation.view.activity.SplashActivity;
import jp.co.weltalin.android.vassist.alarm2.AlarmInfo;
import jp.co.weltalin.android.vassist.alarm2.AlarmSnoozeNextTime;
import jp.co.weltalin.android.vassist.notification.NotificationHelper;
import jp.co.weltalin.android.vassist.notification.SnoozeNotification;
import jp.co.weltalin.android.vassist.presentation.view.ShareView;

public final class SnoozeAlarmPresenter {

    private final AlarmScheduler alarmManagerRepository;

    private ShareView view;

    private final AlarmInfo alarmInfo;

    private final AlarmSnoozeNextTime snoozeNextTime;

    private SnoozeCountDownTimer snoozeTimer;

    /**
     * Inner (non-static) class, so it reads the enclosing presenter's alarmInfo directly; it
     * reaches the view through the explicit presenter reference.
     */
    public final class SnoozeCountDownTimer extends CountDownTimer {

        private final SnoozeAlarmPresenter presenter;

        public SnoozeCountDownTimer(SnoozeAlarmPresenter presenter, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.presenter = presenter;
        }

        @Override
        public void onFinish() {
            presenter.view.showMessage("0");
            this.cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // DateFormat treats the remaining milliseconds as a date in the default time zone, so
            // "m" yields its minute field without a leading zero.
            String mRecordTime = DateFormat.format("m", presenter.toTimeInMillis(millisUntilFinished)).toString();
            // Below the snooze interval the shown count is rounded up: with interval 5, a minute
            // field of 2 shows "3", and a field of 5 or more shows as is.
            if (Integer.parseInt(mRecordTime) < SnoozeAlarmPresenter.this.alarmInfo.getSnoozeInterval()) {
                presenter.view.showMessage(String.valueOf(Integer.parseInt(mRecordTime) + 1));
            } else {
                presenter.view.showMessage(mRecordTime);
            }
        }
    }

    public SnoozeAlarmPresenter(
        ShareView view,
        AlarmScheduler alarmManagerRepository,
        AlarmInfo alarmInfo,
        AlarmSnoozeNextTime snoozeNextTime) {
        this.alarmManagerRepository = alarmManagerRepository;
        this.alarmInfo = alarmInfo;
        this.snoozeNextTime = snoozeNextTime;
        setView(view);
    }

    private long toTimeInMillis(long timeInMillis) {
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeInMillis);
        return c.getTimeInMillis();
    }

    public void setView(ShareView view) {
        this.view = view;
    }

    /**
     * Calls onRetry first, then hands the snooze time to the view as its menu listener.
     */
    public void show() {
        view.onRetry();
        view.setMenuListener(snoozeNextTime);
    }

    /**
     * スヌーズカウントダウンスタート
     */
    public void startSnooze() {
        final Calendar nowDate = Calendar.getInstance();
        // An empty AM/PM field means a 24-hour hour. Otherwise HOUR (0–11) is set together with
        // the given AM/PM. The date and seconds stay as now, so a time already past gives a negative
        // duration, and the timer then finishes straight away.
        if (snoozeNextTime.getAmOrPm().isEmpty()) {
            nowDate.set(Calendar.HOUR_OF_DAY, snoozeNextTime.getHour());
        } else {
            nowDate.set(Calendar.HOUR, snoozeNextTime.getHour());
            // Only the label at index Calendar.PM of SnoozeNotification's labels counts as PM; any
            // other non-empty label sets AM.
            nowDate.set(Calendar.AM_PM,
                snoozeNextTime.getAmOrPm().equals(SnoozeNotification.getAmPmLabels()[Calendar.PM])
                    ? Calendar.PM : Calendar.AM);
        }
        nowDate.set(Calendar.MINUTE, snoozeNextTime.getMinute());

        long mTime = nowDate.getTimeInMillis() - System.currentTimeMillis();
        // The 60000 ms interval gives one onTick per minute; the timer is kept so the cancel
        // methods can reach it.
        snoozeTimer = new SnoozeCountDownTimer(this, mTime, 60000);
        snoozeTimer.start();

    }

    //スヌーズ取り消し
    public void cancelSnooze() {
        // snoozeTimer is only assigned in startSnooze, so calling this earlier throws
        // NullPointerException.
        snoozeTimer.cancel();
    }

    //スヌーズ取り消し
    public void stopSnooze() {
        cancelSnooze();
    }

    public Intent buildSplashIntent() {
        final Context context = view.getContext();
        final Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("jp.co.weltalin.android.vassist.extra.ALARM_MODE", true);

        // CLEAR_TASK together with NEW_TASK replaces the current task, so the splash screen starts
        // with no activities behind it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    // stop snooze
    public void dismissAlarm() {
        cancelSnooze();
        // The local timer stops first; then the scheduled alarm and snooze notification for this
        // id are cancelled, and only then does the view get the splash intent.
        alarmManagerRepository.cancelAlarm(alarmInfo.getId());
        NotificationHelper.Companion.cancelAlarmSnooze(view.getContext(), alarmInfo.getId());
        view.handleIntent(buildSplashIntent());
    }


}
