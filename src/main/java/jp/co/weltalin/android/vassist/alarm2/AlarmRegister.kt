/*
 * Updates stored alarms at a given moment, either around alarms whose ring time matches now or
 * around alarms matched by their days of the week, then reschedules when anything changed. An
 * AlarmRegister built with a Context wires a database-backed alarm repository, a bitmap loader, a
 * string resolver, a day mask, a key-value store and a log sender into one scheduler.
 * registerAlarms is the entry point: it picks the before or after pass, calls loadAlarms on the
 * scheduler only if that pass touched an alarm, and closes the alarm repository at the end of the
 * run.
 */
package jp.co.weltalin.android.vassist.alarm2

import android.content.Context
import java.util.Calendar
import jp.co.weltalin.android.vassist.GlobalApplication
import jp.co.weltalin.android.vassist.alarm.image.BitmapLoader
import jp.co.weltalin.android.vassist.alarm.image.ResourceBitmapLoader
import jp.co.weltalin.android.vassist.alarm.domain.date.DayMask
import jp.co.weltalin.android.vassist.alarm.domain.date.DayMaskImpl
import jp.co.weltalin.android.vassist.alarm.domain.log.AlarmLogSender
import jp.co.weltalin.android.vassist.alarm.domain.log.AlarmScreen
import jp.co.weltalin.android.vassist.alarm.domain.log.BootAlarmParams
import jp.co.weltalin.android.vassist.alarm.domain.log.LogRepositoryImpl
import jp.co.weltalin.android.vassist.alarm.login.AccessTokenProvider
import jp.co.weltalin.android.vassist.alarm.login.LoginTokenProvider
import jp.co.weltalin.android.vassist.alarm.d.b.storage.KeyValueStore
import jp.co.weltalin.android.vassist.alarm.d.b.storage.SharedPreferenceStore
import jp.co.weltalin.android.vassist.alarm.d.b.resource.ContextStringResolver
import jp.co.weltalin.android.vassist.alarm.d.b.resource.StringResolver
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmDatabase
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmDatabaseFactory
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmManagerRepositoryImpl
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmRepository
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmRepositoryImpl
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmScheduler
import jp.co.weltalin.android.yssens2.PvRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AlarmRegister {

  private lateinit var alarmListsRepository: AlarmRepository
  private lateinit var bitMapRepository: BitmapLoader
  private lateinit var alarmManagerRepository: AlarmScheduler
  private lateinit var dateRepository: DayMask
  private lateinit var sharedPreferenceRepository: KeyValueStore
  private lateinit var stringProviderRepository: StringResolver

  private lateinit var loginRepository: AccessTokenProvider
  private lateinit var logRepository: AlarmLogSender
  private lateinit var alarmDB: AlarmDatabase

  /**
   * The scope joins this job with the IO dispatcher, so cancelling job cancels every run launched
   * through registerAlarms.
   */
  lateinit var job: Job
  lateinit var scope: CoroutineScope

  /**
   * Leaves every lateinit field unset, so calling registerAlarms or either pass on such an
   * instance throws UninitializedPropertyAccessException.
   */
  constructor() {}

  constructor(context: Context) : this() {
    initialize(context)
  }

  /**
   * Order matters: the string resolver must exist before DayMaskImpl, and the alarm repository,
   * bitmap loader, day mask and store before the scheduler that takes them.
   */
  private fun initialize(context: Context) {
    job = Job()
    scope = CoroutineScope(job + Dispatchers.IO)
    alarmDB = AlarmDatabaseFactory.createDatabase(context)
    alarmListsRepository = AlarmRepositoryImpl(alarmDB.alarmDao, alarmDB)
    bitMapRepository = ResourceBitmapLoader(context)
    stringProviderRepository = ContextStringResolver(context)
    dateRepository = DayMaskImpl(stringProviderRepository)
    sharedPreferenceRepository = SharedPreferenceStore(context)
    loginRepository =
        LoginTokenProvider(GlobalApplication.getInstance().applicationContext)
    logRepository = LogRepositoryImpl(context,
        PvRequester(GlobalApplication.getInstance().applicationContext), loginRepository)

    alarmManagerRepository = AlarmManagerRepositoryImpl(context, alarmListsRepository, bitMapRepository, dateRepository, sharedPreferenceRepository)
  }

  private fun closeAlarmRepository() {
    alarmListsRepository.close()
  }

  /**
   * Returns the launched Job; the work runs on Dispatchers.Default, overriding the scope's IO
   * dispatcher.
   */
  fun registerAlarms(registerAlarm: RelativeTiming) = scope.launch(Dispatchers.Default) {
    val now = Calendar.getInstance().timeInMillis
    val isChanged = when(registerAlarm) {
      RelativeTiming.Before -> registerBeforeAlarms(now)
      RelativeTiming.After -> registerAfterAlarms(now)
    }
    if (isChanged) {
      alarmManagerRepository.loadAlarms()
    }
    // Closing comes after loadAlarms, because the scheduler was built with this same alarm
    // repository.
    closeAlarmRepository()
  }

  /**
   * Returns true when at least one alarm matched now; registerAlarms uses this to decide whether
   * to reload the schedule.
   */
  suspend fun registerBeforeAlarms(now: Long) = withContext(Dispatchers.Default) {
    val bootedAlarms = alarmListsRepository.getAlarmsByRingTime(now)
    // Alarms with any repeat day go to the alarm manager; one-time alarms are disabled.
    bootedAlarms.forEach {
      if (dateRepository.hasAnyDay(it.daysOfWeek)) {
        alarmManagerRepository.deleteAlarm(it.alarmId)
      } else {
        alarmListsRepository.setEnabled(it.alarmId, false)
      }
    }

    // The event log is sent only when something fired; for matched alarms with ids 3 and 7, the
    // entities for [3, 7] are fetched again and logged with both lists under the ALARM_RUN code.
    if (bootedAlarms.isNotEmpty()) {
      val bootedAlarmIDs = bootedAlarms.map { it.alarmId }
      val allAlarmEntities = alarmListsRepository.getAlarmsByIds(bootedAlarmIDs)
      val params = BootAlarmParams(bootedAlarms, allAlarmEntities)
      logRepository.touchEventLog(params, AlarmScreen.ALARM_RUN.code)
    }

    return@withContext bootedAlarms.isNotEmpty()
  }

  /**
   * Every alarm matched by day of week is removed from the scheduler, none is disabled, and the
   * result is true only if the list was non-empty.
   */
  suspend fun registerAfterAlarms(now: Long) = withContext(Dispatchers.Default) {
    val nextAlarms = alarmListsRepository.getAlarmsByDaysOfWeek(now)
    nextAlarms.forEach {
      alarmManagerRepository.deleteAlarm(it.alarmId)
    }

    return@withContext nextAlarms.isNotEmpty()
  }
}
