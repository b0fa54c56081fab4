/*
 * Builds alarms from a client query string, reads and inserts them in the alarm database, and
 * exposes day-mask text, the snooze preference and database logging. The Context constructor wires
 * every collaborator, and each later call relies on those lateinit fields, so the no-argument
 * constructor alone leaves the object unusable. Input flows from parseQuery through the repeat
 * mask and the hour and minute extras to createAlarmWithTime, then into insertAlarm, and finally
 * to a background loadAlarms. One Job-backed scope is shared by every coroutine here, and
 * cancelJob cancels all of them together.
 */
package jp.co.weltalin.android.vassist.usecase

import android.content.Context
import jp.co.weltalin.android.vassist.alarm.data.model.AlarmEntity
import jp.co.weltalin.android.vassist.alarm.d.b.player.AudioPlayer
import jp.co.weltalin.android.vassist.alarm.d.b.player.RingtonePlayer
import jp.co.weltalin.android.vassist.alarm.d.b.resource.ContextStringResolver
import jp.co.weltalin.android.vassist.alarm.d.b.resource.StringResolver
import jp.co.weltalin.android.vassist.alarm.d.b.storage.KeyValueStore
import jp.co.weltalin.android.vassist.alarm.d.b.storage.SharedPreferenceStore
import jp.co.weltalin.android.vassist.alarm.device.DeviceChecker
import jp.co.weltalin.android.vassist.alarm.device.SdkVersion
import jp.co.weltalin.android.vassist.alarm.device.SystemDeviceChecker
import jp.co.weltalin.android.vassist.alarm.domain.date.DayMask
import jp.co.weltalin.android.vassist.alarm.domain.date.DayMaskImpl
import jp.co.weltalin.android.vassist.alarm.domain.log.AlarmLogRepositoryImpl
import jp.co.weltalin.android.vassist.alarm.domain.log.AlarmLogSender
import jp.co.weltalin.android.vassist.alarm.domain.log.AlarmLogStore
import jp.co.weltalin.android.vassist.alarm.domain.log.LogRepositoryImpl
import jp.co.weltalin.android.vassist.alarm.image.BitmapLoader
import jp.co.weltalin.android.vassist.alarm.image.ResourceBitmapLoader
import jp.co.weltalin.android.vassist.alarm.login.AccessTokenProvider
import jp.co.weltalin.android.vassist.alarm.login.LoginTokenProvider
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmDatabase
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmDatabaseFactory
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmFactory
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmManagerRepositoryImpl
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmRepository
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmRepositoryImpl
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmRepositoryImpl2
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmScheduler
import jp.co.weltalin.android.vassist.alarm2.AlarmInfo
import jp.co.weltalin.android.vassist.alarmcheck.PermissionHelper
import jp.co.weltalin.android.vassist.data.repository.QueryParser
import jp.co.weltalin.android.vassist.data.repository.QueryParserImpl
import jp.co.weltalin.android.vassist.mapper.AlarmEntityMapper
import jp.co.weltalin.android.yssens2.PvRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import rx.Observable
import rx.Subscriber

/**
 * Using only this primary constructor leaves every lateinit field unset, so any member call then
 * throws UninitializedPropertyAccessException.
 */
class AlarmUseCase() {
    /**
     * The value strings must match the query's repeat value exactly, case included, or
     * getRepeatDays returns 0.
     */
    enum class RepeatOption(val value: String) {
        WEEKDAY("weekday"),
        WEEKEND("weekend"),
        EVERYDAY("everyday")
    }

    /**
     * Delivered to subscribers through onError by getAlarm and setAlarm.
     */
    class UseCaseException(message: String) : Exception(message)

