/*
 * Plays an alarm as a foreground service, controlled by the action on each start intent. onCreate
 * builds one parent Job, a coroutine scope on it and an AlarmRingServiceManager that receives the
 * same job. A "ringAlarm" intent stores the alarm and its time, shows the foreground notification
 * and takes a timed wake lock. It then launches a coroutine that rings through the manager and,
 * once ringing returns, stops the service. "pauseAlarm" and "restartAlarm" act on the stored alarm
 * through the manager, and onDestroy cancels the job before silencing the alarm and releasing the
 * lock.
 */
package jp.co.weltalin.android.vassist.presentation.model.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.os.PowerManager
import android.os.Vibrator
import java.util.Calendar
import jp.co.weltalin.android.vassist.alarm2.AlarmInfo
import jp.co.weltalin.android.vassist.h.a.alarm.AlarmTime
import jp.co.weltalin.android.vassist.notification.AlarmNotification
import jp.co.weltalin.android.vassist.notification.BaseAlarmNotification
import jp.co.weltalin.android.vassist.alarmcheck.TrackingHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch

/**
 * アラームの音声を鳴らすサービス
 * このサービスが開始、終了すると手持ちのアラームも manager を通して開始・中断される
 *
 * アラームの開始としては ringAlarm, 再開としては restartAlarm, 一時停止としては pauseAlarm を
 * Intent の Action に設定する
 *
 * アラームを鳴らす場合、 alarmInfo と alarmTime を Extra に設定する
 */
class AlarmRingService : Service() {
    companion object {
        private val TAG = AlarmRingService::class.java.simpleName
    }

    /**
     * Parent of every coroutine started in scope, including ringJob, and also handed to the
     * manager, so cancelling it in onDestroy cancels them together.
     */
    private lateinit var job: Job
    private lateinit var scope: CoroutineScope
    private lateinit var manager: AlarmRingServiceManager

    private var wakeLock: PowerManager.WakeLock? = null
    private var alarmInfo: AlarmInfo? = null

    private var ringJob: Job? = null

    /**
     * Defaults to the hour and minute at construction; replaced only when a "ringAlarm" intent
     * carries an AlarmTime extra.
     */
    private var alarmTime = Calendar.getInstance().run {
        AlarmTime(get(Calendar.HOUR_OF_DAY), get(Calendar.MINUTE))
    }
    override fun onCreate() {
        super.onCreate()
        val tag = TAG
        job = Job()
        scope = CoroutineScope(job + Dispatchers.Default)
        manager = AlarmRingServiceManager(this, job)
        val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        TrackingHelper.sendAlarmRun(this, tag, "onCreate")
    }

    override fun onDestroy() {
        super.onDestroy()
        TrackingHelper.sendAlarmRun(this, TAG, "onDestroy")
        // onDestroy cannot suspend, so the cancel-and-wait runs in GlobalScope; silencing and the
        // wake lock release happen only after the job's children have finished.
        GlobalScope.launch {
            job.cancelAndJoin()
            manager.silenceAlarm()
            wakeLock?.run {
                if (isHeld) {
                    release()
                }
            }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // With START_NOT_STICKY the system does not recreate the service after a kill, so a null
        // intent is not redelivered for this service.
        intent ?: return START_NOT_STICKY
        when(intent.action) {
            "ringAlarm" -> {
                // A second "ringAlarm" while one is still ringing is ignored and keeps the current
                // alarmInfo and alarmTime.
                if (ringJob?.isActive == true) {
                    return START_NOT_STICKY
                }
                alarmInfo = intent.getSerializableExtra("alarmInfo") as? AlarmInfo
                (intent.getSerializableExtra("alarmTime") as? AlarmTime)?.let {
                    alarmTime = it
                }
                alarmInfo?.let { alarmInfo ->
                    showForegroundNotification(alarmInfo, alarmTime)
                    // Releases the previous lock before replacing the reference, so an older lock
                    // is not left held until its timeout.
                    wakeLock?.release()
                    // Timed acquire: the lock expires on its own after the ring duration, even if
                    // onDestroy never releases it.
                    wakeLock = acquireWakeLock(manager.getRingDurationMillis(alarmInfo))
                    TrackingHelper.sendAlarmRun(this, TAG, "ring")
                    // Launched in scope on the main thread, so cancelling job interrupts it;
                    // dismissAndStop runs only if the ring call returns without being cancelled.
                    ringJob = scope.launch(Dispatchers.Main) {
                        manager.readAloudIfNeededAndRingAlarm(alarmInfo, alarmTime)
                        dismissAndStop(alarmInfo)
                    }
                }

            }

            "pauseAlarm" -> {
                manager.stopAlarmSound()
            }

            "restartAlarm" -> {
                // Does nothing unless an earlier "ringAlarm" in this service instance stored an
                // AlarmInfo.
                alarmInfo?.let { alarmInfo ->
                    manager.startRinging(alarmInfo)
                }
            }
        }

        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Runs after ringing ends; stopSelf leads to onDestroy, which cancels the job and releases the
     * wake lock.
     */
    private fun dismissAndStop(alarmInfo: AlarmInfo) {
        manager.showRingingNotification(alarmInfo)
        manager.sendTimeOutBroadcast()
        stopSelf()
    }

    private fun acquireWakeLock(timeout: Long): PowerManager.WakeLock {
        val powerManager = getSystemService(POWER_SERVICE) as PowerManager
        val wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "vassist:RingAlarm")
        wakeLock.acquire(timeout)
        return wakeLock
    }

    private fun showForegroundNotification(alarmInfo: AlarmInfo, alarmTime: AlarmTime) {
        val baseNotification: BaseAlarmNotification = AlarmNotification(this, alarmInfo, alarmTime)
        // Notification id is offset from the alarm id, e.g. id 3 gives 10003.
        startForeground(alarmInfo.id + 10000, baseNotification.createNotification().build())
    }



}
