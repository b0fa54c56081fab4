package jp.co.weltalin.android.vassist.presentation.model.receiver

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.PowerManager
import jp.co.weltalin.android.vassist.alarm.d.b.resource.ContextStringResolver
import jp.co.weltalin.android.vassist.alarm.d.b.storage.SharedPreferenceStore
import jp.co.weltalin.android.vassist.alarm.device.SdkVersion
import jp.co.weltalin.android.vassist.alarm.device.SystemDeviceChecker
import jp.co.weltalin.android.vassist.alarm.domain.date.DayMaskImpl
import jp.co.weltalin.android.vassist.alarm.domain.log.AlarmLogRepositoryImpl
import jp.co.weltalin.android.vassist.alarm.domain.log.AlarmScreen
import jp.co.weltalin.android.vassist.alarm.domain.log.LogRepositoryImpl
import jp.co.weltalin.android.vassist.alarm.image.ResourceBitmapLoader
import jp.co.weltalin.android.vassist.alarm.login.LoginTokenProvider
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmDatabaseFactory
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmManagerRepositoryImpl
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmRepositoryImpl
import jp.co.weltalin.android.vassist.alarm2.AlarmInfo
import jp.co.weltalin.android.vassist.h.a.alarm.AlarmTime
import jp.co.weltalin.android.vassist.mapper.AlarmEntityMapper
import jp.co.weltalin.android.yssens2.PvRequester
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

/**
 * The work AlarmRingReceiver does for one received alarm: wake lock, receive log, alarm lookup,
 * ring service and ring screen, and the next schedule. Database work runs on IO under the
 * receiver's job. close() must be called when the broadcast is handled.
 */
class AlarmReceiveIntentManager(private val context: Context, job: Job) {

    private val ioContext = job + Dispatchers.IO
    private val appContext = context.applicationContext
    private val alarmDatabase = AlarmDatabaseFactory.createDatabase(appContext)
    private val alarmRepository = AlarmRepositoryImpl(alarmDatabase.alarmDao, alarmDatabase)
    private val dayMask = DayMaskImpl(ContextStringResolver(appContext))
    private val alarmManagerRepository = AlarmManagerRepositoryImpl(
            context,
            alarmRepository,
            ResourceBitmapLoader(appContext),
            dayMask,
            SharedPreferenceStore(appContext))
    private val alarmLogRepository = AlarmLogRepositoryImpl(
            SdkVersion.INSTANCE,
            SystemDeviceChecker(appContext),
            alarmRepository,
            LogRepositoryImpl(appContext, PvRequester(appContext), LoginTokenProvider(appContext)))
    private val alarmMapper = AlarmEntityMapper(appContext)

    /**
     * Keeps the CPU awake while the alarm is handled; the lock ends by itself after timeoutMillis.
     */
    fun acquireWakeLock(timeoutMillis: Long): PowerManager.WakeLock {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        val wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "vassist:ReceiveAlarm")
        wakeLock.acquire(timeoutMillis)
        return wakeLock
    }

    /**
     * Sends the receive log under the alarm-run space id. A snooze delivery is passed as the flag
     * that skips the logs, so only the first ring of an alarm is logged.
     */
    suspend fun sendReceiveIntentLog(timeMillis: Long, alarmId: Int, isSnooze: Boolean) {
        withContext(ioContext) {
            alarmLogRepository.sendReceiveIntentLog(timeMillis, alarmId, isSnooze, AlarmScreen.ALARM_RUN.code)
        }
    }

    /**
     * The stored alarm as the ring screen and service use it, or null for an unknown id.
     */
    suspend fun getAlarmInfo(alarmId: Int): AlarmInfo? {
        return withContext(ioContext) {
            alarmRepository.getById(alarmId)?.let { alarmMapper.toAlarmRecord(it) }
        }
    }

    /**
     * Starts the ring service (sound, vibration, speech) for this alarm.
     */
    fun startAlarmRingService(alarmInfo: AlarmInfo, alarmTime: AlarmTime) {
        val intent = Intent().apply {
            setClassName(context, RING_SERVICE)
            action = "ringAlarm"
            putExtra("alarmInfo", alarmInfo)
            putExtra("alarmTime", alarmTime)
        }
        // From a background receiver, Oreo and later only allow a foreground service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent)
        } else {
            context.startService(intent)
        }
    }

    /**
     * The intent of the ring screen. alarmSnoozeEnable is taken over from the received broadcast.
     */
    fun createAlarmRingIntent(context: Context, received: Intent, alarmInfo: AlarmInfo, alarmTime: AlarmTime): Intent {
        return Intent().apply {
            setClassName(context, RING_ACTIVITY)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            putExtra("alarmSnoozeEnable", received.getBooleanExtra("alarmSnoozeEnable", false))
            putExtra("alarmTime", alarmTime)
            putExtra("alarmInfo", alarmInfo)
        }
    }

    /**
     * After a ring, a repeating alarm is scheduled for its next day and a one-off alarm is turned
     * off, as for alarms that could not ring.
     */
    suspend fun setNextAlarm(alarmInfo: AlarmInfo) {
        withContext(ioContext) {
            val alarm = alarmRepository.getById(alarmInfo.id) ?: return@withContext
            if (dayMask.hasAnyDay(alarm.daysOfWeek)) {
                alarmManagerRepository.deleteAlarm(alarm.alarmId)
            } else {
                alarmRepository.updateEnabledAndTime(alarm.alarmId, false, alarm.alarmTime)
            }
        }
    }

    fun close() {
        alarmRepository.close()
    }

    companion object {
        private const val RING_SERVICE = "jp.co.weltalin.android.vassist.presentation.model.service.AlarmRingService"
        private const val RING_ACTIVITY = "jp.co.weltalin.android.vassist.presentation.view.activity.AlarmRingActivity"
    }
}