    private lateinit var alarmListsRepository: AlarmRepository
    private lateinit var bitMapRepository: BitmapLoader
    private lateinit var sharedPreferenceRepository: KeyValueStore
    private lateinit var alarmManagerRepository: AlarmScheduler
    private lateinit var stringProviderRepository: StringResolver
    private lateinit var ringtoneRepository: AudioPlayer
    private lateinit var alarmTranslatorRepository: AlarmFactory
    private lateinit var dateRepository: DayMask
    private lateinit var translator: AlarmEntityMapper
    private lateinit var clientRepository: QueryParser
    private lateinit var permissionCheckRepository: DeviceChecker
    private lateinit var loginRepository: AccessTokenProvider
    private lateinit var logRepository: AlarmLogSender
    private lateinit var alarmLogRepository: AlarmLogStore
    private lateinit var alarmDB: AlarmDatabase
    private lateinit var context: Context
    /**
     * Parent of scope. After cancelJob, launches on scope no longer run, and withContext calls
     * built from scope.coroutineContext throw CancellationException.
     */
    lateinit var job: Job
    lateinit var scope: CoroutineScope

    constructor(context: Context) : this() {
        this.context = context

        job = Job()
        // Main is only the default here; every use in this class switches to Dispatchers.IO.
        scope = CoroutineScope(job + Dispatchers.Main)

        // The same database object backs alarmListsRepository, and closeRepository closes it
        // through that repository.
        alarmDB = AlarmDatabaseFactory.createDatabase(context)
        alarmListsRepository = AlarmRepositoryImpl(alarmDB.getAlarmDao(), alarmDB)
        bitMapRepository = ResourceBitmapLoader(context)
        sharedPreferenceRepository = SharedPreferenceStore(context)
        stringProviderRepository = ContextStringResolver(context)
        // The assignment order matters, because each collaborator receives ones created above it.
        // For example, the day mask needs the string resolver, and the scheduler needs the alarm
        // list, bitmap, date and preference objects.
        dateRepository = DayMaskImpl(stringProviderRepository)
        alarmManagerRepository = AlarmManagerRepositoryImpl(
                context, alarmListsRepository, bitMapRepository, dateRepository, sharedPreferenceRepository)
        ringtoneRepository = RingtonePlayer(context, SdkVersion.INSTANCE, stringProviderRepository)
        alarmTranslatorRepository = AlarmRepositoryImpl2(
                alarmManagerRepository, ringtoneRepository, stringProviderRepository, sharedPreferenceRepository)
        translator = AlarmEntityMapper(context)
        clientRepository = QueryParserImpl()
        permissionCheckRepository = SystemDeviceChecker(context)
        loginRepository = LoginTokenProvider(context)
        logRepository = LogRepositoryImpl(context, PvRequester(context), loginRepository)
        // Logging chains the device checker, the alarm list and the page-view sender, so it has to
        // be built last.
        alarmLogRepository = AlarmLogRepositoryImpl(SdkVersion.INSTANCE, permissionCheckRepository, alarmListsRepository,
                logRepository)
    }

    fun cancelJob() {
        this.job.cancel()
    }

    /**
     * Close the loaded alarm database.
     */
    fun closeRepository() {
        alarmListsRepository.close()
    }

    /**
     * Build an alarm entity from the repeat option and the hour and minute extras of the client options
     */
    fun createAlarmEntity(clientOptions: String): AlarmEntity? {
        val optionsMap = clientRepository.parseQuery(clientOptions)
        // Only the first repeat value counts. An absent or unrecognised value gives mask 0, which
        // means no repeat days.
        val repeatFlag = optionsMap["repeat"]?.firstOrNull()?.let{getRepeatDays(it)} ?:0
        val extraString = optionsMap["extra"]?.let{clientRepository.parseExtras(it)}
        // Each value is parsed with toInt, so a non-numeric extra throws NumberFormatException.
        val hour = extraString?.firstOrNull{it.first == "android.intent.extra.alarm.HOUR"}?.second?.toInt()
        val minute = extraString?.firstOrNull{it.first == "android.intent.extra.alarm.MINUTES"}?.second?.toInt()
        // Both extras are required. For example, HOUR=7 and MINUTES=30 with repeat=weekday give
        // createAlarmWithTime(7, 30, weekdayMask, flag), while a missing minute returns null.
        return if (hour != null && minute != null)
            // The last argument is true unless the location permission has been denied.
            alarmTranslatorRepository.createAlarmWithTime(hour, minute, repeatFlag, !PermissionHelper.isLocationDenied(context))
        else
            null
    }

