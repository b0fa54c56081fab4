/*
 * Handles the alarm broadcast: holds a wake lock, then either rings the alarm or, when another
 * ring is already active or overlays cannot be drawn, updates the stored alarms for that time
 * instead. The ringing path logs the broadcast, loads the alarm, starts the ring service and
 * activity, and schedules the next alarm. A process-wide ringing flag in the companion object
 * keeps a second broadcast from ringing while one is active. Both paths end by closing the
 * manager, cancelling the job and releasing the wake lock.
 */
package jp.co.weltalin.android.vassist.presentation.model.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.PowerManager
import java.util.Calendar
import java.util.concurrent.TimeUnit
import jp.co.weltalin.android.common.CommonApplication
import jp.co.weltalin.android.vassist.alarm.domain.date.DayMaskImpl
import jp.co.weltalin.android.vassist.alarm.image.ResourceBitmapLoader
import jp.co.weltalin.android.vassist.alarm.d.b.resource.ContextStringResolver
import jp.co.weltalin.android.vassist.alarm.d.b.storage.SharedPreferenceStore
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmDatabaseFactory
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmManagerRepositoryImpl
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmRepositoryImpl
import jp.co.weltalin.android.vassist.h.a.alarm.AlarmTime
import jp.co.weltalin.android.vassist.alarmcheck.IntentHelper
import jp.co.weltalin.android.vassist.alarmcheck.PermissionHelper
import jp.co.weltalin.android.vassist.alarmcheck.TrackingHelper
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking

/**
 *  Receives the alarm broadcast and starts the ringing activity.
 */
class AlarmRingReceiver : BroadcastReceiver() {

    /**
     * Passed to AlarmReceiveIntentManager and cancelled in releaseResources once onReceive has
     * finished with it.
     */
    private val job: CompletableJob = Job()

    private lateinit var manager: AlarmReceiveIntentManager
    private lateinit var wakeLock: PowerManager.WakeLock

    override fun onReceive(context: Context, intent: Intent) {
        TrackingHelper.sendAlarmRun(context, TAG, "receive")

        manager = AlarmReceiveIntentManager(context, job)
        // The wake lock times out after 30 seconds, and releaseResources releases it at the end of
        // onReceive.
        wakeLock = manager.acquireWakeLock(TIMEOUT_MILLIS)

        if (!ringing && PermissionHelper.canDrawOverlays(context)) {
            // Only setRinging or an unknown alarm id clears this flag. Until then, later broadcasts
            // in this process never ring.
            ringing = true

            val calendar = Calendar.getInstance()
            val startTime = AlarmTime(calendar[Calendar.HOUR_OF_DAY], calendar[Calendar.MINUTE])
            // A missing "alarmId" extra gives -1 and a missing "isSnooze" gives false.
            val alarmId = intent.getIntExtra("alarmId", -1)
            val snoozeMode = intent.getBooleanExtra("isSnooze", false)

            // runBlocking keeps onReceive from returning until logging, lookup, starting the ring
            // and rescheduling have all run.
            runBlocking {

                manager.sendReceiveIntentLog(calendar.timeInMillis, alarmId, snoozeMode)

                // When no alarm matches the id, the flag is cleared and the ring and reschedule
                // steps are skipped, so a later broadcast can ring.
                val alarmInfo = manager.getAlarmInfo(alarmId) ?: run {
                    ringing = false
                    return@runBlocking
                }
                manager.startAlarmRingService(alarmInfo, startTime)

                // create intent and start ring activity.
                IntentHelper.startActivitySafely(context, manager.createAlarmRingIntent(context, intent, alarmInfo, startTime))

                // reset for next alarm.
                manager.setNextAlarm(alarmInfo)

            }
        } else {
            // Reached when a ring is already active or overlays cannot be drawn.
            repeatAlarm(context, intent)
        }

        releaseResources()
    }

    /**
     * Runs on both branches; onReceive calls it last, after the manager is no longer needed.
     */
    private fun releaseResources() {
        manager.close()
        job.cancel()
        wakeLock.release()
    }

    /**
     * Updates the alarms set for the received time instead of ringing them.
     */
    private fun repeatAlarm(context: Context, intent: Intent) {

        val app = CommonApplication.getInstance()
        val appContext = app.applicationContext
        // Builds its own database, repositories and helpers on the application context rather than
        // going through the manager.
        val alarmDatabase = AlarmDatabaseFactory.createDatabase(appContext)
        val alarmDao = alarmDatabase.alarmDao
        val alarmRepository = AlarmRepositoryImpl(alarmDao, alarmDatabase)
        val bitmapLoader = ResourceBitmapLoader(CommonApplication.getInstance().applicationContext)
        val dayBitMask = DayMaskImpl(ContextStringResolver(CommonApplication.getInstance().applicationContext))
        val storeImpl = SharedPreferenceStore(CommonApplication.getInstance().applicationContext)
        val alarmManagerRepository = AlarmManagerRepositoryImpl(
                context,
                alarmRepository,
                bitmapLoader,
                dayBitMask,
                storeImpl)

        runBlocking(Dispatchers.IO) {

            // The extra is read as "alarmTimeInMills"; when it is missing, alarms are looked up
            // with time 0.
            val alarmTimeInMillis = intent.getLongExtra("alarmTimeInMills", 0L)
            for (a in alarmRepository.getAlarmsByAlarmTime(alarmTimeInMillis)) {
                // Alarms with any weekday set are deleted through the alarm manager repository;
                // the others are disabled and keep their stored time.
                if (dayBitMask.hasAnyDay(a.daysOfWeek)) {
                    alarmManagerRepository.deleteAlarm(a.alarmId)
                } else {
                    alarmRepository.updateEnabledAndTime(a.alarmId, false, a.alarmTime)
                }
            }
        }
        alarmRepository.close()
        // The cancel notification appears only when this path was taken because a ring was active,
        // and only if the intent carries "alarmName".
        if (ringing) {
            val name = intent.getStringExtra("alarmName")
            if (name != null) {
                alarmManagerRepository.showCancelAlarmNotification(name)
            }
        }
    }

    companion object {
        private val TIMEOUT_MILLIS: Long = TimeUnit.SECONDS.toMillis(30)
        private val TAG = AlarmRingReceiver::class.java.simpleName

        // reduce duplicated launch.
        private var ringing = false
        /**
         * The only way outside code can change the flag; setting it to false lets the next
         * broadcast ring again.
         */
        fun setRinging(ringing: Boolean) {
            AlarmRingReceiver.ringing = ringing
        }
    }
}
