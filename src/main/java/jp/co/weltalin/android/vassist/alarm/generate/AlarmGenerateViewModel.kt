/*
 * Screen model for creating an alarm that forwards most of its members to an injected
 * AlarmEditView and adds the loading, saving and teardown steps. At construction it reads the
 * current volume and fills the ringtone list on an IO coroutine. A save runs on IO: it needs both
 * the event time and the message resource, then looks up an alarm id and builds an entity through
 * the repositories. It inserts the entity and reports the outcome through a listener, whose events
 * are posted back on the main thread. When the model is cleared, the stored volume is restored,
 * the shared job is cancelled and awaited, and the repositories are closed.
 */
package jp.co.weltalin.android.vassist.alarm.generate

import androidx.lifecycle.ViewModel
import jp.co.weltalin.android.vassist.alarm.data.model.AlarmEntity
import jp.co.weltalin.android.vassist.alarm.di.AlarmGenerateEditViewModelImpl.ViewEvent
import jp.co.weltalin.android.vassist.alarm.di.AlarmEditView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Names not declared here, such as job, ringtones and the repositories, are AlarmEditView members,
 * forwarded to alarmGenerateEditViewModel by delegation.
 */
class AlarmGenerateViewModel(
    private val alarmGenerateEditViewModel: AlarmEditView
) : AlarmEditView by alarmGenerateEditViewModel, ViewModel() {

    /**
     * Built on the delegate's job, so cancelling job in onCleared cancels every coroutine launched
     * on this scope.
     */
    private val scope = CoroutineScope(job + Dispatchers.Main)

    /**
     * Read once at construction, then handed to setVolume when the model is cleared.
     */
    private val soundIndex: Int = ringtoneRepository.volume

    init {
        // Playlist entries are added first; device items follow only when storage permission is
        // granted.
        scope.launch(Dispatchers.IO) {
            ringtones.addAll(
                ringtoneRepository.getPlaylist()
            )

            if (alarmGenerateEditViewModel.hasStoragePermission()) {
                ringtones.addAll(
                    ringtoneRepository.getItems()
                )
            }
        }
    }

    // Pairs both values, or gives null when either is missing
    private object NullablePairFactory {
        /**
         * For example, create(time, null) gives null, and create(time, msg) gives Pair(time, msg).
         */
        fun <T1, T2 : Any> create(
            first: T1?,
            second: T2?
        ): Pair<T1, T2>? {
            return if (first == null || second == null) {
                null
            } else {
                Pair(first, second)
            }
        }
    }


    private suspend fun saveAlarm(listener: (ViewEvent) -> Unit) {
        val pair = NullablePairFactory.create(eventLiveData.value, messageResource.value)

        if (pair == null) {
            // Time or type is not set
            listener(ViewEvent.NoDuplicate)
            return
        }

        // The second value's first component selects the alarm together with hour and minute.
        val (time, amAlarm) = pair
        val alarmId: Long? = alarmManagerRepository.findAlarmId(
            time.hour,
            time.minute,
            amAlarm.first
        )

        if (alarmId == null) {
            listener(ViewEvent.NoDuplicate)
            return
        }

        val existingAlarm = alarmTranslatorRepository.createAlarm(
            time, messageResource.value, alarmId, ringtoneMapLiveData.value, iconLiveData.value, hourLiveData.value
        )

        if (existingAlarm == null) {
            listener(ViewEvent.NoDuplicate)
            return
        }

        val createAlarm = alarmTranslatorRepository.createAlarm(
            time, messageResource.value, alarmId, ringtoneMapLiveData.value, iconLiveData.value, hourLiveData.value
        )

        if (createAlarm == null) {
            listener(ViewEvent.DuplicateCheckPassed)
            return
        }

        // Runs before the repository save, so an id from a successful insert is already written
        // into createAlarm.
        handleSaveAlarmEntity(createAlarm)

        // A non-null result is reported as DuplicatedAlarm with its hour, minutes and message.
        val duplicate: AlarmEntity? = alarmManagerRepository.saveAlarm(createAlarm)

        // A returned alarm is reported to the listener; otherwise a toast is shown
        if (duplicate != null) {
            listener(
                ViewEvent.DuplicatedAlarm(
                    duplicate.hour, duplicate.minutes, duplicate.message)
            )
            return
        }

        // Launched on the Main-bound scope because this method runs on IO when called from
        // onClickSave.
        scope.launch {
            toastRepository.show(alarmManagerRepository.formatAlarmTime(alarmId))
        }
    }

    /** Private functions - Background */
    private suspend fun handleSaveAlarmEntity(
        entity: AlarmEntity
    ) {
        val alarmId = alarmListsRepository.insertAlarm(entity)
        // A result of -1 counts as a failed insert, and nothing else happens. Otherwise the alarm
        // with that id is deleted, the screen finishes, and the id is stored on the entity.
        if (alarmId != -1L) {
            alarmManagerRepository.deleteAlarm(alarmId.toInt())
            finishScreen()
            entity.alarmId = alarmId.toInt()
        }
    }



    /**
     * Starts the save on IO without blocking the caller.
     */
    fun onClickSave() {
        scope.launch {
            withContext(Dispatchers.IO) {
                saveAlarm {
                    // Each listener event is re-posted on the Main scope, so setListener never
                    // runs on the IO thread.
                    scope.launch {
                        setListener(it)
                    }
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Restores the volume read at construction.
        setVolume(soundIndex)

        // Launched outside scope, because cancelling job would also cancel any teardown started on
        // it. closeRepositories runs only after the cancelled coroutines finish.
        @Suppress("OPT_IN_USAGE")
        GlobalScope.launch {
            job.cancelAndJoin()
            closeRepositories()
        }
    }

    fun onBackPressed() {
        finishScreen()
    }
}