    fun getAlarm(id: Int): Observable<AlarmInfo> {
        // The lookup runs synchronously on whatever thread subscribes, each time a subscription
        // happens.
        return Observable.create { subscriber: Subscriber<in AlarmInfo> ->
            val result = alarmListsRepository.getById(id)
            if (result != null) {
                subscriber.onNext(translator.toAlarmRecord(result))
            } else {
                subscriber.onError(UseCaseException("Not found alarmEntity in the AlarmDB"))
            }
            subscriber.onCompleted()
        }
    }

    /**
     * Get the repeat option value and return the corresponding day mask
     */
    fun getRepeatDays(repeatFlag: String): Int {
        // Starting from the empty mask means only the chosen group of days gets set. Any other
        // string returns 0.
        var result = 0
        if (repeatFlag == RepeatOption.WEEKDAY.value) {
            result = dateRepository.toggleWeekdays(result, true)
        } else if (repeatFlag == RepeatOption.WEEKEND.value) {
            result = dateRepository.toggleWeekend(result, true)
        } else if (repeatFlag == RepeatOption.EVERYDAY.value) {
            result = dateRepository.toggleAllDays(result, true)
        }
        return result
    }

    fun formatDate(repeatDay: Int): String {
        // The mask is turned into text by the day-mask object, which uses the string resolver for
        // its wording.
        return dateRepository.describeDays(repeatDay)
    }

    fun getDefaultSnoozeInterval(): Int {
        // Returns 0 if no interval has been stored yet.
        return sharedPreferenceRepository.getInt("key_default_snooze_interval", 0)
    }

    fun is24HourFormat() = alarmManagerRepository.is24HourFormat()

    /**
     * Check if the given id is exist in the alarm db or not
     */
    fun isExistAlarm(id: Int): Boolean {
        // Blocks the calling thread until the database lookup on IO has finished.
        return runBlocking {
            withContext(scope.coroutineContext + Dispatchers.IO) {
                alarmListsRepository.getById(id) != null
            }
        }
    }

    fun sendAlarmDbLog(spaceId: String) {
        // Blocks the caller while the log is sent on IO.
        runBlocking {
            withContext(scope.coroutineContext + Dispatchers.IO) {
                alarmLogRepository.sendAlarmDbLog(spaceId)
            }
        }
    }

    fun setAlarm(clientOptions: String): Observable<Int> {
        return Observable.create { subscriber: Subscriber<in Int> ->
            val alarmEntity = createAlarmEntity(clientOptions)
            if (alarmEntity != null) {
                // Blocks the subscribing thread until the insert and the scheduler call have
                // completed on IO.
                val alarmId = runBlocking {
                    withContext(scope.coroutineContext + Dispatchers.IO) {
                        val id = alarmListsRepository.insertAlarm(alarmEntity)
                        // Removes any scheduler entry already registered under the newly inserted
                        // id.
                        alarmManagerRepository.deleteAlarm(id.toInt())
                        id
                    }
                }
                // Fire-and-forget. onNext can be delivered before the reload finishes.
                updateNextAlarmNotification()
                // insertAlarm returns a Long, which is narrowed to Int for subscribers.
                subscriber.onNext(alarmId.toInt())
            } else {
                subscriber.onError(UseCaseException("Cannot create alarmEntity from clientOptions"))
            }
            subscriber.onCompleted()
        }
    }

    fun setDefaultSnoozeInterval(interval: Int) {
        // Writes to the same key that getDefaultSnoozeInterval reads.
        sharedPreferenceRepository.putInt("key_default_snooze_interval", interval)
    }

    fun updateNextAlarmNotification() {
        // Reloads the alarms on IO without waiting for the result. After cancelJob this launch
        // does not run.
        scope.launch(Dispatchers.IO) {
            alarmManagerRepository.loadAlarms()
        }
    }
}
