/*
 * Drives the alarm-ringing screen for one alarm. On creation it shows the ring time and message,
 * arms a delayed auto-stop, cancels any pending snooze for this alarm and asks AlarmRingService to
 * restart ringing. The stop and snooze actions stop or pause that service and then hand the view
 * an Intent for the next activity: splash, stop-by-talking or snooze. The auto-stop runnable on
 * the main Handler is shared state, so each user action removes it first, and onDestroy removes it
 * too while cancelling the coroutine job and closing the repositories. The view must be attached
 * before any other call, which the init block ensures.
 */
package jp.co.weltalin.android.vassist.presenter

import android.content.Intent
import android.os.Handler
import android.widget.Toast
import java.util.Calendar
import jp.co.weltalin.android.vassist.R
import jp.co.weltalin.android.vassist.alarm.domain.log.AlarmLogSender
import jp.co.weltalin.android.vassist.alarm.d.b.player.AudioPlayer
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmRepository
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmScheduler
import jp.co.weltalin.android.vassist.alarm2.AlarmInfo
import jp.co.weltalin.android.vassist.h.a.alarm.AlarmTime
import jp.co.weltalin.android.vassist.alarmcheck.PermissionHelper
import jp.co.weltalin.android.vassist.alarmcheck.TrackingHelper
import jp.co.weltalin.android.vassist.notification.NotificationHelper
import jp.co.weltalin.android.vassist.notification.SnoozeNotification
import jp.co.weltalin.android.vassist.presentation.view.MainView
import jp.co.weltalin.android.vassist.presentation.model.service.AlarmRingService
import jp.co.weltalin.android.vassist.presentation.view.activity.AlarmSnoozeActivity
import jp.co.weltalin.android.vassist.presentation.view.activity.AlarmStopByTalkingActivity
import jp.co.weltalin.android.vassist.presentation.view.activity.SplashActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class AlarmRingPresenter(
    view: MainView,
    private val alarmRepository: AlarmRepository,
    private val alarmManagerRepository: AlarmScheduler,
    private val ringtoneRepository: AudioPlayer,
    private val logRepository: AlarmLogSender,
    private val parentJob: Job,
    private val alarmInfo: AlarmInfo,
    private val alarmRingTime: AlarmTime
) {

    companion object {
        private val TAG = AlarmRingPresenter::class.java.simpleName
    }

    /**
     * Set through attachView from the init block; every method below reads the context from it, so
     * a later attachView call redirects all of them to the new view.
     */
    private lateinit var view: MainView
    /**
     * Built on parentJob, so cancelling parentJob in onDestroy also cancels any work running in
     * this scope.
     */
    private val scope = CoroutineScope(parentJob + Dispatchers.Main)
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the presenter, and
     * the auto-stop runnable runs on that thread.
     */
    private val handler: Handler = Handler()
    /**
     * Fires only if no user action or onDestroy removed it first. It stops the service, passes
     * alarmInfo back through setCallback and finishes the view.
     */
    private val autoStopRunnable = Runnable {
        stopAlarmService()
        view.setCallback(alarmInfo)
        view.finish()
    }

    init {
        attachView(view)
    }

    /**
     * Read fresh from the scheduler on each access, so the time text and the label follow the
     * current system setting.
     */
    private val is12HourFormat: Boolean
        get() = !alarmManagerRepository.is24HourFormat()

    fun attachView(view: MainView) {
        this.view = view
    }

    /**
     * NEW_TASK together with CLEAR_TASK clears the existing task, so the snooze screen starts as
     * its root; the alarm goes along under the "ALARM_INFO" key.
     */
    fun createSnoozeIntent(): Intent {
        val intent = Intent(view.context, AlarmSnoozeActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("ALARM_INFO", alarmInfo)
        return intent
    }

    /**
     * Carries only the boolean alarm-mode flag and no alarm data.
     */
    fun createSplashIntent(): Intent {
        val intent = Intent(view.context, SplashActivity::class.java)
        intent.putExtra("jp.co.weltalin.android.vassist.extra.ALARM_MODE", true)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }

    fun createStopByTalkingIntent(): Intent {
        val intent = Intent(view.context, AlarmStopByTalkingActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("ALARM_INFO", alarmInfo)
        return intent
    }

    fun getRingTimeText(hour: Int, minute: Int): String {
        return if (is12HourFormat) {
            // 12-hour text is used only in the 12-hour format. Example: 15:30 is formatted as pm
            // with 3 and 30.
            if (hour >= 12) {
                view.context.getString(R.string.alarm_ring_time_pm, hour - 12, minute)
            } else {
                view.context.getString(R.string.alarm_ring_time_am, hour, minute)
            }
        } else {
            // In 24-hour format the hour passes through unchanged, so 15:30 gives 15 and 30.
            view.context.getString(R.string.alarm_ring_time, hour, minute)
        }
    }

    /**
     * Stop type 1 with the audio permission granted only pauses the service and opens the
     * stop-by-talking screen. Without the permission it stops the service, shows a toast and goes
     * to splash, which is also what every other stop type does.
     */
    fun onClickRingStop() {
        cancelAutoStop()
        TrackingHelper.sendAlarmRun(view.context, TAG, "clickRingStop")
        if (alarmInfo.alarmStopType != 1) {
            stopAlarmService()
            view.handleIntent(createSplashIntent())
        } else {
            if (PermissionHelper.isAudioDenied(view.context)) {
                stopAlarmService()
                Toast.makeText(
                    view.context,
                    view.context.getString(R.string.alarm_stop_by_talking_failed),
                    Toast.LENGTH_LONG
                ).show()
                view.handleIntent(createSplashIntent())
            } else {
                pauseAlarmService()
                view.handleIntent(createStopByTalkingIntent())
            }
        }
    }

    fun onClickSnooze() {
        cancelAutoStop()
        stopAlarmService()
        // runBlocking holds the calling thread until the scheduler check returns, so the
        // notification below can depend on its result.
        val isSuccess = runBlocking {
            withContext(scope.coroutineContext + Dispatchers.IO) {
                setSnoozeAlarm()
            }
        }
        if (isSuccess) {
            NotificationHelper.showSnoozeNotification(
                view.context,
                alarmInfo,
                SnoozeNotification.factory.nextSnoozeTime(
                    view.context,
                    alarmInfo.snoozeInterval
                )
            )
        }
        // Tracking and navigation happen even when scheduling the snooze failed.
        TrackingHelper.sendAlarmRun(view.context, TAG, "clickSnooze")
        view.handleIntent(createSnoozeIntent())
    }

    fun onCreate() {
        view.showToast(getRingTimeText(alarmRingTime.hour, alarmRingTime.minutes))
        view.showError(alarmInfo.message)
        // Armed before the service restarts, so the ring-time limit is counted from screen
        // creation.
        scheduleAutoStop()
        view.cancelAlarmSnooze(alarmInfo.id)
        // The list refresh happens only for alarms with a positive snooze interval.
        if (alarmInfo.snoozeInterval > 0) {
            view.refreshList()
        }
        restartAlarmService()
        TrackingHelper.sendAlarmRun(view.context, TAG, "onCreate")
    }

    fun onDestroy() {
        TrackingHelper.sendAlarmRun(view.context, TAG, "onDestroy")
        alarmRepository.close()
        ringtoneRepository.close()
        // Cancelling the job ends the scope, so nothing launched in it outlives the screen.
        parentJob.cancel()
        cancelAutoStop()
    }

    fun onResume() {
        updateAmPmLabel()
    }

    /**
     * AlarmRingService receives the request through its action string, here "restartAlarm" and
     * below "pauseAlarm".
     */
    private fun restartAlarmService() {
        val intent = Intent(view.context, AlarmRingService::class.java)
        intent.action = "restartAlarm"
        view.context.startService(intent)
    }

    fun pauseAlarmService() {
        val intent = Intent(view.context, AlarmRingService::class.java)
        intent.action = "pauseAlarm"
        view.context.startService(intent)
    }

    fun stopAlarmService() {
        view.context.stopService(Intent(view.context, AlarmRingService::class.java))
    }

    fun cancelAutoStop() {
        handler.removeCallbacks(autoStopRunnable)
    }

    // Stops the alarm automatically after the configured ring time in minutes
    private fun scheduleAutoStop() {
        // The delay is given in milliseconds: a ringTime of 5 gives 5 * 60 * 1000 = 300000 ms.
        handler.postDelayed(
            autoStopRunnable,
            alarmInfo.ringTime * 60 * 1000L
        )
    }

    /**
     * The target is rounded to the start of a minute. For example, at 7:00:42 with a 10-minute
     * interval, adding 10 and then 1 minute gives 7:11:42, and clearing seconds and milliseconds
     * gives 7:11:00, never less than the interval from now.
     */
    private suspend fun setSnoozeAlarm(): Boolean {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.MINUTE, alarmInfo.snoozeInterval)
        calendar.add(Calendar.MINUTE, 1)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return withContext(Dispatchers.IO) {
            // The scheduler receives the alarm id and the target epoch millis, and its Boolean
            // answer becomes the result.
            alarmManagerRepository.checkAlarmTime(alarmInfo.id, calendar.timeInMillis)
        }
    }

    /**
     * This uses the same 12-hour check as getRingTimeText, so the label and the time text stay
     * consistent.
     */
    fun updateAmPmLabel() {
        // Any hour of 12 or more takes the first label, so 12:05 and 15:30 both use it; in 24-hour
        // format setLoading(false) is the only call.
        if (is12HourFormat) {
            view.setLoading(true)
            if (alarmRingTime.hour >= 12) {
                view.showWarning("午後")
            } else {
                view.showWarning("午前")
            }
        } else {
            view.setLoading(false)
        }
    }
}
